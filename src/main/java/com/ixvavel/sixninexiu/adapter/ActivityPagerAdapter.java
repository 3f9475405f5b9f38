/*
 * Shows activity banners in a pager that loops. With two or more banners getCount reports
 * Integer.MAX_VALUE, and instantiateItem folds each page position back onto the list with a
 * modulo, so the user can keep swiping one way. Each page inflates a poster view, picks a poster
 * URL for the current generation, fits the image height to the poster's aspect ratio and loads it
 * through the shared image loader. Taps need a login and either go to the callback or open
 * AdvertiseActivity. setActivities swaps the list, and getItemPosition makes the pager rebuild
 * every page afterwards.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.util.ActivityBannerManager;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * @des 活动广告
 */
public class ActivityPagerAdapter extends PagerAdapter {

	public  ImageLoader imageLoader = null;
	private List<ActivityInformation> activities;
	private Context context;
	private com.ixvavel.sixninexiu.common.util.ActivityBannerManager.ActivityCallback mListener;
	private RoomInfo roomInfo;
	/**
	 * Static, so each new adapter replaces the options that every instance uses. RGB_565 stores 2
	 * bytes per pixel instead of the 4 of ARGB_8888.
	 */
	public static  DisplayImageOptions options;

	public ActivityPagerAdapter(List<ActivityInformation> activities, Context context, RoomInfo roomInfo, ActivityBannerManager.ActivityCallback listener) {
		super();
		this.activities = activities;
		this.context = context;
		this.roomInfo = roomInfo;
		this.mListener = listener;
		imageLoader = NineShowApplication.getImageLoader();
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object passed in is the view that instantiateItem added and returned, so it can be
		// removed directly.
		container.removeView((View)object);
	}

	@Override
	public int getCount() {
		if (activities != null){
			// With zero or one banner the real size is returned, so a single poster does not loop.
			if (activities.size() <= 1){
				return activities.size();
			}
			// This count is too large to reach by swiping; instantiateItem maps every position
			// back into the list.
			return Integer.MAX_VALUE;
		}
		return 0;
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The context must be an Activity, because its layout inflater is used here and it is cast
		// again for the login toast.
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.mblive_activity_pageitem , container,false);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_poster);
		// Example: with 3 banners, page 10 shows banner 10 % 3 = 1.
		position = position % activities.size();
		final ActivityInformation bean = activities.get(position);

		String poster = bean.getPosterbg();
		if(bean.getCurGeneration() != 0){
			// A nonzero generation replaces the extension with a suffix: "p/a.jpg" with generation
			// 2 becomes "p/a_2.png". The path must contain a dot for this split.
			poster = poster.substring(0, poster.lastIndexOf(".")) + "_" + bean.getCurGeneration() + ".png";
		}

		if (bean.getPoster_w() != bean.getPoster_h()) {
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			// The width is fixed at 68dp and the height follows the aspect ratio. A 200x300 poster
			// gets height 300 * width / 200, which is 1.5 times the width. Square posters keep the
			// layout's own size.
			params.width = CommonUtils.dpToPx(context, 68.0F);

			int newW = bean.getPoster_h() * params.width / bean.getPoster_w();
			params.height = newW;

			imageView.setLayoutParams(params);
		}
		imageLoader.displayImage(poster, imageView, options, null);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps that CommonUtils.isFastClick reports are ignored.
				if (!CommonUtils.isFastClick()) {
					if(NineShowApplication.appState.isLoggedIn()){
						// The open mode and the page are the tapped banner's own.
						if(roomInfo != null && roomInfo.getActivity() != null && roomInfo.getActivity().size() > 0){
							// Open type 0 hands the banner to the callback. Any other value opens
							// its posterurl in AdvertiseActivity. Nothing happens when the room
							// has no activities.
							if(bean.getOpenType() == 0){
								mListener.onActivityChanged(bean);
							}else{
								Intent intent = new Intent(context,AdvertiseActivity.class);
								intent.putExtra("url", bean.getPosterurl());
								context.startActivity(intent);
							}
						}
					}else{
						CommonUtils.showLoginRequiredToast((Activity)context,context.getResources().getString(R.string.live_login_more));
					}
				}
			}
		});
		// The inflated view is added and also returned as the page key, which is why
		// isViewFromObject can compare by identity.
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void setActivities(List<ActivityInformation> activities) {
		this.activities = activities;
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every page as stale, so the notifyDataSetChanged in setActivities
		// recreates the visible pages instead of keeping the old posters.
		return POSITION_NONE;
	}

}
