// Stands in for a gift scroller widget (repackaged here), not served by a registry: a horizontal scroll that tells whether it is at its start, its end or between.
package com.ixvavel.sixninexiu.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class FullScreenGiftScroller extends HorizontalScrollView {
    private OnScrollListener listener;

    public interface OnScrollListener {
        void onScrollStart();

        void onScrollMiddle();

        void onScrollEnd();
    }

    public FullScreenGiftScroller(Context context) {
        super(context);
    }

    public FullScreenGiftScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListenner(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        if (!canScrollHorizontally(-1)) {
            listener.onScrollStart();
        } else if (!canScrollHorizontally(1)) {
            listener.onScrollEnd();
        } else {
            listener.onScrollMiddle();
        }
    }
}
