/*
 * Lays out a sign-in calendar of exactly seven cells in a RecyclerView from a list of
 * SignCellInfo. onCreateViewHolder builds SignAdapter's SignDayViewHolder with the click listener
 * given to the constructor. onBindViewHolder fills the day id, award icon, name and count, then
 * sets the selection background and result icon from the sign state. bindCellLayout makes the
 * seventh cell twice as wide as the others.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.SignAdapter.SignDayViewHolder;
import com.ixvavel.sixninexiu.bean.SignCellInfo;
import com.ixvavel.sixninexiu.common.callback.ItemClickListener;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.util.List;

public class SignCalendarAdapter extends RecyclerView.Adapter<SignDayViewHolder> {
    private boolean enabled = false;
    private Context context;
    private List<SignCellInfo> signList;
    private ItemClickListener clickListener;

    public SignCalendarAdapter(Context context, List<SignCellInfo> signList,
                               ItemClickListener clickLs) {
        this.context = context;
        this.signList = signList;
        this.clickListener = clickLs;
    }

    @Override
    public void onBindViewHolder(@NonNull SignDayViewHolder holder, int position) {
        // An empty list leaves every cell unbound. A list with fewer than seven items leaves the
        // higher positions unbound.
        if (position < signList.size()) {
            SignCellInfo info = signList.get(position);
            bindCellLayout(position, holder);
            holder.signDayId.setText(info.getSignDayId());
            holder.dayAwardIcon.setImageResource(info.getAwardResId());
            holder.dayAward.setText(info.getSignAwardName());
            holder.dayAwardValue.setText("" + info.getSignAwardCount());
            // The award count shows only for award type 0; every other type hides it.
            if (info.getSignAwardType() == 0) {
                holder.dayAwardValue.setVisibility(View.VISIBLE);
            } else {
                holder.dayAwardValue.setVisibility(View.GONE);
            }
            // State 2 shows the selection background and the icon backdrop, and it falls into the
            // final else below, which hides the result button.
            if (info.getSignState() == 2) {
                holder.selectBg.setVisibility(View.VISIBLE);
                holder.dayAwardIconBg.setVisibility(View.VISIBLE);
            } else {
                holder.selectBg.setVisibility(View.GONE);
                holder.dayAwardIconBg.setVisibility(View.GONE);
            }
            // States 1 and -1 share the ic_sign_over_sign icon, state 0 shows ic_sign_buy_day, and
            // any other state hides the button.
            if (info.getSignState() == 1 || info.getSignState() == -1) {
                holder.signResultButton.setVisibility(View.VISIBLE);
                holder.signResultButton.setImageResource(R.drawable.ic_sign_over_sign);
            } else if (info.getSignState() == 0) {
                holder.signResultButton.setVisibility(View.VISIBLE);
                holder.signResultButton.setImageResource(R.drawable.ic_sign_buy_day);
            } else {
                holder.signResultButton.setVisibility(View.GONE);
            }
            // Only the third cell shifts its award icon 4dp to the right; every other cell resets
            // the margin to zero, so a recycled holder does not carry the shift. The icon's layout
            // params must be FrameLayout.LayoutParams or the cast throws.
            if (position == 2) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.dayAwardIcon.getLayoutParams();
                lp.setMargins(CommonUtils.dpToPx(context, 4.0f), 0, 0, 0);
                holder.dayAwardIcon.setLayoutParams(lp);
            } else {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.dayAwardIcon.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                holder.dayAwardIcon.setLayoutParams(lp);
            }
        }
    }

    @NonNull
    @Override
    public SignDayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so the cell gets the parent's
        // layout params but is left for RecyclerView to attach.
        View view = LayoutInflater.from(context).inflate(R.layout.sign_day_cell, parent, false);
        return new SignDayViewHolder(view,clickListener);
    }


    /**
     * Position 6 is 138dp wide with 128dp content and a start-aligned day id with a 12dp margin;
     * every other cell is 69dp wide with 58dp content and a centred day id. Both branches set
     * every width because holders move between positions.
     */
    private void bindCellLayout(int position, SignDayViewHolder holder) {
        if (position == 6) {
            ViewGroup.LayoutParams rootLayout = holder.rootView.getLayoutParams();
            rootLayout.width = CommonUtils.dpToPx(context, 138.0f);
            holder.rootView.setLayoutParams(rootLayout);
            ViewGroup.LayoutParams contentLayout = holder.contentView.getLayoutParams();
            contentLayout.width = CommonUtils.dpToPx(context, 128.0f);
            holder.contentView.setLayoutParams(contentLayout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.signDayId.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.leftMargin = CommonUtils.dpToPx(context, 12.0f);
            holder.signDayId.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams rootLayout = holder.rootView.getLayoutParams();
            rootLayout.width = CommonUtils.dpToPx(context, 69.0f);
            holder.rootView.setLayoutParams(rootLayout);
            ViewGroup.LayoutParams contentLayout = holder.contentView.getLayoutParams();
            contentLayout.width = CommonUtils.dpToPx(context, 58.0f);
            holder.contentView.setLayoutParams(contentLayout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.signDayId.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.leftMargin = CommonUtils.dpToPx(context, 0.0f);
            holder.signDayId.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        // Always seven cells, whatever the size of signList.
        return 7;
    }
}
