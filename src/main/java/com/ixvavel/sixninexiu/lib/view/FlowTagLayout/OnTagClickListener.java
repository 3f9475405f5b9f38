/*
 * Receives a tap on a FlowTagLayout tag, with its adapter position.
 */
package com.ixvavel.sixninexiu.lib.view.FlowTagLayout;

import android.view.View;

public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
