/*
 * Builds the home page from TopicBlock items, drawing each with one of six layouts chosen by its
 * item type: five topic grids with a fixed number of novel cells, and one ad banner. The
 * constructor pairs type codes with layouts, and bindBlock dispatches on the holder's view type.
 * Each bind method finds views by id names built at runtime, tags each cell with its Novel or ad
 * object and registers the cell for child clicks. A click handler can then read the bound object
 * from the clicked view's tag.
 */
package com.lzx.sdk.reader_business.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzx.sdk.R;
import com.lzx.sdk.util.ImageLoader2;
import com.lzx.sdk.reader_business.entity.Novel;
import com.lzx.sdk.reader_business.entity.TopicBlock;

import java.util.List;

/**
 * @desrciption: 主页面的专题数据适配器
 */

public class HomeTopicAdapter extends BaseMultiItemQuickAdapter<TopicBlock, BaseViewHolder> {

    /**
     * Type codes do not follow the layout numbers: type 4 uses layout type_1, type 1 uses type_4,
     * and 10001 is the ad layout. bindBlock must keep the same pairing.
     */
    public HomeTopicAdapter(List<TopicBlock> data) {
        super(data);
        addItemType(4, R.layout.lzxsdk_item_home_type_1);
        addItemType(2, R.layout.lzxsdk_item_home_type_2);
        addItemType(3, R.layout.lzxsdk_item_home_type_3);
        addItemType(1, R.layout.lzxsdk_item_home_type_4);
        addItemType(5, R.layout.lzxsdk_item_home_type_5);
        addItemType(10001, R.layout.lzxsdk_item_home_type_ad1);
    }

    /**
     * 广告模块的绑定
     */
    private void bindAdBlock(BaseViewHolder helper, TopicBlock item) {
        // 设置广告的图片
        ImageView ivCover = helper.getView(R.id.iv_item_type_ad1);
        ImageLoader2.loadImage(mContext, ivCover, item.getAd().getImgUrl());
        // 设置广告的跳转内容
        helper.setTag(R.id.root_item_type_ad1, item.getAd());
        // The ad object is stored as the root's tag before the click is registered, so the click
        // handler can read what to open from the view itself.
        helper.addOnClickListener(R.id.root_item_type_ad1);
    }

    /**
     * 第一种类型的综合绑定
     */
    private void bindType1(BaseViewHolder helper, TopicBlock item) {
        // A null list returns before anything is bound, title included.
        List<Novel> topicItemList = item.getTopicItemList();
        if (topicItemList == null) {
            return;
        }
        // 设置显示的标题
        helper.setText(R.id.tv_item_type1_topic_title, item.getTitle());
        // 每一个专题最多显示4条数据
        int itemSize = topicItemList.size() > 4 ? 4 : topicItemList.size();
        // Cells are found by name: for i = 3 the cell id is rl_item_type1_3, so the layout must
        // declare ids with these prefixes and suffixes 1 to 4. With three novels, cells 1 to 3 are
        // shown and cell 4 is hidden.
        for (int i = 1; i <= 4; i++) {
            int resourceId = mContext.getResources().getIdentifier("rl_item_type1_" + i, "id", mContext.getPackageName());
            // 隐藏掉超出部分的控件
            if (i > itemSize) {
                // Extra cells are INVISIBLE, not GONE, so the grid keeps its spacing. Shown cells
                // are set back to VISIBLE below.
                helper.getView(resourceId).setVisibility(View.INVISIBLE);
                continue;
            }
            helper.getView(resourceId).setVisibility(View.VISIBLE);
            Novel novel = topicItemList.get(i - 1);
            // 单独绑定大图的数据
            if (i == 1) {
                // Only the first cell is the large one, so only it has author, finish badge,
                // chapter count and intro ids resolved.
                int tvAuthorId = mContext.getResources().getIdentifier("tv_item_type1_author" + i, "id", mContext.getPackageName());
                int ivIsFinishId = mContext.getResources().getIdentifier("iv_item_type1_isFinish" + i, "id", mContext.getPackageName());
                int tvChapterCountId = mContext.getResources().getIdentifier("tv_item_type1_chapterCount" + i, "id", mContext.getPackageName());
                int tvIntroId = mContext.getResources().getIdentifier("tv_item_type1_intro" + i, "id", mContext.getPackageName());
                helper.setText(tvAuthorId, novel.getAuthor());
                // The badge is shown when isFinish is 0 and removed for any other value.
                helper.getView(ivIsFinishId).setVisibility(novel.getIsFinish() == 0 ? View.VISIBLE : View.GONE);
                // The chapter text is the chapter_count string resource followed by the count.
                helper.setText(tvChapterCountId, mContext.getString(R.string.chapter_count) + novel.getChapterCount());
                helper.setText(tvIntroId, novel.getDesc());
            }
            int ivCoverId = mContext.getResources().getIdentifier("iv_item_type1_cover" + i, "id", mContext.getPackageName());
            int tvTitleId = mContext.getResources().getIdentifier("tv_item_type1_title" + i, "id", mContext.getPackageName());
            ImageView iv_cover = (ImageView) helper.getView(ivCoverId);
            ImageLoader2.loadImage(mContext, iv_cover, novel.getCoverUrl());
            helper.setText(tvTitleId, novel.getTitle());
            // 设置该控件的临时数据,方便点击得到监听
            helper.getView(resourceId).setTag(novel);
            // The Novel tag set just above is what the child click handler reads to know which
            // book was tapped.
            helper.addOnClickListener(resourceId);
        }


    }

