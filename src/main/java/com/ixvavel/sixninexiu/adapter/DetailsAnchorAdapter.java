/*
 * Shows the base adapter's string items in layout_for_details_anchor cells and hands creation and
 * binding to DetailsAnchorViewHolder, which gets the whole list plus the position to bind.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.viewholder.DetailsAnchorViewHolder;

import java.util.List;

public class DetailsAnchorAdapter extends BaseRecyclerAdapter<String> {

    @Override
    public BaseViewHolder2 createViewHolder(View itemView, int viewType) {
        return new DetailsAnchorViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at six, so items past index 5 are never bound; a null list gives zero
        // rows.
        List<String> items = this.items;
        if (items == null) {
            return 0;
        }
        if (items.size() > 6) {
            return 6;
        }
        return this.items.size();
    }

    @Override
    public void bindItem(BaseViewHolder2 holder, int position) {
        ((DetailsAnchorViewHolder) holder).bind(items, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_for_details_anchor;
    }
}
