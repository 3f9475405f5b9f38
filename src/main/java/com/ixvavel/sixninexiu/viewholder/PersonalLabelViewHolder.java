package com.ixvavel.sixninexiu.viewholder;

import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.LabelBean;
import com.ixvavel.sixninexiu.common.util.GlideUtils;

import java.util.List;

/**
 * One cell of the personal card's dynamic grid: the picture, with the play mark on a video. A
 * blank item (no image url) shows an empty cell.
 */
public class PersonalLabelViewHolder extends BaseViewHolder2 {

    private Context context;
    private ImageView coverImage;
    private ImageView playImage;

    public PersonalLabelViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        coverImage = itemView.findViewById(R.id.iv_cover);
        playImage = itemView.findViewById(R.id.iv_play);
    }

    public void bindLabels(List<LabelBean> dataList, int position) {
        LabelBean bean = dataList.get(position);
        if (TextUtils.isEmpty(bean.getImageurl())) {
            coverImage.setImageDrawable(null);
        } else {
            GlideUtils.loadWithResId(context, bean.getImageurl(), coverImage, R.drawable.anthor_moren_item);
        }
        playImage.setVisibility(bean.getIsvideo() == 1 ? View.VISIBLE : View.GONE);
    }
}