    /**
     * 第二种类型的数据绑定
     */
    private void bindType2(BaseViewHolder helper, TopicBlock item) {
        // Same scheme as bindType1, with up to eight equal cells named rl_item_type2_1 to
        // rl_item_type2_8. Missing cells become INVISIBLE, so the grid keeps its shape.
        List<Novel> topicItemList = item.getTopicItemList();
        if (topicItemList == null) {
            return;
        }
        // 设置显示的标题
        helper.setText(R.id.tv_item_type2_topic_title, item.getTitle());
        // 每一个专题最多显示8条数据
        int itemSize = topicItemList.size() > 8 ? 8 : topicItemList.size();
        for (int i = 1; i <= 8; i++) {
            int resourceId = mContext.getResources().getIdentifier("rl_item_type2_" + i, "id", mContext.getPackageName());
            // 隐藏掉超出部分的控件
            if (i > itemSize) {
                helper.getView(resourceId).setVisibility(View.INVISIBLE);
                continue;
            }
            helper.getView(resourceId).setVisibility(View.VISIBLE);
            Novel novel = topicItemList.get(i - 1);
            int ivCoverId = mContext.getResources().getIdentifier("iv_item_type2_cover" + i, "id", mContext.getPackageName());
            int tvTitleId = mContext.getResources().getIdentifier("tv_item_type2_title" + i, "id", mContext.getPackageName());
            ImageView iv_cover = (ImageView) helper.getView(ivCoverId);
            ImageLoader2.loadImage(mContext, iv_cover, novel.getCoverUrl());
            helper.setText(tvTitleId, novel.getTitle());
            // 设置该控件的临时数据,方便点击得到监听
            helper.getView(resourceId).setTag(novel);
            helper.addOnClickListener(resourceId);
        }
    }

    /**
     * 第三种类型数据的绑定
     */
    private void bindType3(BaseViewHolder helper, TopicBlock item) {
        List<Novel> topicItemList = item.getTopicItemList();
        if (topicItemList == null) {
            return;
        }
        // 设置标题
        helper.setText(R.id.tv_item_type3_topic_title, item.getTitle());
        // 每一个专题最多显示3条数据
        int itemSize = topicItemList.size() > 3 ? 3 : topicItemList.size();
        // Up to three rows. Unlike the grids, missing rows are GONE so the block shrinks: two
        // novels show rows 1 and 2 only.
        for (int i = 1; i <= 3; i++) {
            int resourceId = mContext.getResources().getIdentifier("rl_item_type3_" + i, "id", mContext.getPackageName());
            // 隐藏掉超出部分的控件
            if (i > itemSize) {
                helper.getView(resourceId).setVisibility(View.GONE);
                continue;
            }
            helper.getView(resourceId).setVisibility(View.VISIBLE);
            Novel novel = topicItemList.get(i - 1);
            int ivCoverId = mContext.getResources().getIdentifier("iv_item_type3_cover" + i, "id", mContext.getPackageName());
            int tvTitleId = mContext.getResources().getIdentifier("tv_item_type3_title" + i, "id", mContext.getPackageName());
            int tvAuthorId = mContext.getResources().getIdentifier("tv_item_type3_author" + i, "id", mContext.getPackageName());
            int ivIsFinishId = mContext.getResources().getIdentifier("iv_item_type3_isFinish" + i, "id", mContext.getPackageName());
            int tvChapterCountId = mContext.getResources().getIdentifier("tv_item_type3_chapterCount" + i, "id", mContext.getPackageName());
            int tvIntroId = mContext.getResources().getIdentifier("tv_item_type3_intro" + i, "id", mContext.getPackageName());
            ImageView iv_cover = (ImageView) helper.getView(ivCoverId);
            ImageLoader2.loadImage(mContext, iv_cover, novel.getCoverUrl());
            helper.setText(tvTitleId, novel.getTitle());
            helper.setText(tvAuthorId, novel.getAuthor());
            // Same badge rule as the large cell in bindType1: visible only when isFinish is 0.
            helper.getView(ivIsFinishId).setVisibility(novel.getIsFinish() == 0 ? View.VISIBLE : View.GONE);
            helper.setText(tvChapterCountId, mContext.getString(R.string.chapter_count) + novel.getChapterCount());
            helper.setText(tvIntroId, novel.getDesc());
            // 设置该控件的临时数据,方便点击得到监听
            helper.getView(resourceId).setTag(novel);
            helper.addOnClickListener(resourceId);
        }
    }

