/*
 * List adapter that shows each bookmark's top-line text and its time, formatted as year/month/day
 * hour:minute:second, in the bookmark item layout.
 */
package com.lzx.sdk.reader_widget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzx.sdk.R;
import com.lzx.sdk.reader_widget.event.BookMarkBean;

import java.text.SimpleDateFormat;

public class BookMarkAdapter extends BaseQuickAdapter {

    private SimpleDateFormat dateFormat;

    public BookMarkAdapter() {
        // Starts with no data; rows arrive through setNewData or addData.
        super(R.layout.lzxsdk_item_bookmark, null);
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    }

    protected void bindBookMark(BaseViewHolder holder, BookMarkBean bookMark) {
        holder.setText(R.id.ib_tv_content, bookMark.getTopLineContent());
        // getTime must return something SimpleDateFormat.format accepts, such as a Date or a
        // millisecond Number.
        holder.setText(R.id.ib_tv_time, dateFormat.format(bookMark.getTime()));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindBookMark(helper, (BookMarkBean) item);
    }

}
