/*
 * Renders the category sidebar as a list of text buttons, with at most one highlighted. selectItem
 * rewrites every item's checked flag and rebinds, and bindSidebar turns that flag into a
 * background and a text color.
 */
package com.lzx.sdk.reader_business.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzx.sdk.R;
import com.lzx.sdk.reader_business.entity.CategorySidebar;

/**
 * @desrciption: 书库分类侧边按钮
 */

public class CategorySidebarAdapter extends BaseQuickAdapter<CategorySidebar, BaseViewHolder> {

    public CategorySidebarAdapter() {
        super(R.layout.lzxsdk_item_category_button);
    }

    /**
     * Both branches set both background and text color, so a recycled button never keeps another
     * item's highlight.
     */
    protected void bindSidebar(BaseViewHolder helper, CategorySidebar item) {
        TextView tvButton = (TextView) helper.getView(R.id.tv_item_category_button);
        tvButton.setText(item.getTitle());
        if (item.isIschecked()) {
            tvButton.setBackgroundResource(R.drawable.lzxsdk_bg_button_sidebar);
            tvButton.setTextColor(mContext.getResources().getColor(R.color.rm_colorAccent));
        } else {
            tvButton.setBackgroundColor(Color.TRANSPARENT);
            tvButton.setTextColor(mContext.getResources().getColor(R.color.skin_text_black));
        }
        helper.addOnClickListener(R.id.tv_item_category_button);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategorySidebar item) {
        bindSidebar(helper, item);
    }

    /**
     * 使某个item被选中
     */
    public void selectItem(int currentPosition) {
        // Single selection: selectItem(2) on five items checks only index 2. A position outside 0
        // to size-1 leaves every item unchecked.
        for (int i = 0; i < mData.size(); i++) {
            if (currentPosition == i) {
                mData.get(i).setIschecked(true);
            } else {
                mData.get(i).setIschecked(false);
            }
        }
        notifyDataSetChanged();
    }
}
