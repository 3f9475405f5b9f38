/*
 * Self-drawn on/off switch holding one boolean. A click, handled by the listener set in the
 * constructor, flips the state, redraws and then notifies the OnToggleStateChangeListener.
 * setStatus and setGiftStatus only set the state and redraw. The switch asks for 44×24dp, within
 * whatever the parent's spec allows.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮: 点击切换开/关并回调; 开为粉色底白色圆钮在右, 关为灰色底圆钮在左。
 */
public class MyToggleButton extends View {

    public interface OnToggleStateChangeListener {
        void onToggleStateChanged(boolean state);
    }

    private boolean mStatus;
    private OnToggleStateChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public MyToggleButton(Context context) {
        this(context, null);
    }

    public MyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // A caller who calls setOnClickListener replaces this listener, and clicks then no longer
        // toggle the switch.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mStatus = !mStatus;
                invalidate();
                if (mListener != null) {
                    // The listener gets the state after the flip.
                    mListener.onToggleStateChanged(mStatus);
                }
            }
        });
    }

    public void setOnToggleStateChangeListener(OnToggleStateChangeListener listener) {
        mListener = listener;
    }

    /** 设置状态, 不回调。 */
    public void setGiftStatus(boolean status) {
        mStatus = status;
        invalidate();
    }

    /** 设置状态, 不回调。 */
    public void setStatus(boolean status) {
        setGiftStatus(status);
    }

    public boolean getStatus() {
        return mStatus;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // resolveSize uses 44×24dp unless the spec is EXACTLY or capped by AT_MOST; at density 2
        // that is 88×48 pixels.
        setMeasuredDimension(resolveSize((int) (44 * d), widthMeasureSpec), resolveSize((int) (24 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        mRect.set(0, 0, w, h);
        mPaint.setColor(mStatus ? Color.rgb(0xFF, 0x63, 0x89) : Color.rgb(0xCC, 0xCC, 0xCC));
        // A corner radius of half the height gives a pill shape.
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob is centred half the height in from the active end, with a radius 2 pixels
        // smaller so a ring of the track shows. For example, at 88×48 the on knob sits at x 64
        // with radius 22.
        canvas.drawCircle(mStatus ? w - h / 2 : h / 2, h / 2, h / 2 - 2, mPaint);
    }
}
