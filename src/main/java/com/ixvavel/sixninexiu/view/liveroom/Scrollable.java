/*
 * Views that report whether they are busy scrolling, so the root layout can keep vertical moves
 * for them.
 */
package com.ixvavel.sixninexiu.view.liveroom;

public interface Scrollable {
    boolean isScrolling();
}
