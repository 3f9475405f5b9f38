/*
 * Shows family search results through the shared recycler base class, using one layout for every
 * view type. Each row is bound by a FamilyHallHolder2, which receives the inherited items list and
 * the row position.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.FamilyHallInfo;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.viewholder.FamilyHallHolder2;

public class FamilySearchAdapter extends BaseRecyclerAdapter<FamilyHallInfo> {

    @Override
    public BaseViewHolder2 createViewHolder(View view, int viewType) {

        return new FamilyHallHolder2(view);
    }

    @Override
    public void bindItem(BaseViewHolder2 holder, int position) {
        ((FamilyHallHolder2) holder).bind(items, position);
    }


    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_for_family_search;
    }


}
