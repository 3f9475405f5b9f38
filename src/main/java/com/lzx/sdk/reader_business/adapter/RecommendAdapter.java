/*
 * Binds Novel items to recommendation tiles that show a cover image and title; the adapter starts
 * with no data, and convert casts every item to Novel.
 */
package com.lzx.sdk.reader_business.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzx.sdk.R;
import com.lzx.sdk.util.ImageLoader2;
import com.lzx.sdk.reader_business.entity.Novel;

public class RecommendAdapter extends BaseQuickAdapter {

    public RecommendAdapter() {
        super(R.layout.lzxsdk_item_recommend, null);
    }

    protected void bindRecommendItem(BaseViewHolder helper, Novel item) {
        // Cover loading is handed to ImageLoader2 with the adapter's context and the tile's image
        // view.
        ImageLoader2.loadImage(mContext, (ImageView) helper.getView(R.id.ir_iv_conver), item.getCoverUrl());
        helper.setText(R.id.ir_tv_title, item.getTitle());
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindRecommendItem(helper, (Novel) item);
    }
}
