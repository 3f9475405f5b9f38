/*
 * Supplies a RecyclerView with an apparently endless run of image rows that cycles through a list
 * of image URLs. Each bound row loads its URL through the shared image loader and is sized to two
 * thirds of the screen width, with the height held to a fixed 459:272 ratio. The sizes are
 * computed from the window's display in the constructor and computed again when a row is bound if
 * they are still zero.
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

public class CupidAdapter extends RecyclerView.Adapter<SpiritViewHolder> {
    private boolean loaded;
    private int itemWidth = 0;
    private int itemHeight = 0;
    int screenWidth = 1080;
    private final Context context;
    private final List<String> items;
    private ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    public CupidAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        imageLoader = NineShowApplication.getImageLoader();
        // RGB_565 and in-sample scaling use less memory per decoded bitmap at the cost of colour
        // depth and resolution, and decoded bitmaps are reused from the memory cache.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        measureScreen(context);
    }

    /**
     * 根据屏幕宽度的三分之二得到item的宽
     */
    private int getItemWidth() {
        if (itemWidth == 0)
            measureScreen(context);
        return itemWidth;
    }

    @Override
    public void onBindViewHolder(SpiritViewHolder holder, int position) {
        // Wraps the position so rows repeat in order: with three URLs, position 7 gives 7 % 3 = 1,
        // the second URL. The list must not be empty, because a modulo by zero throws.
        String url = items.get(position % items.size());
        imageLoader.displayImage(url, holder.spiritIcon, displayOptions);
        ViewGroup.LayoutParams layoutParams = holder.spiritIcon.getLayoutParams();
        layoutParams.width = getItemWidth();
        layoutParams.height = getItemHeight();
        holder.spiritIcon.setLayoutParams(layoutParams);
    }

    @Override
    public SpiritViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.gm_cupid_item, parent, false);
        return new SpiritViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    private void measureScreen(Context context) {
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        screenWidth = manager.getDefaultDisplay().getWidth();
        itemWidth = screenWidth * 2 / 3;                 // 根据网站图片比例计算高度
        // For a 1080-pixel screen: 1080 * 2 / 3 = 720 wide, and 720 * 272 / 459 = 426 high after
        // integer division.
        itemHeight = itemWidth * 272 / 459;
    }

    /**
     * @return 按图片宽高比计算出的item高度
     */
    private int getItemHeight() {
        if (itemHeight == 0)
            measureScreen(context);
        return itemHeight;
    }
}
