/*
 * Opens a chat screen for the ChatInfo passed in the intent extras. Some fixed chat ids are
 * redirected: this activity launches SubPageActivity with a fragment class in the "CLASSFRAMENT"
 * extra and finishes. Every other id hosts FriendChatFragment, with the intent's extras as its
 * arguments. Permission results are forwarded to EasyPermissions, and a permanent denial shows a
 * settings dialog. Pressing back marks unread single-chat messages as read.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.ConfigStore;
import com.ixvavel.sixninexiu.common.chat.ChatConstants;
import com.ixvavel.sixninexiu.fragment.ActivitiesFragment;
import com.ixvavel.sixninexiu.fragment.friend.NewFriendFragment;
import com.ixvavel.sixninexiu.fragment.friend2.FriendChatFragment;
import com.ixvavel.sixninexiu.fragment.friend2.InteractionNoticeFragment;
import com.ixvavel.sixninexiu.im.IMAppContext;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.List;

import lib.statusbar.util.StatusBarUtil2;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ConversationActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Holds the intent's own extras, passed whole to FriendChatFragment, so every key the caller
     * set reaches the fragment.
     */
    private Bundle bundle;
    private ChatInfo mChatInfo;

    @Override
    protected void setContentView() {
        setContentView(R.layout.tencent_conversation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bundle = getIntent().getExtras();
        mChatInfo = (ChatInfo) bundle.getSerializable(ChatConstants.ChatExtraKeys.getChatInfoKey());
        // When the extra is absent the flag defaults to true. It is written back into the bundle
        // so the fragment always finds an explicit value.
        boolean isGroup = getIntent().getBooleanExtra(ChatConstants.ChatExtraKeys.getConversationFlagKey(), true);
        bundle.putBoolean(ChatConstants.ChatExtraKeys.getConversationFlagKey(), isGroup);

        StatusBarUtil2.setColor(this, getResources().getColor(R.color.chat_background_color));
        String chatId = mChatInfo.getId();
        // Registers this activity on the IMAppContext stack, which popAllActivity clears in
        // enterActivity.
        IMAppContext.getInstance().pushActivity(this);

        // Tracing the routing: id "200000" passes this check and opens the friend-request page,
        // and "300000" opens the activities page. "500000" passes this check but fails both inner
        // tests, so it reaches the check below. "100000" skips the inner tests and falls through
        // to the chat fragment.
        if (!TextUtils.equals("100000", chatId)) {


            if (TextUtils.equals("200000", chatId)) {
                setTitle("好友请求");
                Intent intent = new Intent(ConversationActivity.this, SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", NewFriendFragment.class);
                // This local bundle shadows the field and carries only the ChatInfo, not the other
                // intent extras.
                Bundle bundle = new Bundle();
                bundle.putSerializable(ChatConstants.ChatExtraKeys.getChatInfoKey(), mChatInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                return;
            } else if (TextUtils.equals("300000", chatId)) {
                // Sets the static mode field before SubPageActivity creates the fragment.
                ActivitiesFragment.mode = 1;
                Intent intent = new Intent(ConversationActivity.this, SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", ActivitiesFragment.class);
                startActivity(intent);
                finish();
                return;
            }
        }

        if (TextUtils.equals("500000", chatId)) {
            Intent intent = new Intent(ConversationActivity.this, SubPageActivity.class);
            intent.putExtra("CLASSFRAMENT", InteractionNoticeFragment.class);
            startActivity(intent);
            finish();
            return;
        }

        // Only ids not redirected above reach this call.
        enterFragment();
    }

    /**
     * Sends the user to login when not logged in, or when the cached value under the user's uid
     * equals "default". The second case also pops every activity on the IM stack. There is no
     * return after the first finish, so both checks can run in one call.
     */
    private void enterActivity() {
        if (!NineShowApplication.appState.isLoggedIn()) {//用户未登录
            startActivity(new Intent(ConversationActivity.this, LoginActivity.class));
            finish();
        }

        //该用户的缓存值仍为默认值
        if (ConfigStore.getInstance().getString(NineShowApplication.currentUser.getUid() + "").equals("default")) {
            startActivity(new Intent(ConversationActivity.this, LoginActivity.class));
            IMAppContext.getInstance().popAllActivity();
            finish();
        }

    }

    private void enterFragment() {
        Fragment fragment = new FriendChatFragment();
        fragment.setArguments(bundle);
        //加载聊天页面
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Replace removes any fragment already in tencent_content, so the chat fragment is the
        // only one in that container.
        fragmentTransaction.replace(R.id.tencent_content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        //用户否定了请求。如果拒绝时选择了“再也不提醒”的选项，则需要引导用户到应用设置页面去手动打开权限
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限申请")
                    .setRationale(R.string.tips_guid_camera_camera_permisson)
                    .build()
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //在响应onRequestPermissionsResult方法的那个Activity里把回调参数加入下述方法中
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing when the read mark is sent. The
        // callbacks are empty, so a failure to mark messages as read is ignored.
        super.onBackPressed();
        if (mChatInfo != null && TIMManager.getInstance().getConversation(
                TIMConversationType.C2C,    //会话类型：单聊
                mChatInfo.getId()).getUnreadMessageNum() > 0) {
            TIMManager.getInstance().getConversation(
                            TIMConversationType.C2C,    //会话类型：单聊
                            mChatInfo.getId()).setReadMessage(
                            null,
                            new TIMCallBack() {
                                @Override
                                public void onError(int code, String desc) {
                                }

                                @Override
                                public void onSuccess() {
                                }
                            });
        }
    }
}
