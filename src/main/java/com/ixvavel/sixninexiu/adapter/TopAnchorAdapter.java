/*
 * Shows a list of anchor avatars with rank styling: the first three positions get a coloured
 * border and a crown badge, and later positions get neither. Avatars load through the
 * application's shared Universal Image Loader, using options built once in the constructor.
 * getItem reads from the same list that supplies the row count.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.view.CircleImageFrameView;

import java.util.ArrayList;

public class TopAnchorAdapter extends RecyclerView.Adapter<TopAnchorAdapter.TopAnchorViewHolder> {

    private Context context;
    /**
     * The empty list is replaced by the constructor's argument, which is assigned directly, so the
     * caller and the adapter share one list.
     */
    private ArrayList<AnchorInfo> anchors = new ArrayList<>();

    private LayoutInflater inflater;
    public DisplayImageOptions avatarOptions;
    public ImageLoader imageLoader = null;
    public TopAnchorAdapter(Context context, ArrayList<AnchorInfo> anchors) {
        this.context = context;
        this.anchors = anchors;
        this.inflater = LayoutInflater.from(context);
        initImageOptions();
    }

    @Override
    public void onBindViewHolder(TopAnchorViewHolder holder, final int position) {
        AnchorInfo info = anchors.get(position);
        // A null entry returns early and leaves the holder showing whatever it was last bound to.
        if(holder == null || info == null){
            return;
        }
        // Only position 0 resets its margins. Rows beyond index 2 get no border colour and no
        // badge.
        if(position == 0){
            holder.headImage.setBorderColor(ContextCompat.getColor(context, R.color.color_F69B69));
            holder.rankBadge.setImageResource(R.drawable.paihangbang_huangguan3);
            setItemMargins(holder.itemLayout, 0, 0, 0, 0);
        }else if (position == 1){
            holder.headImage.setBorderColor(ContextCompat.getColor(context, R.color.color_A0ABE8));
            holder.rankBadge.setImageResource(R.drawable.paihangbang_huangguan2);
        }else if (position == 2){
            holder.headImage.setBorderColor(ContextCompat.getColor(context, R.color.color_FFAF2A));
            holder.rankBadge.setImageResource(R.drawable.paihangbang_huangguan1);
        }else{
            holder.headImage.setBorderColor(Color.TRANSPARENT);
            holder.rankBadge.setImageDrawable(null);
        }
        // Loads the 120 head image into the avatar; with the options from initImageOptions, the
        // default drawable covers loading, an empty URI and failure.
        imageLoader.displayImage(info.getHeadimage120(),  holder.headImage, avatarOptions, null);


    }

    /**
     * Same bounds rule as List.get: position must be from 0 to getItemCount() - 1.
     */
    public AnchorInfo getItem(int position){
        return  anchors.get(position);
    }

    @Override
    public int getItemCount() {
        return anchors.size();
    }

    @Override
    public TopAnchorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopAnchorViewHolder(inflater.inflate(R.layout.layout_make_friends_header_item, parent, false));
    }

    class TopAnchorViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private CircleImageFrameView headImage;
        private ImageView rankBadge;
        public TopAnchorViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
            headImage = (CircleImageFrameView) view.findViewById(R.id.iv_head);
            rankBadge = (ImageView) view.findViewById(R.id.iv_hg);
        }
    }


    /**
     * Changes margins only when the view's layout params support them, then requests layout so the
     * change takes effect; other params leave the view untouched.
     */
    public void setItemMargins(View view, int left, int top, int right, int bottom){
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Uses one default drawable for the loading, stub, empty URI and failure cases; images decode
     * in RGB_565, are cached in memory and are scaled exactly to the view's size.
     */
    private void initImageOptions()
    {
        imageLoader = NineShowApplication.getImageLoader();
        avatarOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.anthor_moren_item)
                .showImageForEmptyUri(R.drawable.anthor_moren_item)
                .showImageOnFail(R.drawable.anthor_moren_item)
                .showStubImage(R.drawable.anthor_moren_item)
                .cacheInMemory()
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }
}
