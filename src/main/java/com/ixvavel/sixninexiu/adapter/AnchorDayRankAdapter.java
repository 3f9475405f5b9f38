/*
 * Shows a ranking list in a RecyclerView, with an optional caller-supplied header view at adapter
 * position 0 and RankInfo rows below it. When a header exists, a row's data position is its layout
 * position minus one. That offset drives both the displayed rank number and the index passed to
 * the follow listener. Each row chooses between a plain and a framed avatar, shows a score label,
 * and shows either a live indicator or a follow button. The choice depends on rankType and on the
 * bean's status, identity and follow strings, and rankType is read both while binding and on row
 * clicks.
 */
package com.ixvavel.sixninexiu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.RankInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.HeadBoxView;

import java.util.ArrayList;

public class AnchorDayRankAdapter extends RecyclerView.Adapter<AnchorDayRankAdapter.RankViewHolder> {
    /**
     * View type for the header, returned only for position 0 while headerView is set.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    private Context context;
    private ArrayList<RankInfo> items = new ArrayList<>();
    private View headerView;
    /**
     * Selects the binding rules: 1 and 2 share one branch, and any other value takes the
     * identity-based branch; defaults to 1.
     */
    private int rankType = 1;
    private LayoutInflater inflater;

    /**
     * Receives the data index, not the adapter position, of the row whose follow button was
     * tapped; while null, taps do nothing.
     */
    private OnFollowClickListener listener;

    public interface OnFollowClickListener {
        void onFollowClick(int position);
    }

    public AnchorDayRankAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Indexes the data list directly, so a caller holding an adapter position must subtract one
     * when a header is present.
     */
    public RankInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // The header adds one slot ahead of the data rows; three items plus a header gives 4.
        return headerView == null ? items.size() : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(headerView == null) {
            return TYPE_ITEM;
        } else {
            if(position == 0) {
                return TYPE_HEADER;
            } else {
                return TYPE_ITEM;
            }
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Announces the header as an insertion at position 0, so existing rows shift down by one.
        notifyItemInserted(0);
    }

