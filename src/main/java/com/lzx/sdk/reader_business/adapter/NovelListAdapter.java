/*
 * Binds Novel items to one of two row layouts, chosen once by the layout id passed to the
 * constructor. convert casts each item to Novel, and bindItem dispatches on that id. The ranking
 * layout adds a position badge, and the novel-list layout adds finish status and chapter count.
 * Both register the root layout as a child click target.
 */
package com.lzx.sdk.reader_business.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzx.sdk.R;
import com.lzx.sdk.util.ImageLoader2;
import com.lzx.sdk.reader_business.entity.Novel;

public class NovelListAdapter extends BaseQuickAdapter {

    /**
     * Kept so bindItem can tell which layout the base class inflated; an id other than the two it
     * checks leaves rows unbound.
     */
    private int layoutResId;

    public NovelListAdapter(int layoutResId) {
        super(layoutResId);
        this.layoutResId = layoutResId;
    }

    private void bindNovelItem(BaseViewHolder helper, Novel item) {
        ImageView target = helper.getView(R.id.iv_item_novel_list);
        ImageLoader2.loadImage(mContext, target, item.getCoverUrl());
        helper.setText(R.id.tv_item_novel_list_title, item.getTitle());
        helper.setText(R.id.tv_item_novel_list_author, item.getAuthor());
        helper.setText(R.id.tv_item_novel_list_introduction, item.getIntroduction());
        // The status text depends only on isFinish == 1; any other value, including 0, shows the
        // ongoing label.
        helper.setText(R.id.tv_item_novel_list_isFinish, item.getIsFinish() == 1 ? "已完结" : "连载中");
        helper.setText(R.id.tv_item_novel_list_chapterCount, "章节数：" + item.getChapterCount());
        helper.addOnClickListener(R.id.ic_rootLayout);
    }

    private void bindRankingItem(BaseViewHolder helper, Novel item) {
        ImageView target = helper.getView(R.id.iv_item_novel_list);
        ImageLoader2.loadImage(mContext, target, item.getCoverUrl());
        helper.setText(R.id.tv_item_novel_list_title, item.getTitle());
        helper.setText(R.id.tv_item_novel_list_author, item.getAuthor());
        helper.setText(R.id.tv_item_novel_list_introduction, item.getIntroduction());
        helper.addOnClickListener(R.id.ic_rootLayout);
        // Badge numbers are one-based, so adapter position 0 shows 1.
        TextView tv_item_novel_list_ranking = helper.getView(R.id.tv_item_novel_list_ranking);
        // only the first three positions show a ranking badge
        switch (helper.getAdapterPosition()) {
            case 0:
                tv_item_novel_list_ranking.setText("1");
                tv_item_novel_list_ranking.setBackgroundResource(R.mipmap.lzxsdk_ic_ranking1);
                tv_item_novel_list_ranking.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv_item_novel_list_ranking.setText("2");
                tv_item_novel_list_ranking.setBackgroundResource(R.mipmap.lzxsdk_ic_ranking2);
                tv_item_novel_list_ranking.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_item_novel_list_ranking.setText("3");
                tv_item_novel_list_ranking.setBackgroundResource(R.mipmap.lzxsdk_ic_ranking3);
                tv_item_novel_list_ranking.setVisibility(View.VISIBLE);
                break;
            default:
                tv_item_novel_list_ranking.setVisibility(View.GONE);
                break;
        }
    }

    protected void bindItem(BaseViewHolder helper, Novel item) {
        if (layoutResId == R.layout.lzxsdk_item_ranking_list) {
            bindRankingItem(helper,item);
        } else if (layoutResId == R.layout.lzxsdk_item_novel_list) {
            bindNovelItem(helper, item);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (Novel) item);
    }
}
