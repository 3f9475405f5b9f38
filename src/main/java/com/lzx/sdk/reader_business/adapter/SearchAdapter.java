/*
 * Serves three search lists from one class. The layout id given to the constructor picks whether
 * rows show recommended terms, past searches or matching novels, and convert casts each item to
 * the matching type. A given instance therefore accepts only one kind of item.
 */
package com.lzx.sdk.reader_business.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzx.sdk.R;
import com.lzx.sdk.util.ImageLoader2;
import com.lzx.sdk.reader_business.entity.Novel;
import com.lzx.sdk.reader_business.entity.SearchHistory;
import com.lzx.sdk.reader_business.entity.SearchRecommend;

public class SearchAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    private int layoutResId;

    public SearchAdapter(int layoutResId) {
        super(layoutResId);
        this.layoutResId = layoutResId;
    }

    private void bindSearchRecommend(BaseViewHolder helper, SearchRecommend item) {
        helper.setText(R.id.tv_item_search_recommend, item.getName());
        // Recommendation taps come through the text view itself, while history taps use the row's
        // root layout.
        helper.addOnClickListener(R.id.tv_item_search_recommend);
    }

    private void bindSearchHistory(BaseViewHolder helper, SearchHistory item) {
        helper.setText(R.id.tv_item_search_history, item.getName());
        helper.addOnClickListener(R.id.ll_rootlayout);
    }

    private void bindNovelItem(BaseViewHolder helper, Novel item) {
        ImageView target = helper.getView(R.id.iv_item_novel_list);
        ImageLoader2.loadImage(mContext, target, item.getCoverUrl());
        helper.setText(R.id.tv_item_novel_list_title, item.getTitle());
        helper.setText(R.id.tv_item_novel_list_author, item.getAuthor());
        helper.setText(R.id.tv_item_novel_list_introduction, item.getIntroduction());
        // Novel rows use the same view ids and texts as NovelListAdapter's novel layout; isFinish
        // == 1 picks the finished label, and any other value picks the ongoing one.
        helper.setText(R.id.tv_item_novel_list_isFinish, item.getIsFinish() == 1 ? "已完结" : "连载中");
        helper.setText(R.id.tv_item_novel_list_chapterCount, "章节数：" + item.getChapterCount());
        helper.addOnClickListener(R.id.ic_rootLayout);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // A layout id matching none of the three branches leaves the row unbound.
        if (layoutResId == R.layout.lzxsdk_item_search_recommend) {
            bindSearchRecommend(helper, (SearchRecommend) item);
        } else if (layoutResId == R.layout.lzxsdk_item_search_history) {
            bindSearchHistory(helper, (SearchHistory) item);
        } else if (layoutResId == R.layout.lzxsdk_item_novel_list) {
            bindNovelItem(helper, (Novel) item);
        }
    }
}
