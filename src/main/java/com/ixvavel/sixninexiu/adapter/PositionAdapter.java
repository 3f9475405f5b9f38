/*
 * Shows a list of name strings as one TextView row per entry, reusing rows through the NameHolder
 * kept in the view tag.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import java.util.ArrayList;

public class PositionAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> names;

	public PositionAdapter(Context context,ArrayList<String> names) {
		this.context = context;
		this.names=names;

	}

	@Override
	public int getCount() {
		return names.size();
	}

	/**
	 * getItem returns null and every id is 0, so only the position identifies a row.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class NameHolder {
		TextView nameView;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holds either the newly inflated row or the recycled convertView, and is the view
		// returned.
		View view;
		NameHolder holder = null;
		final String name = names.get(position);
		if (convertView == null) {
			holder = new NameHolder();
			view = View.inflate(context, R.layout.ns_position_item, null);
			holder.nameView = (TextView) view.findViewById(R.id.name);
			view.setTag(holder);
		} else {
			holder = (NameHolder) convertView.getTag();
			view = convertView;
		}
		holder.nameView.setText(name);

		return view;
	}
}
