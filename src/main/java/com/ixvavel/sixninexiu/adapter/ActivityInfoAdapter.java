/*
 * Supplies rows for a recycler list of ActivityInfo entries, using one row layout at every
 * position. Each row is an ActivityViewHolder, and binding hands it the whole inherited items list
 * together with the position, so the holder picks out its own entry.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.ActivityInfo;
import com.ixvavel.sixninexiu.viewholder.ActivityViewHolder;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

public class ActivityInfoAdapter extends BaseRecyclerAdapter<ActivityInfo> {

    @Override
    public BaseViewHolder2 createViewHolder(View v, int viewType) {
        return new ActivityViewHolder(v);
    }

    @Override
    public void bindItem(BaseViewHolder2 holder, int p) {
        ((ActivityViewHolder)holder).bindData(items, p);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.layout_for_activities_item;
    }
}
