package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that tells its listener when it reaches the bottom or the top.
 * getScrolledToBottom is the scroll offset at which the bottom was last reached.
 */
public class SmartScrollView extends NestedScrollView {

    public interface ScrollListener {
        void onScrolledToBottom();

        void onScrolledToTop();
    }

    private ScrollListener listener;
    private int scrolledToBottom;

    public SmartScrollView(Context context) {
        super(context);
    }

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScrollChangedListener(ScrollListener listener) {
        this.listener = listener;
    }

    public int getScrolledToBottom() {
        return scrolledToBottom;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        if (t == 0) {
            listener.onScrolledToTop();
        } else if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            scrolledToBottom = t;
            listener.onScrolledToBottom();
        }
    }
}
