package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.HeadBoxView;

import java.util.List;

/**
 * List adapter for recent chat users, with two row types: a plain avatar, or an avatar inside a
 * head frame.
 */
public class UserListAdapter3 extends BaseAdapter {

	private Context context;
	private List<UserBase> users = null;
	private Drawable mysteryIcon;

	class UserListHolder {
		CircularImageView avatar;
		HeadBoxView headBox;
		TextView nickname;
		TextView lastMessage;
		TextView messageTime;
		TextView unreadCount;
	}

	public UserListAdapter3(Context context, List<UserBase> users) {
		this.context = context;
		this.users = users;
		// Loaded once and shared by every row that shows the stealth marker.
		mysteryIcon = context.getResources().getDrawable(R.drawable.mystery_level_icon);
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public int getViewTypeCount(){
		// Must match the number of values getItemViewType can return, 0 and 1.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	// type 1 shows the avatar inside a head frame
	@Override
	public int getItemViewType(int position) {
		Log.d("getItemViewType","getItemViewType: " + users.get(position).getHeadframe());
		// A frame is shown only for a non-empty value other than the strings "false" and "null",
		// and never for a user with the stealth card.
		if (TextUtils.isEmpty(users.get(position).getHeadframe()) || users.get(position).getStealthCard() == 1 || users.get(position).getHeadframe().equals("false") || users.get(position).getHeadframe().equals("null")){
			return 0;
		}else {
			return 1;
		}

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		UserListHolder holder = null;
		UserBase user;
		int type = getItemViewType(position);
		
		if (convertView == null) {			
			holder = new UserListHolder();
			view = View.inflate(context, R.layout.mblive_latelyuser_list_item, null);

			CircularImageView avatar = (CircularImageView) view
					.findViewById(R.id.iv_header);
			// A recycled view always has the same type as this position, so the holder field
			// filled here is the one read below.
			if (type == 0 ){
				holder.avatar = avatar;
			}else{

				holder.headBox = new HeadBoxView(context);
				holder.headBox.setHeadImage(avatar);

			}
			holder.nickname = (TextView) view.findViewById(R.id.user_nickname);
			holder.lastMessage = (TextView) view.findViewById(R.id.lately_msgContent);
			holder.messageTime = (TextView) view.findViewById(R.id.msg_time);
			holder.unreadCount = (TextView) view.findViewById(R.id.tv_unreader);		

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (UserListHolder) convertView.getTag();
		}
		
		user = users.get(position);
		holder.nickname.setText(user.getNickname());
		// The count text is always set; only its visibility depends on it being above zero.
		holder.unreadCount.setText("" + user.getUnRead());
		holder.unreadCount.setVisibility(user.getUnRead() > 0 ? View.VISIBLE : View.INVISIBLE);

		ImageView headView;
		if(type == 0){
			headView = holder.avatar;
		}else{
			headView = holder.headBox.getIv_head();
			// The framed type needs the frame value refreshed on every bind because views are
			// recycled.
			holder.headBox.loadBoxImage(user.getHeadframe());
		}

		if (user.getStealthCard() == 1) {
			// Loading an empty address first replaces any pending load on this view, which could
			// otherwise overwrite the placeholder set next.
			NineShowApplication.displayImage(headView, "");
			headView.setImageResource(R.drawable.mystery_head_icon);
			holder.nickname.setCompoundDrawables(mysteryIcon,null,null,null);
		} else {
			NineShowApplication.displayImage(headView,
					user.getHeadimage120());
		}

		return view;
	}
}
