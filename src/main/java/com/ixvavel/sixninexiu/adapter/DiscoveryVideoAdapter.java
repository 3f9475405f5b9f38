/*
 * Binds a list of VideoInfo items into a single card layout (view type 1) showing view count,
 * nickname, description, a fixed-size cover image and a circular avatar. convert handles only type
 * 1, so items reporting any other type get no data bound. Taps on R.id.parent are reported through
 * the base adapter's child-click callback.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ImageLoaderUtil;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class DiscoveryVideoAdapter extends BaseMultiItemQuickAdapter<VideoRoomBean.VideoInfo, DiscoveryVideoAdapter.ApplicationHolder> {

    public DiscoveryVideoAdapter(List<VideoRoomBean.VideoInfo> data) {
        super(data);
        // Type 1 is the only registered layout.
        addItemType(1, R.layout.fragement_discovery_video_adapter_item);
    }

    public class ApplicationHolder extends BaseViewHolder {
        public ImageView iconView;
        public CircularImageView headView;

        public ApplicationHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.icon);
            headView = view.findViewById(R.id.civ_video_head);
        }
    }


    @Override
    public void onBindViewHolder(ApplicationHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(ApplicationHolder helper, VideoRoomBean.VideoInfo item) {
        switch (helper.getItemViewType()) {
            case 1:
                bindVideoItem(helper, item);
                break;
        }
    }

    private void bindVideoItem(ApplicationHolder holder, VideoRoomBean.VideoInfo item) {
        Logger.logDebug(item.toString());
        // The view count is turned into a string by concatenation before formatCount formats it.
        holder.setText(R.id.anchor_count, CommonUtils.formatCount("" + item.getViewnum()))
                .setText(R.id.tv_video_name, !TextUtils.isEmpty(item.getNickname()) ? item.getNickname() : "")
                .setText(R.id.tv_video_title, !TextUtils.isEmpty(item.getDesc()) ? item.getDesc() : "")
                .addOnClickListener(R.id.parent);
        //specific view resize
        FrameLayout.LayoutParams iconLayoutParam = (FrameLayout.LayoutParams) holder.iconView.getLayoutParams();
        iconLayoutParam.height = CommonUtils.dpToPx(mContext, 305.0F);
        iconLayoutParam.width = CommonUtils.dpToPx(mContext, 179.0F);
        holder.iconView.setLayoutParams(iconLayoutParam);

        // With an empty URL no load is started, and the view keeps whatever image it already
        // shows.
        if (!TextUtils.isEmpty(item.getImageurl())) {
            ImageLoaderUtil.loadImage(item.getImageurl(), holder.iconView);
        }
        if (item.getHeadimage() != null) {
            // A tag equal to the avatar URL means that image is treated as already shown and is
            // not reloaded.
            if (holder.headView.getTag() == null || !holder.headView.getTag().equals(item.getHeadimage()))
                NineShowApplication.displayImage(holder.headView, item.getHeadimage());
        }

    }


    private int getItemWidth() {
        Activity activity = (Activity) mContext;
        // mContext must be an Activity for the cast. For example, a 1080 px wide display at
        // density 3 gives (1080 - 45) / 2 = 517 px.
        int width = (activity.getWindowManager().getDefaultDisplay().getWidth() - CommonUtils.dpToPx(mContext, 15.0F)) / 2;
        return width;
    }
}
