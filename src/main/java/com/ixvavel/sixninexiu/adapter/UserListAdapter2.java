/*
 * Lists users by nickname, each row showing one name in android.R.id.text1 of a custom row layout.
 * The list passed in is kept by reference and returned by getUsers, so changes to it appear after
 * the adapter is notified.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.UserBase;

import java.util.ArrayList;

public class UserListAdapter2 extends BaseAdapter {
	private Context context;
	private  ArrayList<UserBase> users;
	
	public UserListAdapter2(Context context,  ArrayList<UserBase> users) {
		this.users=users;
		this.context=context;
	}
	public  ArrayList<UserBase> getUsers() {
		return users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	/**
	 * Items are nicknames rather than UserBase objects, and every id is 0, so rows are told apart
	 * only by position.
	 */
	@Override
	public String getItem(int position) {
		return users.get(position).getNickname();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		UserBase user= users.get(position);
		// A convertView handed back by the list is reused, and only its text is rebound.
		if(null==convertView){
			convertView = LayoutInflater.from(context).inflate(R.layout.room_pop_chat_to_item, null);
		}
		TextView tv=(TextView) convertView.findViewById(android.R.id.text1);
		tv.setText(user.getNickname());
		return convertView;
	}

}
