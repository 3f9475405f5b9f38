/*
 * Binds one anchor ranking row. bind fills the rank number, names, ID line, stats and avatar for
 * the entry at position, then shows or hides widgets by the from mode, which runs from 0 to 3.
 * Each bind attaches new AnchorClickListener instances that hold the bound anchor and the from
 * value, so a tap reaches openAnchor or toggleFollow with that pair. toggleFollow changes the
 * bean's followed flag only after FollowRequest reports true, then redraws the label through
 * setFollowState.
 */
package com.ixvavel.sixninexiu.viewholder;

import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.bean.AnchorBean;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.FollowRequest;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.HeadBoxView;

import java.util.List;

public class AnchorListHolder extends BaseViewHolder2 {

    private Context context;

    private TextView rankNumText;//排名

    private CircularImageView headImage;//头像
    private CircularImageView headFrameImage;//带头像框的头像
    private ImageView levelImage;//等级

    private TextView nicknameSignText;//勋章标题
    private TextView nicknameText;//昵称
    private TextView roomIdText;//靓号

    private RelativeLayout followButton;//关注按钮
    private ImageView attentionIcon;//直播中
    private TextView subscribeText;//关注

    private LinearLayout pkButton;//pk按钮

    private TextView contributionText;//贡献值
    private TextView winText;//胜利

    private RelativeLayout totalLayout;

    private HeadBoxView headBoxView;

    public AnchorListHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        this.rankNumText = itemView.findViewById(R.id.tv_rank_num);
        this.headImage = itemView.findViewById(R.id.iv_att_head);
        this.headFrameImage = itemView.findViewById(R.id.iv_att_head_frame);
        this.levelImage = itemView.findViewById(R.id.iv_level);
        this.nicknameSignText = itemView.findViewById(R.id.tv_nickname_sign);
        this.nicknameText = itemView.findViewById(R.id.tv_nickname);
        this.roomIdText = itemView.findViewById(R.id.tv_roomId);
        this.followButton = itemView.findViewById(R.id.rl_btn_gz);
        this.attentionIcon = itemView.findViewById(R.id.iv_attention);
        this.subscribeText = itemView.findViewById(R.id.tv_subscribe);
        this.pkButton = itemView.findViewById(R.id.ll_btn_pk);
        this.contributionText = itemView.findViewById(R.id.tv_gxz_item);
        this.winText = itemView.findViewById(R.id.tv_win_item);
        this.totalLayout = itemView.findViewById(R.id.rl_totle);

