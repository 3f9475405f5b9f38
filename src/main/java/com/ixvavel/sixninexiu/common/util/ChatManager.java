/*
 * Gates and sends room chat messages for the current user through a ChatClientManager, and tracks
 * who the user is talking to. Each send path checks in turn the login, the mute flag, the room's
 * send restriction, a minimum interval set by wealth level, length limits and repeated text. It
 * then calls chatSender.sendMessage with code 3 and privateTarget, or with code 4 and chatTarget.
 * lastSendTime and lastMessage are shared by all send paths, so the rate limit and the duplicate
 * check span both targets. It also keeps a short recent-users list and fetches a free count for a
 * registered callback.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FlowerBean;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 聊天管理器
 * 负责与聊天消息发送相关的功能
 */
public class ChatManager {

    /**
     * Supplies the room info (send restriction, room type, artist) and the fragment whose input
     * manager shows the target. sendText refuses to send while this or its room info is null.
     */
    private RoomPanelCallbacks roomContext;
    private Context context;

    /**
     * Both targets start as a uid-0 placeholder named 所有人 (everyone). Send paths compare the
     * nickname with that text and pass -1 instead of the target's os. addRecentUser skips uid 0,
     * so the placeholder never enters the recent list.
     */
    private UserBase privateTarget = new UserBase(0, "所有人");

    private UserBase chatTarget = new UserBase(0, "所有人");

    private ArrayList<UserBase> recentUsers = new ArrayList<>();

    /**
     * Set from outside. sendText and sendColorBarMessage refuse to send while it is true;
     * trySendWhisper does not check it.
     */
    public boolean muted = false;

    /**
     * Starts at 0, so the first send always passes the interval check. It is updated only after
     * sendMessage returns without a JSONException.
     */
    private long lastSendTime; // 上次发言时间
    /**
     * Recomputed by each send path from the sender's wealth level just before it is compared with
     * lastSendTime.
     */
    private long sendIntervalMs;
    /**
     * Shared by every send path, so identical text is refused even when the first copy went to the
     * other target.
     */
    private String lastMessage; //上次发言内容

    private Dialog loadingDialog;
    private ChatClientManager chatSender;
    private FreeCountCallback callback = null;

    /**
     * When isLogin is true, onRoomEnter runs at once, which can start the one-time free-count
     * fetch before any callback is registered.
     */
    public ChatManager(Context context, ChatClientManager chatClientManager, RoomPanelCallbacks callbacks, boolean isLogin) {
        this.chatSender = chatClientManager;
        this.context = context;
        this.roomContext = callbacks;
        if (isLogin) {
            onRoomEnter(NineShowApplication.currentUser, callbacks.getRoomInfo());
        }
    }




