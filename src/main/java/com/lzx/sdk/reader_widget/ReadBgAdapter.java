/*
 * Adapter for the reading background choices. Each row shows the item's drawable resource in a
 * rounded image, with an accent border around the selected one and a transparent border otherwise.
 */
package com.lzx.sdk.reader_widget;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzx.sdk.R;
import com.lzx.sdk.util.ResourceUtils;
import com.lzx.sdk.reader_widget.event.ReadBgBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ReadBgAdapter extends BaseQuickAdapter {

    public ReadBgAdapter(@Nullable List data) {
        super(R.layout.lzxsdk_item_read_bg, data);
    }

    protected void bindReadBg(BaseViewHolder holder, ReadBgBean readBgBean) {
        RoundedImageView imageView = holder.getView(R.id.read_bg_view);
        // getBgColor is passed to setImageResource, so it must be a drawable resource id rather
        // than a colour value.
        imageView.setImageResource(readBgBean.getBgColor());

        // The selected look comes only from the item's flag, so callers must update the flags and
        // refresh the adapter to move it.
        if (readBgBean.isSelect()) {
            imageView.setBorderColor(ResourceUtils.getColor(R.color.rm_colorAccent));
        }else {
            imageView.setBorderColor(ResourceUtils.getColor(R.color.transparent));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindReadBg(helper, (ReadBgBean) item);
    }
}
