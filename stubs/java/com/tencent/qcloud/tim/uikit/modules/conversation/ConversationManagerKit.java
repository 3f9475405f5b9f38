// Stand-in for the TUIKit module (com.tencent.qcloud.tim.uikit): the conversation list built from the IM SDK's local conversations, and the unread total.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationManagerKit implements TIMRefreshListener {
    private static ConversationManagerKit instance;
    private final List<ConversationInfo> infos = new ArrayList<>();
    private final List<ConversationListAdapter> adapters = new CopyOnWriteArrayList<>();
    private final List<MessageUnreadWatcher> watchers = new CopyOnWriteArrayList<>();
    private final Map<String, String> remarks = new HashMap<>();
    private final Set<String> profilesAsked = new HashSet<>();

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

    public static ConversationManagerKit getInstance() {
        if (instance == null) {
            instance = new ConversationManagerKit();
            TIMManager.getInstance().addRefreshListener(instance);
        }
        return instance;
    }

    /** Rebuilds the list from the local conversations and hands it to the layouts and unread watchers. */
    public void loadConversation(IUIKitCallBack callBack) {
        infos.clear();
        List<String> unknown = new ArrayList<>();
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            ConversationInfo info = TIMConversation2ConversationInfo(c);
            if (info != null) {
                infos.add(info);
                if (TIMFriendshipManager.getInstance().queryUserProfile(c.getPeer()) == null && profilesAsked.add(c.getPeer())) {
                    unknown.add(c.getPeer());
                }
            }
        }
        for (ConversationListAdapter a : adapters) {
            a.setData(infos);
        }
        updateUnreadTotal();
        if (!unknown.isEmpty()) {
            TIMFriendshipManager.getInstance().getUsersProfile(unknown, false, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(List<TIMUserProfile> profiles) {
                    loadConversation(null);
                }
            });
        }
        if (callBack != null) {
            callBack.onSuccess(infos);
        }
    }

    /** The row for a conversation, or null when it holds no message. */
    public ConversationInfo TIMConversation2ConversationInfo(TIMConversation conversation) {
        if (conversation == null || conversation.getLastMsg() == null) {
            return null;
        }
        ConversationInfo info = new ConversationInfo();
        String id = conversation.getPeer();
        info.setId(id);
        info.setGroup(conversation.getType() == TIMConversationType.Group);
        info.setLastMessage(MessageInfo.from(conversation.getLastMsg()));
        info.setUnRead((int) conversation.getUnreadMessageNum());
        TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(id);
        String title = remarks.get(id);
        if (title == null || title.isEmpty()) {
            title = profile != null && !profile.getNickName().isEmpty() ? profile.getNickName() : id;
        }
        info.setTitle(title);
        info.setIconUrl(profile == null ? null : profile.getFaceUrl());
        return info;
    }

    public void deleteConversation(String id, boolean isGroup) {
        TIMManager.getInstance().deleteConversationAndLocalMsgs(isGroup ? TIMConversationType.Group : TIMConversationType.C2C, id);
        loadConversation(null);
    }

    public void deleteConversation(int position, ConversationInfo info) {
        deleteConversation(info.getId(), info.isGroup());
    }

    /** A friend's new remark becomes the title of the conversation with them. */
    public void onRefreshRemarks(String id, String remark) {
        remarks.put(id, remark);
        loadConversation(null);
    }

    /** Drops the rows after a logout. */
    public void destroyNsConversation() {
        infos.clear();
        remarks.clear();
        for (ConversationListAdapter a : adapters) {
            a.setData(infos);
        }
        updateUnreadTotal();
    }

    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (!watchers.contains(watcher)) {
            watchers.add(watcher);
        }
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        watchers.remove(watcher);
    }

    public int getUnreadTotal() {
        int total = 0;
        for (ConversationInfo info : infos) {
            total += info.getUnRead();
        }
        return total;
    }

    private void updateUnreadTotal() {
        int total = getUnreadTotal();
        for (MessageUnreadWatcher w : watchers) {
            w.updateUnread(total);
        }
    }

    void attach(ConversationListAdapter adapter) {
        if (!adapters.contains(adapter)) {
            adapters.add(adapter);
        }
    }

    @Override
    public void onRefresh() {
        loadConversation(null);
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        loadConversation(null);
    }
}
