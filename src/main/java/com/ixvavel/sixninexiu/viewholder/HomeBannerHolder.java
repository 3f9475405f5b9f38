/*
 * Shows the home page ad carousel in a rounded container, and hides the container when the list is
 * null. Each call to bindBanner installs a new adapter that loads each ad's picture, a click
 * delegate, and a page listener. The click delegate picks the tapped ad from the captured list,
 * routes by focus type, and records two statistics. The page listener fires an event only on a
 * page change, using currentPosition, which stays on the holder between binds.
 */
package com.ixvavel.sixninexiu.viewholder;

import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AdvertiseMent;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.pager.PageChangeListener;
import com.ixvavel.sixninexiu.gamecenter.GameCenterManager;
import com.ixvavel.sixninexiu.view.RoundAngleFrameLayout;
import com.ixvavel.sixninexiu.view.banner.BGABanner;

import java.util.List;

/**
 * 轮播广告Holder
 */
public class HomeBannerHolder extends BaseViewHolder2 {

    private Context context;
    private BGABanner banner;
    //轮播图条目索引，埋点需要
    private int currentPosition;
    private RoundAngleFrameLayout container;

    /**
     * The banner and container ids must exist in the inflated layout, since bindBanner uses them
     * without null checks.
     */
    public HomeBannerHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        banner = itemView.findViewById(R.id.bg_banner);
        container = itemView.findViewById(R.id.ra_layout);
    }

    public void bindBanner(List<AdvertiseInfo> list) {
        // Any non-null list, including an empty one, makes the container visible. Null hides it.
        if (list != null) {
            container.setVisibility(View.VISIBLE);
            BGABanner.Adapter<View, AdvertiseInfo> adapter = new BGABanner.Adapter<View, AdvertiseInfo>() {
                @Override
                public void fillBannerItem(BGABanner banner, View itemView, AdvertiseInfo advertise, int position) {
                    // A null entry leaves its item view untouched. Otherwise the picture URL loads
                    // into iv_show with a placeholder.
                    if(advertise != null){
                        ImageView imageView = itemView.findViewById(R.id.iv_show);
                        GlideUtils.loadWithPlaceholder(context, advertise.getFocus_pic_url(), imageView);
                    }
                }
            };
            // The banner autoplays only when it has at least two ads.
            if (list.size() > 1) {
                banner.setAutoPlayAble(true);
            } else {
                banner.setAutoPlayAble(false);
            }
            banner.setAdapter(adapter);
            // Banner items are inflated from layout_for_banner, which supplies the iv_show view
            // used by the adapter.
            banner.setData(R.layout.layout_for_banner, list, null);
            banner.setDelegate(new BGABanner.Delegate<View, AdvertiseInfo>() {
                @Override
                public void onBannerItemClick(BGABanner banner, View itemView, AdvertiseInfo advertise, int position) {
                    // Taps reported as throttled by CommonUtils.isTapThrottled600 return before
                    // any navigation or statistics.
                    if (CommonUtils.isTapThrottled600()) {
                        return;
                    }
                    // The ad is taken from the captured list, with the position reduced modulo the
                    // list size. For example, position 7 with 3 ads gives index 1.
                    AdvertiseInfo advertiseInfo = list.get(position % list.size());
                    if (advertiseInfo != null) {
                        // Type 3 enters a game by link URL. Type 4 copies five fields into an
                        // AdvertiseMent for the game center. All other types open
                        // AdvertiseActivity with url, title and desc extras.
                        if (advertiseInfo.getFocus_type() == 3) {
                            GameCenterManager.enterGame(context, advertiseInfo.getFocus_link_url());
                        }else if (advertiseInfo.getFocus_type() == 4) {
                            AdvertiseMent advertiseMent = new AdvertiseMent();
                            advertiseMent.setDownload_url(advertiseInfo.getDownload_url());
                            advertiseMent.setPackage_name(advertiseInfo.getPackage_name());
                            advertiseMent.setOpen_name(advertiseInfo.getOpen_name());
                            advertiseMent.setLink_url(advertiseInfo.getFocus_link_url());
                            advertiseMent.setTitle(advertiseInfo.getFocus_title());
                            GameCenterManager.openAdvertise(context, advertiseMent);
                        }else {
                            Intent intent = new Intent(context, AdvertiseActivity.class);
                            intent.putExtra("url", advertiseInfo.getFocus_link_url());
                            intent.putExtra("title", advertiseInfo.getFocus_title());
                            intent.putExtra("desc", advertiseInfo.getFocus_desc());
                            context.startActivity(intent);
                        }
                        //统计
                        StatisticsUtil.trackEvent("91101");
                        // Both statistics calls follow whichever navigation ran, and are skipped
                        // only for a null ad.
                        StatisticsUtil.submitAdClickEvent(2, advertiseInfo.getId(), 1);
                    }
                }
            });
            banner.setOnPageChangeListener(new PageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The event is recorded only when the selected page differs from the stored
                    // one. Since the stored value starts at 0 and survives rebinds, a first
                    // selection of page 0 is not recorded.
                    if(currentPosition != position){
                        currentPosition = position;
                        StatisticsUtil.trackEvent("91121");
                    }
                }
            });
        }else {
            // Only the container is hidden; the banner's earlier adapter, data and listeners stay
            // in place.
            container.setVisibility(View.GONE);
        }
    }
}
