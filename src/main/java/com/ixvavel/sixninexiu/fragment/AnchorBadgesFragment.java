/*
 * Shows the current user's badges in a grid, under a header with the avatar, the head frame, the
 * nickname and how many badges have status 2. The badge list and the empty-state message come from
 * setBadges, and nothing else refreshes the grid, so they must be set before onCreateView first
 * runs. onCreateView inflates the layout only once and keeps rootView; initViews builds the header
 * and adds it to the grid, and refreshBadges then sets a BadgeAdapter or shows the empty layout.
 * For each row, BadgeAdapter sets the text with formatDesc and sets the state label and time
 * visibility with updateStateViews.
 */
package com.ixvavel.sixninexiu.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.TaskBadge;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.HeadBoxView;
import com.ixvavel.sixninexiu.view.HeaderGridView;

import java.util.List;

/**
 * 主播勋章列表
 */
public class AnchorBadgesFragment extends BaseBroadcastFragment {
    /**
     * TAG
     */
    private String TAG = "AnchorBadgesFragment";

    /**
     * Inflated once and reused by later onCreateView calls; onDestroyView detaches it from its old
     * parent so it can be added again.
     */
    private View rootView;

    private HeaderGridView badgesGrid;

    /**
     * Null until setBadges is called; BadgeAdapter is given this same list.
     */
    private List<TaskBadge> badges;

    private TextView badgesNumber;

    /**
     * 暂无数据
     */
    private LinearLayout noDataLayout;
    /**
     * 暂无数据提示
     */
    private TextView noDataText;

    /**
     * Shown in noDataText when the badge list is null or empty.
     */
    private String emptyMessage;

    /**
     * Number of badges with status 2, the status that updateStateViews shows as obtained.
     */
    int badgeCount = 0;

    /**
     * Called from initViews, so it runs only the first time the view is built. A non-empty list
     * gets a new adapter and its status-2 count in the header. A null or empty list instead shows
     * the no-data layout with emptyMessage.
     */
    private void refreshBadges() {
        if (badges != null && badges.size() > 0) {
            BadgeAdapter badgeAdapter = new BadgeAdapter(badges);
            badgesGrid.setAdapter(badgeAdapter);
            // Adds to the badgeCount field, which starts at 0. For example, statuses 0, 2 and 2
            // give "2".
            for (int i = 0; i < badges.size(); i++) {
                if (badges.get(i).getStatus() == 2) {
                    badgeCount++;
                }
            }
            badgesNumber.setText("" + badgeCount);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(emptyMessage);
        }
    }

    /**
     * Needs NineShowApplication.currentUser to be non-null, because its frame, avatar and nickname
     * are read directly. HeadBoxView draws the frame around the circular avatar view.
     */
    private void initHeader(View view) {
        view.findViewById(R.id.rl_bg);

        CircularImageView user_title = (CircularImageView) view.findViewById(R.id.user_title);
        HeadBoxView headBoxView = new HeadBoxView(getActivity());
        headBoxView.setHeadImage(user_title);
        headBoxView.loadBoxImage(NineShowApplication.currentUser.getHeadframe());
        NineShowApplication.displayImage(user_title, NineShowApplication.currentUser.getAvatarUrl120());
        TextView user_name = (TextView) view.findViewById(R.id.user_name);
        user_name.setText(NineShowApplication.currentUser.getNickname());

        // Kept as a field so refreshBadges can write the count into this header text.
        badgesNumber = (TextView) view.findViewById(R.id.badges_number);
    }

