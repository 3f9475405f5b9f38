/*
 * Adapts a list of views that are built in advance. Each position returns its own view as it is
 * and ignores convertView, so views are never recycled. A null list counts as empty.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ViewListAdapter extends BaseAdapter {
    List<View> views;

    public ViewListAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        if (views != null) {
            return views.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (views != null) {
            return views.get(position);
        }
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return views.get(position);
    }
}
