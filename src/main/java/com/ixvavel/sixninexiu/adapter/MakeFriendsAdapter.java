/*
 * Feeds a RecyclerView with one flat list of AnchorInfo rows, where each row's own type picks one
 * of four layouts: a today-host header, a section title, an anchor card or an advertisement
 * banner. Callers push data in through setAnchorList and setAdvertiseList, and each call triggers
 * a full rebind. onCreateViewHolder inflates a layout by view type, and onBindViewHolder
 * dispatches on the holder's class to a binding routine. The bannerHeight field is shared by every
 * anchor card and both header panels as a cached poster height. The banner keeps dotViews and
 * currentBannerPosition between page changes.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.anchorlist.AnchorListActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SubLabelsAnchor;
import com.ixvavel.sixninexiu.bean.TodayHost;
import com.ixvavel.sixninexiu.common.AnchorListUtils;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RankListUtils;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.view.CustomViewPager;
import com.ixvavel.sixninexiu.view.shape.RoundTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Every row comes from anchorList, so the item count, the view type and the bound data all read
 * the same index; advertisements never get rows of their own and only fill the banner row's pager.
 */
public class MakeFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflation, dp conversion, image loading and starting activities; the header click
     * casts it to Activity, so the adapter must be built with an Activity when a header row can
     * appear.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Owned by the adapter: setAnchorList copies elements into it instead of keeping the caller's
     * list, so later changes to the caller's list do not show until the next set call.
     */
    private ArrayList<AnchorInfo> anchorList;
    /**
     * Unlike anchorList, this holds whatever list reference setAdvertiseList was given, so changes
     * the caller makes to that list reach the banner's pager adapter and its dot count.
     */
    private List<AdvertiseInfo> advertiseList;
    /**
     * Last page reported to onPageSelected; it is shared across all banner binds and lets a
     * statistics event fire only when the selected page actually changes.
     */
    private int currentBannerPosition = 0;

    /**
     * Values that AnchorInfo.getType() must return for each row; onCreateViewHolder maps 0, 1 and
     * 2 to their holders and treats any other value, including 3, as a banner.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_ANCHOR = 2;
    public static final int TYPE_BANNER = 3;
    /**
     * Cached poster height in pixels, shared by anchor cards and both header panels; -10 matches
     * no real layout height (nor the special values -1 and -2), so the first bind always
     * recomputes it from CommonUtils.getColumnWidth.
     */
    private int bannerHeight = -10;

    /**
     * Both are set once by initImageLoader in the constructor and then reused for every poster
     * load.
     */
    public ImageLoader imageLoader = null;
    public DisplayImageOptions displayOptions;

    /**
     * Starts with empty lists so getItemCount returns 0 and the banner branch can read
     * advertiseList before any data arrives.
     */
    public MakeFriendsAdapter(Context context) {
        anchorList = new ArrayList<>();
        advertiseList = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        initImageLoader();
    }

    /**
     * Reads straight from anchorList, so a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public AnchorInfo getItem(int position) {
        return anchorList.get(position);
    }

    @Override
    public int getItemCount() {
        return anchorList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The row type is carried by the data itself; a wrong type in the list silently yields the
        // banner layout, because onCreateViewHolder falls back to it.
        return anchorList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry in anchorList is skipped entirely, so a recycled holder keeps whatever it
        // showed before.
        final AnchorInfo item = anchorList.get(position);
        if (holder == null || item == null) {
            return;
        }
        if (holder instanceof HeaderViewHolder) {
            if (item.getTodayHost() != null) {
                bindTodayHost(item.getTodayHost(), (HeaderViewHolder) holder);
            }
            ((HeaderViewHolder) holder).headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a logged-in user the click opens the login helper and stops there,
                    // so neither the statistics event nor the activity start happens; if context
                    // is null the check passes and startActivity runs on a null context.
                    if (NineShowApplication.currentUser == null && context != null) {
                        CommonUtils.initLoginHelper((Activity) context, "请先登录");
                        return;
                    }
                    // The event is recorded before the list screen opens, only for logged-in
                    // users.
                    StatisticsUtil.trackEvent("999002");
                    Intent intent = new Intent(context, AnchorListActivity.class);
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;

            // A missing nickname becomes an empty title instead of leaving the previous row's text
            // in a recycled holder.
            titleViewHolder.titleText.setText(!TextUtils.isEmpty(item.getNickname()) ? item.getNickname() : "");
            // Only titles starting with 热门 get the hot icon; other titles keep whatever image the
            // layout or an earlier bind set.
            if (!TextUtils.isEmpty(item.getNickname()) && item.getNickname().startsWith("热门")) {
                titleViewHolder.icon.setImageResource(R.drawable.hot_hall_hot_icon);
            }

        } else if (holder instanceof AnchorViewHolder) {
            Logger.logError("MakeFriendsFragment", "position=" + position);
            // Cards are laid out two per line, and the position's parity decides which side gets
            // the 7 dp margin while the other three sides get 3.5 dp; the parity mapping flips
            // when AnchorListUtils reports the item lies after the hot section and advertisements
            // exist.
            if (AnchorListUtils.isAfterHotSection(anchorList, 1, item)) {
                if (!AnchorListUtils.isEmpty(advertiseList)) {
                    // Example: position 5 after the hot section with ads present is odd, so 7 dp
                    // goes in the third argument slot; the same position without ads takes the
                    // branch below and gets 7 dp in the fifth slot.
                    if (position % 2 != 0) {
                        CommonUtils.setViewLayoutMargins(((AnchorViewHolder) holder).itemLayout, -1, -2, CommonUtils.dpToPx(context, 7.0f), CommonUtils.dpToPx(context, 3.5f), CommonUtils.dpToPx(context, 3.5f), CommonUtils.dpToPx(context, 3.5f));
                    } else {
                        CommonUtils.setViewLayoutMargins(((AnchorViewHolder) holder).itemLayout, -1, -2, CommonUtils.dpToPx(context, 3.5f), CommonUtils.dpToPx(context, 3.5f), CommonUtils.dpToPx(context, 7.0f), CommonUtils.dpToPx(context, 3.5f));
                    }
                } else {
                    // With no advertisements, odd positions get the 7 dp value in the fifth slot,
                    // the reverse of the ads case above.
                    if (position % 2 != 0) {
                        CommonUtils.setViewLayoutMargins(((AnchorViewHolder) holder).itemLayout, -1, -2, CommonUtils.dpToPx(context, 3.5f), CommonUtils.dpToPx(context, 3.5f), CommonUtils.dpToPx(context, 7.0f), CommonUtils.dpToPx(context, 3.5f));
                    } else {
                        CommonUtils.setViewLayoutMargins(((AnchorViewHolder) holder).itemLayout, -1, -2, CommonUtils.dpToPx(context, 7.0f), CommonUtils.dpToPx(context, 3.5f), CommonUtils.dpToPx(context, 3.5f), CommonUtils.dpToPx(context, 3.5f));
                    }
                }
            } else {
                // Outside the section after hot, odd positions again put 7 dp in the third slot,
                // matching the ads case.
                if (position % 2 != 0) {
                    CommonUtils.setViewLayoutMargins(((AnchorViewHolder) holder).itemLayout, -1, -2, CommonUtils.dpToPx(context, 7.0f), CommonUtils.dpToPx(context, 3.5f), CommonUtils.dpToPx(context, 3.5f), CommonUtils.dpToPx(context, 3.5f));
                } else {
                    CommonUtils.setViewLayoutMargins(((AnchorViewHolder) holder).itemLayout, -1, -2, CommonUtils.dpToPx(context, 3.5f), CommonUtils.dpToPx(context, 3.5f), CommonUtils.dpToPx(context, 7.0f), CommonUtils.dpToPx(context, 3.5f));
                }
            }

            // Margins are set first, and bindAnchor then fills content and may also resize the
            // poster.
            bindAnchor(item, (AnchorViewHolder) holder);
        } else if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            bannerViewHolder.banner.setmPager(bannerViewHolder.banner);
            // The banner height is recomputed on every bind from the screen's short side, so it
            // keeps the same aspect on any device.
            ViewGroup.LayoutParams params = bannerViewHolder.banner.getLayoutParams();
            params.height = getBannerHeight();
            bannerViewHolder.banner.setLayoutParams(params);
            // A new pager adapter is built on each bind from the current advertiseList reference.
            bannerViewHolder.banner.setAdapter(new AdvertisePagerAdapter(advertiseList, context));
            // With zero ads, initAdvertiseDots returns early and leaves any earlier dots in place.
            initAdvertiseDots(bannerViewHolder.dotLayout, advertiseList.size());
            bannerViewHolder.banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Every change of page counts, including the first page seen after
                    // currentBannerPosition starts at 0.
                    if (currentBannerPosition != position) {
                        currentBannerPosition = position;
                        StatisticsUtil.trackEvent("91121");
                    }
                    if (advertiseList != null && advertiseList.size() > 0) {
                        // The page index is wrapped into the ad range, for example page 7 with 3
                        // ads gives 7 % 3 = 1, which selects dot 1 and reports the ad at index 1.
                        position = position % advertiseList.size();
                        if (position < advertiseList.size()) {
                            selectAdvertiseDot(position);
                            StatisticsUtil.submitAdClickEvent(2, advertiseList.get(position).getId(), 0);
                        }
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int position) {
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each layout is inflated against the parent without attaching it, as RecyclerView
        // requires; TYPE_BANNER and any unknown type fall through to the banner layout at the end.
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.layout_make_friends_header, viewGroup, false));
        } else if (viewType == TYPE_TITLE) {
            return new TitleViewHolder(inflater.inflate(R.layout.layout_make_friends_list, viewGroup, false));
        } else if (viewType == TYPE_ANCHOR) {
            return new AnchorViewHolder(inflater.inflate(R.layout.layout_make_friends_gird, viewGroup, false));
        }
        return new BannerViewHolder(inflater.inflate(R.layout.fragement_emerging_baner_layout, viewGroup, false));
    }

    /**
     * @Title: initImageLoader
     * @Description: 初始化ImageLoader--获取实例，并配置相关参数
     */
    private void initImageLoader() {
        // The loader instance comes from the application object, so all posters share its
        // configuration and caches.
        imageLoader = NineShowApplication.getImageLoader();
        // RGB_565 stores two bytes per pixel instead of four and drops alpha; the same placeholder
        // drawable covers loading, empty URL and failure, and EXACTLY scaling decodes to the
        // target view size.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.anthor_moren_item)
                .showImageForEmptyUri(R.drawable.anthor_moren_item)
                .showImageOnFail(R.drawable.anthor_moren_item)
                .showStubImage(R.drawable.anthor_moren_item)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }


    /**
     * Clears and copies instead of keeping the reference, then redraws every row; passing null
     * throws at addAll, and an empty list empties the view.
     */
    public void setAnchorList(ArrayList<AnchorInfo> list) {
        this.anchorList.clear();
        this.anchorList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Keeps the given reference; a null list makes the banner branch fail at advertiseList.size()
     * on the next banner bind.
     */
    public void setAdvertiseList(List<AdvertiseInfo> list) {
        this.advertiseList = list;
        notifyDataSetChanged();
    }


    /**
     * Fills one anchor card: popularity count, nickname, rid badge, sub-label sticker or text,
     * room-type icon, poster height, poster image and the click that enters the room.
     */
    private void bindAnchor(final AnchorInfo anchor, AnchorViewHolder holder) {
        // INVISIBLE rather than GONE keeps the card's space in the two-per-line layout.
        if (anchor == null) {
            holder.itemLayout.setVisibility(View.INVISIBLE);
            return;
        }

        holder.itemLayout.setVisibility(View.VISIBLE);
        //设置人气值
        holder.countText.setText(RankListUtils.formatCount(anchor.getUsercount()));
        //设置用户名
        holder.nameText.setText(!TextUtils.isEmpty(anchor.getNickname()) ? anchor.getNickname() : "");
        // The badge is hidden first so a recycled holder does not keep another anchor's badge; it
        // reappears only when rid equals "666" or "999", each with its own drawable.
        holder.leftTag.setVisibility(View.GONE);
        if (TextUtils.equals("666", anchor.getRid())) {
            holder.leftTag.setBackgroundResource(R.drawable.fragment_live_666_icon);
            holder.roomTagIcon.setVisibility(View.GONE);
            holder.leftTag.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("999", anchor.getRid())) {
            holder.leftTag.setBackgroundResource(R.drawable.fragment_live_999_icon);
            holder.roomTagIcon.setVisibility(View.GONE);
            holder.leftTag.setVisibility(View.VISIBLE);
        }
        // With no sub-label both label views are hidden; when a sub-label has neither an image nor
        // a name, the views keep their previous visibility.
        SubLabelsAnchor subLabelsAnchor = anchor.getSubTag();

        if (subLabelsAnchor != null) {
            String subLabelsName = subLabelsAnchor.getName();
            String subLabelsTagImg = subLabelsAnchor.getTagImg();
            // A sticker image takes priority over a text label. The text label's colour string
            // is applied only when present and parseable.
            if (!TextUtils.isEmpty(subLabelsTagImg)) {//优先显示贴图
                holder.sublabelIcon.setVisibility(View.VISIBLE);
                holder.schoolTag.setVisibility(View.GONE);
                GlideUtils.loadPlain(context, subLabelsTagImg, holder.sublabelIcon);
            } else if (!TextUtils.isEmpty(subLabelsName)) {
                holder.schoolTag.setText(subLabelsName);
                // Color.parseColor throws IllegalArgumentException for strings it cannot read; the
                // catch keeps the label's current background instead of failing the bind.
                if (!TextUtils.isEmpty(subLabelsAnchor.getColor())) {
                    try {
                        holder.schoolTag.getDelegate().setBackgroundColor(Color.parseColor(subLabelsAnchor.getColor()));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                holder.sublabelIcon.setVisibility(View.GONE);
                holder.schoolTag.setVisibility(View.VISIBLE);
            }
        } else {
            holder.schoolTag.setVisibility(View.GONE);
            holder.sublabelIcon.setVisibility(View.GONE);
        }
        // The room-type icon shows only when no rid badge is visible and tagId is non-zero; then
        // ViewVisibilityUtils maps tagId to a drawable.
        if (holder.leftTag.getVisibility() == View.VISIBLE || (anchor !=null && anchor.getTagId()== 0 )){
            holder.roomTagIcon.setVisibility(View.GONE);
        }else {
            holder.roomTagIcon.setVisibility(View.VISIBLE);
            holder.roomTagIcon.setImageResource(ViewVisibilityUtils.getLiveIconDrawableRes(anchor.getTagId()));//设置房间类型图标
        }

        //宽高调整
        ViewGroup.LayoutParams iconLayoutParams = holder.icon.getLayoutParams();
        // The shared height is recomputed only when this view's height differs from the cached
        // value, so after the first card most binds skip the layout request; a new column width is
        // then stored for every later card.
        if(iconLayoutParams.height != bannerHeight){
            bannerHeight = CommonUtils.getColumnWidth(context);
            iconLayoutParams.height = bannerHeight;
            holder.icon.setLayoutParams(iconLayoutParams);
        }
        //设置主播海报
        if (holder.icon.getTag() == null || !holder.icon.getTag().equals(anchor.getPhonehallposter())){
            // The view's tag holds the last poster URL it loaded, so rebinding the same anchor
            // skips a reload and the flicker of the loading placeholder; the tag is written after
            // displayImage starts.
            imageLoader.displayImage(anchor.getPhonehallposter(), holder.icon, displayOptions, null);
            holder.icon.setTag(anchor.getPhonehallposter());
        }

        // A new listener is set on each bind so the click always enters the room of the anchor
        // currently bound.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.enterAnchorRoom(context , anchor);
            }
        });
    }

    /**
     * Fills the header: a horizontal strip of today's hosts, then two featured panels that repeat
     * the anchor-card rules of bindAnchor, each hidden with INVISIBLE when its anchor is absent.
     */
    private void bindTodayHost(TodayHost host, HeaderViewHolder holder) {

        if (host.getTodayHostList() != null && host.getTodayHostList().size() > 0) {
            ArrayList<AnchorInfo> topList = host.getTodayHostList();
            // The third argument reverses the layout and setStackFromEnd is also set, so the
            // strip's order and anchoring come from both flags together; an empty or null host
            // list leaves the previous strip adapter untouched.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, true);
            layoutManager.setStackFromEnd(true);
            holder.headerList.setLayoutManager(layoutManager);
            holder.headerList.setAdapter(new TopAnchorAdapter(context, topList));
        }

        // The left panel follows the same badge, sub-label, room-icon, height and poster rules as
        // bindAnchor, using its own left-side views.
        if (host.getAnchorInfoLeft() != null) {
            holder.leftLayout.setVisibility(View.VISIBLE);

            final AnchorInfo anchor = host.getAnchorInfoLeft();

            //设置人气值
            holder.leftCountText.setText(RankListUtils.formatCount(anchor.getUsercount()));
            //设置用户名
            holder.leftNameText.setText(!TextUtils.isEmpty(anchor.getNickname()) ? anchor.getNickname() : "");
            holder.leftTag.setVisibility(View.GONE);
            if (TextUtils.equals("666", anchor.getRid())) {
                holder.leftTag.setBackgroundResource(R.drawable.fragment_live_666_icon);
                holder.leftRoomTagIcon.setVisibility(View.GONE);
                holder.leftTag.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("999", anchor.getRid())) {
                holder.leftTag.setBackgroundResource(R.drawable.fragment_live_999_icon);
                holder.leftRoomTagIcon.setVisibility(View.GONE);
                holder.leftTag.setVisibility(View.VISIBLE);
            }
            SubLabelsAnchor subLabelsAnchor = anchor.getSubTag();

            if (subLabelsAnchor != null) {
                String subLabelsName = subLabelsAnchor.getName();
                String subLabelsTagImg = subLabelsAnchor.getTagImg();
                if (!TextUtils.isEmpty(subLabelsTagImg)) {//优先显示贴图
                    holder.leftSublabelIcon.setVisibility(View.VISIBLE);
                    holder.leftSchoolTag.setVisibility(View.GONE);
                    GlideUtils.loadPlain(context, subLabelsTagImg, holder.leftSublabelIcon);
                } else if (!TextUtils.isEmpty(subLabelsName)) {
                    holder.leftSchoolTag.setText(subLabelsName);
                    if (!TextUtils.isEmpty(subLabelsAnchor.getColor())) {
                        try {
                            holder.leftSchoolTag.getDelegate().setBackgroundColor(Color.parseColor(subLabelsAnchor.getColor()));
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                    holder.leftSublabelIcon.setVisibility(View.GONE);
                    holder.leftSchoolTag.setVisibility(View.VISIBLE);
                }
            } else {
                holder.leftSchoolTag.setVisibility(View.GONE);
                holder.leftSublabelIcon.setVisibility(View.GONE);
            }
            if (holder.leftTag.getVisibility() == View.VISIBLE || (anchor !=null && anchor.getTagId()== 0 )){
                holder.leftRoomTagIcon.setVisibility(View.GONE);
            }else {
                holder.leftRoomTagIcon.setVisibility(View.VISIBLE);
                holder.leftRoomTagIcon.setImageResource(ViewVisibilityUtils.getLiveIconDrawableRes(anchor.getTagId()));//设置房间类型图标
            }

            //宽高调整
            ViewGroup.LayoutParams iconLayoutParams = holder.leftIcon.getLayoutParams();
            // Shares bannerHeight with the anchor cards, so a header bind can update the cached
            // height that later cards compare against.
            if(iconLayoutParams.height != bannerHeight){
                bannerHeight = CommonUtils.getColumnWidth(context);
                iconLayoutParams.height = bannerHeight;
                holder.leftIcon.setLayoutParams(iconLayoutParams);
            }
            //设置主播海报
            if (holder.leftIcon.getTag() == null || !holder.leftIcon.getTag().equals(anchor.getPhonehallposter())){
                imageLoader.displayImage(anchor.getPhonehallposter(), holder.leftIcon, displayOptions, null);
                holder.leftIcon.setTag(anchor.getPhonehallposter());
            }

            holder.leftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.enterAnchorRoom(context , anchor);
                }
            });
        } else {
            // INVISIBLE keeps the right panel in its place when only the left anchor is missing.
            holder.leftLayout.setVisibility(View.INVISIBLE);
        }

        // Mirror of the left panel using the right-side views.
        if (host.getAnchorInfoRight() != null) {
            holder.rightLayout.setVisibility(View.VISIBLE);
            final AnchorInfo anchor = host.getAnchorInfoRight();

            //设置人气值
            holder.rightCountText.setText(RankListUtils.formatCount(anchor.getUsercount()));
            //设置用户名
            holder.rightNameText.setText(!TextUtils.isEmpty(anchor.getNickname()) ? anchor.getNickname() : "");
            holder.rightTag.setVisibility(View.GONE);
            if (TextUtils.equals("666", anchor.getRid())) {
                holder.rightTag.setBackgroundResource(R.drawable.fragment_live_666_icon);
                holder.rightRoomTagIcon.setVisibility(View.GONE);
                holder.rightTag.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("999", anchor.getRid())) {
                holder.rightTag.setBackgroundResource(R.drawable.fragment_live_999_icon);
                holder.rightRoomTagIcon.setVisibility(View.GONE);
                holder.rightTag.setVisibility(View.VISIBLE);
            }
            SubLabelsAnchor subLabelsAnchor = anchor.getSubTag();

            if (subLabelsAnchor != null) {
                String subLabelsName = subLabelsAnchor.getName();
                String subLabelsTagImg = subLabelsAnchor.getTagImg();
                if (!TextUtils.isEmpty(subLabelsTagImg)) {//优先显示贴图
                    holder.rightSublabelIcon.setVisibility(View.VISIBLE);
                    holder.rightSchoolTag.setVisibility(View.GONE);
                    GlideUtils.loadPlain(context, subLabelsTagImg, holder.rightSublabelIcon);
                } else if (!TextUtils.isEmpty(subLabelsName)) {
                    holder.rightSchoolTag.setText(subLabelsName);
                    if (!TextUtils.isEmpty(subLabelsAnchor.getColor())) {
                        try {
                            holder.rightSchoolTag.getDelegate().setBackgroundColor(Color.parseColor(subLabelsAnchor.getColor()));
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                    holder.rightSublabelIcon.setVisibility(View.GONE);
                    holder.rightSchoolTag.setVisibility(View.VISIBLE);
                }
            } else {
                holder.rightSchoolTag.setVisibility(View.GONE);
                holder.rightSublabelIcon.setVisibility(View.GONE);
            }
            if (holder.rightTag.getVisibility() == View.VISIBLE || (anchor !=null && anchor.getTagId()== 0 )){
                holder.rightRoomTagIcon.setVisibility(View.GONE);
            }else {
                holder.rightRoomTagIcon.setVisibility(View.VISIBLE);
                holder.rightRoomTagIcon.setImageResource(ViewVisibilityUtils.getLiveIconDrawableRes(anchor.getTagId()));//设置房间类型图标
            }
            //宽高调整
            ViewGroup.LayoutParams iconLayoutParams = holder.rightIcon.getLayoutParams();
            if(iconLayoutParams.height != bannerHeight){
                bannerHeight = CommonUtils.getColumnWidth(context);
                iconLayoutParams.height = bannerHeight;
                holder.rightIcon.setLayoutParams(iconLayoutParams);
            }
            //设置主播海报
            if (holder.rightIcon.getTag() == null || !holder.rightIcon.getTag().equals(anchor.getPhonehallposter())){
                imageLoader.displayImage(anchor.getPhonehallposter(), holder.rightIcon, displayOptions, null);
                holder.rightIcon.setTag(anchor.getPhonehallposter());
            }

            holder.rightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.enterAnchorRoom(context , anchor);
                }
            });
        } else {
            // Keeps the left panel in place when the right anchor is missing.
            holder.rightLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Height is the short screen side minus 20 dp, scaled by 110/361 in integer math; for example
     * 1080 px with 20 dp = 60 px gives (1080 - 60) * 110 / 361 = 310 px. Multiplying first keeps
     * the integer division from losing precision.
     */
    private int getBannerHeight() {
        int left = CommonUtils.dpToPx(context, 20.0f);
        return (NineShowApplication.getScreenShortSide(context) - left) * 110 / 361;
    }

    /**
     * One view per advertisement, rebuilt by initAdvertiseDots and read by selectAdvertiseDot; it
     * stays null until a bind sees at least one ad.
     */
    private View[] dotViews;

    /**
     * @Description：初始化广告中的小圆点
     */
    private void initAdvertiseDots(LinearLayout dotLayout, int adsCount) {
        Logger.logError("-------initAdvertiseDot-------");
        // With no ads the dot row and dotViews are left as they were, so stale dots can remain
        // visible.
        if (adsCount == 0) {
            return;
        }
        // Clearing first keeps repeated banner binds from stacking duplicate dot rows.
        dotLayout.removeAllViews();
        dotViews = new View[adsCount];
        for (int i = 0; i < dotViews.length; i++) {
            // Inflated without a parent, so the dot layout's root layout parameters are not
            // applied before addView.
            View view = LayoutInflater.from(context).inflate(R.layout.ns_livehall_ad_dot, null);
            dotViews[i] = view;
            dotLayout.addView(view);
        }
        // The first dot starts selected, matching the pager's first page.
        selectAdvertiseDot(0);
    }

    /**
     * Exactly one dot is selected when position lies in 0..dotViews.length-1 and none otherwise;
     * it reads dotViews, so initAdvertiseDots must have run with at least one ad before this is
     * called.
     */
    private void selectAdvertiseDot(int position) {
        for (int i = 0; i < dotViews.length; i++) {
            if (i == position) {
                dotViews[i].setSelected(true);
            } else {
                dotViews[i].setSelected(false);
            }
        }
    }

    /**
     * Holds the header's clickable area, the horizontal host strip and two mirrored anchor panels
     * whose views match AnchorViewHolder's.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout headerLayout;
        private RecyclerView headerList;

        private RelativeLayout leftLayout;
        private ImageView leftIcon;
        private TextView leftNameText;      //用户名
        private TextView leftCountText;     //人气值
        private ImageView leftRoomTagIcon;     //房间标签
        private RoundTextView leftSchoolTag;   //学校标签
        private ImageView leftSublabelIcon;   //贴图库标签
        private TextView leftTag;       //666，999 标签

        private RelativeLayout rightLayout;
        private ImageView rightIcon;
        private TextView rightNameText;
        private TextView rightCountText;
        private ImageView rightRoomTagIcon;
        private RoundTextView rightSchoolTag;   //学校标签
        private ImageView rightSublabelIcon;   //贴图库标签
        private TextView rightTag;

        /**
         * All lookups happen once here so bindTodayHost never searches the view tree; a missing id
         * leaves that field null.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById(R.id.ll_phb);
            headerList = itemView.findViewById(R.id.rv_header);

            leftLayout = itemView.findViewById(R.id.rl_left);
            leftIcon = itemView.findViewById(R.id.icon_left);
            leftNameText = itemView.findViewById(R.id.anchor_name_left);
            leftCountText = itemView.findViewById(R.id.anchor_count_left);
            leftRoomTagIcon = itemView.findViewById(R.id.iv_room_Tag_left);
            leftSchoolTag = itemView.findViewById(R.id.tv_school_name_left);
            leftSublabelIcon = itemView.findViewById(R.id.iv_left_sublabels_left);
            leftTag = itemView.findViewById(R.id.recommend_anthor_leftTag_left);

            rightLayout = itemView.findViewById(R.id.rl_right);
            rightIcon = itemView.findViewById(R.id.icon_right);
            rightNameText = itemView.findViewById(R.id.anchor_name_right);
            rightCountText = itemView.findViewById(R.id.anchor_count_right);
            rightRoomTagIcon = itemView.findViewById(R.id.iv_room_Tag_right);
            rightSchoolTag = itemView.findViewById(R.id.tv_school_name_right);
            rightSublabelIcon = itemView.findViewById(R.id.iv_left_sublabels_right);
            rightTag = itemView.findViewById(R.id.recommend_anthor_leftTag_right);
        }
    }

    /**
     * Section title row with an optional icon.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            titleText = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * One grid card; itemLayout is the view whose margins onBindViewHolder sets and whose
     * visibility bindAnchor toggles.
     */
    private class AnchorViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private ImageView icon;
        private TextView nameText;      //用户名
        private TextView countText;     //人气值
        private ImageView roomTagIcon;     //房间标签

        private RoundTextView schoolTag;   //学校标签
        private ImageView sublabelIcon;   //贴图库标签
        private TextView leftTag;       //666，999 标签

        public AnchorViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_item);
            icon = itemView.findViewById(R.id.icon);
            nameText = itemView.findViewById(R.id.anchor_name);
            countText = itemView.findViewById(R.id.anchor_count);
            roomTagIcon = itemView.findViewById(R.id.iv_room_Tag);
            schoolTag = itemView.findViewById(R.id.tv_school_name);
            sublabelIcon = itemView.findViewById(R.id.iv_left_sublabels);
            leftTag = itemView.findViewById(R.id.recommend_anthor_leftTag);
        }
    }

    /**
     * Holds the ad pager, whose height onBindViewHolder sets, and the row that receives the dot
     * views.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {
        private CustomViewPager banner;         //banner图
        private LinearLayout dotLayout;         //小圆点

        public BannerViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.vp_banner);
            dotLayout = itemView.findViewById(R.id.ll_plan);
        }
    }
}
