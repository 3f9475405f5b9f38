package com.ixvavel.sixninexiu.fragment.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.FriendChatDetails;
import com.ixvavel.sixninexiu.common.net.HttpClient;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.JsonResultCallback;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.fragment.AttentionManageFragment;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.fragment.FansListFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

/**
 * 申请添加好友界面
 */

public class ApplyAddFriendFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Header views are bound in bindViews and filled only after getUserAllInfo returns; until then
     * they keep the layout's defaults.
     */
    private CircularImageView avatar;
    private TextView nickname, account, fans, follow;
    private EditText remarkInput;
    private EditText addInput;
    /**
     * 最新用户信息
     */
    private FriendChatDetails.DataBean userInfo;
    private ImageView wealth;
    private String targetUid;

    /**
     * 填充数据
     */
    private void initData() {
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("uid", targetUid);
        // Loads the target's profile by targetUid, so targetUid must already be read from the
        // arguments before this runs.
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/tcmsg/tim/getUserAllInfo", requestParams, new JsonResponseHandler2<FriendChatDetails>() {
            @Override
            public void onSuccess(int statusCode, String msg, FriendChatDetails response) {
                if (response != null) {
                    // userInfo is kept even when the code is not 200. The click guards below only
                    // test for null, so a non-200 reply with data still enables sending and
                    // navigation.
                    userInfo = response.getData();
                    if (response.getCode() == 200 && userInfo != null) {
                        // The reply can arrive after the fragment has left its activity, so
                        // nothing is drawn without one.
                        if (getActivity() == null) return;
                        GlideUtils.loadHeadAvatar(getActivity(), userInfo.getPortrait(), avatar);
                        setTextIfNotEmpty(nickname, userInfo.getNickname());
                        // The prefix keeps this string non-empty, so the account line is always
                        // overwritten, even when the id is empty. The same holds for the fan and
                        // follow counts.
                        setTextIfNotEmpty(account, "靓号:" + userInfo.getAccountid());
                        setTextIfNotEmpty(fans, userInfo.getFansNum() + "粉丝");
                        setTextIfNotEmpty(follow, userInfo.getFollowNum() + "关注");
                        if (addInput != null && NineShowApplication.currentUser != null) {
                            // This default greeting must match defaultGreeting in sendRequest character for
                            // character. Any change to either one makes every untouched message
                            // report ver_content as "0".
                            addInput.setText("你好，我是" + NineShowApplication.currentUser.getNickname() + "，我想和你认识一下");
                            // Puts the cursor at the end of the greeting so the user can append to
                            // it.
                            addInput.setSelection(addInput.getText().length());
                        }
                        // The level and uid are concatenated with "" so they are passed as
                        // strings.
                        CommonUtils.setLevelIcon(userInfo.getWealthlevel() + "", wealth, targetUid + "", getActivity());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showAppToast(msg);
                }
            }
        });
    }

    /**
     * Empty values leave the layout's placeholder text in place instead of blanking the view.
     */
    private void setTextIfNotEmpty(TextView textView, String text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    @Override
    public void onClick(View view) {
        if (getActivity() == null) return;
        switch (view.getId()) {
            case com.zr8169.live.R.id.left_btn:
                if (!getActivity().isFinishing()) {
                    getActivity().finish();
                }
                break;
            case R.id.ly_apply_add_friend_send: //发送申请
                // Sending is ignored until the profile has loaded, so a request is never sent
                // before the target has been fetched.
                if (userInfo == null) return;
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_audience));
                    return;
                }
                // The content is sent untrimmed, while the comparison in sendRequest trims it.
                sendRequest(addInput.getText().toString(), remarkInput.getText().toString());
                break;
            case R.id.iv_friend_head_info_avatar://用户头像被点击
                if (userInfo == null) return;
                PersonalInforActivity.start(getActivity(), userInfo.getAnchor() == 1, userInfo.getUid());
                break;
            case R.id.tv_friend_head_info_fan://粉丝
                if (userInfo == null) return;
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_audience));
                    return;
                }
                Intent fansIntent = new Intent(getActivity(), SubPageActivity.class);
                fansIntent.putExtra("CLASSFRAMENT", FansListFragment.class);
                Bundle fansBundle = new Bundle();
                fansBundle.putString("uid", userInfo.getUid());
                fansIntent.putExtras(fansBundle);
                startActivity(fansIntent);
                break;
            case R.id.tv_friend_head_info_attention://关注数量点击跳转页面
                if (userInfo == null) return;
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_audience));
                    return;
                }
                Intent followIntent = new Intent(getActivity(), SubPageActivity.class);
                followIntent.putExtra("CLASSFRAMENT", AttentionManageFragment.class);
                Bundle followBundle = new Bundle();
                followBundle.putString("uid", userInfo.getUid());
                followIntent.putExtras(followBundle);
                startActivity(followIntent);
                break;
        }
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        // Inflating with a null parent means layout params on the root element are not applied
        // from a container.
        View view = inflater.inflate(R.layout.fragment_apply_add_friend, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        ((TextView) view.findViewById(com.rg.ui.R.id.title)).setText("申请添加好友");
        avatar = (CircularImageView) view.findViewById(R.id.iv_friend_head_info_avatar);
        nickname = (TextView) view.findViewById(R.id.tv_friend_head_info_nickname);
        account = (TextView) view.findViewById(R.id.tv_friend_head_info_liang);
        fans = (TextView) view.findViewById(R.id.tv_friend_head_info_fan);
        follow = (TextView) view.findViewById(R.id.tv_friend_head_info_attention);
        wealth = (ImageView) view.findViewById(R.id.iv_friend_head_info_wealth);

        addInput = (EditText) view.findViewById(R.id.ed_apply_add_friend_info);
        remarkInput = (EditText) view.findViewById(R.id.ed_apply_add_friend_remark);

        view.findViewById(com.zr8169.live.R.id.left_btn).setOnClickListener(this);
        view.findViewById(R.id.ly_apply_add_friend_send).setOnClickListener(this);
        avatar.setOnClickListener(this);
        fans.setOnClickListener(this);
        follow.setOnClickListener(this);

        // This must run before initData, which puts targetUid into the request.
        targetUid = getArguments().getString("targetUid");
        initData();
    }

    /**
     * Blocks double submission. It is set before the POST and cleared in both callbacks, so
     * repeated taps while a request is in flight do nothing.
     */
    private boolean sending;

    /**
     * 发送请求
     *
     * @param content 发送内容
     * @param remark  备注
     */
    private void sendRequest(String content, String remark) {
        if (sending) return;
        sending = true;
        HttpClient httpClient = HttpClient.getInstance();
        NSRequestParams nsRequestParams = new NSRequestParams();
        nsRequestParams.put("dstuid", targetUid);
        nsRequestParams.put("content", content);
        nsRequestParams.put("remark_name", remark);

        String defaultGreeting = "你好，我是" + NineShowApplication.currentUser.getNickname() + "，我想和你认识一下";
        // ver_content is "1" only when the trimmed text equals the default greeting. For example,
        // "你好，我是Tom，我想和你认识一下 " gives "1", while any added word gives "0".
        if (TextUtils.equals(defaultGreeting, addInput.getText().toString().trim())) {
            nsRequestParams.put("ver_content", "1");
        } else {
            nsRequestParams.put("ver_content", "0");
        }

        httpClient.postRequest("https://api.liveshow.example/tcmsg/tim/sendFriendRequest", nsRequestParams, new JsonResultCallback<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String msg, BaseResultInfo info) {
                if (info != null) {
                    // The page closes only on code 200. The server message is toasted either way,
                    // so a rejection still shows its reason.
                    if (info.getCode() == 200 && getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                    if (!TextUtils.isEmpty(info.getMessage())) {
                        ToastUtils.showAppToast(info.getMessage());
                    }
                }
                // This is cleared even when info is null, so the button works again after an empty
                // reply.
                sending = false;
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // This is cleared before the toast so the user can retry right away.
                sending = false;
                ToastUtils.showAppToast("请求失败！请重试");
            }
        });
    }
}
