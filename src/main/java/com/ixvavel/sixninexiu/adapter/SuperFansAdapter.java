/*
 * Feeds an expandable list with up to two groups, guards (type 0) and super fans (type 1), each
 * expanding to its users. The constructor fills the parallel lists groupNames and groupTypeList
 * from the fixed titles and types. loadGroups then drops any group whose user list is null or
 * empty and builds the avatar options. Group positions map to a type through groupTypeList, and
 * getFansList turns that type back into its user list. Guard rows show the days left until their
 * end time; super fan rows show their total price.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.SuperFans;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class SuperFansAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	
	/**
	 * Paired by index with groupTypes. The copies in groupNames and groupTypeList may shrink,
	 * while these arrays stay fixed.
	 */
	private String[] groupTitles = { "我的守护", "我的超级粉丝" };
	private int[] groupTypes = {0, 1};
	
	private List<SuperFans> guardList;
	private List<SuperFans> superFansList;
	
	/**
	 * Kept in the same order as groupTypeList, so one group position indexes both lists.
	 */
	private List<String> groupNames = new ArrayList<String>();
	private List<Integer> groupTypeList = new ArrayList<Integer>();
	
	public SuperFansAdapter(Context context, List<SuperFans> guards, List<SuperFans> superFans) {
		for(int i=0; i<groupTitles.length;i++){
			groupNames.add(groupTitles[i]);
			groupTypeList.add(groupTypes[i]);
		}
		
		
		this.context = context;
		this.guardList = guards;
		this.superFansList = superFans;
		
		loadGroups();
	}
	
	public ImageLoader imageLoader = null;	
	public DisplayImageOptions avatarOptions;
	private void loadGroups() {
		
		// Removing the guard group moves super fans to position 0, which is why lookups go through
		// groupTypeList rather than fixed positions.
		removeEmptyGroup(guardList, groupTitles[0], groupTypes[0]);
		removeEmptyGroup(superFansList, groupTitles[1], groupTypes[1]);
		
		imageLoader = NineShowApplication.getImageLoader();
		avatarOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren).showStubImage(R.drawable.anthor_moren)
				.cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	
	/**
	 * Maps a group position to its type, or -1 for a type other than 0 or 1.
	 */
	public int getGroupCategory(int groupPosition) {
		int groupType = groupTypeList.get(groupPosition);
		switch (groupType) {
		// 我的守护
		case 0:
			return 0;
		// 我的超级粉丝
		case 1:
			return 1;
		default:
			return -1;
		}
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view;
		GuardHolder holder;
		if (convertView == null) {
			holder = new GuardHolder();

			view = View.inflate(context, R.layout.ns_super_guard_item, null);
			holder.levelImage = (ImageView) view.findViewById(R.id.user_level);
			holder.nameText = (TextView) view.findViewById(R.id.user_name);
			holder.noticeText = (TextView) view.findViewById(R.id.tv_user_notice);
			holder.avatar = (CircularImageView) view.findViewById(R.id.ns_live_usericon);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GuardHolder) view.getTag();
		}
		
		// The child list is chosen by the group's type, not by its position.
		final SuperFans superFans = (SuperFans) getFansList(groupTypeList.get(groupPosition)).get(childPosition);
		holder.nameText.setText(superFans.getNickname());
		imageLoader.displayImage(superFans.getHeadimage(), holder.avatar, avatarOptions, null);
		
		CommonUtils.setLevelIcon(superFans.getWealth_level()+"",
				 holder.levelImage,superFans.getUid()+"",context);
		
		if(getGroupCategory(groupPosition) == 0){
			// Positive days show the remaining-time string, and zero or fewer shows 守护已到期. Less
			// than one full day left rounds down to 0 and falls into the second case.
			if (daysUntil(superFans.getEndtime()) > 0)
				holder.noticeText.setText(context.getString(R.string.lost_guard_time, daysUntil(superFans.getEndtime())));
			else
				holder.noticeText.setText("守护已到期");
		}else
			holder.noticeText.setText(context.getString(R.string.send_wealth_time, superFans.getTotalprice()));
		return view;
	}

	// 距到期时间（秒）的剩余天数
	public int daysUntil(long to) {
		// Both values are seconds since the epoch. An end time 172800 s from now gives
		// 172800/24/3600 = 2, and 1.5 days gives 1 because the division drops partial days.
		long from = System.currentTimeMillis() / 1000;
		long insecs = to - from;
		return (int) insecs / 24 / 3600;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Goes through the group's type, so the count stays correct after a group has been
		// removed.
		return getFansList(groupTypeList.get(groupPosition)).size();
	}
	
	private List<SuperFans> getFansList(int groupType){
		switch (groupType) {
		case 0:
			return guardList;
		case 1:
			return superFansList;
		default:
			break;
		}
		return null;
	}
	
	private void removeEmptyGroup(List<SuperFans> list, String groupTitle, int groupType){
		// A non-null empty list is cleared, and its title and type are removed from both group
		// lists.
		if (list == null || list.size() < 1) {
			if(list != null)
				list.clear();
			groupNames.remove(groupTitle);
			// Integer.valueOf selects remove(Object); passing the plain int would remove by index
			// instead.
			groupTypeList.remove(Integer.valueOf(groupType));
		}
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return groupNames.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The group type serves as the id, so ids stay 0 and 1 whichever groups remain.
		return groupTypeList.get(groupPosition);
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_groupitem, null);
			groupHolder.groupTitle = (TextView) convertView.findViewById(R.id.group_title);
			groupHolder.enterLabel = (TextView) convertView.findViewById(R.id.group_enter);
			
			
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		groupHolder.groupTitle.setText(groupNames.get(groupPosition));
		// The enter label from the shared group layout is hidden on each bind.
		groupHolder.enterLabel.setVisibility(View.GONE);
		return convertView;
	}

	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	class GuardHolder{
		ImageView levelImage;
		TextView nameText;
		TextView noticeText;
		CircularImageView avatar;
	}

	private final class GroupHolder {
		public ImageView icon;
		public TextView groupTitle;
		public TextView enterLabel;
	}
}
