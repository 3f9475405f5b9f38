/*
 * Callbacks a host receives when an anchor item gains or loses focus, is toggled, or is clicked.
 */
package com.ixvavel.sixninexiu.view.liveroom;

import android.view.View;

public interface OnAnchorItemListener {

    void onItemFocus(View view, boolean hasFocus, int postion);

    void onItemToggle(View view, int postion, boolean checked);

    void onItemClick(View view, int postion);
}
