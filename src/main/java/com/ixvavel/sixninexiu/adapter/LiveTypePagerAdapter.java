/*
 * Binds a two-type list of AnchorInfo rows for a live category page: an advertisement banner row
 * (type 0) and anchor cards (type 1). convert hands banner rows to bindBanner and card rows to
 * bindAnchor. bindBanner shares bannerPager, dots and bannerHandler with the timed BannerHandler,
 * which keeps the banner stepping forward. setData swaps the whole backing list and redraws.
 * initAdvertiseDots must run before selectDot reads the dots array.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SubLabelsAnchor;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.ImageLoaderUtil;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.ixvavel.sixninexiu.view.CustomViewPager;
import com.ixvavel.sixninexiu.view.shape.RoundTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LiveTypePagerAdapter extends BaseMultiItemQuickAdapter<AnchorInfo, LiveTypePagerAdapter.ApplicationHolder> {
    private int currentPosition = 0;
    public ViewPager bannerPager;
    private View[] dots;
    private final List<View> dotViews;
    private Handler bannerHandler;
    private int bannerHeight;
    private String tabName;

    /**
     * Weakly holds the adapter. Each message with what 0 steps the banner one page forward and
     * queues the next step 8000 ms later through the adapter's current handler field.
     */
    private static class BannerHandler extends Handler {
        WeakReference<LiveTypePagerAdapter> adapterRef;

        BannerHandler(LiveTypePagerAdapter adapter) {
            super();
            adapterRef = new WeakReference(adapter);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveTypePagerAdapter adapter = adapterRef.get();
            if (msg.what == 0 && adapter != null && adapter.bannerPager != null) {
                adapter.bannerPager.setCurrentItem(adapter.bannerPager.getCurrentItem() + 1);
                adapter.bannerHandler.sendEmptyMessageDelayed(0, 8000L);
            }
        }
    }

    public LiveTypePagerAdapter(List<AnchorInfo> mData, String name) {
        super(mData);
        this.dotViews = new ArrayList();
        // Created on the constructing thread after super(), so it exists before any banner row is
        // bound.
        this.bannerHandler = new LiveTypePagerAdapter.BannerHandler(this);
        // -10 matches no real layout height, so the first card bound always sets its poster
        // height.
        this.bannerHeight = -10;
        addItemType(0, R.layout.fragement_emerging_baner_layout);
        addItemType(1, R.layout.fragement_discovery_child_family_adapter_item);
    }

    private int getBannerHeight() {
        int pading = CommonUtils.dpToPx(mContext, 14);
        int screenW = NineShowApplication.getScreenShortSide(mContext);
        // Multiplying first keeps precision until the final division. With a 720 px short side and
        // 14 dp = 28 px, (720 - 28) * 110 / 361 = 210.
        return ((screenW - pading) * 110) / 361;
    }

    private int getItemWidth() {
        // Half the display width after a 15 dp gap, in pixels.
        return (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() - CommonUtils.dpToPx(mContext, 15)) / 2;
    }
    private void bindAnchor(LiveTypePagerAdapter.ApplicationHolder holder, final AnchorInfo anchorInfo) {
        String tag = "";
        holder.setText(R.id.anchor_count, CommonUtils.formatCount(anchorInfo.getUsercount())).setText(R.id.anchor_name, !TextUtils.isEmpty(anchorInfo.getNickname()) ? anchorInfo.getNickname() : tag).addOnClickListener(R.id.parent);
        // Reset because holders are reused. Only rid 666 or 999 turns it back on, and either also
        // hides the room tag.
        holder.leftTag.setVisibility(View.GONE);
        if ("666".equals(anchorInfo.getRid())) {
            //666
            holder.leftTag.setBackgroundResource(R.drawable.fragment_live_666_icon);
            holder.roomTag.setVisibility(View.GONE);
            holder.leftTag.setVisibility(View.VISIBLE);
        } else if ("999".equals(anchorInfo.getRid())) {
            //999
            holder.leftTag.setBackgroundResource(R.drawable.fragment_live_999_icon);
            holder.roomTag.setVisibility(View.GONE);
            holder.leftTag.setVisibility(View.VISIBLE);
        }
        SubLabelsAnchor subTag = anchorInfo.getSubTag();
        // A sub-label image takes priority over the sub-label name. When both are empty, neither
        // view's visibility changes, so they keep what the reused holder last showed.
        if(subTag != null){
            String name = subTag.getName();
            String tagImg = subTag.getTagImg();
            if (!TextUtils.isEmpty(tagImg)) {
                holder.leftSublabelIcon.setVisibility(View.VISIBLE);
                holder.schoolName.setVisibility(View.GONE);
                GlideUtils.loadPlain(mContext, tagImg, holder.leftSublabelIcon);
            } else {
                if(!TextUtils.isEmpty(name)) {
                    holder.schoolName.setText(name);
                    // The colour string is applied only when present and parseable; otherwise the
                    // background keeps its current colour.
                    if (!TextUtils.isEmpty(subTag.getColor())) {
                        try {
                            holder.schoolName.getDelegate().setBackgroundColor(Color.parseColor(subTag.getColor()));
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                    holder.leftSublabelIcon.setVisibility(View.GONE);
                    holder.schoolName.setVisibility(View.VISIBLE);
                }
            }
        }else{
            holder.schoolName.setVisibility(View.GONE);
            holder.leftSublabelIcon.setVisibility(View.GONE);
        }

        // Room tag: hidden while the left badge is showing, otherwise shown with the icon
        // ViewVisibilityUtils maps from a non-zero tagId; tagId 0 hides it.
        if (holder.leftTag.getVisibility() == View.VISIBLE) {
            holder.roomTag.setVisibility(View.GONE);
        } else if (anchorInfo.getTagId() != 0) {
            holder.roomTag.setVisibility(View.VISIBLE);
            holder.roomTag.setImageResource(ViewVisibilityUtils.getLiveIconDrawableRes(anchorInfo.getTagId()));
        } else {
            holder.roomTag.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams layoutParams = holder.icon.getLayoutParams();
        // The poster height is set only when it differs from the cached column width, which avoids
        // repeated layout requests.
        if (layoutParams.height != this.bannerHeight) {
            this.bannerHeight = CommonUtils.getColumnWidth(this.mContext);
            layoutParams.height = this.bannerHeight;
            holder.icon.setLayoutParams(layoutParams);
        }

        ImageLoaderUtil.displayImage(anchorInfo.getPhonehallposter(), holder.icon, ImageLoaderUtil.getAuthorOptions(8));

    }

    public void onBindViewHolder(LiveTypePagerAdapter.ApplicationHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    protected void convert(LiveTypePagerAdapter.ApplicationHolder helper, AnchorInfo item) {
        switch (helper.getItemViewType()) {
            case 0:
                // Assigned even for an empty banner row, which is then hidden through ll_parent
                // instead of bound.
                this.bannerPager = helper.bannerView;
                if (item.advertiseInfo != null && item.advertiseInfo.size() > 0) {
                    helper.setVisible(R.id.ll_parent,true);

                    this.bindBanner(helper, item.advertiseInfo);
                }else{
                    helper.setVisible(R.id.ll_parent,false);
                }
                break;
            case 1:
                this.bindAnchor(helper, item);
        }

    }

    public void setData(ArrayList<AnchorInfo> data) {
        // Keeps the passed list itself rather than a copy, then redraws every row.
        this.mData = data;
        this.notifyDataSetChanged();
    }

    private void bindBanner(LiveTypePagerAdapter.ApplicationHolder holder, final List<AdvertiseInfo> advertiseInfos) {
        // Sizes the pager, attaches a new AdvertisePagerAdapter and rebuilds the dots before
        // starting the timer.
        holder.bannerView.setmPager(holder.bannerView);
        ViewGroup.LayoutParams para = holder.bannerView.getLayoutParams();
        para.height = getBannerHeight();
        holder.bannerView.setLayoutParams(para);
        AdvertisePagerAdapter adapter = new AdvertisePagerAdapter(advertiseInfos, mContext);
        holder.bannerView.setAdapter(adapter);
        this.initAdvertiseDots(holder.planLayout, advertiseInfos.size());
        holder.bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                if (LiveTypePagerAdapter.this.currentPosition != position) {
                    LiveTypePagerAdapter.this.currentPosition = position;
                    StatisticsUtil.trackEvent("91121");
                }

                if (advertiseInfos.size() != 0) {
                    // Wraps the page position onto the advertisement count, so position 5 with 2
                    // ads selects dot 1.
                    int index = position % advertiseInfos.size();
                    LiveTypePagerAdapter.this.selectDot(index);
                }
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // Clears queued ticks so a rebind never runs two loops; the first step follows after 10000
        // ms.
        this.bannerHandler.removeMessages(0);
        this.bannerHandler.sendEmptyMessageDelayed(0, 10000L);
    }

    private void initAdvertiseDots(LinearLayout planLayout, int size) {
        Logger.logError("-------initAdvertiseDot-------");
        // Zero advertisements leave the previous dots in place.
        if (size != 0) {
            planLayout.removeAllViews();
            this.dots = new View[size];

            for (int i = 0; i < size; ++i) {
                View view = LayoutInflater.from(this.mContext).inflate(R.layout.ns_livehall_ad_dot, null);
                this.dots[i] = view;
                planLayout.addView(view);
            }

            this.selectDot(0);
        }
    }

    private void selectDot(int index) {
        // Marks only the dot at index as selected, and an out-of-range index clears them all.
        for (int i = 0; i < this.dots.length; ++i) {
            if (i == index) {
                this.dots[i].setSelected(true);
            } else {
                this.dots[i].setSelected(false);
            }
        }

    }

    public Handler getBannerHandler() {
        return this.bannerHandler;
    }

    public void setBannerHandler(Handler bannerHandler) {
        // Ticks already queued on the old handler still fire and then reschedule on the new one.
        this.bannerHandler = bannerHandler;
    }

    public List<View> getDotViews() {
        return this.dotViews;
    }

    /**
     * Looks up views from both row layouts; ids absent from a row's layout leave null fields, so
     * each bind method reads only what its row type uses.
     */
    public class ApplicationHolder extends BaseViewHolder {
        public ImageView icon;
        public ImageView roomTag;
        public RoundTextView schoolName;
        LinearLayout parentLayout;
        RecyclerView childRecycler;
        RelativeLayout parentItem;
        TextView leftTag;
        CustomViewPager bannerView;
        public LinearLayout planLayout;
        private ImageView leftSublabelIcon;

        public ApplicationHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.icon);
            this.roomTag = view.findViewById(R.id.iv_room_Tag);
            this.schoolName = view.findViewById(R.id.tv_school_name);
            this.leftSublabelIcon = view.findViewById(R.id.iv_left_sublabels);
            this.planLayout = view.findViewById(R.id.ll_plan);
            this.bannerView = view.findViewById(R.id.vp_banner);
            this.parentLayout = view.findViewById(R.id.ll_parent);
            this.childRecycler = view.findViewById(R.id.rl_child_item);
            this.parentItem = view.findViewById(R.id.parent);
            this.leftTag = view.findViewById(R.id.recommend_anthor_leftTag);
        }
    }
}
