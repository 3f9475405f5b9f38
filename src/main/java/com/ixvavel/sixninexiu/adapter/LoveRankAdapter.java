/*
 * Shows a fan ranking in list order, with position 0 as first place. The first three rows get
 * medal backgrounds and a crown instead of a number; later rows show their 1-based rank. Each row
 * also shows the score, the avatar, a love-level badge when a title exists, and the nickname, or
 * "神秘人" (mystery person) when the user has a stealth card. Row views are reused through a
 * RankViewHolder kept in the view tag.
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

import java.util.List;

public class LoveRankAdapter extends BaseAdapter{

	private Context context;
	private List<UserBase> users;

	public LoveRankAdapter(Context context, List<UserBase> users){
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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

	class RankViewHolder {
		TextView rankView;
		CircularImageView avatarView;
		TextView nicknameView;
		TextView levelView;
		TextView badgeView;
		TextView coinView;
		ImageView crownView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder holder;
		View view = null;
		UserBase user = users.get(position);
		if (convertView == null) {
			holder = new RankViewHolder();
			view = View.inflate(context, R.layout.love_fans_rank_item,null);
			holder.rankView = (TextView) view.findViewById(R.id.mb_rank_count);
			holder.avatarView = (CircularImageView) view.findViewById(R.id.mb_rank_avatar);
			holder.nicknameView = (TextView) view.findViewById(R.id.mb_rank_nickname);
			holder.levelView = (TextView) view.findViewById(R.id.love_level_bt);
			holder.badgeView = (TextView) view.findViewById(R.id.mb_rank_badge);
			holder.coinView = (TextView) view.findViewById(R.id.mb_rank_coin);
			holder.crownView = (ImageView) view.findViewById(R.id.iv_crwon);
			view.setTag(holder);
		} else {
			holder = (RankViewHolder) convertView.getTag();
			view = convertView;
		}

		// Each branch sets the text, the background and the crown visibility together, so a
		// recycled row keeps nothing from its old rank.
		if (position == 0) {
			holder.rankView.setBackgroundResource(R.drawable.mblive_love_fans_rank_1);
			holder.crownView.setBackgroundResource(R.drawable.mblive_rank_1_crwon);
			holder.crownView.setVisibility(View.VISIBLE);
			holder.rankView.setText("");
		} else if (position == 1) {
			holder.rankView.setBackgroundResource(R.drawable.mblive_love_fans_rank_2);
			holder.crownView.setBackgroundResource(R.drawable.mblive_rank_2_crown);
			holder.crownView.setVisibility(View.VISIBLE);
			holder.rankView.setText("");
		} else if (position == 2) {
			holder.rankView.setBackgroundResource(R.drawable.mblive_love_fans_rank_3);
			holder.crownView.setBackgroundResource(R.drawable.mblive_rank_3_crown);
			holder.crownView.setVisibility(View.VISIBLE);
			holder.rankView.setText("");
		} else {
			// The rank is position + 1, so position 3 shows "4". The sum is evaluated left to
			// right, so the int addition happens before the string conversion.
			holder.rankView.setText(position+1 + "");
			holder.rankView.setBackgroundResource(R.drawable.transparent);
			holder.crownView.setVisibility(View.GONE);
		}



		holder.coinView.setText(user.getScore() + "");

		NineShowApplication.displayImage(holder.avatarView, user.getHeadimage120());

		// An empty badge title clears the level view, so a recycled row shows no badge.
		if (!TextUtils.isEmpty(user.getBadgeTitle())) {
			holder.levelView.setText(user.getBadgeTitle());
			CommonUtils.setLoveLevelBackground(user.getBadgeTitle(), user.getLoveLevel(), holder.levelView);
		} else {
			holder.levelView.setText("");
			holder.levelView.setBackgroundResource(R.drawable.transparent);
		}

		// Any non-zero stealth card value hides the real nickname.
		if (user.getStealthCard() == 0)
			holder.nicknameView.setText(user.getNickname());
		else
			holder.nicknameView.setText("神秘人");

		return view;
	}

}
