/*
 * Binds NovelHistoryBean records to read-history rows, casting every item in convert; the adapter
 * starts with no data.
 */
package com.lzx.sdk.reader_business.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzx.sdk.R;
import com.lzx.sdk.util.ImageLoader2;
import com.lzx.sdk.reader_business.entity.NovelHistoryBean;

public class ReadHistoryAdapter extends BaseQuickAdapter {

    public ReadHistoryAdapter() {
        super(R.layout.lzxsdk_item_read_history, null);
    }

    protected void bindHistoryItem(BaseViewHolder helper, NovelHistoryBean item) {
        ImageLoader2.loadImage(mContext, (ImageView) helper.getView(R.id.irh_iv_conver), item.getCoverUrl());
        helper.setText(R.id.irh_tv_title, item.getTitle());
        // The author and chapter count are inserted through %s, so a null value prints as the word
        // null instead of throwing.
        helper.setText(R.id.irh_tv_author, String.format("作者:%s", item.getAuthor()));
        helper.setText(R.id.irh_tv_chapterCount, String.format("章节数:%s", item.getChapterCount()));
        helper.setText(R.id.irh_tv_introduction, item.getIntroduction());
        // Only isFinish == 1 shows the finished label; every other value shows the updating label.
        helper.setText(R.id.irh_tv_isFinish, item.getIsFinish() == 1 ? "已完结" : "更新中");
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindHistoryItem(helper, (NovelHistoryBean) item);
    }
}
