/*
 * Shows the instant-messaging conversation list and switches between that list and an empty
 * placeholder. createRootView runs initView on every call; initView reads the "type" argument,
 * configures the list through setupConversationList and adds a message listener, which
 * onDestroyView removes. Whether the list or the placeholder is visible is recomputed from the
 * adapter's row count in several places: the message listener, onResume, refreshEmptyState and the
 * long-press delete. The logout and clear-all broadcasts force the placeholder. When chatType is
 * 1, the top bar is shown and tapping a row broadcasts a hide-chat request instead of opening
 * ConversationActivity.
 */
package com.ixvavel.sixninexiu.fragment.friend2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.ConversationActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.chat.ChatConstants;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyDialog;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationFragment extends BaseFragment {

    private View rootView;
    private View topView;
    private View titleBar;
    private LinearLayout emptyView;
    private ConversationLayout conversationLayout;
    private ConversationListLayout conversationList;
    /**
     * Copied from the "type" argument in initView. A value of 1 shows the top view and title bar
     * and changes what a row tap does; it stays 0 when there are no arguments.
     */
    private int chatType;
    /**
     * Holds the instance that was added so that onDestroyView removes that same listener.
     */
    private TIMMessageListener messageListener;

    private void registerMessageListener() {
        // Added every time initView runs and removed in onDestroyView. Returning false lets other
        // message listeners receive the same messages. Visibility depends only on whether the
        // adapter already has rows when messages arrive.
        TIMManager.getInstance().addMessageListener(messageListener = new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {
                // True only when the incoming batch is non-empty and the adapter already has rows.
                // A null or empty batch therefore shows the placeholder even when rows exist.
                boolean hasUnreadMessage = false;
                if (list != null && list.size() > 0) {
                    if (conversationList.getAdapter().getItemCount() > 0) {
                        hasUnreadMessage = true;
                    }
                }
                if (hasUnreadMessage) {
                    emptyView.setVisibility(View.GONE);
                    conversationLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    conversationLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    /**
     * Stores type under "type", the key initView reads back. For example, newInstance(1) shows the
     * top view and title bar and makes row taps broadcast a hide-chat request.
     */
    public static ConversationFragment newInstance(int type) {
        ConversationFragment mFragment = new ConversationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        // rootView is inflated once and reused, but initView still runs on every call, so views
        // are looked up again and the message listener is added again (onDestroyView removed it).
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_tencentim_conversationlayout, null);
        }
        initView();
        return rootView;
    }


    private void initView() {
        topView = rootView.findViewById(R.id.view_top);
        titleBar = rootView.findViewById(R.id.rl_title);
        conversationLayout = rootView.findViewById(R.id.conversation_layout);
        emptyView = rootView.findViewById(R.id.conversation_nomessage);
        Bundle bundle = getArguments();
        // With no arguments, chatType keeps its previous value and the top views keep whatever
        // visibility the layout gives them.
        if (bundle != null) {
            chatType = bundle.getInt("type");
            if (chatType == 1) {
                topView.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.VISIBLE);
            } else {
                topView.setVisibility(View.GONE);
                titleBar.setVisibility(View.GONE);
            }
        }
        // Hides the title bar built into the kit's conversation layout, so only this fragment's
        // own title bar can appear.
        conversationLayout.findViewById(R.id.conversation_title).setVisibility(View.GONE);
        // Runs before setupConversationList, which takes the list and its adapter from this
        // layout.
        conversationLayout.initDefault();

        setupConversationList(getActivity(), conversationLayout);
        registerMessageListener();
    }

    /**
     * Returns without doing anything until initView has set up the list and adapter. After that,
     * it rebinds the adapter and shows the placeholder only when the row count is 0.
     */
    public void refreshEmptyState() {
        if (conversationList == null) {
            return;
        }

        if (conversationList.getAdapter() == null) {
            return;
        }
        conversationList.getAdapter().notifyDataSetChanged();
        if (conversationList.getAdapter().getItemCount() == 0) {
            ViewVisibilityUtils.setVisible(emptyView);
            ViewVisibilityUtils.setGone(conversationLayout);
        } else {
            ViewVisibilityUtils.setVisible(conversationLayout);
            ViewVisibilityUtils.setGone(emptyView);
        }
    }

    /**
     * Returns true; setBroadcastFilter lists the four actions that onReceive handles.
     */
    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onReceive(String action, int tid, Bundle mBundle) {
        super.onReceive(action, tid, mBundle);
        if (action.equals("action_upload_allread")) {
            refreshEmptyState();
        } else if (TextUtils.equals(action, "com.nineshow.logout")) {
            ViewVisibilityUtils.setVisible(emptyView);
            ViewVisibilityUtils.setGone(conversationLayout);
        } else if (TextUtils.equals(action, "action_clear_friendrecord")) {
            // The id comes from the "conversationID" extra and is always treated as a one-to-one
            // (C2C) conversation. The callbacks ignore the outcome, so the conversation is removed
            // from the kit's list as a non-group conversation whether or not the local delete
            // succeeds.
            String id = mBundle.getString("conversationID");
            TIMManager.getInstance()
                    .getConversation(TIMConversationType.C2C, id)
                    .deleteLocalMessage(new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });
            ConversationManagerKit.getInstance().deleteConversation(id, false);
        } else if (TextUtils.equals(action, "action_clear_allrecord")) {
            ViewVisibilityUtils.setVisible(emptyView);
            ViewVisibilityUtils.setGone(conversationLayout);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerMessageListener, which adds a new listener each time the view is
        // created.
        TIMManager.getInstance().removeMessageListener(messageListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on conversationList having been set when the view was created. With no current
        // user, the placeholder is shown even when rows remain.
        if (conversationList.getAdapter().getItemCount() == 0 || NineShowApplication.currentUser == null) {
            emptyView.setVisibility(View.VISIBLE);
            ViewVisibilityUtils.setGone(conversationLayout);
        } else {
            emptyView.setVisibility(View.GONE);
            ViewVisibilityUtils.setVisible(conversationLayout);
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        filter.addAction("action_upload_allread");
        filter.addAction("com.nineshow.logout");
        filter.addAction("action_clear_friendrecord");
        filter.addAction("action_clear_allrecord");
    }

    /**
     * Builds the same ChatInfo as openChat, adds chat_type 3 and sends "action_hide_mblive_chat"
     * instead of starting an activity.
     */
    private void broadcastHideChat(ConversationInfo info) {
        Bundle extrasBundle = new Bundle();
        extrasBundle.putInt("chat_type", 3);
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(info.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C);
        chatInfo.setId(info.getId());
        chatInfo.setChatName(info.getTitle());
        extrasBundle.putSerializable(ChatConstants.ChatExtraKeys.getChatInfoKey(), chatInfo);
        BroadcastManager.getInstance().sendBroadcast("action_hide_mblive_chat", extrasBundle);
    }

    /**
     * Sets the item text sizes and a 40dp avatar radius, converted to pixels. It then wires
     * long-press deletion and tap handling, and finally removes conversations that have no local
     * messages.
     */
    private void setupConversationList(Context context, ConversationLayout conversationLayout) {
        conversationList = conversationLayout.getConversationList();
        conversationList.setItemTopTextSize(16);
        conversationList.setItemBottomTextSize(12);
        conversationList.setItemDateTextSize(10);
        // Passing false keeps the unread dot on each row.
        conversationList.disableItemUnreadDot(false);
        conversationList.setItemAvatarRadius(CommonUtils.dpToPx(context, 40.0F));
        conversationList.setOnItemLongClickListener(new ConversationListLayout.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position, ConversationInfo conversationInfo) {
                final CurrencyDialog dialog = CurrencyDialog.create(getActivity());
                dialog.show();
                dialog.setTitleText("确定删除此条会话？").setOnClickCallback(new BaseDialog.OnClickCallback() {
                    @Override
                    public void onClickType(int type) {
                        // Only callback type 2 deletes; any other type closes without changes.
                        if (type == 2) {
                            // The local message delete always uses C2C and ignores its callback,
                            // so the row is removed straight away without waiting for it.
                            TIMManager.getInstance()
                                    .getConversation(TIMConversationType.C2C, conversationInfo.getId())
                                    .deleteLocalMessage(new TIMCallBack() {
                                        @Override
                                        public void onError(int code, String desc) {
                                        }

                                        @Override
                                        public void onSuccess() {
                                        }
                                    });
                            // Removes the row at the long-pressed position and then rechecks the
                            // count. For example, deleting the only row drops the count from 1 to
                            // 0 and shows the placeholder.
                            ConversationFragment.this.conversationLayout.deleteConversation(position, conversationInfo);
                            if (conversationList.getAdapter().getItemCount() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                ConversationFragment.this.conversationLayout.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                ConversationFragment.this.conversationLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });
        conversationList.setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo conversationInfo) {
                // chatType 1 hides the chat through a broadcast; every other type opens
                // ConversationActivity.
                if (chatType == 1) {
                    broadcastHideChat(conversationInfo);
                } else {
                    openChat(conversationInfo);
                }
            }
        });

        //没有本地消息的会话从列表中删除
        List<ConversationInfo> conversationInfos = conversationList.getAdapter().getItem();
        List<String> ids = new ArrayList<>();
        if (conversationInfos != null) {
            for (final ConversationInfo conversation : conversationInfos) {
                // Each conversation is queried asynchronously for up to Integer.MAX_VALUE local
                // messages, with a null starting message. A null or empty result deletes the
                // conversation from the kit's list, while onError leaves it in place. Because
                // these results arrive later, pruning can finish after the visibility checks
                // elsewhere have run.
                TIMManager.getInstance()
                        .getConversation(conversation.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C, conversation.getId())
                        .getLocalMessage(Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
                            @Override
                            public void onError(int code, String desc) {

                            }

                            @Override
                            public void onSuccess(List<TIMMessage> timMessages) {
                                if (timMessages != null && timMessages.size() > 0) {
                                    ids.add(conversation.getId());
                                } else {
                                    ConversationManagerKit.getInstance().deleteConversation(conversation.getId(), conversation.isGroup());
                                }
                            }
                        });
            }
        }
    }

    /**
     * Does nothing once detached. Otherwise it passes the conversation's group or C2C type, id and
     * title, chat source 0, and the flag from isAnchorConversation.
     */
    private void openChat(ConversationInfo info) {
        if (getActivity() == null) {
            return;
        }
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(info.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C);
        chatInfo.setId(info.getId());
        chatInfo.setChatName(info.getTitle());
        Intent intent = new Intent(getActivity(), ConversationActivity.class);
        intent.putExtra(ChatConstants.ChatExtraKeys.getChatInfoKey(), chatInfo);
        intent.putExtra(ChatConstants.ChatExtraKeys.getChatSourceKey(), 0);
        intent.putExtra(ChatConstants.ChatExtraKeys.getIsAnchorKey(), isAnchorConversation(info));
        getActivity().startActivity(intent);
    }

    /**
     * Checks only the last element of the last message, and only a custom element. If its data
     * contains "isAnchor", the data is parsed as JSON and an "isFriend" value of "1" or "2"
     * returns true. Any other value, a non-custom element or a JSON parse failure returns false.
     */
    private boolean isAnchorConversation(ConversationInfo info) {
        boolean isAnchor = false;
        // The last element is read: a count above 0 is reduced by one. For example, 3 elements
        // gives index 2 and 1 element gives index 0. A count of 0 is used unchanged.
        int customIndex = info.getLastMessage().getTIMMessage().getElementCount();
        if (customIndex > 0)
            customIndex--;

        TIMElem elem = info.getLastMessage().getTIMMessage().getElement(customIndex);
        if (elem != null && elem instanceof TIMCustomElem) {
            TIMCustomElem customElem = (TIMCustomElem) elem;
            if (customElem == null) {
                return isAnchor;
            }
            // The bytes are decoded with the platform's default charset.
            String extData = new String(customElem.getData());
            if (extData.contains("isAnchor")) {  //扩展数据并不是空数据
                Log.d("Other", "data = " + extData);
                try {
                    JSONObject extDataObj = new JSONObject(extData);
                    if (TextUtils.equals(extDataObj.optString("isFriend"), "2")) {
                        isAnchor = true;
                    } else if (TextUtils.equals(extDataObj.optString("isFriend"), "1")) {
                        isAnchor = true;
                    }
                } catch (JSONException e) {
                    isAnchor = false;
                }
            }
        }
        return isAnchor;
    }


}
