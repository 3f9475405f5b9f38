package com.ixvavel.sixninexiu.common.callback;

/**
 * The praise (tag 0) and comment (tag 1) tabs of a dynamic's detail page report the height their
 * list measured, so the host can size its pager to the visible tab.
 */
public interface DynamicTabCallback {
    void onTabHeightReported(int tag, int height);

    void onPageSwitched(int id);
}
