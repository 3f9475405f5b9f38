/*
 * Shows notifications about followed anchors in a RecyclerView, in the reverse of the order the
 * list arrived in, with an edit mode that shows a check box on each row. The constructor reverses
 * the caller's list in place and keeps it, so the caller and the adapter share one list and one
 * order. onBindViewHolder fills each row, stores the check state in the notification object and
 * reports it to the listener set through setOnCheckChangedListener. A row tap builds an AnchorInfo
 * from the notification and opens the live room. setEditMode switches check box visibility by
 * rebinding all rows.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AnchorNotificationAdapter extends RecyclerView.Adapter<AnchorNotificationAdapter.AnchorNotificationViewHolder> {
    private Context context;
    private List<AnchorNotification> notifications;
    private boolean editMode = false;
    /**
     * Receives each check box click; setOnCheckChangedListener must be called before any click,
     * because onClick calls this listener without a null test.
     */
    private OnCheckChangedListener checkListener;

    /**
     * Callback for a row's check box click; position is the adapter position captured when the row
     * was bound, and check is the box's new state.
     */
    public interface OnCheckChangedListener {
        void onCheckChanged(int position, boolean check);
    }

    public AnchorNotificationAdapter(Context context, List<AnchorNotification> notifications) {
        this.context = context;
        this.notifications = notifications;
        // Reverses the passed list itself, so the caller sees the new order too; e.g. [a, b, c]
        // becomes [c, b, a] for both.
        Collections.reverse(notifications);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Appends at the end, after the reversal, so a notification added here shows last; its row is
     * inserted into the list.
     */
    public void addNotification(AnchorNotification notification) {
        if (notifications != null) {
            notifications.add(notification);
            notifyItemInserted(notifications.size() - 1);
        }
    }

    @NonNull
    @Override
    public AnchorNotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AnchorNotificationViewHolder(LayoutInflater.from(context).inflate(R.layout.ns_anchormessage_item,null));
    }

    @Override
    public void onBindViewHolder(@NonNull final AnchorNotificationViewHolder holder, final int position) {
        final AnchorNotification notification = notifications.get(position);
        // Restores the stored check state on a recycled view, so a reused holder does not show the
        // previous row's tick.
        holder.checkBox.setChecked(notification.isCheck());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = holder.checkBox.isChecked();
                // Stores the state in the notification object, so the next bind of this position
                // restores it.
                notification.setCheck(holder.checkBox.isChecked());
                checkListener.onCheckChanged(position, holder.checkBox.isChecked());
            }
        });
        NineShowApplication.displayImage(holder.avatarImage, notification.getHostimage());
        holder.titleView.setText(notification.getName());
        holder.timeView.setText(formatTime(notification.getTime()));
        // A null body falls back to a built-in sentence with the anchor's name; an empty but
        // non-null body is shown as it is.
        if (notification.getBody() == null) {
            holder.contentText.setText("您关注的主播" + notification.getName() + "开播了,快来围观吧!");
        } else {
            holder.contentText.setText(notification.getBody());
        }
        // Check box visibility follows editMode on every bind, which is why setEditMode rebinds
        // all rows.
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到直播间
                AnchorInfo anchorInfo = new AnchorInfo();
                anchorInfo.setRid(notification.getRoomid());
                anchorInfo.setPhonehallposter(notification.getHostimage());
                anchorInfo.setHeadimage120(notification.getHostimage());
                // Status "1" maps to 1 and any other string maps to 0; getStatus must not return
                // null here, since equals is called on it.
                anchorInfo.setStatus(notification.getStatus().equals("1") ? 1 : 0);
                anchorInfo.setRoomType(notification.getRoom_type());
                CommonUtils.enterAnchorRoom(context,anchorInfo);
                int[] messageId = {notification.getMessageId()};
            }
        });
    }

    /**
     * Treats time as seconds since the epoch and multiplies by 1000 for Date, then formats month
     * and day in the device's default time zone; e.g. "86400" gives 01月02日 in UTC. Null or empty
     * input gives an empty string, and a non-numeric string throws NumberFormatException.
     */
    public String formatTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            long timesp = Long.parseLong(time);
            Date date = new Date(timesp*1000);
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
            return format.format(date);
        }
        return "";
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinds every row, so each check box's visibility matches the new mode.
        notifyDataSetChanged();
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.checkListener = listener;
    }

    /**
     * Looks up the row's views once per inflated row; clicks that open the room go to the view
     * with id content, not to the whole item.
     */
    static class AnchorNotificationViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        CircularImageView avatarImage;
        TextView titleView, timeView, contentText;
        View rootView;

        public AnchorNotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.content);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_anchor_check);
            titleView = (TextView) itemView.findViewById(R.id.anchor_title);
            timeView = (TextView) itemView.findViewById(R.id.anchor_time);
            avatarImage = (CircularImageView) itemView.findViewById(R.id.anchor_image);
            contentText = (TextView) itemView.findViewById(R.id.anchor_content);
        }
    }
}
