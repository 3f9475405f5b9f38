/*
 * Shows a ranked list of anchors, one row per entry in the given list, with a rank badge or
 * number, an avatar, a nickname, a score and a level icon. getView reuses a recycled row through
 * the RankHolder stored in its tag. It resets the rank cell and then fills the other cells from
 * the entry at that position. Avatars load asynchronously through the application's shared image
 * loader, using the options built once in the constructor.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorVideoHot;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class AnchorVideoHotAdapter extends BaseAdapter {

	private List<AnchorVideoHot> anchors;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public AnchorVideoHotAdapter(Context context, List<AnchorVideoHot> anchors) {
		this.context = context;
		this.anchors = anchors;
		this.imageLoader = NineShowApplication.getImageLoader();
		// RGB_565 uses two bytes per pixel instead of the four of ARGB_8888. The same placeholder
		// is shown while loading, for an empty URI and on failure, and IN_SAMPLE_INT subsamples
		// the decoded image by a whole-number factor.
		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
				.showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren)
				.showStubImage(R.drawable.anthor_moren).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public int getCount() {
		// The list must be non-null, because its size is read directly.
		return anchors.size();
	}

	@Override
	public Object getItem(int position) {
		return anchors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankHolder holder = null;
		if (convertView == null) {
			holder = new RankHolder();
			convertView = View.inflate(context, R.layout.ns_anchorvideohot_item,
					null);
			holder.rankIndex = (TextView) convertView
					.findViewById(R.id.tv_index);
			holder.avatar = (CircularImageView) convertView
					.findViewById(R.id.hot_userIcon);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.hot_userName);
			holder.levelIcon = (ImageView) convertView
					.findViewById(R.id.hot_userLevel);
			holder.score = (TextView) convertView.findViewById(R.id.hot_value);
			convertView.setTag(holder);
		} else {
			holder = (RankHolder) convertView.getTag();
		}
		// A recycled row may still hold a number from position 3 or later. The text is cleared
		// first because the top three rows set only a badge background.
		holder.rankIndex.setText("");
		// Positions 0 to 2 get image badges; from position 3 the position is shown as text, so
		// position 3 reads "4".
		switch (position) {
		case 0:
			holder.rankIndex.setBackgroundResource(R.drawable.rank_one);
			break;

		case 1:
			holder.rankIndex.setBackgroundResource(R.drawable.rank_two);
			break;
		case 2:
			holder.rankIndex.setBackgroundResource(R.drawable.rank_three);
			break;
		default:
			holder.rankIndex.setText((position + 1) + "");
			// The background is set here too; otherwise a row recycled from the top three would
			// keep its badge behind the number.
			holder.rankIndex
					.setBackgroundResource(R.drawable.rank_four_to_six_background);
			break;
		}

		AnchorVideoHot anchor = anchors.get(position);
		// For a null entry the cells are not updated, so a recycled row keeps the previous entry's
		// avatar, name, score and level.
		if (anchor != null) {
			imageLoader.displayImage(anchor.getHeadimage(), holder.avatar,
					displayOptions);
			holder.nickname.setText(anchor.getNickname());
			holder.score.setText(anchor.getScore() + "");
			CommonUtils.setLevelIcon(anchor.getWealthlevel() + "",
					holder.levelIcon, anchor.getUid() + "", context);
		}
		return convertView;
	}

	private class RankHolder {
		public TextView rankIndex;
		public CircularImageView avatar;
		public TextView nickname;
		public ImageView levelIcon;
		public TextView score;
	}

}
