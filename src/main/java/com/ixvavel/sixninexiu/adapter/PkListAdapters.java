/*
 * Groups the PK list adapters. BlacklistAdapter shows each PK blacklist entry's head image and
 * nickname, reusing the add-to-blacklist row layout with its add button hidden.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.PKAddBlackListItemBean;
import com.ixvavel.sixninexiu.common.util.PkController;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

/**
 * PK列表适配器
 */
public class PkListAdapters {

    /**
     * PK黑名单: 头像和昵称 (行布局与添加黑名单共用)
     */
    public static class BlacklistAdapter extends ArrayAdapter<PKAddBlackListItemBean> {

        public BlacklistAdapter(Context context, PKAddBlackListItemBean blackList, PkController controller) {
            // The resource id 0 is passed because getView inflates its own layout, so
            // ArrayAdapter's default row creation is not used. The rows come from
            // blackList.getData().
            super(context, 0, blackList.getData());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call instead of reusing convertView.
            View view = View.inflate(getContext(), R.layout.add_balck_list_item, null);
            CircularImageView userImage = (CircularImageView) view.findViewById(R.id.iv_user_image);
            TextView userName = (TextView) view.findViewById(R.id.tv_user_name);
            // GONE also removes the button's space, so the name can take the row's width.
            view.findViewById(R.id.tv_add_black).setVisibility(View.GONE);
            NineShowApplication.displayImage(userImage, getItem(position).getHeadimage());
            userName.setText(getItem(position).getNickname());
            return view;
        }
    }
}
