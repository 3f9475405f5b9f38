/*
 * Feeds an ExpandableListView with activity banners grouped into lists of ActivityInfo, where each
 * inner list is one group. Group headers are inflated and labelled from the state of the group's
 * first entry, but they are returned hidden, so only child rows show. Each child row binds a
 * title, an optional time, a banner image and a finished tag. The banner height is computed once
 * in the constructor. A tap on a row opens AdvertiseActivity with the entry's link and name. The
 * outer list is kept as passed in, not copied, so later changes to it show once the adapter is
 * notified.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ActivityInfo;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class AdvertiseAdapter extends BaseExpandableListAdapter {
	private Context mContext;
    private DisplayImageOptions mImageOptions;
    /**
     * The outer index is the group position and the inner index is the child position.
     * getGroupView accepts a null or empty inner list and gives it an empty label.
     */
    private ArrayList<ArrayList<ActivityInfo>> mGroups;
    /**
     * Banner height in pixels, shared by every child row.
     */
    private int mImageHeight;

    public AdvertiseAdapter(Context context, ArrayList<ArrayList<ActivityInfo>> groups) {
        this.mContext = context;
        mGroups = groups;
        // The height keeps a 351:140 width-to-height ratio for a width equal to the screen's short
        // side less 24dp. Multiplying before dividing keeps integer precision. Example: a short
        // side of 1080px and 24dp = 72px give (1080 - 72) * 140 / 351 = 402px.
        mImageHeight = (NineShowApplication.getScreenShortSide(context) - CommonUtils.dpToPx(context, 24.0F)) * 140 / 351;
        // One placeholder is used for loading, an empty URI and failure. Images are decoded in
        // RGB_565 with in-sample scaling, cached in memory and drawn with corners rounded to a
        // radius of 16.
        mImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.advertise_banner_moren)
                .showImageForEmptyUri(R.drawable.advertise_banner_moren).showImageOnFail(R.drawable.advertise_banner_moren)
                .showStubImage(R.drawable.advertise_banner_moren)
                .cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new RoundedBitmapDisplayer(16)).build();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at zero in each group, so they are unique only within a group, and
        // hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroups.get(groupPosition).size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Logger.logError("activity", "getHeaderView()" + groupPosition);
        GroupHolder holder = null;
        // A recycled header view reuses the holder stored in its tag. A new view is inflated and
        // tagged only when none is passed.
        if (null == convertView) {
            holder = new GroupHolder();
            convertView = View.inflate(mContext, R.layout.activity_groupnames, null);
            holder.tvGroupName = (TextView) convertView.findViewById(R.id.family_member_groupname);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        String groupName = "";
        // The label comes from the first entry only: state 0 gives the history heading, any other
        // state the current heading, and a null or empty group an empty label.
        if(mGroups.get(groupPosition) != null && mGroups.get(groupPosition).size() > 0){
	        groupName =  (mGroups.get(groupPosition).get(0).getState() == 0) ?
	                "历史活动" : "当前活动";
        }
        holder.tvGroupName.setText(groupName);

        // The empty listener makes the header consume taps itself, so they do not reach the list's
        // own group-click handling.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Every header is returned hidden, so each group shows as an unbroken run of child rows.
        convertView.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
       // The entry is fetched first and captured as final by the click listener below, so each
       // bind sets a listener for the entry the recycled row currently shows.
       final ActivityInfo activity = mGroups.get(groupPosition).get(childPosition);
        ChildHolder holder = null;
        if (null == convertView) {
            holder = new ChildHolder();
            convertView = View.inflate(mContext, R.layout.activities_fragment_list_item, null);
            holder.viewDivider = (TextView) convertView.findViewById(R.id.noti_item_divider);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.noti_title_info);
            holder.tvTime = (TextView) convertView.findViewById(R.id.noti_time);
            holder.ivActivityImg = (ImageView) convertView.findViewById(R.id.noti_activity_img);
            holder.ivFinishedTag = (ImageView) convertView.findViewById(R.id.noti_activity_finished_tag);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.messageitemlayout);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // The divider is hidden above the first row of every group and shown otherwise. Both
        // branches are needed because rows are recycled.
        if (childPosition == 0) {
            holder.viewDivider.setVisibility(View.GONE);
        } else {
            holder.viewDivider.setVisibility(View.VISIBLE);
        }

        holder.tvTitle.setText(activity.getAct_name());
        holder.tvTime.setText(activity.getTime());
        // The height is set on every bind and overrides whatever the layout declared, so all
        // banners share the computed height.
        ViewGroup.LayoutParams layoutParams = holder.ivActivityImg.getLayoutParams();
        layoutParams.height = mImageHeight;
        holder.ivActivityImg.setLayoutParams(layoutParams);
        NineShowApplication.displayImage(holder.ivActivityImg, activity.getAct_img(), mImageOptions);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps inside the throttle window are dropped before any statistics or navigation
                // happen.
                if(CommonUtils.isTapThrottled600()){
                    return;
                }
                StatisticsUtil.trackEvent("91203");
                Intent intent = new Intent(mContext, AdvertiseActivity.class);
                // AdvertiseActivity receives the link under the key url and the name under the key
                // title.
                intent.putExtra("url", activity.getLink());
                intent.putExtra("title", activity.getAct_name());
                mContext.startActivity(intent);
            }
        });
        // State 0 shows the finished tag. INVISIBLE, not GONE, keeps the tag's space so the layout
        // stays the same between rows.
        holder.ivFinishedTag.setVisibility(activity.getState() == 0? View.VISIBLE: View.INVISIBLE);
        // This checks the text just set, so an empty time string hides the time view entirely.
        holder.tvTime.setVisibility(TextUtils.isEmpty(holder.tvTime.getText()) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows cannot be selected through the list; taps are handled by the itemLayout listener
        // instead.
        return false;
    }

    static class GroupHolder {
        public TextView tvGroupName;
    }

    class ChildHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView viewDivider;
        ImageView ivActivityImg;
        ImageView ivFinishedTag;
        RelativeLayout itemLayout;
    }
}
