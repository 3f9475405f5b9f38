/*
 * Supplies an endlessly scrolling ad banner to a ViewPager. Once a list is set, getCount reports
 * Integer.MAX_VALUE, and instantiateItem maps any page position back onto the list with position
 * modulo its size. Each page inflates the item layout, loads the wrapped entry's image and
 * installs a click handler. The handler routes by focus type to the game center, to an app
 * advertisement, or to AdvertiseActivity, then records two statistics events. destroyItem and
 * isViewFromObject both treat the inflated View itself as the page key.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AdvertiseMent;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ImageLoaderUtil;
import com.ixvavel.sixninexiu.gamecenter.GameCenterManager;

import java.util.List;

/**
 * 功能： 广告ViewPager适配器
 */
public class AdvertisePagerAdapter extends PagerAdapter {
    /**
     * Held by reference, not copied, so entries the caller changes show up on pages instantiated
     * later.
     */
    private List<AdvertiseInfo> advertises;
    /**
     * Must be an Activity, since instantiateItem casts it to reach the layout inflater.
     */
    private Context context;

    public AdvertisePagerAdapter(List<AdvertiseInfo> advertises, Context context) {
        this.advertises = advertises;
        this.context = context;
    }

    // 销毁不再显示的页
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // 条目数量，有数据时循环显示
    @Override
    public int getCount() {
        if (advertises != null) {
            // Any non-null list, even an empty one, yields effectively unlimited pages so the
            // banner can keep scrolling; only a null list gives zero pages.
            return Integer.MAX_VALUE;
        }
        return 0;
    }

    // 得到要显示的条目
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v = ((Activity) context).getLayoutInflater().inflate(R.layout.ns_livehall_ad_pageitem, container, false);
        // An empty list returns the bare page before the modulo below, which would otherwise
        // divide by zero.
        if(advertises.size() == 0){
            return v;
        }
        ImageView img = (ImageView) v.findViewById(R.id.icon);
        // Wraps the page position onto the list: with 3 ads, page 7 shows entry 7 % 3 = 1.
        ImageLoaderUtil.showImageAt(advertises.get(position % advertises.size()).getFocus_pic_url(), R.drawable.advertise_banner_moren, img);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps inside the throttle window are dropped so one tap opens one target.
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                AdvertiseInfo info = advertises.get(position % advertises.size());
                if (info != null) {
                    // Type 3 enters a game by its link; type 4 copies the download, package,
                    // open-name, link and title fields into an AdvertiseMent; every other type
                    // opens the link in AdvertiseActivity.
                    if (info.getFocus_type() == 3){
                        GameCenterManager.enterGame(context,info.getFocus_link_url());
                    }else if(info.getFocus_type() == 4){
                        AdvertiseMent advertiseMent = new AdvertiseMent();
                        advertiseMent.setDownload_url(info.getDownload_url());
                        advertiseMent.setPackage_name(info.getPackage_name());
                        advertiseMent.setOpen_name(info.getOpen_name());
                        advertiseMent.setLink_url(info.getFocus_link_url());
                        advertiseMent.setTitle(info.getFocus_title());
                        GameCenterManager.openAdvertise(context,advertiseMent);
                    }else {
                        Intent intent = new Intent(context, AdvertiseActivity.class);
                        intent.putExtra("url", info.getFocus_link_url());
                        intent.putExtra("title", info.getFocus_title());
                        intent.putExtra("desc", info.getFocus_desc());
                        context.startActivity(intent);
                    }
                    // Both events fire after whichever branch ran, but only for a non-null entry.
                    StatisticsUtil.trackEvent("91101");
                    StatisticsUtil.submitAdClickEvent(2, info.getId(), 1);

                }
            }
        });
        // The page must be attached before it is returned, because destroyItem later removes this
        // same view from the container.
        container.addView(v);
        return v;
    }

    // 判断视图是否与对象对应
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

}
