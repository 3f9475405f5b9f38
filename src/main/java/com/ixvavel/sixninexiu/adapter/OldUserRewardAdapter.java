/*
 * Shows GiftInfoBean items in layout_for_old_user_reward cells; creation and binding go to
 * GiftViewHolder, which gets the whole items list plus the position.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.GiftInfoBean;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.viewholder.GiftViewHolder;

public class OldUserRewardAdapter extends BaseRecyclerAdapter<GiftInfoBean> {
    @Override
    public BaseViewHolder2 createViewHolder(View itemView, int viewType) {
        return new GiftViewHolder(itemView);
    }

    @Override
    public void bindItem(BaseViewHolder2 holder, int position) {
        ((GiftViewHolder) holder).bind(items, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_for_old_user_reward;
    }
}
