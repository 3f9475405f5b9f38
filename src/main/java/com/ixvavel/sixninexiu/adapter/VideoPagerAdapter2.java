/*
 * Provides one full-page cover image per video entry to a ViewPager. instantiateItem inflates a
 * page, sizes its image and loads the entry's image URL, and destroyItem removes that same view.
 * Because getItemPosition always returns POSITION_NONE, every notifyDataSetChanged makes the pager
 * destroy and recreate all of its pages instead of keeping existing ones.
 */
package com.ixvavel.sixninexiu.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class VideoPagerAdapter2 extends PagerAdapter {

	private ArrayList<VideoRoomBean.VideoInfo> videos;
	private DisplayImageOptions imageOptions;

	public VideoPagerAdapter2(ArrayList<VideoRoomBean.VideoInfo> videos) {
		this.videos = videos;

		imageOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.showImageOnLoading(R.drawable.mb_phonelive_bg)
		.showImageForEmptyUri(R.drawable.mb_phonelive_bg)
		.showImageOnFail(R.drawable.mb_phonelive_bg)
		.showStubImage(R.drawable.mb_phonelive_bg)
		.cacheInMemory()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片的缩放类型
		.build();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_vertical_pager, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_bg);
		// Entries whose source is not 1 get an image height equal to the screen's long side;
		// source-1 entries keep the layout's own height.
		if(videos.get(position).getSource() != 1){//source不为1时设置高度
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
	       //获取长边和最短边中的较长边
	       params.height  = NineShowApplication.getScreenLongSideInfo(NineShowApplication.appContext);
	       imageView.setLayoutParams(params);
		}
		// An empty or null URL skips the load, leaving the image view as inflated.
		if(!TextUtils.isEmpty(videos.get(position).getImageurl())){
			NineShowApplication.displayImage(imageView, videos.get(position).getImageurl(), imageOptions);
		}
		view.setId(position);
		container.addView(view);
		return view;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison
		// matches a page to its key.
		return view == object;
	}
}
