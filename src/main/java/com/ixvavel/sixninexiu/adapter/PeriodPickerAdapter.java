/*
 * Lists time periods as text rows for a picker, greying out periods whose status is 1 and ignoring
 * taps on them. A tap on any other row passes the period's time string and its position to the
 * CallBack.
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
import com.ixvavel.sixninexiu.bean.TimePeriod;

import java.util.List;

public class PeriodPickerAdapter extends BaseAdapter {
    private List<TimePeriod> periods;
    private Context context;
    private CallBack callback;

    public PeriodPickerAdapter(Context context, List<TimePeriod> periods, CallBack callback) {
        this.periods = periods;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return periods == null ? 0 : periods.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the time string rather than the TimePeriod, and an empty string when
        // there is no list.
        return periods == null ? "" : periods.get(position).getTime();
    }

    @Override
    public long getItemId(int position) {
        return periods == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TimeViewHolder holder = holder = null;
        if(null == convertView){
            holder = new TimeViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.shop_superaccount_dialog_list_item, parent, false);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }else{
            holder = (TimeViewHolder) convertView.getTag();
        }
        // Text, colour and listener are set on every bind, so a recycled row never keeps the state
        // of the period it showed before.
        holder.nameView.setText(periods.get(position).getTime());

        // status 1 means the period is unavailable
        if(periods.get(position).getStatus() == 1){
        	holder.nameView.setTextColor(context.getResources().getColor(R.color.grey_2));
        }else{
        	holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
        }
        
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	// The status is checked again at tap time, so a greyed row never reaches the
            	// callback.
            	if(periods.get(position).getStatus() == 1){
            		return;
            	}
            	
                callback.doClick(periods.get(position).getTime(), position);
            }
        });
        return convertView;
    }

    class TimeViewHolder{
        TextView nameView;
    }
}
