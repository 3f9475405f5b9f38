/*
 * Lists share targets from string keys, mapping each known key to an icon and a label. The keys
 * "wx_frend", "wx_circle", "wb", "qq_frend" and "qq_zone" are recognised. Any other key still
 * takes a row, but its content layout is hidden.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import java.util.List;

public class ShareStyleAdapter extends BaseAdapter {
    private List<String> shares;
    private Context context;

    public ShareStyleAdapter(Context c, List<String> shares) {
        this.shares = shares;
        context = c;
    }

    @Override
    public int getCount() {
        return shares.size();
    }

    @Override
    public Object getItem(int position) {
        return shares.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is never reused, so no state
        // carries over between positions.
        View v = View.inflate(context, R.layout.ns_share_item, null);
        LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_item);
        ImageView imageView = (ImageView) v.findViewById(R.id.shareStyle_icon);
        TextView textView = (TextView) v.findViewById(R.id.shareStyle_text);
        String shareType = shares.get(position);
        // Visible by default; only the unknown-key branch hides it.
        ll.setVisibility(View.VISIBLE);
        if ("wx_frend".equals(shareType)) {
            imageView.setImageResource(R.drawable.icon_login_wx);
            textView.setText("微信");
        } else if ("wx_circle".equals(shareType)) {
            imageView.setImageResource(R.drawable.sign_share_wx);
            textView.setText("朋友圈");
        } else if ("wb".equals(shareType)) {
            imageView.setImageResource(R.drawable.sign_share_sina);
            textView.setText("微博");
        } else if ("qq_frend".equals(shareType)) {
            imageView.setImageResource(R.drawable.sign_share_qq);
            textView.setText("QQ");
        } else if ("qq_zone".equals(shareType)) {
            imageView.setImageResource(R.drawable.sign_share_qqarea);
            textView.setText("QQ空间");
        } else {
            // The row keeps its slot in the list; only the inner layout is gone.
            ll.setVisibility(View.GONE);
        }
        return v;
    }

}
