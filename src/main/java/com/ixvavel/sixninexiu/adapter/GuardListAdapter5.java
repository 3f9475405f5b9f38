/*
 * Shows a guard list where each row binds one GuardEntity. A row holds the avatar, a guard-type
 * icon, the nickname, a wealth level icon and an optional badge text. Rows reuse a cached view
 * holder, and the views are inflated with the LayoutInflater the caller passes in.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

/**
 * 守护列表适配器
 */
public class GuardListAdapter5 extends BaseAdapter {

	private Context context;
	private List<GuardEntity> guards;
	private LayoutInflater inflater;
	private final int secondType = 1;
	private final int firstType = 2;
	public GuardListAdapter5(Context context, List<GuardEntity> guards, LayoutInflater inflater) {
		this.context = context;
		this.guards = guards;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return guards == null?0:guards.size();
	}

	@Override
	public Object getItem(int position) {
		return guards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuardViewHolder holder = null;
		// A recycled view already carries its holder in the tag; a new view is inflated and its
		// five child views are cached.
		if(convertView != null){
			holder = (GuardViewHolder)convertView.getTag();
		}else{
			holder = new GuardViewHolder();
			convertView = inflater.inflate(R.layout.mbop_lv_guard_listitem, null);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.iv_guard_item);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_guard_item_type);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_guard_item);
			holder.wealthIcon = (ImageView) convertView.findViewById(R.id.mbop_lv_guard_listitem_wealthlevel);
			holder.badgeView = (TextView) convertView.findViewById(R.id.mbop_lv_guard_listitem_fbadge);
			convertView.setTag(holder);
		}
		
		// A position past the list binds nothing, so that row keeps whatever it last showed.
		if(position < guards.size()){
			final GuardEntity entity = guards.get(position);
			NineShowApplication.displayImage(holder.avatar, entity.getHeadimage());
			CommonUtils.setGuardLevelIcon(entity.getLevel(),entity.getGid(),holder.typeIcon);
			// The avatar border colour depends on the gid: 90003 and 90004 get one colour, 90001
			// and 90002 another, and every other gid white. It is set on every bind, so a recycled
			// row never keeps an earlier colour.
			if(entity.getGid() == 90003||entity.getGid() == 90004){
				holder.avatar.setBorderColor(context.getResources().getColor(R.color.diamond_guard_border));
			}else if(entity.getGid()==90001||entity.getGid()==90002){
				holder.avatar.setBorderColor(context.getResources().getColor(R.color.normal_guard_border));
			}else{
				holder.avatar.setBorderColor(context.getResources().getColor(R.color.white));
			}
			holder.nameView.setText(entity.getNickname());

			// The wealth level and uid are turned into strings before they are passed to
			// CommonUtils.setLevelIcon.
			CommonUtils.setLevelIcon(""+entity.getWealthlevel(),holder.wealthIcon, ""+entity.getUid(), context);
			// The badge text is shown only when it is non-empty. Otherwise the view is set to
			// GONE, so no earlier text stays on a recycled row.
			if(!TextUtils.isEmpty(entity.getFbadge())) {
				holder.badgeView.setVisibility(View.VISIBLE);
				holder.badgeView.setText(entity.getFbadge());
			}else{
				holder.badgeView.setVisibility(View.GONE);
			}


		}
		return convertView;
	}
	/**
	 * Caches the child views of one guard row so that recycled views skip findViewById.
	 */
	class GuardViewHolder {
		private CircularImageView avatar;
		private ImageView typeIcon;
		private TextView nameView;
		private ImageView wealthIcon;
		private TextView badgeView;
	}
}
