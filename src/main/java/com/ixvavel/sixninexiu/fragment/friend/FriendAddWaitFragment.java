package com.ixvavel.sixninexiu.fragment.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.activity.ReportActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.FriendNewDetails;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.fragment.AttentionManageFragment;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.fragment.FansListFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 待回复添加
 */

public class FriendAddWaitFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 用户信息
     */
    private FriendNewDetails.DataBean requestInfo;

    /**
     * Views and fields are filled in initData once getRequestUserInfo returns.
     */
    private CircularImageView avatar;
    private TextView nickname, account, fans, follow;

    /**
     * 填充数据
     */
    private void initData() {
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("uid", targetUid);
        // Loads the pending request from the user identified by targetUid, which is read from the
        // arguments in bindViews.
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/tcmsg/tim/getRequestUserInfo", requestParams, new JsonResponseHandler2<FriendNewDetails>() {
            @Override
            public void onSuccess(int statusCode, String msg, FriendNewDetails response) {
                if (response != null) {
                    // requestInfo is kept even on a non-200 code. The click handlers only test for
                    // null.
                    requestInfo = response.getData();
                    if (response.getCode() == 200 && requestInfo != null) {
                        // The reply may arrive after the fragment has detached, so nothing is
                        // drawn without an activity.
                        if (getActivity() == null) return;
                        GlideUtils.loadHeadAvatar(getActivity(), requestInfo.getPortrait(), avatar);
                        setTextIfNotEmpty(nickname, requestInfo.getNickname());
                        setTextIfNotEmpty(account, "靓号:" + requestInfo.getAccountid());
                        setTextIfNotEmpty(fans, requestInfo.getFansNum() + "粉丝");
                        setTextIfNotEmpty(follow, requestInfo.getFollowNum() + "关注");
                        // Each note is prefixed with the requester's nickname. For example, the
                        // nickname "Tom" and the notes ["hi", "me"] give "Tom: hi" and "Tom: me".
                        // A null list leaves the list view unset.
                        if (requestInfo.getAddwords() != null) {
                            List<String> result = new ArrayList<>();
                            for (String addWord : requestInfo.getAddwords()) {
                                result.add(requestInfo.getNickname() + ": " + addWord);
                            }
                            addWordList.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_friends_add_wait_by_addword, result));
                        }
                        // Status 0 shows accept and refuse. Status 2 or 3 shows only the chat
                        // button. Any other status leaves the buttons as the layout declares them.
                        if (requestInfo.getStatus() == 0) {
                            acceptButton.setVisibility(View.VISIBLE);
                            refuseButton.setVisibility(View.VISIBLE);
                            chatButton.setVisibility(View.GONE);
                        } else if (requestInfo.getStatus() == 2 || requestInfo.getStatus() == 3) {
                            acceptButton.setVisibility(View.GONE);
                            refuseButton.setVisibility(View.GONE);
                            chatButton.setVisibility(View.VISIBLE);
                        }

                        // The level and uid are concatenated with "" so they are passed as
                        // strings.
                        CommonUtils.setLevelIcon(requestInfo.getWealthlevel() + "", wealth, targetUid + "", getActivity());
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

    private void setTextIfNotEmpty(TextView textView, String text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    private ImageView wealth; //财富等级

    private TextView acceptButton, refuseButton, chatButton; //接受, 拒绝

    private ListView addWordList; //申请附言列表

    private String targetUid; //目标用户Uid

    /**
     * Accepting announces is_add=1 on the same action and code as refusing, so listeners tell the
     * two apart only by is_add.
     */
    private void acceptRequest() {
        ApiRequestHelper.getInstance().acceptFriendRequest(targetUid, new ApiCallbacks.AcceptCallback() {
            @Override
            public void getData(int code, String msg) {
                if (code == 200) {
                    Bundle b = new Bundle();
                    b.putInt("is_add", 1);
                    // The broadcast is sent before finish() so listeners still get it when this
                    // page closes.
                    BroadcastManager.getInstance().sendBroadcast("action_friend_search_add_wait", BroadcastDispatcher.DEFAULT_TYPE, b);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }
                // The server message is toasted whether or not the accept succeeded.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showAppToast(msg);
                }
            }
        });
    }

    /**
     * Refusing sends the requester as srcuid. On success it broadcasts is_add=0 and closes the
     * page without a toast.
     */
    private void refuseRequest() {
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("srcuid", targetUid);
        NSAsyncHttpClient.getInstance().postSigned("https://api.liveshow.example/tcmsg/tim/refuseFriendRequest", requestParams, new JsonResponseHandler2<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String msg, BaseResultInfo response) {
                // A non-200 reply does nothing here; the page stays open.
                if (response != null && response.getCode() == 200) {
                    Bundle b = new Bundle();
                    b.putInt("is_add", 0);
                    BroadcastManager.getInstance().sendBroadcast("action_friend_search_add_wait", BroadcastDispatcher.DEFAULT_TYPE, b);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtils.showAppToast(msg);
            }
        });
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
            case R.id.iv_friend_head_info_avatar:
            // The avatar and the whole header row both open the requester's profile.
            case R.id.layout_head:
                if (requestInfo == null) return;
                PersonalInforActivity.start(getActivity(), requestInfo.getAnchor() == 1, requestInfo.getUid());
                break;
            case R.id.btn_friend_add_wait_by_complaint: //举报
                if (requestInfo == null) return;
                Intent intent = new Intent(getActivity(), ReportActivity.class);
                // reportTag is 0 for an anchor and 1 for anyone else.
                intent.putExtra("reportTag", requestInfo.getAnchor() == 1 ? 0 : 1);
                intent.putExtra("reportUid", "" + targetUid);
                startActivity(intent);
                break;
            case R.id.tv_friend_head_info_fan://粉丝数量点击跳转页面
                if (requestInfo == null) return;
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_audience));
                    return;
                }
                Intent fansIntent = new Intent(getActivity(), SubPageActivity.class);
                fansIntent.putExtra("CLASSFRAMENT", FansListFragment.class);
                Bundle fansBundle = new Bundle();
                fansBundle.putString("uid", requestInfo.getUid());
                fansIntent.putExtras(fansBundle);
                startActivity(fansIntent);
                break;
            case R.id.tv_friend_head_info_attention://关注数量点击跳转页面
                if (requestInfo == null) return;
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_audience));
                    return;
                }
                Intent followIntent = new Intent(getActivity(), SubPageActivity.class);
                followIntent.putExtra("CLASSFRAMENT", AttentionManageFragment.class);
                Bundle followBundle = new Bundle();
                followBundle.putString("uid", requestInfo.getUid());
                followIntent.putExtras(followBundle);
                // The uid bundle is attached both as extras and as the "bundle" extra, so the
                // target page can find it either way.
                followIntent.putExtra("bundle", followBundle);
                startActivity(followIntent);
                break;
            // The cancel button refuses the request rather than just closing the page.
            case R.id.btn_friend_add_wait_by_cancel: //取消
                refuseRequest();
                break;
            case R.id.btn_friend_add_wait_by_add: //接受
                acceptRequest();
                break;
            // Opens the apply page with targetUid in the "bundle" extra. That page reads
            // "targetUid" from its fragment arguments before it loads.
            case R.id.btn_friend_add_wait_by_add_2: //申请添加好友
                Intent applyIntent = new Intent(getActivity(), SubPageActivity.class);
                applyIntent.putExtra("CLASSFRAMENT", ApplyAddFriendFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("targetUid", targetUid);
                // The uid is passed under the key "targetUid", which is the key
                // ApplyAddFriendFragment reads.
                applyIntent.putExtra("bundle", bundle);
                startActivity(applyIntent);
                break;
        }
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_friend_add_wait_by, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        TextView title = (TextView) view.findViewById(com.rg.ui.R.id.title);
        avatar = (CircularImageView) view.findViewById(R.id.iv_friend_head_info_avatar);
        ImageView right = (ImageView) view.findViewById(R.id.iv_friend_head_info_right);
        // The arrow is shown here because the header is clickable on this page.
        right.setVisibility(View.VISIBLE);
        nickname = (TextView) view.findViewById(R.id.tv_friend_head_info_nickname);
        account = (TextView) view.findViewById(R.id.tv_friend_head_info_liang);
        fans = (TextView) view.findViewById(R.id.tv_friend_head_info_fan);
        follow = (TextView) view.findViewById(R.id.tv_friend_head_info_attention);
        wealth = (ImageView) view.findViewById(R.id.iv_friend_head_info_wealth);

        addWordList = (ListView) view.findViewById(R.id.ly_friend_add_wait_by_info);

        acceptButton = (TextView) view.findViewById(R.id.btn_friend_add_wait_by_add);
        refuseButton = (TextView) view.findViewById(R.id.btn_friend_add_wait_by_cancel);
        chatButton = (TextView) view.findViewById(R.id.btn_friend_add_wait_by_add_2);

        avatar.setOnClickListener(this);
        view.findViewById(R.id.layout_head).setOnClickListener(this);
        fans.setOnClickListener(this);
        follow.setOnClickListener(this);
        view.findViewById(com.zr8169.live.R.id.left_btn).setOnClickListener(this);
        view.findViewById(R.id.btn_friend_add_wait_by_complaint).setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);

        // This must run before initData, which sends targetUid as the uid parameter.
        targetUid = getArguments().getString("targetUid");
        initData();
    }
}
