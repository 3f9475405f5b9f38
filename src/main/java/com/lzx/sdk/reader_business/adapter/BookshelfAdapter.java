/*
 * Binds Novel items into bookshelf cells that show a title, a cover and a selection radio button,
 * and keeps an edit-mode flag that decides whether the button is visible. The edit-mode flag and
 * each novel's checked flag live on this adapter and its data list, so enterEditMode, checkAll,
 * uncheckAll and getCheckedNovels all act on the same state. Each change ends in a full
 * notifyDataSetChanged rebind. CollectAdapter reuses this state with its own layout through the
 * protected constructor.
 */
package com.lzx.sdk.reader_business.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzx.sdk.R;
import com.lzx.sdk.util.ImageLoader2;
import com.lzx.sdk.reader_business.custom_view.NoFocuseRadioButton;
import com.lzx.sdk.reader_business.entity.Novel;

import java.util.ArrayList;
import java.util.List;

/**
 * @desrciption: 书架界面书籍适配器
 */

public class BookshelfAdapter extends BaseQuickAdapter<Novel, BaseViewHolder> {

    /**
     * 是否处于编辑模式
     */
    protected boolean editMode = false;

    public BookshelfAdapter() {
        super(R.layout.lzxsdk_item_bookshelf);
    }

    /**
     * Sets the button's visibility on every bind, because recycled holders keep whatever state a
     * previous novel left. Root clicks, root long clicks and button clicks are all routed to the
     * adapter's child click listeners.
     */
    protected void bindNovel(BaseViewHolder helper, Novel item) {
        // 设置名字
        helper.setText(R.id.ib_tv_title, item.getTitle());
        // 设置图片
        ImageView iv_cover = (ImageView) helper.getView(R.id.iv_item_bookshelf_cover);
        ImageLoader2.loadImage(mContext, iv_cover, item.getCoverUrl());
        // 设置选中状态
        NoFocuseRadioButton rb_checkStatus = (NoFocuseRadioButton) helper.getView(R.id.ibs_checkStatus);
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

    // 进入编辑模式
    public void enterEditMode() {
        this.editMode = true;
        // Entering edit mode clears every checked flag, so a new selection always starts empty.
        // uncheckAll also does the rebind that makes the buttons appear.
        uncheckAll();
    }

    // 退出编辑模式
    public void exitEditMode() {
        this.editMode = false;
        // Checked flags are left as they are; only the rebind hides the buttons.
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    protected void convert(BaseViewHolder holder, Novel item) {
        bindNovel(holder, item);
    }

    /**
     * 选中所有
     */
    public void checkAll() {
        if (mData.size() > 0) {
            for (Novel novel : mData) {
                novel.setChecked(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 取消所有选中
     */
    public void uncheckAll() {
        if (mData.size() > 0) {
            for (Novel novel : mData) {
                novel.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取选中的novel
     */
    public List<Novel> getCheckedNovels() {
        // Returns a new list in data order. An empty shelf or no selection gives an empty list.
        List<Novel> checkedNovels = new ArrayList<>();
        if (mData.size() > 0) {
            for (Novel novel : mData) {
                if (novel.getChecked()) {
                    checkedNovels.add(novel);
                }
            }
        }
        return checkedNovels;
    }

    /**
     * Lets a subclass bind a different layout while sharing edit mode and selection.
     */
    protected BookshelfAdapter(int layoutResId) {
        super(layoutResId);
    }
}
