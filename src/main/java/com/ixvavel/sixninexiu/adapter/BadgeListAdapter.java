/*
 * Shows a list of badges in a recycler view, using one fixed layout for every row. Binding is
 * handed to BadgeViewHolder2, which gets the whole list plus the position. The number of rows
 * shown can be capped by setColumnLimit.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.PersonalInfoBean;
import com.ixvavel.sixninexiu.viewholder.BadgeViewHolder2;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

public class BadgeListAdapter extends BaseRecyclerAdapter<PersonalInfoBean.BadgeListBean> {

    /**
     * Cap on the number of rows shown; zero or a negative value means no cap.
     */
    private int columnLimit;

    public void setColumnLimit(int columnLimit) {
        this.columnLimit = columnLimit;
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.layout_personal_badge;
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        // For example, 7 badges with a limit of 4 show 4 rows, and 7 badges with a limit of 0 show
        // all 7.
        if (columnLimit > 0 && items.size() > columnLimit) return columnLimit;
        return items.size();
    }

    @Override
    public BaseViewHolder2 createViewHolder(View v, int viewType) {
        return new BadgeViewHolder2(v);
    }

    @Override
    public void bindItem(BaseViewHolder2 holder, int position) {
        ((BadgeViewHolder2) holder).bind(items, position);
    }

}
