/*
 * Family hall header made of an ad carousel and three image buttons for the family hall, the rank
 * page and family search. bindHall sets up the banner like the other carousel holders: adapter,
 * click routing by focus type, statistics and a page-change event. Then, whether or not the ad
 * list is null, it attaches a new HallClickListener to each button. Each listener keeps the
 * hallInfo and membership flag from that bind, dispatches on the clicked view's id, and navigates
 * with the holder's context.
 */
package com.ixvavel.sixninexiu.viewholder;

import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AdvertiseMent;
import com.ixvavel.sixninexiu.bean.FamilyHallInfo;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.SubPageLauncher;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.pager.PageChangeListener;
import com.ixvavel.sixninexiu.fragment.FamilyFragment;
import com.ixvavel.sixninexiu.gamecenter.GameCenterManager;
import com.ixvavel.sixninexiu.view.RatioImageView;
import com.ixvavel.sixninexiu.view.RoundAngleFrameLayout;
import com.ixvavel.sixninexiu.view.banner.BGABanner;

import java.util.List;

/**
 * 家族大厅轮播广告Holder
 */
public class FamilyHallHolder extends BaseViewHolder2 {

    private Context context;
    private BGABanner banner;
    //轮播图条目索引，埋点需要
    private int currentPosition;
    private RoundAngleFrameLayout container;
    private RatioImageView leftImage, rightImage;
    private ImageView searchImage;

    /**
     * All ids looked up here must exist in the layout, since bindHall and the listener use them
     * without null checks.
     */
    public FamilyHallHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        banner = itemView.findViewById(R.id.bg_banner);
        container = itemView.findViewById(R.id.ra_layout);
        leftImage = itemView.findViewById(R.id.iv_left);
        rightImage = itemView.findViewById(R.id.iv_right);
        searchImage = itemView.findViewById(R.id.iv_hall_search);
    }

    public void bindHall(List<AdvertiseInfo> list, FamilyHallInfo hallInfo, boolean isMyFamily) {
        // A null list hides only the banner container; the three buttons are still wired further
        // down.
        if (list != null) {
            container.setVisibility(View.VISIBLE);
            BGABanner.Adapter<View, AdvertiseInfo> adapter = new BGABanner.Adapter<View, AdvertiseInfo>() {
                @Override
                public void fillBannerItem(BGABanner banner, View itemView, AdvertiseInfo advertise, int position) {
                    if(advertise != null){
                        ImageView imageView = itemView.findViewById(R.id.iv_show);
                        GlideUtils.loadWithPlaceholder(context, advertise.getFocus_pic_url(), imageView);
                    }
                }
            };
            // Autoplay is enabled only with two or more ads.
            if (list.size() > 1) {
                banner.setAutoPlayAble(true);
            } else {
                banner.setAutoPlayAble(false);
            }
            banner.setAdapter(adapter);
            banner.setData(R.layout.layout_for_banner, list, null);
            banner.setDelegate(new BGABanner.Delegate<View, AdvertiseInfo>() {
                @Override
                public void onBannerItemClick(BGABanner banner, View itemView, AdvertiseInfo advertise, int position) {
                    if (CommonUtils.isTapThrottled600()) {
                        return;
                    }
                    // The ad comes from the captured list, with the banner position reduced modulo
                    // its size. For example, position 5 with 2 ads selects index 1.
                    AdvertiseInfo advertiseInfo = list.get(position % list.size());
                    if (advertiseInfo != null) {
                        // Focus type 3 enters a game by link URL, and type 4 builds an
                        // AdvertiseMent for the game center. Any other type opens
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
                        // The statistics run after navigation, for every non-null ad.
                        StatisticsUtil.submitAdClickEvent(2, advertiseInfo.getId(), 1);
                    }
                }
            });
            banner.setOnPageChangeListener(new PageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Only a change of selected page records the event. currentPosition starts at
                    // 0 and persists across rebinds of this holder.
                    if(currentPosition != position){
                        currentPosition = position;
                        StatisticsUtil.trackEvent("91121");
                    }
                }
            });
        }else {
            container.setVisibility(View.GONE);
        }

        // Each button gets its own listener instance built from the same arguments. Replacing the
        // listeners on every bind keeps the captured hallInfo and isMyFamily current when the
        // holder is recycled.
        leftImage.setOnClickListener(new HallClickListener(hallInfo, isMyFamily));
        rightImage.setOnClickListener(new HallClickListener(hallInfo, isMyFamily));
        searchImage.setOnClickListener(new HallClickListener(hallInfo, isMyFamily));
    }

    /**
     * An inner, non-static class, so it can reach the holder's context. Its two fields are fixed
     * at construction.
     */
    public class HallClickListener implements View.OnClickListener {

        private FamilyHallInfo hallInfo;
        private boolean isMyFamily;

        HallClickListener(FamilyHallInfo info, boolean myFamily) {
            this.hallInfo = info;
            this.isMyFamily = myFamily;
        }

        @Override
        public void onClick(View v) {
            // This throttle check runs before the id dispatch and serves every branch.
            if (CommonUtils.isTapThrottled600()) {
                return;
            }
            int id = v.getId();
            // Search opens SubPageActivity hosting FamilyFragment and passes the membership flag
            // in a bundle under "myFamily", with FLAG_ACTIVITY_NEW_TASK added.
            if (id == R.id.iv_hall_search) {
                Intent intent = new Intent(context, SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", FamilyFragment.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("myFamily", isMyFamily);
                intent.putExtra("bundle", bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (id == R.id.iv_left) {
                // The left button requires a logged-in user. Without one, it opens the login
                // helper and stops; the helper call casts context to Activity, so the holder must
                // be created from an Activity context.
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper((Activity) context, context.getResources().getString(R.string.live_login_more));
                    return;
                }
                // Non-members get a toast and go no further. Members open the family hall only
                // when hallInfo is non-null.
                if (!isMyFamily) {
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, "您还没有加入家族哦~");
                    return;
                }
                if (context != null && hallInfo != null) {
                    SubPageLauncher.INSTANCE.openFamilyHall(context, isMyFamily, hallInfo);
                }
            } else if (id == R.id.iv_right) {
                // The right button opens the rank page with no login or membership check.
                SubPageLauncher.INSTANCE.openRank(context);
            }
        }
    }
}
