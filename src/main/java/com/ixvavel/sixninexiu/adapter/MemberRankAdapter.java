/*
 * Shows a ranked user list. Rows 0 to 2 get crown images and coloured avatar borders, and later
 * rows show their numeric rank instead. Rows from index 3 whose user has a usable head frame use a
 * second view type that wraps the avatar in a HeadBoxView. Because getViewTypeCount and
 * getItemViewType are overridden, the list recycles rows only within one type, so the holder
 * getView reads always matches. Each bind sets the level icon, the badge, the avatar, the nickname
 * and the total price, and the nickname 神秘人 swaps in mystery level and avatar images.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.HeadBoxView;

import java.util.List;

public class MemberRankAdapter extends BaseAdapter {
	
	private Context context;
	private List<UserBase> users;
	
	public MemberRankAdapter(Context context, List<UserBase> users){
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		if(users!=null)
			return users.size();
		else
			return 0;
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// A head frame counts only when it is non-empty and not the string "false" or "null".
		// Positions 0 to 2 stay type 0 even when they have a frame.
		if (position > 2 && !TextUtils.isEmpty(users.get(position).getHeadframe())
				&& !users.get(position).getHeadframe().equals("false") && !users.get(position).getHeadframe().equals("null")) {
			return 1;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int  type = getItemViewType(position);
		View view;
		UserBase userBase =users.get(position);
		MemberRankHolder holder;
		if(convertView == null){
			holder = new MemberRankHolder();
			view = View.inflate(context, R.layout.mb_fans_rank_item, null);
			// 排名
			holder.rankText = (TextView) view.findViewById(R.id.mb_rank_count);
			// 头像
			if (type == 0) {
				holder.avatar = (CircularImageView) view.findViewById(R.id.mb_rank_avatar);
			}else {
				CircularImageView  iv_head = (CircularImageView) view.findViewById(R.id.mb_rank_avatar);
				// The HeadBoxView is given the layout's existing avatar view, and that view is
				// later fetched back through getIv_head.
				holder.headBox = new HeadBoxView(context);
				holder.headBox.setHeadImage(iv_head);
			}
			
			// 昵称
			holder.nicknameText = (TextView) view.findViewById(R.id.mb_rank_nickname);
			// 等级
			holder.levelImage = (ImageView) view.findViewById(R.id.mb_rank_level);
			// 徽章
			holder.badgeText = (TextView) view.findViewById(R.id.mb_rank_badge);
			// 消费总额
			holder.coinText = (TextView) view.findViewById(R.id.mb_rank_coin);
			holder.crownImage = (ImageView) view.findViewById(R.id.iv_crown);
			
			view.setTag(holder);
			
		}else{
			view = convertView;
			holder = (MemberRankHolder) view.getTag();
		}
		
		CircularImageView avatar;
		if (type == 0) { // 默认
			avatar = holder.avatar;
		}else { // 头像框
			avatar = holder.headBox.getIv_head();
			holder.headBox.loadBoxImage(userBase.getHeadframe());
		}
		
		// The top three rows clear the rank text, since the crown image marks their place.
		if(position==0){
			holder.crownImage.setVisibility(View.VISIBLE);
			holder.crownImage.setBackgroundResource(R.drawable.ic_live_auditorium_1);
			holder.rankText.setText("");
			avatar.setBorderColor(context.getResources().getColor(R.color.mb_audience_list_first));
		}else if(position==1){
			holder.crownImage.setVisibility(View.VISIBLE);
			holder.crownImage.setBackgroundResource(R.drawable.ic_live_auditorium_2);
			holder.rankText.setText("");
			avatar.setBorderColor(context.getResources().getColor(R.color.mb_audience_list_second));
		}else if(position==2){
			holder.crownImage.setVisibility(View.VISIBLE);
			holder.crownImage.setBackgroundResource(R.drawable.ic_live_auditorium_3);
			holder.rankText.setText("");
			avatar.setBorderColor(context.getResources().getColor(R.color.mb_audience_list_third));
		}else{
			holder.crownImage.setVisibility(View.GONE);
			// position+1 is computed before the string append, so index 3 shows "4".
			holder.rankText.setText(position+1+"");
			avatar.setBorderColor(context.getResources().getColor(R.color.white));
			holder.rankText.setBackgroundResource(R.drawable.transparent);
			holder.rankText.setTextColor(context.getResources().getColor(R.color.mb_live_float_tab_default));
		}
		
		CommonUtils.setUserLevelIcon(userBase.getUid()+"", userBase.getWealth()+"", holder.levelImage);
		// Shown first on every bind; setFamilyBadge or the "神秘人" branch below may hide it again.
		holder.badgeText.setVisibility(View.VISIBLE);
		// Member type 0 gets empty badge text on a transparent background; other types are drawn
		// by CommonUtils.setFamilyBadge.
		if (userBase.getMemberType() == 0) {
			holder.badgeText.setText("");
			holder.badgeText.setBackgroundDrawable(NineShowApplication.appContext.getResources().getDrawable(R.drawable.transparent));
		} else
			CommonUtils.setFamilyBadge(userBase.getMemberType(), holder.badgeText, userBase.getFamilyBadge());
		
		
		if(TextUtils.equals(userBase.getNickname(), "神秘人")){
			// The badge is hidden here; it is made visible again at the top of each bind.
			holder.badgeText.setVisibility(View.GONE);
			holder.levelImage.setImageResource(R.drawable.mystery_level_icon);
			avatar.setImageResource(R.drawable.sendgift_mystery_head_icon);
		}else{
			NineShowApplication.displayImage(avatar, userBase.getHeadimage120());
		}
		// A null or empty nickname is shown as an empty string.
		holder.nicknameText.setText(TextUtils.isEmpty(userBase.getNickname())?"":userBase.getNickname());
		holder.coinText.setText(userBase.getTotalprice()+"");
		return view;
	}
	
	/**
	 * Stored as the row's tag. Only one of avatar and headBox is set, depending on the row's view
	 * type.
	 */
	class MemberRankHolder{
		
		TextView rankText;
		CircularImageView avatar;
		HeadBoxView headBox;
		TextView nicknameText;
		ImageView levelImage;
		TextView badgeText;
		TextView coinText;
		ImageView crownImage;
		
	}
	
}
