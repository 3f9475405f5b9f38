package com.ixvavel.sixninexiu.view.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class WebViewScrollImpl extends WebView implements Scrollable {
    private boolean isScroll;

    public WebViewScrollImpl(Context context) {
        super(context);
    }

    public WebViewScrollImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewScrollImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isScrolling() {
        return isScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Scrolling from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. The flag is updated before WebView handles
        // the event, and the UP case falls through to an empty break.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isScroll = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isScroll = false;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return super.onTouchEvent(event);
    }
}
