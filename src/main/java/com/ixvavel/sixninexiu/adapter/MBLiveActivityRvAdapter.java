/*
 * Binds each activity poster row by loading one image into the poster view and reporting poster
 * taps through the adapter's child click listener. The image URL comes from the item's poster
 * background and its current generation number. The constructor fetches the application's image
 * loader and builds the display options that every bind passes to it.
 */
package com.ixvavel.sixninexiu.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MBLiveActivityRvAdapter extends BaseQuickAdapter<ActivityInformation, BaseViewHolder> {

    public ImageLoader imageLoader = null;

    /**
     * Static, so every constructor call rebuilds it and all instances share the options built
     * last: RGB_565 bitmaps, memory caching and in-sample scaling.
     */
    public static DisplayImageOptions displayOptions = null;

    public MBLiveActivityRvAdapter(@androidx.annotation.Nullable List<ActivityInformation> data) {
        super(R.layout.mblive_activity_pageitem, data);
        imageLoader = NineShowApplication.getImageLoader();
        displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityInformation item) {
        helper.addOnClickListener(R.id.iv_poster);
        String urlPic="";
        String posterbg = item.getPosterbg();
        String curGeneration = item.getCurGeneration()+"";
        // Generation 0 uses the background URL as is. Any other generation replaces the extension
        // with "_<generation>.png", so "a/b.jpg" with generation 3 becomes "a/b_3.png". This
        // branch needs posterbg to contain a '.', since lastIndexOf returns -1 otherwise and
        // substring(0, -1) throws.
        if(item.getCurGeneration()==0){
            urlPic=posterbg;
        }else{
            String path = posterbg.substring(0,posterbg.lastIndexOf("."));
            String url = path +"_"+ curGeneration +".png";
            urlPic=url;
        }
        imageLoader.displayImage(urlPic, (ImageView) helper.getView(R.id.iv_poster), displayOptions);
    }
}
