/*
 * Contract for activities whose swipe-to-close layout can be fetched, triggered or toggled.
 */
package com.rg.function.customview.swipebaklayout;

public interface SwipeBackable {
    SwipeBackLayout getSwipeBackLayout();

    void scrollToFinishActivity();

    void setSwipeBackEnable(boolean enable);
}
