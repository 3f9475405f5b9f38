/*
 * Holds a live room's audience, kept sorted by wealth level from highest to lowest, and shows each
 * user's avatar, with a crown and coloured border for the first three positions. addUser and
 * replaceThirdUser insert a user only if the uid is not already present and the wealth level
 * passes a threshold, then re-sort with WealthComparator and redraw. removeUserById drops a user
 * by uid. The list passed to the constructor is changed in place, so its owner sees every change.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 进入房间后的用户列表
 */
public class AudienceListAdapter3 extends BaseAdapter {
	private List<UserBase> users;
	private Context context;
	private WealthComparator comparator;

	
	public AudienceListAdapter3(Context content, List<UserBase> users) {
		this.context = content;
		this.users = users;
		this.comparator = new WealthComparator();

	}
	
	public void addUser(UserBase user) {
		if (users != null) {
			// Example: with 8 users and index 6 at wealth level 10, a new user at level 5 is
			// dropped; at level 10 or higher it is checked further.
			if (users.size() > 7 && users.get(6).getWealthlevel() > user.getWealthlevel()) {
				//用户财富等级太低, 不加入列表
				return;
			}
			// Users are matched by uid, so a user who is already listed is never added twice.
			boolean contained = false;
			for (UserBase userTemp : users) {
				if (user.getUid() == userTemp.getUid()) {
					contained = true;
					break;
				}
			}
			if (!contained) {
				users.add(user);
				// The new user is appended and then sorted into place by wealth.
				Collections.sort(users, comparator);
				notifyDataSetChanged();
			}
		}
	}

	public void replaceThirdUser(UserBase user) {
		if (users != null) {
			// With 3 or fewer users the wealth check is skipped; index 2 is only removed below
			// when the list holds at least 3 users.
			if (users.size() > 3 && users.get(2).getWealthlevel() > user.getWealthlevel()) {
				//用户财富等级太低, 不加入列表
				return;
			}
			boolean contained = false;
			for (UserBase userTemp : users) {
				if (user.getUid() == userTemp.getUid()) {
					contained = true;
					break;
				}
			}
			if (!contained) {
				// The user at index 2 is replaced. Example: [9,7,5,3] plus a new user at 6 removes
				// the 5, adds the 6 and sorts to [9,7,6,3], so the size stays 4.
				if (users.size() > 2) {
					users.remove(2);//清除老的
				}
				users.add(user);
				Collections.sort(users, comparator);
				notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public int getCount() {
		return users.size();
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
		AudienceViewHolder viewHolder = null;
		UserBase userBase = users.get(position);
		// A recycled row returns its holder from the tag; otherwise a row is inflated and its two
		// views are cached.
		if (convertView != null) {
			viewHolder = (AudienceViewHolder) convertView.getTag();
		} else {
			viewHolder = new AudienceViewHolder();
			convertView = View.inflate(context,
					R.layout.mb_item_liveroom_viewer_list, null);
			viewHolder.avatarView = (CircularImageView) convertView.findViewById(R.id.iv_viewer_avatar);
			viewHolder.crownView = (ImageView) convertView.findViewById(R.id.iv_crown);
			convertView.setTag(viewHolder);
		}
		// 前三名显示皇冠, 复用的视图也按当前位置重新设置
		if (position == 0) {
			viewHolder.crownView.setVisibility(View.VISIBLE);
			viewHolder.crownView.setImageResource(R.drawable.ic_live_auditorium_1);
			viewHolder.avatarView.setBorderColor(context.getResources()
					.getColor(R.color.mb_audience_list_crown_1));
		} else if (position == 1) {
			viewHolder.crownView.setVisibility(View.VISIBLE);
			viewHolder.crownView.setImageResource(R.drawable.ic_live_auditorium_2);
			viewHolder.avatarView.setBorderColor(context.getResources()
					.getColor(R.color.mb_audience_list_crown_2));
		} else if (position == 2) {
			viewHolder.crownView.setVisibility(View.VISIBLE);
			viewHolder.crownView.setImageResource(R.drawable.ic_live_auditorium_3);
			viewHolder.avatarView.setBorderColor(context.getResources()
					.getColor(R.color.mb_audience_list_crown_3));
		} else {
			// Below third place the crown is hidden and the border is made transparent, clearing
			// what a recycled row showed before.
			viewHolder.crownView.setVisibility(View.GONE);
			viewHolder.avatarView.setBorderColor(context.getResources()
					.getColor(R.color.transparent));
		}
		// 图片
		GlideUtils.loadPlain(context, userBase.getHeadimage120(),
				viewHolder.avatarView);
		return convertView;
	}
	
	public void removeUserById(long uid) {
		if (users != null) {
			UserBase userBase = null;
			// The loop does not stop at a match, so if a uid appears twice the last one is
			// removed.
			for (int i = 0; i < users.size(); i++) {
				if (users.get(i).getUid() == uid) {
					userBase = users.get(i);
				}
			}
			if (userBase == null) {
				return;
			} 
			users.remove(userBase);
			notifyDataSetChanged();
		}
	}
	
	public class AudienceViewHolder {
		CircularImageView avatarView;
		ImageView crownView;
	}
	
	/**
	 * Sorts higher wealth first; ties give 0, and because Collections.sort is stable, equal levels
	 * keep their current order.
	 */
	public class WealthComparator implements Comparator<UserBase> {
		@Override
		public int compare(UserBase lhs, UserBase rhs) {
			if (lhs.getWealthlevel() > rhs.getWealthlevel()) {
				return -1;
			} else if (lhs.getWealthlevel() < rhs.getWealthlevel()) {
				return 1;
			} else {
				return 0;
			}
		}
	}
}
