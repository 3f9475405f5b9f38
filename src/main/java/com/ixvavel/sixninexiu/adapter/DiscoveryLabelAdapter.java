/*
 * Recycler adapter for discovery labels: each item gets a DynamicTabHolder, which draws its tab
 * from the whole list, its position, the selected index and whether check marks show.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.DataLableEntity;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.viewholder.DynamicTabHolder;

public class DiscoveryLabelAdapter extends BaseRecyclerAdapter<DataLableEntity> {
    private int selectedIndex;
    private boolean showCheck;
    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }
    /**
     * Refreshes every item, so both the old and the new selected tab redraw. setShowCheck does no
     * refresh, so its change shows only at the next bind.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
    @Override
    public BaseViewHolder2 createViewHolder(View itemView, int viewType) {
        return new DynamicTabHolder(itemView);
    }

    @Override
    public void bindItem(BaseViewHolder2 holder, int position) {
        ((DynamicTabHolder) holder).bindTab(items, position, selectedIndex,showCheck);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_for_discovery_lable;
    }
}
