/*
 * Holds items for a FlowTagLayout and shows each one as a tag text view. Only String items get
 * text; items of any other type show an empty tag. setItems and appendItems refresh the view,
 * while clearItems empties the list without a refresh. FlowTagFilter is answered by position
 * alone.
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

public class TagAdapter<T> extends BaseAdapter implements FlowTagFilter {

	private final Context context;
	/**
	 * Final and created in the constructor. setItems replaces the contents through clear and
	 * appendItems, so only one refresh is sent.
	 */
	private final List<T> items;

	public TagAdapter(Context context) {
		this.context = context;
		items = new ArrayList<>();
	}

	public void setItems(List<T> items) {
		this.items.clear();
		appendItems(items);
	}

	public void appendItems(List<T> items) {
		this.items.addAll(items);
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		// A fresh view is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.tag_item, null);
		TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
		T item = items.get(position);
		if (item instanceof  String){
			tvTag.setText((String)item);
		}
		return view;
	}

	/**
	 * Unlike setItems, this sends no notifyDataSetChanged, so the view changes only at the next
	 * refresh.
	 */
	public void clearItems(){
		if (items != null){
			items.clear();
		}
	}

	@Override
	public boolean shouldSelect(int position) {
		// True for even positions (0, 2, 4…) and false for odd ones, whatever the item is.
		return position % 2 == 0;
	}
}
