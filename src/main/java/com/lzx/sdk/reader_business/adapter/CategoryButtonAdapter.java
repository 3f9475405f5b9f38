/*
 * Shows each RegionBean's name as a tappable button row; convert casts every item to RegionBean,
 * so items of any other type fail.
 */
package com.lzx.sdk.reader_business.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzx.sdk.R;
import com.lzx.sdk.reader_business.entity.RegionBean;

public class CategoryButtonAdapter extends BaseQuickAdapter {

    public CategoryButtonAdapter() {
        super(R.layout.lzxsdk_item_category_button);
    }

    protected void bindCategoryItem(BaseViewHolder helper, RegionBean item) {
        helper.setText(R.id.tv_item_category_button, item.getName());
        // Taps on the button are delivered through the adapter's item-child click listener.
        helper.addOnClickListener(R.id.tv_item_category_button);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCategoryItem(helper, (RegionBean) item);
    }
}
