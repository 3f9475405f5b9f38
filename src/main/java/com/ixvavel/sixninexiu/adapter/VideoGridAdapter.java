/*
 * Feeds a grid of video entries with two row kinds, chosen by each entry's isAct value. Anchor
 * rows show a nickname, head image, cover and viewer count, and report taps as item clicks.
 * Activity rows show a cover, viewer count and title, and report taps by topic ID. Each image view
 * gets a random background color from a resource array, kept in a keyed tag, as a placeholder
 * behind the loading image. A load is skipped when the view's plain tag already holds the same
 * URL, and cover widths are set to half the screen. addItems and clearItems change the list and
 * refresh the whole adapter.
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
import com.ixvavel.sixninexiu.bean.VideoRoomBean.VideoInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values match getIsAct results: onCreateViewHolder treats 1 as an activity row and any
     * other value as an anchor row.
     */
    private static final int TYPE_ACTIVITY = 1;
    private static final int TYPE_ANCHOR = 0;
    //ImageLoader
    public ImageLoader imageLoader = null;
    //封面配置
    public DisplayImageOptions displayOptions;

    /**
     * The constructor replaces this list with the caller's own list, which may be null. addItems
     * and clearItems then change the caller's list in place, or create a new one if it is null.
     */
    List<VideoInfo> videoList = new ArrayList<>();
    private VideoItemClickListener listener;
    private int imageWidth;

    public VideoGridAdapter(List<VideoInfo> videoList, VideoItemClickListener listener, Context context) {
        this.videoList = videoList;
        this.listener = listener;
        // Half the screen width is worked out once; for example, a width of 1080 gives 540.
        imageWidth = NineShowApplication.getScreenWidth(NineShowApplication.appContext) / 2;
        imageLoader = NineShowApplication.getImageLoader();
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.mb_phonelive_bg)
                .showImageForEmptyUri(R.drawable.mb_phonelive_bg)
                .showImageOnFail(R.drawable.mb_phonelive_bg)
                .showStubImage(R.drawable.mb_phonelive_bg)
                .cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // setRandomBackground casts this context to Activity, so it must be one, or the first bind
        // of each view throws ClassCastException.
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return videoList != null ? videoList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // IDs come from each entry's hashCode, so they depend on how VideoInfo defines it.
        return videoList.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the entry's isAct value itself; for example, 1 yields an activity row
        // and 0 an anchor row.
        return videoList != null && videoList.size() >0 ? videoList.get(position).getIsAct() : TYPE_ANCHOR;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Holders are matched by class rather than by view type, which works because
        // onCreateViewHolder builds only these two.
        if (holder instanceof AnchorViewHolder) {
            final VideoInfo videoInfo = videoList.get(position);
            AnchorViewHolder anchorViewHolder = (AnchorViewHolder) holder;
            ((AnchorViewHolder) holder).nicknameText.setText(videoInfo.getNickname());
            if (anchorViewHolder.headImage.getTag() == null || !TextUtils.equals(videoInfo.getImageurl(), anchorViewHolder.headImage.getTag().toString())) {
                NineShowApplication.displayHeadImage(anchorViewHolder.headImage, videoInfo.getHeadimage());
                anchorViewHolder.headImage.setTag(videoInfo.getHeadimage());
            }

            // The color is applied on every bind, so the placeholder stays under the cover even
            // when the load is skipped.
            setRandomBackground(anchorViewHolder.coverImage);
            // The URL kept in the tag lets a rebind of the same entry skip both reloading and
            // resizing.
            if (anchorViewHolder.coverImage.getTag() == null || !TextUtils.equals(videoInfo.getImageurl(), anchorViewHolder.coverImage.getTag().toString())) {
                imageLoader.displayImage(videoInfo.getImageurl(), anchorViewHolder.coverImage, displayOptions, null);
                videoInfo.getW();
                ViewGroup.LayoutParams layoutParams = anchorViewHolder.coverImage.getLayoutParams();
                // Only the width is forced to half the screen; the height stays as the layout
                // declares.
                layoutParams.width = imageWidth;
                anchorViewHolder.coverImage.setLayoutParams(layoutParams);
                anchorViewHolder.coverImage.setTag(videoInfo.getImageurl());
            }


            ((AnchorViewHolder) holder).audienceCountText.setText(CommonUtils.formatCount(videoInfo.getViewnum()) + "人围观");
            ((AnchorViewHolder) holder).getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, videoInfo);
                }
            });
        } else {
            // Any holder that is not an anchor holder is taken to be an activity holder.
            ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;
            final VideoInfo videoInfo = videoList.get(position);
            setRandomBackground(activityViewHolder.headImage);
            if (activityViewHolder.headImage.getTag() == null || !TextUtils.equals(videoInfo.getImageurl(), activityViewHolder.headImage.getTag().toString())) {
                imageLoader.displayImage(videoInfo.getImageurl(), activityViewHolder.headImage, displayOptions, null);
                activityViewHolder.headImage.setTag(videoInfo.getImageurl());
                videoInfo.getW();
                ViewGroup.LayoutParams layoutParams = activityViewHolder.headImage.getLayoutParams();
                layoutParams.width = imageWidth;
                activityViewHolder.headImage.setLayoutParams(layoutParams);
            }


            activityViewHolder.peopleCountText.setText("已有" + CommonUtils.formatCount(videoInfo.getViewnum()) + "人围观");
            // Appending an empty string turns the title into text whatever its type; a null title
            // shows as "null".
            activityViewHolder.titleText.setText(videoInfo.getActitle() + "");

            activityViewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTopicClick(videoInfo.getTopicid());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_ACTIVITY) {
            // With a null parent, the layout root's own layout parameters are dropped, and
            // RecyclerView supplies default ones.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_microvideo_hall_activity_item, null, false);
            viewHolder = new ActivityViewHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_microvideo_hall_anchor_item, null, false);
            viewHolder = new AnchorViewHolder(view);
        }


        return viewHolder;
    }


    class AnchorViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private TextView nicknameText;
        private TextView audienceCountText;
        public ImageView coverImage;
        private View itemView;

        public AnchorViewHolder(View view) {
            super(view);
            itemView = view;
            headImage = (ImageView) view.findViewById(R.id.iv_anchor_head);
            nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
            audienceCountText = (TextView) view.findViewById(R.id.audienceCount_tv);
            coverImage = (ImageView) view.findViewById(R.id.anchor_cover);
        }

        public View getRootView() {
            return itemView;
        }
    }

    class ActivityViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        public ImageView headImage;
        private TextView peopleCountText;
        private TextView titleText;

        public ActivityViewHolder(View view) {
            super(view);
            rootView = view;
            headImage = (ImageView) view.findViewById(R.id.iv_anchor_head);
            peopleCountText = (TextView) view.findViewById(R.id.people_count);
            titleText = (TextView) view.findViewById(R.id.actvity_title);
        }

        public View getRootView() {
            return rootView;
        }
    }

    public void addItems(List<VideoInfo> videos) {
        if (videoList == null) videoList = new ArrayList<>();
        videoList.addAll(videos);
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (videoList == null) videoList = new ArrayList<>();
        videoList.clear();
        notifyDataSetChanged();
    }

    public interface VideoItemClickListener {
        void onItemClick(int position, VideoInfo videoInfo);

        void onTopicClick(int topicId);
    }

    private Context context;

    /**
     * Creates a new Random on each call and picks one entry of the customizedColors array at
     * random; an empty array makes nextInt throw.
     */
    private int randomColor(Activity activity) {
        int mColors[] = activity.getResources().getIntArray(R.array.customizedColors);
        int position = new Random().nextInt(mColors.length);
        return mColors[position];
    }

    // Picks a random placeholder color once per view and keeps it in a tag
    private void setRandomBackground(ImageView imageView) {
        // A keyed tag holds the color, so it does not clash with the plain tag slot used to skip
        // repeat loads.
        Object tag = imageView.getTag(R.id.tag_mico_video);
        int color;
        if (tag == null) {
            color = randomColor((Activity) context);
            imageView.setTag(R.id.tag_mico_video, color);
        } else {
            // Unboxes the Integer stored earlier, so a recycled view keeps its first color.
            color = (int) tag;
        }
        imageView.setBackgroundColor(color);
    }

}
