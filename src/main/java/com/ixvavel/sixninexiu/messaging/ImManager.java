/*
 * Wraps the TIM SDK and TUIKit to set up the app's instant messaging, log the current user in and
 * react to incoming IM traffic. initTuiKit configures and starts the kit; login then signs in,
 * retries a few times on failure and, on success, enables offline push, uploads the push token,
 * copies the user's avatar and nickname into the IM profile and installs the event and message
 * listeners. Incoming messages are routed by conversation peer: some fixed peers set local remind
 * flags and broadcast a refresh, and others raise a system notification. A forced offline event
 * calls the server logout endpoint, and login outcomes and errors are posted to a server report
 * endpoint. The class is a lazily created singleton, and registerImListeners is only reached from
 * login's success callback.
 */
package com.ixvavel.sixninexiu.messaging;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.AppState;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.im.NewsRemindManager;
import com.ixvavel.sixninexiu.push.PushMessageHandler;
import com.ixvavel.sixninexiu.push.PushTokenManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.tim.uikit.NoticeEvent;
import com.tencent.qcloud.tim.uikit.PushContants;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1.登录成功刷新个人信息
 * 2.登录成功registerImListeners
 *
 */
public class ImManager {

    private static String logTag = "a";

    /**
     * Holds the singleton, set on the first call to getInstance.
     */
    private static ImManager instance;
    /**
     * Used by initTuiKit both for the SDK config and for TUIKit.init, so both see the same app id;
     * it is public so other code can read it.
     */
    public static final int sdkAppId = 1400313044;
    private static final int backupSdkAppId = 1400378980;
    private static final int maxLoginRetry = 6;

    /**
     * Starts at 1 and grows by one after each retry started in login's onError; retries stop once
     * it passes 3. Trace: failure at 1 retries and sets 2, at 2 retries and sets 3, at 3 retries
     * and sets 4, at 4 stops. That gives three retries, and nothing in this class resets it.
     */
    int loginRetryCount = 1;

    private ImManager() {
    }

