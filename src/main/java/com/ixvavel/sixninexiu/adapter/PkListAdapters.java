package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.PKAddBlackListItemBean;
import com.ixvavel.sixninexiu.common.util.PkController;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

/**
 * PK列表适配器
 */
public class PkListAdapters {

    /**
     * PK黑名单: 头像和昵称 (行布局与添加黑名单共用)
     */
    public static class BlacklistAdapter extends BaseAdapter {
        private Context context;
        private List<PKAddBlackListItemBean> items;

        public BlacklistAdapter(Context context, PKAddBlackListItemBean blackList, PkController controller) {
            this.context = context;
            this.items = blackList.getData();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.add_balck_list_item, null);
            CircularImageView userImage = (CircularImageView) view.findViewById(R.id.iv_user_image);
            TextView userName = (TextView) view.findViewById(R.id.tv_user_name);
            view.findViewById(R.id.tv_add_black).setVisibility(View.GONE);
            NineShowApplication.displayImage(userImage, items.get(position).getHeadimage());
            userName.setText(items.get(position).getNickname());
            return view;
        }
    }
}
