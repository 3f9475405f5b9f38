/*
 * Shows anchors' posters as blurred images in a RecyclerView that seems endless: with more than
 * one anchor the reported count is Integer.MAX_VALUE, and each position is mapped back into the
 * list by modulo. onCreateViewHolder inflates one mask layout per item, and onBindViewHolder loads
 * the blurred poster into it and may warm Glide's cache with the next poster.
 */
package com.ixvavel.sixninexiu.view.liveroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.GlideUtils;

import java.util.List;

public class AnchorBannerAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<AnchorInfo> anchors;

    public AnchorBannerAdapter(List<AnchorInfo> info, Context context) {
        anchors = info;
        this.context = context;
    }

    public void setAnchors(List<AnchorInfo> anchors) {
        this.anchors = anchors;
    }

    class MaskViewHolder extends RecyclerView.ViewHolder {
        public ImageView maskImage;

        public MaskViewHolder(@NonNull View itemView) {
            super(itemView);
            maskImage = (ImageView) itemView.findViewById(R.id.iv_mask);
        }
    }

    @Override
    public int getItemCount() {
        // A single anchor gives one fixed item that cannot scroll; any other size reports
        // MAX_VALUE, so with 3 anchors position 7 shows anchor 1.
        return anchors.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MaskViewHolder mHolder = (MaskViewHolder) holder;
        // position % size brings the huge virtual positions back into the list's range.
        GlideUtils.loadBlurred(context, anchors.get(position % anchors.size()).getPhonehallposter(), mHolder.maskImage);

        // Preload the next poster
        if (position < anchors.size() - 1) {
            // The check and the lookup use the raw position, so preloading happens only for
            // positions below size - 1, that is, during the first pass through the list.
            Glide.with(context).load(anchors.get(position + 1).getPhonehallposter()).apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).preload();
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_mask, parent, false);
        return new MaskViewHolder(rootView);
    }
}
