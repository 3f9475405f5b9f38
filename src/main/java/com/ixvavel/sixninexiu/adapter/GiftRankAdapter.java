/*
 * Lists gift ranking entries from fourth place down, leaving out the first three gifts in the
 * given list. The constructor copies the gifts from index 3 onward into rankGifts. getView binds
 * each of those entries to a row showing the receiver name, gift count, rank number, gift icon and
 * host level icon. Icons load through the ImageLoader singleton, with the logo shown while
 * loading.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.Gift;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class GiftRankAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Gift> gifts;
	private ArrayList<Gift> rankGifts;

	protected ImageLoader imageLoader = null;
	protected DisplayImageOptions displayOptions;
	
	private Bitmap logoBitmap;
	
	public GiftRankAdapter(Activity context, ArrayList<Gift> gifts) {
		this.context = context;
		this.gifts = gifts;
		
		rankGifts = new ArrayList<Gift>();
		// With three or fewer gifts, rankGifts stays empty and the list shows no rows; with 5
		// gifts it holds the entries at indexes 3 and 4.
		if(gifts != null && gifts.size()>3){
			for(int i=0;i<gifts.size();i++){
				if(i<3)
					continue;
				rankGifts.add(gifts.get(i));
			}
		}	
		logoBitmap = CommonUtils.makeRoundedBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo), 50, 50,context);
		
		imageLoader = ImageLoader.getInstance();

		displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.logo).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		
	}

	private void loadIcon(final ImageView iv,String url) {
		imageLoader.displayImage(url, iv, displayOptions, null);
	}

	@Override
	public int getCount() {
		// The row count is the number of gifts after the first three.
		return rankGifts==null||rankGifts.size()<=0?0:rankGifts.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Gift gift = rankGifts.get(position);
		View view;
		GiftRankHolder rh;
		// Recycled rows reuse the holder kept in the tag, which avoids repeated findViewById
		// calls.
		if (convertView == null) {
			rh = new GiftRankHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.gift_rank_list_item_layout, null);
			// 排名
			rh.rankText = (TextView) view.findViewById(R.id.iv_gift_rank);
			// 礼物图标
			rh.giftImage = (ImageView) view.findViewById(R.id.iv_gift_img);
			// 主播昵称
			rh.nameText = (TextView) view.findViewById(R.id.tv_name);
			// 等级
			rh.levelImage = (ImageView) view.findViewById(R.id.iv_user_level);
			// 礼物数目
			rh.giftCountText = (TextView) view.findViewById(R.id.tv_gift_num);

			view.setTag(rh);
		} else {
			view = convertView;
			rh = (GiftRankHolder) view.getTag();
		}
		
		rh.nameText.setText(gift.getReceiveName());
		// The count is shown followed by the counter character 个.
		rh.giftCountText.setText(gift.getGiftCount()+"个");
		// Position 0 is the fourth gift overall, hence position+4. The addition runs before the
		// string append, so position 0 shows "4" as text rather than being read as a resource id.
		rh.rankText.setText(position+4+"");
		loadIcon(rh.giftImage, gift.getIconUrl());
		CommonUtils.setHostLevelIcon(gift.getCredit(), rh.levelImage);
		
		return view;
	}

	class GiftRankHolder {
		
		public TextView rankText;
		public ImageView giftImage;
		public TextView nameText;
		public ImageView levelImage;
		public TextView giftCountText;
	}
}
