/*
 * Variant of the bookshelf adapter for the collection list, using a wider layout that also shows
 * author, introduction, finish status and chapter count. It inherits edit mode and selection from
 * BookshelfAdapter and replaces only how one novel is bound.
 */
package com.lzx.sdk.reader_business.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lzx.sdk.R;
import com.lzx.sdk.util.ImageLoader2;
import com.lzx.sdk.reader_business.custom_view.NoFocuseRadioButton;
import com.lzx.sdk.reader_business.entity.Novel;

/**
 * @desrciption: 书架收藏界面数据适配器
 */

public class CollectAdapter extends BookshelfAdapter {

    /**
     * Uses the protected parent constructor to swap in this layout; the parent's editMode flag and
     * check methods still apply.
     */
    public CollectAdapter() {
        super(R.layout.lzxsdk_item_novel_collect);
    }

    @Override
    protected void bindNovel(BaseViewHolder helper, Novel item) {

        ImageView iv_cover = (ImageView) helper.getView(R.id.iv_item_novel_collect);
        ImageLoader2.loadImage(mContext,iv_cover,item.getCoverUrl());
        helper.setText(R.id.tv_item_novel_collect_title, item.getTitle());
        helper.setText(R.id.tv_item_novel_collect_author, item.getAuthor());
        helper.setText(R.id.tv_item_novel_collect_introduction, item.getIntroduction());
        // Only an isFinish of exactly 1 reads 已完结; any other value shows 连载中.
        helper.setText(R.id.tv_item_novel_collect_isFinish, item.getIsFinish() == 1 ? "已完结" : "连载中");
        helper.setText(R.id.tv_item_novel_collect_chapterCount, "章节数：" + item.getChapterCount());

        // 设置选中状态
        NoFocuseRadioButton rb_checkStatus = (NoFocuseRadioButton) helper.getView(R.id.ibs_checkStatus);
        // Check state, button visibility and click routing repeat the parent's rules, so edit mode
        // behaves the same in both lists.
        rb_checkStatus.setChecked(item.getChecked());
        // 设置显示隐藏
        if (editMode) {
            rb_checkStatus.setVisibility(View.VISIBLE);
        } else {
            rb_checkStatus.setVisibility(View.GONE);
        }

        helper.addOnClickListener(R.id.ic_rootlayout);
        helper.addOnLongClickListener(R.id.ic_rootlayout);
        helper.addOnClickListener(R.id.ibs_checkStatus);
    }

    @Override
    protected void convert(BaseViewHolder helper, Novel item) {
        bindNovel(helper,item);
    }

}
