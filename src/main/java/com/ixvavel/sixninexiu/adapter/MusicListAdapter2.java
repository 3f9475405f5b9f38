/*
 * Shows the requested songs, highlighting the one at selectedPosition as playing, and hands row
 * taps and removals to a PositionListener. Each remove tap reports the position, drops the song,
 * moves the highlight to the first row and broadcasts a playing-state change; setSelectedPosition
 * also scrolls the ListView when the highlighted row is off screen. The adapter keeps its own
 * list, so songs added with addMusic are only drawn after a later notify.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.PositionListener;
import com.ixvavel.sixninexiu.common.util.SongInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑音乐中点播后的列表
 * <p>
 * 点播的音乐的adapter
 */

public class MusicListAdapter2 extends BaseAdapter {
	private List<SongInfo> musics = new ArrayList<>();
	private Context context;
	private PositionListener callback;
	private int selectedPosition = -1;
	private ListView listView;

	public MusicListAdapter2(Activity context, List<SongInfo> ins, PositionListener callback,
			ListView listView) {
		// The incoming songs are copied into the adapter's own list, so later changes to ins are
		// not seen; null or empty ins leaves it empty.
		if (ins != null && ins.size() > 0) {
			musics.clear();
			musics.addAll(ins);
		}
		this.listView = listView;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return musics.size();
	}

	@Override
	public Object getItem(int position) {
		return musics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so each row's
		// listeners capture its current position.
		View  v = View.inflate(context, R.layout.layout_select_musics_item, null);
		v.findViewById(R.id.remove_music).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The callback hears the position before the song is removed, while the index
				// still names it; setSelectedPosition(0) then highlights the first row and
				// refreshes the list.
				callback.onStateChanged(position);
				musics.get(position).setSelected(false);
				musics.remove(position);
				setSelectedPosition(0);

				Bundle bundle = new Bundle();
				bundle.putInt("musicState", 1001);
				BroadcastManager.getInstance().sendBroadcast("start_playing_music", bundle);
			}
		});


		ImageView playIcon= (ImageView) v.findViewById(R.id.iv_play_ico);
		TextView musicName = v.findViewById(R.id.tv_filename);
		TextView musicComposer = v.findViewById(R.id.tv_music_composer);
		if (selectedPosition == position){
			musicName.setTextColor(Color.parseColor("#ff638a"));
			musicComposer.setTextColor(Color.parseColor("#ff638a"));
			playIcon.setVisibility(View.VISIBLE);
			Glide.with(context).load(R.drawable.attention_list_live).into(playIcon);
		}else {
			musicName.setTextColor(Color.parseColor("#1a1a1a"));
			musicComposer.setTextColor(Color.parseColor("#999999"));
			playIcon.setVisibility(View.GONE);
		}


		v.findViewById(R.id.rl_music_item_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row tap only reports its position through onProgress; the highlight moves when
				// setSelectedPosition is called.
				callback.onProgress(position);
			}
		});

		musicName.setText(musics.get(position).getSongName());
		musicComposer.setText(musics.get(position).getSingerName());

		return v;
	}

	public void addMusic(SongInfo songInfo) {
		// New songs go to the front without a notify; the list redraws on the next notify or
		// setSelectedPosition.
		musics.add(0, songInfo);
	}

	/**
	 * 设置点播中列表正在播放的
	 * @param selectedPosition
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
		// Scrolls only when the row is outside the visible range: with rows 3 to 8 on screen,
		// selecting 10 calls setSelection(10), while selecting 5 leaves the scroll alone.
		if (this.selectedPosition > listView.getLastVisiblePosition() || this.selectedPosition < listView.getFirstVisiblePosition()) {
			listView.setSelection(selectedPosition);
		}
	}




}
