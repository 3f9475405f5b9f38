/*
 * Binds each UserListBean to a UserListHolder with one view type and one layout. The constructor's
 * list itself becomes the adapter's items, and each bind passes the holder the whole list plus the
 * row position.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.UserListBean;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.viewholder.UserListHolder;

import java.util.List;

public class FriendsListAdapter extends BaseRecyclerAdapter<UserListBean> {


    public FriendsListAdapter(List<UserListBean> items) {
        this.items = items;
    }


    @Override
    public BaseViewHolder2 createViewHolder(View v, int viewType) {
        return new UserListHolder(v);
    }

    @Override
    public void bindItem(BaseViewHolder2 tHolder, int position) {
        UserListHolder vh = (UserListHolder) tHolder;
        vh.bind(items,position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_for_friends_list;
    }


}