    /**
     * Adds a TUIKit event listener for account events and a TIM message listener that sorts each
     * new message by its conversation peer.
     */
    private void registerImListeners() {

        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onForceOffline() {
                ToastUtil.toastLongMessage("您的帐号已在其它设备登录");
                logoutServer();
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                //userSig过期
                AppState.loadUserConfig(String.valueOf(NineShowApplication.currentUser.getUid()));
            }

            @Override
            public void onDisconnected(int code, String desc) {

            }
        });




        // Returns false on every path; what each message triggers depends on its conversation
        // peer.
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> msgs) {
                // A null or empty batch skips the loop entirely.
                if (msgs != null && msgs.size() > 0) {
                    for (int i = 0; i < msgs.size(); i++) {
                        Log.d(logTag, "onNewMessages: peer = " + msgs.get(i).getConversation().getPeer());

                        if (TextUtils.equals(msgs.get(i).getConversation().getPeer(), "100000")) {

                            // 系统通知
                            TIMConversation timConversation = msgs.get(i).getConversation();
                            ConversationInfo conversationInfo = ConversationManagerKit.getInstance().TIMConversation2ConversationInfo(timConversation);
                            if (conversationInfo != null) {
                                // Inspects the last message of the converted conversation, not the
                                // batch item itself, and only its first element.
                                TIMMessage timMessage = conversationInfo.getLastMessage().getTIMMessage();
                                if (timMessage.getElement(0).getType() == TIMElemType.Custom) {
                                    String strDesc = ((TIMCustomElem) timMessage.getElement(0)).getDesc();
                                    // The contains check filters out descriptions that cannot
                                    // carry a message type before JSON parsing; any parse or
                                    // lookup failure is printed and the remind step is skipped.
                                    if (!TextUtils.isEmpty(strDesc) && strDesc.contains("msgType")) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(strDesc);
                                            // For type HRM, extra.expire picks the remind key; for
                                            // example "car" gives "mine_prop_car". An unknown or
                                            // missing expire leaves the key empty, so nothing is
                                            // written or broadcast.
                                            if (TextUtils.equals(jsonObject.getString("msgType"), "HRM")) {
                                                JSONObject obj = jsonObject.getJSONObject("extra");
                                                if (obj != null) {
                                                    String expire = obj.optString("expire");
                                                    String remindKey = "";
                                                    if (TextUtils.equals(expire, "guard")) remindKey = "mine_guard_overdue";
                                                    else if (TextUtils.equals(expire, "car")) remindKey = "mine_prop_car";
                                                    else if (TextUtils.equals(expire, "gift")) remindKey = "mine_prop_gift";
                                                    else if (TextUtils.equals(expire, "vip")) remindKey = "mine_prop_privilege";
                                                    else if (TextUtils.equals(expire, "love")) remindKey = "mine_anchor";
                                                    if (!TextUtils.isEmpty(remindKey)) {
                                                        // Records the flag with the same arguments used by
                                                        // every remind write in this listener, and the
                                                        // broadcast tells the mine screen to refresh its
                                                        // reminders.
                                                        NewsRemindManager.getInstans().insertOrReplace(remindKey, 1, 0, 0);
                                                        BroadcastManager.getInstance().sendBroadcast("action_mine_refersh_remind", BroadcastDispatcher.DEFAULT_TYPE, null);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            // Marks the conversation read whether or not a remind was recorded;
                            // both callbacks ignore the result.
                            TIMManager.getInstance().getConversation(TIMConversationType.C2C, "100000").setReadMessage(null, new TIMCallBack() {

                                @Override
                                public void onError(int code, String desc) {

                                }

                                @Override
                                public void onSuccess() {

                                }
                            });
                            // Moves on to the next message, skipping the notification path and the
                            // trailing custom element read below.
                            continue;

                        }  else if (TextUtils.equals(msgs.get(i).getConversation().getPeer(), "500000")){
                            // 互动消息通知 (点赞、评论、关注）
                            TIMConversation timConversation = msgs.get(i).getConversation();
                            ConversationInfo conversationInfo = ConversationManagerKit.getInstance().TIMConversation2ConversationInfo(timConversation);
                            if (conversationInfo != null) {
                                TIMMessage timMessage = conversationInfo.getLastMessage().getTIMMessage();
                                if (timMessage.getElement(0).getType() == TIMElemType.Custom) {
                                    String strDesc = ((TIMCustomElem) timMessage.getElement(0)).getDesc();
                                    if (!TextUtils.isEmpty(strDesc) && strDesc.contains("msgType")) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(strDesc);
                                            // For type IRM, action_type 1 selects the comment key
                                            // and 2 the like key. Any other value, including 0
                                            // when the field is missing, keeps the attention key
                                            // and also sets "mine_fans". For example, 0 writes
                                            // both "mine_fans" and
                                            // "interaction_attention_message".
                                            if (TextUtils.equals(jsonObject.getString("msgType"), "IRM")) {
                                                JSONObject object = jsonObject.getJSONObject("extra");
                                                int action_type = object.optInt("action_type");
                                                String mRemindKey ="interaction_attention_message";
                                                if (action_type == 1)      //评论
                                                    mRemindKey = "interaction_comment_message";
                                                else if(action_type == 2)  //点赞
                                                    mRemindKey = "interaction_like_message";
                                                else    // 关注
                                                    NewsRemindManager.getInstans().insertOrReplace("mine_fans", 1, 0, 0);
                                                NewsRemindManager.getInstans().insertOrReplace( mRemindKey, 1, 0, 0);
                                                BroadcastManager.getInstance().sendBroadcast("action_mine_refersh_remind", BroadcastDispatcher.DEFAULT_TYPE, null);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                                // Posted whenever the conversation converted, even when the
                                // message was not IRM. It carries type 5, the title, the last
                                // message text and its time; msgTime is multiplied by 1000 to
                                // build a millisecond Date for formatting.
                                EventBus.getDefault().post(new NoticeEvent(5, conversationInfo.getTitle(), conversationInfo.getLastMessage().getExtra().toString(),
                                        DateTimeUtil.getTimeFormatText(new Date(conversationInfo.getLastMessage().getMsgTime() * 1000L)), conversationInfo.getLastMessage().getMsgTime(), false));
                            }

                            // Marks the conversation read; there is no continue here, so control
                            // falls through to the custom element read below.
                            TIMManager.getInstance().getConversation(TIMConversationType.C2C, "500000").setReadMessage(null, new TIMCallBack() {

                                @Override
                                public void onError(int code, String desc) {

                                }

                                @Override
                                public void onSuccess() {

                                }
                            });
                        } else if(TextUtils.equals(msgs.get(i).getConversation().getPeer(), "300000")) {
                            // 排除掉作用账号的
                            continue;
                        } else {

                            // Every other peer yields a system notification built from the
                            // conversation's last message.
                            TIMConversation timConversation = msgs.get(i).getConversation();
                            ConversationInfo conversationInfo = ConversationManagerKit.getInstance().TIMConversation2ConversationInfo(timConversation);
                            if (conversationInfo != null) {
                                String id = conversationInfo.getId();
                                String title = conversationInfo.getTitle();

                                // Conversation id 200000 also sets the new friend remind flag and
                                // forces the title used as a fallback.
                                if (TextUtils.equals(id, "200000")) {
                                    NewsRemindManager.getInstans().insertOrReplace("new_friend_message", 1, 0, 0);
                                    BroadcastManager.getInstance().sendBroadcast("action_mine_refersh_remind", BroadcastDispatcher.DEFAULT_TYPE, null);
                                    title = "好友请求";
                                }
                                // The notification body is the text form of the last message's
                                // extra.
                                String message = conversationInfo.getLastMessage().getExtra().toString();
                                Log.d(logTag, "onNewMessages: message = " + message);
                                int count = conversationInfo.getLastMessage().getTIMMessage().getElementCount();
                                // Picks which element to read the nickname from: the last one;
                                // for example, 3 elements give index 2 and 1 element gives index 0.
                                int index = count > 0 ? count - 1 : count;
                                // Reads the element chosen by the index above, so multi-element
                                // messages take the nickname from their final element.
                                TIMElem elem = conversationInfo.getLastMessage().getTIMMessage().getElement(index);
                                String nickname;
                                // Own messages look up "nickName" and others look up
                                // "selfNickName", through the keyword passed to extractNickname.
                                if (conversationInfo.getLastMessage().isSelf()) {
                                    nickname = extractNickname(elem, "isAnchor");
                                } else {
                                    nickname = extractNickname(elem, "isSelfAnchor");
                                }

                                // An empty nickname or the id 200000 conversation makes the
                                // notification title fall back to the conversation title.
                                if ((TextUtils.isEmpty(nickname) || TextUtils.equals(id, "200000"))) {
                                    //没有昵称时，push的标题就显示ConversationInfo的title
                                    nickname = title;
                                }

                                PushMessageHandler.getInstance().showNotification(NineShowApplication.appContext,
                                        null,id,nickname,message);
                                // Returning here ends the whole batch after the first
                                // notification, so later messages in the same list are not
                                // processed.
                                return false;
                            }
                        }

                        // Reached for the 500000 peer or when conversion failed. It reads the
                        // first element of the first message in the batch and stores its
                        // action_type in the shared PushContants field. A missing extra throws,
                        // and the empty catch leaves the old value in place.
                        TIMElem elem = msgs.get(0).getElement(0);

                        if (elem.getType() == TIMElemType.Custom) {
                            try {
                                String strDesc = ((TIMCustomElem) elem).getDesc();
                                JSONObject jsonObject = new JSONObject(strDesc);
                                JSONObject extra = jsonObject.optJSONObject("extra");
                                PushContants.INTERACTIVE_ACTION_TYPE  = extra.optInt("action_type");
                            } catch (Exception e) {

                            }

                        }
                    }

                }
                return false;
            }
        });
    }


    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    /**
     * Does nothing without a current user; otherwise it sends a signed GET to the logout endpoint.
     */
    private void logoutServer() {
        if (NineShowApplication.currentUser == null)
            return;

        NSRequestParams params = new NSRequestParams();
        NSAsyncHttpClient.getInstance().getSigned("https://api.host.example/auth/loginout", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A null body and transport failures are ignored, so the local session stays as it
                // was.
                if (responseString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        String status = jsonObject.optString("code");
                        // optString returns a string form for numeric codes too, so both "200" and
                        // 200 clear the session; any other code shows the server's message.
                        if (status.equals("200")) {
                            CommonUtils.clearUserSession();
                        } else {
                            CommonUtils.showCustomToast(jsonObject.optString("message"));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        // Unparseable JSON shows a failure toast and leaves the session intact.
                        CommonUtils.showCustomToast("注销失败");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Pushes the current user's 120 size avatar and nickname into the IM profile; without a
     * current user nothing is sent.
     */
    public static void  syncSelfProfile() {
        UserBase userBase = NineShowApplication.currentUser;
        if (userBase != null) {
            modifySelfProfile2(userBase.getAvatarUrl120(),NineShowApplication.currentUser.getNickname());
        }
    }

    //用户配置
    public void initUserConfig(){
        //用户配置设定
        TIMUserConfig userConfig = new TIMUserConfig()
                //设置用户状态变更事件监听器
                .setUserStatusListener(new TIMUserStatusListener() {
                    // These user status, connection and refresh callbacks are empty; forced
                    // offline and expired signature are handled by the TUIKit listener in
                    // registerImListeners.
                    @Override
                    public void onForceOffline() {

                    }

                    @Override
                    public void onUserSigExpired() {
                        //用户签名过期
                    }
                })
                //设置连接状态事件监听器
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {

                    }

                    @Override
                    public void onDisconnected(int code, String desc) {

                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                    }
                })
                .setRefreshListener(new TIMRefreshListener() {
                    @Override
                    public void onRefresh() {
                    }

                    @Override
                    public void onRefreshConversation(List<TIMConversation> conversations) {
                        //刷新会话的回调
                    }
                });

        //开启消息已读回执
        userConfig.enableReadReceipt(true);
        //关闭自动上报配置
        userConfig.disableAutoReport(true);
        //将用户配置与通讯管理器进行绑定
        TIMManager.getInstance().setUserConfig(userConfig);
    }


    //tuikit注销
    public void logout2() {

        // Logs out of the IM SDK; only success clears the conversation data through
        // destroyNsConversation, while an error just logs.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(logTag, "logout4TuiKit onError: " );
            }

            @Override
            public void onSuccess() {
                Log.e(logTag, "logout4TuiKit onSuccess: " );

                ConversationManagerKit.getInstance().destroyNsConversation();
            }
        });

    }

    //设置自己的资料
    public static void modifySelfProfile2(String avatar_url,String username){
        // The avatar is added only when non-empty, so a blank URL does not overwrite the stored
        // image. The nickname is always added, even if null, and the location and allow type are
        // fixed values.
        HashMap<String, Object> profileMap = new HashMap<>();
        if (!TextUtils.isEmpty(avatar_url))
            profileMap.put("Tag_Profile_IM_Image", avatar_url);

        profileMap.put("Tag_Profile_IM_Nick", username);

        profileMap.put("Tag_Profile_IM_Location", "sz");
        profileMap.put("Tag_Profile_IM_AllowType", "AllowType_Type_AllowAny");
        // 设置自己的资料
        TIMFriendshipManager.getInstance().modifySelfProfile(profileMap, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code列表请参见错误码表
                Logger.logError("SDKLOGINFAILED","Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess() {

                Logger.logError("SDKLOGINFAILED","成功");
            }
        });

    }


    //接下来初始化tuikit
    public void initTuiKit(){
        // tuikit配置
        TUIKitConfigs configs = TUIKit.getConfigs();
        // The SDK config, custom face config and general config are all set on the shared TUIKit
        // configs before init reads them.
        configs.setSdkConfig(new TIMSdkConfig(sdkAppId));
        configs.setCustomFaceConfig(new CustomFaceConfig());
        configs.setGeneralConfig(new GeneralConfig());

        // Must run before login, since TUIKit.login relies on the kit being initialised with this
        // app id.
        TUIKit.init(NineShowApplication.application, sdkAppId, configs);
    }


    //IM登录

    public void login(final String userId, final String userSign) {

        // The callback drives everything after sign-in: retries on error and setup of push,
        // profile and listeners on success.
        TUIKit.login(userId, userSign, new IUIKitCallBack() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.logDebug("sdvsvsdvds","登录失败, errCode = " + errCode + ", errInfo = " + errMsg);
                // Each failure is reported to the server with the uid, error code and description
                // before any retry.
                reportMsgError("uid="+userId+"    code="+errCode+"    desc="+errMsg);

                // Retries only when both the user id and signature are non-empty, with the same
                // credentials.
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userSign)) {
                    if (loginRetryCount <= 3) {
                        login(userId, userSign);
                        loginRetryCount++;
                    }
                }
            }

            @Override
            public void onSuccess(Object data) {
                Logger.logDebug("sdvsvsdvds","成功");
                //实例化离线推送的配置类
                TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
                //开启离线推送
                settings.setEnabled(true);

                // The reminder sound is addressed as a raw resource inside the app's own package.
                Uri soundUri = Uri.parse("android.resource://" + NineShowApplication.appContext.getPackageName() + "/" + R.raw.notification_sound);
                // Offline C2C messages use the app's bundled notification sound, addressed by the
                // package name and raw resource id.
                settings.setC2cMsgRemindSound(soundUri);

                TIMManager.getInstance().setOfflinePushSettings(settings);

                // Sends the device push token to the server once the IM session exists.
                PushTokenManager.getInstance().uploadToken();
                if (data != null) {
                    Logger.logError("onSuccess = " + data.toString());
                }

                // Success goes through the same report endpoint used for errors, with a fixed
                // text.
                ImManager.getInstance().reportMsgError("IM登陆成功");

                // After the game list refresh broadcast, the profile is synced and the listeners
                // are installed, both of which need the signed-in session.
                BroadcastManager.getInstance().sendBroadcast("action_task_refresh_gamelist", BroadcastDispatcher.DEFAULT_TYPE, null);
                syncSelfProfile();
                registerImListeners();
                if (data != null) {
                    Logger.logError("onSuccess = " + data.toString());
                }
            }
        });
    }


    //从自定义消息中取昵称
    private String extractNickname(TIMElem element, String keyword){
        // Returns null for a null element, a non-custom element, data without the "isAnchor" text,
        // invalid JSON or an empty value.
        if (element == null) {
            return null;
        }
        String nickname = null;
        if (element instanceof TIMCustomElem) {
            TIMCustomElem customElem = (TIMCustomElem) element;
            if (customElem == null) {
                return null;
            }
            // The custom payload bytes are decoded with the platform default charset, which is
            // UTF-8 on Android.
            String data = new String(customElem.getData());
            if (data.contains("isAnchor")) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    // The keyword "isAnchor" reads "nickName" and any other keyword reads
                    // "selfNickName". For example, data {"isAnchor":1,"nickName":"A"} with keyword
                    // "isAnchor" returns "A".
                    if(TextUtils.equals("isAnchor", keyword)){
                        nickname = jsonObject.optString("nickName");
                        if (!TextUtils.isEmpty(nickname)) {
                            return nickname;
                        }
                    }else {
                        nickname = jsonObject.optString("selfNickName");
                        if (!TextUtils.isEmpty(nickname)) {
                            return nickname;

                        }
                    }

                } catch (JSONException e) {
                }
            }
        }
        return null;
    }

    /**
     * Posts the text as the msgError parameter in a signed request; both response callbacks are
     * empty, so the caller never learns the outcome.
     */
    public static void reportMsgError(String  msgError) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("msgError", msgError);
        client.postSigned("https://api.host.example/tcmsg/tim/takeMsgError", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }
}
