/*
 * Backs a ListView of friends grouped by the first character of each friend's first_case value,
 * showing a heading above the first friend of each group. SectionIndexer is met only through the
 * position mapping: a section is the character code of a first letter, and getPositionForSection
 * scans for the first friend whose first character matches it. getView uses that pair to decide
 * where headings go, prefers the remark name over the nickname, and loads avatars and level icons.
 * updateFriends refills the shared list in place and asks the view to redraw.
 */
package com.ixvavel.sixninexiu.adapter.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.im.db.Friend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;

    /**
     * Holds the list passed to the constructor, not a copy, so updateFriends also changes the
     * caller's list.
     */
    private List<Friend> friends;
    public ImageLoader imageLoader = null;
    public DisplayImageOptions displayOptions;

    public FriendListAdapter(Context context, List<Friend> friends) {
        super();
        this.context = context;
        this.friends = friends;
        imageLoader = NineShowApplication.getImageLoader();
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showStubImage(R.drawable.anthor_moren)
                .cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    /**
     * Creates a list if none is held, then replaces all content with friendList and calls
     * notifyDataSetChanged so the ListView rebuilds its rows.
     */
    public void updateFriends(List<Friend> friendList) {
        if (null == friends) {
            friends = new ArrayList<>();
        }
        friends.clear();
        friends.addAll(friendList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return friends != null ? friends.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or a position at or past the end instead of throwing.
        if (friends == null) {
            return null;
        }
        if (position >= friends.size()) {
            return null;
        } else {
            return friends.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a friend when the list changes.
        return position;
    }

    @Override
    public Object[] getSections() {
        // No section objects are supplied; only the two position-mapping methods carry grouping.
        return new Object[]{};
    }

    /**
     * Linear scan whose cost grows with the list. sectionIndex is compared as a character code, so
     * 97 matches a first_case starting with "a" but not "A". A missing or empty first_case counts
     * as "#". Returns -1 when nothing matches.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            String firstCase = friends.get(i).getFirst_case();
            if (TextUtils.isEmpty(firstCase)) {
                firstCase = "#";
            }
            char firstChar = firstCase.charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first character's code, so "bob" gives 98. A null list or an empty
        // first_case gives 0.
        if (null == friends) {
            return 0;
        }
        if (TextUtils.isEmpty(friends.get(position).getFirst_case())){
            return 0;
        }
        return friends.get(position).getFirst_case().charAt(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder;
        Friend mContent = friends.get(position);
        // New rows cache their child views in a holder stored as the view's tag. Recycled rows
        // read it back, so findViewById runs only once per row view.
        if (convertView == null) {
            holder = new FriendViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.im_friend_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.friendname);
            holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            holder.avatarView = (CircularImageView) convertView.findViewById(R.id.frienduri);
            holder.idView = (TextView) convertView.findViewById(R.id.friend_id);
            holder.wealthView = convertView.findViewById(R.id.friend_wealth);
            convertView.setTag(holder);
        } else {

            holder = (FriendViewHolder) convertView.getTag();

        }
        // The heading appears only on the first row of its group. With first_case values "a", "a",
        // "b", row 0 maps to section 97, the scan returns 0 and the heading shows. Row 1 also maps
        // to 0, so its heading is hidden.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.catalogView.setVisibility(View.VISIBLE);

            String header = mContent.getFirst_case();
            if (!TextUtils.isEmpty(header)) {
                // Only the first character is kept and upper-cased, so "apple" shows "A". An empty
                // value is shown as is.
                String up_str = header.toUpperCase();
                char firstChar = up_str.charAt(0);
                header = String.valueOf(firstChar);
            }
            holder.catalogView.setText(header);

        } else {
            holder.catalogView.setVisibility(View.GONE);

        }
        // A non-empty remark name wins over the nickname.
        if (!TextUtils.isEmpty(mContent.getRemark_name())) {
            holder.nameView.setText(friends.get(position)
                    .getRemark_name());
        } else {
            holder.nameView.setText(friends.get(position)
                    .getNickname());
        }
        // The level icon is set only while the view has no tag or a tag for another uid. The uid tag
        // then marks the view as filled.
        if (holder.wealthView.getTag() == null
                || !(mContent.getUid() + "").equals(holder.wealthView.getTag() + "")) {
            CommonUtils.setLevelIcon(mContent.getWealthlevel() + "", holder.wealthView, mContent.getUid() + "", context);
            holder.wealthView.setTag(mContent.getUid());
        }

        String imgurl = friends.get(position)
                .getPortrait();
        // The avatar request is issued on every bind, and the default drawable shows until the
        // image arrives.
        imageLoader.displayImage(imgurl, holder.avatarView, displayOptions);

        // Preferences are read on every bind. The uid line is shown only while the debug flag is
        // true.
        if (context.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getBoolean("isDebug", false)) {
            holder.idView.setVisibility(View.VISIBLE);
            holder.idView.setText(friends.get(position).getUid());
        }


        return convertView;
    }

    final static class FriendViewHolder {
        TextView nameView;
        TextView catalogView;
        CircularImageView avatarView;
        TextView idView;
        ImageView wealthView;
    }


}
