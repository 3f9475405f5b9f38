/*
 * Shows badge images in a horizontal recycler row. Each item is bound by loading its badge URL
 * into the row's image view. setColumnLimit caps how many of the base adapter's items are shown
 * and redraws.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.PersonalInfoBean;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

/**
 * 个人资料页的徽章横排: 每个徽章一张图, 可限制最多显示的个数。
 */
public class PersonalBadgeAdapter extends BaseRecyclerAdapter<PersonalInfoBean.BadgeListBean> {

    /**
     * Defaults to no cap. For example, a limit of 4 shows the first 4 of 6 badges, or both of 2.
     */
    private int columnLimit = Integer.MAX_VALUE;

    public void setColumnLimit(int columnLimit) {
        this.columnLimit = columnLimit;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return Math.min(super.getItemCount(), columnLimit);
    }

    @Override
    public BaseViewHolder2 createViewHolder(View itemView, int viewType) {
        return new BaseViewHolder2(itemView);
    }

    @Override
    public void bindItem(BaseViewHolder2 viewHolder, int position) {
        ImageView badge = viewHolder.findView(R.id.iv_badge);
        // The position stays below the item count because getItemCount is the smaller of the count
        // and the cap.
        NineShowApplication.displayImage(badge, items.get(position).getUrl());
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_personal_badge;
    }
}
