/*
 * Wraps one inflated item view and caches its child lookups by id. The holder is stored as the
 * view's tag, so a recycled view yields the same holder again.
 */
package com.ixvavel.sixninexiu.view.photowings;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder {

	private final SparseArray<View> views;
	private View convertView;
	private int position;

	private ViewHolder(Context context, ViewGroup parent, int layoutRes, int position) {
		this.position = position;
		this.views = new SparseArray<View>();

		convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
		convertView.setTag(this);
	}

	/**
	 * A null convertView inflates a new layout without attaching it to parent. A non-null one must
	 * have been made here, since its tag is cast back to ViewHolder.
	 */
	public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutRes, int position) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder(context, parent, layoutRes, position);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.position = position;
		}
		return holder;
	}

	public int getPosition() {
		return position;
	}

	public View getConvertView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			// A null result is also stored, but get then returns null again, so the search
			// repeats.
			views.put(viewId, view);
		}
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = findView(viewId);
		view.setText(text);
		return this;
	}
}
