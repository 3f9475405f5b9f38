/*
 * Binds a list of video entries to cards showing an anchor avatar and a cover image; each card is
 * filled in onBindViewHolder and forwards taps to the OnVideoClickListener with its position and
 * entry. Covers load through the shared ImageLoader with placeholder options. Each cover sits on a
 * background color picked at random once per cover view and kept in a view tag, so rebinding keeps
 * the same color. appendVideos and clearVideos change the list in place and refresh the whole
 * list, creating an empty list first when it is null.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideoAnchorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_NORMAL = 0, TYPE_FEATURED = 1;
    private Context context;
    public ImageLoader imageLoader = null;
    private int imageWidth;
    public DisplayImageOptions displayOptions;
    /**
     * Replaced by the constructor argument, so it can be null until appendVideos or clearVideos
     * creates a list.
     */
    List<VideoRoomBean.VideoInfo> videoList = new ArrayList<>();
    private OnVideoClickListener listener;

    public VideoAnchorAdapter(List<VideoRoomBean.VideoInfo> videoList, OnVideoClickListener listener, Context context) {
        this.videoList = videoList;
        this.listener = listener;
        //屏幕短边的一半
        imageWidth = NineShowApplication.getScreenShortSide(NineShowApplication.appContext) / 2;
        imageLoader = NineShowApplication.getImageLoader();
        // Covers that are loading, have an empty URI or fail to load all show the same
        // placeholder; RGB_565 and in-sample scaling keep decoded covers smaller in the memory
        // cache.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .showImageOnLoading(R.drawable.mb_phonelive_bg)
                .showImageForEmptyUri(R.drawable.mb_phonelive_bg)
                .showImageOnFail(R.drawable.mb_phonelive_bg)
                .showStubImage(R.drawable.mb_phonelive_bg)
                .cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片的缩放类型
                .build();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Every view type gets the same layout and holder, so the type from getItemViewType does
        // not change what is inflated.
        View v = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.ns_mv_topic_anchor_item, null,false);
        return new AnchorViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderBase, int position) {
        final VideoRoomBean.VideoInfo video = this.videoList.get(position);
        AnchorViewHolder holder = (AnchorViewHolder) holderBase;
        //头像
        if (holder.avatar.getTag() == null || !TextUtils.equals(video.getImageurl(), holder.avatar.getTag().toString())) {
            NineShowApplication.displayImage(holder.avatar, video.getHeadimage());
            holder.avatar.setTag(video.getHeadimage());
        }
        //封面
        setRandomBackground(holder.cover);
        // The cover's plain tag holds the URL last requested, so a rebind with the same URL skips
        // the reload; a null tag means this view has not yet loaded a cover.
        if (holder.cover.getTag() == null || !TextUtils.equals(video.getImageurl(), holder.cover.getTag().toString())) {
            imageLoader.displayImage(video.getImageurl(), holder.cover, displayOptions, null);
            holder.cover.setTag(video.getImageurl());
        }

        holder.getRoot().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The position is the one captured at bind time; the listener is replaced on every
                // bind, so it matches the row's latest binding.
                listener.onVideoClick(position, video);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        if (this.videoList != null && this.videoList.size() > 0) {
            // The type is the entry's getIsAct value; an empty or null list yields 0.
            return this.videoList.get(position).getIsAct();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return this.videoList != null ? videoList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return videoList.get(position).hashCode();
    }

    public void appendVideos(List<VideoRoomBean.VideoInfo> videos) {
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        videoList.addAll(videos);
        // notifyDataSetChanged rebinds every row, not only the appended range.
        notifyDataSetChanged();
    }

    public void clearVideos() {
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        videoList.clear();
        notifyDataSetChanged();
    }

    class AnchorViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private ImageView avatar;
        private TextView nickname;
        private TextView audienceCount;
        public ImageView cover;

        public AnchorViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            avatar = (ImageView) itemView.findViewById(R.id.iv_anchor_head);
            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            audienceCount = (TextView) itemView.findViewById(R.id.audienceCount_tv);
            cover = (ImageView) itemView.findViewById(R.id.anchor_cover);
        }

        public View getRoot() {
            return root;
        }

    }

    /**
     * onVideoClick is called from card taps with the bound position and entry; this adapter does
     * not call onItemClick.
     */
    public interface OnVideoClickListener {
        void onVideoClick(int position, VideoRoomBean.VideoInfo videoInfo);

        void onItemClick(int position);
    }

    //随机获取颜色数组中的一个颜色
    private int randomColor(Activity activity) {
        // Picks a uniformly random entry from the customizedColors array; for example, a 6-color
        // array gives an index from 0 to 5.
        int[] colorIds = activity.getResources().getIntArray(R.array.customizedColors);
        Random r = new Random();
        int number = r.nextInt(colorIds.length);
        return colorIds[number];
    }

    /**
     * The color is stored under tag_mico_video, apart from the plain tag that holds the cover URL,
     * so each cover view keeps one color across rebinds. The context must be an Activity the first
     * time a view is colored, because randomColor casts it.
     */
    private void setRandomBackground(ImageView coverImage) {
        int id = R.id.tag_mico_video;
        Object tag = coverImage.getTag(id);
        int colorId;
        if (tag == null) {
            colorId = randomColor((Activity) context);
            coverImage.setTag(id, colorId);
        } else {
            colorId = (int) tag;
        }
        coverImage.setBackgroundColor(colorId);
    }

}
