/*
 * Shows an array of strings in a list, one per row, each in the shop_mounth TextView of an
 * inflated edit_popitem layout. Rows are reused through a MonthHolder kept in each view's tag.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

public class MonthAdapter extends BaseAdapter {
	
	Context context;

	class MonthHolder{
		TextView monthText;
	}
	
	/**
	 * Row count and content come straight from this array, so it must not be null once rows are
	 * requested.
	 */
	String[] items;
	
	public MonthAdapter(Context context,String[] list){
		this.context = context;
		this.items = list;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the entry at that position.
		return items[position];
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		MonthHolder holder = null;
		// A new row inflates the layout once; a recycled row takes its cached TextView from the
		// tag.
		if (convertView == null) {
			holder = new MonthHolder();
			view = LayoutInflater.from(context).inflate(R.layout.edit_popitem, null);
			holder.monthText = (TextView) view.findViewById(R.id.shop_mounth);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (MonthHolder) view.getTag();
		}
		String  item = items[position];
		holder.monthText.setText(item);
		
		return view;
	}
}
