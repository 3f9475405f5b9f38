/*
 * Fills a ListView with ranked fans, one inflated row layout per entry, showing rank, avatar, name
 * and five score counts. Rows from index 3 onward whose head frame is a real value use a second
 * view type, where a HeadBoxView wraps the avatar and draws the frame. giftType is fixed per
 * adapter instance and picks the row label, whether the follow button can show, and whether
 * tapping the avatar enters the anchor's room. Each row's follow button gets a FollowClickListener
 * that holds the bean and the ViewHolder. Its FollowCallback later writes the followed state back
 * into both.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorFanDataBean;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.HeadBoxView;

import java.util.List;

public class FanRankAdapter extends BaseAdapter {

    private List<AnchorFanDataBean> anchorList;
    private Context context;
    /**
     * 0 shows "收礼", shows the follow button for anchors not yet followed, and makes avatars open
     * the room; any other value shows "送礼" and hides the follow button.
     */
    private int giftType;


    public FanRankAdapter(Context context, List<AnchorFanDataBean> anchorList, int giftType) {
        super();

        this.context = context;
        this.anchorList = anchorList;
        this.giftType = giftType;

    }

    @Override
    public int getCount() {
        return anchorList != null ? anchorList.size() : 0;
    }


    @Override
    public int getViewTypeCount() {
        // Matches the two values returned by getItemViewType, so ListView only hands back a
        // convertView of the same type; the type-1 branch can therefore expect holder.headBox to
        // be set.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return anchorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only rows past the first three can get a frame, and the strings "false" and "null" count
        // as no frame. For example, position 3 with a frame value gives 1, position 3 with "null"
        // or an empty value gives 0, and positions 0 to 2 always give 0.
        if (position > 2) {
            if (!TextUtils.isEmpty(anchorList.get(position).getHeadframe())) {
                if (!anchorList.get(position).getHeadframe().equals("false") && !anchorList.get(position).getHeadframe().equals("null")) {
                    return 1;
                }
                return 0;
            }
            return 0;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int curviewtype = getItemViewType(position);
        ViewHolder holder = null;
        final AnchorFanDataBean anchor = anchorList.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_for_mblive_anchor_list, null);

            // A type-0 row uses the avatar view directly; a type-1 row wraps the same view in a
            // HeadBoxView so a frame can be drawn around it.
            if (curviewtype == 0) {
                holder.avatarView = (CircularImageView) convertView.findViewById(R.id.iv_head);
            } else {
                CircularImageView mheadview = (CircularImageView) convertView.findViewById(R.id.iv_head);
                holder.headBox = new HeadBoxView(context);
                holder.headBox.setHeadImage(mheadview);
            }
            holder.currentRankView = (TextView) convertView.findViewById(R.id.tv_current_rank);
            holder.totalLayout = (LinearLayout) convertView.findViewById(R.id.ll_total);
            holder.rankView = (TextView) convertView.findViewById(R.id.tv_num);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            // Assigned for both view types, but type-1 rows read their image view through headBox
            // when binding.
            holder.avatarView = (CircularImageView) convertView.findViewById(R.id.iv_head);
            holder.attentionView = (TextView) convertView.findViewById(R.id.tv_attention);


            holder.scoreView = (TextView) convertView.findViewById(R.id.tv_score_num);
            holder.speakView = (TextView) convertView.findViewById(R.id.tv_speak_num);
            holder.attentionCountView = (TextView) convertView.findViewById(R.id.tv_attention_num);
            holder.giftCountView = (TextView) convertView.findViewById(R.id.tv_gifts_num);
            holder.integralView = (TextView) convertView.findViewById(R.id.tv_integral_num);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder curholder = holder;
        ImageView mheadview = null;
        // Picks which image view receives the avatar; for framed rows the frame image is reloaded
        // on every bind because a recycled row may hold another fan's frame.
        if (curviewtype == 0) {
            mheadview = curholder.avatarView;
        } else {
            mheadview = curholder.headBox.getIv_head();
            curholder.headBox.loadBoxImage(anchor.getHeadframe());
        }

        // The row flagged as current rank gets the highlighted background and a red rank badge;
        // every other row is reset to white so recycled rows lose the highlight.
        if (anchor.isCurrentRank()) {
            curholder.currentRankView.setVisibility(View.VISIBLE);
            curholder.totalLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.live_bg));
            curholder.rankView.setTextColor(ContextCompat.getColor(context, R.color.white));
            curholder.rankView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_mblive_red_play));
        } else {
            curholder.currentRankView.setVisibility(View.GONE);
            curholder.totalLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            curholder.rankView.setTextColor(ContextCompat.getColor(context, R.color.hall_tab_selece_textcolor));
            curholder.rankView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_mblive_gray_play));
        }

        if (giftType == 0) {
            curholder.typeView.setText("收礼");
        } else {
            curholder.typeView.setText("送礼");
        }
        // The badge widens with the digit count, always 16dp tall: rank 57 gives 16dp wide, 345
        // gives 21dp, and 1200 gives 26dp.
        int curPosition = anchor.getRank();
        if (curPosition < 100) {
            curholder.rankView.setWidth(CommonUtils.dpToPx(context, 16.0F));
            curholder.rankView.setHeight(CommonUtils.dpToPx(context, 16.0F));
        } else if (curPosition < 1000) {
            curholder.rankView.setWidth(CommonUtils.dpToPx(context, 21.0F));
            curholder.rankView.setHeight(CommonUtils.dpToPx(context, 16.0F));
        } else {
            curholder.rankView.setWidth(CommonUtils.dpToPx(context, 26.0F));
            curholder.rankView.setHeight(CommonUtils.dpToPx(context, 16.0F));
        }
        curholder.rankView.setText(String.valueOf(curPosition));
        NineShowApplication.displayImage(mheadview, anchor.getHeadimage());
        // An empty nickname is written as "" so a recycled row does not keep the previous name.
        curholder.nameView.setText(!TextUtils.isEmpty(anchor.getNickname()) ? anchor.getNickname() : "");

        if (giftType == 0) {
            // INVISIBLE keeps the button's space, so rows stay aligned whether or not the anchor
            // is already followed.
            curholder.attentionView.setVisibility(anchor.isIsfollow() ? View.INVISIBLE : View.VISIBLE);
        } else {
            curholder.attentionView.setVisibility(View.INVISIBLE);
        }

        // Each score falls back to "0" when its string is empty, and all five show 0 when the
        // score info is missing.
        AnchorFanDataBean.ScoreInfoBean scoreInfo = anchor.getScoreInfo();
        if (scoreInfo != null) {
            curholder.scoreView.setText(!TextUtils.isEmpty(scoreInfo.getUser_score()) ? scoreInfo.getUser_score() : "0");
            curholder.speakView.setText(!TextUtils.isEmpty(scoreInfo.getChat_score()) ? scoreInfo.getChat_score() : "0");
            curholder.attentionCountView.setText(!TextUtils.isEmpty(scoreInfo.getFollow_score()) ? scoreInfo.getFollow_score() : "0");
            curholder.giftCountView.setText(!TextUtils.isEmpty(scoreInfo.getGift_score()) ? scoreInfo.getGift_score() : "0");
            curholder.integralView.setText(!TextUtils.isEmpty(scoreInfo.getTotal_score()) ? scoreInfo.getTotal_score() : "0");
        } else {
            curholder.scoreView.setText(String.valueOf(0));
            curholder.speakView.setText(String.valueOf(0));
            curholder.attentionCountView.setText(String.valueOf(0));
            curholder.giftCountView.setText(String.valueOf(0));
            curholder.integralView.setText(String.valueOf(0));
        }


        // A new listener is made on every bind so a tap acts on this row's current bean and
        // holder, not on the one the recycled view showed before.
        curholder.attentionView.setOnClickListener(new FollowClickListener(this, anchor, curholder));
        final ImageView finalMheadview = mheadview;
        // The avatar listener is only set for giftType 0; since giftType never changes for an
        // adapter, every row gets it or none does.
        if (giftType == 0) {
            finalMheadview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that CommonUtils.isTapThrottled600 reports as throttled are ignored, so
                    // rapid taps do not open the room twice.
                    if (CommonUtils.isTapThrottled600()) {
                        return;
                    }
                    // Only the room id is copied into the AnchorInfo handed to enterAnchorRoom.
                    AnchorInfo anchorInfo = new AnchorInfo();
                    anchorInfo.setRid(anchor.getRid());
                    CommonUtils.enterAnchorRoom(context, anchorInfo);
                }
            });
        }

        return convertView;
    }


    /**
     * Package-private so FollowClickListener and FollowCallback can reach attentionView; headBox
     * is only set in type-1 rows.
     */
    class ViewHolder {
        HeadBoxView headBox;
        CircularImageView avatarView;
        TextView rankView;
        TextView nameView;
        LinearLayout totalLayout;
        TextView currentRankView;
        TextView typeView;
        TextView scoreView;
        TextView speakView;
        TextView attentionCountView;
        TextView giftCountView;
        TextView integralView;
        TextView attentionView;
    }


}
