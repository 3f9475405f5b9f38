/*
 * Binds a multi-type home list of AnchorInfo rows: section titles, anchor cards, a horizontal
 * strip of child categories and an auto-scrolling advertisement banner. convert dispatches on each
 * row's view type as registered in the constructor. Card types go through bindAnchorWithStyle,
 * type 3 through bindChildList and type 7 through bindBanner. The banner pieces share
 * adapter-level state: bannerPager is the last bound banner pager, dots holds its indicator views,
 * and bannerHandler advances that pager on a timer. initAdvertiseDots must run before selectDot,
 * because selectDot walks the dots array it creates.
 */
package com.ixvavel.sixninexiu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.HomeTagInfo;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ImageLoaderUtil;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.fragment.LiveChildHallFragment;
import com.ixvavel.sixninexiu.view.CustomViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LiveHotJavaAdapter extends BaseMultiItemQuickAdapter<AnchorInfo, LiveHotJavaAdapter.ApplicationHolder> {
    /**
     * Last page index seen by onPageSelected, so the statistics event fires only when the page
     * actually changes.
     */
    private int currentPosition = 0;
    /**
     * Pager that the timed handler advances; convert reassigns it on every type 7 bind, so only
     * the most recently bound banner auto-scrolls.
     */
    private ViewPager bannerPager;
    /**
     * Indicator views for the current banner, with one entry per advertisement; initAdvertiseDots
     * rebuilds it.
     */
    private View[] dots;
    @SuppressLint("HandlerLeak")
    private Handler bannerHandler = new BannerHandler(this);
    /**
     * Cached poster height. The value -10 matches no real layout height (not MATCH_PARENT -1,
     * WRAP_CONTENT -2 or a pixel size), so the first card bound always computes it.
     */
    private int bannerHeight = -10;

    /**
     * Holds the adapter weakly so queued delayed messages do not keep it reachable. Each message
     * with what 0 moves the pager one page forward and queues the next step 8000 ms later, so the
     * loop continues until its messages are removed or the adapter is collected.
     */
    private static class BannerHandler extends Handler {
        WeakReference<LiveHotJavaAdapter> adapterRef;

        BannerHandler(LiveHotJavaAdapter adapter) {
            super();
            adapterRef = new WeakReference(adapter);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveHotJavaAdapter adapter = adapterRef.get();
            if (msg.what == 0 && adapter != null && adapter.bannerPager != null) {
                adapter.bannerPager.setCurrentItem(adapter.bannerPager.getCurrentItem() + 1);
                // Reschedules through the adapter's current bannerHandler field, so a handler
                // installed with setBannerHandler receives the next tick.
                adapter.bannerHandler.sendEmptyMessageDelayed(0, 8000L);
            }
        }
    }

    /**
     * Types 2, 4, 6 and 9 share one card layout, and 5 and 8 share one title layout. Each still
     * keeps its own type number so convert can bind them differently, and each type is recycled in
     * its own pool.
     */
    public LiveHotJavaAdapter(List<AnchorInfo> mData) {
        super(mData);
        addItemType(1, R.layout.fragement_live_hot_title_layout);
        addItemType(2, R.layout.fragement_discovery_child_family_adapter_item);
        addItemType(3, R.layout.adapter_child_recycler_item);
        addItemType(4, R.layout.fragement_discovery_child_family_adapter_item);
        addItemType(5, R.layout.fragement_live_hot_title_layout_item);
        addItemType(6, R.layout.fragement_discovery_child_family_adapter_item);
        addItemType(7, R.layout.fragement_emerging_baner_layout);
        addItemType(8, R.layout.fragement_live_hot_title_layout_item);
        addItemType(9, R.layout.fragement_discovery_child_family_adapter_item);
    }

    private int getItemWidth() {
        // Half the screen width after a 15 dp gap. For example, 1080 px at density 3 gives (1080 -
        // 45) / 2 = 517 px.
        return (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() - CommonUtils.dpToPx(mContext, 15)) / 2;
    }

    @Override
    public void onBindViewHolder(ApplicationHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(ApplicationHolder helper, AnchorInfo item) {
        // The type comes from the bound AnchorInfo through the multi-item base adapter. It must
        // match a number registered in the constructor; any other value binds nothing.
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_title, "精选推荐");
                break;
            case 5:
                // Only the 新人 and 热门 titles register cl_title as a child click; the 精选推荐 title
                // does not.
                helper.setText(R.id.tv_title, "新人").addOnClickListener(R.id.cl_title);
                break;
            case 8:
                helper.setText(R.id.tv_title, "热门").addOnClickListener(R.id.cl_title);
                break;
            case 2:
            case 6:
            case 9:
                bindAnchor(helper, item);
                break;
            case 4:
                bindAnchorWithStyle(helper, item, 4);
                break;
            case 3:
                bindChildList(helper, item);
                break;
            case 7:
                // Assigned before the empty check, so the timer targets this pager even when there
                // are no advertisements and bindBanner is skipped.
                bannerPager = helper.bannerView;
                if (item.advertiseInfo != null && item.advertiseInfo.size() > 0) {
                    bindBanner(helper, item.advertiseInfo);
                }
                break;
        }
    }

    /**
     * 分类
     */
    private void bindChildList(ApplicationHolder helper, AnchorInfo item) {
        // Rows with two or fewer entries get no layout manager or adapter.
        if (item.dataBeanList.size() > 2) {
            for (int i = 0; i < item.dataBeanList.size(); i++) {
                // Sets itemType 0 on every entry, including the ones outside the slice below; the
                // copied list holds these same objects.
                item.dataBeanList.get(i).itemType = 0;
                Logger.logDebug("----" + item.dataBeanList.get(i).toString());
            }
            helper.childRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            // Copies entries from index 2 up to, but not including, the last one. With 6 entries
            // this keeps indexes 2, 3 and 4; with exactly 3 the range 2..2 is empty.
            ArrayList<HomeTagInfo.DataBean> childList = new ArrayList<>(item.dataBeanList.subList(2, item.dataBeanList.size() - 1));

            ChildAdapter childAdapter = new ChildAdapter(childList);
            helper.childRecycler.setAdapter(childAdapter);
            childAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    HomeTagInfo.DataBean tabBean = childAdapter.getItem(position);
                    switch (view.getId()) {
                        case R.id.parent:
                            // Taps that CommonUtils.isTapThrottled600 reports as too close to the
                            // previous one are dropped before any navigation.
                            if (CommonUtils.isTapThrottled600())
                                return;

                            Intent intent = new Intent(mContext, SubPageActivity.class);
                            intent.putExtra("CLASSFRAMENT", LiveChildHallFragment.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("tabBean", tabBean);
                            // The whole sliced list goes along with the tapped entry, and
                            // SubPageActivity is told to host LiveChildHallFragment.
                            bundle.putParcelableArrayList("subList", childList);
                            intent.putExtra("bundle", bundle);
                            mContext.startActivity(intent);
                            break;
                    }
                }
            });
        }
    }

    private void bindAnchor(ApplicationHolder holder, final AnchorInfo anchorInfo) {
        bindAnchorWithStyle(holder, anchorInfo, 0);
    }

    /**
     * Fills one anchor card. Style 4 adds 7 dp of top padding to the card root. Any other value,
     * such as the 0 passed by bindAnchor, leaves the padding untouched.
     */
    private void bindAnchorWithStyle(ApplicationHolder holder, final AnchorInfo anchorInfo, int style) {
        String tag = "";
        if (style == 4) {
            holder.parentItem.setPadding(0, CommonUtils.dpToPx(mContext, 7), 0, 0);
        }

        // A null or empty nickname shows the empty tag string. Clicks on parent are reported to
        // the adapter's item-child click listener.
        holder.setText(R.id.anchor_count, CommonUtils.formatCount(anchorInfo.getUsercount()))
                .setText(R.id.anchor_name, !TextUtils.isEmpty(anchorInfo.getNickname()) ? anchorInfo.getNickname() : tag).addOnClickListener(R.id.parent);
        // All three badges start hidden because holders are reused; each branch below only turns
        // on what applies to this anchor.
        holder.tagText.setVisibility(View.GONE);
        holder.pkTag.setVisibility(View.GONE);
        holder.leftTag.setVisibility(View.GONE);
        // Only the first match sets the top-right badge, in this order: pinned, true-love, tag 5,
        // tag 6, label 1, 2, 4, then tag 18, 4 and 100 to 104. An anchor with isTop 1 and tag 5
        // shows only the pinned badge; no match leaves the badge hidden.
        if (anchorInfo.getIsTop() == 1) {
            //置顶
            holder.tagText.setBackgroundResource(R.drawable.fragment_live_top_icon);
            holder.tagText.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getIs_love() == 1) {
            //真爱
            holder.tagText.setBackgroundResource(R.drawable.fragment_live_love_icon);
            holder.tagText.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getTag() == 5) {
            //天籁之声
            holder.tagText.setBackgroundResource(R.drawable.fragment_live_sounds_of_nature_icon);
            holder.tagText.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getTag() == 6) {
            //热门游戏
            holder.tagText.setBackgroundResource(R.drawable.fragment_live_hot_game_icon);
            holder.tagText.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getLabel() == 1) {
            //直播-周星标签
            holder.tagText.setBackgroundResource(R.drawable.fragment_live_zhouxing_icon);
            holder.tagText.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getLabel() == 2) {
            holder.tagText.setBackgroundResource(R.drawable.ic_lab_game_bg);
            holder.tagText.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getLabel() == 4) {
            //直播-女团
            holder.tagText.setBackgroundResource(R.drawable.fragment_nvtuan_icon);
            holder.tagText.setText("");
            holder.tagText.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getTag() == 18) {
            //语聊
            holder.tagText.setBackgroundResource(R.drawable.fragment_live_voice_icon);
            holder.tagText.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getTag() == 4) {
            //游戏
            holder.tagText.setText("");
            holder.tagText.setBackgroundResource(R.drawable.fragment_live_game_icon);
            holder.tagText.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getTag() == 100) {
            holder.tagText.setText("");
            holder.tagText.setBackgroundResource(R.drawable.icon_anchor_lable_100);
            holder.tagText.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getTag() == 101) {
            holder.tagText.setText("");
            holder.tagText.setBackgroundResource(R.drawable.icon_anchor_lable_101);
            holder.tagText.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getTag() == 102) {
            holder.tagText.setText("");
            holder.tagText.setBackgroundResource(R.drawable.icon_anchor_lable_102);
            holder.tagText.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getTag() == 103) {
            holder.tagText.setText("");
            holder.tagText.setBackgroundResource(R.drawable.icon_anchor_lable_103);
            holder.tagText.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getTag() == 104) {
            holder.tagText.setText("");
            holder.tagText.setBackgroundResource(R.drawable.icon_anchor_lable_104);
            holder.tagText.setVisibility(View.VISIBLE);
        }

        // PK badge rules: "6" gets the ranking icon, and "9", "10", "31" or "32" get the game PK
        // icon. Any other non-empty value except "0" gets the plain PK icon, while empty or "0"
        // keeps the badge hidden.
        if (!TextUtils.isEmpty(anchorInfo.getPktype()) && "6".equals(anchorInfo.getPktype())) {
            //PK排行
            holder.pkTag.setBackgroundResource(R.drawable.fragment_live_pk_rank_icon);
            holder.pkTag.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(anchorInfo.getPktype()) && ("9".equals(anchorInfo.getPktype()) ||
                    "10".equals(anchorInfo.getPktype()) || "31".equals(anchorInfo.getPktype()) || "32".equals(anchorInfo.getPktype()))) {
                //游戏PK
                holder.pkTag.setBackgroundResource(R.drawable.fragment_live_game_pk_icon);
                holder.pkTag.setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.isEmpty(anchorInfo.getPktype()) && !"0".equals(anchorInfo.getPktype())) {
                    //PK
                    holder.pkTag.setBackgroundResource(R.drawable.fragment_live_play_pk_icon);
                    holder.pkTag.setVisibility(View.VISIBLE);
                }
            }
        }
        // Room ids 666 and 999 show the left badge and hide the top-right badge, even if the chain
        // above turned it on.
        if ("666".equals(anchorInfo.getRid())) {
            //666
            holder.leftTag.setBackgroundResource(R.drawable.fragment_live_666_icon);
            holder.tagText.setVisibility(View.GONE);
            holder.leftTag.setVisibility(View.VISIBLE);
        } else if ("999".equals(anchorInfo.getRid())) {
            //999
            holder.leftTag.setBackgroundResource(R.drawable.fragment_live_999_icon);
            holder.tagText.setVisibility(View.GONE);
            holder.leftTag.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams layoutParams = holder.icon.getLayoutParams();
        // The poster is resized only when its height differs from the cached value, so later cards
        // that already match skip the layout request.
        if (layoutParams.height != bannerHeight) {
            bannerHeight = CommonUtils.getColumnWidth(mContext);
            layoutParams.height = bannerHeight;
            holder.icon.setLayoutParams(layoutParams);
        }
        ImageLoaderUtil.displayImage(anchorInfo.getPhonehallposter(), holder.icon, ImageLoaderUtil.getHotHeadOptions());
    }

    /**
     * Looks up every view any registered layout may contain. Ids absent from a row's layout leave
     * that field null, so each bind method must read only the fields its own row type uses.
     */
    public class ApplicationHolder extends BaseViewHolder {
        public ImageView icon;// 大图标
        public TextView tagText;
        CustomViewPager bannerView; // 轮播的view-vp_banner
        public LinearLayout planLayout;//轮播图点点布局
        LinearLayout parentLayout;
        RecyclerView childRecycler;
        RelativeLayout parentItem;
        ConstraintLayout titleLayout;
        TextView leftTag;
        TextView pkTag;

        public ApplicationHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            tagText = (TextView) view.findViewById(R.id.recommend_anthor_Tag);
            planLayout = (LinearLayout) view.findViewById(R.id.ll_plan);
            bannerView = (CustomViewPager) view.findViewById(R.id.vp_banner);
            //主布局
            parentLayout = view.findViewById(R.id.ll_parent);
            //子布局
            childRecycler = view.findViewById(R.id.rl_child_item);
            parentItem = view.findViewById(R.id.parent);
            titleLayout = view.findViewById(R.id.cl_title);
            pkTag = view.findViewById(R.id.recommend_anthor_pkTag);
            leftTag = view.findViewById(R.id.recommend_anthor_leftTag);
        }
    }

    private void bindBanner(ApplicationHolder holder, final List<AdvertiseInfo> advertiseInfos) {
        // Sizes the pager, attaches a fresh AdvertisePagerAdapter, rebuilds the dots and restarts
        // the timer.
        holder.bannerView.setmPager(holder.bannerView);
        ViewGroup.LayoutParams para = holder.bannerView.getLayoutParams();
        para.height = getBannerHeight();
        holder.bannerView.setLayoutParams(para);
        AdvertisePagerAdapter adapter = new AdvertisePagerAdapter(advertiseInfos, mContext);
        holder.bannerView.setAdapter(adapter);
        initAdvertiseDots(holder.planLayout, advertiseInfos.size());
        holder.bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Compares with the last seen page so a repeated selection of the same position
                // does not count twice.
                if (currentPosition != position) {
                    currentPosition = position;
                    StatisticsUtil.trackEvent("91121");
                }
                // Guards the modulo below against division by zero.
                if (advertiseInfos.size() == 0) {
                    return;
                }
                // The page position can exceed the advertisement count, so it is wrapped: position
                // 7 with 3 ads selects dot 1.
                int index = position % advertiseInfos.size();
                selectDot(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Clearing queued ticks before posting keeps a rebind from stacking a second loop that
        // would advance the pager twice per interval. The first step comes after 10000 ms and
        // later ones every 8000 ms.
        bannerHandler.removeMessages(0);
        bannerHandler.sendEmptyMessageDelayed(0, 10000);
    }

    private int getBannerHeight() {
        int pading = CommonUtils.dpToPx(mContext, 14);
        int screenW = NineShowApplication.getScreenShortSide(mContext);
        // Multiplying before dividing keeps the integer truncation to the last step. With a 1080
        // px short side and 14 dp = 42 px, (1080 - 42) * 110 / 361 = 316.
        return ((screenW - pading) * 110) / 361;
    }

    /**
     * 初始化轮播点
     */
    private void initAdvertiseDots(LinearLayout planLayout, int size) {
        Logger.logError("-------initAdvertiseDot-------");
        // With no advertisements the previous dots stay in the layout and in the dots field.
        if (size == 0) {
            return;
        }
        planLayout.removeAllViews();
        dots = new View[size];
        for (int i = 0; i < size; i++) {
            // Inflated without a parent, so the dot layout's root layout parameters are ignored
            // and addView supplies defaults.
            View view = LayoutInflater.from(mContext).inflate(R.layout.ns_livehall_ad_dot, null);
            dots[i] = view;
            planLayout.addView(view);
        }
        selectDot(0);
    }

    /**
     * 选中面板上的点
     *
     */
    private void selectDot(int index) {
        // Selects only the dot at index, and an out-of-range index leaves all dots unselected.
        // dots must already be built by initAdvertiseDots.
        for (int i = 0; i < dots.length; i++) {
            if (i == index) {
                dots[i].setSelected(true);
            } else {
                dots[i].setSelected(false);
            }
        }
    }

    public Handler getBannerHandler() {
        return bannerHandler;
    }

    /**
     * Replacing the handler does not cancel messages already queued on the old one. Such a message
     * still advances the pager and then reschedules on whichever handler the field now holds.
     */
    public void setBannerHandler(Handler bannerHandler) {
        this.bannerHandler = bannerHandler;
    }
}
