/*
 * Binds a badge row the same way as the plain badge holder. It also caches a separate view that is
 * shown only for the first row, position 0, and hidden on every other row.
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

public class BadgeViewHolder2 extends BaseViewHolder2 {

    private Context context;
    private ImageView coverImage;
    private View view;

    public BadgeViewHolder2(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        coverImage = itemView.findViewById(R.id.iv_cover);
        view = itemView.findViewById(R.id.view);
    }

    public void bind(List<PersonalInfoBean.BadgeListBean> dataList, int position) {
        // Visibility is set on every bind because a recycled holder keeps its last state. GONE
        // also removes the view's space on rows after the first.
        view.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        PersonalInfoBean.BadgeListBean bean = dataList.get(position);
        GlideUtils.loadWithResId(context, bean.getUrl(), coverImage, R.drawable.anthor_moren_item);
    }

}
