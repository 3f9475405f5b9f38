/*
 * A RecyclerView whose dispatchTouchEvent returns false, so it handles only the events its parent
 * passes straight to onTouchEvent. Only the two-argument constructor adds the scroll listener, so
 * totalDy stays 0 when either other constructor is used. It also tracks a pull flag from the
 * direction of the first move.
 */
package com.ixvavel.sixninexiu.view.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MaskRecycleView extends RecyclerView {

    private float downY;
    /**
     * Running sum of vertical scroll since construction; 0 means the list is at its starting
     * offset.
     */
    private int totalDy;
    private boolean pullingUp;

    public MaskRecycleView(@NonNull Context context) {
        super(context);
    }

    public MaskRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;
            }
        });
    }

    public MaskRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean ret = super.onTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // downY minus the current Y below 0 means the finger moved down the screen. The flag
            // is set on such a move at offset 0 and cleared on the next move event, so it
            // alternates during one drag.
            if (totalDy == 0 && downY - e.getY() < 0 && !pullingUp) {
                pullingUp = true;
            } else {
                pullingUp = false;
            }
        }
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false for every event means normal dispatch never reaches this list's
        // handlers.
        return false;
    }
}
