/*
 * Shows a one-to-one IM chat screen, either as a full page or as a private chat inside a live
 * room, depending on the "type" argument. createRootView binds the views in initView and then
 * calls initArguments, which reads the ChatInfo and flags, sets up the ChatLayout, wires the click
 * handlers, marks the conversation read and calls loadUserInfo. loadUserInfo fetches the peer's
 * profile from the server and fills in the title, the anchor and friend tags and the chat-manager
 * fields. The userDetails it stores is shared with the avatar click handler and the add-friend
 * dialog. Broadcasts about deleted friends, refreshed friend lists or cleared records close the
 * host activity, while an add-friend broadcast shows a dialog once.
 */
package com.ixvavel.sixninexiu.fragment.friend2;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FriendChatDetails;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.KeyboardHeightWatcher;
import com.ixvavel.sixninexiu.common.chat.ChatConfigurator;
import com.ixvavel.sixninexiu.common.chat.ChatConstants;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.TeensModeManager;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyDialog;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.zr8169.live.R;

import java.util.ArrayList;
import java.util.List;

public class FriendChatFragment extends BaseFragment {

    /**
     * Request code checked in onRequestPermissionsResult; any other code is passed on to the
     * superclass.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 0x100;
    private View rootView;
    private ChatLayout chatLayout;
    private TextView titleText;
    private ChatInfo chatInfo;
    /**
     * Stranger-chat flag from the arguments, passed unchanged to the chat manager in loadUserInfo.
     */
    private int strangerChatFlag;
    private ImageView friendTagView;
    private ImageView friendTagTopView;
    private ImageView anchorTagView;
    private ImageView anchorTagTopView;
    private ImageView friendIconView;
    /**
     * Gates the add-friend dialog in onReceive; it starts false when the hide-friend-tip argument
     * is set and becomes false once the dialog has been shown.
     */
    private boolean addFriendPromptEnabled = true;
    /**
     * Peer profile from the last successful getUserAllInfo response; null until then, so the
     * avatar click and the dialog both check it before use.
     */
    private FriendChatDetails.DataBean userDetails;
    /**
     * Read from the "type" argument; it decides which title bar is visible and whether the
     * keyboard watcher is created.
     */
    private int chatType;
    /**
     * Created only when chatType is 1, so onDestroy detaches it only in that case.
     */
    private KeyboardHeightWatcher keyboardHelper;
    private View keyView;
    private RippleImageButton leftIconButton;
    private View titleLayout;
    private View topView;
    private View settingTitleLayout;
    private TextView titleTopText;
    /**
     * Chat name from ChatInfo, used as the title whenever the profile request fails or returns a
     * non-200 code.
     */
    private String chatName;
    private RippleImageButton leftButton;

