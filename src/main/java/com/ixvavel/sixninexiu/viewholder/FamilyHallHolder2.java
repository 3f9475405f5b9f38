/*
 * Fills one family hall card from the FamilyHallInfo at position: name, badge, patriarch label,
 * the anchor and member counts, and a cover image loaded through the placeholder loader.
 */
package com.ixvavel.sixninexiu.viewholder;

import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.FamilyHallInfo;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.view.RatioImageView;

import java.util.List;

public class FamilyHallHolder2 extends BaseViewHolder2 {
    private Context context;

    private RatioImageView coverImage;

    private TextView nameText;
    private TextView anchorText;
    private TextView patriarchNameText;
    private TextView onlineNumText;
    private TextView totalNumText;

    public FamilyHallHolder2(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        this.coverImage = itemView.findViewById(R.id.iv_cover);
        this.nameText = itemView.findViewById(R.id.tv_name);
        this.anchorText = itemView.findViewById(R.id.tv_anchor);
        this.patriarchNameText = itemView.findViewById(R.id.tv_patriarch_name);
        this.onlineNumText = itemView.findViewById(R.id.tv_online_num);
        this.totalNumText = itemView.findViewById(R.id.tv_total_num);
    }

    /**
     * position must be a valid index into familyHalls. A null or empty name, badge or nickname
     * shows as blank, and the 族长： prefix is added only when a nickname exists.
     */
    public void bind(List<FamilyHallInfo> familyHalls, int position) {
        FamilyHallInfo familyHallInfo = familyHalls.get(position);

        //家族名称
        nameText.setText(!TextUtils.isEmpty(familyHallInfo.getFname()) ? familyHallInfo.getFname() : "");

        //家族徽章
        anchorText.setText(!TextUtils.isEmpty(familyHallInfo.getFbadge()) ? familyHallInfo.getFbadge() : "");

        //族长
        patriarchNameText.setText(!TextUtils.isEmpty(familyHallInfo.getNickname()) ? String.format("族长：%s", familyHallInfo.getNickname()) : "");

        //主播数
        onlineNumText.setText(String.valueOf(familyHallInfo.getAnchornum()));
        // The two counts render as a pair: 12 anchors and 30 members give "12" and "/30". These
        // numeric fields get no empty-text check.
        totalNumText.setText(String.format("/%s", familyHallInfo.getMembernum()));

        //加载封面
        GlideUtils.loadWithPlaceholder(context,
                familyHallInfo.getFbackground(),
                coverImage);
    }
}
