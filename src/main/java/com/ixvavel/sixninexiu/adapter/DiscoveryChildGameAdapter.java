/*
 * Binds a RecyclerView list of Version items in two layouts: type 0 is an advertisement banner
 * pager with dot indicators, and type 1 is a game row with name, description and background image.
 * convert picks the path by view type. The banner path stores the holder's pager in the
 * adapter-wide bannerPager field, which autoScrollHandler reads to move forward one page per
 * message. The first advance comes 10 s after setup and later ones every 8 s. Because bannerPager,
 * dotViews and currentPosition are single fields, the adapter tracks only one banner at a time.
 */
package com.ixvavel.sixninexiu.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ImageLoaderUtil;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.game.Version;
import com.ixvavel.sixninexiu.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryChildGameAdapter extends BaseMultiItemQuickAdapter<Version, DiscoveryChildGameAdapter.ApplicationHolder> {
    /**
     * Null until a type 0 row is bound; the scroll handler reads it on each tick and stops when it
     * is null.
     */
    public ViewPager bannerPager;
    private final List<View> dotViewList = new ArrayList<>();
    private int currentPosition = 0;
    /**
     * Rebuilt by initDots; selectDot indexes into it, so initDots must have run with a nonzero
     * count before any page is selected.
     */
    private View[] dotViews;

    public DiscoveryChildGameAdapter(List<Version> data) {
        super(data);
        // Items must report view type 0 or 1 to match these layouts.
        addItemType(0, R.layout.fragement_emerging_baner_layout);
        addItemType(1, R.layout.fragement_discovery_child_game_adapter_item);
    }

    public class ApplicationHolder extends BaseViewHolder {
        public LinearLayout dotLayout;
        public ImageView iconView;
        public TextView tagView;
        CustomViewPager bannerPager;

        public ApplicationHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_game_icon);
            tagView = view.findViewById(R.id.recommend_anthor_Tag);
            dotLayout = view.findViewById(R.id.ll_plan);
            bannerPager = view.findViewById(R.id.vp_banner);
            // Only the banner layout contains vp_banner, so game rows get no attach listener.
            if (bannerPager != null) {
                bannerPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        // Matching against the adapter field means only the currently tracked
                        // pager restarts scrolling, and the hasMessages check keeps a second
                        // delayed loop from starting.
                        if (v == DiscoveryChildGameAdapter.this.bannerPager && !autoScrollHandler.hasMessages(0)) {
                            autoScrollHandler.sendEmptyMessageDelayed(0, 8000L);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        if (v == DiscoveryChildGameAdapter.this.bannerPager) {
                            // Removing pending messages stops auto-advance while the banner is off
                            // screen.
                            autoScrollHandler.removeMessages(0);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBindViewHolder(ApplicationHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(ApplicationHolder helper, Version item) {
        switch (helper.getItemViewType()) {
            case 0:
                // The pager is recorded even when the ad list is empty, so the handler still has a
                // target.
                bannerPager = helper.bannerPager;
                if (item.advertiseInfo != null && item.advertiseInfo.size() > 0) {
                    setupBanner(helper, item.advertiseInfo);
                }
                break;
            case 1:
                bindGameItem(helper, item);
                break;
        }
    }

    private void bindGameItem(ApplicationHolder holder, Version item) {
        holder.setText(R.id.tv_game_name, !TextUtils.isEmpty(item.getGame_name()) ? item.getGame_name() : "")
                .setText(R.id.tv_game_desc, !TextUtils.isEmpty(item.getGame_desc()) ? item.getGame_desc() : "")
                .setText(R.id.tv_game_number, !TextUtils.isEmpty(item.getGame_name()) ? item.getGame_name() : "")
                .addOnClickListener(R.id.parent)
                .addOnClickListener(R.id.discovery_game_view);

        if (item.getBackpic_url() != null) {
            Logger.logError("打印游戏背景图标" + item.getBackpic_url());
            if (!TextUtils.isEmpty(item.getBackpic_url())) {
                ImageLoaderUtil.displayImage(item.getBackpic_url(), holder.iconView, ImageLoaderUtil.getGameOptions(8));
            }
        }
    }

    private void setupBanner(ApplicationHolder helper, final List<AdvertiseInfo> advertises) {
        helper.bannerPager.setmPager(helper.bannerPager);
        ViewGroup.LayoutParams params = helper.bannerPager.getLayoutParams();
        // Height follows screen width so the banner keeps its ratio on any device.
        params.height = getBannerHeight();
        helper.bannerPager.setLayoutParams(params);
        AdvertisePagerAdapter advertisePagerAdapter = new AdvertisePagerAdapter(advertises, mContext);
        helper.bannerPager.setAdapter(advertisePagerAdapter);
        initDots(helper.dotLayout, advertises.size());

        helper.bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The statistics event fires only on a real page change, not when the same page is
                // selected again.
                if (currentPosition != position) {
                    currentPosition = position;
                    StatisticsUtil.trackEvent("91121");
                }
                if (advertises != null && advertises.size() > 0) {
                    // The modulo maps a pager position onto an ad index; with 3 ads, position 7
                    // gives index 1.
                    int tempPosition = position % advertises.size();
                    if (tempPosition < advertises.size()) {
                        StatisticsUtil.submitAdClickEvent(2, advertises.get(tempPosition).getId(), 0);
                    }
                }
                if (advertises.size() == 0) {
                    return;
                }
                selectDot(position % advertises.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // Clearing first keeps rebinding from stacking several scroll loops.
        autoScrollHandler.removeMessages(0);
        autoScrollHandler.sendEmptyMessageDelayed(0, 10000);
    }

    // Banner keeps a 361:110 aspect ratio of the usable screen width
    private int getBannerHeight() {
        int margins = CommonUtils.dpToPx(mContext, 14.0F);
        int sw = NineShowApplication.getScreenShortSide(mContext) - margins;
        // Integer division truncates. For example, a 1080 px short side with 14 dp at density 3
        // (42 px) gives 1038 * 110 / 361 = 316 px.
        return sw * 110 / 361;
    }

    public List<View> getDotViews() {
        return dotViewList;
    }

    private void initDots(LinearLayout dotLayout, int pointNum) {
        Logger.logError("-------initAdvertiseDot-------");
        // A zero count returns early and leaves the existing dots and dotViews untouched.
        if (pointNum == 0) return;
        dotLayout.removeAllViews();
        dotViews = new View[pointNum];
        for (int i = 0; i < pointNum; i++) {
            // Inflating with a null parent drops the dot root's layout attributes, so addView
            // gives it the LinearLayout's default params.
            View dot = LayoutInflater.from(mContext).inflate(R.layout.ns_livehall_ad_dot, null);
            dotViews[i] = dot;
            dotLayout.addView(dot);
        }

        // The first ad starts as the highlighted dot.
        selectDot(0);

    }

    private void selectDot(int id) {
        // Exactly one dot is selected when id is in range; an out-of-range id clears them all.
        for (int i = 0; i < dotViews.length; i++) {
            if (i == id) {
                dotViews[i].setSelected(true);
            } else {
                dotViews[i].setSelected(false);
            }
        }
    }

    // Advances the banner one page at a time while a pager is bound
    @SuppressLint("HandlerLeak")
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Returning without reposting ends the loop until a new message is sent.
                if (bannerPager == null) return;
                // ViewPager clamps the index to its last page, so on a non-looping adapter the
                // banner stays on the final ad.
                bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                // Reposting from inside the handler is what keeps the 8 s cycle running.
                autoScrollHandler.sendEmptyMessageDelayed(0, 8000L);
            }
        }
    };

}
