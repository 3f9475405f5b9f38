package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The letter index beside a grouped list: 29 rows ("↑", "主", A to Z, "#"); the letters that have
 * a group are drawn dark, and touching one reports it with the list position where its group
 * starts.
 */
public class LetterSideView extends View {

    private static final String[] ROWS = {"↑", "主", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnSideTouchListener {
        /**
         * @param firstIndex the list position where the letter's group starts
         * @param secondIndex the letter's row in the side bar
         * @param hide true when the touch has ended
         */
        void onSideTouch(String letter, int firstIndex, int secondIndex, boolean hide);
    }

    private final Map<String, Integer> groups = new LinkedHashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSideTouchListener listener;
    private String lastLetter;
    private int lastFirstIndex;
    private int lastRow;

    public LetterSideView(Context context) {
        this(context, null);
    }

    public LetterSideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSideTouchListener(OnSideTouchListener listener) {
        this.listener = listener;
    }

    /** Forgets every letter. */
    public void reset() {
        groups.clear();
        invalidate();
    }

    /** Marks letter as having a group that starts at list position firstIndex. */
    public void addLetter(String letter, int firstIndex) {
        groups.put(letter, firstIndex);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = getHeight() / (float) ROWS.length;
        paint.setTextSize(rowHeight * 0.7f);
        for (int i = 0; i < ROWS.length; i++) {
            paint.setColor(groups.containsKey(ROWS[i]) ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawText(ROWS[i], getWidth() / 2f, rowHeight * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int row = (int) (event.getY() / (getHeight() / (float) ROWS.length));
        boolean hide = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
        if (row >= 0 && row < ROWS.length && groups.containsKey(ROWS[row]) && listener != null) {
            lastLetter = ROWS[row];
            lastFirstIndex = groups.get(ROWS[row]);
            lastRow = row;
            listener.onSideTouch(ROWS[row], groups.get(ROWS[row]), row, hide);
        } else if (hide && lastLetter != null && listener != null) {
            listener.onSideTouch(lastLetter, lastFirstIndex, lastRow, true);
        }
        if (hide) {
            lastLetter = null;
        }
        return true;
    }
}
