/*
 * Adapter over FamilyHallInfo items with four row types: 1 is an advertising banner, 0 a family
 * card, 2 a header with two tappable icons, and 3 a title row with a search button. Taps are
 * registered with addOnClickListener, so the adapter's caller handles them. The banner path sizes
 * the pager, attaches an AdvertisePagerAdapter, builds one dot per ad and maps selected positions
 * onto the ad list modulo its size. The dots array and currentPosition are adapter-wide state
 * shared by every banner bind.
 */
package com.ixvavel.sixninexiu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.FamilyHallInfo;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ImageLoaderUtil;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryChildFamilyAdapter extends BaseMultiItemQuickAdapter<FamilyHallInfo, DiscoveryChildFamilyAdapter.ApplicationHolder> {

    public ViewPager bannerPager;
    private final List<View> views;
    private View[] dots;
    private int currentPosition = 0;

    public DiscoveryChildFamilyAdapter(List<FamilyHallInfo> data) {
        super(data);
        this.views = new ArrayList<>();
        // Type numbers differ from the emerging adapter: here 1 is the banner and 0 is the family
        // card.
        addItemType(1, R.layout.fragement_emerging_baner_layout);
        addItemType(0, R.layout.fragement_discovery_family_adapter_item);
        addItemType(2, R.layout.fragement_family_head_layout);
        addItemType(3, R.layout.fragement_family_title_layout);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Message 0 moves bannerPager forward one page and posts itself again 8000 ms
                // later, for as long as bannerPager is non-null.
                if (bannerPager != null) {
                    bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                    handler.sendEmptyMessageDelayed(0, 8000);
                }
            }
        }
    };

    private int getItemWidth() {
        return (((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth()
                - CommonUtils.dpToPx(mContext, 15)) / 2;
    }

    private void bindFamily(ApplicationHolder helper, FamilyHallInfo item) {
        FamilyHallInfo data = item;
        // Empty names become blank text; the leader line adds "签约", so an empty nickname shows
        // just "签约".
        helper.setText(R.id.family_age, !TextUtils.isEmpty(data.getFname()) ? data.getFname() : "")
                .setText(R.id.family_leader, !TextUtils.isEmpty(data.getNickname()) ? data.getNickname() + "签约" : "签约")
                .setText(R.id.anchor_count, data.getFbadge())
                .addOnClickListener(R.id.parent);
        Logger.logError("-------initAdvertiseDot-------" + data.getFbackground());

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) helper.icon.getLayoutParams();
        // Only the height is fixed, at 133dp; the width comes from the layout. The image is loaded
        // on every bind, with no tag check.
        lp.height = UIUtil.dip2px(mContext, 133d);
        helper.icon.setLayoutParams(lp);
        ImageLoaderUtil.displayImage(data.getFbackground(), helper.icon, ImageLoaderUtil.getAuthorOptions(8));
    }

    @Override
    public void onBindViewHolder(ApplicationHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(ApplicationHolder helper, FamilyHallInfo item) {
        int viewType = helper.getItemViewType();
        switch (viewType) {
            case 0: {
                bindFamily(helper, item);
                break;
            }
            case 1: {
                // Set even when the ad list is empty, in which case the row gets no pager adapter
                // or dots.
                bannerPager = helper.banner;
                if (item.arrayList != null && item.arrayList.size() > 0) {
                    setupBanner(helper, item.arrayList);
                }
                break;
            }
            case 2: {
                // Both header captions are set in code; the two icon ids are registered for
                // clicks.
                helper.setText(R.id.tv_anchor_count_left, "我的家族");
                helper.setText(R.id.tv_anchor_count_right, "家族排行榜");
                helper.addOnClickListener(R.id.cv_icon_left);
                helper.addOnClickListener(R.id.cv_icon_right);
                break;
            }
            case 3: {
                helper.addOnClickListener(R.id.iv_hall_search);
                break;
            }
        }
    }

    private int getBannerHeight() {
        int margin = CommonUtils.dpToPx(mContext, 14);
        int bannerWidth = NineShowApplication.getScreenShortSide(mContext) - margin;
        // Same 361:110 ratio; for example a 1080 px short side minus 42 px gives 1038 * 110 / 361
        // = 316 px.
        return bannerWidth * 110 / 361;
    }

    private void setupBanner(final ApplicationHolder mRoomSelectionHeadView, final List<AdvertiseInfo> advertises) {
        ViewGroup.LayoutParams lp = mRoomSelectionHeadView.banner.getLayoutParams();
        lp.height = getBannerHeight();
        mRoomSelectionHeadView.banner.setLayoutParams(lp);
        mRoomSelectionHeadView.banner.setAdapter(new AdvertisePagerAdapter(advertises, mContext));
        initDots(mRoomSelectionHeadView.planLayout, advertises.size());
        mRoomSelectionHeadView.banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                if(currentPosition != pos) {
                    currentPosition = pos;
                    StatisticsUtil.trackEvent("91121");
                }
                if (advertises != null && advertises.size() > 0) {
                    // For example, position 5 with 2 ads maps to ad 1; event "91121" fires only
                    // when the page changes, but the ad statistic is sent on every selection.
                    int postion = pos % advertises.size();
                    if (postion < advertises.size()) {
                        StatisticsUtil.submitAdClickEvent(2, advertises.get(postion).getId(), 0);
                    }
                }
                if (advertises.size() == 0)
                    return;
                selectDot(pos % advertises.size());
            }
        });
    }

    /**
     * Fields whose id is absent from a row's layout are null, so each bind path uses only the
     * fields of its own layout.
     */
    public class ApplicationHolder extends BaseViewHolder {
        ViewPager banner;
        public ImageView icon;
        public TextView tag;
        public LinearLayout planLayout;

        public ApplicationHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            tag = (TextView) itemView.findViewById(R.id.recommend_anthor_Tag);
            planLayout = (LinearLayout) itemView.findViewById(R.id.ll_plan);
            banner = (ViewPager) itemView.findViewById(R.id.vp_banner);
        }
    }

    public List<View> getViews() {
        return views;
    }

    /**
     * 广告图点图
     */
    private void initDots(LinearLayout layFunDots, int size) {
        Logger.logError("-------initAdvertiseDot-------");
        // With no ads the method returns early, leaving the previous dots in place.
        if (size == 0) {
            return;
        }
        layFunDots.removeAllViews();
        dots = new View[size];
        for (int i = 0; i < size; i++) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.ns_livehall_ad_dot, null);
            dots[i] = v;
            layFunDots.addView(v);
        }
        selectDot(0);
    }

    private void selectDot(int index) {
        // Selects only the dot at index; it needs dots to have been built by initDots first.
        for (int i = 0; i < dots.length; i++) {
            if (i == index)
                dots[i].setSelected(true);
            else
                dots[i].setSelected(false);
        }
    }


}
