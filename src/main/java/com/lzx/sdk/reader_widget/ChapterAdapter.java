/*
 * Adapter for the chapter list that numbers each row from its adapter position and colours its
 * title by the item's selected flag. setSelectedPosition rewrites the flag on every item so that
 * only the one at the given index is set. It then stores that index and redraws the whole list.
 */
package com.lzx.sdk.reader_widget;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzx.sdk.R;
import com.lzx.sdk.reader_widget.page.ChapterItem;

public class ChapterAdapter extends BaseQuickAdapter {

    private int selectedPosition;

    public ChapterAdapter() {
        super(R.layout.lzxsdk_item_chapter, null);
        selectedPosition = 0;
    }

    protected void bindChapter(BaseViewHolder holder, ChapterItem chapter) {
        TextView tv_name = (TextView) holder.getView(R.id.ic_tv_chapterName);
        // The number is the row position plus one, not a chapter id: the third row shows 第3章
        // followed by its title.
        tv_name.setText(String.format("第%s章 %s", holder.getAdapterPosition() + 1, chapter.getTitle()));
        // Both colours are read through ReaderContext, so ReaderContext.init must have run before
        // any row binds.
        if (chapter.isSelected()) {
            // 选中
            tv_name.setTextColor(ReaderContext.getResources2().getColor(R.color.rm_colorAccent));
        }else {
            tv_name.setTextColor(ReaderContext.getResources2().getColor(R.color.readpage_txt_btn_color));
        }

        // Registers the row root for child clicks, which ChapterFragment handles by this id.
        holder.addOnClickListener(R.id.ic_rootLayout);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindChapter(helper, (ChapterItem) item);
    }

    public void setSelectedPosition(int position) {
        if (getData() == null) {
            return;
        }
        selectedPosition = position;
        for (int i = 0; i < getData().size(); i++) {
            ChapterItem chapter = (ChapterItem) getData().get(i);
            // An index outside the data still gets stored, but then no item is flagged.
            if (i == position) {
                chapter.setSelected(true);
            }else {
                chapter.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
