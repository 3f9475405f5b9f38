/*
 * Holds the view holder for the sign-in calendar's day cells. The holder looks up every part of
 * the cell once, when it is created, and sends taps on the whole cell to the click listener. It
 * only finds views; it sets no text or images itself.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.callback.ItemClickListener;

/**
 * The sign-in calendar's cells (layout sign_day_cell).
 */
public class SignAdapter {

    /** One day of the sign-in week; a tap reports the cell's position to the listener. */
    public static class SignDayViewHolder extends RecyclerView.ViewHolder {
        /**
         * The same object as itemView, kept as a field so binding code can reach the whole cell.
         */
        public View rootView;
        public View contentView;
        public View selectBg;
        public View dayAwardIconBg;
        public TextView signDayId;
        public ImageView dayAwardIcon;
        public TextView dayAward;
        public TextView dayAwardValue;
        public ImageView signResultButton;

        public SignDayViewHolder(View itemView, final ItemClickListener clickListener) {
            super(itemView);
            rootView = itemView;
            contentView = itemView.findViewById(R.id.sign_day_content);
            selectBg = itemView.findViewById(R.id.sign_day_select_bg);
            dayAwardIconBg = itemView.findViewById(R.id.sign_day_award_icon_bg);
            signDayId = itemView.findViewById(R.id.sign_day_id);
            dayAwardIcon = itemView.findViewById(R.id.sign_day_award_icon);
            dayAward = itemView.findViewById(R.id.sign_day_award);
            dayAwardValue = itemView.findViewById(R.id.sign_day_award_value);
            signResultButton = itemView.findViewById(R.id.sign_day_result);
            // The listener is attached once per holder, not on each bind. It reports
            // getAdapterPosition at tap time, which follows the row after moves and is NO_POSITION
            // when the holder has none.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, taps do nothing.
                    if (clickListener != null) {
                        clickListener.onItemClick(getAdapterPosition(), v);
                    }
                }
            });
        }
    }
}
