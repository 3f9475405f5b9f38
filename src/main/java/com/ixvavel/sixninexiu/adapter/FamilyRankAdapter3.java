/*
 * Binds family rank rows into a recycler list. Each row is inflated from one fixed layout and
 * wrapped in a FamilyRankHolder, which is then filled with the whole item list and its own
 * position.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.Family;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.viewholder.FamilyRankHolder;

public class FamilyRankAdapter3 extends BaseRecyclerAdapter<Family> {

    @Override
    public BaseViewHolder2 createViewHolder(View convertView, int position) {
        return new FamilyRankHolder(convertView);
    }

    @Override
    public void bindItem(BaseViewHolder2 baseHolder, int position) {
        // The cast holds because createViewHolder only ever returns a FamilyRankHolder.
        FamilyRankHolder holder = (FamilyRankHolder) baseHolder;
        holder.bindFamily(items,position);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.layout_for_family_rank;
    }
}
