/*
 * Lists Family entries as a ranking in list order: the first three rows show a medal image and
 * later rows a numbered gray circle. Each row gets the family's nickname, a level icon from
 * CommonUtils.setLevelIcon, and an avatar loaded asynchronously through the Universal Image Loader
 * singleton. Recycled rows reuse a ViewHolder stored in the row's tag.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.Family;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class FamilyRankAdapter extends BaseAdapter {

	private ArrayList<Family> families;
	private Context context;
	protected ImageLoader imageLoader = null;
	protected DisplayImageOptions displayOptions;
	private Bitmap defaultBitmap;

	public FamilyRankAdapter(Activity context, ArrayList<Family> families) {
		this.context = context;
		this.families = families;
		imageLoader = ImageLoader.getInstance();
		// Avatars are decoded as RGB_565, show the logo drawable while loading, stay in the memory
		// cache, and are subsampled by a whole-number factor when large.
		displayOptions = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.logo)
			.cacheInMemory(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();
	}

	private void loadAvatar(ImageView avatarIv,String url){
		imageLoader.displayImage(url, avatarIv, displayOptions, null);
	}
	
	@Override
	public int getCount() {
		return families.size();
	}

	@Override
	public Family getItem(int position) {
		return families.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		Family family = families.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.family_richrank_list_item, null);
			holder.rankView = (ImageView) view.findViewById(R.id.iv_ranking);
			holder.identityView = (ImageView) view.findViewById(R.id.iv_identity);
			holder.avatarView = (ImageView) view.findViewById(R.id.iv_poster2);
			holder.nameView = (TextView) view.findViewById(R.id.tv_name);
			holder.rankNumView = (TextView) view.findViewById(R.id.tv_rank_num2);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// The displayed rank is one-based: position 0 is rank 1.
		holder.rankNumView.setText(String.valueOf(position + 1));
		holder.nameView.setText(family.getNickname());
		// The level and uid are passed as strings built by concatenation.
		CommonUtils.setLevelIcon(family.getLevel()+"", holder.identityView, family.getUid()+"",context);

		loadAvatar(holder.avatarView, family.getAvatar());
		// Positions 0, 1 and 2 hide the number and show a medal drawable. From position 3 on the
		// circle shows the number instead, so position 7 shows "8" and the medal view is hidden.
		// Both branches set both visibilities because a recycled row may have held the other kind
		// of rank.
		if (position < 3) {
			holder.rankNumView.setVisibility(View.GONE);
			holder.rankView.setVisibility(View.VISIBLE);
			switch (position) {
			case 0:
				holder.rankView.setImageResource(R.drawable.one);
				break;
			case 1:
				holder.rankView.setImageResource(R.drawable.two);
				break;
			case 2:
				holder.rankView.setImageResource(R.drawable.three);
				break;
			}
		} else {
			holder.rankNumView.setBackgroundResource(R.drawable.gray_circle);
			holder.rankNumView.setText(String.valueOf((position + 1)));
			holder.rankNumView.setVisibility(View.VISIBLE);
			holder.rankView.setVisibility(View.GONE);
		}
		return view;
	}

	public class ViewHolder {
		public ImageView rankView;
		public ImageView identityView;
		public ImageView avatarView;
		public TextView nameView;
		public TextView rankNumView;
	}
}
