/*
 * Shows a ranking list of users in an AdapterView, recycling rows through a RankViewHolder kept in
 * each row's tag. When showRanks is true, each row gets a rank number starting at 4, an avatar
 * loaded through the global ImageLoader, a wealth level icon, the user's total price text and the
 * nickname. When it is false, the row's contents are hidden instead.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class RankListAdapter extends BaseAdapter {

	private Context context;
	private List<UserBase> users;
	
	protected ImageLoader imageLoader = null;
	
	protected DisplayImageOptions displayOptions;
	
	/**
	 * Set once at construction; getView uses it to choose between the full row and the hidden row.
	 */
	private boolean showRanks = false;
	
	public RankListAdapter(Activity context, List<UserBase> users, boolean show) {
		this.context = context;
		this.users = users;
		showRanks = show;
		
		imageLoader = ImageLoader.getInstance();
		// The same default drawable shows while loading, for an empty URI and on failure, and
		// loaded avatars are cached on disk.
		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.family_audit_default)
				.showImageForEmptyUri(R.drawable.family_audit_default)
				.showImageOnFail(R.drawable.family_audit_default)
				.showImageOnLoading(R.drawable.family_audit_default)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}
	
	private Bitmap placeholderBitmap;
	
	private void loadHeadImage(final ImageView ivHead,String headImage) {
		imageLoader.displayImage(headImage, ivHead,displayOptions, null) ;
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
		if(users!=null&&users.size()>0){
			return users.size();
		}else{
			return 0;
		}
	}

	@Override
	public UserBase getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder holder = null;
		UserBase user = users.get(position);
		if (convertView == null) {
			holder = new RankViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.host_att_list_item2, null);
			holder.userIdText = (TextView) convertView.findViewById(R.id.tv_userId);
			holder.levelImage = (ImageView) convertView.findViewById(R.id.iv_host_level);
			holder.rankNum = (TextView) convertView.findViewById(R.id.tv_rank_num);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item);
			holder.headImage=(ImageView) convertView.findViewById(R.id.iv_att_head);
			holder.nicknameText=(TextView) convertView.findViewById(R.id.tv_nickname);
			holder.splitLine=(ImageView) convertView.findViewById(R.id.mb_rank_adapter_splite_line);
			convertView.setTag(holder);
		}else{
			holder=(RankViewHolder) convertView.getTag();
		}
		
		if (showRanks) {
			// The first three positions get a separate rank background; the rest get a gray
			// circle.
			if (position == 0 || position == 1 || position == 2) {
				holder.rankNum.setBackgroundResource(R.drawable.rank_four_to_six_background);
			} else {
				holder.rankNum.setBackgroundResource(R.drawable.gray_circle);
			}
			
			loadHeadImage(holder.headImage,user.getHeadimage120());
			
			// The level icon is picked from the uid and the wealth, both passed as strings.
			CommonUtils.setUserLevelIcon(user.getUid()+"",user.getWealth()+"", holder.levelImage);
			
			holder.userIdText.setTextColor(context.getResources().getColor(R.color.mb_rank_total_price_red));
			// The total price is inserted into the mb_rank_hotprice string resource as a format
			// argument.
			holder.userIdText.setText(context.getResources().getString(R.string.mb_rank_hotprice, user.getTotalprice()));
			
			// Displayed ranks are offset by 4, so position 0 shows 4 and position 5 shows 9.
			holder.rankNum.setText((position + 4) + "");
			
			holder.nicknameText.setText(user.getNickname());
		} else {
			// Views are made INVISIBLE rather than GONE, so each row keeps its height.
			holder.rankNum.setVisibility(View.INVISIBLE);
			holder.headImage.setVisibility(View.INVISIBLE);
			holder.levelImage.setVisibility(View.INVISIBLE);
			holder.userIdText.setVisibility(View.INVISIBLE);
			holder.rankNum.setVisibility(View.INVISIBLE);
			holder.nicknameText.setVisibility(View.INVISIBLE);
			holder.splitLine.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * The holder is filled once per inflated row and reused whenever that row view is recycled.
	 */
	public class RankViewHolder {
		public TextView valueText;
		public RelativeLayout itemLayout;
		public TextView subtitleText;
		public TextView userIdText;
		public ImageView levelImage;
		public TextView rankNum;
		public TextView nicknameText;
		public ImageView headImage;
		public ImageView splitLine;
	}
}
