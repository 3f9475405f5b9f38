/*
 * Binds audience users from a list into the rows of an AdapterView, reusing each row's holder
 * through the view tag. For each user it shows or hides a rank badge, a VIP icon, a device icon
 * and a special account number. It also loads the avatar and picks a level icon depending on
 * whether the user is an anchor. Every optional icon has a branch that sets GONE, so a recycled
 * row never keeps the previous user's icon. The list is kept by reference and read again on every
 * getView call, and getUsers returns that same list.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class AudienceListAdapter4 extends BaseAdapter {

    public static int defaultMode = 1;
    public static int unusedCount = 0;
    private Context context;
    private List<UserBase> users;

    public AudienceListAdapter4(Context context, List<UserBase> users, int mode) {
        this.context = context;
        this.users = users;
    }

    public List<UserBase> getUsers() {
        return this.users;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows. getItem and getView index the list directly, so they
        // rely on positions staying below this count.
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        AudienceViewHolder holder;
        UserBase user = users.get(position);
        // On a row's first use, inflate the layout and cache every child lookup in a holder stored
        // as the view tag. Later calls for a recycled row reuse the holder and skip findViewById.
        if (view == null) {
            view = View.inflate(context, R.layout.mblive_audience_item, null);
            holder = new AudienceViewHolder();
            holder.avatar = (CircularImageView) view.findViewById(R.id.mb_audience_avatar);
            holder.nickname = (TextView) view.findViewById(R.id.mb_audience_nickname);
            holder.levelIcon = (ImageView) view.findViewById(R.id.mb_audience_level);
            holder.rankLevelIcon = (ImageView) view.findViewById(R.id.iv_user_rank_level);//大段位等级图标
            holder.badge = (TextView) view.findViewById(R.id.mb_audience_badge);
            holder.vipIcon = (ImageView) view.findViewById(R.id.mb_audience_vip);
            holder.mobileIcon = (ImageView) view.findViewById(R.id.mb_audience_mobile);
            holder.managerIcon = (ImageView) view.findViewById(R.id.mb_audience_manager);
            holder.userAccountIcon = (ImageView) view.findViewById(R.id.mb_audience_useraccount);
		    holder.userNum = (TextView) view.findViewById(R.id.mb_audience_usernum);//靓号
		    holder.operatorIcon = (ImageView) view.findViewById(R.id.mb_audience_operater);
            view.setTag(holder);
        } else {
            holder = (AudienceViewHolder) view.getTag();
        }

        // The badge shows only when dan and grade are both non-zero and CommonUtils maps dan,
        // grade and star to a resource id other than -1. For example, dan 0 always hides it. The
        // same lookup runs twice, once to test the result and once to set the image.
        if (user.getDan() != 0 && user.getGrade() != 0
                && CommonUtils.getRankBadgeResId(user.getDan(), user.getGrade(), user.getGradeStar()) != -1) {
            holder.rankLevelIcon.setVisibility(View.VISIBLE);
            holder.rankLevelIcon.setImageResource(CommonUtils.getRankBadgeResId(user.getDan(), user.getGrade(), user.getGradeStar()));
        } else {
            holder.rankLevelIcon.setVisibility(View.GONE);
        }

        //vip用户级别
        if (user.getViplevel() == 1) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.vipIcon.setImageResource(R.drawable.ns_live_audience_vip_one);
        } else if (user.getViplevel() == 2) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.vipIcon.setImageResource(R.drawable.ns_live_audience_vip_two);
        } else if (user.getViplevel() == 3) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.vipIcon.setImageResource(R.drawable.ns_live_audience_vip_three);
        } else if (user.getViplevel() == 4) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.vipIcon.setImageResource(R.drawable.ns_live_audience_vip_four);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }

        //判断系统类型和字段
        if (user.getOs() == 1) {
            holder.mobileIcon.setVisibility(View.VISIBLE);
            holder.mobileIcon.setImageResource(R.drawable.android);
        } else if (user.getOs() == 2) {
            holder.mobileIcon.setVisibility(View.VISIBLE);
            holder.mobileIcon.setImageResource(R.drawable.iphone);
        } else {
            holder.mobileIcon.setVisibility(View.GONE);
        }

	    //用户靓号判断
        if (user.getAccountid() != null && user.getAccountid().length() > 2
                && user.getAccountid().length() <= 7) {
            holder.userAccountIcon.setVisibility(View.VISIBLE);
            holder.userNum.setVisibility(View.VISIBLE);
            holder.userNum.setText(user.getAccountid());
        } else {
            holder.userAccountIcon.setVisibility(View.GONE);
            holder.userNum.setVisibility(View.GONE);
        }


        NineShowApplication.displayImage(holder.avatar, user.getHeadimage120());
        // Anchors (is_anchor 1) get a level icon derived from credit. Everyone else gets one from
        // wealth level, with uid and context also passed. Numbers become strings by concatenating
        // them with an empty string.
        if (user.getIs_anchor() == 1) { //主播等级
            CommonUtils.setHostLevelIconByCredit("" + user.getCredit(), holder.levelIcon);
        } else {
            CommonUtils.setLevelIcon("" + user.getWealthlevel(), holder.levelIcon, "" + user.getUid(), context);
        }

        CommonUtils.setFamilyBadge(user.getMemberType(), holder.badge, user.getFamilyBadge());
        holder.nickname.setText(user.getNickname());
        holder.avatar.setBorderColor(context.getResources().getColor(R.color.white));
        return view;
    }

    /**
     * Caches the child views of one row. It is created once for each inflated row and kept as that
     * row's tag.
     */
    class AudienceViewHolder {
        TextView rank;
        CircularImageView avatar;
        ImageView wealthIcon;
        TextView nickname;
        ImageView levelIcon;
        TextView badge;
        TextView userNum;//靓号
        ImageView operatorIcon;
        ImageView vipIcon;
        ImageView mobileIcon;
        ImageView managerIcon;
        ImageView userAccountIcon;
        ImageView rankLevelIcon;//大段位等级图标
    }

}
