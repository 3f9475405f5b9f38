/*
 * Lists friends on a selection screen. Each row shows an avatar, a nickname and a rank badge, plus
 * a button that reports its row position. Clicking the button calls the given
 * AdapterView.OnItemClickListener with a null parent, a null view and an id of 0. The listener can
 * therefore rely only on the position argument.
 */
package com.ixvavel.sixninexiu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FrienfListTembean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;

public class FriendSelectAdapter extends BaseAdapter {

	private ArrayList<FrienfListTembean> friends;
	private Context context;
	private AdapterView.OnItemClickListener itemClickListener;
	
	public FriendSelectAdapter(Context context, ArrayList<FrienfListTembean> friends,AdapterView.OnItemClickListener itemClickListener) {
		this.friends = friends;
		this.context = context;
		this.itemClickListener = itemClickListener;
	}
	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder") @Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		// Inflates on first use and caches the four child views in the tag; recycled rows look
		// them up there.
		FriendViewHolder filmsHolder = null;
		if (view == null) {
			filmsHolder = new FriendViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.pk_select_frient_item, null);
			filmsHolder.button = (TextView) view.findViewById(R.id.tv_btn);
			filmsHolder.icon = (ImageView) view.findViewById(R.id.iv_ico);
			filmsHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
			filmsHolder.avatar = (CircularImageView) view.findViewById(R.id.civ_iamge_head);
			view.setTag(filmsHolder);
		} else {
			filmsHolder = (FriendViewHolder) view.getTag();
		}
		NineShowApplication.displayImage(filmsHolder.avatar, friends.get(position).getHeadimage());
		filmsHolder.nameView.setText(friends.get(position).getNickname());
		// The listener is set again on every call, so a recycled row reports its current position.
		filmsHolder.button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				itemClickListener.onItemClick(null, null, position, 0);
			}
		});
		// The dan and grade strings are parsed as ints. If parsing or any lookup throws, the
		// exception is caught and the icon background is left as it was on this view.
		try {
			int rankBadgeResId = CommonUtils.getRankBadgeResId(Integer.parseInt(friends.get(position).getAnchorDan().getDan()), Integer.parseInt(friends.get(position).getAnchorDan().getGrade()),0);
			filmsHolder.icon.setBackgroundResource(rankBadgeResId);
		} catch (Exception e) {
		}
		return view;
	}
	
	class FriendViewHolder 
	{
		public TextView button;
		public ImageView icon;
		public TextView nameView;
		public CircularImageView avatar;
	}

}
