/*
 * Shows one friend's profile and lets the user act on it. createRootView inflates the layout, and
 * initViews wires the clicks, reads the "targetUid" argument and starts a signed GET for the
 * profile. A successful response is kept in friendData and fills the header views. Most click
 * actions read friendData and return early while it is null, so they only work after that fetch
 * has returned data. Renaming and deleting post to the server and, on code 200, send a friend-list
 * refresh broadcast and close the hosting activity.
 */
package com.ixvavel.sixninexiu.fragment.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.ConversationActivity;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.activity.ReportActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.FriendChatDetails;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.chat.ChatConstants;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.fragment.AttentionManageFragment;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.fragment.FansListFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyDialog;
import com.ixvavel.sixninexiu.view.dialog.FriendUpdateRemarkDialog;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

public class FriendDetailsFragment extends BaseFragment implements View.OnClickListener {
    private FriendUpdateRemarkDialog remarkDialog;
    private TextView fansCountView;
    private TextView followCountView;
    private ImageView wealthLevelView;
    /**
     * Profile set by loadFriendInfo, null until a response with data arrives; it is assigned
     * before the code is checked, so a non-null value doesn't by itself mean the header views were
     * filled.
     */
    private FriendChatDetails.DataBean friendData;
    private TextView remarkNameView;
    /**
     * Uid of the friend being shown, from the "targetUid" argument; it is the key for every
     * request here and the id of the chat opened from this screen.
     */
    private String targetUid;
    private TextView accountIdView;
    private CircularImageView avatarView;
    private TextView nicknameView;


    @Override
    protected View createRootView(LayoutInflater inflater) {
        // Inflated with no parent, so the root element's layout params are not resolved against a
        // container.
        View root = inflater.inflate(R.layout.fragment_friend_details, null);
        // initViews also starts the profile request, so building the root view begins loading.
        initViews(root);
        return root;
    }

    /**
     * Null views and null or empty text are skipped, leaving the layout's existing text; labels
     * built with a fixed prefix are never empty, so they are always set.
     */
    private void setTextIfNotEmpty(TextView textView,String text){
        if(textView!=null&&!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }
    /**
     ********* Init/UI *********
     **/

    private void initViews(View root) {
        // Title Bar
        TextView titleView = root.findViewById(com.rg.ui.R.id.title);
        titleView.setText("好友详情");
        avatarView = root.findViewById(R.id.iv_friend_head_info_avatar);
        // Arrow View
        ImageView arrowView = root.findViewById(R.id.iv_friend_head_info_right);
        arrowView.setVisibility(View.VISIBLE);
        nicknameView = root.findViewById(R.id.tv_friend_head_info_nickname);
        remarkNameView = root.findViewById(R.id.tv_friend_head_info_remark_name);
        remarkNameView.setVisibility(View.VISIBLE);
        accountIdView = root.findViewById(R.id.tv_friend_head_info_liang);
        fansCountView = root.findViewById(R.id.tv_friend_head_info_fan);
        followCountView = root.findViewById(R.id.tv_friend_head_info_attention);
        wealthLevelView = root.findViewById(R.id.iv_friend_head_info_wealth);
        root.findViewById(R.id.head_info).setOnClickListener(this);
        root.findViewById(com.zr8169.live.R.id.left_btn).setOnClickListener(this);
        root.findViewById(R.id.btn_friend_details_remark).setOnClickListener(this);
        root.findViewById(R.id.btn_friend_details_delete).setOnClickListener(this);
        root.findViewById(R.id.btn_friend_details_req).setOnClickListener(this);
        root.findViewById(R.id.ly_apply_add_friend_send).setOnClickListener(this);
        avatarView.setOnClickListener(this);
        fansCountView.setOnClickListener(this);
        followCountView.setOnClickListener(this);
        Bundle arguments = getArguments();
        // Must be read before loadFriendInfo runs, since that request sends it as "uid".
        targetUid = arguments.getString("targetUid");
        loadFriendInfo();
    }

    /**
     * 获取用户资料
     */
    private void loadFriendInfo() {
        NSRequestParams params = new NSRequestParams();
        params.put("uid", targetUid);
        // The handler parses the body into FriendChatDetails and calls onSuccess or onFailure.
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/tcmsg/tim/getUserAllInfo", params, new JsonResponseHandler2<FriendChatDetails>() {

            @Override
            public void onSuccess(int responseCode, String responseMsg, FriendChatDetails responseData) {
                if (responseData != null) {
                    friendData = responseData.getData();
                    // Views are filled only when the server code is 200 and data is present; any
                    // other code leaves the layout defaults.
                    if (responseData.getCode() == 200 && friendData != null) {
                        // The response can arrive after the fragment has left its activity;
                        // without one there is no context for loading the avatar or level icon, so
                        // the update stops here.
                        if (getActivity() == null) return;
                        String portrait = friendData.getPortrait();
                        GlideUtils.loadHeadAvatar(getActivity(),portrait, avatarView);
                        // Title prefers the remark name, then the nickname, then empty text; for
                        // example remark "" and nickname "Lee" give "Lee", while both empty leave
                        // the old text because setTextIfNotEmpty skips "".
                        setTextIfNotEmpty(nicknameView,!TextUtils.isEmpty(friendData.getRemark_name()) ? friendData.getRemark_name() : !TextUtils.isEmpty(friendData.getNickname()) ? friendData.getNickname() : "");
                        setTextIfNotEmpty(remarkNameView,"昵称：" + (!TextUtils.isEmpty(friendData.getNickname()) ? friendData.getNickname() : ""));
                        setTextIfNotEmpty(accountIdView,"靓号：" + friendData.getAccountid());
                        setTextIfNotEmpty(fansCountView,friendData.getFansNum() + "粉丝");
                        setTextIfNotEmpty(followCountView,friendData.getFollowNum() + "关注");
                        // The wealth level is turned into a string and passed with the uid; which
                        // icon is shown is decided inside CommonUtils.
                        CommonUtils.setLevelIcon(friendData.getWealthlevel() + "", wealthLevelView, targetUid + "", getActivity());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Only non-empty error messages are shown.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.showAppToast(errorMsg);
                }

            }
        });
    }



