package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header rows above the items: each header takes a row (its first cell; the other
 * cells of the row stay empty), then the adapter's items follow.
 */
public class HeaderGridView extends GridView {

    private final List<View> headers = new ArrayList<>();
    private ListAdapter itemAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View header) {
        headers.add(header);
        if (itemAdapter != null) {
            setAdapter(itemAdapter);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        itemAdapter = adapter;
        super.setAdapter(headers.isEmpty() || adapter == null ? adapter : new HeaderAdapter());
    }

    private int columns() {
        int n = getNumColumns();
        return n > 0 ? n : 1;
    }

    private class HeaderAdapter extends BaseAdapter {
        private int headerCells() {
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + itemAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : itemAdapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : itemAdapter.getItemId(position - headerCells());
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && itemAdapter.isEnabled(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return itemAdapter.getView(position - headerCells(), convertView instanceof HeaderCell ? null : convertView, parent);
            }
            if (position % columns() == 0) {
                View header = headers.get(position / columns());
                if (header.getParent() instanceof ViewGroup && header.getParent() != parent) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                return header;
            }
            return new HeaderCell(parent.getContext());
        }
    }

    /** An empty cell beside a header. */
    private static class HeaderCell extends View {
        HeaderCell(Context context) {
            super(context);
        }
    }
}
