/*
 * Handles a click on one row of the punishment dialog's pick list: it hides the list and its
 * backdrop, then copies that row's text into the theme field when the shared mode is 0, otherwise
 * into the punishment field.
 */
package com.ixvavel.sixninexiu.common.util;

import android.view.View;

class ThemeItemClickListener implements View.OnClickListener {
    final ThemeListAdapter adapter;
    final int position;

    ThemeItemClickListener(ThemeListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        this.adapter.listView.setVisibility(View.INVISIBLE);
        this.adapter.maskView.setVisibility(View.INVISIBLE);
        ThemeListAdapter themeListAdapter;
        int position;
        // The mode is read at click time, not when the row was built.
        if (this.adapter.modeHolder[0] == 0) {
            themeListAdapter = this.adapter;
            position = this.position;
            themeListAdapter.themeView.setText((CharSequence) this.adapter.items.get(position));
            return;
        }
        themeListAdapter = this.adapter;
        position = this.position;
        themeListAdapter.punishView.setText((CharSequence) this.adapter.items.get(position));
    }
}
