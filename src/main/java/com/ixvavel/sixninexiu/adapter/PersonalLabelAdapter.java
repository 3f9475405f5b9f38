/*
 * Recycler adapter for a user's personal labels. It shows at most four items and binds each
 * through PersonalLabelViewHolder, passing the whole list and the position.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.LabelBean;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.viewholder.PersonalLabelViewHolder;

public class PersonalLabelAdapter extends BaseRecyclerAdapter<LabelBean> {

    @Override
    public BaseViewHolder2 createViewHolder(View itemView, int viewType) {
        return new PersonalLabelViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Caps the count: 7 labels show 4, 3 labels show 3, and a null list shows none. bindItem
        // only receives positions below this count, so extra labels are never bound.
        if (items==null){
            return 0;
        }
        if (items.size()>4){
            return 4;
        }
        return items.size();
    }
    @Override
    public void bindItem(BaseViewHolder2 holder, int position) {
        ((PersonalLabelViewHolder) holder).bindLabels(items, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_personal_dynamic;
    }
}
