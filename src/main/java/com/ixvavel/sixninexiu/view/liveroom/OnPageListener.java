package com.ixvavel.sixninexiu.view.liveroom;

import android.view.View;

/**
 * Page events of DouYinLayoutManager's one-page-at-a-time list.
 */
public interface OnPageListener {
    /** The page that settled, its position and whether it is the last one. */
    void onPageSelected(View view, int position, boolean isLast);

    /** The first page attached, before any scroll. */
    void onFirstPageAttached(View view, int position);

    /** A page left the list; next is true when the list moved on towards later pages. */
    void onPageReleased(View view, boolean next, int position);
}
