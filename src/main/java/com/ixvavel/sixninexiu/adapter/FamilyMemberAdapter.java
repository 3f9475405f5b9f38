/*
 * Backs a list of family members with sticky group headers, where each group is one member type.
 * Members and honors come from the result passed to the constructor, and later calls can append to
 * them or replace them; each change calls notifyDataSetChanged so the list redraws. Rows show
 * avatar, level icon and nickname, and headers show the type name. Headers stay together only
 * while members are ordered by type. updateMemberType restores that order by sorting after each
 * type change, on the same numeric type that getHeaderId returns.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FamilyMemberInfo;
import com.ixvavel.sixninexiu.bean.FamilyMemberResult;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FamilyMemberAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private static final String TAG = "FamilyMemberAdapter";
    private Context context;
    private List<FamilyMemberInfo> members;
    private List<String> honors;
    private LayoutInflater inflater;
    /**
     * When false, every row hides its more icon; the flag is fixed at construction.
     */
    private boolean showMore;
    private int updateIndex = 0;

    /**
     * Requires result.getData() to be non-null; the member and honor lists are taken as they are,
     * so either may be null here.
     */
    public FamilyMemberAdapter(Context c, FamilyMemberResult result, boolean showMore) {
        context = c;
        this.showMore = showMore;
        members = result.getData().getMember();
        inflater = LayoutInflater.from(context);
        honors = result.getData().getHonor();
    }

    /**
     * Appends to the current list, creating it first when it is null.
     */
    public void addMembers(List<FamilyMemberInfo> members) {

        if (this.members == null) this.members = new ArrayList<>();
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    /**
     * Relies on the honor list taken in the constructor being non-null.
     */
    public void addHonors(List<String> honor) {
        honors.addAll(honor);
        notifyDataSetChanged();
    }

    /**
     * A null argument is replaced by an empty list, so later calls can use members without a null
     * check.
     */
    public void setMembers(List<FamilyMemberInfo> members) {
        this.members = members;
        if (this.members == null) {
            this.members = new ArrayList<FamilyMemberInfo>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Creates an empty list lazily, so a null member list shows as zero rows instead of
        // failing.
        if (members == null) {
            members = new ArrayList<FamilyMemberInfo>();
        }
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        final MemberViewHolder holder;
        if (convertView == null) {
            holder = new MemberViewHolder();
            v = View.inflate(context, R.layout.family_member_item, null);
            holder.avatar = (ImageView) v.findViewById(R.id.ns_live_subscribe_avatar);
            holder.gradeIcon = (ImageView) v.findViewById(R.id.family_member_item_grade);
            holder.moreIcon = (ImageView) v.findViewById(R.id.icon_more);
            holder.nameView = (TextView) v.findViewById(R.id.family_member_item_name);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (MemberViewHolder) v.getTag();
        }
        // Only ever hides the icon, which is enough because showMore never changes after
        // construction.
        if (!showMore) {
            holder.moreIcon.setVisibility(View.GONE);
        }
        NineShowApplication.displayImage(holder.avatar, members.get(position).getHeadimage());
        // Wealth is passed as a string together with the uid, and CommonUtils picks and sets the
        // icon.
        CommonUtils.setLevelIcon(members.get(position).getWealth() + "", holder.gradeIcon, members.get(position).getUid(), context);
        holder.nameView.setText(members.get(position).getNickname());
        return v;
    }

    public List<FamilyMemberInfo> getMembers() {
        if (members == null) {
            members = new ArrayList<>();
        }
        return members;
    }

    public List<String> getHonors() {
        return honors;
    }

    static class MemberViewHolder {
        public ImageView avatar;
        public ImageView gradeIcon;
        public ImageView moreIcon;
        public TextView nameView;
    }

    /**
     * Action 1 removes the member. Action 2 sets its type and name, then re-sorts. Any other value
     * first moves every member of type "6" to type "5", then gives the member its new type and
     * re-sorts. Sorting keeps members of one type adjacent, which the sticky headers need.
     */
    public void updateMemberType(FamilyMemberInfo member, int action, String type, String typeName) {
        updateIndex = 0;
        if (action == 1) {
            members.remove(member);
        } else if (action == 2) {
            member.setMtype(type);
            member.setmTypeName(typeName);
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(members, memberComparator);
        } else { // change
            // Existing type "6" holders are moved before the member gets its new type, so this
            // loop cannot undo the member's own assignment.
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getMtype().equals("6")) {
                    FamilyMemberInfo oldZJMember = members.get(i);
                    oldZJMember.setMtype("5");
                    oldZJMember.setmTypeName("长老");
                }
            }
            member.setMtype(type);
            member.setmTypeName(typeName);
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(members, memberComparator);
        }
        notifyDataSetChanged();
    }

    /**
     * Sorts by numeric type in descending order, so higher types come first and headers stay
     * grouped; an empty type counts as 0 and any other non-numeric type throws.
     */
    private Comparator<FamilyMemberInfo> memberComparator = new Comparator<FamilyMemberInfo>() {
        @Override
        public int compare(FamilyMemberInfo lhs, FamilyMemberInfo rhs) {
            if (typeValue(lhs.getMtype()) > typeValue(rhs.getMtype())) {
                return -1;
            } else if (typeValue(lhs.getMtype()) < typeValue(rhs.getMtype())) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * An empty or null type maps to 0; non-numeric text throws NumberFormatException.
     */
    private static int typeValue(String type) {
        return TextUtils.isEmpty(type) ? 0 : Integer.parseInt(type);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.family_member_groupnames, parent, false);
            holder.groupName = (TextView) convertView.findViewById(R.id.family_member_groupname);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Header text is the type name of the member at this position; the sticky list shows one
        // header per run of equal header ids.
        holder.groupName.setText(members.get(position).getmTypeName());
        return convertView;
    }

    /**
     * Uses the same mapping as typeValue: type "5" gives id 5 and "" gives 0. Members sharing an
     * id fall under one header, so this id has to match the sort key.
     */
    @Override
    public long getHeaderId(int position) {
        String type = members.get(position).getMtype();
        if (!TextUtils.isEmpty(type)) {
            return Integer.parseInt(type);
        }
        return 0;
    }

    static class HeaderViewHolder {
        public TextView groupName;
    }
}
