/*
 * Backs the home live hall's expandable list: four anchor groups shown two per row, plus one
 * banner group of advertisements. The constructor copies titles and ids into groupNames and
 * groupIdList. initGroupData then drops groups with fewer than two anchors and trims odd lists, so
 * every position below is resolved through groupIdList to an id, and through getAnchorList to a
 * list. getGroupView builds headers or the banner pager, getChildView binds two anchors per row
 * via getAnchorAt and bindAnchor, and setBannerAds swaps the ad list that the banner picks up on
 * its next rebind.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RoomEnterHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页－直播－数据源
 */
public class LiveHallAdapter2 extends BaseExpandableListAdapter {

    /**
     * Slot codes passed to getAnchorAt: LEFT_SLOT takes the even index of a row's pair, RIGHT_SLOT
     * the odd one; any other value yields no anchor.
     */
    private static final int LEFT_SLOT = 0;

    private static final int RIGHT_SLOT = 2;

    /**
     * View types returned by getGroupType; getGroupTypeCount reports both, so header views and
     * banner views are recycled separately.
     */
    private static final int GROUP_TYPE_NORMAL = 0;

    private static final int GROUP_TYPE_BANNER = 1;

    /**
     * Parallel arrays: index i gives the title and id of one group. The empty title at index 1
     * belongs to the banner, id 1. Header icons are chosen by comparing against these titles.
     */
    private String[] groupTitles = new String[]{"推荐", "", "电台", "新人", "热门"};
    private int[] groupIds = new int[]{0, 1, 2, 3, 4};

    /**
     * Last page reported by the banner pager; a page event is counted only when the selected page
     * differs from it.
     */
    private int currentBannerIndex = 0;
    /**
     * Ads shown in the banner; this reference is compared with BannerViewHolder.ads to detect when
     * setBannerAds installed a new list.
     */
    private List<AdvertiseInfo> bannerAds = new ArrayList<AdvertiseInfo>();

    private Context context;

    public ImageLoader imageLoader = null;
    public DisplayImageOptions imageOptions;
    private List<AnchorInfo> recommendAnchors;
    private List<AnchorInfo> newAnchors;
    private List<AnchorInfo> hotAnchors;
    private List<AnchorInfo> radioAnchors;
    /**
     * Cached avatar height that bindAnchor compares against each recycled icon's layout height;
     * when they differ, it is recomputed from CommonUtils.getColumnWidth and applied.
     */
    private int avatarHeight = -10;

    private OnMoreClickListener moreClickListener = null;
    /**
     * Dot views of the most recently built dot row; updateDotSelection flips their selected state,
     * so it follows whichever banner last called initAdvertiseDots.
     */
    private View[] dotViews;

    /**
     * The four lists are kept by reference and may be altered in place: initGroupData clears lists
     * of size 0 or 1 and drops the last item of odd-sized ones. A null list is allowed and simply
     * removes its group.
     */
    public LiveHallAdapter2(Context context, List<AnchorInfo> recommendAnchors, List<AnchorInfo> radioAnchors, List<AnchorInfo> newAnchors, List<AnchorInfo> hotAnchors) {
        super();
        // groupNames and groupIdList are declared further down, but their initializers run before
        // this constructor body, so they already exist here.
        for (int i = 0; i < groupTitles.length; i++) {
            groupNames.add(groupTitles[i]);
            groupIdList.add(groupIds[i]);
        }
        this.context = context;
        this.recommendAnchors = recommendAnchors;
        this.newAnchors = newAnchors;
        this.hotAnchors = hotAnchors;
        this.radioAnchors = radioAnchors;
        initGroupData();
    }

