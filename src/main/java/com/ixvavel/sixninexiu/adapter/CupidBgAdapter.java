/*
 * Feeds a RecyclerView background images from a URL list as an endless loop. getItemCount reports
 * Integer.MAX_VALUE for any non-empty list, and onBindViewHolder wraps the position back into the
 * list. Each image is loaded through the application's shared ImageLoader. Its view is sized to
 * the full screen width with a 4:3 height, computed once and cached in itemWidth and itemHeight.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.rvitems.SpiritViewHolder;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CupidBgAdapter extends RecyclerView.Adapter<SpiritViewHolder> {

    private final List<String> imageUrls;
    private final Context context;
    /**
     * Holds a default until the constructor reads the real display width.
     */
    private int screenWidth = 1080;
    private int itemWidth = 0;
    private int itemHeight = 0;

    private ImageLoader imageLoader;

    /**
     * RGB_565 and in-sample scaling keep decoded bitmaps small, and images are cached in memory.
     */
    DisplayImageOptions displayOptions; // 配置

    public CupidBgAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        imageLoader = NineShowApplication.getImageLoader();
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    /**
     * Both getters fill both sizes on first use, so whichever runs first sets the pair; 0 marks a
     * size not yet computed. For a 1080-pixel screen, the width is 1080 and the height is 1080 * 3
     * / 4 = 810.
     */
    private int getItemWidth() {
        if (itemWidth == 0){
            screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            itemWidth = screenWidth;
            itemHeight = (itemWidth * 3) / 4;
        }
        return itemWidth;
    }

    private int getItemHeight() {
        if (itemHeight == 0){
            screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            itemWidth = screenWidth;
            itemHeight = (itemWidth * 3) / 4;
        }
        return itemHeight;
    }

    @Override
    public void onBindViewHolder(SpiritViewHolder holder, int position) {
        // Positions run far past the list, so the index wraps with modulo; an empty list reports
        // no items, so this is never reached with a zero size.
        String headImgUrls = imageUrls.get(position % (imageUrls.size()));
        imageLoader.displayImage(headImgUrls, holder.spiritIcon, displayOptions);

        // 动态设置 ImageView 的宽度和高度
        ViewGroup.LayoutParams params = holder.spiritIcon.getLayoutParams();
        // The layout params are changed in place and set back, so the view requests a new layout
        // with the cached size.
        params.width = getItemWidth();
        params.height = getItemHeight();
        holder.spiritIcon.setLayoutParams(params);

    }

    @Override
    public int getItemCount() {
        // For a list of 3 URLs, position 7 binds URL index 7 % 3 = 1.
        return imageUrls.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public SpiritViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gm_cupid_bg_item, parent,false);
        return new SpiritViewHolder(view);
    }

}
