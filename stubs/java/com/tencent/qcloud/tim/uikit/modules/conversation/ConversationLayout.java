// Stand-in for the TUIKit module (com.tencent.qcloud.tim.uikit): the conversation screen: a title bar over the conversation list.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

public class ConversationLayout extends LinearLayout {
    private TextView titleBar;
    private ConversationListLayout conversationList;

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        buildViews();
    }

    /** The views, built with the layout (the title bar carries the app's id "conversation_title"). */
    private void buildViews() {
        if (conversationList == null) {
            titleBar = new TextView(getContext());
            int id = getResources().getIdentifier("conversation_title", "id", getContext().getPackageName());
            if (id != 0) {
                titleBar.setId(id);
            }
            addView(titleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            conversationList = new ConversationListLayout(getContext());
            addView(conversationList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    /** Loads the conversations into the list. */
    public void initDefault() {
        ConversationManagerKit.getInstance().loadConversation(null);
    }

    public TextView getTitleBar() {
        return titleBar;
    }

    public ConversationListLayout getConversationList() {
        return conversationList;
    }

    public void deleteConversation(int position, ConversationInfo info) {
        ConversationManagerKit.getInstance().deleteConversation(position, info);
    }
}
