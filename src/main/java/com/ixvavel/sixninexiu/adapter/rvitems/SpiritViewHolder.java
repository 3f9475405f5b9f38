/*
 * Holds the single image view of a carousel item, found once when the holder is created so binding
 * can set the image without another lookup.
 */
package com.ixvavel.sixninexiu.adapter.rvitems;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;

/**
 * Row of the cupid carousels: one image.
 */
public class SpiritViewHolder extends RecyclerView.ViewHolder {
    public ImageView spiritIcon;

    public SpiritViewHolder(View itemView) {
        super(itemView);
        spiritIcon = (ImageView) itemView.findViewById(R.id.iv_spirit);
    }
}
