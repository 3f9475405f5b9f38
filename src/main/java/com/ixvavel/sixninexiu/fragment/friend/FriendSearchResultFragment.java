/*
 * Shows one user's profile, looked up by uid, and lets the viewer open that user's personal page,
 * fans list, followed list or the add-friend request page. createRootView inflates the layout and
 * hands it to bindViews, which caches the views, routes every clickable view to onClick, reads
 * targetUid from the arguments and starts loadUserInfo at once. The request's success callback
 * stores userDetail and fills the views. onClick reads that shared field, so until a response
 * arrives the profile, list and add-friend taps do nothing. The list and add-friend pages also
 * need a logged-in user and otherwise open the login helper.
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
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FriendChatDetails;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.fragment.AttentionManageFragment;
import com.ixvavel.sixninexiu.fragment.FansListFragment;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

/**
 * 搜索结果页（发起好友请求页）
 */
public class FriendSearchResultFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These views are filled by loadUserInfo once the profile arrives; bindViews assigns them
     * before it calls loadUserInfo, so they are set before the callback can use them.
     */
    private CircularImageView avatarView;
    private ImageView wealthView;
    private TextView nicknameView;
    private TextView prettyIdView;
    private TextView fansView;
    private TextView followView;

    /**
     * Uid read from the "targetUid" argument in bindViews and sent as the request's "uid"
     * parameter.
     */
    private String targetUid;
    /**
     * Last profile data received; it is null until a response carries data, and every click branch
     * except back and cancel returns early while it is null.
     */
    private FriendChatDetails.DataBean userDetail;

    /**
     * 查询用户详情
     */
    private void loadUserInfo() {
        NSRequestParams params = new NSRequestParams();
        params.put("uid", targetUid);
        // Sends targetUid as "uid"; the handler parses the body into FriendChatDetails and calls
        // onSuccess or onFailure.
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/tcmsg/tim/getUserAllInfo", params, new JsonResponseHandler2<FriendChatDetails>() {
            @Override
            public void onSuccess(int code, String msg, FriendChatDetails response) {
                if (response == null)
                    return;
                // userDetail is assigned before the code check, so a non-200 response that still
                // carries data leaves the views unfilled but lets onClick use that data.
                userDetail = response.getData();
                if (response.getCode() != 200 || userDetail == null)
                    return;
                // The response can arrive after the fragment has left its activity; this check
                // keeps the Glide and level-icon calls from getting a null context.
                if (getActivity() == null)
                    return;
                GlideUtils.loadHeadAvatar(getActivity(), userDetail.getPortrait(), avatarView);
                setTextIfNotEmpty(nicknameView, userDetail.getNickname());
                // The prefix and suffix make these strings non-empty, so they are always set; for
                // example, fansNum 12 yields "12粉丝". Only the nickname can be skipped, which
                // leaves the layout's own text.
                setTextIfNotEmpty(prettyIdView, "靓号:" + userDetail.getAccountid());
                setTextIfNotEmpty(fansView, userDetail.getFansNum() + "粉丝");
                setTextIfNotEmpty(followView, userDetail.getFollowNum() + "关注");
                // Wealth level and uid are passed as strings built by concatenating with an empty
                // string.
                CommonUtils.setLevelIcon("" + userDetail.getWealthlevel(), wealthView, "" + targetUid, getActivity());
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure with no message shows nothing; otherwise the message is shown as a
                // toast.
                if (!TextUtils.isEmpty(msg))
                    ToastUtils.showAppToast(msg);
            }
        });
    }

    /**
     * Skips null views and null or empty text, so a missing field never blanks what the layout
     * already shows.
     */
    private void setTextIfNotEmpty(TextView view, String text) {
        if (view != null && !TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_friend_head_info_avatar:
            case R.id.layout_head:
                if (userDetail == null)
                    return;
                // Opening the personal page needs no login; is_anchor equal to 1 is passed as
                // true.
                PersonalInforActivity.start(getActivity(), userDetail.getIs_anchor() == 1, userDetail.getUid());
                break;
            case R.id.tv_friend_head_info_fan:
                if (userDetail == null)
                    return;
                // Viewing a list needs a signed-in user; otherwise the login helper is shown with
                // the audience login text and nothing opens.
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_audience));
                    return;
                }
                Intent fansIntent = new Intent(getActivity(), SubPageActivity.class);
                // SubPageActivity is told which fragment to host through the "CLASSFRAMENT" extra;
                // here the uid goes straight into the intent extras via putExtras, unlike the
                // add-friend branch below.
                fansIntent.putExtra("CLASSFRAMENT", FansListFragment.class);
                Bundle fansBundle = new Bundle();
                fansBundle.putString("uid", userDetail.getUid());
                fansIntent.putExtras(fansBundle);
                startActivity(fansIntent);
                break;
            case R.id.tv_friend_head_info_attention:
                if (userDetail == null)
                    return;
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_audience));
                    return;
                }
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", AttentionManageFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("uid", userDetail.getUid());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case com.zr8169.live.R.id.left_btn:
            case R.id.btn_serch_result_cancel:
                // Back and cancel both close the host activity; this is skipped if the activity is
                // gone or already finishing.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                getActivity().finish();
                break;
            case R.id.btn_serch_result_add_friend:
                if (userDetail == null) {
                    return;
                }
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_audience));
                    return;
                }
                Intent applyIntent = new Intent(getActivity(), SubPageActivity.class);
                applyIntent.putExtra("CLASSFRAMENT", ApplyAddFriendFragment.class);
                Bundle applyBundle = new Bundle();
                applyBundle.putString("targetUid", userDetail.getUid());
                // The uid is nested under the "bundle" extra with key "targetUid", the same shape
                // SearchFriendFragment.onItemClick uses to open this fragment.
                applyIntent.putExtra("bundle", applyBundle);
                startActivity(applyIntent);
                break;
            default:
                break;
        }
    }

    private void bindViews(View view) {
        TextView titleText = view.findViewById(com.rg.ui.R.id.title);
        avatarView = view.findViewById(R.id.iv_friend_head_info_avatar);
        ImageView rightImage = view.findViewById(R.id.iv_friend_head_info_right);
        rightImage.setVisibility(View.VISIBLE);
        nicknameView = view.findViewById(R.id.tv_friend_head_info_nickname);
        prettyIdView = view.findViewById(R.id.tv_friend_head_info_liang);
        fansView = view.findViewById(R.id.tv_friend_head_info_fan);
        followView = view.findViewById(R.id.tv_friend_head_info_attention);
        wealthView = view.findViewById(R.id.iv_friend_head_info_wealth);
        view.findViewById(R.id.layout_head).setOnClickListener(this);
        avatarView.setOnClickListener(this);
        fansView.setOnClickListener(this);
        followView.setOnClickListener(this);
        view.findViewById(com.zr8169.live.R.id.left_btn).setOnClickListener(this);
        view.findViewById(R.id.btn_serch_result_add_friend).setOnClickListener(this);
        view.findViewById(R.id.btn_serch_result_cancel).setOnClickListener(this);
        // The fragment's arguments must be set before its view is created: a missing Bundle throws
        // a NullPointerException here, and a missing key leaves the uid null.
        targetUid = getArguments().getString("targetUid");
        loadUserInfo();
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        // Inflated without a parent; bindViews runs before the view is returned, so the profile
        // request starts together with the view.
        View v = inflater.inflate(R.layout.fragment_search_result, null);
        bindViews(v);
        return v;
    }
}