    private void initViews(View view) {
        badgesGrid = (HeaderGridView) view.findViewById(R.id.badges_gv);
        noDataLayout = (LinearLayout) view.findViewById(com.zr8169.live.R.id.no_data);
        noDataText = (TextView) view.findViewById(R.id.no_data_text);

        // The header is inflated with no parent because the grid takes it through addHeaderView,
        // not through the layout.
        View headView = getLayoutInflater().inflate(R.layout.ns_badges_heardview, null);
        initHeader(headView);

        badgesGrid.addHeaderView(headView);

        refreshBadges();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_badges_anchor, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached rootView outlives the fragment's view. Adding a view that still has a parent
        // throws IllegalStateException, so it is detached here before onCreateView returns it
        // again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Statuses 0 and 1 both show the not-obtained label and hide the time. INVISIBLE keeps the row
     * layout from shifting. Status 2 shows the obtained label and the time. Any other status
     * changes nothing, so a recycled row keeps the label, background and visibility it had before.
     */
    private void updateStateViews(TextView state, int status, TextView badgesTime) {
        switch (status) {
            case 0:
                state.setText(getActivity().getResources().getString(R.string.badges_item_state_no));
                state.setBackgroundResource(R.drawable.badges_stateno_btn);
                badgesTime.setVisibility(View.INVISIBLE);
                break;
            case 1:
                state.setText(getActivity().getResources().getString(R.string.badges_item_state_no));
                state.setBackgroundResource(R.drawable.badges_stateno_btn);
                badgesTime.setVisibility(View.INVISIBLE);
                break;
            case 2:
                state.setText(getActivity().getResources().getString(R.string.badges_item_state_ok));
                state.setBackgroundResource(R.drawable.button_shape_grey_two);
                badgesTime.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Binds each TaskBadge to a recycled row view. It keeps the list it is given, not a copy.
     */
    public class BadgeAdapter extends BaseAdapter {
        private List<TaskBadge> badges;

        /**
         * RGB_565 decodes without alpha at two bytes per pixel, and the images are cached in
         * memory. badge_default stands in while loading, for an empty URL and when loading fails.
         * IN_SAMPLE_INT downsamples while decoding by an integer factor.
         */
        private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.badge_default)
                .showImageForEmptyUri(R.drawable.badge_default)
                .showImageOnFail(R.drawable.badge_default)
                .showStubImage(R.drawable.badge_default)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        public BadgeAdapter(List<TaskBadge> values) {
            this.badges = values;
        }

        @Override
        public int getCount() {
            return this.badges.size();
        }

        @Override
        public Object getItem(int position) {
            return this.badges.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A new row is inflated only when there is no recycled view. Its child views are
            // stored in a ViewHolder tag so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.ns_badges_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_badges_icon);
                holder.desc = (TextView) convertView.findViewById(R.id.tv_badges_desc);
                holder.time = (TextView) convertView.findViewById(R.id.tv_badges_time);
                holder.state = (TextView) convertView.findViewById(R.id.tv_badges_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TaskBadge data = this.badges.get(position);
            NineShowApplication.displayImage(holder.icon, data.getUrl(), displayOptions);
            String desc = formatDesc(data.getDesc().trim());
            holder.desc.setText(desc);

            // Only the exact value 永久 uses the forever string. Any other value, including null, is
            // put into the badges_item_time format string as it is.
            String time = data.getSur_time();
            if ("永久".equals(time)) {
                time = getActivity().getResources().getString(R.string.badges_item_time_forever);
            } else {
                time = getActivity().getResources().getString(R.string.badges_item_time, data.getSur_time());
            }
            holder.time.setText(time);

            // Runs on every bind, so a reused row is reset for statuses 0 to 2.
            updateStateViews(holder.state, data.getStatus(), holder.time);

            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView desc;
            TextView time;
            TextView state;
        }

    }

    /**
     * Removes all spaces, then adds a line break after the first occurrence of one character. For
     * text starting with 七天 that character is at index 4, for text starting with 累计 it is at index
     * 3, and otherwise it is at index 4. Empty text returns "". Text too short for its index is
     * returned without a break. Example: "累计送礼 100次" becomes "累计送礼100次", the split character is 礼
     * at index 3, and the result is "累计送礼\r\n100次". If that character also appears earlier, the
     * break goes after the earlier one.
     */
    private String formatDesc(String desc) {

        if (TextUtils.isEmpty(desc)) {
            return "";
        }

        String result = desc.replace(" ", "");
        if (result.startsWith("七天") && result.length() > 4) {
            // substring(4, 5) needs at least five characters, which the length check above
            // ensures. replaceFirst treats splitStr as a regex, so a metacharacter
            // there can throw or split elsewhere.
            String splitStr = result.substring(4, 5);
            result = result.replaceFirst(splitStr, splitStr + "\r\n");

        } else if (result.startsWith("累计") && result.length() > 3) {
            // substring(3, 4) needs at least four characters, which the length check ensures.
            String splitStr = result.substring(3, 4);
            result = result.replaceFirst(splitStr, splitStr + "\r\n");

        } else if (result.length() > 4) {
            String splitStr = result.substring(4, 5);
            result = result.replaceFirst(splitStr, splitStr + "\r\n");
        }
        return result;
    }

    /**
     * Only stores the values. The grid reads them in refreshBadges when the view is first built,
     * so calling this later does not change a grid that is already shown.
     */
    public void setBadges(List<TaskBadge> values, String message) {
        this.badges = values;
        this.emptyMessage = message;
    }

}
