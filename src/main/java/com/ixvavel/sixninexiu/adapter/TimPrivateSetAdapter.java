/*
 * Shows privacy settings in which each bean is either a group title or an option with a switch.
 * Both kinds use one row layout, and the part a bean does not use is hidden. A tap on an option
 * row sends the option's own index and its current value to the listener. The adapter does not
 * change the value or the switch itself: the switch shows a new value only after the bean in
 * getData changes and the row is bound again.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.ParsePrivateSetBean;

import java.util.ArrayList;

/**
 * Rows of the privacy settings: a group title row (title set) or an option row with its switch
 * (value 1 on, 2 off). Tapping an option reports the option's index and current value.
 */
public class TimPrivateSetAdapter extends RecyclerView.Adapter<TimPrivateSetAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<ParsePrivateSetBean> data;
    /**
     * Read when a tap happens, not at bind time. A listener set after rows are bound still
     * receives their taps.
     */
    private OnOptionChangeListener onOptionChangeListener;

    public interface OnOptionChangeListener {
        void onOptionChanged(int position, int optionValue);
    }

    public TimPrivateSetAdapter(Context context, ArrayList<ParsePrivateSetBean> data) {
        this.context = context;
        this.data = data;
    }

    public ArrayList<ParsePrivateSetBean> getData() {
        return data;
    }

    public void setOnOptionChangeListener(OnOptionChangeListener listener) {
        this.onOptionChangeListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.tim_privateset_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ParsePrivateSetBean item = data.get(position);
        // Any non-null title, even an empty one, makes the row a title row.
        boolean isTitle = item.getTitle() != null;
        holder.titleView.setVisibility(isTitle ? View.VISIBLE : View.GONE);
        holder.optionLayout.setVisibility(isTitle ? View.GONE : View.VISIBLE);
        if (isTitle) {
            holder.titleView.setText(item.getTitle());
            // Needed because holders are recycled. Without it, a title row reused from an option
            // row would still report that option when tapped.
            holder.optionLayout.setOnClickListener(null);
            return;
        }
        holder.optionView.setText(item.getOption());
        // Only the value 1 shows as checked; 2 or any other value shows unchecked.
        holder.switchView.setChecked(item.getValue() == 1);
        holder.optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOptionChangeListener != null) {
                    // Sends the bean's own index, not the adapter position, so title rows above it
                    // do not shift the number. The value is read from the bean when the tap
                    // happens.
                    onOptionChangeListener.onOptionChanged(item.getIndex(), item.getValue());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final View optionLayout;
        final TextView optionView;
        final CheckBox switchView;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tim_privateset_title);
            optionLayout = itemView.findViewById(R.id.tim_privateset_option_layout);
            optionView = itemView.findViewById(R.id.tim_privateset_option);
            switchView = itemView.findViewById(R.id.tim_privateset_switch);
        }
    }
}