    /**
     ********* ON Click  *********
     **/
    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // Tapping the header or the avatar opens the profile page; the anchor flag is true only
        // when getAnchor() returns 1.
        if (resId == R.id.head_info||resId==R.id.iv_friend_head_info_avatar) {//点击头部
            if (friendData == null) return;
            PersonalInforActivity.start(getActivity(), friendData.getAnchor() == 1, friendData.getUid());
        } else if (resId == com.zr8169.live.R.id.left_btn) {//退出
            if (getActivity()!=null&&!getActivity().isFinishing()) {
                getActivity().finish();
            }
        } else if (resId == R.id.btn_friend_details_remark) {//修改备注名称

            // A new dialog is built on each tap; its listener forwards the entered name to
            // updateRemarkName.
            remarkDialog= new FriendUpdateRemarkDialog(getActivity());
            remarkDialog.setOnUpdateRemarkListenter(new FriendUpdateRemarkDialog.OnUpdateRemarkListener() {
                @Override
                public void onRemarkUpdate(String remarkName) {
                    updateRemarkName(remarkName);
                }
            });
            if (!remarkDialog.isShowing()){
                remarkDialog.show();
            }
        } else if (resId == R.id.btn_friend_details_delete) {//删除好友
            if (friendData == null) return;
            CurrencyDialog currencyDialog = CurrencyDialog.create(getActivity());
            currencyDialog.show();
            // The dialog is shown first and then configured through chained setters that name the
            // friend by nickname.
            currencyDialog.setTitleText(String.format("将联系人%s删除，同时删除与该联系人的聊天记录", friendData.getNickname()))
                    .setConfirmText("删除好友")
                    .setOnClickCallback(new BaseDialog.OnClickCallback() {
                        @Override
                        public void onClickType(int type) {
                            // 2 = confirm
                            if (type == 2) {
                                // Only type 2 starts the deletion; other callback types do nothing
                                // here.
                                deleteFriend();
                            }
                        }
                    });

        } else if (resId == R.id.btn_friend_details_req) {//举报
            if (friendData == null) return;
            Intent intent = new Intent(getActivity(), ReportActivity.class);
            // reportTag is 0 when getIs_anchor() is 1 and 1 otherwise; this uses is_anchor, while
            // the header click uses getAnchor.
            intent.putExtra("reportTag", friendData.getIs_anchor() == 1 ? 0 : 1);
            intent.putExtra("reportUid", targetUid + "");
            startActivity(intent);
        } else if (resId == R.id.ly_apply_add_friend_send) {//发消息
            if (friendData == null) return;
            // One-to-one chat keyed by targetUid and named by the remark name, falling back to the
            // nickname.
            ChatInfo chatInfo = new ChatInfo();
            chatInfo.setType(TIMConversationType.C2C);
            chatInfo.setId(targetUid);
            String chatName = friendData.getRemark_name();
            if (TextUtils.isEmpty(chatName)){
                chatName = friendData.getNickname();
            }
            chatInfo.setChatName(chatName);
            Intent intent = new Intent(getActivity(), ConversationActivity.class);
            intent.putExtra(ChatConstants.ChatExtraKeys.getChatInfoKey(), chatInfo);
            // Passes conversation flag 0 along with the chat info.
            intent.putExtra(ChatConstants.ChatExtraKeys.getConversationFlagKey(), 0);
            getActivity().startActivity(intent);
        } else if (resId == R.id.tv_friend_head_info_fan) {
            if (friendData == null) return;
            // The fans list needs a logged-in user; otherwise the login helper is opened and
            // nothing else happens.
            if (NineShowApplication.currentUser == null) {
                CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_audience));
                return;
            }
            Intent intent = new Intent(getActivity(), SubPageActivity.class);
            // SubPageActivity receives the fragment class to host under "CLASSFRAMENT" and the
            // friend's uid in the extras.
            intent.putExtra("CLASSFRAMENT", FansListFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("uid", friendData.getUid());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (resId == R.id.tv_friend_head_info_attention) {
            if (friendData == null) return;
            // 启动关注管理活动
            if (NineShowApplication.currentUser == null) {
                CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_audience));
                return;
            }
            Intent intent = new Intent(getActivity(), SubPageActivity.class);
            intent.putExtra("CLASSFRAMENT", AttentionManageFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("uid", friendData.getUid());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    /**
     ******** Update API ********
     **/
    private void updateRemarkName( final String remarkName) {
        NSRequestParams params = new NSRequestParams();
        // The new remark is sent for dstuid = targetUid.
        params.put("dstuid", targetUid);
        params.put("remark_name", remarkName);
        NSAsyncHttpClient.getInstance().post("https://api.liveshow.example/tcmsg/tim/setFriendRemarkName", params, new JsonResponseHandler2<BaseResultInfo>() {

            @Override
            public void onSuccess(int responseCode, String responseMsg, BaseResultInfo responseInfo) {
                if (responseInfo != null) {
                    // The server message is shown whatever the code; the follow-up steps run only
                    // for 200.
                    ToastUtils.showAppToast(responseInfo.getMessage());
                    if (responseInfo.getCode() == 200) {
                        // Sends the friend-list refresh action with no extras, then hands the uid
                        // and new remark name to the conversation manager.
                        BroadcastManager.getInstance().sendBroadcast("action_friend_list_refersh", BroadcastDispatcher.DEFAULT_TYPE, null);
                        //更新备注名
                        ConversationManagerKit.getInstance().onRefreshRemarks(targetUid, remarkName);
                        // The screen closes after a successful rename, guarded against an activity
                        // that is gone or already finishing.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Unlike the profile load, the message is shown without checking for empty text.
                ToastUtils.showAppToast(errorMsg);

            }
        });
    }

    /**
     * 删除好友
     */
    private void deleteFriend() {
        NSRequestParams params = new NSRequestParams();
        // Only the friend's uid is sent.
        params.put("dstuid", targetUid);

        NSAsyncHttpClient.getInstance().post("https://api.liveshow.example/tcmsg/tim/delFriendLink", params, new JsonResponseHandler2<BaseResultInfo>() {
            @Override
            public void onSuccess(int responseCode, String responseMsg, BaseResultInfo responseInfo) {
                if (responseInfo != null) {
                    ToastUtils.showAppToast(responseInfo.getMessage());
                    if (responseInfo.getCode() == 200) {
                        // On success, the friend-list refresh is sent first, then a clear-record
                        // action whose bundle carries targetUid as "conversationID", and then the
                        // screen closes.
                        BroadcastManager.getInstance().sendBroadcast("action_friend_list_refersh", BroadcastDispatcher.DEFAULT_TYPE, null);
                        Bundle gBundle = new Bundle();
                        gBundle.putString("conversationID", targetUid);
                        BroadcastManager.getInstance().sendBroadcast("action_clear_friendrecord", BroadcastDispatcher.DEFAULT_TYPE, gBundle);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }
}
