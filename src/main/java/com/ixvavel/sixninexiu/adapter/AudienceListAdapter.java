/*
 * Binds a list of users to audience rows showing avatar, nickname, level, rank badge, VIP, device,
 * manager, operator and account-number indicators. Users with a usable head frame get view type 1,
 * where a HeadBoxView wraps the avatar and also loads the frame image. Other users get type 0 with
 * the bare avatar. The list recycles views only within a type, so the holder field filled when a
 * row is created matches the type read again at bind time. In MODE_DEFAULT the first three rows
 * get distinct avatar border colours.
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

public class AudienceListAdapter extends BaseAdapter {
	
	/**
	 * MODE_DEFAULT colours the first three avatar borders; any other mode, such as MODE_RANK,
	 * leaves every border white.
	 */
	public static int MODE_DEFAULT = 0;
	public static int MODE_RANK = 1;

	private List<UserBase> mUsers;
	private Context mContext;
	private int mMode = 0;

	public AudienceListAdapter(Context context, List<UserBase> list, int mode) {
		super();
		this.mContext = context;
		mUsers = list;
		mMode = mode;
	}

	public List<UserBase> getUsers() {
		return mUsers;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not asked for any position.
		return (mUsers != null) ? mUsers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public int getViewTypeCount() {
		// Two row types: 0 for a plain avatar and 1 for an avatar inside a head frame.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 needs a head frame that is non-empty and is not the literal text false or null.
		// Any other value falls back to type 0.
		return (!TextUtils.isEmpty(mUsers.get(position).getHeadframe()) && !mUsers.get(position).getHeadframe().equals("false") && !mUsers.get(position).getHeadframe().equals("null")) ? 1 : 0 ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		AudienceHolder holder;
		int type = getItemViewType(position);
		UserBase item = mUsers.get(position);
		if (convertView == null) {
			holder = new AudienceHolder();
			v = View.inflate(mContext, R.layout.mblive_audience_item, null);
			CircularImageView imageView = (CircularImageView) v.findViewById(R.id.mb_audience_avatar);
			// Each holder sets only one of ivAvatar and headBox, chosen by the type of the row
			// that created it.
			if(type == 0){
				holder.ivAvatar = imageView;
			}else{
				// The HeadBoxView is built in code and given the inflated avatar view. Binding
				// later reads the avatar back through getIv_head.
				holder.headBox = new HeadBoxView(mContext);
				holder.headBox.setHeadImage(imageView);
			}
			holder.tvNickname = (TextView) v.findViewById(R.id.mb_audience_nickname);
			holder.ivLevel = (ImageView) v.findViewById(R.id.mb_audience_level);
			holder.ivRankLevel = (ImageView) v.findViewById(R.id.iv_user_rank_level);
			holder.tvBadge = (TextView) v.findViewById(R.id.mb_audience_badge);
			holder.ivVip = (ImageView) v.findViewById(R.id.mb_audience_vip);
			holder.ivMobile = (ImageView) v.findViewById(R.id.mb_audience_mobile);
			holder.ivManager = (ImageView) v.findViewById(R.id.mb_audience_manager);
			holder.ivAccount = (ImageView) v.findViewById(R.id.mb_audience_useraccount);
			holder.tvAccountNum = (TextView) v.findViewById(R.id.mb_audience_usernum);
			holder.ivOperator = (ImageView) v.findViewById(R.id.mb_audience_operater);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (AudienceHolder) v.getTag();
		}
		// The rank badge shows only when dan and grade are both nonzero and a drawable exists for
		// them, with -1 meaning none. Otherwise the badge is hidden.
		if(item.getDan()!=0&&item.getGrade() !=0&&CommonUtils.getRankBadgeResId(item.getDan(), item.getGrade(),item.getGradeStar())!=-1){
			holder.ivRankLevel.setVisibility(View.VISIBLE);
			holder.ivRankLevel.setImageResource(CommonUtils.getRankBadgeResId(item.getDan(),item.getGrade(),item.getGradeStar()));
		}
		else {
			holder.ivRankLevel.setVisibility(View.GONE);
		}
		// Each indicator sets its visibility in both branches, so a recycled row never keeps
		// another user's badges. VIP levels 1 to 4 each map to their own drawable, and any other
		// value hides the icon.
		if (item.getViplevel() == 1) {
			holder.ivVip.setVisibility(View.VISIBLE);
			holder.ivVip.setImageResource(R.drawable.ns_live_audience_vip_one);
		} else if (item.getViplevel() == 2) {
			holder.ivVip.setVisibility(View.VISIBLE);
			holder.ivVip.setImageResource(R.drawable.ns_live_audience_vip_two);
		} else if (item.getViplevel() == 3) {
			holder.ivVip.setVisibility(View.VISIBLE);
			holder.ivVip.setImageResource(R.drawable.ns_live_audience_vip_three);
		} else if (item.getViplevel() == 4) {
			holder.ivVip.setVisibility(View.VISIBLE);
			holder.ivVip.setImageResource(R.drawable.ns_live_audience_vip_four);
		} else {
			holder.ivVip.setVisibility(View.GONE);
		}
		// os 1 shows the Android icon, 2 the iPhone icon, and any other value hides it.
		if (item.getOs() == 1) {
			holder.ivMobile.setVisibility(View.VISIBLE);
			holder.ivMobile.setImageResource(R.drawable.android);
		} else if (item.getOs() == 2) {
			holder.ivMobile.setVisibility(View.VISIBLE);
			holder.ivMobile.setImageResource(R.drawable.iphone);
		} else {
			holder.ivMobile.setVisibility(View.GONE);
		}
		if (item.getManagerLevel() <= 0){
			holder.ivManager.setVisibility(View.GONE);
		}else {
			holder.ivManager.setVisibility(View.VISIBLE);
		}
		// Shown only when the identity equals the string 3. TextUtils.equals also handles a null
		// identity.
		if(TextUtils.equals("3", item.getIdentity())){
			holder.ivOperator.setVisibility(View.VISIBLE);
		}else {
			holder.ivOperator.setVisibility(View.GONE);
		}
		
		
		// The account number shows only when it has 3 to 7 characters. A null, shorter or longer
		// id hides both the icon and the number.
		if(item.getAccountid()!=null&&item.getAccountid().length()>2&&item.getAccountid().length()<=7) {
			holder.ivAccount.setVisibility(View.VISIBLE);
			holder.tvAccountNum.setVisibility(View.VISIBLE);
			holder.tvAccountNum.setText(item.getAccountid());
		}else {
			holder.ivAccount.setVisibility(View.GONE);
			holder.tvAccountNum.setVisibility(View.GONE);
		}
		// Picks the avatar view that matches the row type. For framed rows the frame image is
		// loaded again on every bind.
		CircularImageView imageView = null;
		if(type == 0){
			imageView = holder.ivAvatar;
		}else{
			imageView = holder.headBox.getIv_head();
			holder.headBox.loadBoxImage(item.getHeadframe());
		}
		NineShowApplication.displayImage(imageView, item.getHeadimage120());
		// Anchors show a host level derived from credit; other users show a wealth level.
		if (item.getIs_anchor() == 1) {
			CommonUtils.setHostLevelIconByCredit("" + item.getCredit(), holder.ivLevel);
		} else {
			CommonUtils.setLevelIcon("" + item.getWealthlevel(), holder.ivLevel, "" + item.getUid(), mContext);
		}
		CommonUtils.setFamilyBadge(item.getMemberType(), holder.tvBadge, item.getFamilyBadge());
		holder.tvNickname.setText(item.getNickname());
		// Positions 0, 1 and 2 get the first, second and third border colours and later rows get
		// white. The white branch also resets recycled rows.
		if (mMode == MODE_DEFAULT) {
			if(position == 0){
				imageView.setBorderColor(mContext.getResources().getColor(R.color.mb_audience_list_first));
			}else if(position == 1){
				imageView.setBorderColor(mContext.getResources().getColor(R.color.mb_audience_list_second));
			}else if(position == 2){
				imageView.setBorderColor(mContext.getResources().getColor(R.color.mb_audience_list_third));
			}else{
				imageView.setBorderColor(mContext.getResources().getColor(R.color.white));
			}
		} else {
			imageView.setBorderColor(mContext.getResources().getColor(R.color.white));
		}
		return v;
	}

	class AudienceHolder {
		CircularImageView ivAvatar;
		HeadBoxView headBox;
		ImageView ivLevel;
		ImageView ivRankLevel;
		TextView tvNickname;
		TextView tvBadge;
		ImageView ivVip;
		TextView tvExtra;
		ImageView ivManager;
		ImageView ivPlaceholder;
		ImageView ivMobile;
		ImageView ivAccount;
		TextView tvAccountNum;
		ImageView ivOperator;
	}
}
