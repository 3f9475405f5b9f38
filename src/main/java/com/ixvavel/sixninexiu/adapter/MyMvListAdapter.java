/*
 * Lists the user's videos. Each row loads a cover through NineShowApplication and a head image
 * through the shared image loader, then shows the nickname and a formatted viewer count. A tap
 * anywhere on the row calls the supplied VideoClickListener with the row position and its video.
 */
package com.ixvavel.sixninexiu.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

/**
 * 我的视频列表
 */
public class MyMvListAdapter extends BaseQuickAdapter<VideoRoomBean.VideoInfo, BaseViewHolder> {

    public ImageLoader imageLoader = null;
    private VideoClickListener clickListener;
    /**
     * Static and rebuilt by every constructor call, so all instances share the options built last.
     */
    public static DisplayImageOptions displayOptions;

    public MyMvListAdapter(int layoutResId, List<VideoRoomBean.VideoInfo> data, VideoClickListener clickListener) {
        super(layoutResId, data);
        this.clickListener = clickListener;
        imageLoader = NineShowApplication.getImageLoader();
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoRoomBean.VideoInfo info) {

        NineShowApplication.loadImageWithContext(mContext, (ImageView) holder.getView(R.id.anchor_cover), info.getImageurl());
        // This load passes no options argument, so the loader's default display options apply.
        imageLoader.displayImage(info.getHeadimage(), (ImageView) holder.getView(R.id.iv_anchor_head));
        CircularImageView anchorHeadView = holder.getView(R.id.iv_anchor_head);
        holder.setText(R.id.tv_nickname, info.getNickname());
        // Builds text such as "已有" + formatted count + "人围观" from the view number.
        holder.setText(R.id.audienceCount_tv, "已有" + CommonUtils.formatCount(info.getViewnum()) + "人围观");
        // Each bind sets a new listener, replacing the previous one on a recycled row and
        // capturing this bind's video. holder.getPosition() is read at click time. clickListener
        // must be non-null or the tap throws.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(holder.getPosition(), info);
            }
        });

    }

    /**
     * Callback receiving the tapped row's adapter position and its video.
     */
    public interface VideoClickListener {
        void onItemClick(int position, VideoRoomBean.VideoInfo info);
    }
}
