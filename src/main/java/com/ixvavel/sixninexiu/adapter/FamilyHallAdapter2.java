/*
 * Feeds a recycler list whose first row is a header and whose remaining rows are families from the
 * base adapter's items. The count is items plus one, so the header appears even with no families.
 * Position, view type, holder class and layout are tied together: position 0 gets TYPE_HEADER,
 * FamilyHallHolder and the family head layout, and every other position gets the family holder and
 * search layout. setHeaderData stores the header's data and redraws every row.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.FamilyHallInfo;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.viewholder.FamilyHallHolder;
import com.ixvavel.sixninexiu.viewholder.FamilyHallHolder2;

import java.util.List;

/**
 * The family hall: a header row (adverts and the user's own family) at position 0, then one row
 * per family, so a family's index in the items is its position minus one.
 */
public class FamilyHallAdapter2 extends BaseRecyclerAdapter<FamilyHallInfo> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FAMILY = 1;
    /**
     * These three stay null or false until setHeaderData is called. The header row is still bound
     * before that and receives those empty values.
     */
    private List<AdvertiseInfo> advertiseList;
    private FamilyHallInfo userFamily;
    private boolean myFamily;

    public void setHeaderData(List<AdvertiseInfo> advertiseList, FamilyHallInfo userFamily, boolean myFamily) {
        this.advertiseList = advertiseList;
        this.userFamily = userFamily;
        this.myFamily = myFamily;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, three families give four rows, and positions 1 to 3 map to items 0 to 2.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_FAMILY;
    }

    @Override
    public BaseViewHolder2 createViewHolder(View itemView, int viewType) {
        return viewType == TYPE_HEADER ? new FamilyHallHolder(itemView) : new FamilyHallHolder2(itemView);
    }

    @Override
    public void bindItem(BaseViewHolder2 viewHolder, int position) {
        // The casts hold because createViewHolder picks the holder class from getItemViewType,
        // which uses the same position-0 rule.
        if (position == 0) {
            ((FamilyHallHolder) viewHolder).bindHall(advertiseList, userFamily, myFamily);
        } else {
            ((FamilyHallHolder2) viewHolder).bind(items, position - 1);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == TYPE_HEADER ? R.layout.fragement_family_head_layout : R.layout.layout_for_family_search;
    }
}
