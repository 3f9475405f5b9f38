/*
 * Lists friend search results, passing the list, the position and the current keyword to each
 * row's holder when it is bound.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.SearchFriendDataBean;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.viewholder.SearchFriendViewHolder;

import java.util.List;

public class SearchFriendAdapter extends BaseRecyclerAdapter<SearchFriendDataBean.DataBean> {

    private String keyword;

    /**
     * Uses the caller's list directly as the adapter's items.
     */
    public SearchFriendAdapter(List<SearchFriendDataBean.DataBean> items) {
        this.items = items;
    }

    /**
     * Does not refresh any rows, so the keyword only applies to rows bound after the call.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public BaseViewHolder2 createViewHolder(View view, int viewType) {
        return new SearchFriendViewHolder(view);
    }

    @Override
    public void bindItem(BaseViewHolder2 holder, int position) {
        SearchFriendViewHolder viewHolder = (SearchFriendViewHolder) holder;
        viewHolder.bind(items, position, keyword);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.layout_for_search_friends_list;
    }
}
