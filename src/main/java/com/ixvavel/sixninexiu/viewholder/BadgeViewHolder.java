/*
 * Shows one badge icon per list row. The constructor caches the cover ImageView once, and bind
 * loads the badge URL at the given position into it through GlideUtils, with a default drawable.
 */
package com.ixvavel.sixninexiu.viewholder;

import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.PersonalInfoBean;
import com.ixvavel.sixninexiu.common.util.GlideUtils;

import java.util.List;

public class BadgeViewHolder extends BaseViewHolder2 {

    private Context context;
    private ImageView coverImage;

    public BadgeViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        coverImage = itemView.findViewById(R.id.iv_cover);
    }

    public void bind(List<PersonalInfoBean.BadgeListBean> dataList, int position) {
        // position must lie within dataList, or List.get throws IndexOutOfBoundsException.
        PersonalInfoBean.BadgeListBean bean = dataList.get(position);
        GlideUtils.loadWithResId(context, bean.getUrl(), coverImage, R.drawable.anthor_moren_item);
    }

}
