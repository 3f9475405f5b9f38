package com.ixvavel.sixninexiu.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One line of fly-screen text that runs once from the right edge of its scroll width to past the
 * left edge.
 */
public class ScrollTextView extends AppCompatTextView {
    private static final long SCROLL_DURATION = 12000;
    private int scrollWidth;

    public ScrollTextView(Context context) {
        super(context);
    }

    public void initScroll() {
        setSingleLine(true);
        setHorizontallyScrolling(true);
    }

    public void setScrollWidth(int scrollWidth) {
        this.scrollWidth = scrollWidth;
    }

    /**
     * Starts after the next layout pass, so the text and size set after this call are measured.
     */
    public void startScroll() {
        post(new Runnable() {
            @Override
            public void run() {
                float textWidth = getPaint().measureText(getText().toString());
                ObjectAnimator animator = ObjectAnimator.ofFloat(ScrollTextView.this, "translationX", scrollWidth, -textWidth);
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(SCROLL_DURATION);
                animator.start();
            }
        });
    }
}
