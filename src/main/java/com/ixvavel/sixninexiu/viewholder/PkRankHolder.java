/*
 * Renders the top three entries of a ranking in one header row, plus a button that opens the PK
 * rules page. bind hides all three slots, fills up to three of them through bindRank, and attaches
 * PkClickListener instances that carry each anchor and the from mode. resetVisibility then applies
 * the per-mode rules last. Each slot's widgets are separate fields passed to bindRank as a group,
 * so one method can fill any slot, and a follow tap redraws only the tapped slot's label.
 */
package com.ixvavel.sixninexiu.viewholder;

import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.bean.AnchorBean;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.FollowRequest;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class PkRankHolder extends BaseViewHolder2 {

    private Context context;


    //排名第一item
    private LinearLayout rankOneLayout;

    private CircularImageView rankOneHead;//头像
    private TextView rankOneName;//昵称
    private TextView charmOneText;//魅力值
    private TextView contributionOneText;//贡献
    private TextView winOneText;//胜利次数
    private ImageView attentionOneIcon;//直播中
    private TextView subscribeOneText;//关注


    //排名第二item
    private LinearLayout rankTwoLayout;

    private CircularImageView rankTwoHead;//头像
    private TextView rankTwoName;//昵称
    private TextView charmTwoText;//魅力值
    private TextView contributionTwoText;//贡献
    private TextView winTwoText;//胜利次数
    private ImageView attentionTwoIcon;//直播中
    private TextView subscribeTwoText;//关注


    //排名第三item
    private LinearLayout rankThreeLayout;

    private CircularImageView rankThreeHead;//头像
    private TextView rankThreeName;//昵称
    private TextView charmThreeText;//魅力值
    private TextView contributionThreeText;//贡献
    private TextView winThreeText;//胜利次数
    private ImageView attentionThreeIcon;//直播中
    private TextView subscribeThreeText;//关注

    /**
     * resetVisibility shows this only in mode 2. Its listener carries a null anchor because
     * openPkRule needs none.
     */
    private TextView startPkButton;


    public PkRankHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        //第一名
        rankOneLayout = itemView.findViewById(R.id.rank_one);
        rankOneHead = itemView.findViewById(R.id.iv_rank_one_head);
        rankOneName = itemView.findViewById(R.id.tv_rank_one_name);
        charmOneText = itemView.findViewById(R.id.tv_ml_1);
        contributionOneText = itemView.findViewById(R.id.tv_gxz_1);
        winOneText = itemView.findViewById(R.id.tv_win_1);
        attentionOneIcon = itemView.findViewById(R.id.iv_attention_1);
        subscribeOneText = itemView.findViewById(R.id.tv_subscribe_1);
        //第二名
        rankTwoLayout = itemView.findViewById(R.id.rank_two);
        rankTwoHead = itemView.findViewById(R.id.iv_rank_two_head);
        rankTwoName = itemView.findViewById(R.id.tv_rank_two_name);
        charmTwoText = itemView.findViewById(R.id.tv_ml_2);
        contributionTwoText = itemView.findViewById(R.id.tv_gxz_2);
        winTwoText = itemView.findViewById(R.id.tv_win_2);
        attentionTwoIcon = itemView.findViewById(R.id.iv_attention_2);
        subscribeTwoText = itemView.findViewById(R.id.tv_subscribe_2);
        //第三名
        rankThreeLayout = itemView.findViewById(R.id.rank_three);
        rankThreeHead = itemView.findViewById(R.id.iv_rank_three_head);
        rankThreeName = itemView.findViewById(R.id.tv_rank_three_name);
        charmThreeText = itemView.findViewById(R.id.tv_ml_3);
        contributionThreeText = itemView.findViewById(R.id.tv_gxz_3);
        winThreeText = itemView.findViewById(R.id.tv_win_3);
        attentionThreeIcon = itemView.findViewById(R.id.iv_attention_3);
        subscribeThreeText = itemView.findViewById(R.id.tv_subscribe_3);

        startPkButton = itemView.findViewById(R.id.tv_start_pk_btn_bg);
    }


    /**
     * The three slot layouts, their follow texts and the PK button all share this listener. The
     * position field holds the from mode, not a list index.
     */
    public class PkClickListener implements View.OnClickListener {

        private AnchorBean anchor;
        private int position;

        PkClickListener(AnchorBean anchor, int position) {
            this.anchor = anchor;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Throttled taps return before any action is taken.
            if (CommonUtils.isTapThrottled600()) {
                return;
            }
            // All three rank layouts lead to the same action. Each follow id passes its own slot's
            // text view, so only that label is redrawn.
            switch (v.getId()) {
                case R.id.rank_one:
                    openAnchor(context, anchor, position);
                    break;
                case R.id.rank_two:
                    openAnchor(context, anchor, position);
                    break;
                case R.id.rank_three:
                    openAnchor(context, anchor, position);
                    break;
                case R.id.tv_subscribe_1:
                    toggleFollow(anchor, position, subscribeOneText);
                    break;
                case R.id.tv_subscribe_2:
                    toggleFollow(anchor, position, subscribeTwoText);
                    break;
                case R.id.tv_subscribe_3:
                    toggleFollow(anchor, position, subscribeThreeText);
                    break;
                case R.id.tv_start_pk_btn_bg:
                    openPkRule();//打开PK规则
                    break;
            }
        }
    }

    /**
     * anchorList may be null or hold fewer than three entries. Slots without an entry stay
     * INVISIBLE, and from is forwarded to every listener and to resetVisibility.
     */
    public void bind(List<AnchorBean> anchorList, int from) {

        // Hiding the slots first clears any slot a previous, longer list filled. For example,
        // rebinding with two entries leaves the third slot hidden.
        rankOneLayout.setVisibility(View.INVISIBLE);
        rankTwoLayout.setVisibility(View.INVISIBLE);
        rankThreeLayout.setVisibility(View.INVISIBLE);

        if (anchorList != null) {
            if (anchorList.size() > 0) {
                bindRank(anchorList, 0, rankOneLayout, rankOneName, charmOneText, contributionOneText, winOneText, rankOneHead, attentionOneIcon, subscribeOneText);
                rankOneLayout.setOnClickListener(new PkClickListener(anchorList.get(0), from));
                subscribeOneText.setOnClickListener(new PkClickListener(anchorList.get(0), from));
            }
            if (anchorList.size() > 1) {
                bindRank(anchorList, 1, rankTwoLayout, rankTwoName, charmTwoText, contributionTwoText, winTwoText, rankTwoHead, attentionTwoIcon, subscribeTwoText);
                rankTwoLayout.setOnClickListener(new PkClickListener(anchorList.get(1), from));
                subscribeTwoText.setOnClickListener(new PkClickListener(anchorList.get(1), from));
            }
            if (anchorList.size() > 2) {
                bindRank(anchorList, 2, rankThreeLayout, rankThreeName, charmThreeText, contributionThreeText, winThreeText, rankThreeHead, attentionThreeIcon, subscribeThreeText);
                rankThreeLayout.setOnClickListener(new PkClickListener(anchorList.get(2), from));
                subscribeThreeText.setOnClickListener(new PkClickListener(anchorList.get(2), from));
            }
        }

        // A null anchor is fine here only because this button's id routes to openPkRule, which
        // never reads the anchor.
        startPkButton.setOnClickListener(new PkClickListener(null, from));

        // This must run after the bindRank calls, because in mode 2 it hides the follow text and
        // live icon that bindRank has just made visible.
        resetVisibility(from);
    }

    /**
     * Fills one slot from the entry at position. It makes the slot visible, sets the nickname and
     * the three stat labels, loads the live icon and avatar, and chooses between the live icon and
     * the follow label by status.
     */
    private void bindRank(List<AnchorBean> anchorList, int position,
                          LinearLayout itemRankLayout, TextView nickName, TextView charmText, TextView contributionText, TextView winText,
                          CircularImageView headImage, ImageView attentionIcon, TextView subscribeText) {

        itemRankLayout.setVisibility(View.VISIBLE);

        nickName.setText(textOrEmpty(anchorList.get(position).getNickname()));//昵称

        // The 魅力值 label reads the account id field.
        charmText.setText(String.format("魅力值：%s", textOrEmpty(anchorList.get(position).getAccountid())));//魅力值
        contributionText.setText(String.format("贡献值：%s", textOrEmpty(anchorList.get(position).getTotalprice())));//贡献
        winText.setText(String.format("胜利：%s场", textOrEmpty(anchorList.get(position).getValue())));//胜利

        GlideUtils.loadResourceId(context, R.drawable.attention_list_live, attentionIcon);
        GlideUtils.loadHeadAvatar(context, anchorList.get(position).getHeadimage120(), headImage);

        // Status "1" shows the live icon and hides the follow text but keeps its space. Any other
        // status shows the follow text with the current follow state.
        if (TextUtils.equals(anchorList.get(position).getStatus(), "1")) {
            attentionIcon.setVisibility(View.VISIBLE);
            subscribeText.setVisibility(View.INVISIBLE);
        } else {
            attentionIcon.setVisibility(View.INVISIBLE);
            subscribeText.setVisibility(View.VISIBLE);
            setFollowState(subscribeText,anchorList.get(position).isFollowed());
        }

    }

    /**
     * Hides every stat text and the PK button. Mode 2 then shows contribution and win counts,
     * removes the follow and live widgets, and shows the PK button. Mode 3 shows only the charm
     * labels, and other modes keep bindRank's follow and live state with no stat text.
     */
    private void resetVisibility(int from) {
        charmOneText.setVisibility(View.GONE);
        charmTwoText.setVisibility(View.GONE);
        charmThreeText.setVisibility(View.GONE);
        contributionOneText.setVisibility(View.GONE);
        contributionTwoText.setVisibility(View.GONE);
        contributionThreeText.setVisibility(View.GONE);
        winOneText.setVisibility(View.GONE);
        winTwoText.setVisibility(View.GONE);
        winThreeText.setVisibility(View.GONE);
        startPkButton.setVisibility(View.GONE);
        if (from == 2) {
            contributionOneText.setVisibility(View.VISIBLE);
            contributionTwoText.setVisibility(View.VISIBLE);
            contributionThreeText.setVisibility(View.VISIBLE);
            winOneText.setVisibility(View.VISIBLE);
            winTwoText.setVisibility(View.VISIBLE);
            winThreeText.setVisibility(View.VISIBLE);
            subscribeOneText.setVisibility(View.GONE);
            subscribeTwoText.setVisibility(View.GONE);
            subscribeThreeText.setVisibility(View.GONE);
            attentionOneIcon.setVisibility(View.GONE);
            attentionTwoIcon.setVisibility(View.GONE);
            attentionThreeIcon.setVisibility(View.GONE);
            startPkButton.setVisibility(View.VISIBLE);
        } else if (from == 3) {
            charmOneText.setVisibility(View.VISIBLE);
            charmTwoText.setVisibility(View.VISIBLE);
            charmThreeText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Turns null into "", so the %s labels print an empty value rather than the word null.
     */
    private String textOrEmpty(String text) {
        return !TextUtils.isEmpty(text) ? text : "";
    }

    /**
     * 设置关注状态
     * @param subscribeText
     * @param followed
     */
    private void setFollowState(TextView subscribeText,boolean followed) {
        // Sets the selected state and the label together on the given slot's text view, so they
        // always agree.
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
     * @param anchor
     * @param position
     * @param followText
     */
    private void toggleFollow(AnchorBean anchor, int position, TextView followText) {
        // The second argument is true only in mode 2, and the third asks for the opposite follow
        // state. A true result flips the bean flag and redraws followText, the label of the slot
        // that was tapped.
        new FollowRequest(
                context,
                position == 2,
                !anchor.isFollowed(),
                anchor.getUid()) {
            @Override
            protected void onFollowResult(Boolean aBoolean) {
                if (aBoolean) {
                    anchor.setFollowed(!anchor.isFollowed());
                    setFollowState(followText, anchor.isFollowed());
                }
            }
        };
    }

    /**
     * Mode 1 ignores slot taps entirely. Otherwise a non-live anchor opens the profile page with
     * true, and a live anchor enters the room by rid. A null status throws inside the try and ends
     * in the toast. The context parameter serves the profile page, while the field serves the room
     * entry and the toast.
     */
    private void openAnchor(Context context, AnchorBean anchor, int position) {
        if (position == 1) {
            return;
        }
        try {
            if (!anchor.getStatus().equals("1")) {
                PersonalInforActivity.start(context, true, anchor.getUid());
            } else {
                AnchorInfo anchorInfo = new AnchorInfo();
                anchorInfo.setRid(anchor.getRid());
                anchorInfo.setStatus(anchor.getStatus().equals("1") ? 1 : 0);
                CommonUtils.enterAnchorRoom(this.context, anchorInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this.context, "没有找到主播！");
        }
    }

    /**
     * Starts AdvertiseActivity with a fixed page address, a title and description of PK规则, and
     * noShare set to true.
     */
    private void openPkRule() {
        Intent intent = new Intent(context, AdvertiseActivity.class);
        intent.putExtra("url", "https://www.liveapp.example/activity/activity_manual/mobile");
        intent.putExtra("title", "PK规则");
        intent.putExtra("desc", "PK规则");
        intent.putExtra("noShare", true);
        context.startActivity(intent);
    }
}
