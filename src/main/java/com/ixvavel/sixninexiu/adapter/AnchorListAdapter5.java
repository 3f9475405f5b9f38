/*
 * Shows a list of live anchors as one expandable group whose children are two-column rows, each
 * row holding the anchors at list indices 2n and 2n+1. getChildrenCount sets the number of rows.
 * getChildView inflates or reuses a row, finds both anchors through getAnchorAt and fills each
 * half with bindAnchor. bindAnchor also loads the poster through the shared image loader, using
 * the options built in the constructor. A tap on either half is throttled and checked against the
 * host Activity, then opens that anchor's room. The group header shows the given title and a sort
 * label chosen by groupType.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

import java.util.List;

public class AnchorListAdapter5 extends BaseExpandableListAdapter {

    private Context context;
    private List<AnchorInfo> anchors;
    /**
     * Chooses the header label in getGroupView: values 1 to 4 each set a fixed text, and any other
     * value leaves the label's current text as it is.
     */
    private int groupType;
    private String title;

    /**
     * Built once per adapter in initLoaders and passed to every displayImage call, so all posters
     * share the same placeholder, caching and scaling.
     */
    public DisplayImageOptions displayOptions;
    public ImageLoader imageLoader = null;

    // left column
    private static final int LEFT_COLUMN = 0;
    // right column
    private static final int RIGHT_COLUMN = 2;

    /**
     * The list is stored by reference and read on every layout pass; getChildrenCount calls size()
     * on it, so it must not be null. Click handling and image sizing cast context to Activity, so
     * an Activity must be passed here.
     */
    public AnchorListAdapter5(Context context, String title, int groupType, List<AnchorInfo> anchors) {
        this.context = context;
        this.anchors = anchors;
        this.groupType = groupType;
        this.title = title;
        initLoaders();
    }

    private void initLoaders() {
        imageLoader = NineShowApplication.getImageLoader();
        // RGB_565 drops the alpha channel and uses half the memory of ARGB_8888. The same drawable
        // is shown while loading, for an empty URI and when loading fails, and each image fades in
        // over 200 ms.
        displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showStubImage(R.drawable.anthor_moren)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                // Zoom the image down and compress it in memory to save memory
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    /**
     * Stored as the row view's tag so that a reused row skips the findViewById lookups.
     */
    private final class ChildRowHolder {
        public AnchorItemHolder leftHolder = new AnchorItemHolder();
        public AnchorItemHolder rightHolder = new AnchorItemHolder();
    }

    private class AnchorItemHolder {
        public View itemView;
        public ImageView icon;
        public TextView nameView;
        public TextView countView;
        public TextView tagView;
    }

    private final class GroupHolder {
        public TextView titleView;
        public TextView enterView;
    }

    /**
     * Returns no item object; rows look anchors up through getAnchorAt instead, and every child
     * reports id 0 because hasStableIds is false.
     */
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

        ChildRowHolder rowHolder;
        View childrenView = convertView;
        // Only a newly inflated row gets its holders bound. A reused row brings back the holder it
        // was tagged with, whose views already belong to that row.
        if (childrenView == null) {
            rowHolder = new ChildRowHolder();

            childrenView = View.inflate( context, R.layout.ns_livehall_mainpage_list_childitem, null);

            bindItemViews(rowHolder.leftHolder, childrenView.findViewById(R.id.item_left),
                    getAnchorAt(groupPosition, childPosition, LEFT_COLUMN));

            bindItemViews(rowHolder.rightHolder, childrenView.findViewById(R.id.item_right),
                    getAnchorAt(groupPosition, childPosition, RIGHT_COLUMN));

            childrenView.setTag(rowHolder);

        } else {
            rowHolder = (ChildRowHolder) convertView.getTag();
        }

        // Listeners are set again on every call because they capture this call's positions. A
        // reused row would otherwise open the anchor of the row it showed before.
        childrenView.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                // This cast throws ClassCastException unless the adapter was built with an
                // Activity.
                if (!RoomEnterHelper.checkActivity((Activity) context)) {
                    return;
                }

                // The anchor is looked up again when the tap happens, so the click follows the
                // list's current contents rather than those at bind time.
                if (getAnchorAt(groupPosition, childPosition, LEFT_COLUMN) == null) {
                    return;
                }
                AnchorInfo anchorInfo = getAnchorAt(groupPosition, childPosition, LEFT_COLUMN);
                CommonUtils.enterAnchorRoom(context,anchorInfo);
            }
        });

        childrenView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }

                if (!RoomEnterHelper.checkActivity((Activity) context)) {
                    return;
                }

                // This is null for the right half of the last row when the count is odd. For
                // example, with 5 anchors, row 2 asks for index 5 and gets nothing.
                if (getAnchorAt(groupPosition, childPosition, RIGHT_COLUMN) == null) {
                    return;
                }

                AnchorInfo anchorInfo = getAnchorAt(groupPosition, childPosition, RIGHT_COLUMN);
                // The right half enters through enterRoom with the room id, status, nickname and a
                // literal 0, while the left half passes the whole AnchorInfo to enterAnchorRoom.
                CommonUtils.enterRoom(context, 0, anchorInfo.getRid(), anchorInfo.getStatus(), anchorInfo.getNickname());

            }
        });


        // Binding runs on every call, for new and reused rows alike, so each half always shows the
        // anchor for this position or is hidden.
        bindAnchor(getAnchorAt(groupPosition, childPosition, LEFT_COLUMN), rowHolder.leftHolder);

        bindAnchor(getAnchorAt(groupPosition, childPosition, RIGHT_COLUMN), rowHolder.rightHolder);

        return childrenView;
    }

    private void bindItemViews( AnchorItemHolder holder, View itemView, AnchorInfo anchorInfo) {
        holder.itemView = itemView;

        holder.icon =  itemView.findViewById(R.id.icon);
        holder.nameView = (TextView) itemView.findViewById(R.id.anchor_name);
        holder.countView = (TextView) itemView.findViewById(R.id.anchor_count);
        holder.tagView = (TextView) itemView.findViewById(R.id.recommend_anthor_Tag);
    }

    /**
     * Maps a row and column to a list index: LEFT_COLUMN gives 2n and RIGHT_COLUMN gives 2n+1. For
     * row 3 that is indices 6 and 7. An index past the end, a null list or any other column value
     * returns null.
     */
    private AnchorInfo getAnchorAt(int groupPosition, int childPosition, int column) {

        AnchorInfo anchor = null;
        switch (column) {
            case LEFT_COLUMN:
                if (anchors != null && anchors.size() > (childPosition * 2)) {
                    anchor = anchors.get(childPosition * 2);
                }
                break;
            case RIGHT_COLUMN:
                if (anchors != null && anchors.size() > (childPosition * 2 + 1)) {
                    anchor = anchors.get(childPosition * 2 + 1);
                }
                break;
        }

        return anchor;
    }

    /**
     * A missing anchor makes the half INVISIBLE, not GONE, so it keeps its space and the left half
     * keeps its width in the row.
     */
    private void bindAnchor(AnchorInfo anchorInfo, AnchorItemHolder holder) {
        if (anchorInfo == null) {
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);

        holder.countView.setText(CommonUtils.formatCount(anchorInfo.getUsercount()));
        holder.nameView.setText(anchorInfo.getNickname());
        holder.tagView.setVisibility(View.VISIBLE);
        // Labels 1 to 3 each get their own background colour and text, 4 gets a drawable
        // background with no text, and every other value gets the default colour and text. The tag
        // stays visible in every case.
        if (anchorInfo.getLabel() == 1) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape1));
            holder.tagView.setText("周星");
        } else if (anchorInfo.getLabel() == 2) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape2));
            holder.tagView.setText("魅力");
        } else if (anchorInfo.getLabel() == 3) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape3));
            holder.tagView.setText("好声音");
        } else if (anchorInfo.getLabel() == 4) {
            holder.tagView.setBackgroundResource(R.drawable.fragment_nvtuan_icon);
            holder.tagView.setText("");
            holder.tagView.setVisibility(View.VISIBLE);

        } else {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape4));
            holder.tagView.setText("直播");
        }


        // The poster URL is kept as the icon's tag, so a reused row showing the same poster skips
        // reloading and resizing. A null URL leaves the tag null, so it goes through the loader
        // again on every bind.
        if (holder.icon.getTag() == null || !holder.icon.getTag().equals(anchorInfo.getPhonehallposter())) {
            imageLoader.displayImage(anchorInfo.getPhonehallposter(), holder.icon, displayOptions,null);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
            // Only the height is set; the width is left to the layout.
            layoutParams.height = getImageHeight();
            holder.icon.setLayoutParams(layoutParams);
            holder.icon.setTag(anchorInfo.getPhonehallposter());
        }
    }


    /**
     * Example: on a 1080 px wide screen where 10 dp is 30 px, (1080 - 30) * 3 / 8 = 3150 / 8,
     * which integer division truncates to 393 px.
     */
    private int getImageHeight() { // (screen width - 10dp) * 3 / 8
        return (((Activity) context).getWindowManager().getDefaultDisplay().getWidth()
                - CommonUtils.dpToPx(context, 10.0F)) * 3 / 8;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // This is the number of anchors divided by two, rounded up. For example, 4 anchors give 2
        // rows and 5 anchors give 3, with the last row's right half empty.
        if (anchors.size() % 2 == 0) {
            return anchors.size() / 2;
        } else {
            return anchors.size() / 2 + 1;
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // The whole list always sits under a single header, so groupPosition is always 0 in the
        // other callbacks.
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             View convertView, ViewGroup parent) {

        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_groupitem, null);
            groupHolder.titleView = (TextView) convertView.findViewById(R.id.group_title);
            groupHolder.enterView =  convertView.findViewById(R.id.group_enter);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // The title and arrow icon are set on every call, so a reused header never shows stale
        // values for them.
        groupHolder.titleView.setText(title);
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_more_down);
        groupHolder.enterView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        switch (groupType) {
            case 1:
                groupHolder.enterView.setText("综合推荐");
                break;
            case 2:
                groupHolder.enterView.setText("在线人数");
                break;
            case 3:
                groupHolder.enterView.setText("播主等级");
                break;
            case 4:
                groupHolder.enterView.setText("最近开播");
                break;

        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, final int childPosition) {
        // Children are not selectable as a whole, so taps reach only the per-half click listeners
        // set in getChildView.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

}
