/*
 * Draws one tab in a row of tabs. The tab is styled as selected when its position equals
 * selectIndex and as normal otherwise, and the title, text color and background are chosen from
 * the entry at that position.
 */
package com.ixvavel.sixninexiu.viewholder;

import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.DataLableEntity;

import java.util.List;

public class DynamicTabHolder extends BaseViewHolder2 {

    private Context context;
    private TextView tabText;

    public DynamicTabHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        tabText = itemView.findViewById(R.id.tv_new_dynamic);
    }

    public void bindTab(List<DataLableEntity> list, int position, int selectIndex, boolean showTitle) {
        DataLableEntity dataLableEntity = list.get(position);
        // The selected tab uses the entry's own drawable id from getPic as its background, and
        // shows the title in white only when showTitle is true, leaving the text empty otherwise.
        // Unselected tabs always show the title in the dark color over the shared normal
        // background.
        if(position == selectIndex){

            if (showTitle) {
                tabText.setText(dataLableEntity.getTitle());
                tabText.setTextColor(context.getResources().getColor(R.color.white));
            }else{
                tabText.setText("");
            }
            tabText.setBackground(context.getResources().getDrawable(dataLableEntity.getPic()));
        }else{
            tabText.setText(dataLableEntity.getTitle());
            tabText.setTextColor(context.getResources().getColor(R.color.c_393a39));
            tabText.setBackground(context.getResources().getDrawable(R.drawable.fragment_discovery_nomer_selector_icon));
        }
    }
}
