/*
 * Binds one family entry of a two-column grid: signer label, family name, badge, notice and
 * background image. Each text field falls back to a fixed value when it is empty.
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

public class FamilyLeaderHolder extends BaseViewHolder2 {

    private Context context;
    private RatioImageView cover;
    private TextView leaderText, titleText, anchorText, anchorNameText;
    private View leftView, rightView;

    public FamilyLeaderHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        cover = itemView.findViewById(R.id.iv_cover);
        leaderText = itemView.findViewById(R.id.tv_family_leader);
        titleText = itemView.findViewById(R.id.tv_title);
        anchorText = itemView.findViewById(R.id.tv_anchor);
        anchorNameText = itemView.findViewById(R.id.tv_anchor_name);
        leftView = itemView.findViewById(R.id.view_left);
        rightView = itemView.findViewById(R.id.view_right);
    }

    public void bindFamilyLeader(List<FamilyHallInfo> list, int position) {
        FamilyHallInfo hallInfo = list.get(position);
        // Even positions show the left spacer and odd positions the right one, so position 2 shows
        // only the left spacer.
        rightView.setVisibility(position % 2 == 0 ? View.GONE : View.VISIBLE);
        leftView.setVisibility(position % 2 == 1 ? View.GONE : View.VISIBLE);
        // A nickname "X" becomes "X签约", and an empty nickname leaves just "签约". The badge falls
        // back to "0" and the notice to "欢迎各位".
        leaderText.setText(!TextUtils.isEmpty(hallInfo.getNickname()) ? hallInfo.getNickname()+"签约" : "签约");
        titleText.setText(!TextUtils.isEmpty(hallInfo.getFname()) ? hallInfo.getFname() : "");
        anchorText.setText(!TextUtils.isEmpty(hallInfo.getFbadge()) ?  hallInfo.getFbadge(): "0");
        anchorNameText.setText(!TextUtils.isEmpty(hallInfo.getFnotic()) ?  hallInfo.getFnotic(): "欢迎各位");
        // The family background loads into the cover with the author placeholder.
        GlideUtils.loadAuthorPlaceholder(context, hallInfo.getFbackground(), cover);
    }

}
