/*
 * Shows the end-of-broadcast dialog for a live room, with the anchor's avatar, name, fan count, a
 * follow button and a horizontal list of recommended anchors requested with num=4. show stores the
 * activity, room, anchor and host fragment, builds and shows the dialog, inflates its layout,
 * binds views in initViews and fills them in fillData, which also starts loadRecommendAnchors.
 * Each displayed value comes from roomInfo when it is present and from anchorInfo otherwise.
 * dismissAndRefresh closes the dialog and, for an MBLiveRoomFragment host, calls its
 * exitRoomOrConfirm; it runs on the leave button, on a failed recommendation request and on every
 * pick from the list.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.adapter.EndRecommedAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdviseAnchorInfo;
import com.ixvavel.sixninexiu.bean.AdviseAnchorListResult;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.MBLiveRoomFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.VpgRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class PlayEndDialog implements View.OnClickListener {

    private static PlayEndDialog instance;

    private AlertDialog dialog;
    private View rootView;
    private Activity activity;
    private RoomInfo roomInfo;
    private AnchorInfo anchorInfo;
    private Fragment parentFragment;

    private VpgRecyclerView recommendList;
    private TextView anchorName;
    private TextView fansCountView;
    private TextView attentionButton;
    private FrameLayout backButton;
    private ImageView pkTalkButton;
    private ImageView pkLeaveButton;
    private CircularImageView anchorIcon;
    private ImageView avatarFrame;
    private AttentionHelper attentionHelper;
    /**
     * Set in fillData from the room or anchor data; while true, taps on the follow button are
     * ignored.
     */
    private boolean isFollowed;
    /**
     * The fan count from fillData; a successful follow displays one more than this without
     * changing the field.
     */
    private int fansTotal;

    /**
     * Only a change to followed updates the view: the button is restyled, the count shows
     * fansTotal + 1 and a follow-success broadcast is sent; an unfollow does nothing here.
     */
    private AttentionHelper.AttentionCallback attentionCallback = new AttentionHelper.AttentionCallback() {
        @Override
        public void onFollowStateChanged(boolean followed) {
            if (followed) {
                updateAttentionButton(true);
                // With fansTotal 99 this shows 100, and because fansTotal stays 99, a second call
                // would also show 100.
                fansCountView.setText(fansTotal + 1 + "");
                BroadcastManager.getInstance().sendBroadcast("action_attention_success", BroadcastDispatcher.DEFAULT_TYPE, null);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The close button, the background and the PK talk button only dismiss; the leave button
        // also goes through dismissAndRefresh to exit the room.
        switch (v.getId()) {
            // 点击关闭
            case R.id.back_btn:
            // 点击背景关闭
            case R.id.play_end_background:
            case R.id.pk_end_talk_btn:
                dialog.dismiss();
                break;
            case R.id.pk_end_leave_btn:
                dismissAndRefresh();
                break;
            // 关注主播
            case R.id.pay_attention_btn:
                // A tap is dropped when already followed, when CommonUtils reports it as too soon
                // after the last one, or when nobody is logged in, which shows a toast.
                if (isFollowed) {
                    return;
                }
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.showCustomToast("登录后才可以进行此项设置！");
                    return;
                }

                // The room's artist uid is used before the anchor's uid, matching fillData's
                // preference for roomInfo; the false argument goes unchanged to
                // requestFollowChange.
                if (roomInfo != null) {
                    attentionHelper.requestFollowChange(activity, roomInfo.getArtistuid() + "", false, attentionCallback);
                } else if (anchorInfo != null) {
                    attentionHelper.requestFollowChange(activity, anchorInfo.getUid(), false, attentionCallback);
                }
                break;
            // The content area gets its own listener so taps on it are consumed there and do not
            // reach the background, whose click dismisses the dialog.
            case R.id.play_end_centent:
                break;
        }
    }

    private void fillData() {
        // With neither source there is nothing to show, and the views keep their inflated
        // defaults.
        if (roomInfo == null && anchorInfo == null) {
            return;
        }

        // A fresh helper on each fill; the follow tap uses it, so fillData must have run before
        // that tap is handled.
        attentionHelper = new AttentionHelper();

        // Started before the views are filled; the response arrives later and touches only
        // recommendList, or dismisses on failure.
        loadRecommendAnchors();

        /* 展示主播 */
        NineShowApplication.displayImage(anchorIcon, roomInfo == null ? anchorInfo.getHeadimage120() : roomInfo.getHeadimage());
        anchorName.setText(roomInfo == null ? anchorInfo.getNickname() : roomInfo.getNickname());

        // 粉丝数量
        fansTotal = roomInfo == null ? anchorInfo.getFanscount() : roomInfo.getFans_count();
        fansCountView.setText(fansTotal + "");

        /*
        * 处理关注
        */

        if (roomInfo != null) {
            // A room carries a boolean follow flag, while an anchor carries an int where only 1
            // means followed.
            isFollowed = roomInfo.isfollow();
        } else {
            isFollowed = (anchorInfo.getIsfollow() == 1);
        }

        attentionButton.setVisibility(View.VISIBLE);
        updateAttentionButton(isFollowed);
    }

    public void loadRecommendAnchors() {
        NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();
        // Only room types 18 and 19 are sent as roomType; other rooms and the anchor-only case
        // send no type.
        if (null != roomInfo && roomInfo.getRoomType() == 18) {
            requestParams.put("roomType", 18);
        } else if (null != roomInfo && roomInfo.getRoomType() == 19) {
            requestParams.put("roomType", 19);
        }
        instance.getSigned("https://api.liveshow.example/v2/main/shuffleRecommend?num=4", requestParams, new BaseJsonHttpResponseHandler<AdviseAnchorListResult>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            // Any failed request closes the dialog and, through dismissAndRefresh, may exit the
            // room.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AdviseAnchorListResult response) {
                // 异常时直接关闭
                dismissAndRefresh();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AdviseAnchorListResult response) {
                // A missing or empty list leaves the recommendation area empty while the dialog
                // stays open.
                if (null != response && null != response.getData() && response.getData().size() > 0) {
                    showRecommendList(response.getData());
                }
            }

            @Override
            protected AdviseAnchorListResult parseResponse(String jsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                AdviseAnchorListResult anchorListResult = null;
                try {
                    anchorListResult = gson.fromJson(jsonData, AdviseAnchorListResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(activity, "");
                }
                return anchorListResult;
            }
        });
    }

    /**
     * Does nothing for a null or finishing activity, a null fragment, or while a dialog from an
     * earlier call is still showing, so repeat calls while open keep the first data.
     */
    public void show(Activity activity, RoomInfo roomInfo, AnchorInfo anchorInfo, Fragment fragment) {
        if (activity != null && !activity.isFinishing()) {
            if (fragment == null) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            this.activity = activity;
            this.roomInfo = roomInfo;
            this.parentFragment = fragment;
            this.anchorInfo = anchorInfo;

            // AlertDialog installs its own layout when first shown, so the dialog is shown before
            // its window is sized and given the custom content view.
            dialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog)
                    .create();
            if (dialog.isShowing() == false)
                dialog.show();

            // The width is the screen's short side; the height is the difference between the two
            // long-side values that NineShowApplication returns.
            dialog.getWindow().setLayout(NineShowApplication.getScreenShortSide(activity),
                    (NineShowApplication.getScreenLongSideInfo(activity) - NineShowApplication.getScreenLongSide(activity)));

            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            View v = LayoutInflater.from(activity).inflate(R.layout.play_end_layout, null);
            window.setContentView(v);

            // Must run before fillData, which writes into the views bound here.
            this.initViews(v);

            fillData();
        }
    }

    private void initViews(View v) {
        anchorIcon = v.findViewById(R.id.anchor_icon);
        anchorName = v.findViewById(R.id.anchor_name);
        fansCountView = v.findViewById(R.id.fans_count);
        recommendList = v.findViewById(R.id.rv_recommend_anchor);
        attentionButton = v.findViewById(R.id.pay_attention_btn);
        pkTalkButton = v.findViewById(R.id.pk_end_talk_btn);
        pkLeaveButton = v.findViewById(R.id.pk_end_leave_btn);
        backButton = v.findViewById(R.id.back_btn);

        v.findViewById(R.id.play_end_background).setOnClickListener(this);
        v.findViewById(R.id.play_end_centent).setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        pkTalkButton.setOnClickListener(this);
        pkLeaveButton.setOnClickListener(this);
    }

    /**
     * Relies on show having created the dialog; for a host that is not an MBLiveRoomFragment it
     * only dismisses.
     */
    public void dismissAndRefresh() {
        dialog.dismiss();
        if (this.parentFragment instanceof MBLiveRoomFragment) {
            ((MBLiveRoomFragment) this.parentFragment).exitRoomOrConfirm();
        }
    }

    /**
     * 推荐
     *
     * @param adviseAnchorInfoList
     */
    private void showRecommendList(List<AdviseAnchorInfo> adviseAnchorInfoList) {
        // The response can arrive after the activity has finished, and then no list is built.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        BaseQuickAdapter<AdviseAnchorInfo, BaseViewHolder> quickAdapter = new EndRecommedAdapter(R.layout.play_end_recommend_item, adviseAnchorInfoList);
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recommendList.setLayoutManager(manager);
        quickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                // Status "1" opens the anchor's room with an AnchorInfo built from the item; any
                // other status opens the personal page.
                AdviseAnchorInfo adviseAnchorInfo = (AdviseAnchorInfo) adapter.getData().get(position);
                if (TextUtils.equals(adviseAnchorInfo.getStatus(), "1")) {
                    AnchorInfo anchorInfo = new AnchorInfo();
                    // Integer.valueOf throws on a room_type that is not numeric, which ends the
                    // click handler before dismissing.
                    anchorInfo.setRoomType(Integer.valueOf(adviseAnchorInfo.getRoom_type()));
                    anchorInfo.setStatus(Integer.valueOf(adviseAnchorInfo.getStatus()));
                    anchorInfo.setRid(adviseAnchorInfo.getRid());
                    anchorInfo.setPhonehallposter(adviseAnchorInfo.getPhonehallposter());
                    anchorInfo.setHeadimage(adviseAnchorInfo.getHeadimage());
                    anchorInfo.setHeadimage120(adviseAnchorInfo.getHeadimage120());
                    // The dialog closes and the current room is exited before the new room is
                    // entered.
                    dismissAndRefresh();
                    CommonUtils.enterAnchorRoom(activity, anchorInfo);
                } else {
                    // 跳转个人主页
                    PersonalInforActivity.start(activity, true, !TextUtils.isEmpty(adviseAnchorInfo.getArtist_id()) ? adviseAnchorInfo.getArtist_id() : adviseAnchorInfo.getUid());
                    // The profile id is artist_id, or uid when artist_id is empty; the profile
                    // starts before the dialog closes.
                    dismissAndRefresh();
                }
            }
        });
        recommendList.setAdapter(quickAdapter);
    }

    private void updateAttentionButton(boolean followed) {
        if (followed) {
            attentionButton.setText("");
            attentionButton.setBackgroundResource(R.drawable.play_end_pay_attention_btn);
        } else {
            attentionButton.setText("");
            attentionButton.setBackgroundResource(R.drawable.play_end_pay_attention_btn);
        }
    }
}
