// Stand-in for the TUIKit module (com.tencent.qcloud.tim.uikit): adapter of the conversation list.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.Holder> {
    private final List<ConversationInfo> data = new ArrayList<>();
    private final ConversationListLayout layout;
    int topTextSize = 16, bottomTextSize = 12, dateTextSize = 10, avatarRadius;
    boolean unreadDotDisabled;

    ConversationListAdapter(ConversationListLayout layout) {
        this.layout = layout;
    }

    public List<ConversationInfo> getItem() {
        return data;
    }

    public ConversationInfo getItem(int position) {
        return data.get(position);
    }

    public void setData(List<ConversationInfo> infos) {
        data.clear();
        data.addAll(infos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        ConversationInfo info = data.get(position);
        h.title.setText(info.getTitle());
        h.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, topTextSize);
        h.message.setText(info.getLastMessage() == null ? "" : String.valueOf(info.getLastMessage().getExtra()));
        h.message.setTextSize(TypedValue.COMPLEX_UNIT_SP, bottomTextSize);
        h.time.setText(info.getLastMessage() == null ? "" : DateTimeUtil.getTimeFormatText(new Date(info.getLastMessage().getMsgTime() * 1000L)));
        h.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, dateTextSize);
        h.unread.setText(info.getUnRead() > 99 ? "99+" : String.valueOf(info.getUnRead()));
        h.unread.setVisibility(info.getUnRead() > 0 && !unreadDotDisabled ? View.VISIBLE : View.GONE);
        h.itemView.setOnClickListener(v -> {
            if (layout.clickListener != null) {
                layout.clickListener.onItemClick(v, h.getAdapterPosition(), info);
            }
        });
        h.itemView.setOnLongClickListener(v -> {
            if (layout.longClickListener != null) {
                layout.longClickListener.OnItemLongClick(v, h.getAdapterPosition(), info);
            }
            return true;
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, message, time, unread;

        Holder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            // The avatar stays a plain light-gray box in this stub: nothing loads the
            // conversation's icon URL into it, and avatarRadius is never applied. TUIKit instead
            // shows each conversation's avatar image with its corners rounded by that radius.
            ImageView avatar = new ImageView(parent.getContext());
            avatar.setBackgroundColor(Color.LTGRAY);
            row.addView(avatar, new LinearLayout.LayoutParams(pad * 3, pad * 3));
            LinearLayout texts = new LinearLayout(parent.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            title = new TextView(parent.getContext());
            title.setTextColor(Color.BLACK);
            message = new TextView(parent.getContext());
            message.setTextColor(Color.DKGRAY);
            texts.addView(title);
            texts.addView(message);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            time = new TextView(parent.getContext());
            time.setTextColor(Color.GRAY);
            row.addView(time);
            unread = new TextView(parent.getContext());
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            row.addView(unread);
        }
    }
}
