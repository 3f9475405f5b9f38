/*
 * Shows a list of ad entries in a BGABanner carousel inside a rounded container, and hides the
 * container when the list is null. Each call to bindAdvertise attaches three new callbacks to the
 * banner. An adapter loads each entry's picture. A click delegate routes by focus type and then
 * records statistics. A page listener records an event when the selected page changes. The
 * callbacks capture the list passed to that call, while currentPosition lives on the holder and
 * persists across binds.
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
public class AdvertiseBannerHolder extends BaseViewHolder2 {

    private Context context;
    private BGABanner banner;
    //轮播图条目索引，埋点需要
    private int currentPosition;
    private RoundAngleFrameLayout container;

    /**
     * Looks up the banner and its rounded container once. Both ids must exist in the inflated
     * layout, because bindAdvertise uses them without null checks.
     */
    public AdvertiseBannerHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        banner = itemView.findViewById(R.id.bg_banner);
        container = itemView.findViewById(R.id.ra_layout);
    }

    public void bindAdvertise(List<AdvertiseInfo> list) {
        // A null list hides the whole container. A non-null list, even an empty one, shows it.
        if (list != null) {
            container.setVisibility(View.VISIBLE);
            BGABanner.Adapter<View, AdvertiseInfo> adapter = new BGABanner.Adapter<View, AdvertiseInfo>() {
                @Override
                public void fillBannerItem(BGABanner banner, View itemView, AdvertiseInfo advertise, int position) {
                    // Null entries are skipped and their item view is left as it was. Otherwise
                    // the entry's picture URL is loaded into the iv_show view of the banner item
                    // layout, with a placeholder.
                    if(advertise != null){
                        ImageView imageView = itemView.findViewById(R.id.iv_show);
                        GlideUtils.loadWithPlaceholder(context, advertise.getFocus_pic_url(), imageView);
                    }
                }
            };
            // Autoplay is enabled only with two or more entries; with one or zero the banner stays
            // still.
            if (list.size() > 1) {
                banner.setAutoPlayAble(true);
            } else {
                banner.setAutoPlayAble(false);
            }
            banner.setAdapter(adapter);
            // Items are inflated from layout_for_banner, which must contain the iv_show view the
            // adapter fills.
            banner.setData(R.layout.layout_for_banner, list, null);
            banner.setDelegate(new BGABanner.Delegate<View, AdvertiseInfo>() {
                @Override
                public void onBannerItemClick(BGABanner banner, View itemView, AdvertiseInfo advertise, int position) {
                    // Repeated taps that CommonUtils.isTapThrottled600 reports as throttled are
                    // dropped before any navigation or statistics.
                    if (CommonUtils.isTapThrottled600()) {
                        return;
                    }
                    // The entry is read from the captured list rather than from the advertise
                    // argument, with the position reduced modulo the list size. For example,
                    // position 4 with 3 entries selects index 1.
                    AdvertiseInfo advertiseInfo = list.get(position % list.size());
                    if (advertiseInfo != null) {
                        // Focus type 3 hands the link URL to the game center. Type 4 copies the
                        // download URL, package name, open name, link URL and title into a new
                        // AdvertiseMent for GameCenterManager.openAdvertise. Every other type
                        // opens AdvertiseActivity with url, title and desc extras.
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
                        // Both statistics calls run for every non-null entry, after whichever
                        // branch navigated. A null entry produces neither navigation nor
                        // statistics.
                        StatisticsUtil.submitAdClickEvent(2, advertiseInfo.getId(), 1);
                    }
                }
            });
            banner.setOnPageChangeListener(new PageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The event fires only when the selected position differs from the stored one.
                    // Because currentPosition starts at 0, an initial selection of page 0 is not
                    // counted, and the stored value carries over when the holder is rebound.
                    if(currentPosition != position){
                        currentPosition = position;
                        StatisticsUtil.trackEvent("91121");
                    }
                }
            });
        }else {
            // Only the container is hidden; the banner keeps whatever adapter, data and listeners
            // an earlier bind gave it.
            container.setVisibility(View.GONE);
        }
    }
}
