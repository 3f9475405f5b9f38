/*
 * Binds Category items into cells that show a cover image, a name and a count. Taps on the cell
 * root go to the adapter's child click listener.
 */
package com.lzx.sdk.reader_business.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzx.sdk.R;
import com.lzx.sdk.util.ImageLoader2;
import com.lzx.sdk.reader_business.entity.Category;

/**
 * @desrciption: 书库分类条目
 */

public class CategoryAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {

    public CategoryAdapter() {
        super(R.layout.lzxsdk_item_category);
    }

    /**
     * The count is converted with String.valueOf before it is set, so the cell displays it as
     * text.
     */
    protected void bindCategory(BaseViewHolder helper, Category item) {

        ImageView iv_cover = (ImageView) helper.getView(R.id.iv_item_category_cover);
        ImageLoader2.loadImage(mContext,iv_cover,item.getCoverUrl());
        helper.setText(R.id.tv_item_category_name,item.getName());
        ((TextView)helper.getView(R.id.tv_item_category_count)).setText(String.valueOf(item.getCount()));
        helper.addOnClickListener(R.id.ic_rootlayout);


        // 读取控件的高度(结果未使用)
        helper.getView(R.id.ic_rootlayout).getHeight();

    }

    /**
     * 需要覆写该方法
     */
    @Override
    protected void convert(BaseViewHolder helper, Category item) {
       bindCategory(helper,item);
    }


}
