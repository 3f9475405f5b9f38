/*
 * Shows a one-to-one chat panel inside the live room and keeps each conversation's messages in
 * memory, keyed by the other user's uid. showChatWith inflates the ViewStub on first use, then
 * binds the list for the chosen user. addMessage files each incoming message under the key
 * chatKeyFor derives, but refreshes the list only when that key is the open conversation. Sending
 * text and switching to public chat are delegated to the RoomPanelCallbacks host.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kpswitch.widget.KPSwitchFSPanelFrameLayout;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.PrivateChatAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.listener.GiftAnimationListener;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;

import keyboard.panel.util.KeyboardUtils;
import keyboard.panel.util.KeyboardWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivateChatPanel implements View.OnClickListener {


    private Context context;
    private ViewStub viewStub;
    private View panelView;
    private View interceptTouchView;
    /**
     * Maps the other side's uid, as a decimal string, to that conversation's messages; entries are
     * never removed, only trimmed when the panel hides.
     */
    private Map<String, List<ChatMessage>> chatHistory = new HashMap<>();
    /**
     * Empty until showChatWith runs. addMessage returns early on an empty key, so it cannot reach
     * the adapter before the first showChatWith.
     */
    private String currentChatKey = "";
    private UserBase targetUser;
    private TextView titleView;
    private ImageView deleteButton;
    private TextView backText;
    private TextFormatter chatManager;
    private ImageView faceButton;
    private EditText inputEdit;
    private Button sendButton;
    private ListView chatListView;
    private RoomPanelCallbacks roomHost;
    /**
     * The same list object stored in chatHistory under currentChatKey, so messages added through
     * the map are seen by the adapter.
     */
    private List<ChatMessage> currentMessages;
    PrivateChatAdapter chatAdapter;
    private boolean panelShown = false;


    public PrivateChatPanel(Context context, ViewStub viewStub, RoomPanelCallbacks roomHost) {
        this.context = context;
        this.viewStub = viewStub;
        this.roomHost = roomHost;
        chatManager = TextFormatter.getInstance();
    }

    private void bindChatList() {
        panelShown = true;
        // Reuses the stored list when one exists, so earlier messages stay; otherwise it registers
        // a new empty list under the key.
        currentMessages = chatHistory.get(currentChatKey);
        if (null == currentMessages) {
            currentMessages = new ArrayList<>();
            chatHistory.put(currentChatKey, currentMessages);
        }
        titleView.setText(targetUser.getNickname());
        inputEdit.setHint(context.getString(R.string.mb_privatechat_iput_edt_hint, targetUser.getNickname()));
        // A new adapter is created on every show and bound to the current list and target user.
        chatAdapter = new PrivateChatAdapter(context,targetUser,currentMessages,chatManager);
        chatListView.setAdapter(chatAdapter);
    }

    public void hidePanel() {
        // Only a visible panel is animated out and trimmed; the flag reset and the broadcast below
        // happen on every call.
        if (null != panelView && panelView.getVisibility() == View.VISIBLE) {
            if (CommonUtils.isLandscape()) {
                panelView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_right));
            } else {
                panelView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_out));
            }
            panelView.setVisibility(View.GONE);
            List<ChatMessage> listMsg = chatHistory.get(currentChatKey);
            if (listMsg != null) {
                // Drops the oldest entries from the front until 20 remain; for example, 27
                // messages lose the first 7. Other conversations are not trimmed.
                while (listMsg.size() > 20) {
                    listMsg.remove(0);
                }
            }
        }
        panelShown = false;
        BroadcastManager.getInstance().sendBroadcast(ActionNames.SHOW_MBLIVE_CLOSE_BTN, BroadcastDispatcher.DEFAULT_TYPE, null);
    }

    public boolean isPanelShown() {
        return panelShown;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The touch-interception area and the delete button share one action: reset the host's
            // input and hide the keyboard.
            case R.id.interception_touch:
            case R.id.latelychat_del:
                roomHost.resetInput();
                CommonUtils.hideKeyboard(context);
                break;
            case R.id.iv_latelychat_back:
                roomHost.resetInput();
                roomHost.showPublicChat();
                CommonUtils.hideKeyboard(context);
                break;
            case R.id.bt_mb_privatechat_input_send:
                StatisticsUtil.recordContextEvent(context, "90043");
                // Sending goes through the host's panel controller using this panel's input field;
                // nothing is sent when the host or its controller is null.
                if(roomHost != null && roomHost.getPanelController() != null){
                    roomHost.getPanelController().sendText(true, inputEdit);
                }


                break;
        }
    }


    public void showChatWith(UserBase user) {
        // Builds the key as "" + uid, the same form chatKeyFor produces, so incoming messages for
        // this user land in the list shown.
        this.currentChatKey = "" + user.getUid();
        this.targetUser = user;
        if (null == panelView) {
            // On the first show the stub is inflated and no enter animation plays. Later shows
            // slide in from the right in landscape or from the bottom in portrait.
            viewStub.setLayoutResource(R.layout.ns_mblive_room_lately_privatechat);
            panelView = viewStub.inflate();
            initViews(panelView);
        } else {
            if (CommonUtils.isLandscape()) {
                panelView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_right));
            } else {
                panelView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
            }
            panelView.setVisibility(View.VISIBLE);
        }
        bindChatList();
    }


    public void addMessage(ChatMessage msg) {
        // An empty key means the message is neither from nor to the current user, and it is
        // dropped without being stored.
        String chatKey = chatKeyFor(msg);
        if (TextUtils.isEmpty(chatKey)) {
            return;
        }
        List<ChatMessage> msgArray = chatHistory.get(chatKey);
        if (null == msgArray) {
            msgArray = new ArrayList<>();
            msgArray.add(msg);
            chatHistory.put(chatKey, msgArray);
        } else {
            msgArray.add(msg);
        }
        // Messages for other conversations are only stored. The open conversation keeps its key
        // after hidePanel, so its adapter still refreshes while the panel is hidden.
        if (!chatKey.equals(currentChatKey)) {
            //这时不更新UI
            return;
        }
        chatAdapter.notifyDataSetChanged();
        // Scrolls to the last index (size minus one) of the open list, which now includes the new
        // message.
        CommonUtils.scrollListToPosition("MBLivePrivateChatManager",chatListView,currentMessages.size() - 1);
    }


    /**
     * Clearing panelView makes the next showChatWith inflate the new stub and rebuild the views;
     * stored conversations are kept.
     */
    public void setViewStub(ViewStub stub) {
        if (null != panelView) {
            panelView = null;
        }
        viewStub = stub;
    }


    public String getCurrentChatKey() {
        return currentChatKey;
    }

    private void initViews(View panelView) {
        interceptTouchView = panelView.findViewById(R.id.interception_touch);
        titleView = panelView.findViewById(R.id.mblive_privatechat_title);
        ImageView backView = panelView.findViewById(R.id.iv_latelychat_back);
        backText = panelView.findViewById(R.id.latelychat_back);
        deleteButton = panelView.findViewById(R.id.latelychat_del);
        faceButton = panelView.findViewById(R.id.iv_privatechat_face);
        inputEdit = panelView.findViewById(R.id.et_mb_privatechat_input);
        sendButton = panelView.findViewById(R.id.bt_mb_privatechat_input_send);
        chatListView = panelView.findViewById(R.id.latelychat_list);

        interceptTouchView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The back arrow may be absent from the layout, so it is wired only when found.
        if (backView != null) {
            backView.setOnClickListener(this);
        }
        faceButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);


        KPSwitchFSPanelFrameLayout root = panelView.findViewById(R.id.panel_root);
        // Keyboard visibility changes are forwarded to callback, which stays null until
        // setCallback is called.
        KeyboardWatcher.attach((Activity) context, root, new KeyboardWatcher.KeyboardStateCallback() {
            @Override
            public void onKeyboardShowing(boolean keyboardVisible) {
                if ( callback != null){
                    callback.onKeyboardShowing(keyboardVisible);
                }
            }
        });

        KeyboardUtils.attach(root, faceButton, inputEdit, new KeyboardUtils.FocusChangeCallback() {
            @Override
            public void onSwitchClick(View v, boolean hasFocus) {
                // Tapping the face button flips focus on the input: a focused field loses focus,
                // and an unfocused one requests it.
                if (hasFocus) {
                    inputEdit.clearFocus();
                } else {
                    inputEdit.requestFocus();
                }
            }
        });


    }

    GiftAnimationListener callback;
    /**
     * With current uid 5, a message from uid 5 to dstuid 9 gives "9", from uid 9 to dstuid 5 also
     * gives "9", and from uid 7 to dstuid 8 gives "". Both directions of one chat therefore share
     * a key.
     */
    public String chatKeyFor(ChatMessage msg) {
        long otherSide = msg.getUid();
        long myUid = NineShowApplication.currentUser.getUid();
        String chatKey = "";
        if (otherSide == myUid) {
            chatKey = "" +  msg.getDstuid() ;
        } else if (msg.getDstuid() == NineShowApplication.currentUser.getUid()) {
            chatKey = "" + msg.getUid();
        }
        return chatKey;
    }

    public void setCallback(GiftAnimationListener callback) {
        this.callback = callback;
    }
}
