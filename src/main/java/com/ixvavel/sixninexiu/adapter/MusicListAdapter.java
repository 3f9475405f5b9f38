/*
 * Shows a song list in which each row has the song name, the singer name, and add and remove
 * buttons. A tap reports the row position to the PositionListener and flips the song's selected
 * flag, and the add button is hidden while the flag is set. The flag is read again on each bind,
 * so the button's visibility survives scrolling.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.PositionListener;
import com.ixvavel.sixninexiu.common.util.SongInfo;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends BaseAdapter {
    /**
     * The adapter's own copy of the songs. The constructor and replaceMusics copy into it, while
     * getMusics hands out this list itself.
     */
    private List<SongInfo> musics=new ArrayList<SongInfo>();
	private Context context;
	private PositionListener callback;

	public MusicListAdapter(Activity context, List<SongInfo> musics, PositionListener callback) {
		// A null or empty argument leaves the list empty.
		if(musics!=null && musics.size()>0){
			this.musics.clear();
			this.musics.addAll(musics);
		}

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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and does not reuse convertView, so listeners and visibility
		// are always set on a fresh view.
		convertView = View.inflate(context, R.layout.layout_musics_item, null);

		final View addSongButton = convertView.findViewById(R.id.iv_add_music);
		final View removeSongButton = convertView.findViewById(R.id.iv_remove_music);



		addSongButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicListAdapter.this.callback.onResult(position);
				addSongButton.setVisibility(View.INVISIBLE);
				musics.get(position).setSelected(true);
			}
		});
		removeSongButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing only shows the add button again. The remove button stays visible in
				// both states.
				MusicListAdapter.this.callback.onStateChanged(position);
				addSongButton.setVisibility(View.VISIBLE);
				musics.get(position).setSelected(false);
			}
		});


		if(musics.get(position).isSelected()){
			addSongButton.setVisibility(View.INVISIBLE);
		}else{
			addSongButton.setVisibility(View.VISIBLE);
		}

		TextView songTextView = (TextView) convertView
				.findViewById(R.id.tv_filename);
		TextView singerTextView = (TextView) convertView
				.findViewById(R.id.tv_music_composer);

		songTextView.setText(musics.get(position).getSongName());
		singerTextView.setText(musics.get(position).getSingerName());

		return convertView;
	}

    public void addMusic(SongInfo musicInfo){
        this.musics.add(musicInfo);
        notifyDataSetChanged();
    }

	public List<SongInfo>getMusics(){
		return this.musics;
	}
    /**
     * The given list is copied, so later changes to it are not shown.
     */
    public void replaceMusics(ArrayList<SongInfo> mMusicList) {
        this.musics.clear();
        this.musics.addAll(mMusicList);
        notifyDataSetChanged();
    }

    public void clearMusics(){
        this.musics.clear();
        notifyDataSetChanged();
    }
}
