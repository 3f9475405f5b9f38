/*
 * RecyclerView adapter over AnchorInfo items with two view types: type 0 draws an advertising
 * banner carousel with page dots, and type 1 draws an anchor card with poster, name, viewer count
 * and badges. convert() dispatches on the view type. The banner path stores the row's pager in
 * bannerPager, and a Handler moves it forward one page, first after 10 s and then every 8 s. The
 * banner's page listener maps the pager position onto the ad list with a modulo to send statistics
 * and move the selected dot. The dots array is adapter-wide state that initDots rebuilds and
 * selectDot reads.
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
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ImageLoaderUtil;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryChildEmergingJavaAdapter extends BaseMultiItemQuickAdapter<AnchorInfo, DiscoveryChildEmergingJavaAdapter.ApplicationHolder> {

    /**
     * Pager of the most recently bound banner row; the auto-scroll handler only ever moves this
     * one pager.
     */
    public ViewPager bannerPager;
    /**
     * Created empty and only handed out through getViews.
     */
    private final List<View> views;
    private View[] dots;
    /**
     * Last selected banner page, so event "91121" fires only when the page really changes.
     */
    private int currentPosition = 0;

    public DiscoveryChildEmergingJavaAdapter(List<AnchorInfo> data) {
        super(data);
        this.views = new ArrayList<>();
        addItemType(0, R.layout.fragement_emerging_baner_layout);
        addItemType(1, R.layout.fragement_discovery_child_family_adapter_item);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (bannerPager != null) {
                    bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                    handler.sendEmptyMessageDelayed(0, 8000);
                }
            }
        }
    };

    private int getBannerHeight() {
        int margin = CommonUtils.dpToPx(mContext, 14);
        int bannerWidth = NineShowApplication.getScreenShortSide(mContext) - margin;
        // Keeps a 361:110 aspect ratio over the screen's short side minus 14dp; for example 1080
        // px with 14dp = 42 px gives 1038 * 110 / 361 = 316 px after integer division.
        return bannerWidth * 110 / 361;
    }

    /**
     * Half of the display width minus 15dp; for example 1080 px with 15dp = 45 px gives (1080 -
     * 45) / 2 = 517 px.
     */
    private int getItemWidth() {
        return (((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth()
                - CommonUtils.dpToPx(mContext, 15)) / 2;
    }

    private void bindAnchor(ApplicationHolder helper, AnchorInfo item) {
        AnchorInfo data = item;
        helper.setText(R.id.anchor_count, CommonUtils.formatCount(data.getUsercount()))
                .setText(R.id.anchor_name, !TextUtils.isEmpty(data.getNickname()) ? data.getNickname() : "")
                .addOnClickListener(R.id.parent);
        // All three badges start hidden because holders are reused, and a badge left over from an
        // earlier item would otherwise stay visible.
        helper.tag.setVisibility(View.GONE);
        //pk 标识
        helper.pkTag.setVisibility(View.GONE);
        //666，999标识
        helper.leftTag.setVisibility(View.GONE);
        // Only the first matching branch sets the main tag, in this priority: isTop, is_love, tag
        // 5, tag 6, label 1, 2, 4, then tag 18, 4 and 100 to 104. Only some branches clear the
        // tag's text.
        if (data.getIsTop() == 1) {
            helper.tag.setBackgroundResource(R.drawable.fragment_live_top_icon);
            helper.tag.setVisibility(View.VISIBLE);
        } else if (data.getIs_love() == 1) {
            helper.tag.setBackgroundResource(R.drawable.fragment_live_love_icon);
            helper.tag.setVisibility(View.VISIBLE);
        } else if (data.getTag() == 5) {
            helper.tag.setBackgroundResource(R.drawable.fragment_live_sounds_of_nature_icon);
            helper.tag.setVisibility(View.VISIBLE);
        }
        else if (data.getTag() == 6) {
            helper.tag.setBackgroundResource(R.drawable.fragment_live_hot_game_icon);
            helper.tag.setVisibility(View.VISIBLE);
        }
        else if ((data.getLabel()) == 1) {
            helper.tag.setBackgroundResource(R.drawable.fragment_live_zhouxing_icon);
            helper.tag.setVisibility(View.VISIBLE);
        } else if ((data.getLabel()) == 2) {
            helper.tag.setBackgroundResource(R.drawable.ic_lab_game_bg);
            helper.tag.setVisibility(View.VISIBLE);
        }else if ((data.getLabel()) == 4) {
            helper.tag.setBackgroundResource(R.drawable.fragment_nvtuan_icon);
            helper.tag.setText("");
            helper.tag.setVisibility(View.VISIBLE);
        } else if (data.getTag() == 18) {
            helper.tag.setBackgroundResource(R.drawable.fragment_live_voice_icon);
            helper.tag.setVisibility(View.VISIBLE);
        } else if (data.getTag() == 4) {
            helper.tag.setText("");
            helper.tag.setBackgroundResource(R.drawable.fragment_live_game_icon);
            helper.tag.setVisibility(View.VISIBLE);
        } else if (data.getTag() == 100) {
            helper.tag.setText("");
            helper.tag.setBackgroundResource(R.drawable.icon_anchor_lable_100);
            helper.tag.setVisibility(View.VISIBLE);
        } else if (data.getTag() == 101) {
            helper.tag.setText("");
            helper.tag.setBackgroundResource(R.drawable.icon_anchor_lable_101);
            helper.tag.setVisibility(View.VISIBLE);
        } else if (data.getTag() == 102) {
            helper.tag.setText("");
            helper.tag.setBackgroundResource(R.drawable.icon_anchor_lable_102);
            helper.tag.setVisibility(View.VISIBLE);
        } else if (data.getTag() == 103) {
            helper.tag.setText("");
            helper.tag.setBackgroundResource(R.drawable.icon_anchor_lable_103);
            helper.tag.setVisibility(View.VISIBLE);
        } else if (data.getTag() == 104) {
            helper.tag.setText("");
            helper.tag.setBackgroundResource(R.drawable.icon_anchor_lable_104);
            helper.tag.setVisibility(View.VISIBLE);
        }
        //pk标识
        if (!TextUtils.isEmpty(item.getPktype())&&item.getPktype().equals("6")) {
            helper.pkTag.setBackgroundResource(R.drawable.fragment_live_pk_rank_icon);
            helper.pkTag.setVisibility(View.VISIBLE);
        }else if(!TextUtils.isEmpty(item.getPktype())&&(item.getPktype().equals("9")||item.getPktype().equals("10")||item.getPktype().equals("31")||item.getPktype().equals("32"))){
            helper.pkTag.setBackgroundResource(R.drawable.fragment_live_game_pk_icon);
            helper.pkTag.setVisibility(View.VISIBLE);
        }else if(!TextUtils.isEmpty(item.getPktype())&&!item.getPktype().equals("0")){
            helper.pkTag.setBackgroundResource(R.drawable.fragment_live_play_pk_icon);
            helper.pkTag.setVisibility(View.VISIBLE);
        }
        // A rid of "666" or "999" shows the left badge and hides the main tag, even if a branch
        // above made it visible.
        if(TextUtils.equals("666",item.getRid())){
            helper.leftTag.setBackgroundResource(R.drawable.fragment_live_666_icon);
            helper.tag.setVisibility(View.GONE);
            helper.leftTag.setVisibility(View.VISIBLE);
        }
        else if(TextUtils.equals("999",item.getRid())){
            helper.leftTag.setBackgroundResource(R.drawable.fragment_live_999_icon);
            helper.tag.setVisibility(View.GONE);
            helper.leftTag.setVisibility(View.VISIBLE);
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) helper.icon.getLayoutParams();
        // Width and height are both getItemWidth(), so the poster is square.
        lp.height = getItemWidth();
        lp.width = getItemWidth();
        helper.icon.setLayoutParams(lp);
        // The poster URL is stored as the view's tag, so a reused holder that already shows the
        // same URL skips loading; a null tag or a different URL starts a new load.
        if (helper.icon.getTag() == null || !helper.icon.getTag().equals(data.getPhonehallposter())) {
            ImageLoaderUtil.displayImage(data.getPhonehallposter(), helper.icon, ImageLoaderUtil.getAuthorOptions(8));
            helper.icon.setTag(data.getPhonehallposter());
        }
    }

    @Override
    public void onBindViewHolder(ApplicationHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(ApplicationHolder helper, AnchorInfo item) {
        // BaseMultiItemQuickAdapter takes the view type from the item: 0 is a banner and 1 is an
        // anchor, and any other type binds nothing.
        int viewType = helper.getItemViewType();
        switch (viewType) {
            case 0: {
                // Set before the emptiness check, so a hidden banner row still becomes the
                // auto-scroll target.
                bannerPager = helper.banner;
                if (item.advertiseInfo != null && item.advertiseInfo.size() > 0) {
                    helper.setVisible(R.id.ll_parent, true);
                    setupBanner(helper, item.advertiseInfo );
                } else {
                    helper.setVisible(R.id.ll_parent, false);
                }
                break;
            }
            case 1: {
                bindAnchor(helper, item);
                break;
            }
        }
    }

    private void setupBanner(final ApplicationHolder mRoomSelectionHeadView, final List<AdvertiseInfo> advertises) {
        mRoomSelectionHeadView.banner.setmPager(mRoomSelectionHeadView.banner);
        ViewGroup.LayoutParams lp = mRoomSelectionHeadView.banner.getLayoutParams();
        lp.height = getBannerHeight();
        mRoomSelectionHeadView.banner.setLayoutParams(lp);
        // Each bind attaches a new AdvertisePagerAdapter built from this row's ad list.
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
                    // The pager position is reduced modulo the ad count before indexing; for
                    // example, position 7 with 3 ads maps to ad 1. Statistics are sent on every
                    // selection, including a repeat of the same position.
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
        // restart the auto-scroll loop of the banner
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 10000);
    }

    /**
     * 广告图点图
     */
    private void initDots(LinearLayout layFunDots, int size) {
        Logger.logError("-------initAdvertiseDot-------");
        // With no ads the method returns early and the old dot views and array stay as they were.
        if (size == 0) {
            return;
        }
        // Old dots are removed, then one dot view is inflated per ad and dot 0 is marked selected.
        layFunDots.removeAllViews();
        dots = new View[size];
        for (int i = 0; i < size; i++) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.ns_livehall_ad_dot, null);
            dots[i] = v;
            layFunDots.addView(v);
        }
        selectDot(0);
    }

    /**
     * Marks only the dot at index as selected; an index outside the array leaves every dot
     * unselected. The method needs dots to have been built by initDots.
     */
    private void selectDot(int index) {
        for (int i = 0; i < dots.length; i++) {
            if (i == index)
                dots[i].setSelected(true);
            else
                dots[i].setSelected(false);
        }
    }

    /**
     * Views are looked up once per row; findViewById returns null for ids missing from a row's
     * layout, so each bind path uses only the fields of its own layout.
     */
    public class ApplicationHolder extends BaseViewHolder {
        CustomViewPager banner;
        public ImageView icon;
        public TextView tag;
        public LinearLayout planLayout;
        //pk 标识
        public TextView pkTag;
        //666，999标识
        public TextView leftTag;

        public ApplicationHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            tag = (TextView) itemView.findViewById(R.id.recommend_anthor_Tag);
            planLayout = (LinearLayout) itemView.findViewById(R.id.ll_plan);
            banner = (CustomViewPager) itemView.findViewById(R.id.vp_banner);
            leftTag = (TextView) itemView.findViewById(R.id.recommend_anthor_leftTag);
            pkTag = (TextView) itemView.findViewById(R.id.recommend_anthor_pkTag);
        }
    }


    public Handler getHandler() {
        return handler;
    }

    /**
     * setupBanner and the scroll loop post to whatever handler is stored in this field.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public List<View> getViews() {
        return views;
    }
}
