/*
 * Fills a grid with one cell per guard plus one trailing cell that invites the user to become a
 * guard. With 3 guards, getCount is 4 and position 3 is the invite cell. Guard cells show the
 * avatar, level icon and nickname. The invite cell shows a fixed image and text, and on a click
 * opens SubPageActivity with GarageFragment and extras built from the room.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.fragment.GarageFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class GuardListAdapter extends BaseAdapter {
	private Context context;
	private List<GuardEntity> guards;
	private LayoutInflater inflater;
	private RoomInfo room;

	public GuardListAdapter(Context context, List<GuardEntity> guards, LayoutInflater inflater, RoomInfo room) {
		this.context = context;
		this.guards = guards;
		this.inflater = inflater;
		this.room = room;
	}

	@Override
	public int getCount() {
		// The extra cell is always last; guards must be non-null.
		return guards.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GuardViewHolder holder;
		// Holders are created only for freshly inflated cells; recycled cells bring theirs in the
		// view tag.
		if (convertView != null) {
			holder = (GuardViewHolder) convertView.getTag();
		} else {
			holder = new GuardViewHolder();
			convertView = inflater.inflate(R.layout.mbop_gv_guard_listitem, null);
			holder.avatarView = (CircularImageView) convertView.findViewById(R.id.iv_guard_item);
			holder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_guard_item_type);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_guard_item);
			convertView.setTag(holder);
		}
		// A guard cell recycled from the entry cell shows its level icon again and drops the entry's
		// click listener.
		if (position < guards.size()) {
			GuardEntity g = guards.get(position);
			NineShowApplication.displayImage(holder.avatarView, g.getHeadimage());
			CommonUtils.setGuardLevelIcon(g.getLevel(), g.getGid(), holder.levelIcon);
			holder.levelIcon.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(null);
			holder.nameView.setText(g.getNickname());

		} else { // 成为守护入口
			// The invite cell sets a white border with zero width on the avatar view.
			holder.avatarView.setBorderColor(context.getResources().getColor(R.color.white));
			holder.avatarView.setBorderWidth(0);
			holder.avatarView.setImageResource(R.drawable.mbop_tobe_guard);
			// INVISIBLE keeps the level icon's space so the invite cell lines up with guard cells.
			holder.levelIcon.setVisibility(View.INVISIBLE);
			holder.nameView.setText(context.getResources().getString(R.string.mbop_be_guard2));
			// The room fields are read when the cell is clicked, not when it is bound.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SubPageActivity.class);
					intent.putExtra("CLASSFRAMENT", GarageFragment.class);
					Bundle b = new Bundle();
					// toPage 1 and fromLiveRoom true are passed alongside the anchor's nickname,
					// uid, head image and whether the love level is above 0.
					b.putInt("toPage", 1);
					b.putString("choosePeopleName", room.getNickname());
					b.putString("anchorUid", "" + room.getArtistuid());
					b.putString("hostImage", room.getHeadimage());
					b.putBoolean("trueLove", room.getLoveLevel() > 0);
					b.putBoolean("fromLiveRoom", true);
					intent.putExtras(b);
					context.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	class GuardViewHolder {
		private CircularImageView avatarView;
		private ImageView levelIcon;
		private TextView nameView;
	}
}