    /**
     * 第四种类型的数据绑定
     */
    private void bindType4(BaseViewHolder helper, TopicBlock item) {
        List<Novel> topicItemList = item.getTopicItemList();
        if (topicItemList == null) {
            return;
        }
        // 设置显示的标题
        helper.setText(R.id.tv_item_type4_topic_title, item.getTitle());
        // 设置显示的数量
        int itemSize = topicItemList.size() > 6 ? 6 : topicItemList.size();
        for (int i = 1; i <= 6; i++) {
            // 处理数据不够的情况 -- 特殊的6数据显示,其他没管
            int resourceId = mContext.getResources().getIdentifier("rl_item_type4_" + i, "id", mContext.getPackageName());
            if (i > itemSize) {
                // Only the first empty cell, and only when its index is even, becomes INVISIBLE;
                // every other empty cell is GONE. With 3 novels, cell 4 is INVISIBLE and cells 5
                // and 6 are GONE. With 4 novels, cells 5 and 6 are GONE. With 0 novels, all six
                // are GONE.
                if (i % 2 == 0 && i == itemSize + 1) {
                    helper.getView(resourceId).setVisibility(View.INVISIBLE);
                } else {
                    helper.getView(resourceId).setVisibility(View.GONE);
                }
                continue;
            }
            // Shown cells are reset to VISIBLE because a recycled holder may have hidden them for
            // a shorter block.
            helper.getView(resourceId).setVisibility(View.VISIBLE);
            Novel novel = topicItemList.get(i - 1);
            int ivCoverId = mContext.getResources().getIdentifier("iv_item_type4_cover" + i, "id", mContext.getPackageName());
            int tvTitleId = mContext.getResources().getIdentifier("tv_item_type4_title" + i, "id", mContext.getPackageName());
            ImageView iv_cover = (ImageView) helper.getView(ivCoverId);
            ImageLoader2.loadImage(mContext, iv_cover, novel.getCoverUrl());
            helper.setText(tvTitleId, novel.getTitle());
            // 设置该控件的临时数据,方便点击得到监听
            helper.getView(resourceId).setTag(novel);
            helper.addOnClickListener(resourceId);
        }


    }

    /**
     * 第五种类型的数据绑定
     */
    private void bindType5(BaseViewHolder helper, TopicBlock item) {
        List<Novel> topicItemList = item.getTopicItemList();
        if (topicItemList == null) {
            return;
        }
        // 设置标题
        helper.setText(R.id.tv_item_type5_topic_title, item.getTitle());
        // 最多显示两个数据
        int itemSize = topicItemList.size() > 2 ? 2 : topicItemList.size();
        // Up to two rows, named rl_item_type5_1 and rl_item_type5_2. A missing second row is GONE.
        for (int i = 1; i <= 2; i++) {
            int resourceId = mContext.getResources().getIdentifier("rl_item_type5_" + i, "id", mContext.getPackageName());
            if (i > itemSize) {
                helper.getView(resourceId).setVisibility(View.GONE);
                continue;
            }
            helper.getView(resourceId).setVisibility(View.VISIBLE);
            Novel novel = topicItemList.get(i - 1);
            int ivCoverId = mContext.getResources().getIdentifier("iv_item_type5_cover" + i, "id", mContext.getPackageName());
            int tvTitleId = mContext.getResources().getIdentifier("tv_item_type5_title" + i, "id", mContext.getPackageName());
            int tvAuthorId = mContext.getResources().getIdentifier("tv_item_type5_author" + i, "id", mContext.getPackageName());
            int tvIntroId = mContext.getResources().getIdentifier("tv_item_type5_intro" + i, "id", mContext.getPackageName());
            ImageView iv_cover = (ImageView) helper.getView(ivCoverId);
            ImageLoader2.loadImage(mContext, iv_cover, novel.getCoverUrl());
            helper.setText(tvTitleId, novel.getTitle());
            helper.setText(tvAuthorId, novel.getAuthor());
            helper.setText(tvIntroId, novel.getDesc());
            // 设置该控件的临时数据,方便点击得到监听
            helper.getView(resourceId).setTag(novel);
            helper.addOnClickListener(resourceId);
        }
    }

    /**
     * 开始绑定
     */
    protected void bindBlock(BaseViewHolder helper, TopicBlock blockItem) {
        // 条目类型与布局的对应关系见构造方法
        switch (helper.getItemViewType()) {
            // A view type with no case here binds nothing.
            case 4:
                bindType1(helper, blockItem);
                break;
            case 2:
                bindType2(helper, blockItem);
                break;
            case 3:
                bindType3(helper, blockItem);
                break;
            case 1:
                bindType4(helper, blockItem);
                break;
            case 5:
                bindType5(helper, blockItem);
                break;
            case 10001:
                bindAdBlock(helper, blockItem);
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, TopicBlock item) {
        bindBlock(holder, item);
    }
}
