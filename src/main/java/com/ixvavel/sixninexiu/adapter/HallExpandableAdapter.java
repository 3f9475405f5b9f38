/*
 * Feeds an ExpandableListView with a live hall made of anchor groups plus one ad banner group. The
 * constructor builds two parallel lists, group titles and group ids, and initGroups then drops
 * anchor groups with fewer than two entries and trims odd-sized lists, so each child row shows
 * exactly one left and one right anchor. Every lookup goes from group position to group id
 * (groupTypes) and then to the matching list (getAnchorList), and the anchor index is
 * childPosition*2 or childPosition*2+1. Group id 3 is rendered as a ViewPager banner whose pages
 * and dot indicators come from the advertises list that updateAdvertises replaces.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SubLabelsAnchor;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RoomEnterHelper;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.view.CustomViewPager;
import com.ixvavel.sixninexiu.view.shape.RoundTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播大厅数据adapter
 *
 */
public class HallExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;

    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_BANNER = 1;

    /**
     * Index i of groupTitles pairs with groupIds[i]; the title "" at index 3 belongs to the banner
     * group, which is told apart by its id rather than by its title.
     */
    private String[] groupTitles = {"推荐", "电台", "新人", "", "热门"};
    private int[] groupIds = {0, 1, 2, 3, 4};
    /**
     * groupNames and groupTypes must stay the same length and order, because getGroupView reads
     * the title and every other method reads the id by the same group position; trimOrRemoveGroup
     * removes from both together.
     */
    private List<String> groupNames;
    private List<Integer> groupTypes;
    private List<AnchorInfo> recommendAnchors;
    private List<AnchorInfo> newAnchors;
    private List<AnchorInfo> hotAnchors;
    private List<AnchorInfo> broadcastAnchors;
    private ArrayList<AnchorInfo> topAnchors;
    /**
     * Last page reported by the banner, so the page-change statistic fires only when the page
     * really changes.
     */
    private int bannerPosition = 0;
    private List<AdvertiseInfo> advertises = new ArrayList<AdvertiseInfo>();
    /**
     * Dot views of the most recently built banner; selectDot highlights within this array, so the
     * last initDots call decides which dots it touches.
     */
    private View[] dotViews;

    public ImageLoader imageLoader = null;
    public DisplayImageOptions displayOptions;

    /**
     * Rebuilt on each left-column click from topAnchors followed by the recommend, broadcast, new
     * and hot lists, in that order.
     */
    ArrayList<AnchorInfo> expandedAnchors = new ArrayList<>();

    private static final int LEFT_COLUMN = 0;
    /**
     * Both column constants serve only as switch labels in getAnchorAt, which maps them to the
     * even and odd list slots.
     */
    private static final int RIGHT_COLUMN = 2;
    /**
     * Starts at a value no real layout height has, so the first bindAnchorView call always
     * computes the poster height.
     */
    private int imageHeight = -10;
    private OnMoreClickListener moreListener = null;

    public HallExpandableAdapter(Context context,
                                 List<AnchorInfo> recommendAnchors,
                                 List<AnchorInfo> broadcastAnchors,
                                 List<AnchorInfo> newAnchors,
                                 List<AnchorInfo> hotAnchors) {

        // Copying the arrays into lists lets whole groups be removed later without touching the
        // fixed title and id arrays.
        groupNames = new ArrayList<>();
        groupTypes = new ArrayList<>();
        for (int i = 0; i < groupTitles.length; i++) {
            groupNames.add(groupTitles[i]);
            groupTypes.add(groupIds[i]);
        }
        this.context = context;
        this.recommendAnchors = recommendAnchors;
        this.newAnchors = newAnchors;
        this.hotAnchors = hotAnchors;
        this.broadcastAnchors = broadcastAnchors;

        //根据数据量,动态调整组
        initGroups();
    }

    @Override
    public int getGroupCount() {
        StringBuilder sb = new StringBuilder();
        sb.append("size  = ").append(groupNames.size());
        Logger.logError("getGroupCount",sb.toString());
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<AnchorInfo> anchors = getAnchorList(groupTypes.get(groupPosition));
        // Two anchors per row, so a trimmed list of 6 gives 3 rows; the banner group (id 3) has no
        // list and so has 0 children.
        return anchors == null ? 0 : anchors.size() / 2;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is the group's type number (0 to 4), which stays fixed for a group even
        // after other groups are removed.
        return groupTypes.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupTypeCount() {
        // Matches the two values getGroupType returns, so the list reuses a banner view only for
        // the banner group and a title view only for title groups.
        return 2;
    }

    @Override
    public int getGroupType(int pos) {
        Logger.logError("pos == " + pos);
        Logger.logError("pos == recommendAudioData" + broadcastAnchors.size());
        // Only group id 3 is the banner; every other id uses the title row layout.
        return groupTypes.get(pos) == 3 ? TYPE_BANNER : TYPE_DEFAULT;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (getGroupType(groupPosition) == TYPE_DEFAULT) {
            GroupViewHolder holder = null;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = View.inflate(context, R.layout.fragment_livehall_mainpage_list_groupitem, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.group_title);
                holder.enterText = (TextView) convertView.findViewById(R.id.group_enter);
                holder.icon = (ImageView) convertView.findViewById(R.id.group_icon);
                holder.topLine = (View) convertView.findViewById(R.id.vv_group_top_line);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            // The icon, the action text and the right arrow are picked by comparing the title with
            // groupTitles, so the recommend group gets the refresh label and icon and the other
            // named groups get the view-all label with an arrow.
            String name = groupNames.get(groupPosition);
            holder.titleText.setText(name);
            Drawable rightDrawable = null;
            if (TextUtils.equals(name, groupTitles[0])) {
                holder.icon.setImageResource(R.drawable.hot_hall_recomend);
                holder.enterText.setText("换一批");
                rightDrawable = context.getResources().getDrawable(R.drawable.ic_hall_recomend_refresh);
            } else if (TextUtils.equals(name, groupTitles[1])) {
                holder.icon.setImageResource(R.drawable.ic_hall_broadcasting_station);
                holder.enterText.setText("查看全部");
                rightDrawable = context.getResources().getDrawable(R.drawable.ic_group_arrow);
            } else if (TextUtils.equals(name, groupTitles[2])) {
                holder.icon.setImageResource(R.drawable.hot_hall_best_news_icon);
                holder.enterText.setText("查看全部");
                rightDrawable = context.getResources().getDrawable(R.drawable.ic_group_arrow);
            } else if (TextUtils.equals(name, groupTitles[4])) {
                holder.icon.setImageResource(R.drawable.hot_hall_hot_icon);
                holder.enterText.setText("查看全部");
                rightDrawable = context.getResources().getDrawable(R.drawable.ic_group_arrow);
            }
            if (rightDrawable != null) {
                // setCompoundDrawables draws nothing unless bounds are set, so the intrinsic size
                // is applied first.
                rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                holder.enterText.setCompoundDrawables(null, null, rightDrawable, null);
            }
        } else if (getGroupType(groupPosition) == TYPE_BANNER) {
            BannerViewHolder holder = null;
            if (convertView == null) {
                holder = new BannerViewHolder();
                convertView = View.inflate(context, R.layout.fragement_emerging_baner_layout, null);
                holder.bannerPager = (CustomViewPager) convertView.findViewById(R.id.vp_banner);
                // Banner height follows the screen's short side (see calcBannerHeight), and the
                // listener is attached only when the view is first inflated, so recycled banners
                // keep it.
                holder.bannerPager.setmPager(holder.bannerPager);
                holder.dotsLayout = (LinearLayout) convertView.findViewById(R.id.ll_plan);
                ViewGroup.LayoutParams params = holder.bannerPager.getLayoutParams();
                params.height = calcBannerHeight();
                holder.bannerPager.setLayoutParams(params);
                holder.bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (bannerPosition != position) {
                            bannerPosition = position;
                            StatisticsUtil.trackEvent("91121");
                        }
                        if (advertises != null && advertises.size() > 0) {
                            // The modulo maps a pager position onto an ad even when the position
                            // is larger than the list; with 3 ads, position 7 gives index 1, which
                            // selects the second dot and reports that ad's id.
                            int index = position % advertises.size();
                            if (index < advertises.size()) {
                                selectDot(index);
                                StatisticsUtil.submitAdClickEvent(2, advertises.get(index).getId(), 0);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (BannerViewHolder) convertView.getTag();
            }
            // The pager adapter and dots are rebuilt whenever the ad list differs from the one
            // this banner view shows.
            if (holder.shownAdvertises != advertises) {
                holder.shownAdvertises = advertises;
                holder.bannerPager.setAdapter(new AdvertisePagerAdapter(advertises, context));
                initDots(holder.dotsLayout, advertises.size());
            }
        }
        return convertView;
    }

    /**
     * Only title groups produce child rows; each row holds two anchor cells, and click listeners
     * are set again on every bind because they capture this row's group and child positions.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FamilyViewHolder holder = null;
        Logger.logError("position == --------" + groupPosition);
        if (getGroupType(groupPosition) == TYPE_DEFAULT) {
            if (convertView == null) {
                holder = new FamilyViewHolder();
                View view = View.inflate(context, R.layout.fragement_discovery_child_family_adapter_2_item, null);
                // The holder is filled only for cells that have an anchor at inflate time; an
                // empty cell stores just its itemView.
                initChildHolder(holder.leftHolder, view.findViewById(R.id.item_left), getAnchorAt(groupPosition, childPosition, LEFT_COLUMN));
                initChildHolder(holder.rightHolder, view.findViewById(R.id.item_right), getAnchorAt(groupPosition, childPosition, RIGHT_COLUMN));
                holder.seeMoreText = (TextView) view.findViewById(R.id.tv_see_recomend_more);
                // Stored under a keyed tag rather than the plain tag, leaving the plain tag of the
                // row view free.
                view.setTag(R.id.tab_tag, holder);
                convertView = view;
            } else {
                holder = (FamilyViewHolder) convertView.getTag(R.id.tab_tag);
            }
            convertView.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (CommonUtils.isTapThrottled600()) {
                        return;}
                    // The cast requires the adapter's context to be an Activity; a click exits
                    // early when the room check rejects it or when the cell has no anchor.
                    if (!RoomEnterHelper.checkActivity((Activity) context)) {
                        return;
                    }
                    if (getAnchorAt(groupPosition, childPosition, LEFT_COLUMN) == null) {
                        return;
                    }

                    // The combined list is cleared first so repeated clicks do not accumulate
                    // anchors.
                    expandedAnchors.clear();
                    if (topAnchors != null) {
                        expandedAnchors.addAll(topAnchors);
                    }
                    expandedAnchors.addAll(recommendAnchors);
                    expandedAnchors.addAll(broadcastAnchors);
                    expandedAnchors.addAll(newAnchors);
                    expandedAnchors.addAll(hotAnchors);

                    AnchorInfo info = getAnchorAt(groupPosition, childPosition, LEFT_COLUMN);
                    CommonUtils.enterAnchorRoom(context, info);

                    trackGroupClick(groupPosition);
                }
            });
            convertView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (CommonUtils.isTapThrottled600()) {
                        return;}
                    if (!RoomEnterHelper.checkActivity((Activity) context)) {
                        return;
                    }
                    if (getAnchorAt(groupPosition, childPosition, RIGHT_COLUMN) == null) {
                        return;
                    }

                    AnchorInfo info = getAnchorAt(groupPosition, childPosition, RIGHT_COLUMN);
                    CommonUtils.enterAnchorRoom(context, info);
                    trackGroupClick(groupPosition);
                }
            });
            bindAnchorView(groupPosition, getAnchorAt(groupPosition, childPosition, LEFT_COLUMN), holder.leftHolder);
            bindAnchorView(groupPosition, getAnchorAt(groupPosition, childPosition, RIGHT_COLUMN), holder.rightHolder);
        } else {
            // Banner groups have no children, so a view reaching here is only hidden.
            if (convertView != null) {
                convertView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**事件埋点
     * @param groupPosition
     */
    private void trackGroupClick(int groupPosition) {
        Logger.logError("gp pos == --------" + groupPosition);
        // Keys on the group position, not the group id, so the event chosen depends on which
        // groups survived initGroups; the final event is sent for every click.
        switch (groupPosition) {
            case 0:
                StatisticsUtil.trackEvent("91132");
                break;
            case 1:
                StatisticsUtil.trackEvent("91133");
                break;
            case 2:
                break;
            case 3:
                StatisticsUtil.trackEvent("91134");
                break;
        }
        StatisticsUtil.trackEvent("91135");
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false leaves clicks to the per-cell listeners set in getChildView instead of
        // the list's own child click.
        return false;
    }

    private void selectDot(int select) {
        // Exactly one dot is selected when select is within range; an out-of-range value clears
        // all of them.
        for (int i = 0; i < dotViews.length; i++) {
            if (i == select) {
                dotViews[i].setSelected(true);
            } else {
                dotViews[i].setSelected(false);
            }
        }
    }

    private void initGroups() {
        // The type constants double as array indices here: 0 is recommend, 1 broadcast, 2 new and
        // 4 hot; index 3, the banner, is never passed, so the banner group always stays.
        trimOrRemoveGroup(recommendAnchors, groupTitles[TYPE_DEFAULT], groupIds[TYPE_DEFAULT]);
        trimOrRemoveGroup(broadcastAnchors, groupTitles[TYPE_BANNER], groupIds[TYPE_BANNER]);
        trimOrRemoveGroup(newAnchors, groupTitles[TYPE_BANNER + 1], groupIds[TYPE_BANNER + 1]);
        trimOrRemoveGroup(hotAnchors, groupTitles[TYPE_BANNER + 3], groupIds[TYPE_BANNER + 3]);

        imageLoader = NineShowApplication.getImageLoader();
        // Every loading, empty and failed state shows the same placeholder poster; RGB_565 uses
        // less memory per bitmap than ARGB_8888.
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
     * Returns how many anchors come before a group's list when the lists are laid end to end in
     * the order recommend, broadcast, new, hot; the banner and unknown ids count as 0.
     */
    private int getItemOffset(int type) {
        switch (type) {
            case 0:
                return 0;
            case 1:
                return recommendAnchors.size();
            case 2:
                return recommendAnchors.size() + broadcastAnchors.size();
            case 3:
                return 0;
            case 4:
                return newAnchors.size() + broadcastAnchors.size() + recommendAnchors.size();
        }

        return 0;
    }

    /**
     * Kept by reference; it is only read when a left cell is clicked, to put these anchors at the
     * front of expandedAnchors.
     */
    public void setTopAnchors(ArrayList<AnchorInfo> anchors) {
        this.topAnchors = anchors;
    }

    /**
     * 移除空组，或裁剪组数
     *
     * @param anchors 数据集合
     * @param title  标题
     * @param groupId 组类型
     */
    private void trimOrRemoveGroup(List<AnchorInfo> anchors, String title, int groupId) {
        // A list of 0 or 1 anchors cannot fill a row, so it is cleared and its group removed; a
        // list of 5 loses its last anchor and becomes 4, giving 2 full rows.
        if (anchors == null || anchors.size() <= 1) {
            if (anchors != null) {
                anchors.clear();
            }
            groupNames.remove(title);
            // Integer.valueOf makes this call List.remove(Object), removing the id by value;
            // passing the plain int would remove by index instead.
            groupTypes.remove(Integer.valueOf(groupId));
        } else {
            int count = anchors.size();
            if (count % 2 == 1) {
                anchors.remove(count - 1);
            }
        }
    }

    /**
     * Maps a group position to its group id, giving -1 for an id outside 0 to 4.
     */
    public int getTitleIndex(int groupPosition) {
        int type = groupTypes.get(groupPosition);
        switch (type) {
            case 0:
                return 0;
            case 1:
                return 1;

            case 2:
                return 2;

            case 3:
                return 3;

            case 4:
                return 4;
        }
        return -1;
    }

    /**
     * Looks up the cell's child views once; when info is null only itemView is stored, and the
     * other fields stay null.
     */
    private void initChildHolder(AnchorViewHolder holder, View item, AnchorInfo info) {
        holder.itemView = item;
        if (info == null) {
            return;
        }
        holder.icon = (ImageView) item.findViewById(R.id.icon);
        holder.nameText = (TextView) item.findViewById(R.id.anchor_name);
        holder.countText = (TextView) item.findViewById(R.id.anchor_count);
        holder.roomTag = (ImageView) item.findViewById(R.id.iv_room_Tag);
        holder.schoolTag = (RoundTextView) item.findViewById(R.id.tv_school_name);
        holder.subLabelIcon = (ImageView) item.findViewById(R.id.iv_left_sublabels);
        holder.recommendTag = (TextView) item.findViewById(R.id.recommend_anthor_leftTag);
    }

    private List<AnchorInfo> getAnchorList(int type) {
        switch (type) {
            case 0:
                return recommendAnchors;
            case 1:
                return broadcastAnchors;
            case 2:
                return newAnchors;
            case 3:
                return null;
            case 4:
                return hotAnchors;
        }
        return null;
    }

    private int getFlatPosition(int groupPosition, int childPosition, int columnPosition) {
        int type = groupTypes.get(groupPosition);
        int offset = getItemOffset(type);
        return childPosition + offset;
    }

    /**
     * Returns null when the group has no list or the slot is past the end, for example the right
     * cell of row 2 in a list of 5 (index 5).
     */
    private AnchorInfo getAnchorAt(int groupPosition, int childPosition, int column) {
        int type = groupTypes.get(groupPosition);
        List<AnchorInfo> anchors = getAnchorList(type);

        switch (column) {
            case LEFT_COLUMN:
                if (anchors != null) {
                    if (anchors.size() > childPosition * 2) {
                        return anchors.get(childPosition * 2);
                    }
                }
                break;
            case RIGHT_COLUMN:
                if (anchors != null) {
                    if (anchors.size() > childPosition * 2 + 1) {
                        return anchors.get(childPosition * 2 + 1);
                    }
                }
                break;
        }
        return null;
    }

    /**
     * Null data hides the cell with INVISIBLE, which keeps its space so the other column keeps its
     * place.
     */
    private void bindAnchorView(int groupPosition, AnchorInfo data, AnchorViewHolder vh) {
        if (data == null) {
            vh.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        vh.itemView.setVisibility(View.VISIBLE);
        vh.countText.setText(formatCount(data.getUsercount()));
        vh.nameText.setText(data.getNickname());
        // The badge is reset to GONE first, so a recycled cell keeps no badge from an earlier
        // anchor; only rid values "666" and "999" show it.
        vh.recommendTag.setVisibility(View.GONE);
        if (TextUtils.equals("666", data.getRid())) {
            vh.recommendTag.setBackgroundResource(R.drawable.fragment_live_666_icon);
            vh.roomTag.setVisibility(View.GONE);
            vh.recommendTag.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("999", data.getRid())) {
            vh.recommendTag.setBackgroundResource(R.drawable.fragment_live_999_icon);
            vh.roomTag.setVisibility(View.GONE);
            vh.recommendTag.setVisibility(View.VISIBLE);
        }
        SubLabelsAnchor subTag = data.getSubTag();
        if (subTag != null) {
            String name = subTag.getName();
            String img = subTag.getTagImg();

            // A sub-label image takes priority over a text label; a color that Color.parseColor
            // rejects is ignored and the label keeps its current background.
            if (!TextUtils.isEmpty(img)) {
                vh.subLabelIcon.setVisibility(View.VISIBLE);
                vh.schoolTag.setVisibility(View.GONE);
                GlideUtils.loadPlain(context, img, vh.subLabelIcon);
            } else if (!TextUtils.isEmpty(name)) {
                vh.schoolTag.setText(name);
                if (!TextUtils.isEmpty(subTag.getColor())) {
                    try {
                        vh.schoolTag.getDelegate().setBackgroundColor(Color.parseColor(subTag.getColor()));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                vh.subLabelIcon.setVisibility(View.GONE);
                vh.schoolTag.setVisibility(View.VISIBLE);
            }
        } else {
            vh.schoolTag.setVisibility(View.GONE);
            vh.subLabelIcon.setVisibility(View.GONE);
        }

        // The room tag appears only when no recommend badge is shown and the tag id is non-zero.
        if (vh.recommendTag.getVisibility() == View.VISIBLE || data.getTagId() == 0) {
            vh.roomTag.setVisibility(View.GONE);
        } else {
            vh.roomTag.setVisibility(View.VISIBLE);
            vh.roomTag.setImageResource(ViewVisibilityUtils.getLiveIconDrawableRes(data.getTagId()));
        }

        ViewGroup.LayoutParams params = vh.icon.getLayoutParams();
        // The width is computed again only when this view's height differs from the cached value,
        // so recycled views that already have the size skip the layout update.
        if (params.height != imageHeight) {
            imageHeight = CommonUtils.getColumnWidth(context);
            params.height = imageHeight;
            vh.icon.setLayoutParams(params);
        }

        // The view tag holds the last poster URL loaded, so rebinding the same anchor does not
        // start the same load again.
        if (vh.icon.getTag() == null || !vh.icon.getTag().equals(data.getPhonehallposter())) {
            imageLoader.displayImage(data.getPhonehallposter(), vh.icon, displayOptions, null);
            vh.icon.setTag(data.getPhonehallposter());
        }
    }

    /**
     * Replaces the ad list unless it equals the current one or has the same size, so a new list
     * with the same count is not applied; when notify is true the list redraws, and getGroupView
     * then sees a new reference and rebuilds the pager.
     */
    public void updateAdvertises(List<AdvertiseInfo> listData, boolean notify) {
        boolean equals = this.advertises.equals(listData);
        if (equals || this.advertises.size() == listData.size()) {
            return;
        }
        this.advertises = listData;
        if (notify) {
            notifyDataSetChanged();
        }
        Logger.logError("--------执行--------");
    }

    private void initDots(LinearLayout viewById, int size) {
        Logger.logError("-------initAdvertiseDot-------");
        // With no ads the old dots and dotViews are kept; otherwise all dots are rebuilt and the
        // first is selected.
        if (size == 0) return;

        viewById.removeAllViews();
        dotViews = new View[size];
        for (int i = 0; i < size; i++) {
            View dotView = LayoutInflater.from(context).inflate(R.layout.ns_livehall_ad_dot, null);
            dotViews[i] = dotView;
            viewById.addView(dotView);
        }

        selectDot(0);
    }

    /**
     * Keeps a 361:110 width-to-height ratio after 14dp of padding; on a 1080px short side at
     * density 3, (1080-42)*110/361 gives 316px.
     */
    private int calcBannerHeight() {
        int padding = CommonUtils.dpToPx(context, 14.0F);
        return (NineShowApplication.getScreenShortSide(context) - padding) * 110 / 361;
    }

    /**
     * The button is shown and wired to moreListener only for the recommend group (id 0) when
     * expand is true; in every other case it is hidden.
     */
    private void bindMoreButton(View btnMore, int groupPosition, boolean expand) {

        if (getGroupType(groupPosition) == TYPE_DEFAULT &&
                getGroupId(groupPosition) == 0) {
            if (expand) {
                btnMore.setVisibility(View.VISIBLE);
                btnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (moreListener != null) {
                            moreListener.onRefreshClick();
                        }
                    }
                });

            } else {
                btnMore.setVisibility(View.GONE);
            }
        } else {
            btnMore.setVisibility(View.GONE);
        }
    }

    /**
     * Numbers below 10000 are returned unchanged; larger ones become tens of thousands with one
     * truncated decimal, so 123456 gives 12 and 3456/1000=3, which is "12.3万", and 10000 gives
     * "1万" with no decimal. Text that cannot be parsed, null included, is returned as it came in.
     */
    private String formatCount(String num) {
        try {
            int value = Integer.parseInt(num);
            if (value < 10000) {
                return num;
            }
            StringBuffer formated = new StringBuffer();
            formated.append(value / 10000);
            int floats = (value % 10000) / 1000;
            if (floats > 0) {
                formated.append(".").append(floats);
            }
            formated.append("万");
            num = formated.toString();
        } catch (Exception e) {
        }
        return num;
    }

    public void setOnMoreClickListener(OnMoreClickListener Listener) {
        this.moreListener = Listener;
    }

    /**
     * Callback for the recommend group's refresh action, set through setOnMoreClickListener.
     */
    public interface OnMoreClickListener {
        public void onRefreshClick();
    }

    /**
     * Holds one two-cell row: one cell holder per column plus the row's see-more text.
     */
    private final class FamilyViewHolder {
        public AnchorViewHolder leftHolder = new AnchorViewHolder();
        public AnchorViewHolder rightHolder = new AnchorViewHolder();

        public TextView seeMoreText;
    }
    private class AnchorViewHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView countText;
        public ImageView roomTag;
        private ImageView subLabelIcon;
        public TextView recommendTag;
        public RoundTextView schoolTag;
        public View itemView;
    }

    private final class GroupViewHolder {
        public TextView titleText;
        public TextView enterText;
        public ImageView icon;
        public View topLine;

    }

    /**
     * shownAdvertises is the ad list this banner view was last built from; getGroupView compares
     * it by reference to decide whether to rebuild.
     */
    private final class BannerViewHolder {
        public CustomViewPager bannerPager;
        public LinearLayout dotsLayout;
        public List<AdvertiseInfo> shownAdvertises;

    }

    private final class RecyclerViewHolder {
        public RecyclerView recyclerView;
    }
}
