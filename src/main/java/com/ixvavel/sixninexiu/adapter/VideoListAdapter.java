/*
 * Shows video entries in a RecyclerView as a thumbnail with a viewer count, and opens
 * VideoShowActivity when one is tapped. The constructor builds one set of image options, and
 * onBindViewHolder uses them to load each thumbnail, skipping the load when the holder already
 * shows that URL. The list given to the constructor is read directly, and a tap passes all of it
 * along with the tapped position.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    private List<VideoRoomBean.VideoInfo> videos;
    public ImageLoader imageLoader = null;
    public DisplayImageOptions displayOptions;
    private Context context;

    public VideoListAdapter(List<VideoRoomBean.VideoInfo> videos, Context context) {
        this.videos = videos;
        this.context = context;
        imageLoader = NineShowApplication.getImageLoader();
        // The RGB_565 bitmaps, memory cache and IN_SAMPLE_INT downsampling cut memory use, and the
        // same default image covers loading, empty URLs and failures.
        displayOptions = (new DisplayImageOptions.Builder()).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showStubImage(R.drawable.anthor_moren)
                .cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        final VideoRoomBean.VideoInfo data = videos.get(position);
        // The thumbnail's tag holds the URL last requested for it, so rebinding a holder to the
        // same URL skips a new request, while a recycled holder with another URL reloads and
        // updates its tag.
        if (holder.thumbnail.getTag() == null || !TextUtils.equals(holder.thumbnail.getTag().toString(), data.getImageurl())) {
            NineShowApplication.getImageLoader().displayImage(data.getImageurl(), holder.thumbnail, displayOptions, null);
            holder.thumbnail.setTag(data.getImageurl());
        }
        // The label is the view count followed by a fixed suffix, such as 120 giving a label that
        // starts with 120.
        holder.titleView.setText(data.getViewnum()+"人围观");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The tapped position is sent as a string under id, with from set to 4, and the
                // whole list is cast to Serializable so it fits in the intent.
                intent.putExtra("id", "" + position);
                intent.putExtra("from", 4);
                intent.putExtra("live_show_data", (Serializable) videos);
                intent.setClass(context, VideoShowActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each item view is inflated with no parent.
        View view = LayoutInflater.from(context).inflate(R.layout.topic_list_single_child_item, null);
        return new VideoViewHolder(view);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView titleView;

        public VideoViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.itemImage);
            this.titleView = (TextView) view.findViewById(R.id.tvTitle);
        }
    }

}
