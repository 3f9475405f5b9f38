/*
 * Binds one row of a family ranking list: name, badge, patriarch label, member counts, background
 * image, and a crown for the first three positions.
 */
package com.ixvavel.sixninexiu.viewholder;

import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.Family;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.view.RatioImageView;

import java.util.List;

public class FamilyRankHolder extends BaseViewHolder2 {

    private Context context;
    private RatioImageView cover;
    private TextView nameText, anchorText, patriarchText, onlineNumText, totalNumText;
    private ImageView crownIcon;

    public FamilyRankHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        cover = itemView.findViewById(R.id.iv_cover);
        nameText = itemView.findViewById(R.id.tv_name);
        anchorText = itemView.findViewById(R.id.tv_anchor);
        patriarchText = itemView.findViewById(R.id.tv_patriarch_name);
        onlineNumText = itemView.findViewById(R.id.tv_online_num);
        totalNumText = itemView.findViewById(R.id.tv_total_num);
        crownIcon = itemView.findViewById(R.id.iv_crown);
    }

    public void bindFamily(List<Family> list, int position) {
        Family family = list.get(position);
        nameText.setText(!TextUtils.isEmpty(family.getFname()) ? family.getFname() : "");
        anchorText.setText(!TextUtils.isEmpty(family.getFbadge()) ? family.getFbadge() : "");
        // The patriarch label wraps the nickname in "族长：%s", or stays empty when there is no
        // nickname.
        patriarchText.setText(!TextUtils.isEmpty(family.getNickname()) ? String.format("族长：%s", family.getNickname()) : "");
        // The anchor count is shown alone and the member count gets a leading slash, so 12 and 50
        // display as "12" and "/50" in adjacent views.
        onlineNumText.setText(String.valueOf(family.getAnchornum()));
        totalNumText.setText(String.format("/%s", family.getMembernum()));
        GlideUtils.loadWithPlaceholder(context, family.getFbackground(), cover);

        // Positions 0, 1 and 2 get crown drawables 01, 02 and 03. Every other row sets the crown
        // INVISIBLE, which clears a crown left by a recycled top-three row while keeping its space
        // in the layout.
        if (position == 0) {
            crownIcon.setImageResource(R.drawable.icon_crown01);
            crownIcon.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            crownIcon.setImageResource(R.drawable.icon_crown02);
            crownIcon.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            crownIcon.setImageResource(R.drawable.icon_crown03);
            crownIcon.setVisibility(View.VISIBLE);
        } else {
            crownIcon.setVisibility(View.INVISIBLE);
        }
    }

}
