/*
 * Draws one mic seat in a two-sided panel. A sex of 1 selects the blue colors and drawables and
 * numbers seats from 5; any other value selects the red set and numbers seats from 1. bind first
 * hides the hat views, then shows a hat only on the seat that the hat info names for that side. It
 * also marks the seat matching selectPos, and shows either the occupant's avatar or an empty-seat
 * drawable depending on whether a uid is set.
 */
package com.ixvavel.sixninexiu.viewholder;

import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.GrapHatInfoBean;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.HeartbeatPanel;

import java.util.List;

public class MicViewHolder extends BaseViewHolder2 {

    private ImageView selectBgImage;
    private ImageView headImage;
    private TextView numText;
    private TextView nameText;
    private ImageView heartImage;
    private FrameLayout bgLayout; //背景
    private FrameLayout numLayout;
    private RelativeLayout hatLayout;
    private ImageView hatImage;
    private TextView levelText;
    private Context context;

    public MicViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        bgLayout = itemView.findViewById(R.id.fl_bg);
        numLayout = itemView.findViewById(R.id.fl_num);
        selectBgImage = itemView.findViewById(R.id.iv_select_bg);
        headImage = itemView.findViewById(R.id.iv_head);
        heartImage = itemView.findViewById(R.id.iv_heart);
        numText = itemView.findViewById(R.id.tv_num);
        nameText = itemView.findViewById(R.id.tv_name);
        hatLayout = itemView.findViewById(R.id.rl_hat);
        hatImage = itemView.findViewById(R.id.iv_hat);
        levelText = itemView.findViewById(R.id.tv_level);
    }

    public void bind(List<MicBean> dataList, GrapHatInfoBean hatInfoBean, int position, int selectPos, int sex) {
        MicBean bean = dataList.get(position);
        // The hat views start hidden on every bind, and only the matching seat below makes them
        // visible again, so a recycled holder never shows a stale hat.
        hatLayout.setVisibility(View.INVISIBLE); //隐藏
        hatImage.setVisibility(View.INVISIBLE);
        levelText.setVisibility(View.INVISIBLE);
        if (sex == 1) {
            numText.setTextColor(Color.parseColor("#4E5EE3"));
            nameText.setTextColor(Color.parseColor("#4E5EE3"));
            heartImage.setImageResource(R.drawable.icon_heart_man);
            selectBgImage.setImageResource(R.drawable.icon_heart_man_select_bg);
            bgLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_heart_man_bg));
            // Seats on this side are numbered from 5, so position 0 shows 5 and position 3 shows
            // 8.
            numText.setText(String.valueOf(position + 5));

            //男：在downMaxMicNum对应的麦位显示帽子
            if (hatInfoBean.getDownMaxMicNum() > 4) {
                // Mic number N maps to position N - 5 on this side. For example, a downMaxMicNum
                // of 7 puts the hat on position 2, which is labeled 7; values of 4 or less are
                // excluded by the check above.
                if (hatInfoBean.getDownMaxMicNum() - 5 == position) {
                    int hatRes = HeartbeatPanel.getDownHatIconRes(hatInfoBean);
                    int hatColor = HeartbeatPanel.getDownHatColor(hatInfoBean);
                    String hatText = HeartbeatPanel.getDownHatLevelText(hatInfoBean);
                    // -1 means there is no icon for this level, so the hat image stays hidden
                    // while its container still becomes visible.
                    if (hatRes != -1) {
                        hatImage.setImageResource(hatRes);
                        hatImage.setVisibility(View.VISIBLE);
                    }
                    // The level label appears only when it has non-empty text and a color other
                    // than -1.
                    if (!TextUtils.isEmpty(hatText) && hatColor != -1) {
                        levelText.setText(hatText);
                        levelText.setBackgroundColor(hatColor);
                        levelText.setVisibility(View.VISIBLE);
                    }
                    hatLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            numText.setTextColor(Color.parseColor("#EF5256"));
            nameText.setTextColor(Color.parseColor("#EF5256"));
            heartImage.setImageResource(R.drawable.icon_heart_woman);
            selectBgImage.setImageResource(R.drawable.icon_heart_woman_select_bg);
            bgLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_heart_woman_bg));
            // Seats on this side are numbered from 1, so position 0 shows 1.
            numText.setText(String.valueOf(position + 1));
            //女：在upMaxMicNum对应的麦位显示帽子
            if (hatInfoBean.getUpMaxMicNum() > 0 && hatInfoBean.getUpMaxMicNum() < 5) {
                // Only mic numbers 1 to 4 qualify, and number N lands on position N - 1. For
                // example, an upMaxMicNum of 3 puts the hat on position 2.
                if (hatInfoBean.getUpMaxMicNum() - 1 == position) {
                    int hatRes = HeartbeatPanel.getUpHatIconRes(hatInfoBean);
                    int hatColor = HeartbeatPanel.getUpHatColor(hatInfoBean);
                    String hatText = HeartbeatPanel.getUpHatLevelText(hatInfoBean);
                    if (hatRes != -1) {
                        hatImage.setImageResource(hatRes);
                        hatImage.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(hatText) && hatColor != -1) {
                        levelText.setText(hatText);
                        levelText.setBackgroundColor(hatColor);
                        levelText.setVisibility(View.VISIBLE);
                    }
                    hatLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // Only the seat equal to selectPos gets the highlight background. Setting GONE on the
        // others clears any highlight left over from recycling.
        if (position == selectPos) {
            selectBgImage.setVisibility(View.VISIBLE);
        } else {
            selectBgImage.setVisibility(View.GONE);
        }

        // An empty or null nickname is replaced by a fixed placeholder text.
        nameText.setText(!TextUtils.isEmpty(bean.getNickname()) ? bean.getNickname() : "未上座");
        // A non-empty uid marks the seat as taken, so the number badge shows and the avatar loads.
        // Otherwise the badge is hidden but keeps its space, and the head shows the side's
        // empty-seat drawable.
        if (!TextUtils.isEmpty(bean.getUid())) {
            numLayout.setVisibility(View.VISIBLE);
            GlideUtils.loadHeadAvatar(context, bean.getHeadimage(), headImage);
        } else {
            numLayout.setVisibility(View.INVISIBLE);
            if (sex == 1) {
                headImage.setImageResource(R.drawable.icon_heart_man_unselect_bg);
            } else {
                headImage.setImageResource(R.drawable.icon_heart_woman_unselect_bg);
            }
        }
    }

}
