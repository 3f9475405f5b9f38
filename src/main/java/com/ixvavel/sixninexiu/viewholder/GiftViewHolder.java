/*
 * Fills a gift row. bind reads the GiftInfoBean at the given position, sets its name and unit
 * texts, then loads its image through GlideUtils.loadOrHide.
 */
package com.ixvavel.sixninexiu.viewholder;

import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.GiftInfoBean;
import com.ixvavel.sixninexiu.common.util.GlideUtils;

import java.util.List;

public class GiftViewHolder extends BaseViewHolder2 {

    private Context context;
    private ImageView giftImage;
    private TextView nameText;
    private TextView unitText;

    public GiftViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        giftImage = itemView.findViewById(R.id.iv_gift);
        nameText = itemView.findViewById(R.id.tv_name);
        // The unit text is shown in the tv_num view.
        unitText = itemView.findViewById(R.id.tv_num);
    }

    public void bind(List<GiftInfoBean> dataList, int position) {
        GiftInfoBean bean = dataList.get(position);
        // Empty or null names and units become an empty string, so a recycled row never keeps the
        // previous gift's text.
        nameText.setText(!TextUtils.isEmpty(bean.getName()) ? bean.getName() : "");
        unitText.setText(!TextUtils.isEmpty(bean.getUnit()) ? bean.getUnit() : "");

        GlideUtils.loadOrHide(context, bean.getImg(),giftImage);
    }

}
