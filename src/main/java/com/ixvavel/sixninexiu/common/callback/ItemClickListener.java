/*
 * Reports a click on a list item by its position and its view.
 */
package com.ixvavel.sixninexiu.common.callback;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(int position, View view);
}