    /**
     * Must run after initView, because it changes the visibility of views that initView looks up.
     * Without arguments, or without a ChatInfo, it returns before setting up the chat.
     */
    private void initArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            chatInfo = (ChatInfo) arguments.getSerializable(ChatConstants.ChatExtraKeys.getChatInfoKey());
            strangerChatFlag = arguments.getInt(ChatConstants.ChatExtraKeys.getStrangerChatKey());
            chatType = arguments.getInt("type");
            if (chatType == 1) {
                // 直播间私聊
                settingTitleLayout.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
                topView.setVisibility(View.VISIBLE);
            } else {
                settingTitleLayout.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                topView.setVisibility(View.GONE);
            }
            //隐藏添加好友提示标识
            boolean isHideFriendTip = arguments.getBoolean(ChatConstants.ChatExtraKeys.getHideFriendTipKey());
            // Kept in a field so loadUserInfo can restore this title when the profile request does
            // not succeed.
            chatName = chatInfo.getChatName();
            if (isHideFriendTip) {
                addFriendPromptEnabled = false;
            } else {
                addFriendPromptEnabled = true;
            }
            titleText.setText(chatName);
        }
        // Everything below needs chatInfo.getId(), so the chat is not set up without a ChatInfo.
        if (chatInfo == null) {
            return;
        }
        // 初始化聊天界面
        chatLayout.initDefault();
        // The layout's own title bar is hidden because this fragment shows its own title views,
        // titleLayout and settingTitleLayout.
        chatLayout.getTitleBar().setVisibility(View.GONE);
        // 传入chatInfo
        chatLayout.setChatInfo(chatInfo);
        //给输入框设置财富等级
        if (NineShowApplication.currentUser != null) {
            chatLayout.getInputLayout().sendPhoto(NineShowApplication.currentUser.getWealthlevel());
        }
        //消息长按点击事件
        chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                chatLayout.getMessageLayout().showItemPopMenu(getActivity(), position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo, int selfUser) {
                if (null != messageInfo) {
                    if (TeensModeManager.INSTANCE.isTeensModeEnabled()) {
                        ToastUtils.showAppToast("青少年模式暂不支持此功能哦~");
                        return;
                    }
                    // When selfUser is 1, the profile opened is the peer's from userDetails, and
                    // nothing happens until that has loaded; any other value opens the current
                    // user's profile.
                    if (selfUser == 1) {
                        if (userDetails != null) {
                            PersonalInforActivity.start(getActivity(), userDetails.getIs_anchor() == 1, userDetails.getUid());
                        }
                    } else {
                        PersonalInforActivity.start(getActivity(), NineShowApplication.currentUser.getIs_anchor() == 1, NineShowApplication.currentUser.getUid());
                    }

                }
            }
        });
        chatLayout.getMessageLayout().setOnItemClickSendListener(new MessageLayout.OnItemClickSendListener() {
            @Override
            public void onMessageClick(View view, int position, MessageInfo msg) {
                chatLayout.getMessageLayout().sendMessage(position - 1, msg, view);
            }
        });
        // Opens ChatSettingsFragment inside SubPageActivity for the peer whose uid is in chatInfo.
        friendIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", ChatSettingsFragment.class);
                intent.putExtra("uid", chatInfo.getId());
                getActivity().startActivity(intent);
            }
        });
        // Used for the live-room variant: instead of finishing the activity, it broadcasts
        // "action_hide_mblive_chat" with chat_type 2 so the live room hides the chat panel. It
        // first marks the conversation read so the unread count is cleared.
        leftIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideSoftKeyboard(getActivity());
                markConversationRead();
                Bundle bundle = new Bundle();
                bundle.putInt("chat_type", 2);
                BroadcastManager.getInstance().sendBroadcast("action_hide_mblive_chat", bundle);
            }
        });
        // Full-page back button; it marks the conversation read before finishing the activity with
        // an animation.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markConversationRead();
                CommonUtils.finishWithAnimation(getActivity());
            }
        });
        // The keyboard watcher exists only in the live-room layout. The keyView spacer's bottom
        // margin is set to 0 while the keyboard is shown and to the reported height when it hides.
        if (chatType == 1) {
            //监听键盘状态，修改软件可视高度
            keyboardHelper = KeyboardHeightWatcher.create(getActivity());
            keyboardHelper.setListener(new KeyboardHeightWatcher.KeyboardListener() {
                @Override
                public void onKeyboardShown(int keyboardHeight) {
                    setBottomMargin(0);
                }

                @Override
                public void onKeyboardHidden(int keyboardHeight) {
                    setBottomMargin(keyboardHeight);
                }
            });
        }
        new ChatConfigurator().configure(getActivity(), chatLayout);
        // Marks the conversation read on open, so entering the chat clears its unread state.
        markConversationRead();
        loadUserInfo();
        //获取用户信息
        List<String> list = new ArrayList<>();
        list.add(chatInfo.getId());
        // Asks the IM SDK for the peer's profile; the result is only logged and errors are
        // ignored, so nothing on screen depends on it.
        TIMFriendshipManager.getInstance().getUsersProfile(list, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                Logger.logDebug("SDKLOGINFAILED", "111111111" + timUserProfiles.size());
            }
        });
    }

    /**
     * Before the request it sets the self-anchor and stranger flags on the chat manager, using 0
     * for the anchor flag when no user is logged in. The response then fills in the peer fields.
     * Any failure, a null body or a non-200 code falls back to chatName as the title.
     */
    private void loadUserInfo() {
        int isAnchor = 0;
        UserBase userBase = NineShowApplication.currentUser;
        if (userBase != null) {
            isAnchor = NineShowApplication.currentUser.getIs_anchor();
        }
        if (chatLayout != null && chatLayout.getChatManager() != null) {
            chatLayout.getChatManager().setIsSelfAnchor(isAnchor);
            chatLayout.getChatManager().setIsStrangerChat(this.strangerChatFlag);
        }
        NSRequestParams param = new NSRequestParams();
        param.put("uid", chatInfo.getId());
        NSAsyncHttpClient httpRequest = NSAsyncHttpClient.getInstance();
        // 20 * 1000 = 20 seconds, on the shared client, so later requests wait as long.
        httpRequest.setTimeout(20 * 1000);
        httpRequest.getSigned("https://api.live.example/tcmsg/tim/getUserAllInfo", param, new JsonResponseHandler2<FriendChatDetails>() {
            @Override
            public void onSuccess(int code, String message, FriendChatDetails friendDetails) {
                if (friendDetails != null) {
                    if (friendDetails.getCode() == 200) {
                        userDetails = friendDetails.getData();
                        // With code 200 but no data, nothing is updated, so the title stays as
                        // initArguments set it.
                        if (userDetails != null) {
                            chatLayout.getChatManager().setIs_anchor(userDetails.getIs_anchor());
                            chatLayout.getChatManager().setIsFriend(userDetails.getIs_friend());
                            // Nickname shown for the peer's messages: the remark name, or the
                            // nickname when the remark is empty.
                            String remark_name = userDetails.getRemark_name();
                            if (TextUtils.isEmpty(remark_name)) {
                                remark_name = userDetails.getNickname();
                            }
                            chatLayout.getChatManager().setNickName(remark_name);
                            chatLayout.getChatManager().setSelfNickName(userDetails.getSelf_remark_name());
                            // Title rule: the remark name if it is set, else the nickname, else
                            // "". For example, remark "" and nickname "Amy" give "Amy".
                            // titleTopText follows the same rule, but only titleText gets the
                            // chatName fallback on failure.
                            titleText.setText(TextUtils.isEmpty(userDetails.getRemark_name()) ? !TextUtils.isEmpty(userDetails.getNickname()) ? userDetails.getNickname() : "" : userDetails.getRemark_name());
                            titleTopText.setText(TextUtils.isEmpty(userDetails.getRemark_name()) ? !TextUtils.isEmpty(userDetails.getNickname()) ? userDetails.getNickname() : "" : userDetails.getRemark_name());
                            if (userDetails.getIs_anchor() == 1) {
                                ViewVisibilityUtils.setVisible(anchorTagView);
                                ViewVisibilityUtils.setVisible(anchorTagTopView);
                            } else {
                                ViewVisibilityUtils.setGone(anchorTagView);
                                ViewVisibilityUtils.setGone(anchorTagTopView);
                            }
                            // The friend tag is shown for any is_friend value other than 1 or 2,
                            // such as 0, and hidden for 1 and 2.
                            if (userDetails.getIs_friend() != 2 && userDetails.getIs_friend() != 1) {
                                ViewVisibilityUtils.setVisible(friendTagView);
                                ViewVisibilityUtils.setVisible(friendTagTopView);
                            } else {
                                ViewVisibilityUtils.setGone(friendTagView);
                                ViewVisibilityUtils.setGone(friendTagTopView);
                            }
                        }
                    } else {
                        titleText.setText(chatName);
                    }
                } else {
                    titleText.setText(chatName);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                titleText.setText(chatName);
            }
        });
    }

    /**
     * Makes two asynchronous IM SDK calls and ignores their errors. First it marks the whole
     * conversation read by passing null as the message. Then it loads every local message (count
     * Integer.MAX_VALUE) and marks each one read again if its first element is Custom. It does
     * nothing when chatInfo is null.
     */
    private void markConversationRead() {
        if (chatInfo != null) {
            //将所有消息置为已读
            TIMManager.getInstance().getConversation(TIMConversationType.C2C, chatInfo.getId()).setReadMessage(null, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess() {

                }
            });
            TIMManager.getInstance().getConversation(TIMConversationType.C2C, chatInfo.getId()).getLocalMessage(Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {

                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    if (null != timMessages && timMessages.size() > 0) {
                        for (TIMMessage msg : timMessages) {
                            // Only element 0 is checked, so a message whose custom element is not
                            // first is skipped by this pass.
                            TIMElem elem = msg.getElement(0);
                            if (elem != null) {
                                TIMElemType elemType = elem.getType();
                                if (elemType == TIMElemType.Custom) {
                                    //将该条消息已读状态修改
                                    TIMManager.getInstance().getConversation(TIMConversationType.C2C, chatInfo.getId()).setReadMessage(msg, new TIMCallBack() {
                                        @Override
                                        public void onError(int i, String s) {

                                        }

                                        @Override
                                        public void onSuccess() {

                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Looks up every view that initArguments and loadUserInfo use. The title TextView comes from
     * the UI library's R class, not the app's. The settings icon is always made visible.
     */
    private void initView() {
        leftButton = (RippleImageButton) rootView.findViewById(R.id.left_btn);
        leftIconButton = (RippleImageButton) rootView.findViewById(com.ixvavel.sixninexiu.R.id.iv_left);
        titleTopText = (TextView) rootView.findViewById(com.ixvavel.sixninexiu.R.id.title_top);
        titleLayout = rootView.findViewById(com.ixvavel.sixninexiu.R.id.fl_title);
        topView = (View) rootView.findViewById(com.ixvavel.sixninexiu.R.id.view_top);
        keyView = (View) rootView.findViewById(com.ixvavel.sixninexiu.R.id.view_key);
        settingTitleLayout = rootView.findViewById(com.ixvavel.sixninexiu.R.id.setting_title_layout);
        chatLayout = rootView.findViewById(com.ixvavel.sixninexiu.R.id.im_chat_layout);
        titleText = (TextView) rootView.findViewById(com.rg.ui.R.id.title);
        friendTagView = (ImageView) rootView.findViewById(com.ixvavel.sixninexiu.R.id.iv_fiend);
        friendTagTopView = (ImageView) rootView.findViewById(com.ixvavel.sixninexiu.R.id.iv_fiend_top);
        anchorTagView = (ImageView) rootView.findViewById(com.ixvavel.sixninexiu.R.id.iv_anchor);
        anchorTagTopView = (ImageView) rootView.findViewById(com.ixvavel.sixninexiu.R.id.iv_anchor_top);
        friendIconView = (ImageView) rootView.findViewById(com.ixvavel.sixninexiu.R.id.friend_icon);
        friendIconView.setVisibility(View.VISIBLE);
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        // Inflated with a null parent, so the inflater does not attach the view itself.
        rootView = inflater.inflate(com.ixvavel.sixninexiu.R.layout.msg_chat_fragment, null);
        initView();
        initArguments();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatLayout != null) {
            // Ends the chat session held by ChatLayout when the fragment is destroyed. The
            // keyboard watcher is detached only if initArguments created it.
            chatLayout.exitChat();
        }
        if (keyboardHelper != null) {
            keyboardHelper.detach();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //关闭播放
        AudioPlayer.getInstance().stopPlay();
    }

    @Override
    public void onReceive(String action, int what, Bundle bundle) {
        super.onReceive(action, what, bundle);
        if (action.equals("action_im_delete_friend")) {
            //删除好友，跳出聊天页面
            getActivity().finish();
        } else if (action.equals("action_im_refresh_friends")) {
            //刷新好友列表，退出聊天界面
            getActivity().finish();
        } else if (TextUtils.equals(action, "action_clear_friendrecord")) {
            //清理好友记录，退出聊天界面
            getActivity().finish();
        } else if (TextUtils.equals(action, "action_addmsg_messageaddfriends")) {
            //添加好友提示
            if (!addFriendPromptEnabled) {
                return;
            }
            MessageInfo messageInfo = (MessageInfo) bundle.getSerializable("messageInfo");
            CurrencyDialog dialog = CurrencyDialog.create(getActivity());
            dialog.show();
            dialog.setTitleText("添加主播好友，享受无限畅聊！")
                    .setOnClickCallback(new BaseDialog.OnClickCallback() {
                        @Override
                        public void onClickType(int type) {
                            //type:2表示同意
                            if (type == 2) {
                                String name = "";
                                if (userDetails != null) {
                                    // Uses the same name rule as the title (remark name, else
                                    // nickname, else ""), or "" when the profile has not loaded
                                    // yet.
                                    name = !TextUtils.isEmpty(userDetails.getRemark_name()) ? userDetails.getRemark_name() : !TextUtils.isEmpty(userDetails.getNickname()) ? userDetails.getNickname() : "";
                                }
                                ApiRequestHelper.getInstance().sendFriendRequest(chatInfo.getId(), name);
                                // Removes the message that triggered the prompt after the friend
                                // request is sent.
                                messageInfo.remove();
                            }
                        }
                    });
            //只提示一次添加好友
            addFriendPromptEnabled = false;
        }
    }

    @Override
    public boolean registerReceiver() {
        // Returning true opts this fragment into the broadcasts handled in onReceive.
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // The superclass filter is kept, and these four actions are added to it; onReceive expects
        // exactly these.
        super.setBroadcastFilter(filter);
        filter.addAction("action_im_delete_friend");
        filter.addAction("action_im_refresh_friends");
        filter.addAction("action_clear_friendrecord");
        filter.addAction("action_addmsg_messageaddfriends");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:
                // Only the first grant result decides whether the warning toast appears.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.toastLongMessage("未全部授权，部分功能可能无法使用！");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 监听键盘状态，修改输入框底部的间距
     */
    private void setBottomMargin(int height) {
        // keyView can be null if the layout lacks the view, and then the call is a no-op. The cast
        // below requires keyView's parent to be a LinearLayout.
        if (keyView == null) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) keyView.getLayoutParams();
        lp.bottomMargin = height;
        keyView.setLayoutParams(lp);
    }

    @Override
    protected boolean shouldInitBackButton() {
        return false;
    }
}
