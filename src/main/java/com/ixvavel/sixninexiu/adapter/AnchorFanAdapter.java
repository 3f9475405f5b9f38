/*
 * Fills a ListView with fan-ranking rows from AnchorFanDataBean objects, reusing rows through a
 * holder kept in each view's tag. Rows come in two view types, plain avatar or framed avatar, and
 * getItemViewType picks one so a recycled view always carries the matching holder fields. With
 * mode 0, the follow label reflects isIsfollow, tapping it calls followAnchor, and tapping the
 * avatar enters the anchor's room. Other modes keep the label invisible and call followVideoUser
 * on tap. A successful follow updates the bean itself, so the change survives rebinding.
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
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.HeadBoxView;

import java.util.List;

public class AnchorFanAdapter extends BaseAdapter {

    private Context context;
    private List<AnchorFanDataBean> fanList;
    /**
     * 0 selects the anchor-follow behaviour; any other value selects the video-user behaviour.
     */
    int  mode;

    public AnchorFanAdapter(Context context, List<AnchorFanDataBean> fanList, int mode) {
        this.context = context;
        this.fanList = fanList;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // A null list yields no rows instead of failing.
        return fanList != null ? fanList.size() : 0 ;
    }

    @Override
    public Object getItem(int position) {
        return fanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, so the ListView only hands a recycled
        // row to a row of the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type=0;
        // Only positions 3 and up can be type 1, so the first three rows always use the plain
        // avatar; a frame counts only when non-empty and not the literal "false" or "null".
        if(position>2){
            if(!TextUtils.isEmpty(fanList.get(position).getHeadframe())&& !fanList.get(position).getHeadframe().equals("false")&&!fanList.get(position).getHeadframe().equals("null")){
                type=1;
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final int type = getItemViewType(position);
        AnchorFanViewHolder holder;
        View view;
        final AnchorFanDataBean tmp = fanList.get(position);
        if(null == convertView){
            holder = new AnchorFanViewHolder();
            view = View.inflate(context,R.layout.item_for_mblive_anchor_month_list, null);
            // Type 0 keeps the image view directly, while type 1 wraps the same view in a
            // HeadBoxView, so each holder sets exactly one of headImage and headBox.
            if (type==0){
                holder.headImage = (CircularImageView) view.findViewById(R.id.iv_head);
            }else {
                CircularImageView iv_head = (CircularImageView) view.findViewById(R.id.iv_head);
                holder.headBox = new HeadBoxView(context);
                holder.headBox.setHeadImage(iv_head);
            }
            holder.rootLayout = (LinearLayout) view.findViewById(R.id.ll_total);
            holder.currentRankText = (TextView) view.findViewById(R.id.tv_current_rank);
            holder.rankText = (TextView) view.findViewById(R.id.tv_num);
            holder.followText = (TextView) view.findViewById(R.id.tv_attention);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.integralText = (TextView) view.findViewById(R.id.tv_integral_num);
            view.setTag(holder);
        }else{
            holder = (AnchorFanViewHolder) convertView.getTag();
            view = convertView;
        }

        // Takes the image view from whichever holder field this row type filled.
        ImageView iv_head_icon = null;
        if (type==0){
            iv_head_icon = holder.headImage;
        }else {
            iv_head_icon = holder.headBox.getIv_head();
            holder.headBox.loadBoxImage(tmp.getHeadframe());
        }


        // The current-rank row gets the live background, white rank text and the red badge; other
        // rows reset to white and gray, because a recycled view keeps the last row's styling.
        if (tmp.isCurrentRank()) {
            holder.currentRankText.setVisibility(View.VISIBLE);
            holder.rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.live_bg));
            holder.rankText.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.rankText.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_mblive_red_play));
        } else {
            holder.currentRankText.setVisibility(View.GONE);
            holder.rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.rankText.setTextColor(ContextCompat.getColor(context, R.color.hall_tab_selece_textcolor));
            holder.rankText.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_mblive_gray_play));
        }

        int rank = tmp.getRank();
        // Badge width grows with the rank's digits while height stays 16dp: rank 42 gives 16dp,
        // 250 gives 21dp and 1200 gives 26dp.
        if (rank < 100) {
            holder.rankText.setWidth(CommonUtils.dpToPx(context, 16.0F));
            holder.rankText.setHeight(CommonUtils.dpToPx(context, 16.0F));
        } else if (rank < 1000) {
            holder.rankText.setWidth(CommonUtils.dpToPx(context, 21.0F));
            holder.rankText.setHeight(CommonUtils.dpToPx(context, 16.0F));
        } else {
            holder.rankText.setWidth(CommonUtils.dpToPx(context, 26.0F));
            holder.rankText.setHeight(CommonUtils.dpToPx(context, 16.0F));
        }

        holder.rankText.setText(String.valueOf(rank));
        NineShowApplication.displayImage(iv_head_icon, tmp.getHeadimage());
        holder.nameText.setText(!TextUtils.isEmpty(tmp.getNickname()) ? tmp.getNickname() : "");

        if (mode == 0) {
            holder.followText.setVisibility(tmp.isIsfollow() ? View.INVISIBLE : View.VISIBLE);
        } else {
            holder.followText.setVisibility(View.INVISIBLE);
        }
        // Missing score info shows 0.
        AnchorFanDataBean.ScoreInfoBean ts = tmp.getScoreInfo();
        if (ts != null) {
            holder.integralText.setText(String.valueOf(ts.getTotal_score()));
        } else {
            holder.integralText.setText(String.valueOf(0));
        }
        holder.followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps inside the throttle window are dropped.
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                //关注操作
                if (mode == 0) {
                    ApiRequestHelper.getInstance().followAnchor(tmp.getRid(), tmp.getUid(), new ApiCallbacks.FollowResultListener() {
                        @Override
                        public void onResult(int status) {
                            // Only status 200 marks the bean followed and hides the label; any
                            // other status leaves both unchanged.
                            if (status == 200) {
                                tmp.setIsfollow(true);
                                holder.followText.setVisibility(tmp.isIsfollow() ? View.INVISIBLE : View.VISIBLE);
                            }
                        }
                    });
                } else {
                    ApiRequestHelper.getInstance().followVideoUser(tmp.getUid(), new ApiCallbacks.FollowResultListener() {
                        @Override
                        public void onResult(int status) {
                            if (status == 200) {
                                tmp.setIsfollow(true);
                                holder.followText.setVisibility(tmp.isIsfollow() ? View.INVISIBLE : View.VISIBLE);
                            }
                        }
                    });
                }
            }
        });

        // Only in mode 0 does an avatar tap open the anchor room, built from rid alone.
        if (mode == 0) {
            iv_head_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isTapThrottled600()) {
                        return;
                    }
                    AnchorInfo anchor = new AnchorInfo();
                    anchor.setRid(tmp.getRid());
                    CommonUtils.enterAnchorRoom(context, anchor);
                }
            });
        }

        return view;
    }


    /**
     * Row views cached in the view tag; headImage or headBox is null, depending on the row type.
     */
    class AnchorFanViewHolder {
        LinearLayout rootLayout;
        TextView  currentRankText; //本场排名
        TextView rankText;
        CircularImageView headImage;
        HeadBoxView headBox;
        TextView nameText;
        TextView integralText;
        TextView followText;
    }


}