        // This is wired once here, so bind only has to call loadBoxImage for anchors that have a
        // frame.
        headBoxView = new HeadBoxView(context);
        headBoxView.setHeadImage(headFrameImage);
    }


    /**
     * The row layout and the follow text share this listener. Its position field receives the from
     * mode passed in bind, not an adapter index.
     */
    public class AnchorClickListener implements View.OnClickListener {

        private AnchorBean anchor;
        private int position;

        AnchorClickListener(AnchorBean anchor, int position) {
            this.anchor = anchor;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Taps that CommonUtils.isTapThrottled600 rejects return before any navigation or
            // follow request.
            if (CommonUtils.isTapThrottled600()) {
                return;
            }
            // The switch runs on the clicked view's id, so one class serves both views. Any other
            // id does nothing.
            switch (v.getId()) {
                case R.id.rl_totle:
                    openAnchor(anchor, position);
                    break;
                case R.id.tv_subscribe:
                    toggleFollow(anchor, position);
                    break;
            }
        }
    }


    /**
     * In mode 1 this always opens the profile page with false. In other modes, an anchor whose
     * status is not "1" opens the profile with true, and a live anchor enters the room by rid. A
     * null anchor or status throws inside the try and ends in the toast.
     */
    private void openAnchor(AnchorBean anchor, int position) {
        try {
            if (position == 1) {
                PersonalInforActivity.start(context, false, anchor.getUid());
            } else if (!anchor.getStatus().equals("1")) {
                //没开播
                PersonalInforActivity.start(context, true, anchor.getUid());
            } else {
                AnchorInfo anchorInfo = new AnchorInfo();
                anchorInfo.setRid(anchor.getRid());
                anchorInfo.setStatus(anchor.getStatus().equals("1") ? 1 : 0);
                CommonUtils.enterAnchorRoom(context, anchorInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(context, "没有找到主播！");
        }
    }


    /**
     * position must be a valid index into anchorList. from chooses the ID line text and which
     * widgets are shown.
     */
    public void bind(List<AnchorBean> anchorList, int from, int position) {
        AnchorBean anchor = anchorList.get(position);
        // The shown rank is offset by four, so position 0 shows "4" and position 5 shows "9".
        int i = position + 4;
        rankNumText.setText(String.valueOf(i));//排名

        CommonUtils.setHostLevelIcon(anchor.getCreditlevel(), levelImage);//等级

        nicknameSignText.setText(textOrEmpty(anchor.getBadgeTitle()));//勋章标题
        nicknameText.setText(textOrEmpty(anchor.getNickname()));//昵称
        // Modes 0 and 2 show the account id under 靓号, and mode 1 shows the uid. Mode 3 shows the
        // account id under a 魅力值 label. Any other from value leaves the text set by this holder's
        // previous bind.
        if (from == 0) {
            roomIdText.setText(String.format("靓号：%s", textOrEmpty(anchor.getAccountid())));//靓号
        } else if (from == 1) {
            roomIdText.setText(String.format("(ID：%s)", textOrEmpty(anchor.getUid())));
        } else if (from == 2) {
            roomIdText.setText(String.format("靓号：%s", textOrEmpty(anchor.getAccountid())));//靓号
        } else if (from == 3) {
            roomIdText.setText(String.format("魅力值：%s", textOrEmpty(anchor.getAccountid())));
        }
        contributionText.setText(String.format("贡献值：%s", textOrEmpty(anchor.getTotalprice())));//贡献
        winText.setText(String.format("胜利：%s场", textOrEmpty(anchor.getValue())));//胜利

        //直播中icon
        GlideUtils.loadResourceId(context, R.drawable.attention_list_live, attentionIcon);

        // Only one avatar view is visible. Both still load the same avatar below, so switching
        // modes needs no reload.
        if (hasHeadFrame(anchor) == 0) {
            headImage.setVisibility(View.VISIBLE);
            headFrameImage.setVisibility(View.GONE);
        } else {
            headImage.setVisibility(View.GONE);
            headFrameImage.setVisibility(View.VISIBLE);
            headBoxView.loadBoxImage(anchor.getHeadframe());
        }

        //头像
        GlideUtils.loadHeadAvatar(context, anchor.getHeadimage120(), headImage);

        // 加载带头像框的头像
        GlideUtils.loadHeadAvatar(context, anchor.getHeadimage120(), headFrameImage);

        //在直播的主播不显示关注
        if (TextUtils.equals(anchor.getStatus(), "1")) {
            // A live anchor (status "1") shows the live icon in place of the follow text.
            // INVISIBLE keeps the text's layout space.
            attentionIcon.setVisibility(View.VISIBLE);
            subscribeText.setVisibility(View.INVISIBLE);
        } else {
            attentionIcon.setVisibility(View.INVISIBLE);
            subscribeText.setVisibility(View.VISIBLE);
            setFollowState(anchor.isFollowed());
        }

        //按钮样式处理
        levelImage.setVisibility(View.GONE);
        // Every toggled view is reset to a default first, so a recycled holder drops the previous
        // mode's state. Then mode 0 shows the level icon, mode 2 swaps the follow button for PK,
        // and mode 3 shows the badge title.
        nicknameSignText.setVisibility(View.GONE);
        followButton.setVisibility(View.VISIBLE);
        pkButton.setVisibility(View.GONE);
        if (from == 0) {
            levelImage.setVisibility(View.VISIBLE);
        } else if (from == 2) {
            followButton.setVisibility(View.GONE);
            pkButton.setVisibility(View.VISIBLE);
        } else if (from == 3) {
            nicknameSignText.setVisibility(View.VISIBLE);
        }

        //监听
        totalLayout.setOnClickListener(new AnchorClickListener(anchor, from));
        subscribeText.setOnClickListener(new AnchorClickListener(anchor, from));
    }

    /**
     * Turns null into "", so the %s labels print an empty value rather than the word null.
     */
    private String textOrEmpty(String text) {
        return !TextUtils.isEmpty(text) ? text : "";
    }

    /**
     * Returns 0 when the frame field is null, empty, or the literal text "false" or "null", and
     * returns 1 otherwise. Only in the 1 case is the value handed to loadBoxImage.
     */
    private int hasHeadFrame(AnchorBean anchor) {
        if (TextUtils.isEmpty(anchor.getHeadframe()) || anchor.getHeadframe().equals("false") || anchor.getHeadframe().equals("null")) {
            return 0;
        }
        return 1;
    }


    /**
     * 设置关注状态
     */
    private void setFollowState(boolean followed) {
        if (followed) {
            subscribeText.setSelected(true);
            subscribeText.setText("已关注");
        } else {
            subscribeText.setSelected(false);
            subscribeText.setText("关注");
        }
    }

    /**
     * 关注
     */
    private void toggleFollow(AnchorBean anchor, int position) {
        // The second argument is true only in mode 2, and the third asks for the opposite of the
        // current follow state. The request object is not kept. A true result flips the bean flag
        // and redraws the label, and a false result changes nothing.
        new FollowRequest(context,
                position == 2,
                !anchor.isFollowed(),
                anchor.getUid()
        ) {
            @Override
            protected void onFollowResult(Boolean aBoolean) {
                if (aBoolean) {
                    anchor.setFollowed(!anchor.isFollowed());
                    setFollowState(anchor.isFollowed());
                }
            }
        };
    }

}
