/*
 * Feeds an expandable list with up to two groups of anchors: the followed ones (type 0) and the
 * recommended ones (type 1). A group is dropped at construction when its list is null or empty.
 * titleList and typeList stay parallel, and each group position maps through its type to its
 * anchor list via anchorsForType. Each child row shows live details or a notice and loads the
 * avatar. In the followed group it also offers an unsubscribe button, whose success removes the
 * anchor from followedAnchors and redraws; tapping a row opens the live room or the anchor's
 * profile.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DateTimeUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.SwipeView;

import java.util.ArrayList;
import java.util.List;

public class AttentionExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Parallel to groupTypes: index 0 is the followed group, index 1 the recommended group.
	 */
	private String[] groupTitles = new String[] { "已经关注", "推荐关注" };
	private int[] groupTypes = new int[] { 0, 1 };

	private Context context;

	private List<AnchorInfo> followedAnchors;
	private List<AnchorInfo> recommendedAnchors;
	private List<String> titleList;
	private List<Integer> typeList;

	// 图片加载
	public ImageLoader imageLoader = null;
	public DisplayImageOptions displayOptions;

	public AttentionExpandableAdapter(Context context, List<AnchorInfo> followedAnchors,
			List<AnchorInfo> recommendedAnchors) {
		// Both lists must be filled before initLoaders, because removeEmptyGroup deletes entries
		// from them.
		titleList = new ArrayList<String>();
		typeList = new ArrayList<Integer>();
		for (int i = 0; i < groupTitles.length; i++) {
			titleList.add(groupTitles[i]);
			typeList.add(groupTypes[i]);
		}
		
		this.context = context;
		this.followedAnchors = followedAnchors;
		this.recommendedAnchors = recommendedAnchors;
		this.initLoaders();
	}

	@Override
	public int getGroupCount() {
		return titleList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The group position goes through its type, so with the followed group removed, position 0
		// maps to type 1 and thus recommendedAnchors.
		return anchorsForType(typeList.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The type is the id, so a group keeps id 0 or 1 whatever position it has after empty
		// groups are removed.
		return typeList.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_groupitem, null);

			holder.titleText = (TextView) convertView.findViewById(R.id.group_title);
			holder.enterText = (TextView) convertView.findViewById(R.id.group_enter);

			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		holder.titleText.setText(titleList.get(groupPosition));
		holder.enterText.setVisibility(View.GONE);

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		
		// Resolved before the holder work; the anonymous listeners below capture this anchor,
		// which is why it is final.
		final AnchorInfo anchor = anchorsForType(typeList.get(groupPosition)).get(childPosition);

		AnchorViewHolder holder;
		if (convertView == null) {
			holder = new AnchorViewHolder();
			convertView = View.inflate(context, R.layout.ns_attentandrecomment_item, null);
			holder.swipeView = (SwipeView) convertView.findViewById(R.id.swipeView);
			holder.cancelText = (TextView) convertView.findViewById(R.id.cacel_attention);
			holder.contextLayout = (LinearLayout) convertView.findViewById(R.id.context_layout);
			holder.levelImage = (ImageView) convertView.findViewById(R.id.anthor_level);
			holder.loveImage = (ImageView) convertView.findViewById(R.id.iv_loveAnchor);
			holder.nameText = (TextView) convertView.findViewById(R.id.anchor_name);
			holder.onlineLayout = (LinearLayout) convertView.findViewById(R.id.ll_online);
			holder.subscribeLayout = (LinearLayout) convertView.findViewById(R.id.ll_subscribe_btn);
			holder.subscribeText = (TextView) convertView.findViewById(R.id.ns_live_subscribe_btn);
			holder.startTimeText = (TextView) convertView.findViewById(R.id.anchor_start_time);
			holder.accountNumText = (TextView) convertView.findViewById(R.id.anchor_account_num);
			holder.noticeText = (TextView) convertView.findViewById(R.id.tv_anthor_notice);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.ns_live_subscribe_avatar);
			convertView.setTag(holder);
		} else {
			holder = (AnchorViewHolder) convertView.getTag();
		}
		
		// 判断主播是否关注
		if (anchor.getIs_love() == 1) {
			holder.loveImage.setVisibility(View.VISIBLE);
		} else {
			holder.loveImage.setVisibility(View.GONE);
		}

		// Status 1 shows the online block with broadcast duration and user count; any other status
		// hides it and shows the public notice, or the default description when the notice is
		// empty.
		if (anchor.getStatus() == 1) {
			holder.onlineLayout.setVisibility(View.VISIBLE);
			holder.noticeText.setVisibility(View.GONE);
			String durationText = DateTimeUtils.formatDuration(anchor.getTimeLength());
			holder.startTimeText.setText("开播" + durationText);
			holder.accountNumText.setText(anchor.getUsercount());
		} else {
			holder.onlineLayout.setVisibility(View.GONE);
			holder.noticeText.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(anchor.getPublicnotice())){
				holder.noticeText.setText(anchor.getPublicnotice());
			}else{
				holder.noticeText.setText(context.getResources().getString(R.string.anthor_describe_moren));
			}
		}

		imageLoader.displayImage(anchor.getPhonehallposter(), holder.avatar, displayOptions, null);
		holder.nameText.setText(anchor.getNickname());
		CommonUtils.setHostLevelIcon(anchor.getCreditLevel()+"", holder.levelImage);
		// Swiping is turned off on every row, and the button text is always set to the unsubscribe
		// label.
		holder.swipeView.setCanSwipe(false);
		holder.subscribeText.setText("取消关注");
		// The button shows only in the followed group: with one group left, that is when its type
		// is 0; with two, it is position 0, since the followed group is added first.
		if (typeList.size() == 1) {
			if (typeList.get(0) == 0)
				holder.subscribeLayout.setVisibility(View.VISIBLE);
			else
				holder.subscribeLayout.setVisibility(View.GONE);
		} else if (typeList.size() == 2) {
			if (groupPosition == 0)
				holder.subscribeLayout.setVisibility(View.VISIBLE);
			else
				holder.subscribeLayout.setVisibility(View.GONE);
		}

		// Listeners are set on every bind because views are recycled and must act on the anchor
		// for this position.
		holder.subscribeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CommonUtils.showUnsubscribeDialog(context, anchor.getIs_love(), anchor.getUid(), NineShowApplication.currentUser.getToken(), false, new CommonUtils.ResultCallback() {
					@Override
					public void onResult(BaseResultInfo baseInfo) {
                        if(baseInfo != null){
                        	if(baseInfo.getCode() == 200){
                        		// Only followedAnchors changes; the group is not dropped when it
                        		// empties, because removeEmptyGroup runs only from the
                        		// constructor, so it then shows no children.
                        		if(followedAnchors!=null){
									followedAnchors.remove(anchor);
									notifyDataSetChanged();
								}
							}else if(baseInfo.getCode() != 200){
                        		String msg = baseInfo.getMessage();
								// When the server sends no message, the toast carries the error
								// code instead, e.g. code 500 with an empty message.
								if(TextUtils.isEmpty(msg)){
									msg = "操作失败！ 错误码 = " + baseInfo.getCode();
								}
								ToastUtils.showToast(context,msg);
							}
						}
					}
				});
			}
		});

		holder.contextLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Status 1 opens the live room; any other status opens the profile page for the
				// anchor's uid.
				if (anchor.getStatus() == 1) {
					CommonUtils.enterAnchorRoom(context,anchor);
				} else {
					PersonalInforActivity.start(context,true,anchor.getUid());
				}
			}
		});

		return convertView;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows react through their own click listeners, not through child selection.
		return false;
	}

	class AnchorViewHolder {
		SwipeView swipeView;
		LinearLayout contextLayout;
		ImageView levelImage, loveImage;
		TextView nameText;
		LinearLayout onlineLayout;
		TextView accountNumText, startTimeText, noticeText;
		LinearLayout subscribeLayout;
		TextView subscribeText, cancelText;
		CircularImageView avatar;
	}

	private final class GroupViewHolder {
		public TextView titleText;
		public TextView enterText;
		public ImageView icon;
	}

	/**
	 * Must run after the constructor fills titleList and typeList. The avatar options use one
	 * default drawable for loading, empty URI and failure, with RGB_565 bitmaps cached in memory.
	 */
	private void initLoaders() {
		removeEmptyGroup(followedAnchors, groupTitles[0], groupTypes[0]);
		removeEmptyGroup(recommendedAnchors, groupTitles[1], groupTypes[1]);

		imageLoader = NineShowApplication.getImageLoader();
		displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren).showStubImage(R.drawable.anthor_moren).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	private void removeEmptyGroup(List<AnchorInfo> anchorList, String groupName, int groupType) {
		// A null or empty list removes the group's title and type, so it gets no header and no
		// position.
		if (anchorList == null || anchorList.size() < 1) {
			if (anchorList != null) {
				anchorList.clear();
			}
			titleList.remove(groupName);
			// Integer.valueOf makes this remove(Object), removing the value rather than the
			// element at index groupType.
			typeList.remove(Integer.valueOf(groupType));
		}
	}

	private List<AnchorInfo> anchorsForType(int groupType) {
		List<AnchorInfo> anchorList = null;
		// Any type other than 0 or 1 yields null.
		switch (groupType) {
		case 0:
			anchorList = followedAnchors;
			break;
		case 1:
			anchorList = recommendedAnchors;
			break;
		}
		return anchorList;
	}
}
