/*
 * Gives each grid cell horizontal insets that add up to the same total in every column, and a top
 * gap on every row but the first.
 */
package com.ixvavel.sixninexiu.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的间距: 列之间 columnSpacing, 行之间 rowSpacing (像素), 外沿不留空。
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int rowSpacing;
    private final int columnSpacing;

    public GridSpaceItemDecoration(int rowSpacing, int columnSpacing) {
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Any layout manager other than GridLayoutManager counts as a single column.
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        // This assumes each item takes exactly one span.
        int column = position % spanCount;
        outRect.left = column * columnSpacing / spanCount;
        // With 3 columns and columnSpacing 30, the columns get left/right insets of 0/20, 10/10
        // and 20/0, so each gap between cells is 30 and the outer edges get 0.
        outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount;
        outRect.top = position < spanCount ? 0 : rowSpacing;
    }
}
