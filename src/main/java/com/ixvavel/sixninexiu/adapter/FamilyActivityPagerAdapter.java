/*
 * Feeds family activity posters into a ViewPager that can be swiped without end. The page count is
 * huge whenever there is at least one activity, and each page position wraps back onto the list
 * with modulo. Each page loads its poster through the shared image loader, with placeholder images
 * while loading. A tap cuts the activity's link down to its last path segment and passes that to
 * the banner listener.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FamilyActivityBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class FamilyActivityPagerAdapter extends PagerAdapter {
    private List<FamilyActivityBean.FamilyActivities> activities;
    private Context context;

    private OnBannerClickListener bannerClickListener;

    public com.nostra13.universalimageloader.core.ImageLoader imageLoader = null;
    public static com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

    public FamilyActivityPagerAdapter(List<FamilyActivityBean.FamilyActivities> activities, Context context, OnBannerClickListener bannerClickListener) {
        this.activities = activities;
        this.context = context;
        this.bannerClickListener = bannerClickListener;
        this.imageLoader = NineShowApplication.getImageLoader();
        // The options decode to RGB_565 and cache in memory. One placeholder drawable covers
        // loading, an empty URI and a failed load.
        this.imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.advertise_banner_moren)
            .showImageForEmptyUri(R.drawable.advertise_banner_moren).showImageOnFail(R.drawable.advertise_banner_moren).showStubImage(R.drawable.advertise_banner_moren).cacheInMemory()
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages make the pager appear endless. A null or empty list gives zero
        // pages, so instantiateItem is never asked for a page and never takes a modulo by zero.
        if(activities != null && !activities.isEmpty()){
            return Integer.MAX_VALUE;
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The context must be an Activity, because it is cast to reach the Activity's layout
        // inflater.
        View view = ((Activity)context).getLayoutInflater().inflate(R.layout.ns_livehall_ad_pageitem, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        // The position wraps onto the list. With 3 activities, page 7 shows activity 7 % 3 = 1.
        imageLoader.displayImage(activities.get(position % activities.size()).getPoster(), imageView, imageOptions, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps inside the throttle window are dropped, and so are taps on activities whose
                // link is empty.
                if (CommonUtils.isTapThrottled600()) return;
                FamilyActivityBean.FamilyActivities familyActivities = activities.get(position % activities.size());
                if (TextUtils.isEmpty(familyActivities.getLink())) {
                    return;
                }
                // Keeps only the text after the last slash, so ".../activity/42" gives "42". A
                // link with no slash has lastIndexOf -1, so the whole link is passed on.
                String id = familyActivities.getLink().substring(familyActivities.getLink().lastIndexOf("/") + 1);
                bannerClickListener.onBannerClick(id);
            }
        });
        // The page view is added to the container here and returned as its own key.
        // isViewFromObject compares that key by identity, and destroyItem removes it.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnBannerClickListener{
        void onBannerClick(String id);
    }

}
