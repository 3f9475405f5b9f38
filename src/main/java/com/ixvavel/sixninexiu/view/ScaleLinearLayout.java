/*
 * Makes a tappable cell that shrinks while a finger is on it. A tap, or a long press when
 * setLongClick(true) is on, goes to one OnLayoutClickListener as the pressed view. The listener
 * can be set or replaced at any time, and a null listener makes taps do nothing.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Grid cell that shrinks a little while pressed and reports a tap to its OnLayoutClickListener.
 * With long click on, a long press is reported the same way.
 */
public class ScaleLinearLayout extends LinearLayout {
    /**
     * Applied about the view's pivot, which by default is its centre.
     */
    private static final float PRESSED_SCALE = 0.9f;
    private OnLayoutClickListener onLayoutClickListener;
    private boolean longClick;

    public interface OnLayoutClickListener {
        void onMoreItemSelected(android.view.View view);
    }

    public ScaleLinearLayout(Context context) {
        this(context, null);
    }

    public ScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Reports v, which is this layout, so a listener shared by many cells can tell which one
        // was tapped.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (onLayoutClickListener != null) {
                    onLayoutClickListener.onMoreItemSelected(v);
                }
            }
        });
    }

    public void setOnLayoutClickListener(OnLayoutClickListener onLayoutClickListener) {
        this.onLayoutClickListener = onLayoutClickListener;
    }

    public void setLongClick(boolean longClick) {
        this.longClick = longClick;
        // Passing false sets a null listener, which removes any long-press reporting set up
        // earlier.
        setOnLongClickListener(longClick ? new OnLongClickListener() {
            @Override
            public boolean onLongClick(android.view.View v) {
                if (onLayoutClickListener != null) {
                    onLayoutClickListener.onMoreItemSelected(v);
                }
                // Returning true consumes the long press, so the ordinary click is not also
                // delivered when the finger lifts.
                return true;
            }
        } : null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setScaleX(PRESSED_SCALE);
                setScaleY(PRESSED_SCALE);
                break;
            // CANCEL also restores full size, for example when a scrolling parent takes over the
            // gesture mid-press.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScaleX(1f);
                setScaleY(1f);
                break;
            default:
                break;
        }
        // Scaling never consumes the event; super still detects the click and the long press.
        return super.onTouchEvent(event);
    }
}
