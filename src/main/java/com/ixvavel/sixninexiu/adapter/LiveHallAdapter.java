/*
 * Backs an expandable live-hall list where each group is a category and each child row shows two
 * anchors side by side. The constructor fills groupTitles and groupIds from two parallel arrays.
 * initAnchorData then trims each category list in place: lists that are null or hold fewer than
 * two anchors are emptied and their group is dropped, and odd-length lists lose their last anchor
 * so every row is a full pair. A group position maps to a category id through groupIds, the id
 * maps to a list through getAnchorList, and child row c reads indexes 2c and 2c+1. Posters load
 * through Universal Image Loader with one options object built at construction.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.RoomEnterHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class LiveHallAdapter extends BaseExpandableListAdapter {

    // 组标题
    private String[] categoryNames = new String[]{"天籁", "歌唱", "舞蹈", "畅聊", "游戏", "乐器"};
    // 组 Id
    private int[] categoryIds = new int[]{0, 1, 2, 3, 4, 5};


    /**
     * Both constants are only switch keys in getAnchorAt; the right slot's index is always
     * computed as 2c+1 whatever the constant holds.
     */
    private static final int ITEM_LEFT = 0;
    private static final int ITEM_RIGHT = 2;

    private Context context;
    private List<String> groupTitles = new ArrayList<>();
    private List<Integer> groupIds = new ArrayList<>();

    public LiveHallAdapter(Context context, List<AnchorInfo> tianlaiList, List<AnchorInfo> singingList,
                           List<AnchorInfo> danceList, List<AnchorInfo> chatList, List<AnchorInfo> gameList, List<AnchorInfo> MusicList) {
        super();

        // Index i of categoryNames goes with index i of categoryIds, so group position and id
        // start out equal until trimGroup removes a group.
        int len = categoryNames.length;
        for (int i = 0; i < len; i++) {
            groupTitles.add(categoryNames[i]);
            groupIds.add(categoryIds[i]);
        }

        //更据传递进来的列表刷新列表数据
        this.context = context;
        // The lists must be stored before initAnchorData runs, because trimGroup clears or
        // shortens these same caller-owned lists in place.
        this.tianLaiAnchors = tianlaiList;
        this.singingAnchors = singingList;
        this.danceAnchors = danceList;
        this.chatAnchors = chatList;
        this.gameAnchors = gameList;
        this.instrumentAnchors = MusicList;
        initAnchorData();
    }

    public ImageLoader imageLoader = null;
    public DisplayImageOptions imageOptions;

    private void initAnchorData() {
        trimGroup(tianLaiAnchors, categoryNames[0], categoryIds[0]);
        trimGroup(singingAnchors, categoryNames[1], categoryIds[1]);
        trimGroup(danceAnchors, categoryNames[2], categoryIds[2]);
        trimGroup(chatAnchors, categoryNames[3], categoryIds[3]);
        trimGroup(gameAnchors, categoryNames[4], categoryIds[4]);
        trimGroup(instrumentAnchors, categoryNames[5], categoryIds[5]);
        imageLoader = NineShowApplication.getImageLoader();
        // RGB_565 uses two bytes per pixel instead of four. The same placeholder shows while
        // loading, for an empty URI and on failure, and decoded images are kept in memory.
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren).showStubImage(R.drawable.anthor_moren)
                .cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

        // View lookups happen only when a row is first inflated; recycled rows reuse the stored
        // holders and are refilled below.
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_childitem,
                    null);
            // 把child的两个view的值都初始化并且保存到单独的ViewHolder里面
            bindAnchorHolder(holder.leftHolder, convertView.findViewById(R.id.item_left),
                    getAnchorAt(groupPosition, childPosition, ITEM_LEFT));

            bindAnchorHolder(holder.rightHolder, convertView.findViewById(R.id.item_right),
                    getAnchorAt(groupPosition, childPosition, ITEM_RIGHT));
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // 设置点击事件，然后进入相应的房间直播
        convertView.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.isTapThrottled600()) return;
                // The context is cast to Activity here and in getItemImageHeight, so this adapter
                // must be built with an Activity context or these calls throw ClassCastException.
                if (!RoomEnterHelper.checkActivity((Activity) context))
                    return;
                if (getAnchorAt(groupPosition, childPosition, ITEM_LEFT) == null)
                    return;
                AnchorInfo anchor = getAnchorAt(groupPosition, childPosition, ITEM_LEFT);
                CommonUtils.enterAnchorRoom(context, anchor);
            }
        });
        // 设置点击事件，然后进入相应的房间直播
        convertView.findViewById(R.id.item_right).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.isTapThrottled600()) return;

                        if (!RoomEnterHelper.checkActivity((Activity) context))
                            return;
                        if (getAnchorAt(groupPosition, childPosition, ITEM_RIGHT) == null)
                            return;
                        AnchorInfo anchor = getAnchorAt(groupPosition, childPosition, ITEM_RIGHT);
                        CommonUtils.enterAnchorRoom(context, anchor);
                    }
                });
        fillAnchorHolder(getAnchorAt(groupPosition, childPosition, ITEM_LEFT), holder.leftHolder);
        fillAnchorHolder(getAnchorAt(groupPosition, childPosition, ITEM_RIGHT), holder.rightHolder);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<AnchorInfo> anchorList = getAnchorList(groupIds.get(groupPosition));
        // Trimmed lists always have even length, so 6 anchors give 3 rows, and a list of 7 was
        // already cut to 6.
        return anchorList.size() / 2;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is the category id, not the position: if category 1 was dropped, position 1
        // returns id 2.
        return groupIds.get(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_groupitem,
                    null);
            holder.titleView = (TextView) convertView.findViewById(R.id.group_title);
            holder.enterView = (TextView) convertView.findViewById(R.id.group_enter);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.titleView.setText(groupTitles.get(groupPosition));

        holder.enterView.setText("更多");

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private final class GroupViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView enterView;
    }

    private final class ChildViewHolder {
        public AnchorViewHolder leftHolder = new AnchorViewHolder();
        public AnchorViewHolder rightHolder = new AnchorViewHolder();
    }

    private class AnchorViewHolder {
        public View rootView;
        public ImageView iconView;
        public TextView countView;
        public TextView nameView;
        public TextView tagView;
    }

    /**
     * For example, 5 anchors become 4, giving two rows; 1 anchor is cleared and its group removed
     * from both lists.
     */
    private void trimGroup(List<AnchorInfo> list, String categoryName, int categoryId) {
        if (list == null || list.size() <= 1) {
            if (list != null) {
                list.clear();
            }
            groupTitles.remove(categoryName);
            // The cast makes List.remove(Object) remove the id value rather than the element at
            // that index.
            groupIds.remove((Integer) categoryId);
            return;
        }
        int len = list.size();
        if (len % 2 == 1) {
            list.remove(len - 1);
        }
    }

    /**
     * Maps the group's category id to the same number, 0 to 5, or -1 for any other id; after
     * category 0 is dropped, position 0 returns 1.
     */
    public int getGroupType(int groupPosition) {
        int groupType = -1;
        int groupId = groupIds.get(groupPosition);
        switch (groupId) {
            case 0:
                groupType = 0;
                break;
            case 1:
                groupType = 1;
                break;
            case 2:
                groupType = 2;
                break;
            case 3:
                groupType = 3;
                break;
            case 4:
                groupType = 4;
                break;
            case 5:
                groupType = 5;
                break;
            default:
                break;
        }
        return groupType;
    }

    private List<AnchorInfo> tianLaiAnchors;
    private List<AnchorInfo> singingAnchors;
    private List<AnchorInfo> danceAnchors;
    private List<AnchorInfo> chatAnchors;
    private List<AnchorInfo> gameAnchors;
    private List<AnchorInfo> instrumentAnchors;


    private void bindAnchorHolder(AnchorViewHolder holder, View rootView,
                                  AnchorInfo anchor) {
        holder.rootView = rootView;
        if (anchor == null)
            return;
        holder.iconView = (ImageView) rootView.findViewById(R.id.icon);
        holder.nameView = (TextView) rootView.findViewById(R.id.anchor_name);
        holder.countView = (TextView) rootView.findViewById(R.id.anchor_count);
        holder.tagView = (TextView) rootView.findViewById(R.id.recommend_anthor_Tag);

    }

    /**
     * Child row c takes the left anchor from index 2c and the right anchor from 2c+1, so row 2
     * reads indexes 4 and 5. It returns null when the list is null or too short.
     */
    private AnchorInfo getAnchorAt(int groupPosition, int childPosition, int type) {
        List<AnchorInfo> anchors = getAnchorList(groupIds.get(groupPosition));
        switch (type) {
            case ITEM_LEFT:
                if (anchors != null && anchors.size() > childPosition * 2) {
                    return anchors.get(childPosition * 2);
                }
                break;
            case ITEM_RIGHT:
                if (anchors != null && anchors.size() > childPosition * 2 + 1) {
                    return anchors.get(childPosition * 2 + 1);
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * An id outside 0 to 5 gives null.
     */
    private List<AnchorInfo> getAnchorList(int groupId) {
        List<AnchorInfo> anchors = null;
        switch (groupId) {
            case 0:
                anchors = tianLaiAnchors;
                break;
            case 1:
                anchors = singingAnchors;
                break;
            case 2:
                anchors = danceAnchors;
                break;
            case 3:
                anchors = chatAnchors;
                break;
            case 4:
                anchors = gameAnchors;
                break;
            case 5:
                anchors = instrumentAnchors;
                break;
        }
        return anchors;
    }

    /**
     * An empty slot is made INVISIBLE rather than GONE, so the other anchor keeps its half of the
     * row.
     */
    private void fillAnchorHolder(AnchorInfo anchor, AnchorViewHolder anchorHolder) {

        if (anchor == null) {
            anchorHolder.rootView.setVisibility(View.INVISIBLE);
            return;
        } else {
            anchorHolder.rootView.setVisibility(View.VISIBLE);
        }
        anchorHolder.countView.setText(CommonUtils.formatCount(anchor.getUsercount()));
        anchorHolder.nameView.setText(anchor.getNickname());

        // Only status 1 shows the "直播" tag; any other status hides it with GONE.
        if (anchor.getStatus() == 1) { // 直播状态
            anchorHolder.tagView.setVisibility(View.VISIBLE);
            anchorHolder.tagView.setText("直播");
            anchorHolder.tagView.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape4));
        } else {
            anchorHolder.tagView.setVisibility(View.GONE);
        }

        // The icon's tag holds the last poster URL loaded into it, so a recycled view already
        // showing this poster skips the reload and the height change.
        if (anchorHolder.iconView.getTag() == null ||
                !anchorHolder.iconView.getTag().equals(anchor.getPhonehallposter())) {
            imageLoader.displayImage(anchor.getPhonehallposter(), anchorHolder.iconView, imageOptions, null);
            RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) anchorHolder.iconView.getLayoutParams();
            pa.height = getItemImageHeight();
            anchorHolder.iconView.setLayoutParams(pa);
            anchorHolder.iconView.setTag(anchor.getPhonehallposter());
        }
    }

    /**
     * The height is three eighths of the screen width minus 10dp. For example, a 1080px screen
     * where 10dp is 30px gives 1050 * 3 / 8 = 393 after integer division.
     */
    private int getItemImageHeight() {
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        return (screenWidth - CommonUtils.dpToPx(context, 10.0F)) * 3 / 8;
    }
}
