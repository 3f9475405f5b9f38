/*
 * Shows a live room's audience from a caller-supplied list that the adapter edits in place;
 * getUsers hands back that same list. Each add or remove first checks for a matching uid, then
 * re-sorts with UserComparators and calls notifyDataSetChanged. Before each sort the code sets a
 * process-wide system property, so the setting affects every later read of it in the process.
 * getView binds the platform, level, VIP, account, manager and avatar views, resetting each one's
 * visibility first because row views are recycled.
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
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.UserComparators;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.RoomPanelCallbacks;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.Collections;
import java.util.List;

public class AudienceListAdapter2 extends BaseAdapter {
	private Context context;
	private List<UserBase> users;
	private RoomPanelCallbacks callbacks;

	/**
	 * callbacks must be non-null; the context is read from it once and kept.
	 */
	public AudienceListAdapter2(RoomPanelCallbacks callbacks, List<UserBase> users) {

		this.callbacks = callbacks;
		context = callbacks.getContext();
		this.users = users;
	}

	/**
	 * Adds b only if no entry has the same uid, and b must be non-null. If the list is null, every
	 * add and remove does nothing.
	 */
	public void addUser(UserBase b) {
		if (users != null) {
			for (int i = 0; i < users.size(); i++) {
				if (b.getUid() == users.get(i).getUid()) {
					return;
				}
			}
			users.add(b);
			System.setProperty("java.util.Arrays.useLegacyMergeSort","true");
			Collections.sort(users, UserComparators.getInstance());
			notifyDataSetChanged();
		}
	}
	/**
	 * 添加管理员数据
	 **/
	public void addManagerUser(UserBase b) {
		// Only users with a manager level above 0 are added. What goes into the list is the object
		// returned by copyUserBase, not b itself.
		if(users != null && b.getManagerLevel() > 0) {
			for (int i = 0; i < users.size(); i++) {
				if (b.getUid() == users.get(i).getUid()) {
					return;
				}
			}
			UserBase user = b.copyUserBase(b);
			users.add(user);
			System.setProperty("java.util.Arrays.useLegacyMergeSort","true");
			Collections.sort(users, UserComparators.getInstance());
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list shows zero rows, while getItem and getView assume a non-null list.
		return users != null ? users.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserBase user = users.get(position);
		AudienceViewHolder holder;
		if (convertView == null) {
			holder = new AudienceViewHolder();
			convertView = View.inflate(context, R.layout.ns_live_audience_alluser_list_item, null);

			holder.avatarView = (CircularImageView) convertView.findViewById(R.id.iv_header);
			holder.nickNameView = (TextView) convertView.findViewById(R.id.user_nick_name);
			holder.osTagView = (ImageView) convertView.findViewById(R.id.room_user_tag);
			holder.levelView = (ImageView) convertView.findViewById(R.id.iv_user_level);
			holder.vipView = (ImageView) convertView.findViewById(R.id.iv_vip);
			holder.managerView = (ImageView) convertView.findViewById(R.id.room_user_manager);
			holder.accountView = (ImageView) convertView.findViewById(R.id.room_user_account);
			holder.accountNumView = (TextView) convertView.findViewById(R.id.room_user_account_num);
			holder.divider = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (AudienceViewHolder) convertView.getTag();
		}

		// os 1 shows the Android icon and 2 the mobile icon; any other value hides the tag.
		holder.osTagView.setVisibility(View.VISIBLE);
		if (user.getOs() == 1) {
			holder.osTagView.setImageResource(R.drawable.ns_live_audience_user_icon_android);
		} else if (user.getOs() == 2) {
			holder.osTagView.setImageResource(R.drawable.ns_live_audience_user_mobile);
		} else {
			holder.osTagView.setVisibility(View.GONE);
		}

		holder.nickNameView.setText(user.getNickname());
		// A weight of 1000 selects the host level icon from credit. Otherwise, a wealth of -2
		// selects the icon from wealthlevel, and any other wealth value uses the user level icon.
		if(user.getWeight() != 1000){
            if(user.getWealth() == -2){
                CommonUtils.setWealthLevelIcon(""+user.getWealthlevel(), holder.levelView,""+user.getUid(),context);
            }else{
                CommonUtils.setUserLevelIcon(""+user.getUid(),""+user.getWealth(), holder.levelView);
            }
		}else{
			CommonUtils.setHostLevelIconByCredit(""+user.getCredit(), holder.levelView);
		}
		holder.vipView.setVisibility(View.VISIBLE);
		// VIP levels 1 to 4 each have their own drawable; any other level hides the VIP view.
		if (user.getViplevel() == 1) {
			holder.vipView.setImageResource(R.drawable.ns_live_audience_vip_one);
		} else if (user.getViplevel() == 2) {
			holder.vipView.setImageResource(R.drawable.ns_live_audience_vip_two);
		} else if (user.getViplevel() == 3) {
			holder.vipView.setImageResource(R.drawable.ns_live_audience_vip_three);
		} else if (user.getViplevel() == 4) {
			holder.vipView.setImageResource(R.drawable.ns_live_audience_vip_four);
		} else {
			holder.vipView.setVisibility(View.GONE);
		}

		holder.accountView.setVisibility(View.VISIBLE);
		holder.accountNumView.setVisibility(View.VISIBLE);
		// The account number is shown only when it has seven characters or fewer; a null account
		// id hides it.
		if (user.getAccountid() != null && user.getAccountid().length() <= 7) {
			holder.accountNumView.setText((user.getAccountid()));
		} else {
			holder.accountView.setVisibility(View.GONE);
			holder.accountNumView.setVisibility(View.GONE);
		}
		holder.managerView.setVisibility(View.VISIBLE);
		// Only a manager level above 0 keeps the manager badge visible.
		if(user.getManagerLevel() <= 0){
			holder.managerView.setVisibility(View.GONE);
		}

		// The 120 avatar URL is preferred; the 120 head image is the fallback when that URL is
		// empty or null.
		if (!TextUtils.isEmpty(user.getAvatarUrl120())) {
			NineShowApplication.displayImage(holder.avatarView, user.getAvatarUrl120());
		} else {
			NineShowApplication.displayImage(holder.avatarView, user.getHeadimage120());
		}
		return convertView;
	}
	/**
	 * @param uid 离开房间的用户UID
	 */
	public void removeUser(long uid) {
		if (users != null) {
			UserBase user = null;
			// The whole list is scanned and the last entry with a matching uid is kept. When
			// nothing matches, user stays null and the list is still re-sorted and refreshed.
			for (int i = 0; i < users.size(); i++) {
				if (users.get(i).getUid() == uid) {
					user = users.get(i);
					Log.e("leave room notice", "" + user.getNickname());
				}
			}
			users.remove(user);
			System.setProperty("java.util.Arrays.useLegacyMergeSort","true");
			Collections.sort(users, UserComparators.getInstance());
			notifyDataSetChanged();
		}
	}
	/**
	 * @param uid 离开房间的用户UID
	 */
	public void removeManagerUser(long uid) {
		if (users != null) {
			UserBase user = null;
			for (int i = 0; i < users.size(); i++) {
				if (users.get(i).getUid() == uid) {
					user = users.get(i);
					Log.e("leave room notice", "" + user.getNickname());
				}
			}
			// A user without a manager level stays in the list.
			if( null != user && user.getManagerLevel() > 0) {
				users.remove(user);
				System.setProperty("java.util.Arrays.useLegacyMergeSort","true");
				Collections.sort(users, UserComparators.getInstance());
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns the adapter's own list, so outside edits change what the adapter shows.
	 */
	public List<UserBase> getUsers() {
		return users;
	}

	class AudienceViewHolder {
		CircularImageView avatarView;
		ImageView levelView, placeholderIcon, osTagView, vipView, managerView, accountView;
		TextView nickNameView, accountNumView;
		View divider;
	}
}
