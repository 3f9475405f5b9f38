/*
 * Caches the views of one label row: a head image plus number, name, integral and follow texts.
 * Each view is looked up by id once in the constructor, so later binds need not search the row
 * again.
 */
package com.ixvavel.sixninexiu.viewholder;

import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.DataLableEntity;

import java.util.List;

public class LabelViewHolder extends BaseViewHolder2 {

    private Context context;
    private ImageView headImage;
    private TextView numText;
    private TextView nameText;
    private TextView integralText;
    private TextView attentionText; //关注

    public LabelViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        numText = itemView.findViewById(R.id.tv_num);
        headImage = itemView.findViewById(R.id.iv_head);
        attentionText = itemView.findViewById(R.id.tv_attention);
        nameText = itemView.findViewById(R.id.tv_name);
        integralText = itemView.findViewById(R.id.tv_integral_num);
    }


    /**
     * dataList.get throws IndexOutOfBoundsException when position is outside the list.
     */
    public void bind(List<DataLableEntity> dataList, int position) {
        DataLableEntity bean = dataList.get(position);
    }

}
