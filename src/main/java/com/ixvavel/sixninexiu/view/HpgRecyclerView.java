/*
 * List that decides on each move whether its parent may intercept, keeping mostly vertical drags
 * and releasing mostly horizontal ones. Touch-down always stops the parent from intercepting. Each
 * move compares the screen-space distance since the previous move.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class HpgRecyclerView extends RecyclerView{

    private int lastRawX = -1;
    private int lastRawY = -1;

    public HpgRecyclerView(Context context) {
        super(context);
    }

    public HpgRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HpgRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int totalOffsetX = 0;
                int totalOffsetY = 0;
                int offsetX = rawX - lastRawX;
                totalOffsetX += Math.abs(offsetX);
                int offsetY = rawY - lastRawY;
                totalOffsetY += Math.abs(offsetY);
                // Ties count as vertical. Example: a move of 8 px in x and 3 px in y lets the
                // parent intercept, while 3 px in x and 8 px in y keeps it blocked.
                if (totalOffsetY >= totalOffsetX) {
                    //如果两次Y轴偏移大于两次X轴偏移，则认为是上下滑动
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    //如果两次Y轴偏移小于两次X轴偏移，则认为是左右滑动
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Raw screen coordinates are stored so the next move measures from here,
                // unaffected by this list's own scrolling.
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
