/*
 * Drives the small-video hall RecyclerView, mixing anchor cards and activity cards chosen by each
 * entry's isAct flag. The constructor fixes the image width at half the screen's short side and
 * builds one set of image options shared by all rows. onCreateViewHolder inflates the layout for
 * the type. onBindViewHolder applies the width, loads images, formats the view count and routes
 * clicks to OnVideoItemListener. appendVideos grows the list and refreshes, while clearVideos
 * empties it without notifying.
 */
package com.ixvavel.sixninexiu.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 小视频大厅适配器
 */
public class VideoHallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //item的两种type
    private static final int TYPE_ANCHOR = 0;//主播
    /**
     * The value returned by getItemViewType and checked in onCreateViewHolder; any other type gets
     * an anchor row.
     */
    private static final int TYPE_ACTIVITY = 1;//活动

    //添加item的点击回调监听
    private OnVideoItemListener listener;

    //主播封面imgView的宽度
    private int itemWidth;

    /**
     * Taken from the application once in the constructor and reused for every cover and activity
     * image.
     */
    public ImageLoader imageLoader = null;
    /**
     * Uses one background image for the loading, empty-URI and failure states. RGB_565 uses two
     * bytes per pixel, and results are disk-cached and sampled down by powers of two.
     */
    public DisplayImageOptions displayOptions;

    //添加item数据的List
    List<VideoRoomBean.VideoInfo> videos = new ArrayList<>();

    /**
     * The given list is held by reference and may be null, in which case the count is 0 until
     * appendVideos creates one.
     */
    public VideoHallAdapter(List<VideoRoomBean.VideoInfo> videos, OnVideoItemListener listener) {
        this.videos = videos;
        this.listener = listener;

        // Half the screen's short side: a 1080-pixel short side gives 540-pixel wide images.
        itemWidth = NineShowApplication.getScreenShortSide(NineShowApplication.appContext) / 2;
        imageLoader = NineShowApplication.getImageLoader();
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.mb_phonelive_bg)
                .showImageForEmptyUri(R.drawable.mb_phonelive_bg)
                .showImageOnFail(R.drawable.mb_phonelive_bg)
                .showStubImage(R.drawable.mb_phonelive_bg)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return videos != null ? videos.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Each id is derived from the entry's hashCode.
        return videos.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // An activity entry (isAct 1) gets the activity row; every other entry is an anchor row.
        return videos.get(position).getIsAct() == 1 ? TYPE_ACTIVITY : TYPE_ANCHOR;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // 给ViewHolder设置数据
        if (holder instanceof AnchorViewHolder) {
            // Anchor cards bind the nickname, avatar, cover and a formatted view count.
            final VideoRoomBean.VideoInfo video = videos.get(position);
            final AnchorViewHolder anchorViewHolder = (AnchorViewHolder) holder;
            ViewGroup.LayoutParams layoutParams = anchorViewHolder.cover.getLayoutParams();
            // The width is reapplied on every bind, so a recycled row always has the computed
            // size.
            layoutParams.width = itemWidth;
            anchorViewHolder.cover.setLayoutParams(layoutParams);
            anchorViewHolder.nicknameText.setText(video.getNickname());
            NineShowApplication.displayImage(anchorViewHolder.avatar, video.getHeadimage());
            imageLoader.displayImage(video.getImageurl(), anchorViewHolder.cover, displayOptions, null);
            String views = CommonUtils.formatCount(video.getViewnum());
            // The formatted count gets the "人围观" suffix.
            anchorViewHolder.audienceText.setText(views + "人围观");

            anchorViewHolder.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is passed with the entry; the listener
                    // must have been non-null at construction.
                    listener.onItemClick(position, video);
                }
            });

        } else if (holder instanceof ActivityViewHolder) {
            VideoRoomBean.VideoInfo video = videos.get(position);
            final VideoRoomBean.VideoInfo info = video;
            // Activity cards load their image into the view held as avatar and show a count and a
            // title.
            ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;
            ViewGroup.LayoutParams layoutParams = activityViewHolder.avatar.getLayoutParams();
            layoutParams.width = itemWidth;
            activityViewHolder.avatar.setLayoutParams(layoutParams);
            imageLoader.displayImage(video.getImageurl(), activityViewHolder.avatar, displayOptions);
            String peopleCount = CommonUtils.formatCount(video.getViewnum());
            // Wraps the formatted count as "已有" + count + "人围观".
            activityViewHolder.peopleCountText.setText("已有" + peopleCount + "人围观");
            // Concatenating an empty string turns the title into text; a null title shows as
            // "null".
            activityViewHolder.titleText.setText(video.getActitle() + "");

            activityViewHolder.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the topic id is reported for activity cards.
                    listener.onTopicClick(info.getTopicid());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_ACTIVITY gets the activity layout; every other type falls through to the
        // anchor layout.
        if (viewType == TYPE_ACTIVITY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_microvideo_hall_activity_item, parent, false);
            return new ActivityViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_microvideo_hall_anchor_item, parent, false);
        return new AnchorViewHolder(view);

    }

    /**
     * Caches the anchor row's avatar, nickname, audience text and cover views; the cover is
     * resized in onBindViewHolder.
     */
    class AnchorViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private ImageView avatar;
        private TextView nicknameText;
        private TextView audienceText;
        public ImageView cover;

        public AnchorViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            avatar = (ImageView) itemView.findViewById(R.id.iv_anchor_head);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            audienceText = (TextView) itemView.findViewById(R.id.audienceCount_tv);
            cover = (ImageView) itemView.findViewById(R.id.anchor_cover);
        }

        public View getRoot() {
            return root;
        }
    }

    /**
     * In the activity layout, the image with id iv_anchor_head is held as avatar and is the view
     * that gets resized.
     */
    class ActivityViewHolder extends RecyclerView.ViewHolder {

        private View root;
        public ImageView avatar;
        private TextView peopleCountText;
        private TextView titleText;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            avatar = (ImageView) itemView.findViewById(R.id.iv_anchor_head);
            peopleCountText = (TextView) itemView.findViewById(R.id.people_count);
            titleText = (TextView) itemView.findViewById(R.id.actvity_title);
        }

        public View getRoot() {
            return root;
        }
    }



    //item点击回调接口
    public interface OnVideoItemListener {
        /**
         * Called with the bound position and its entry when an anchor card is tapped.
         */
        void onItemClick(int position, VideoRoomBean.VideoInfo video);

        /**
         * Called with the entry's topic id when an activity card is tapped.
         */
        void onTopicClick(int topicId);
    }


    //设置数据的方法
    public void appendVideos(List<VideoRoomBean.VideoInfo> list) {
        // Creates the list if it was null. The argument must be non-null for addAll, and the
        // refresh covers the whole list.
        if (videos == null) {
            videos = new ArrayList<>();
        }
        videos.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Empties the list without notifying, so the view updates only on a later appendVideos or
     * notify.
     */
    public void clearVideos() {
        if (videos == null) {
            videos = new ArrayList<>();
        }
        videos.clear();
    }

}
