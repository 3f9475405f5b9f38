/*
 * Lists searched anchors, each row with an avatar, a level icon, a nickname and a button that adds
 * that anchor to a blacklist through a POST request. getView inflates a fresh row on every call
 * and wires the button to addToBlacklist. addToBlacklist sends the anchor's uid and shows a
 * loading dialog; on success it records the uid in addedUids and greys the button. Because rows
 * are rebuilt, addedUids is what keeps an added anchor marked when it scrolls back into view.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SearchResultInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.HttpUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 添加黑名单适配器
 */
public class BlacklistSearchAdapter extends BaseAdapter {

    private List<AnchorInfo> anchors;
    private Context context;
    /**
     * Holds the uids added during this adapter's life; getView checks it together with the
     * server's isBlack flag.
     */
    private HashSet<String> addedUids = new HashSet<String>();
    
    public BlacklistSearchAdapter(Context context, SearchResultInfo anchorList) {
        this.context = context;
        // getCount and getItem read this list without null checks, so the search result must hold
        // a non-null list.
        this.anchors = anchorList.getData().getList();
    }

    @Override
    public int getCount() {
        return anchors.size();
    }

    @Override
    public Object getItem(int position) {
        return anchors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // No convertView reuse: each call inflates a new row and attaches a new click listener, so
        // all row state is set from scratch below.
        View view = View.inflate(context, R.layout.add_balck_list_item, null);
        // 头像
        CircularImageView userImage = (CircularImageView) view.findViewById(R.id.iv_user_image);
        // 昵称
        TextView userName = (TextView) view.findViewById(R.id.tv_user_name);
        // 从黑名单去除
        ImageView cancel = (ImageView) view.findViewById(R.id.iv_cancel_item_ico);
        cancel.setVisibility(View.INVISIBLE);
        // 等级图标
        ImageView anchorRank = (ImageView) view.findViewById(R.id.iv_anchor_grade);
        // add to blackList
        final TextView blackText = (TextView) view.findViewById(R.id.tv_add_black);
        // 赋值
        NineShowApplication.displayImage(userImage, anchors.get(position).getPhonehallposter());
        // 主播等级图标赋值
        CommonUtils.setHostLevelIcon(String.valueOf(anchors.get(position).getCreditLevel()), anchorRank);
        // 主播昵称赋值
        userName.setText(anchors.get(position).getNickname());
        blackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The button label doubles as state: once it reads the added label, further clicks
            	// do nothing, which stops a second request for the same anchor.
            	if(blackText.getText().toString().equals("已加入")){
            		return;
            	}
            	// 添加到黑名单
            	if(NineShowApplication.currentUser.getRid().equals(anchors.get(position).getRid())){
            		ToastUtils.showToast(context,"不能将自己加入黑名单");
            		return;
            	}
                addToBlacklist(position, blackText);
            }
        });
        // The starting label and colour come from the server flag or from uids added in this
        // adapter by onSuccess.
        if (anchors.get(position).getIsBlack() == 1 || addedUids.contains(anchors.get(position).getUid())) {
            blackText.setText("已加入");
            blackText.setBackgroundColor(Color.parseColor("#cccccc"));
        }else{
            blackText.setText("加入黑名单");
            blackText.setBackgroundColor(Color.parseColor("#ff638a"));
        }
        return view;
    }

    /**
     * 添加到黑名单
     */
    private void addToBlacklist(final int position, final TextView blackText) {

        HashMap<String, String> params = new HashMap<String, String>();
        // The only parameter sent is the target uid, as dstuid.
        params.put("dstuid", anchors.get(position).getUid());
        // Each callback path closes the loading dialog that is opened after the request is posted.
        HttpUtil.HttpCallback callback = new HttpUtil.HttpCallback() {

            @Override
            public void onEmpty() {
            	HttpUtil.dismissLoading();
                ToastUtils.showToast(context,"加入黑名单失败：网络出现波动！");
            }

            @Override
            public void onError(int code, String message) {
            	HttpUtil.dismissLoading();
            	ToastUtils.showToast(context,message);
            }

            @Override
            public <T> void onSuccess(T t, String message) {
            	HttpUtil.dismissLoading();
                // Recording the uid before relabelling keeps the added state if getView later
                // rebuilds this row.
                addedUids.add(anchors.get(position).getUid());
                blackText.setText("已加入");
                blackText.setBackgroundColor(Color.parseColor("#cccccc"));
            }
        };
        HttpUtil.postRequest("https://api.live.example/live/roompk/addPkBlack", callback, params, null);
        // Shown after the request is queued, with the anchor's nickname in its text.
        HttpUtil.showLoading(context, "正在将" + anchors.get(position).getNickname() + "加入黑名单", false);
    }
}
