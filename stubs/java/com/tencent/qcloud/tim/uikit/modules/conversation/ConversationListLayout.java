// Stand-in for the TUIKit module (com.tencent.qcloud.tim.uikit): the conversation list view.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

public class ConversationListLayout extends RecyclerView {
    private final ConversationListAdapter adapter = new ConversationListAdapter(this);
    OnItemClickListener clickListener;
    OnItemLongClickListener longClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo conversationInfo);
    }

    public ConversationListLayout(Context context) {
        this(context, null);
    }

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
        ConversationManagerKit.getInstance().attach(adapter);
    }

    @Override
    public ConversationListAdapter getAdapter() {
        return adapter;
    }

    public void setItemTopTextSize(int size) {
        adapter.topTextSize = size;
    }

    public void setItemBottomTextSize(int size) {
        adapter.bottomTextSize = size;
    }

    public void setItemDateTextSize(int size) {
        adapter.dateTextSize = size;
    }

    /**
     * In this stub the radius is only stored and never read when rows are drawn. In TUIKit it
     * rounds the corners of the conversation avatars.
     */
    public void setItemAvatarRadius(int radius) {
        adapter.avatarRadius = radius;
    }

    public void disableItemUnreadDot(boolean disable) {
        adapter.unreadDotDisabled = disable;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }
}
