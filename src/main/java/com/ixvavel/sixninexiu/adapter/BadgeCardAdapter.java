/*
 * Shows at most maxCount badges from the inherited items list as cards, each card bound by a
 * BadgeViewHolder that receives the whole list and its position.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.PersonalInfoBean;
import com.ixvavel.sixninexiu.viewholder.BadgeViewHolder;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

public class BadgeCardAdapter extends BaseRecyclerAdapter<PersonalInfoBean.BadgeListBean> {

   private int maxCount =4;

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_personal_badge_card;
    }

    @Override
    public int getItemCount() {
        // Null items give 0; otherwise the size is capped at maxCount, e.g. 6 badges with the
        // default 4 show 4, and 3 badges show 3.
        return items == null?0:items.size()>maxCount?maxCount:items.size();
    }

    @Override
    public BaseViewHolder2 createViewHolder(View view, int viewType) {
        return new BadgeViewHolder(view);
    }

    @Override
    public void bindItem(BaseViewHolder2 holder, int position) {
        BadgeViewHolder badgeViewHolder = (BadgeViewHolder) holder;
        badgeViewHolder.bind(items,position);
    }
}
