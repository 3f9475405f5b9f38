/*
 * Fills a game grid where each cell shows an icon, a name and an optional countdown. Two static
 * flags cap the number of cells: limitToThree wins over limitToSix, and with neither set every
 * entry is shown. Each bind stores the cell's position in its ScaleLinearLayout tag and attaches
 * the shared click listener, so the listener can tell which entry was tapped.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.game.Version;
import com.ixvavel.sixninexiu.view.ScaleLinearLayout;

import java.util.List;

public class LiveMoreGameAdapter extends BaseAdapter {


	static class GridViewHolder {
		public ImageView icon;
		public TextView text;
		public ScaleLinearLayout item;
		public TextView countDown;
	}

	/**
	 * Static, so the flags are shared by every instance and read on each getCount.
	 */
	public static boolean limitToSix = false;
	public static boolean limitToThree = false;


	private List<Version> versions;

	private Context context;
	
	private ScaleLinearLayout.OnLayoutClickListener layoutClickListener;

	public LiveMoreGameAdapter(Context context, List<Version> versions) {
		super();
		this.context = context;
		this.versions = versions;
		// Any construction sets the shared six-cell cap for all instances; nothing in this class
		// clears it.
		LiveMoreGameAdapter.limitToSix = true;
	}
	
	public void setLayoutClickListener(ScaleLinearLayout.OnLayoutClickListener layoutClickListener){
		this.layoutClickListener = layoutClickListener;
	}


	@Override
	public int getCount() {
		if (LiveMoreGameAdapter.limitToThree) {
			// For example, five entries with limitToThree give 3 cells, and two entries give 2.
			return versions.size() < 3 ? versions.size() : 3;
		} else if (LiveMoreGameAdapter.limitToSix) {
			return versions.size() < 6 ? versions.size() : 6;
		} else {
			return versions.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		GridViewHolder gHolder;
		if (convertView == null) {
			view = View.inflate(context, R.layout.live_more_grid_item_bottom, null);
			gHolder = new GridViewHolder();

			gHolder.icon = (ImageView) view.findViewById(R.id.more_icon);
			gHolder.text = (TextView) view.findViewById(R.id.more_text);
			gHolder.item = (ScaleLinearLayout) view.findViewById(R.id.more_item);
			gHolder.countDown = (TextView) view.findViewById(R.id.tv_count_down);

			view.setTag(gHolder);
		} else {
			gHolder = (GridViewHolder) view.getTag();
		}
		// The position is refreshed on each bind so that a recycled cell reports its current
		// entry.
		gHolder.item.setTag(R.id.tag_live_more_game, position);
		Version version = versions.get(position);
		
		// The icon URL is cached as the tag to skip reloading, and the name is set only within
		// this same check.
		if(gHolder.icon.getTag()==null||
				!TextUtils.equals((String)gHolder.icon.getTag(), version.getIcon_url())){
			NineShowApplication.displayImage(gHolder.icon,
					version.getIcon_url());
			gHolder.icon.setTag(version.getIcon_url());
			gHolder.text.setText(version.getGame_name());
		}
		
		// A positive remaining time shows the countdown, brought to the front so it is drawn above
		// its siblings; otherwise the countdown is removed from the layout.
		if (version.getRemainTime() > 0) {
			Log.e("RRRRRR", "name ==" + version.getGame_name() + " time =" + version
					.getRemainTime() + " position =" + position);
			gHolder.countDown.setVisibility(View.VISIBLE);
			gHolder.countDown.bringToFront();
			gHolder.countDown.setText("" + version.getRemainTime());
		} else {
			gHolder.countDown.setVisibility(View.GONE);
		}
		gHolder.item.setOnLayoutClickListener(layoutClickListener);
		return view;
	}

}
