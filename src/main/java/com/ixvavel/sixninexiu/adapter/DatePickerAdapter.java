/*
 * Lists date strings in a picker dialog using the shop list-item layout and reports a tapped date
 * with its position through the callback. Rows reuse convertView, but the text and click listener
 * are set again on every bind, so a recycled row reports the position it was last bound to.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.CallBack;

import java.util.List;

/**
 * Binds dates to a picker list; a click passes the date and its position to the callback.
 */
public class DatePickerAdapter extends BaseAdapter {
    private List<String> dates;
    private Context context;
    /**
     * Called on every tap without a null check, so it must be set when the adapter is built.
     */
    private CallBack callback;

    public DatePickerAdapter(Context context, List<String> dates, CallBack callback) {
        this.dates = dates;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return dates == null ? 0 : dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflating with the parent and false gives the row the parent's layout parameters without
        // attaching it; the list attaches it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.shop_superaccount_dialog_list_item, parent, false);
        }
        TextView nameView = convertView.findViewById(R.id.tv_name);
        nameView.setText(dates.get(position));
        nameView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The captured position matches the value shown; for example, a recycled row
                // rebound at position 3 sends dates.get(3) and 3.
                callback.doClick(dates.get(position), position);
            }
        });
        return convertView;
    }
}
