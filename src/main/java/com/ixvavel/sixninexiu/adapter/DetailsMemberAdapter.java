/*
 * Shows at most the first six strings of the inherited items list as member rows, all built from
 * one layout, with each row bound by a MemberItemHolder that receives the full list and its
 * position.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.viewholder.MemberItemHolder;

public class DetailsMemberAdapter extends BaseRecyclerAdapter<String>{
    @Override
    public BaseViewHolder2 createViewHolder(View itemView, int topicType) {
        return new MemberItemHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; longer lists are capped, so 10 items show 6 rows and 4
        // items show 4.
        if(items==null){
            return 0;
        }
        if(items.size()>6){
            return 6;
        }
        return items.size();
    }

    @Override
    public void bindItem(BaseViewHolder2 itemviewholder, int position) {
        MemberItemHolder holder = (MemberItemHolder) itemviewholder;
        holder.bind(items,position);
    }

    @Override
    protected int getLayoutId(int topicType) {
        return R.layout.layout_for_details_member;
    }
}
