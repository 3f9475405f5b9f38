/*
 * Turns AppBarLayout scroll offsets into three coarse states and calls the subclass hook only when
 * the state changes. onOffsetChanged compares each offset against zero and the total scroll range,
 * and currentState remembers the last reported state between calls.
 */
package com.ixvavel.sixninexiu.common;

import com.google.android.material.appbar.AppBarLayout;

/**
 * @explain com.google.android.material.appbar.AppBarLayout添加展开与关闭监听类
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so a first offset in the middle range reports nothing, while a first offset
     * of 0 reports EXPANDED.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Offset 0 means fully expanded. An absolute offset at least the scroll range means
        // collapsed: with a range of 300, an offset of -300 gives COLLAPSED and -120 gives IDLE.
        if (i == 0) {
            if (currentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            currentState = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            currentState = State.COLLAPSED;
        } else {
            if (currentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            currentState = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