    @Override
    public View getChildView(final int groupPos, final int childPos, boolean isLastChild, View convertView, final ViewGroup parent) {
        Logger.logError("position == --------" + groupPos);
        // Banner groups have no children (getAnchorList(1) is null), so only normal groups build
        // rows; a recycled view reaching the else branch is hidden.
        if (getGroupType(groupPos) == GROUP_TYPE_NORMAL) {
            ChildViewHolder vh = null;
            if (convertView == null) {
                vh = new ChildViewHolder();

                // The holder is kept under the R.id.tab_tag key, and the else branch reads it back
                // from the same key.
                convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_childitem, null);
                // Each row shows the anchors at indexes 2*childPos and 2*childPos+1 of the group's
                // list, e.g. row 1 shows items 2 and 3. A slot's sub-views are looked up only when
                // an anchor exists for it at inflate time.
                initAnchorViews(vh.leftAnchor, convertView.findViewById(R.id.item_left), getAnchorAt(groupPos, childPos, LEFT_SLOT));
                initAnchorViews(vh.rightAnchor, convertView.findViewById(R.id.item_right), getAnchorAt(groupPos, childPos, RIGHT_SLOT));

                vh.moreButton = (TextView) convertView.findViewById(R.id.tv_see_recomend_more);
                convertView.setTag(R.id.tab_tag, vh);
            } else {
                vh = (ChildViewHolder) convertView.getTag(R.id.tab_tag);
            }

            convertView.setVisibility(View.VISIBLE);

            // Listeners are replaced on every bind so they capture this row's group and child
            // positions, and the anchor is looked up again when tapped. The tap is ignored if
            // throttled, if the Activity check fails, or if the slot is empty; context is cast to
            // Activity, so it must be one.
            convertView.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isTapThrottled600()) {
                        return;
                    }
                    if (!RoomEnterHelper.checkActivity((Activity) context))
                        return;
                    if (getAnchorAt(groupPos, childPos, LEFT_SLOT) == null) {
                        return;
                    }
                    AnchorInfo info = getAnchorAt(groupPos, childPos, LEFT_SLOT);
                    CommonUtils.enterAnchorRoom(context, info);
                    reportGroupClick(groupPos);
                }
            });

            // Same flow as the left slot, reading the odd index of the pair.
            convertView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isTapThrottled600()) {
                        return;
                    }
                    if (!RoomEnterHelper.checkActivity((Activity) context))
                        return;
                    if (getAnchorAt(groupPos, childPos, RIGHT_SLOT) == null) {
                        return;
                    }
                    AnchorInfo info = getAnchorAt(groupPos, childPos, RIGHT_SLOT);
                    CommonUtils.enterAnchorRoom(context, info);
                    reportGroupClick(groupPos);
                }
            });

            // A slot with no anchor is made INVISIBLE, which keeps its space so the row stays
            // aligned; otherwise its fields are filled.
            bindAnchor(groupPos, getAnchorAt(groupPos, childPos, LEFT_SLOT), vh.leftAnchor);
            bindAnchor(groupPos, getAnchorAt(groupPos, childPos, RIGHT_SLOT), vh.rightAnchor);

            // isLastChild marks the group's last row, so the "more" button can appear only under the final
            // row.
            bindMoreButton(vh.moreButton, groupPos, isLastChild);

        } else {
            if (convertView != null) {
                convertView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Holds the two slots of one child row and the more button beneath them.
     */
    private final class ChildViewHolder {
        public AnchorViewHolder leftAnchor = new AnchorViewHolder();
        public AnchorViewHolder rightAnchor = new AnchorViewHolder();
        public TextView moreButton;

    }

    /**
     * ads remembers which list the pager adapter was built from, for the identity check when the
     * banner view is rebound.
     */
    private final class BannerViewHolder {
        public CustomViewPager pager;
        public List<AdvertiseInfo> ads;
        public LinearLayout dotLayout;
    }

    private final class GroupViewHolder {
        public TextView groupTitle;
        public TextView groupEnter;
        public View topLine;
        public ImageView groupIcon;
    }

    @Override
    public int getChildrenCount(int groupPos) {
        // Each child row holds two anchors, so the count is the list size halved; because odd
        // lists were trimmed, 6 anchors give 3 full rows. The banner id maps to null and gets 0
        // rows.
        List<AnchorInfo> anchors = getAnchorList(groupIdList.get(groupPos).intValue());
        return anchors == null ? 0 : anchors.size() / 2;
    }

    /**
     * Children carry no data object or id: rows bind straight from the anchor lists via
     * getAnchorAt, and taps go to slot listeners rather than list selection.
     */
    @Override
    public Object getChild(int groupPos, int childPos) {
        return null;
    }

    @Override
    public long getChildId(int groupPos, int childPos) {
        return 0;
    }

    @Override
    public boolean isChildSelectable(int groupPos, int childPos) {
        return false;
    }

    @Override
    public int getGroupCount() {
        Logger.logError("getGroupCount", "size  = " + groupNames.size());
        return groupNames.size();
    }

    @Override
    public Object getGroup(int groupPos) {
        return null;
    }

    @Override
    public long getGroupId(int groupPos) {
        // Ids come from groupIdList, so after empty groups are removed, position and id can
        // differ, e.g. with no radio anchors position 2 has id 3.
        return groupIdList.get(groupPos).intValue();
    }

    /**
     * 获取分组索引对应的code，即getGroupCodepos4对应的code为4
     *
     * @param groupPos
     * @return
     */
    public int getGroupCode(int groupPos) {
        // Translates the group at this position to its id; ids 0 to 4 map to themselves and any
        // other value to -1.
        switch (groupIdList.get(groupPos)) {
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

    @Override
    public int getGroupType(int groupPosition) {
        Logger.logError("pos == " + groupPosition);
        // The banner is decided by group id, so it is found wherever it sits after groups are
        // removed.
        return groupIdList.get(groupPosition).intValue() == 1 ? GROUP_TYPE_BANNER : GROUP_TYPE_NORMAL;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public View getGroupView(final int pos, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        if (getGroupType(pos) == GROUP_TYPE_NORMAL) {
            GroupViewHolder vh = null;
            if (convertView == null) {
                vh = new GroupViewHolder();
                convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_groupitem, null);
                vh.groupTitle = (TextView) convertView.findViewById(R.id.group_title);
                vh.groupEnter = (TextView) convertView.findViewById(R.id.group_enter);
                vh.groupIcon = (ImageView) convertView.findViewById(R.id.group_icon);
                vh.topLine=convertView.findViewById(R.id.vv_group_top_line);
                convertView.setTag(vh);
            } else {
                vh = (GroupViewHolder) convertView.getTag();
            }
            // Header text and icon depend on the title stored at this position.
            String groupTitle = groupNames.get(pos);
            vh.groupTitle.setText(groupTitle);
            // The top divider is chosen by position, not id, so it follows whichever groups end up
            // at positions 3 and 4 after removal.
            if(pos==3||pos==4){
                vh.topLine.setVisibility(View.VISIBLE);
            }else {
                vh.topLine.setVisibility(View.GONE);
            }
            Drawable drawable=null;

            // The first title gets the refresh label and icon, while the radio, new and hot titles
            // get the view-all label with an arrow. The banner's empty title takes the banner
            // branch instead.
            if (TextUtils.equals(groupTitle, groupTitles[0])) {
                vh.groupIcon.setImageResource(R.drawable.ic_hall_recomend);
                vh.groupEnter.setText("换一批");
                drawable=context.getResources().getDrawable(R.drawable.ic_hall_recomend_refresh);
            } else if (TextUtils.equals(groupTitle, groupTitles[2])) {
                vh.groupIcon.setImageResource(R.drawable.ic_hall_broadcasting_station);
                vh.groupEnter.setText("查看全部");
                drawable=context.getResources().getDrawable(R.drawable.ic_group_arrow);
            } else if (TextUtils.equals(groupTitle, groupTitles[3])) {
                vh.groupIcon.setImageResource(R.drawable.ic_hall_best_news);
                vh.groupEnter.setText("查看全部");
                drawable=context.getResources().getDrawable(R.drawable.ic_group_arrow);
            } else if (TextUtils.equals(groupTitle, groupTitles[4])) {
                vh.groupIcon.setImageResource(R.drawable.ic_hall_hot_anchor);
                vh.groupEnter.setText("查看全部");
                drawable=context.getResources().getDrawable(R.drawable.ic_group_arrow);
            }
            if(drawable!=null) {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                vh.groupEnter.setCompoundDrawables(null, null, drawable, null);
            }
        } else {

            // The banner is built once. A recycled banner view keeps the pager adapter and dots
            // created here until bannerAds is replaced.
            if (convertView == null) {
                final BannerViewHolder vh = new BannerViewHolder();
                convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_ad_baner, null);
                vh.pager = (CustomViewPager) convertView.findViewById(R.id.pager);
                vh.pager.setmPager(vh.pager);
                vh.dotLayout = (LinearLayout) convertView.findViewById(R.id.plan);

                // The pager height comes from getBannerHeight, so the banner keeps a fixed
                // width-to-height ratio across screens.
                ViewGroup.LayoutParams params = vh.pager.getLayoutParams();
                params.height = getBannerHeight();
                vh.pager.setLayoutParams(params);
                vh.pager.setAdapter(new AdvertisePagerAdapter(bannerAds, context));
                vh.ads = bannerAds;
                initAdvertiseDots(vh.dotLayout, bannerAds.size());
                vh.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // The page event fires only on a real change of page, while the ad
                        // statistic below is submitted with the selected ad's id on every
                        // selection.
                        if (currentBannerIndex != position) {
                            currentBannerIndex = position;
                            StatisticsUtil.trackEvent("91121");
                        }
                        if (bannerAds != null && bannerAds.size() > 0) {
                            // The modulo maps any page position onto the ad list, e.g. position 7
                            // with 3 ads selects ad 1 and its dot.
                            int index = position % bannerAds.size();
                            if (index < bannerAds.size()) {
                                updateDotSelection(index);
                                StatisticsUtil.submitAdClickEvent(2, bannerAds.get(index).getId(), 0);
                            }
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                });
                convertView.setTag(vh);
            } else {
                BannerViewHolder vh = (BannerViewHolder) convertView.getTag();
                // Identity comparison: a different list object from setBannerAds rebuilds the
                // pager adapter and dots, while the same list leaves them untouched.
                if (vh.ads != bannerAds) {
                    vh.ads = bannerAds;
                    vh.pager.setAdapter(new AdvertisePagerAdapter(bannerAds, context));
                    initAdvertiseDots(vh.dotLayout, bannerAds.size());
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 更新Banner轮播下的指示器状态
     */
    private void updateDotSelection(int position) {
        // The dot at position is selected and every other dot cleared, so a position outside the
        // array leaves all dots cleared; dotViews must already be filled by initAdvertiseDots.
        for (int i = 0; i < dotViews.length; i++) {
            if (i == position) {
                dotViews[i].setSelected(true);
            } else {
                dotViews[i].setSelected(false);
            }
        }
    }

    /**
     * Titles and ids of the groups still shown, kept in matching order; getGroupCount uses the
     * names, and position lookups go through the ids.
     */
    private List<String> groupNames = new ArrayList<String>();
    private List<Integer> groupIdList = new ArrayList<Integer>();

    private void initGroupData() {
        // The banner entry at index 1 is not passed here, so it stays in both lists whatever the
        // ad data.
        removeEmptyGroup(recommendAnchors, groupTitles[0], groupIds[0]);
        removeEmptyGroup(radioAnchors, groupTitles[2], groupIds[2]);
        removeEmptyGroup(newAnchors, groupTitles[3], groupIds[3]);
        removeEmptyGroup(hotAnchors, groupTitles[4], groupIds[4]);

        // Avatars load through the shared application image loader. One placeholder covers
        // loading, empty URI and failure. Decoding uses RGB_565, which takes half the bitmap
        // memory of ARGB_8888, with memory caching and subsampling by whole-number factors.
        imageLoader = NineShowApplication.getImageLoader();

        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showStubImage(R.drawable.anthor_moren).cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    /**
     * 上报分组点击统计
     */
    private void reportGroupClick(int groupPos) {
        Logger.logError("gp pos == --------" + groupPos);
        // The switch takes the position, not the group id; every tap also sends one general event
        // after the per-group one.
        switch (groupPos) {
            case 0:
                StatisticsUtil.trackEvent("91132");
                break;
            case 1:
                break;
            case 2:
                StatisticsUtil.trackEvent("91133");
                break;
            case 3:
                StatisticsUtil.trackEvent("91134");
                break;
            default:
                break;
        }
        StatisticsUtil.trackEvent("91135");
    }

    /**
     * 如果分组中的主播为奇数，需要删除最后一个主播，因为所有分组都是两列显示
     *
     * @param anchors
     * @param groupTitle
     * @param groupId
     */
    private void removeEmptyGroup(List<AnchorInfo> anchors, String groupTitle, int groupId) {
        // A group needs at least one full row of two. A null or single-anchor list removes the
        // group (the single anchor is cleared), and an odd list of, say, 5 is cut to 4.
        // groupIdList.remove is given an Integer, so it removes by value, not by index.
        if (anchors == null || anchors.size() <= 1) {
            if (anchors != null)
                anchors.clear();
            groupNames.remove(groupTitle);
            groupIdList.remove(Integer.valueOf(groupId));
        } else {
            int size = anchors.size();
            if (size % 2 == 1)
                anchors.remove(size - 1);
        }
    }

    /**
     * container is always set so bindAnchor can show or hide the slot; the other fields stay null
     * when the slot had no anchor at inflate time.
     */
    private void initAnchorViews(AnchorViewHolder views, View v, AnchorInfo ai) {
        views.container = v;
        if (ai == null)
            return;
        views.icon = (ImageView) v.findViewById(R.id.icon);
        views.nameView = (TextView) v.findViewById(R.id.anchor_name);
        views.countView = (TextView) v.findViewById(R.id.anchor_count);
        views.tagView = (TextView) v.findViewById(R.id.recommend_anthor_Tag);
        views.leftTagView = (TextView) v.findViewById(R.id.recommend_anthor_leftTag);
        views.pkTagView = (TextView) v.findViewById(R.id.recommend_anthor_pkTag);
        views.pkRecordView = (TextView) v.findViewById(R.id.tv_pk_record);
    }

    /**
     * Maps a group id to its list; the banner id and unknown ids give null, which counts as no
     * anchors.
     */
    private List<AnchorInfo> getAnchorList(int groupId) {
        switch (groupId) {
            case 0:
                return recommendAnchors;
            case 1:
                return null;
            case 2:
                return radioAnchors;
            case 3:
                return newAnchors;
            case 4:
                return hotAnchors;
        }
        return null;
    }

    /**
     * The index bound checks turn a slot past the end of the list into null instead of an
     * exception.
     */
    private AnchorInfo getAnchorAt(int groupPos, int childPos, int slot) {
        AnchorInfo ai = null;
        List<AnchorInfo> anchors = getAnchorList(groupIdList.get(groupPos).intValue());
        switch (slot) {
            case LEFT_SLOT:
                if (anchors != null && anchors.size() > childPos * 2)
                    ai = anchors.get(childPos * 2);
                break;
            case RIGHT_SLOT:
                if (anchors != null && anchors.size() > childPos * 2 + 1)
                    ai = anchors.get(childPos * 2 + 1);
                break;
            default:
                break;
        }
        return ai;
    }

    /**
     * Fills one slot. The tag views are first reset to GONE because the holder may be recycled
     * from another anchor.
     */
    private void bindAnchor(int groupPos, final AnchorInfo ai, AnchorViewHolder views) {
        if (ai == null) {
            views.container.setVisibility(View.INVISIBLE);
            return;
        }
        views.container.setVisibility(View.VISIBLE);
        views.countView.setText(formatCount(ai.getUsercount()));
        views.nameView.setText(ai.getNickname());
        views.tagView.setVisibility(View.GONE);
        views.pkTagView.setVisibility(View.GONE);
        views.leftTagView.setVisibility(View.GONE);
        // One main tag is shown, picked by the first match in this chain: top, true love, tag 5 or
        // 6, label 1, 2 or 4, then tag 18, 4 or 100 to 104. When nothing matches, the tag stays
        // hidden.
        if (ai.getIsTop() == 1) {
            views.tagView.setText("置顶");
            views.tagView.setBackgroundResource(R.drawable.ic_lab_top_bg);
            views.tagView.setVisibility(View.VISIBLE);
        } else if (ai.getIs_love() == 1) {
            //真爱
            views.tagView.setText("真爱");
            views.tagView.setBackgroundResource(R.drawable.ic_lab_truelove_bg);
            views.tagView.setVisibility(View.VISIBLE);
        } else if (ai.getTag() == 5) {
            views.tagView.setText("天籁");
            views.tagView.setBackgroundResource(R.drawable.ic_lab_active_bg);
            views.tagView.setVisibility(View.VISIBLE);
        } else if (ai.getTag() == 6) {
            views.tagView.setText("炫舞");
            views.tagView.setBackgroundResource(R.drawable.ic_lab_active_bg);
            views.tagView.setVisibility(View.VISIBLE);
        } else if (ai.getLabel() == 1) {
            views.tagView.setText("周星");
            views.tagView.setBackgroundResource(R.drawable.ic_lab_weekstar_bg);
            views.tagView.setVisibility(View.VISIBLE);
        } else if (ai.getLabel() == 2) {
            views.tagView.setText("魅力");
            views.tagView.setBackgroundResource(R.drawable.ic_lab_game_bg);
            views.tagView.setVisibility(View.VISIBLE);
        } else if (ai.getLabel() == 4) {
            views.tagView.setBackgroundResource(R.drawable.fragment_nvtuan_icon);
            views.tagView.setText("");
            views.tagView.setVisibility(View.VISIBLE);
        } else if (ai.getTag() == 18) {
            //语音
            views.tagView.setText("电台");
            views.tagView.setBackgroundResource(R.drawable.fragment_live_voice_icon);
            views.tagView.setVisibility(View.VISIBLE);
        } else if (ai.getTag() == 4) {
            views.tagView.setText("");
            views.tagView.setBackgroundResource(R.drawable.fragment_live_game_icon);
            views.tagView.setVisibility(View.VISIBLE);
        } else if (ai.getTag() == 100) {
            views.tagView.setText("");
            views.tagView.setBackgroundResource(R.drawable.icon_anchor_lable_100);
            views.tagView.setVisibility(View.VISIBLE);
        } else if (ai.getTag() == 101) {
            views.tagView.setText("");
            views.tagView.setBackgroundResource(R.drawable.icon_anchor_lable_101);
            views.tagView.setVisibility(View.VISIBLE);
        } else if (ai.getTag() == 102) {
            views.tagView.setText("");
            views.tagView.setBackgroundResource(R.drawable.icon_anchor_lable_102);
            views.tagView.setVisibility(View.VISIBLE);
        } else if (ai.getTag() == 103) {
            views.tagView.setText("");
            views.tagView.setBackgroundResource(R.drawable.icon_anchor_lable_103);
            views.tagView.setVisibility(View.VISIBLE);
        } else if (ai.getTag() == 104) {
            views.tagView.setText("");
            views.tagView.setBackgroundResource(R.drawable.icon_anchor_lable_104);
            views.tagView.setVisibility(View.VISIBLE);
        }

        // PK badge: pktype 6 gets the ranking text; 9, 10, 31 and 32 get the game PK text; any
        // other non-empty value except 0 gets the general PK text.
        if (!TextUtils.isEmpty(ai.getPktype()) && ai.getPktype().equals("6")) {
            views.pkTagView.setText("PK排位中");
            views.pkTagView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(ai.getPktype()) && (ai.getPktype().equals("9")||ai.getPktype().equals("10")||ai.getPktype().equals("31")||ai.getPktype().equals("32"))) {
            views.pkTagView.setText("游戏PK");
            views.pkTagView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(ai.getPktype()) && !ai.getPktype().equals("0")) {
            views.pkTagView.setText("正在PK");
            views.pkTagView.setVisibility(View.VISIBLE);
        }

        // Rooms 666 and 999 show the top-left badge, which also hides any main tag chosen above.
        if ("666".equals(ai.getRid())) {
            views.leftTagView.setText("天籁666");
            views.leftTagView.setBackgroundResource(R.drawable.icon_top_left);
            views.tagView.setVisibility(View.GONE);
            views.leftTagView.setVisibility(View.VISIBLE);
        } else if ("999".equals(ai.getRid())) {
            views.leftTagView.setText("炫舞999");
            views.leftTagView.setBackgroundResource(R.drawable.icon_top_left);
            views.tagView.setVisibility(View.GONE);
            views.leftTagView.setVisibility(View.VISIBLE);
        }

        ViewGroup.LayoutParams params = views.icon.getLayoutParams();

        // Only a recycled icon whose height differs from the cached value is resized, so
        // setLayoutParams is not called on every bind.
        if (params.height != avatarHeight) {
            avatarHeight = CommonUtils.getColumnWidth(context);
            params.height = avatarHeight;
            views.icon.setLayoutParams(params);
        }

        // The icon's tag remembers the poster URL last requested, so rebinding the same anchor
        // does not reload the image.
        if (views.icon.getTag() == null
                || !views.icon.getTag().equals(ai.getPhonehallposter())) {
            imageLoader.displayImage(ai.getPhonehallposter(), views.icon, imageOptions, null);
            views.icon.setTag(ai.getPhonehallposter());
        }
    }

    public void setBannerAds(List<AdvertiseInfo> ads, boolean notify) {
        // The list is replaced only when it differs from the current one.
        if (!bannerAds.equals(ads)) {
            this.bannerAds = ads;
            if (notify) {
                notifyDataSetChanged();
            }
            Logger.logError("--------执行--------");
        }
    }

    private void initAdvertiseDots(LinearLayout dotLayout, int dotSize) {
        Logger.logError("-------initAdvertiseDot-------");
        // With no ads, the old dots and dotViews are left in place.
        if (dotSize == 0) {
            return;
        }
        // Old dots are removed first so a rebuilt banner shows one dot per ad, and the first dot
        // starts selected.
        dotLayout.removeAllViews();
        dotViews = new View[dotSize];
        for (int i = 0; i < dotSize; i++) {
            View dot = LayoutInflater.from(context).inflate(R.layout.ns_livehall_ad_dot, null);
            dotViews[i] = dot;
            dotLayout.addView(dot);
        }
        updateDotSelection(0);
    }

    private int getBannerHeight() {
        // The pager keeps a 361:110 width-to-height ratio over the short screen side minus 14dp.
        // Multiplying before dividing keeps integer precision, e.g. an available width of 722 px
        // gives 110 * 722 / 361 = 220 px.
        int paddingDp = 14;
        int paddingPx = CommonUtils.dpToPx(context, paddingDp);
        int availabeWidth = NineShowApplication.getScreenShortSide(context) - paddingPx; //屏幕可以显示的宽度
        return 110 * availabeWidth / 361;
    }

    private void bindMoreButton(View moreButton, int groupPos, boolean last) {
        // The more button appears only in the group with id 0 and only under its last row; every
        // other row hides it, since the view may be recycled from that row.
        if (getGroupType(groupPos) != GROUP_TYPE_NORMAL || getGroupId(groupPos) != 0L) {
            moreButton.setVisibility(View.GONE);
            return;
        }
        if (last) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so a listener set after binding
                    // still receives the click.
                    if (moreClickListener != null) {
                        moreClickListener.onMoreClick();
                    }
                }
            });
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    private class AnchorViewHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView tagView;
        public TextView pkTagView;
        public TextView leftTagView;
        public TextView pkRecordView;
        public TextView countView;
        public View container;
    }


    public interface OnMoreClickListener {
        void onMoreClick();
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.moreClickListener = onMoreClickListener;
    }

    /**
     * Abbreviates counts of 10000 or more in units of 万 with one truncated decimal. For example,
     * 123456 gives 12 with remainder 3456, whose thousands digit 3 yields 12.3万. 120000 gives 12万
     * because a zero decimal is dropped. Smaller or unparsable counts come back unchanged.
     */
    private String formatCount(String count) {

        try {
            int result = Integer.parseInt(count);
            if (result < 10000)
                return count;
            StringBuffer resultCount = new StringBuffer();
            int leftMillion = result % 10000;
            resultCount.append(result / 10000);
            int thousand = leftMillion / 1000;
            if (thousand > 0) {
                resultCount.append(".");
                resultCount.append(thousand);
            }
            resultCount.append("万");

            return resultCount.toString();
        } catch (Exception e) {
            return count;
        }

    }
}