    public void sendColorBarMessage(int type, boolean isPrivateChar) {
        UserBase userBase = NineShowApplication.currentUser;
        if (!NineShowApplication.appState.isLoggedIn()) {
            showActivityToast(NineShowApplication.appContext.getResources().getString(R.string.live_login_audience));
            return;
        }
        // Here login is checked before the room restriction, and the mute flag is checked only
        // after the restriction has passed.
        if (!checkSendPermission(roomContext.getRoomInfo().getSendType()))
            return;

        String text = "";
        // The type picks the image height and file number. Types 4, 5 and 7 use 17px with number
        // type+1 (4 gives 5). Types 10 to 15 use 37px with the type itself (12 gives 12). Every
        // other type uses 30px with type+1 (2 gives 3).
        if (type == 4 || type == 5 || type == 7) {
            text = "<img style=\"height:17px;\" src=\"https://img.img.9xiu.com/public/img//color_bar/color_bar_" + ((type + 1)) + ".gif\"/>";
        } else if (type >= 10 && type <= 15) {
            text = "<img style=\"height:37px;\" src=\"https://img.img.9xiu.com/public/img//color_bar/color_bar_" + ((type)) + ".gif\"/>";
        } else {
            text = "<img style=\"height:30px;\" src=\"https://img.img.9xiu.com/public/img//color_bar/color_bar_" + ((type + 1)) + ".gif\"/>";
        }

        // 发送消息
        try {
            if (muted) {
                CommonUtils.showCustomToast("您已被禁言");
                return;
            }
            // The image tag goes out as ordinary message text, so it passes the interval check in
            // sendMessage but no length or duplicate check.
            sendMessage(text, isPrivateChar, userBase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Requests the free list with a signed GET and reports the have count of its first entry. It
     * is only called from onRoomEnter, and only while the app-wide flag was unset.
     */
    private void fetchFreeCount() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        String url = "https://api.9xiu.com/common/getFreeList";
        NSRequestParams requestParams = new NSRequestParams();
        client.getSigned(url, requestParams, new BaseJsonHttpResponseHandler<FlowerBean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FlowerBean response) {
                // parseResponse yields null for malformed JSON. A null bean, a code other than
                // 200, or an empty list or null first entry all end without notifying the
                // callback.
                if(response!=null && response.getCode() == 200){
                    List<FlowerBean.DataBean> dataBeanList = response.getData();
                    if(dataBeanList!=null &&dataBeanList.size() > 0 && dataBeanList.get(0)!=null){
                        int have = dataBeanList.get(0).getHave();
                        notifyFreeCount(have);
                    }
                }
            }

            @Override
            protected FlowerBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                FlowerBean flowerBean = null;
                try {
                    flowerBean = gson.fromJson(rawJsonData, FlowerBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return flowerBean;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FlowerBean errorResponse) {
                // Failures are only printed. freeListLoaded was already set, so the count is not
                // requested again.
                throwable.printStackTrace();
            }
        });
    }


    /**
     * Checks a logged-in user, the mute flag and the room info, then the permission for the chosen
     * path. A false isPrivateChar checks the room's send restriction and sends the editor text to
     * privateTarget through sendWhisperText. A true one checks the private-chat wealth rule and
     * sends to chatTarget through sendChatText.
     */
    public void sendText(boolean isPrivateChar, EditText editText_msg) {

        UserBase mUserBase = NineShowApplication.currentUser;
        if (mUserBase == null) {
            showActivityToast(NineShowApplication.appContext.getResources().getString(R.string.live_login_gift));
            return;
        }

        if (muted) {
            CommonUtils.showCustomToast("您已被禁言");
            return;
        }

        if (roomContext == null || roomContext.getRoomInfo() == null) {
            CommonUtils.showCustomToast("房间状态异常，请重新进房");
            return;
        }


        // 根据当前的类型来发送消息
        if (!isPrivateChar) {
            // 发送面聊消息

            if (!checkSendPermission(roomContext.getRoomInfo().getSendType()))
                return;

            sendWhisperText(editText_msg, mUserBase);
        } else {

            // 发送私聊消息
            if (!checkPrivateChatPermission(mUserBase, context))
                return;
            sendChatText(editText_msg, mUserBase);
        }


    }

    public UserBase getChatTarget() {
        return chatTarget;
    }

    public UserBase getPrivateTarget() {
        return privateTarget;
    }

    public ArrayList<UserBase> getRecentUsers() {
        return recentUsers;
    }


    public void showLoading() {
        // A dialog is created and shown only while the field is null. dismissLoading hides the
        // dialog without clearing the field, so later calls do not show it again.
        if (loadingDialog == null && context != null) {
            loadingDialog = CommonUtils.createLoadingDialog(context, "信息获取中...", false);
            loadingDialog.show();
        }
    }


    public void setChatTarget(UserBase target) {
        // Only the field changes when no room fragment is attached; otherwise the input hint is
        // refreshed to name the new target.
        this.chatTarget = target;
        if(roomContext!=null && roomContext.getFragment()!=null){
            roomContext.getFragment().getInputManager().updateInputHint(target);
        }

    }

    public void setPrivateTarget(UserBase privateTarget) {
        this.privateTarget = privateTarget;
        if(roomContext!=null &&roomContext.getFragment()!=null){
            roomContext.getFragment().getInputManager().updateInputHint(privateTarget);
        }
    }

    private boolean checkPrivateChatPermission(UserBase user, Context context) {
        // 财富等级不够
        if (roomContext.getRoomInfo().getRoomType() != 19 && user.getWealthlevel() < 5 && user.getIs_anchor() != 1) {
            CommonUtils.showCustomToast("五富以下不能私聊");
            return false;
        }
        return true;
    }




    /**
     * Sender used by sendColorBarMessage. true sends code 3 to privateTarget, with os -1 for the
     * everyone placeholder; false sends code 4 to chatTarget with its os.
     */
    private void sendMessage(String text, boolean isPrivateChar, UserBase userBase) {
        final long curTime = System.currentTimeMillis();
        if (userBase.getWealthlevel() < 3) {
            sendIntervalMs = 5000;
        } else {
            sendIntervalMs = 3000;
        }

        // Example: a level-2 user gets a 5000 ms interval. If they last sent at 10000 ms and try
        // again at 14000 ms, only 4000 ms have passed, so the toast is shown and nothing is sent.
        if (curTime - lastSendTime < sendIntervalMs) {
            ToastUtils.showToast(context, "您说话太快了，坐下来喝杯茶吧");
            return;
        }

        // 发送消息
        try {
            if (isPrivateChar) {
                // 判断用户是否选择的是“所有人”
                if ("所有人".equals(privateTarget.getNickname()))
                    chatSender.sendMessage(3, NineShowApplication.currentUser, privateTarget, -1, text);
                else
                    chatSender.sendMessage(3, NineShowApplication.currentUser, privateTarget, privateTarget.getOs() , text);
            } else {
                chatSender.sendMessage(4, NineShowApplication.currentUser, chatTarget, chatTarget.getOs(), text);
            }
            // After a JSONException this line is skipped, so the failed attempt does not throttle
            // the next send.
            lastSendTime = System.currentTimeMillis();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The count is dropped when no callback has been set, so a response that arrives before
     * setCallback is lost.
     */
    private void notifyFreeCount(int count){
        if(callback!=null){
            callback.onFreeCount(count);
        }
    }

    /**
     * 添加最近联系人
     */
    public void addRecentUser(UserBase user) {
        // uid 0 is the everyone placeholder and is never listed.
        if (user.getUid() == 0)
            return;
        // 检查是否存在
        for (int i = 0; i < recentUsers.size(); ++i) {
            UserBase u = recentUsers.get(i);
            if (u.getUid() == user.getUid()) {
                // 已是第一个，无需刷新
                if (i == 0) {
                    return;
                } else {
                    recentUsers.remove(u);
                    break;
                }
            }
        }

        // 列表已满时移除第二个，保留第一个
        if (recentUsers.size() < 6) {
            recentUsers.add(user);
        } else {
            recentUsers.remove(1);
            recentUsers.add(user);
        }
    }

    /**
     * Takes the sending user (sendText passes the current user). Its wealth level sets the
     * interval and its vip id sets the length limit, and the text goes with code 3 to
     * privateTarget.
     */
    public void sendWhisperText(EditText et_msg, UserBase whisperTarget) {
        final long curTime = System.currentTimeMillis();
        // Intervals by wealth level: 0 waits 11000 ms, 1 waits 8500, 2 and 3 (and negatives) wait
        // 5500, and 4 to 10 wait 3200. Above 10 no branch matches, so the interval left by the
        // previous send stays.
        if (whisperTarget.getWealthlevel() == 0) {
            sendIntervalMs = 11000;
        } else if (whisperTarget.getWealthlevel() == 1) {
            sendIntervalMs = 8500;
        } else if (whisperTarget.getWealthlevel() <= 3) {
            sendIntervalMs = 5500;
        } else if (whisperTarget.getWealthlevel() <= 10) {
            sendIntervalMs = 3200;
        }

        if (curTime - lastSendTime < sendIntervalMs) {
            if (whisperTarget.getWealthlevel() < 4)
                ToastUtils.showToast(context, "您说话太快了，升级后发言频率可提高哦。");
            else
                ToastUtils.showToast(context, "您说话太快了，坐下来喝杯茶吧");
            return;
        }

        // Limits apply to the trimmed text. Vip id 800001 allows 50 characters and 800002, 800003
        // or 800004 allow 80. Other users get 15 below wealth level 3 and 50 from level 3.
        String chatText = et_msg.getText().toString().trim();
        if (whisperTarget.getVipId() == 800001) {
            if (chatText.length() > 50) {
                ToastUtils.showToast(context, "聊天最多输入50个字");
                return;
            }
        } else if (whisperTarget.getVipId() == 800004 || whisperTarget.getVipId() == 800003 || whisperTarget.getVipId() == 800002) {
            if (chatText.length() > 80) {
                ToastUtils.showToast(context, "聊天最多输入80个字");
                return;
            }
        } else {
            if (whisperTarget.getWealthlevel() < 3) {
                if (chatText.length() > 15) {
                    ToastUtils.showToast(context, "3富以下最多输入15个字");
                    return;
                }
            } else {
                if (chatText.length() > 50) {
                    ToastUtils.showToast(context, "聊天最多输入50个字");
                    return;
                }
            }
        }


        // Runs before the empty check, against the last text sent through any send path.
        if (chatText.equals(lastMessage)) {
            ToastUtils.showToast(context, "两次不能发送相同内容");
            return;
        }

        if (!TextUtils.isEmpty(chatText)) {
            // 发送消息
            try {
                // 判断用户是否选择的是“所有人”
                if ("所有人".equals(privateTarget.getNickname()))
                    chatSender.sendMessage(3, NineShowApplication.currentUser, privateTarget, -1, chatText);
                else
                    chatSender.sendMessage(3, NineShowApplication.currentUser, privateTarget, privateTarget.getOs(), chatText);
                lastSendTime = System.currentTimeMillis();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Recorded even when sendMessage threw, so retrying the same text is refused, and the
            // editor is cleared in both cases.
            lastMessage = chatText;
            et_msg.setText("");

        } else {
            ToastUtils.showToast(context, "请输入内容");
        }
    }

    /**
     * Returns 0 when either argument is null. For the room's artist the level comes from
     * CommonUtils.getHostLevel on the credit, and is -1 when the credit is empty or parsing
     * throws. Any other user gets their wealth level.
     */
    public static int computeUserLevel(UserBase currentUser, RoomInfo roomInfo) {
        int level = -1;
        if (currentUser == null || roomInfo == null) {
            level = 0;
        } else {
            if (currentUser.getUid() == roomInfo.getArtistuid()) {
                // 根据虚拟财富等级来计算主播的等级
                if (!TextUtils.isEmpty(currentUser.getCredit())) {
                    try {
                        level = CommonUtils.getHostLevel(currentUser.getCredit());
                    } catch (Exception e) {
                        level = -1;
                    }
                }
            } else {
                // 这里currentUser可能是另外一个用户（面聊）
                level = currentUser.getWealthlevel();
            }
        }
        return level;
    }

    /**
     * @return true 发送成功，false，发送失败
     */
    public boolean trySendWhisper(String msgContent, UserBase mUserBase) {
        // Runs the same interval table and checks as sendWhisperText on a raw string, without
        // trimming it or clearing an editor. Returns false on every refusal, and true once
        // non-empty text passes, even if sendMessage then threw a JSONException.
        final long curTime = System.currentTimeMillis();
        if (mUserBase.getWealthlevel() == 0) {
            sendIntervalMs = 11000;
        } else if (mUserBase.getWealthlevel() == 1) {
            sendIntervalMs = 8500;
        } else if (mUserBase.getWealthlevel() <= 3) {
            sendIntervalMs = 5500;
        } else if (mUserBase.getWealthlevel() <= 10) {
            sendIntervalMs = 3200;
        }

        if (curTime - lastSendTime < sendIntervalMs) {
            if (mUserBase.getWealthlevel() < 4)
                ToastUtils.showToast(context, "您说话太快了，升级后发言频率可提高哦。");
            else
                ToastUtils.showToast(context, "您说话太快了，坐下来喝杯茶吧");
            return false;
        }

        String chatText = msgContent;
        if (mUserBase.getVipId() == 800001) {
            if (chatText.length() > 50) {
                ToastUtils.showToast(context, "聊天最多输入50个字");
                return false;
            }
        } else if (mUserBase.getVipId() == 800004 || mUserBase.getVipId() == 800003 || mUserBase.getVipId() == 800002) {
            if (chatText.length() > 80) {
                ToastUtils.showToast(context, "聊天最多输入80个字");
                return false;
            }
        } else {
            if (mUserBase.getWealthlevel() < 3) {
                if (chatText.length() > 15) {
                    ToastUtils.showToast(context, "3富以下最多输入15个字");
                    return false;
                }
            } else {
                if (chatText.length() > 50) {
                    ToastUtils.showToast(context, "聊天最多输入50个字");
                    return false;
                }
            }
        }


        if (chatText.equals(lastMessage)) {
            ToastUtils.showToast(context, "两次不能发送相同内容");
            return false;
        }

        if (!TextUtils.isEmpty(chatText)) {
            // 发送消息
            try {
                // 判断用户是否选择的是“所有人”
                if ("所有人".equals(privateTarget.getNickname()))
                    chatSender.sendMessage(3, NineShowApplication.currentUser, privateTarget, -1, chatText);
                else
                    chatSender.sendMessage(3, NineShowApplication.currentUser, privateTarget, privateTarget.getOs(), chatText);
                lastSendTime = System.currentTimeMillis();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            lastMessage = chatText;
            return true;
        } else {
            ToastUtils.showToast(context, "请输入内容");
        }

        return false;
    }

    private void showActivityToast(String msg) {
        // context must be an Activity here, or the cast throws ClassCastException.
        CommonUtils.showLoginRequiredToast((Activity)context, msg);
    }

    public void onRoomEnter(UserBase currentUser, RoomInfo roomInfo) {
        if (currentUser == null)
            return;
        if(roomInfo == null)
            return;

        // The flag lives on the application state and is set before the request. So the free count
        // is fetched at most once while that state lasts, across ChatManager instances and even
        // after a failed request.
        if (!NineShowApplication.appState.freeListLoaded) {
            NineShowApplication.appState.freeListLoaded = true;
            // 更新免费数量
            fetchFreeCount();
        }
    }



    public void setCallback(FreeCountCallback callback) {
        this.callback = callback;
    }

    public interface FreeCountCallback {
        void onFreeCount(int count);
    }

    public void release(){

    }

    public void selectChatTarget(UserBase userBase){
        // Appends directly, without the uid-0 skip, duplicate check or six-entry cap of
        // addRecentUser, and sets chatTarget without refreshing the input hint.
        recentUsers.add(userBase);
        // The new target copies only the uid and nickname of the given user.
        this.chatTarget = new UserBase(userBase.getUid(), userBase.getNickname());
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    public void sendChatText(EditText editText_msg, UserBase mUserBase) {
        final long curTime = System.currentTimeMillis();
        // The interval is 5000 ms below wealth level 3 and 3000 ms otherwise, counted from
        // lastSendTime.
        if (mUserBase.getWealthlevel() < 3) {
            sendIntervalMs = 5000;
        } else {
            sendIntervalMs = 3000;
        }
        if (curTime - lastSendTime < sendIntervalMs) {
            ToastUtils.showToast(context, "您说话太快了，坐下来喝杯茶吧");
            return;
        }

        String chatText = editText_msg.getText().toString().trim();
        // Every user gets the same 50-character limit on this path, unlike the vip and wealth
        // table of the whisper path.
        if (chatText.length() > 50) {
            ToastUtils.showToast(context, "聊天最多输入50个字");
            return;
        }

        if (chatText.equals(lastMessage)) {
            ToastUtils.showToast(context, "两次不能发送相同内容");
            return;
        }

        if (!TextUtils.isEmpty(chatText)) {
            // 发送消息
            try {
                chatSender.sendMessage(4, NineShowApplication.currentUser, chatTarget, chatTarget.getOs(), chatText);
                lastSendTime = System.currentTimeMillis();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            lastMessage = chatText;
            editText_msg.setText("");

        } else {
            ToastUtils.showToast(context, "请输入内容");
        }
    }


    /**
     * 检查发言权限
     *
     * @param sendType 房间发言限制类型
     */
    private boolean checkSendPermission(int sendType) {
        UserBase user = NineShowApplication.currentUser;
        // With no current user there is no permission and no toast.
        if (user != null) {

            // sendType -1 needs manager level 3 or more, 0 lets anyone speak, 1 needs wealth level
            // 1 and 2 needs manager level 2 or more. Any other value is a minimum wealth level, so
            // 6 refuses a level-5 user.
            switch (sendType) {
                case -1:
                    // 最高级别：房管
                    if (user.getManagerLevel() > 2) {
                        return true;
                    } else {
                        ToastUtils.showToast(context, "当前房间仅允许房间管理员发言");
                        return false;
                    }
                case 0:
                    // 无限制
                    return true;
                case 1:
                    if (user.getWealthlevel() >= 1) {
                        return true;
                    } else {
                        ToastUtils.showToast(context, context.getResources().getString(R.string.tips_chat_limit, "" + sendType));
                        return false;
                    }
                case 2:
                    if (user.getManagerLevel() >= 2) {
                        return true;
                    } else {
                        ToastUtils.showToast(context, "当前房间仅允许房间管理员发言");
                        return false;
                    }
                default:
                    // 普通
                    if (user.getWealthlevel() >= sendType) {
                        return true;
                    } else {
                        ToastUtils.showToast(context, context.getResources().getString(R.string.tips_chat_limit, "" + sendType));
                        return false;
                    }
            }
        }
        return false;
    }


    // a user kicked from or blocked in the room leaves the recent chat users (matched by uid)
    public void removeUser(UserBase user) {
        // Removes only the first entry with a matching uid and leaves the targets unchanged.
        for (int i = 0; i < recentUsers.size(); ++i) {
            if (recentUsers.get(i).getUid() == user.getUid()) {
                recentUsers.remove(i);
                return;
            }
        }
    }

    public void blockUser(UserBase user) {
        // Blocking here only drops the user from the recent list.
        removeUser(user);
    }

    // the user picked in the room's user card becomes the public (or private) chat target
    public void addPublicChatUser(UserBase user) {
        // Also lists or moves the user in the recent list; a uid-0 user becomes the target without
        // being listed.
        addRecentUser(user);
        setChatTarget(user);
    }

    public void addPrivateChatUser(UserBase user) {
        addRecentUser(user);
        setPrivateTarget(user);
    }
}
