// Stand-in for the TUIKit module (com.tencent.qcloud.tim.uikit): the chat's message list; row 0 is the list header, so a message's row is its index plus one.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageLayout extends RecyclerView {
    private final List<MessageInfo> data = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    private C2CChatManagerKit chatManager;
    private OnItemClickListener itemClickListener;
    private OnItemClickSendListener itemClickSendListener;

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo, int selfUser);
    }

    public interface OnItemClickSendListener {
        void onMessageClick(View view, int position, MessageInfo msg);
    }

    public MessageLayout(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    public void setChatManager(C2CChatManagerKit chatManager) {
        this.chatManager = chatManager;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemClickSendListener(OnItemClickSendListener listener) {
        itemClickSendListener = listener;
    }

    public List<MessageInfo> getMessages() {
        return data;
    }

    public void setData(List<MessageInfo> infos) {
        data.clear();
        data.addAll(infos);
        adapter.notifyDataSetChanged();
    }

    /** Adds info, or redraws it when it is shown already. */
    public void addOrUpdate(MessageInfo info) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) == info || (info.getTIMMessage() != null && data.get(i).getTIMMessage() == info.getTIMMessage())) {
                adapter.notifyItemChanged(i + 1);
                return;
            }
        }
        data.add(info);
        adapter.notifyItemInserted(data.size());
        scrollToPosition(data.size());
    }

    /** The long-press menu of the message at index: copy its text or delete it. */
    public void showItemPopMenu(Context context, int index, MessageInfo messageInfo, View view) {
        PopupMenu menu = new PopupMenu(context, view);
        menu.getMenu().add(0, 1, 0, "复制");
        menu.getMenu().add(0, 2, 1, "删除");
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("message", String.valueOf(messageInfo.getExtra())));
            } else if (messageInfo.remove() && index >= 0 && index < data.size()) {
                data.remove(index);
                adapter.notifyItemRemoved(index + 1);
            }
            return true;
        });
        menu.show();
    }

    /** Sends the message at index again when its sending failed. */
    public void sendMessage(int index, MessageInfo msg, View view) {
        if (msg.getTIMMessage() != null && msg.getTIMMessage().isSendFailed() && chatManager != null) {
            chatManager.sendMessage(msg.getTIMMessage());
        }
    }

    private class Adapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return data.size() + 1;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (viewType == 1) {
                TextView icon = new TextView(parent.getContext());
                icon.setText("●");
                TextView text = new TextView(parent.getContext());
                text.setTextColor(Color.BLACK);
                TextView failed = new TextView(parent.getContext());
                failed.setText("!");
                failed.setTextColor(Color.RED);
                row.addView(icon);
                row.addView(text);
                row.addView(failed);
            }
            return new ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position == 0) {
                return;
            }
            MessageInfo info = data.get(position - 1);
            LinearLayout row = (LinearLayout) holder.itemView;
            row.setGravity(info.isSelf() ? Gravity.END : Gravity.START);
            View icon = row.getChildAt(0);
            ((TextView) row.getChildAt(1)).setText(String.valueOf(info.getExtra()));
            View failed = row.getChildAt(2);
            failed.setVisibility(info.getTIMMessage() != null && info.getTIMMessage().isSendFailed() ? View.VISIBLE : View.GONE);
            row.setOnLongClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onMessageLongClick(v, holder.getAdapterPosition(), info);
                }
                return true;
            });
            icon.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onUserIconClick(v, holder.getAdapterPosition(), info, info.isSelf() ? 0 : 1);
                }
            });
            failed.setOnClickListener(v -> {
                if (itemClickSendListener != null) {
                    itemClickSendListener.onMessageClick(v, holder.getAdapterPosition(), info);
                }
            });
        }
    }
}
