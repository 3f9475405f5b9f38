/*
 * Backs an AdapterView with a family ranking list and reuses row views through a holder stored in
 * the view's tag. Positions 0 to 2 show a full layout with a medal background, name, chief, badge
 * and counts. Later positions collapse to a centred name and counts beside a grey circle holding
 * the rank number. Every row loads the family's background image with shared Universal Image
 * Loader options that show a placeholder while loading.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.Family;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class FamilyRankAdapter2 extends BaseAdapter
{
	private Context context;//上下文  
	private ArrayList<Family> families;
	protected ImageLoader imageLoader = null;
	protected DisplayImageOptions displayOptions;
	/**
	 * imageLoader is always null when this runs, because field initialisers run before the
	 * constructor body, so the singleton is always fetched. The options decode in RGB_565, which
	 * uses two bytes per pixel, cache in memory and subsample by powers of two.
	 */
	public FamilyRankAdapter2(Activity ctx, ArrayList<Family> fams)  
    {
		if (null == imageLoader) {
			imageLoader = ImageLoader.getInstance();
		}
		this.displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.family_head)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		
        this.context = ctx;  
        this.families = fams;
    } 
	
	@Override
	public int getCount() {
		if (families != null) {
			return families.size();
		}
		return 0;
	}

	@Override
	public Family getItem(int position) {
		// No bounds or null check is made, so position must be below getCount.
		return families.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Holds both view sets, the top-three set and the centred set, because a recycled row can move
	 * between the two layouts.
	 */
	private class FamilyRankViewHolder {
		public TextView badge;
		public TextView nickname;
		public TextView memberCount;
		public TextView anchorCount;
		public TextView chiefName;
		public TextView rankNum;
		public ImageView poster;
		public LinearLayout countLayout;
		public FrameLayout frameShape;
		public LinearLayout centerCountLayout;
		public TextView centerNickname;
		public TextView centerMemberCount;
		public TextView centerAnchorCount;
	}
	
	private void loadPoster(final ImageView imageView,   
            String imageUrl) {
		imageLoader.displayImage(imageUrl,  
                imageView, displayOptions, null);  
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Family family = families.get(position);
		FamilyRankViewHolder holder = null;
		// Inflates and looks up views only for a new row; a recycled row gets its holder back from
		// the tag set here.
		if (null == convertView) {
			holder = new FamilyRankViewHolder();
			convertView = View.inflate(context, R.layout.top3_family_item, null);
			holder.badge = (TextView)convertView.findViewById(R.id.iv_fbadge);
			holder.nickname = (TextView)convertView.findViewById(R.id.tv_nickname);
			holder.memberCount = (TextView)convertView.findViewById(R.id.tv_rank_count);
			holder.anchorCount = (TextView)convertView.findViewById(R.id.tv_rank_now);
			holder.chiefName = (TextView)convertView.findViewById(R.id.zuzhangname);
			holder.poster = (ImageView)convertView.findViewById(R.id.iv_poster);
			holder.rankNum = (TextView)convertView.findViewById(R.id.tv_rank_num);
			holder.countLayout = (LinearLayout)convertView.findViewById(R.id.linear_count);
			holder.frameShape = (FrameLayout)convertView.findViewById(R.id.frame_shape);
			holder.centerNickname = (TextView)convertView.findViewById(R.id.tv_nickname_center);
			holder.centerCountLayout = (LinearLayout)convertView.findViewById(R.id.linear_count_center);
			holder.centerMemberCount = (TextView)convertView.findViewById(R.id.tv_rank_count_center);
			holder.centerAnchorCount = (TextView)convertView.findViewById(R.id.tv_rank_now_center);
			convertView.setTag(holder);
		} else {
			holder = (FamilyRankViewHolder)convertView.getTag();
		}
		
		// A recycled view may have served either layout, so each branch sets every view's
		// visibility explicitly instead of relying on the inflated defaults.
		if (position < 3) {
			holder.centerCountLayout.setVisibility(View.GONE);
			holder.centerNickname.setVisibility(View.GONE);
			switch (position) {
			case 0:
				holder.rankNum.setBackgroundResource(R.drawable.family_one);
				break;
			case 1:
				holder.rankNum.setBackgroundResource(R.drawable.family_two);
				break;
			case 2:
				holder.rankNum.setBackgroundResource(R.drawable.family_three);
				break;
			default:
				break;
			}
			// Clears a number left over from a recycled later row, since the medal background
			// stands for the rank.
			holder.rankNum.setText("");
			bindFamily(holder,family,position);
			
			holder.nickname.setVisibility(View.VISIBLE);
			holder.chiefName.setVisibility(View.VISIBLE);
			holder.badge.setVisibility(View.VISIBLE);
			holder.countLayout.setVisibility(View.VISIBLE);
			holder.centerNickname.setVisibility(View.GONE);
			holder.centerCountLayout.setVisibility(View.GONE);
			
		} else {
			holder.nickname.setVisibility(View.GONE);
			holder.chiefName.setVisibility(View.GONE);
			holder.badge.setVisibility(View.GONE);
			holder.countLayout.setVisibility(View.GONE);
			holder.centerNickname.setVisibility(View.VISIBLE);
			holder.centerCountLayout.setVisibility(View.VISIBLE);
			
			//gray_circle
			holder.rankNum.setBackgroundResource(R.drawable.gray_circle);
			// Ranks are one-based, so position 3 shows "4".
			holder.rankNum.setText(""+(position + 1));
		}
		
		// The centred fields are filled for every row, including the top three where they are
		// hidden.
		holder.centerNickname.setText(family.getFname());
		holder.centerMemberCount.setText(""+family.getMembernum());
		holder.centerAnchorCount.setText(""+family.getAnchornum());
		this.loadPoster(holder.poster, family.getFbackground());
		return convertView;
	}
	
	/**
	 * Fills the top-three views and is called only for positions below three; the chief's nickname
	 * gets the fixed prefix "族长:".
	 */
	private void bindFamily(FamilyRankViewHolder holder,Family family,int position) {
		holder.nickname.setText(family.getFname());
		holder.memberCount.setText(""+family.getMembernum());
		holder.anchorCount.setText(""+family.getAnchornum());
		holder.chiefName.setText("族长:"+family.getNickname());
		holder.badge.setText(family.getFbadge());
	}
}
