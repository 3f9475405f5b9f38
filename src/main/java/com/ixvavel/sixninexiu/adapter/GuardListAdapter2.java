/*
 * A grid adapter that lays out a shared list of guard entries four per row, starting past the
 * first entries of the list. The constructor keeps the caller's list by reference, so markOnline
 * and markOffline change status and re-sort that same list in place, and getView later reads
 * whatever order the list then has. getCount derives the row total from the list size. getView
 * fills four fixed slots per row, hides the slots past the list end, and dims the images of guards
 * whose status is offline.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.common.util.GuardComparator;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.Collections;
import java.util.List;

public class GuardListAdapter2 extends BaseAdapter {

	/**
	 * Caches the four slots' views of one inflated row so a recycled row skips the findViewById
	 * lookups; each slot has a container, avatar, type icon and name.
	 */
	class GuardViewHolder{
		LinearLayout itemLayout1;
		CircularImageView avatar1;
		ImageView typeIcon1;
		TextView nameText1;

		LinearLayout itemLayout2;
		CircularImageView avatar2;
		ImageView typeIcon2;
		TextView nameText2;

		LinearLayout itemLayout3;
		CircularImageView avatar3;
		ImageView typeIcon3;
		TextView nameText3;

		LinearLayout itemLayout4;
		CircularImageView avatar4;
		ImageView typeIcon4;
		TextView nameText4;

	}

	private Context context;
	private List<GuardEntity> guards;
	private final int offlineStatus = 2;
    private final int onlineStatus = 1;
	/**
	 * Holds a color resource id, not a color value; getView resolves it through the context's
	 * resources each time it binds a slot, and the constructor always replaces this default.
	 */
	private int textColor = R.color.text_color_detail;

	public GuardListAdapter2(Context context, List<GuardEntity> guards, int textColor) {
		this.context = context;
		this.guards = guards;
		this.textColor = textColor;
	}

	/**
	 * Finds the entry through GuardEntity equality against a probe built from the uid, sets it to
	 * the online status (1), then re-sorts with GuardComparator so its position can change; an
	 * absent uid or a null list leaves everything untouched, and nothing here calls
	 * notifyDataSetChanged.
	 */
	public void markOnline(long uid){
		if(guards != null){
			int index = guards.indexOf(new GuardEntity(uid));
			if(index<0)return;
			GuardEntity gr = guards.get(index);
			gr.setOnline(onlineStatus);
			// Sets the JDK system property that selects the legacy merge sort before
			// Collections.sort runs with the comparator.
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			Collections.sort(guards, GuardComparator.getInstance());
		}
	}

	/**
	 * Mirrors markOnline but sets the offline status (2), which getView renders at half alpha.
	 */
	public void markOffline(long uid){
		if(guards != null){
			int index = guards.indexOf(new GuardEntity(uid));
			if(index<0)return;
			GuardEntity gr = guards.get(guards.indexOf(new GuardEntity(uid)));
			gr.setOnline(offlineStatus);
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			Collections.sort(guards, GuardComparator.getInstance());
		}
	}

	@Override
	public int getCount() {
		// Rows are counted from the entries beyond the first six, rounded up to whole rows of
		// four: with 14 guards, (14 - 6) / 4 = 2, and since 14 % 4 is not zero one row is added,
		// giving 3; six or fewer guards, or a null list, give 0 rows.
		if(guards != null && guards.size() > 6){
			if(guards.size() % 4 == 0){
				return (guards.size() - 6) / 4;
			}else{
				return (guards.size() - 6) / 4 + 1;
			}
		}else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the list directly by the row position rather than by the first guard shown in
		// that row.
		return guards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuardViewHolder viewHolder = null;
		GuardEntity entity1 = null;
		GuardEntity entity2 = null;
		GuardEntity entity3 = null;
		GuardEntity entity4 = null;
		// Inflates a row and caches its views only when no recycled row is supplied; otherwise the
		// holder stored in the view's tag is reused.
		if(convertView == null){
			viewHolder = new GuardViewHolder();
			convertView = View.inflate(context, R.layout.ns_live_audience_guard_listitem, null);
			viewHolder.itemLayout1 = (LinearLayout)convertView.findViewById(R.id.ll_guard_item_1);
			viewHolder.avatar1 = (CircularImageView)convertView.findViewById(R.id.iv_guard_item_1);
			viewHolder.typeIcon1 = (ImageView)convertView.findViewById(R.id.iv_guard_item_1_type);
			viewHolder.nameText1 = (TextView)convertView.findViewById(R.id.tv_guard_item_1);
			viewHolder.itemLayout2 = (LinearLayout)convertView.findViewById(R.id.ll_guard_item_2);
			viewHolder.avatar2 = (CircularImageView)convertView.findViewById(R.id.iv_guard_item_2);
			viewHolder.typeIcon2 = (ImageView)convertView.findViewById(R.id.iv_guard_item_2_type);
			viewHolder.nameText2 = (TextView)convertView.findViewById(R.id.tv_guard_item_2);
			viewHolder.itemLayout3 = (LinearLayout)convertView.findViewById(R.id.ll_guard_item_3);
			viewHolder.avatar3 = (CircularImageView)convertView.findViewById(R.id.iv_guard_item_3);
			viewHolder.typeIcon3 = (ImageView)convertView.findViewById(R.id.iv_guard_item_3_type);
			viewHolder.nameText3 = (TextView)convertView.findViewById(R.id.tv_guard_item_3);
			viewHolder.itemLayout4 = (LinearLayout)convertView.findViewById(R.id.ll_guard_item_4);
			viewHolder.avatar4 = (CircularImageView)convertView.findViewById(R.id.iv_guard_item_4);
			viewHolder.typeIcon4 = (ImageView)convertView.findViewById(R.id.iv_guard_item_4_type);
			viewHolder.nameText4 = (TextView)convertView.findViewById(R.id.tv_guard_item_4);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (GuardViewHolder)convertView.getTag();
		}
		int guardSize = guards.size();
		// each row shows four guards, rows start at index 8
		int startItemPosition = 8 + 4 * position;
		// A slot whose index reaches past the list end is made INVISIBLE, which keeps its space in
		// the row, and its entity stays null, so its old images and name are not rebound.
		if(guardSize > startItemPosition){
			entity1 = guards.get(startItemPosition);
			viewHolder.itemLayout1.setVisibility(View.VISIBLE);
		}else{
			viewHolder.itemLayout1.setVisibility(View.INVISIBLE);
		}
		if(guardSize > startItemPosition + 1){
			entity2 = guards.get(startItemPosition + 1);
			viewHolder.itemLayout2.setVisibility(View.VISIBLE);
		}else{
			viewHolder.itemLayout2.setVisibility(View.INVISIBLE);
		}
		if(guardSize > startItemPosition + 2){
			entity3 = guards.get(startItemPosition + 2);
			viewHolder.itemLayout3.setVisibility(View.VISIBLE);
		}else{
			viewHolder.itemLayout3.setVisibility(View.INVISIBLE);
		}
		if(guardSize > startItemPosition + 3){
			entity4 = guards.get(startItemPosition + 3);
			viewHolder.itemLayout4.setVisibility(View.VISIBLE);
		}else{
			viewHolder.itemLayout4.setVisibility(View.INVISIBLE);
		}

		if(entity1 != null){
			NineShowApplication.displayImage(viewHolder.avatar1, entity1.getHeadimage());
			NineShowApplication.displayImage(viewHolder.typeIcon1, entity1.getUrl());
			viewHolder.nameText1.setText(entity1.getNickname());
			viewHolder.nameText1.setTextColor(context.getResources().getColor(textColor));

			// Status 2 halves the alpha (127 of 255) for avatar and icon; any other value, online
			// or not, restores full opacity, which a recycled row needs because it may carry the
			// dimmed state of an earlier guard.
			if (entity1.getOnline() == offlineStatus) {
				viewHolder.avatar1.setAlpha(127);
				viewHolder.typeIcon1.setAlpha(127);
			} else {
				viewHolder.avatar1.setAlpha(255);
				viewHolder.typeIcon1.setAlpha(255);
			}
		}
		if(entity2 != null){
			NineShowApplication.displayImage(viewHolder.avatar2, entity2.getHeadimage());
			NineShowApplication.displayImage(viewHolder.typeIcon2, entity2.getUrl());
			viewHolder.nameText2.setText(entity2.getNickname());
			viewHolder.nameText2.setTextColor(context.getResources().getColor(textColor));

			if (entity2.getOnline() == offlineStatus) {
				viewHolder.avatar2.setAlpha(127);
				viewHolder.typeIcon2.setAlpha(127);
			} else {
				viewHolder.avatar2.setAlpha(255);
				viewHolder.typeIcon2.setAlpha(255);
			}
		}
		if(entity3 != null){
			NineShowApplication.displayImage(viewHolder.avatar3, entity3.getHeadimage());
			NineShowApplication.displayImage(viewHolder.typeIcon3, entity3.getUrl());
			viewHolder.nameText3.setText(entity3.getNickname());
			viewHolder.nameText3.setTextColor(context.getResources().getColor(textColor));

			if (entity3.getOnline() == offlineStatus) {
				viewHolder.avatar3.setAlpha(127);
				viewHolder.typeIcon3.setAlpha(127);
			} else {
				viewHolder.avatar3.setAlpha(255);
				viewHolder.typeIcon3.setAlpha(255);
			}
		}
		if(entity4 != null){
			NineShowApplication.displayImage(viewHolder.avatar4, entity4.getHeadimage());
			NineShowApplication.displayImage(viewHolder.typeIcon4, entity4.getUrl());
			viewHolder.nameText4.setText(entity4.getNickname());
			viewHolder.nameText4.setTextColor(context.getResources().getColor(textColor));

			if (entity4.getOnline() == offlineStatus) {
				viewHolder.avatar4.setAlpha(127);
				viewHolder.typeIcon4.setAlpha(127);
			} else {
				viewHolder.avatar4.setAlpha(255);
				viewHolder.typeIcon4.setAlpha(255);
			}
		}

		// Returns the same view it bound, whether freshly inflated or recycled.
		return convertView;
	}

}
