/*
 * Binds the activity at the given position to its cover, name and time views, which are looked up
 * once in the constructor.
 */
package com.ixvavel.sixninexiu.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.ActivityInfo;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.common.util.GlideUtils;

import java.util.List;

/**
 * One activity of the activity list: its picture, name and time.
 */
public class ActivityViewHolder extends BaseViewHolder2 {
    private final ImageView coverImage;
    private final TextView titleText;
    private final TextView timeText;

    public ActivityViewHolder(View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.iv_cover);
        titleText = itemView.findViewById(R.id.tv_title);
        timeText = itemView.findViewById(R.id.tv_time);
    }

    /**
     * Takes the whole list and a position; a position outside the list makes get throw. Both texts
     * are set before the image load starts, all from the same ActivityInfo.
     */
    public void bindData(List<ActivityInfo> activities, int position) {
        ActivityInfo info = activities.get(position);
        titleText.setText(info.getAct_name());
        timeText.setText(info.getTime());
        GlideUtils.loadWithPlaceholder(itemView.getContext(), info.getAct_img(), coverImage);
    }
}
