/*
 * Loads the avatar url at the given position into its image view through GlideUtils' placeholder
 * loader. The list holds url strings, and a position outside it throws.
 */
package com.ixvavel.sixninexiu.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.common.util.GlideUtils;

import java.util.List;

/**
 * A family anchor's avatar in the family detail's anchor strip.
 */
public class DetailsAnchorViewHolder extends BaseViewHolder2 {
    private final ImageView headImage;

    public DetailsAnchorViewHolder(View itemView) {
        super(itemView);
        headImage = itemView.findViewById(R.id.iv_head);
    }

    public void bind(List<String> heads, int position) {
        GlideUtils.loadWithPlaceholder(itemView.getContext(), heads.get(position), headImage);
    }
}
