// Stand-in for the TUIKit module (com.tencent.qcloud.tim.uikit): the one-to-one chat: its messages, sending, and what the app puts in each message's custom element.
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class C2CChatManagerKit implements TIMMessageListener {
    private final MessageLayout messageLayout;
    private ChatInfo chatInfo;
    private int isSelfAnchor, isStrangerChat, is_anchor, isFriend;
    private String nickName = "", selfNickName = "";

    C2CChatManagerKit(MessageLayout messageLayout) {
        this.messageLayout = messageLayout;
    }

    void setChatInfo(ChatInfo info) {
        chatInfo = info;
        TIMManager.getInstance().removeMessageListener(this);
        TIMManager.getInstance().addMessageListener(this);
        conversation().getLocalMessage(Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                List<MessageInfo> infos = new ArrayList<>();
                for (TIMMessage m : msgs) {
                    infos.add(MessageInfo.from(m));
                }
                Collections.reverse(infos);
                messageLayout.setData(infos);
            }
        });
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    private TIMConversation conversation() {
        return TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
    }

    /** Sends text followed by the custom element that carries the anchor, friend and name flags. */
    public void sendTextMessage(String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(text);
        msg.addElement(textElem);
        TIMCustomElem flags = new TIMCustomElem();
        try {
            flags.setData(new JSONObject().put("isAnchor", is_anchor).put("isSelfAnchor", isSelfAnchor).put("isFriend", isFriend)
                    .put("isStrangerChat", isStrangerChat).put("nickName", nickName).put("selfNickName", selfNickName)
                    .toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
        msg.addElement(flags);
        sendMessage(msg);
    }

    /** Sends msg (or sends a failed one again) and shows it in the list. */
    public void sendMessage(TIMMessage msg) {
        MessageInfo info = MessageInfo.from(msg);
        messageLayout.addOrUpdate(info);
        conversation().sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                messageLayout.addOrUpdate(info);
                ToastUtil.toastShortMessage(desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                messageLayout.addOrUpdate(info);
            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage m : msgs) {
            if (chatInfo != null && m.getConversation() != null && chatInfo.getId().equals(m.getConversation().getPeer())) {
                messageLayout.addOrUpdate(MessageInfo.from(m));
            }
        }
        return false;
    }

    void exit() {
        TIMManager.getInstance().removeMessageListener(this);
    }

    public void setIsSelfAnchor(int isSelfAnchor) {
        this.isSelfAnchor = isSelfAnchor;
    }

    public void setIsStrangerChat(int isStrangerChat) {
        this.isStrangerChat = isStrangerChat;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName == null ? "" : nickName;
    }

    public void setSelfNickName(String selfNickName) {
        this.selfNickName = selfNickName == null ? "" : selfNickName;
    }
}
