/*
 * Shows user search results in a ListView. Each row has the nickname, a round avatar and an add
 * button, which is hidden for users already marked as friends. A throttled tap on the button
 * passes the user's uid to the listener given at construction. setUsers swaps the whole list and
 * refreshes.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.IMUserInfoBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class UserListAdapter extends BaseAdapter {
    private Context context;
    private List<IMUserInfoBean> userList;
    public ImageLoader imageLoader = null;
    //头像配置
    public DisplayImageOptions displayOptions;

    private OnAddFriendClickListener listener;

    public UserListAdapter(Context context, List<IMUserInfoBean> userList, OnAddFriendClickListener listener) {
        this.context = context;
        this.userList = userList;
        this.listener = listener;
        imageLoader = NineShowApplication.getImageLoader();
        // The loading, empty-URI and failure states all fall back to the same default avatar.
        // RGB_565 uses two bytes per pixel instead of four, and IN_SAMPLE_INT decodes with a
        // whole-number downsampling factor.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showStubImage(R.drawable.anthor_moren)
                .cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows, so getView is not reached for them.
        return userList != null && userList.size() > 0 ? userList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder;
        final IMUserInfoBean user = userList.get(position);
        // Rows are recycled: a view is inflated, and its child views cached in a FriendViewHolder
        // tag, only when no old row is offered.
        if (convertView == null) {
            holder = new FriendViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.im_friend_search_item, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.friendname);
            holder.addButton = (TextView) convertView.findViewById(R.id.tv_add_friends);
            holder.avatarView = (CircularImageView) convertView.findViewById(R.id.frienduri);
            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }
        holder.nameText.setText(user.getData().getNickname());
        // Visibility is set in both branches because a recycled row may still carry the previous
        // user's state.
        if(user.getData().getIs_friend() == 1){
            holder.addButton.setVisibility(View.GONE);
        } else {
            holder.addButton.setVisibility(View.VISIBLE);
        }
        // A new listener is attached on each bind, so the captured user matches the row being
        // shown.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps inside the throttle window are dropped before they reach the
                // listener.
                if(CommonUtils.isTapThrottled600()) return;
                listener.onAddFriend(user.getData().getUid());
            }
        });
        imageLoader.displayImage(user.getData().getPortrait(), holder.avatarView, displayOptions);
        return convertView;
    }

    public void setUsers(List<IMUserInfoBean> userList) {
        this.userList = userList;
        notifyDataSetChanged();
    }

    static final class FriendViewHolder {
        TextView nameText;
        TextView addButton;
        CircularImageView avatarView;
    }

    public interface OnAddFriendClickListener {
        void onAddFriend(String uid);
    }

}
