/*
 * Adapter for the punishment dialog's pick list, showing each string of a list it shares with that
 * dialog; the dialog refills that list and calls notifyDataSetChanged when it switches between
 * themes and punishments. It keeps the list view, backdrop, mode array and both target fields so
 * row clicks can reach them.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import java.util.ArrayList;

final class ThemeListAdapter extends BaseAdapter {
    final ArrayList items;
    final Context context;
    final ListView listView;
    final View maskView;
    final int[] modeHolder;
    final TextView themeView;
    final TextView punishView;

    ThemeListAdapter(ArrayList items, Context context, ListView listView, View maskView, int[] modeHolder, TextView themeView, TextView punishView) {
        this.items = items;
        this.context = context;
        this.listView = listView;
        this.maskView = maskView;
        this.modeHolder = modeHolder;
        this.themeView = themeView;
        this.punishView = punishView;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when one is given, but always sets a new click listener so a recycled row
     * carries its current position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.mb_play_item_text_view, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_item);
        tv.setText((CharSequence) this.items.get(position));
        tv.setOnClickListener(new ThemeItemClickListener(this, position));
        return convertView;
    }
}