    public void setItems(ArrayList<RankInfo> items) {
        // Copies the elements into the adapter's own list so the caller's list is not retained,
        // then refreshes every row.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the caller's view instance as-is instead of inflating a layout.
        if(headerView != null && viewType == TYPE_HEADER) {
            return new RankViewHolder(headerView);
        } else {
            return new RankViewHolder(inflater.inflate(R.layout.item_anchor_day, parent, false));
        }
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    @Override
    public void onBindViewHolder(final RankViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Header holders have no row views, so there is nothing to fill.
        if(getItemViewType(position) == TYPE_HEADER) return;
        final int dataPosition = getDataPosition(holder);
        final RankInfo info = items.get(dataPosition);
        if(info != null) {
            // The shown rank is the data index plus four: with a header, layout position 1 gives
            // data index 0 and shows "4".
            holder.rankText.setText(String.valueOf(dataPosition + 4));
            holder.nameText.setText(!TextUtils.isEmpty(info.getNickname()) ? info.getNickname() : "");

            // Exactly one avatar view is visible; the framed one also gets its frame loaded
            // through the holder's HeadBoxView.
            if (getHeadframeType(info) == 0) {
                holder.avatarImage.setVisibility(View.VISIBLE);
                holder.headFrameImage.setVisibility(View.GONE);
            } else {
                holder.avatarImage.setVisibility(View.GONE);
                holder.headFrameImage.setVisibility(View.VISIBLE);
                holder.headBox.loadBoxImage(info.getHeadframe());
            }

            if (context != null) {
                GlideUtils.loadHeadAvatar(context,info.getHeadimage120(),holder.avatarImage);
                // Both avatar views get the same image, so whichever one is visible is filled.
                GlideUtils.loadHeadAvatar(context,info.getHeadimage120(),holder.headFrameImage);
            }

            // For types 1 and 2 the score line appears when the score is non-empty; otherwise it
            // appears when uid is non-empty, and identity "2" takes the 魅力值 prefix while other
            // values take 贡献值.
            if(rankType == 1 || rankType == 2) {
                if(!TextUtils.isEmpty(info.getScore())) {
                    holder.charmText.setVisibility(View.VISIBLE);
                    holder.charmText.setText("魅力值："+ info.getScore());
                } else {
                    // INVISIBLE rather than GONE keeps the row's layout space unchanged.
                    holder.charmText.setVisibility(View.INVISIBLE);
                }
            } else {
                if(!TextUtils.isEmpty(info.getUid())) {
                    holder.charmText.setVisibility(View.VISIBLE);
                   if(TextUtils.equals("2", info.getIdentity())){
                       holder.charmText.setText("魅力值："+ info.getScore());
                   }else{
                       holder.charmText.setText("贡献值："+ info.getScore());
                   }
                } else {
                    holder.charmText.setVisibility(View.INVISIBLE);
                }
            }

            // For types 1 and 2, status "1" alone shows the live indicator; the other branch also
            // requires identity "2".
            if(rankType == 1 || rankType == 2) {
                if(TextUtils.equals("1", info.getStatus())) {
                    holder.followButton.setVisibility(View.GONE);
                    holder.livingLayout.setVisibility(View.VISIBLE);
                    com.bumptech.glide.request.RequestOptions gifOption = new com.bumptech.glide.request.RequestOptions()
                            .priority(Priority.NORMAL)
                            .dontAnimate();
                    if (context != null) {
                        com.bumptech.glide.Glide.with(context)
                                .load(Integer.valueOf(R.drawable.attentandrecomment_item_being))
                                .apply(gifOption)
                                .into(holder.livingImage);
                    }
                } else {
                    holder.followButton.setVisibility(View.VISIBLE);
                    holder.livingLayout.setVisibility(View.GONE);
                    // Follow "1" selects the button and shows the followed text; any other value,
                    // including null, shows the follow text.
                    if(TextUtils.equals("1", info.getFollow())) {
                        holder.followButton.setSelected(true);
                        holder.followButton.setText(R.string.mbop_has_attention);
                    } else {
                        holder.followButton.setSelected(false);
                        holder.followButton.setText(R.string.mbop_attention);
                    }
                    // The listener gets the dataPosition captured at bind time, which is an index
                    // into items.
                    holder.followButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null) {
                                listener.onFollowClick(dataPosition);
                            }
                        }
                    });
                }
            } else {
                if(TextUtils.equals("2", info.getIdentity()) && TextUtils.equals("1", info.getStatus())) {
                    holder.followButton.setVisibility(View.GONE);
                    holder.livingLayout.setVisibility(View.VISIBLE);
                    com.bumptech.glide.request.RequestOptions gifOption = new com.bumptech.glide.request.RequestOptions()
                            .priority(Priority.NORMAL)
                            .dontAnimate();
                    if (context != null) {
                        com.bumptech.glide.Glide.with(context)
                                .load(Integer.valueOf(R.drawable.attentandrecomment_item_being))
                                .apply(gifOption)
                                .into(holder.livingImage);
                    }
                } else {
                    holder.followButton.setVisibility(View.VISIBLE);
                    holder.livingLayout.setVisibility(View.GONE);
                    if(TextUtils.equals("1", info.getFollow())) {
                        holder.followButton.setSelected(true);
                        holder.followButton.setText(R.string.mbop_has_attention);
                    } else {
                        holder.followButton.setSelected(false);
                        holder.followButton.setText(R.string.mbop_attention);
                    }
                    holder.followButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null) {
                                listener.onFollowClick(dataPosition);
                            }
                        }
                    });
                }
            }
            // A row tap passes the bound bean and the current rankType to
            // CommonUtils.jumpToRankUser.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.jumpToRankUser(context, info, rankType);
                }
            });
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * Turns a holder's layout position into an index into items; with a header, layout position 5
     * maps to data index 4.
     */
    public int getDataPosition(RecyclerView.ViewHolder holder) {
        int layoutPosition = holder.getLayoutPosition();
        return headerView != null ? layoutPosition - 1 : layoutPosition;
    }

    class RankViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private TextView rankText;
        private HeadBoxView headBox;
        private CircularImageView headFrameImage;
        private CircularImageView avatarImage;
        private TextView nameText;
        private TextView charmText;
        private TextView followButton;
        private LinearLayout livingLayout;
        private ImageView livingImage;

        public RankViewHolder(View itemView) {
            super(itemView);
            // The header is built by the caller and lacks these ids, so its holder skips the
            // lookups and its fields stay null.
            if(itemView == headerView) return;
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            rankText = (TextView) itemView.findViewById(R.id.tv_num);
            headFrameImage = (CircularImageView) itemView.findViewById(R.id.iv_att_head_frame);
            avatarImage = (CircularImageView) itemView.findViewById(R.id.iv_att_head);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            charmText = (TextView) itemView.findViewById(R.id.tv_charm_value);
            followButton = (TextView) itemView.findViewById(R.id.tv_follow);
            livingLayout = (LinearLayout) itemView.findViewById(R.id.ll_playing);
            livingImage = (ImageView) itemView.findViewById(R.id.iv_playing);

            // Each holder gets its own HeadBoxView wrapping the framed avatar, which later loads
            // the frame image.
            headBox = new HeadBoxView(context);
            headBox.setHeadImage(headFrameImage);
        }
    }

    /**
     * Returns 1 when headframe is non-empty and is not the literal text "false" or "null",
     * otherwise 0.
     */
    private int getHeadframeType(RankInfo info) {
        //0：无  1：有头像框
        if (!TextUtils.isEmpty(info.getHeadframe()) &&  !TextUtils.equals("false", info.getHeadframe()) && !TextUtils.equals("null", info.getHeadframe()))
            return 1;
        return 0;
    }

    public void setOnFollowClickListener(OnFollowClickListener listener) {
        this.listener = listener;
    }
}
