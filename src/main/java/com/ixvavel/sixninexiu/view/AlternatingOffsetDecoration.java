/*
 * Adds a bottom gap and a left gap of the same size to every item, but gives items at even layout
 * positions no left gap.
 */
package com.ixvavel.sixninexiu.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AlternatingOffsetDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public AlternatingOffsetDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        outRect.bottom = outRect.left = spacing;
        // Layout positions 0, 2 and 4 keep a left offset of 0, while 1 and 3 get the full spacing,
        // so only every second item is pushed right.
        if (parent.getChildLayoutPosition(view) % 2 == 0) {
            outRect.left = 0;
        }
    }
}
