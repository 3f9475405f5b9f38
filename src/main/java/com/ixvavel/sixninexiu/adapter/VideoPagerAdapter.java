/*
 * Pages through micro videos, and each page is a new MicroVideoFragment whose arguments hold the
 * video under "mv" and from set to 1. The adapter owns its list: addVideos appends, replaceVideos
 * clears and refills, and both notify the pager. getItemPosition sends every page back for
 * recreation after a change.
 */
package com.ixvavel.sixninexiu.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixvavel.sixninexiu.bean.VideoRoomBean.VideoInfo;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.fragment.MicroVideoFragment;

import java.util.ArrayList;
import java.util.List;

public class VideoPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
	private List<VideoInfo> videos = new ArrayList<VideoInfo>();
	public VideoPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addVideos(List<VideoInfo> data){
		videos.addAll(data);
		notifyDataSetChanged();
	}

	public void replaceVideos(List<VideoInfo> data){
		videos.clear();
		videos.addAll(data);
		notifyDataSetChanged();
	}

	
	@Override
	public int getCount() {
		return videos.size();
	}
	@Override
	public Fragment getItem(int position) {
		MicroVideoFragment fragment = new MicroVideoFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("from",1);
		Logger.logDebug("pos = "+position+"id  = "+videos.get(position).getVideoid());
		bundle.putSerializable("mv",videos.get(position));
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Returns null for positions past the end.
	 */
	public VideoInfo getVideo(int position) {
		if(videos.size()>position)
			return videos.get(position);
		else
			return null;
	}

	/**
	 * Changes the stored video in place without notifying, so existing pages are not rebuilt.
	 */
	public void updateFollow(int position, int isfollow) {
		VideoInfo info = videos.get(position);
		info.setIsfollow(isfollow);
	}

	/**
	 * Always reports "no position" so pages are recreated after notifyDataSetChanged.
	 */
	@Override
	public int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE.
		return -2;
	}
}
