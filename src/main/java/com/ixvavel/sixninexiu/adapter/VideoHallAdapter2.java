/*
 * Feeds a RecyclerView video hall list with two kinds of cards, anchor live rooms and activity
 * rooms, chosen per item by its getIsAct value. getItemViewType reports that value,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the views by
 * checking which holder class it received. Both bind paths share one ImageLoader and one set of
 * display options, remember the last loaded URL in each image view's plain tag, and keep a random
 * background colour in a keyed tag. Clicks go to the caller's OnItemClickListener, and addVideos
 * and clearVideos change the shared list and then redraw everything.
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
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 视频大厅列表
 */
public class VideoHallAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener itemClickListener;
    private int itemWidth;
    public ImageLoader imageLoader = null;
    public DisplayImageOptions displayOptions;
    /**
     * Holds the list the caller passed in, not a copy, so outside changes to that list show up
     * here only after the adapter is notified.
     */
    List<VideoRoomBean.VideoInfo> videoList = new ArrayList<>();

    private static final int TYPE_ANCHOR = 0;
    private static final int TYPE_MICRO_VIDEO = 1;
    private Context context;

    /**
     * The context must be an Activity, because applyRandomBackground casts it to read the colour
     * array.
     */
    public VideoHallAdapter2(List<VideoRoomBean.VideoInfo> videoList, OnItemClickListener itemClickListener, Context context) {
        this.videoList = videoList;
        this.itemClickListener = itemClickListener;
        itemWidth = NineShowApplication.getScreenWidth(NineShowApplication.appContext) / 2;
        imageLoader = NineShowApplication.getImageLoader();
        // RGB_565 uses two bytes per pixel instead of four, and the same placeholder drawable is
        // shown while loading, for an empty URL and on failure.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.mb_phonelive_bg)
                .showImageForEmptyUri(R.drawable.mb_phonelive_bg)
                .showImageOnFail(R.drawable.mb_phonelive_bg)
                .showStubImage(R.drawable.mb_phonelive_bg)
                .cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        this.context = context;
    }

    /**
     * Caches the anchor card's child views once, so binding does no findViewById lookups.
     */
    class AnchorViewHolder extends RecyclerView.ViewHolder {

        public AnchorViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarView = itemView.findViewById(R.id.iv_anchor_head);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            audienceCountView = itemView.findViewById(R.id.audienceCount_tv);
            coverView = itemView.findViewById(R.id.anchor_cover);
        }

        private View rootView;
        public ImageView coverView;
        private ImageView avatarView;
        private TextView nicknameView, audienceCountView;

        public View getRootView() {
            return rootView;
        }
    }

    /*
     * 微视活动直播间列表
     */
    class MicroVideoViewHolder extends RecyclerView.ViewHolder {

        /**
         * The activity card's main image is held in avatarView, although binding fills it with the
         * item's image URL.
         */
        public MicroVideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarView = itemView.findViewById(R.id.iv_anchor_head);
            peopleCountView = itemView.findViewById(R.id.people_count);
            titleView = itemView.findViewById(R.id.actvity_title);
        }

        private View rootView;
        public ImageView avatarView;
        private TextView peopleCountView, titleView;

        public View getRootView() {
            return rootView;
        }
    }

    /**
     * Any value other than 1 falls through to the anchor layout in onCreateViewHolder, so getIsAct
     * works as the view type directly.
     */
    @Override
    public int getItemViewType(int position) {
        if (videoList != null && videoList.size() > 0) {
            return videoList.get(position).getIsAct();
        }
        return TYPE_ANCHOR;
    }

    @Override
    public int getItemCount() {
        return videoList != null ? videoList.size() : 0;
    }

    /**
     * Ids come from the item's hashCode, so two items that are equal under hashCode get the same
     * id.
     */
    @Override
    public long getItemId(int position) {
        return videoList.get(position).hashCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AnchorViewHolder) {
            //视频主播直播间
            final VideoRoomBean.VideoInfo video = videoList.get(position);
            AnchorViewHolder anchorViewHolder = (AnchorViewHolder) holder;
            anchorViewHolder.nicknameView.setText(video.getNickname());

            // The tag holds the URL last loaded into this recycled view, so a rebind with the same
            // head image skips the reload and the image does not flicker.
            if (anchorViewHolder.avatarView.getTag() == null || !TextUtils.equals(video.getHeadimage(), anchorViewHolder.avatarView.getTag().toString())) {
                NineShowApplication.displayHeadImage(anchorViewHolder.avatarView, video.getHeadimage());
                anchorViewHolder.avatarView.setTag(video.getHeadimage());
            }

            // Runs before the cover check, so the view already has its colour while a new image is
            // loading.
            applyRandomBackground(anchorViewHolder.coverView);
            if (anchorViewHolder.coverView.getTag() == null || !TextUtils.equals(video.getImageurl(), anchorViewHolder.coverView.getTag().toString())) {
                imageLoader.displayImage(video.getImageurl(), anchorViewHolder.coverView, displayOptions, null);
                ViewGroup.LayoutParams coverParams = anchorViewHolder.coverView.getLayoutParams();
                anchorViewHolder.coverView.setLayoutParams(coverParams);
                anchorViewHolder.coverView.setTag(video.getImageurl());
            }

            anchorViewHolder.audienceCountView.setText(CommonUtils.formatCount(video.getViewnum()) + "人围观");

            anchorViewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The anchor card reports both its adapter position and the item through the
                    // two-argument callback.
                    itemClickListener.onItemClick(position, video);
                }
            });
        } else {
            final MicroVideoViewHolder microVideoViewHolder = (MicroVideoViewHolder) holder;
            final VideoRoomBean.VideoInfo videoInfo = videoList.get(position);

            // This card uses the same tag scheme as the anchor cover: the colour sits in a keyed
            // tag and the URL in the plain tag, so the two never overwrite each other.
            applyRandomBackground(microVideoViewHolder.avatarView);
            if (microVideoViewHolder.avatarView.getTag() == null || !TextUtils.equals(videoInfo.getImageurl(), microVideoViewHolder.avatarView.getTag().toString())) {
                imageLoader.displayImage(videoInfo.getImageurl(), microVideoViewHolder.avatarView, displayOptions, null);
                microVideoViewHolder.avatarView.setTag(videoInfo.getImageurl());
                ViewGroup.LayoutParams avatarParams = microVideoViewHolder.avatarView.getLayoutParams();
                microVideoViewHolder.avatarView.setLayoutParams(avatarParams);
            }

            microVideoViewHolder.peopleCountView.setText("已有" + CommonUtils.formatCount(videoInfo.getViewnum()) + "人围观");
            // String concatenation turns a null title into the text "null" rather than throwing.
            microVideoViewHolder.titleView.setText("" + videoInfo.getActitle());

            microVideoViewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The one-argument callback receives the item's topic id here, not its
                    // position.
                    itemClickListener.onItemClick(videoInfo.getTopicid());
                }
            });
        }
    }

    /**
     * Views are inflated without a parent, so layout attributes on the XML root are not applied to
     * the returned view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MICRO_VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_microvideo_hall_activity_item, null, false);
            return new MicroVideoViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_video_new_list_anchor_item, null, false);
            return new AnchorViewHolder(view);
        }
    }

    /**
     * Implementers must handle both overloads, since each card type calls a different one.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemClick(int position, VideoRoomBean.VideoInfo item);
    }

    /**
     * The list must be non-null, because addAll throws on null; the whole list is redrawn rather
     * than only the new range.
     */
    public void addVideos(List<VideoRoomBean.VideoInfo> list) {
        if (null == videoList) {
            videoList = new ArrayList<VideoRoomBean.VideoInfo>();
        }
        videoList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Creating an empty list first means later calls to addVideos always have a list to add to.
     */
    public void clearVideos() {
        if (null == videoList) {
            videoList = new ArrayList<VideoRoomBean.VideoInfo>();
        }
        videoList.clear();
        notifyDataSetChanged();
    }

    /**
     * Picks evenly from the resource array; for example, with five colours nextInt(5) gives an
     * index from 0 to 4, while an empty array makes nextInt throw.
     */
    private int pickRandomColor(Activity activity) {
        Random rand = new Random();

        int[] colors = activity.getResources().getIntArray(R.array.customizedColors);

        return colors[rand.nextInt(colors.length)];
    }

    // 给图片设置一个随机背景色，颜色缓存在 tag 中
    private void applyRandomBackground(ImageView imageView) {
        // A recycled view keeps the colour it was first given, so scrolling back does not repaint
        // it in a new colour.
        Object cachedColor = imageView.getTag(R.id.tag_mico_video);
        int color = 0;
        if (cachedColor == null) {
            // Runs only on a view's first bind, so a fresh Random and a resource lookup happen
            // once per view.
            color = pickRandomColor((Activity) context);
            imageView.setTag(R.id.tag_mico_video, color);
        } else {
            color = ((Integer) cachedColor).intValue();
        }
        imageView.setBackgroundColor(color);
    }
}
