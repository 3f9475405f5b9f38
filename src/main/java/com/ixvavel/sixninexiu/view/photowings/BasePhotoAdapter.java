/*
 * Adapts a list of items to views built from one layout resource. getView fetches or creates a
 * ViewHolder, hands it to the subclass's bindView with the item at that position, then returns the
 * holder's root view.
 */
package com.ixvavel.sixninexiu.view.photowings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BasePhotoAdapter<T> extends BaseAdapter {

	protected final int layoutRes;
	protected Context context;
	/**
	 * Held by reference, so getCount and getItem see later changes to the caller's list.
	 */
	protected List<T> items;
	protected LayoutInflater inflater;

	public BasePhotoAdapter(Context context, List<T> items, int layoutRes) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.layoutRes = layoutRes;
		this.items = items;

	}

	private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
		return ViewHolder.obtain(context, convertView, parent, layoutRes, position);
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public T getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are the positions themselves, so an item's id changes when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = getViewHolder(position, convertView, parent);
		bindView(holder, position, getItem(position));
		return holder.getConvertView();
	}

	public abstract void bindView(ViewHolder holder, int position, T item);
}
