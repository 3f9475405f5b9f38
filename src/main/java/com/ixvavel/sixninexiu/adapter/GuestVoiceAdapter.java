/*
 * Shows a fixed row of voice-room guest slots, currently one. The slot list is static, so every
 * instance shares it, and each constructor resets it to placeholders whose userId is null.
 * setGuest replaces a slot and refreshes. getView stores the row's user and holder in fields, then
 * bindCurrentGuest reads them to size the cell, show the name or the stealth label, and choose
 * between the head image and the empty icon.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 嘉宾
 */
public class GuestVoiceAdapter extends BaseAdapter {

    /**
     * Sets both the slot list size and getCount, so the grid always shows this many cells.
     */
    private static final int MAX_GUESTS = 1;
    private Context context;

    public GuestVoiceAdapter(Context context) {
        this.context = context;
        fillEmptyGuests();
    }

    /**
     * Shared by all instances, so a new adapter wipes guests that were set through an earlier one.
     */
    private static final List<MoreVoiceUserInfo> guestList = new ArrayList<>(MAX_GUESTS);

    private void fillEmptyGuests() {
        // Clearing first keeps the list at exactly MAX_GUESTS slots however many times an adapter
        // is constructed.
        guestList.clear();
        for (int i = 0; i < MAX_GUESTS; i++) {
            MoreVoiceUserInfo guestUser  = new MoreVoiceUserInfo();
            guestUser.userId = null;
            guestList.add(guestUser);
        }
    }

    /**
     * index must be between 0 and MAX_GUESTS minus 1, or List.set throws
     * IndexOutOfBoundsException.
     */
    public void setGuest(MoreVoiceUserInfo   guest, int index){
        guestList.set(index, guest);
        notifyDataSetChanged();
    }

    /**
     * Per-call state: getView sets it just before bindCurrentGuest reads it.
     */
    private MoreVoiceUserInfo currentUser;

    @Override
    public Object getItem(int position) {
        if (position < guestList.size()) {
            return guestList.get(position);
        } else {
            return new MoreVoiceUserInfo(0);
        }
    }

    /**
     * Keeps the holder bound most recently; setKeqiangVisibility also acts on this one.
     */
    private GuestViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < guestList.size()) {
            currentUser = guestList.get(position);
        } else {
            currentUser = new MoreVoiceUserInfo(0);
        }
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.live_more_voice_guest_item, null);
            holder = new GuestViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GuestViewHolder) convertView.getTag();
        }
        // Must come after currentUser and holder are assigned, since bindCurrentGuest takes no
        // arguments.
        bindCurrentGuest();
        return convertView;
    }

    private void bindCurrentGuest() {
        ViewGroup.LayoutParams layoutParams = holder.rootView.getLayoutParams();
        // Each cell is a quarter of the screen's short side; for example, 1080 px gives 270 px.
        layoutParams.width = NineShowApplication.getScreenShortSide(context) / 4;
        holder.rootView.setLayoutParams(layoutParams);
        // Only the value 1 shows the stealth label, but any non-zero value below swaps the head
        // image for the mystery icon.
        if (currentUser.getIsStealth() == 1) {
            holder.nameView.setText("神秘人");
        } else {
            holder.nameView.setText(currentUser.userName);
        }
        holder.nameView.setSelected(true);
        // An empty or null headImage hides the whole head area and shows the empty-slot icon, as
        // for placeholders.
        if (!TextUtils.isEmpty(currentUser.headImage)) {
            holder.headRoot.setVisibility(View.VISIBLE);
            holder.emptyIcon.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            if (currentUser.getIsStealth() == 0) {
                NineShowApplication.displayImage(holder.iconView, currentUser.headImage);
            } else {
                holder.iconView.setImageResource(R.drawable.sendgift_mystery_head_icon);
            }
        } else {
            holder.headRoot.setVisibility(View.GONE);
            holder.emptyIcon.setImageResource(R.drawable.adapter_voice_guest_emtry_icon);
            holder.emptyIcon.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return MAX_GUESTS;
    }

    @Override
    public long getItemId(int position) {
        return 	position;
    }

    private class GuestViewHolder {
        View rootView;
        TextView nameView;
        ImageView iconView;
        ImageView emptyIcon;
        ImageView notVoiceIcon;
        ConstraintLayout headRoot;
        ImageView keqiangIcon;

        GuestViewHolder(View convertView) {
            rootView = convertView.findViewById(R.id.rl_root);
            nameView = convertView.findViewById(R.id.tv_bom_name);
            iconView = convertView.findViewById(R.id.user_icon);
            emptyIcon = convertView.findViewById(R.id.user_empty_icon);
            notVoiceIcon = convertView.findViewById(R.id.user_not_voice_icon);
            headRoot = convertView.findViewById(R.id.cl_head_root);
            keqiangIcon = convertView.findViewById(R.id.iv_user_keqiang);
        }
    }

    /**
     * This is a no-op until getView has bound a holder. bindCurrentGuest never touches
     * keqiangIcon, so the visibility set here survives the refresh.
     */
    public void setKeqiangVisibility(int isKeqiangAnchor){
        if (holder != null) {
            if (holder.keqiangIcon != null) {
                if (isKeqiangAnchor == 1) {
                    holder.keqiangIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.keqiangIcon.setVisibility(View.GONE);
                }
                notifyDataSetChanged();
            }
        }
    }
}
