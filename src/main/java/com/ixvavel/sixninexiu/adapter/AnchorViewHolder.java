/*
 * Holds the child views of one RecyclerView row and turns a tap anywhere on the row into a
 * callback carrying that row's adapter position. The listener comes in through the constructor.
 * The public view fields are looked up once here and then filled by whatever code binds data to
 * the row.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.callback.ItemClickListener;
import com.ixvavel.sixninexiu.view.shape.RoundTextView;

class AnchorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ItemClickListener clickListener;
    public ImageView  roomTagIcon , icon;
    public TextView anchorName, anchorCount , recommendTag , pkRecord;
    public RoundTextView schoolName;
    public ImageView subLabelIcon;
    public AnchorViewHolder(View view,  ItemClickListener clickListener) {
        super(view);
        this.icon = (ImageView) view.findViewById(R.id.icon);
        this.anchorName = (TextView) view.findViewById(R.id.anchor_name);
        this.anchorCount = (TextView) view.findViewById(R.id.anchor_count);
        this.roomTagIcon = (ImageView) view.findViewById(R.id.iv_room_Tag);
        this.recommendTag = (TextView) view.findViewById(R.id.recommend_anthor_leftTag);
        this.schoolName = (RoundTextView) view.findViewById(R.id.tv_school_name);
        this.subLabelIcon = (ImageView) view.findViewById(R.id.iv_left_sublabels);
        this.pkRecord = (TextView) view.findViewById(R.id.tv_pk_record);
        this.clickListener = clickListener;
        // The whole row is the click target, so a tap on any child that has no listener of its own
        // ends up in onClick.
        view.setOnClickListener(this);
    }

    public void onClick(View view) {
        // The position is read at tap time, not at bind time, so it follows moved items. It can be
        // RecyclerView.NO_POSITION (-1) while the item is being removed.
        this.clickListener.onItemClick(getAdapterPosition(), view);
    }
}
