/*
 * Feeds text tags from an in-memory list to a FlowTagLayout, replacing or appending the list on
 * request and drawing each String item as a tag label.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.lib.view.FlowTagLayout.FlowTagFilter;

import java.util.ArrayList;
import java.util.List;

public class HistoryTagAdapter<T> extends BaseAdapter implements FlowTagFilter {
	
	private final Context context;
	private final List<T> items;
	
	public HistoryTagAdapter(Context context){
		this.context = context;
		this.items = new ArrayList<T>();
	}
	
	/**
	 * Clears the list first, then lets appendAll add the new items and send the single change
	 * notification.
	 */
	public void replaceAll(List<T> newItems){
		items.clear();
		appendAll(newItems);
	}
	
	public void appendAll(List<T> newItems){
		items.addAll(newItems);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public boolean shouldSelect(int position) {
		// Even positions (0, 2, 4 ...) are reported as selected and odd ones are not.
		return position % 2 == 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, and items that are not Strings keep the layout's
		// default text.
		View view = LayoutInflater.from(context).inflate(R.layout.search_history_tag_item, null);
		TextView textView = (TextView)view.findViewById(R.id.tv_tag);
		T item = items.get(position);
		if(item instanceof String){
			String tag = (String)item;
			textView.setText(tag);
		}
		return view;
	}

	public void clearAll() {
		if(items != null){
			items.clear();
		}
	}

}
