/*
 * Binds one url, chosen by position from the list of avatar strings, into the image view found in
 * the constructor. It uses the same placeholder loader as the anchor strip.
 */
package com.ixvavel.sixninexiu.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.common.util.GlideUtils;

import java.util.List;

/**
 * A family member's avatar in the family detail's member strip.
 */
public class MemberItemHolder extends BaseViewHolder2 {
    private final ImageView headImage;

    public MemberItemHolder(View itemView) {
        super(itemView);
        headImage = itemView.findViewById(R.id.iv_head);
    }

    public void bind(List<String> heads, int position) {
        GlideUtils.loadWithPlaceholder(itemView.getContext(), heads.get(position), headImage);
    }
}
