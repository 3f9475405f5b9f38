package com.ixvavel.sixninexiu.viewholder;

import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.view.RatioImageView;
import com.ixvavel.sixninexiu.view.shape.RoundTextView;

import java.util.List;

public class ImageSelectHolder extends BaseViewHolder2 {

    private Context context;

    private RatioImageView selectImage;

    private RoundTextView headTag;

    public ImageSelectHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        this.selectImage = itemView.findViewById(R.id.iv_select);
        this.headTag = itemView.findViewById(R.id.tv_head);
    }


    public void bind(List<String> mImages,int position){
        String item = mImages.get(position);
        // Only index 0 with a non-empty string gets the tag. Every other row hides it, which also
        // clears a tag left on a recycled view.
        if(!TextUtils.isEmpty(item) && position == 0){
            headTag.setVisibility(View.VISIBLE);
        } else{
            headTag.setVisibility(View.GONE);
        }
        if(item.contains("https://")){
            GlideUtils.loadAuthorPlaceholder(context, item, selectImage);
        } else {
            GlideUtils.loadWithDataCache(context, item, selectImage);
        }
    }
}
