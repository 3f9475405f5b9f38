/*
 * Wraps the caller's adapter in HeaderAdapter whenever headers exist. The wrapper puts numColumns
 * cells per header ahead of the real items and shifts every item position past them. A header
 * row's first cell returns the header inside a FullWidthRow sized to the grid's inner width, and
 * its other cells return HeaderCell spacers that copy the header's height. addHeaderView rewraps
 * any adapter already set, so headers can be added before or after setAdapter.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header rows above the items: each header spans its row's full width (it stands in
 * the row's first cell; the other cells of the row stay empty, as tall as the header), then the
 * adapter's items follow.
 */
public class HeaderGridView extends GridView {

    /**
     * Holds the FullWidthRow wrappers in row order, not the raw header views.
     */
    private final List<View> headers = new ArrayList<>();
    /**
     * The caller's unwrapped adapter, kept so that addHeaderView can wrap it again.
     */
    private ListAdapter itemAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View header) {
        FullWidthRow row = new FullWidthRow(getContext());
        row.addView(header);
        headers.add(row);
        if (itemAdapter != null) {
            // Rewrapping makes the new header row count; with no adapter yet, the next setAdapter
            // does the wrapping.
            setAdapter(itemAdapter);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        itemAdapter = adapter;
        // itemAdapter is assigned first because HeaderAdapter captures it as source when it is
        // constructed.
        super.setAdapter(headers.isEmpty() || adapter == null ? adapter : new HeaderAdapter());
    }

    private int columns() {
        int n = getNumColumns();
        // Guards the divisions and the header cell count against a zero or negative column count.
        return n > 0 ? n : 1;
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter source = itemAdapter;

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            // Observers go to both adapters, so changes in the caller's adapter reach the grid.
            source.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            source.unregisterDataSetObserver(observer);
        }

        private int headerCells() {
            // With 2 headers and 3 columns there are 6 header cells, so item 0 sits at position 6.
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
            // Header cells are disabled, so the grid does not treat them as clickable items.
            return position >= headerCells() && itemAdapter.isEnabled(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return itemAdapter.getView(position - headerCells(),
                        convertView instanceof HeaderCell || convertView instanceof FullWidthRow ? null : convertView, parent);
            }
            // The first cell of a header row is position / columns; for example, with 3 columns
            // position 4 is row 1, cell 2, which gets a spacer.
            if (position % columns() == 0) {
                View header = headers.get(position / columns());
                // A view can have only one parent, so the header is detached from any other parent
                // before it is returned.
                if (header.getParent() instanceof ViewGroup && header.getParent() != parent) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                return header;
            }
            return new HeaderCell(parent.getContext(), headers.get(position / columns()));
        }
    }

    /** Holds a header at the grid's full inner width. */
    private class FullWidthRow extends FrameLayout {
        FullWidthRow(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width is forced to the grid's inner width so the header spans the row instead of
            // one cell.
            int width = HeaderGridView.this.getMeasuredWidth() - getListPaddingLeft() - getListPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** An empty cell beside a header, as tall as it so the next row starts below the header. */
    private static class HeaderCell extends View {
        private final View header;

        HeaderCell(Context context, View header) {
            super(context);
            this.header = header;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // This uses the header's last measured height, which is 0 until the header itself has
            // been measured.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }
}
