/*
 * Shows each NovelChapterBean as one catalog row whose label joins a 1-based chapter number with
 * the chapter name.
 */
package com.lzx.sdk.reader_business.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzx.sdk.R;
import com.lzx.sdk.reader_business.entity.NovelChapterBean;

/**
 * @desrciption: 目录界面数据适配器
 */

public class CatalogAdapter extends BaseQuickAdapter<NovelChapterBean, BaseViewHolder> {
    public CatalogAdapter() {
        super(R.layout.lzxsdk_item_catalog, null);
    }

    /**
     * The number comes from the holder's adapter position, not from the bean. At position 0 with
     * chapter name X, the row reads 第1章 X.
     */
    protected void bindChapter(BaseViewHolder helper,
                               NovelChapterBean item) {
        // 设置显示的名字
        helper.setText(R.id.ic_tv_chapterName, String.format("第%s章 %s", helper.getAdapterPosition() + 1, item.getChapter()));
    }

    @Override
    protected void convert(BaseViewHolder helper, NovelChapterBean item) {
        bindChapter(helper,item);
    }
}
