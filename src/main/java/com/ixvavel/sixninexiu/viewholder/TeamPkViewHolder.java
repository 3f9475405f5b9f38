/*
 * Colours and numbers one seat by side and fills the name, or the 未上座 text for an empty seat. It
 * loads the avatar when the seat has a uid; otherwise it shows the side's empty-seat picture. It
 * also decides whether the hat belongs on this seat.
 */
package com.ixvavel.sixninexiu.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.GrapHatInfoBean;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.HeartbeatPanel;

import java.util.List;

/**
 * One seat of a team PK result card. teamId 0 is the red side (seats 1 to 4), any other value the
 * blue side (seats 5 to 8); the side's hat is shown on the seat the hat info names.
 */
public class TeamPkViewHolder extends BaseViewHolder2 {

    private final ImageView headImage;
    private final ImageView hatImage;
    private final TextView numText;
    private final TextView nameText;

    public TeamPkViewHolder(View itemView) {
        super(itemView);
        headImage = itemView.findViewById(R.id.iv_head);
        hatImage = itemView.findViewById(R.id.iv_hat);
        numText = itemView.findViewById(R.id.tv_num);
        nameText = itemView.findViewById(R.id.tv_name);
    }

    public void bindData(List<MicBean> dataList, GrapHatInfoBean hatInfoBean, int position, int teamId, int pkStatus) {
        MicBean bean = dataList.get(position);
        int color = Color.parseColor(teamId == 0 ? "#EF5256" : "#4E5EE3");
        numText.setTextColor(color);
        nameText.setTextColor(color);
        // Blue seats number from 5, so position 0 there shows 5.
        numText.setText(String.valueOf(teamId == 0 ? position + 1 : position + 5));
        nameText.setText(!TextUtils.isEmpty(bean.getNickname()) ? bean.getNickname() : "未上座");
        // A seat counts as taken by its uid, not by its name, so a named seat without a uid still
        // shows the empty-seat picture.
        if (!TextUtils.isEmpty(bean.getUid())) {
            GlideUtils.loadHeadAvatar(itemView.getContext(), bean.getHeadimage(), headImage);
        } else {
            headImage.setImageResource(teamId == 0 ? R.drawable.icon_heart_woman_unselect_bg : R.drawable.icon_heart_man_unselect_bg);
        }
        // -1 means no hat. The mic numbers are 1-based seat numbers: UpMaxMicNum 3 puts the red
        // hat on position 2, and DownMaxMicNum 6 puts the blue hat on position 1.
        int hatRes = -1;
        if (hatInfoBean != null) {
            if (teamId == 0 && hatInfoBean.getUpMaxMicNum() - 1 == position) {
                hatRes = HeartbeatPanel.getUpHatIconRes(hatInfoBean);
            } else if (teamId != 0 && hatInfoBean.getDownMaxMicNum() - 5 == position) {
                hatRes = HeartbeatPanel.getDownHatIconRes(hatInfoBean);
            }
        }
        if (hatRes != -1) {
            hatImage.setImageResource(hatRes);
            hatImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the hat's space, and each bind clears a hat left
            // from a previous bind of a recycled holder.
            hatImage.setVisibility(View.INVISIBLE);
        }
    }
}
