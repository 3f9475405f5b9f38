/*
 * Lays out a list of anchors two per RecyclerView row, left then right, and loads each anchor's
 * poster image into its half. The row count is the anchor count divided by two, rounded up.
 * getAnchorAt maps a row and a side to a list index and returns null past the end. Every row uses
 * one layout and one view type.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.ImageLoaderUtil;
import com.ixvavel.sixninexiu.common.util.LogHelper;
import com.ixvavel.sixninexiu.view.CustomViewPager;

import java.util.List;

/**
 * 发现-家族-推荐主播展示
 */
public class AnchorRowAdapter extends RecyclerView.Adapter<AnchorRowAdapter.AnchorRowHolder> {

    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;

    /**
     * Held by reference. getItemCount needs it non-null, while getAnchorAt also copes with null.
     */
    List<AnchorInfo> mAnchors;

    public AnchorRowAdapter(List<AnchorInfo> anchors) {
        mAnchors = anchors;
    }

    @Override
    public void onBindViewHolder(@NonNull AnchorRowHolder holder, int position) {
        // New half holders are built on every bind and are not kept; they only look up the views
        // inside the row's left and right items.
        AnchorItemHolder leftHolder = new AnchorItemHolder(holder.itemLeft);
        AnchorItemHolder rightHolder = new AnchorItemHolder(holder.itemRight);
        AnchorInfo leftHost = getAnchorAt(position, TYPE_LEFT);
        AnchorInfo rightHost = getAnchorAt(position, TYPE_RIGHT);
        // Each half loads its own image. With an odd count, the last row has no right anchor,
        // so its right image is cleared.
        if(leftHost!= null&&rightHost!=null){
            LogHelper.logObjects("++++----leftHost"+leftHost.toString()+"----rightHost----"+rightHost.toString());
        }
        // For any position below the row count the left anchor is always present, so only the
        // right half needs the clearing branch.
        if(leftHost!= null){
            ImageLoaderUtil.displayImage(leftHost.getPhonehallposter(), leftHolder.ivIcon,ImageLoaderUtil.getAuthorOptions(8));
        }
        if(rightHost!=null){
            ImageLoaderUtil.displayImage(rightHost.getPhonehallposter(), rightHolder.ivIcon,ImageLoaderUtil.getAuthorOptions(8));
        } else {
            rightHolder.ivIcon.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // Rounding up gives an odd last anchor its own row. Example: 5 anchors give 5/2 + 1 = 3
        // rows, and 4 anchors give 2.
        return mAnchors.size()%2 == 0 ? mAnchors.size()/2 : mAnchors.size()/2+1;
    }



    @Override
    public int getItemViewType(int position) {
        // Delegates to the default, so every row has the same view type whatever its position.
        return super.getItemViewType(position);
    }


    @NonNull
    @Override
    public AnchorRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragement_discovery_family_adapter_2_item, parent, false);
        return new AnchorRowHolder(itemView);
    }

    /**
     * Row position p maps to index 2p on the left and 2p+1 on the right. Example: in row 2 of a
     * 5-item list the left is index 4, and the right is index 5, which is out of range and gives
     * null.
     */
    private AnchorInfo getAnchorAt(int position, int leftOrRight) {
        switch (leftOrRight) {
            case TYPE_LEFT:
                if (mAnchors != null && mAnchors.size() > position * 2) {
                    return mAnchors.get(position * 2);
                }
                break;
            case TYPE_RIGHT:
                if (mAnchors != null && mAnchors.size()> position*2+1) {
                    return mAnchors.get(position * 2 + 1);
                }
                break;
            default:
                return null;
        }
        return null;
    }

    public class AnchorRowHolder extends RecyclerView.ViewHolder {

        public View itemLeft;
        public View itemRight;
        public AnchorRowHolder(View itemView) {
            super(itemView);
            itemLeft = itemView.findViewById(R.id.item_left);
            itemRight = itemView.findViewById(R.id.item_right);
        }
    }

    /**
     * Wraps one half of a row. This adapter binds only ivIcon.
     */
    public class AnchorItemHolder extends RecyclerView.ViewHolder {
        public ImageView ivIcon;
        public TextView tvTag;
        public LinearLayout llPlan;
        CustomViewPager vpBanner;

        public AnchorItemHolder(View itemView) {
            super(itemView);

            ivIcon = itemView.findViewById(R.id.icon);
            tvTag = itemView.findViewById(R.id.recommend_anthor_Tag);
            llPlan = itemView.findViewById(R.id.ll_plan);
            vpBanner = itemView.findViewById(R.id.vp_banner);

        }
    }


}
