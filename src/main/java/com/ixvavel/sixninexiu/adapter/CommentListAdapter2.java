/*
 * Shows a RecyclerView list of string comments: every view type inflates the same layout, and
 * binding is passed to CommentViewHolder along with the whole items list and the row position.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.viewholder.CommentViewHolder;

public class CommentListAdapter2 extends BaseRecyclerAdapter<String> {


    public CommentListAdapter2() {

    }

    @Override
    public BaseViewHolder2 createViewHolder(View view, int viewType) {
        return new CommentViewHolder(view);
    }

    @Override
    public void bindItem(BaseViewHolder2 holder, int position) {
        ((CommentViewHolder) holder).bind(items, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_for_comment_list;
    }


}
