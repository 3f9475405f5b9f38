/*
 * Binds a ranking list of rooms into rows, each with a rank number, an avatar, a nickname, a
 * countdown for the top entry and a follow button. Rows reuse cached child views through the view
 * tag. Tapping an avatar opens that anchor's room. Tapping follow goes through
 * RankFollowClickListener, which updates the same bean and holder when the request succeeds.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SoundsRoomRankInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class SoundsRoomRankAdapter extends BaseAdapter{
    private Context context;
    private List<SoundsRoomRankInfo.DataBean> dataList;

    public SoundsRoomRankAdapter(Context context, List<SoundsRoomRankInfo.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final SoundsRoomRankInfo.DataBean item = dataList.get(position);
        RankViewHolder holder;
        if(view == null){
            holder = new RankViewHolder();
            view = View.inflate(context, R.layout.mb_sounds_room_list_item, null);
            holder.rankCount = (TextView) view.findViewById(R.id.mb_rank_count);
            holder.avatar = (CircularImageView) view.findViewById(R.id.mb_rank_avatar);
            holder.nickname = (TextView) view.findViewById(R.id.mb_rank_nickname);
            holder.time = (TextView) view.findViewById(R.id.tv_time);
            holder.subscribe = (TextView) view.findViewById(R.id.mb_live_sounds_subscribe);
            holder.gift = (TextView) view.findViewById(R.id.mb_live_sounds_gift);
            view.setTag(holder);
        }else {
            holder = (RankViewHolder) view.getTag();
        }

        // The rank cell gets wider as the rank gains digits, while staying 16dp high. Rank 42 gets
        // 16dp, rank 250 gets 21dp and rank 1200 gets 26dp.
        int rank = position + 1;
        if(rank < 100){
            holder.rankCount.setWidth(CommonUtils.dpToPx(context, 16.0F));
            holder.rankCount.setHeight(CommonUtils.dpToPx(context, 16.0F));
        }else if(rank < 1000){
            holder.rankCount.setWidth(CommonUtils.dpToPx(context, 21.0F));
            holder.rankCount.setHeight(CommonUtils.dpToPx(context, 16.0F));
        }else {
            holder.rankCount.setWidth(CommonUtils.dpToPx(context, 26.0F));
            holder.rankCount.setHeight(CommonUtils.dpToPx(context, 16.0F));
        }
        holder.rankCount.setText(String.valueOf(rank));

        // Only the first row can show a countdown, and only when its outtime is non-zero. Every
        // other row hides the time view, which also clears a countdown left on a recycled row.
        if(position == 0) {
            if(item.getOuttime() != 0){
                holder.time.setVisibility(View.VISIBLE);
                CommonUtils.setCountdownText(holder.time, item.getOuttime());
            } else {
                holder.time.setVisibility(View.GONE);
            }
        }else{
            holder.time.setVisibility(View.GONE);
        }

        // The avatar's tag holds the last URL loaded into it, so a recycled row reloads only when
        // the URL differs; the tag is the receiver, so a null headimage does not throw.
        if(holder.avatar.getTag() == null || !holder.avatar.getTag().equals(item.getHeadimage())){
            NineShowApplication.displayImage(holder.avatar, item.getHeadimage());
            holder.avatar.setTag(item.getHeadimage());
        }
        // The click opens a room described only by its rid. Taps inside the throttle window are
        // ignored.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isTapThrottled600()) return;
                AnchorInfo anchorInfo = new AnchorInfo();
                anchorInfo.setRid(String.valueOf(item.getRid()));
                CommonUtils.enterAnchorRoom(context, anchorInfo);
            }
        });

        holder.nickname.setText(item.getNickname());
        // The gift view is hidden on every row.
        holder.gift.setVisibility(View.GONE);
        // isFollow 0 shows the follow button, and any other value hides it.
        if(item.getIsFollow() == 0){
            holder.subscribe.setVisibility(View.VISIBLE);
        }else {
            holder.subscribe.setVisibility(View.GONE);
        }

        // A new listener captures this row's item and holder, so a follow result updates the entry
        // that was bound at this moment.
        holder.subscribe.setOnClickListener(new RankFollowClickListener(this, item, holder));

        return view;
    }

    /**
     * Cached child views of one row. The holder is stored as the row's tag and is also handed to
     * RankFollowClickListener.
     */
    class RankViewHolder{
        TextView rankCount;
        CircularImageView avatar;
        TextView nickname;
        TextView time;
        TextView subscribe;
        TextView gift;
    }
}
