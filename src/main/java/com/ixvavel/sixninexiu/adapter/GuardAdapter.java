/*
 * Feeds a list widget with rows of four guard entries taken from a caller-supplied list, leaving
 * out its first skipCount entries (6 for room type 6, otherwise 8). getCount turns the remaining
 * entries into a row count, and getView maps row position p to list indices skipCount + 4p through
 * skipCount + 4p + 3, hiding any slot past the end. markOnline and markOffline set one entry's
 * online flag to 1 or 2 and re-sort the list in place with GuardComparator, so slot contents move
 * with the new order. The list is held by reference, so the caller and the adapter see the same
 * entries and the same sorting.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.common.util.GuardComparator;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.Collections;
import java.util.List;

public class GuardAdapter extends BaseAdapter {

    private Context context;
    private List<GuardEntity> guards;
    private final int columnCount = 2;
    private final int rowSpan = 1;

    /**
     * Holds a color resource id, not a color value, because getView resolves it with
     * getResources().getColor for each bound name; the constructor always replaces this default.
     */
    private int textColor = R.color.text_color_detail;

    /**
     * roomtype decides how many leading guards this adapter leaves out: 6 when it equals 6, and 8
     * for any other value. skipCount has to be set here, before getCount or getView run.
     */
    public GuardAdapter(Context context, List<GuardEntity> guards, int roomtype, int textColor) {
        this.context = context;
        this.guards = guards;
        this.textColor = textColor;
        if (roomtype == 6) {
            skipCount = 6;
        } else {
            skipCount = 8;
        }
    }

    /**
     * Finds the guard with the given uid, sets its online flag to 1 and re-sorts the whole list. A
     * null list or an unknown uid leaves everything unchanged. The lookup finds an entry only if
     * GuardEntity equality matches a uid-only instance to the stored one. Nothing here refreshes
     * the views, so the caller must notify the adapter before the new order shows.
     */
    public void markOnline(long uid) {
        if (guards == null) {
            return;
        }
        int index = guards.indexOf(new GuardEntity(uid));
        if (index < 0) {
            return;
        }
        guards.get(index).setOnline(1);
        // Sets the JDK switch that selects the legacy merge sort before sorting with
        // GuardComparator; it is set again on every call.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(guards, GuardComparator.getInstance());

    }

    /**
     * Follows the same flow as markOnline but uses flag 2, which getView draws at half opacity.
     * The index is searched again on the set line and gives the same position, because the list
     * does not change in between.
     */
    public void markOffline(long uid) {
        if (guards == null) {
            return;
        }
        int index = guards.indexOf(new GuardEntity(uid));
        if (index < 0) {
            return;
        }
        guards.get(guards.indexOf(new GuardEntity(uid))).setOnline(2);
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(guards, GuardComparator.getInstance());
    }

/**
 * Number of leading list entries this adapter never shows; only the constructor assigns it.
 */
int skipCount;
    /**
     * Returns the rows needed for the entries after skipCount, four per row, rounded up. It is
     * zero when the list is null or has no more than skipCount entries. Example: 19 guards with
     * skipCount 8 leave 11; 11 / 4 is 2 with remainder 3, so there are 3 rows.
     */
    @Override
    public int getCount() {
        if (guards == null||guards.size() <= skipCount)
            return 0;

        if ((guards.size() - skipCount) % 4 == 0) {
            return (guards.size() - skipCount) / 4;
        } else {
            return (guards.size() - skipCount) / 4 + 1;
        }
    }

    /**
     * Returns the entry at the raw list index position, without the skipCount offset or the
     * four-per-row grouping that getView applies.
     */
    @Override
    public Object getItem(int position) {
        return guards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuardHolder guardHolder;

        // A new row inflates the four-slot layout once and caches its sixteen views in a
        // GuardHolder on the view's tag. Recycled rows read that holder back instead of searching
        // the view tree again.
        if (convertView == null) {
            guardHolder = new GuardHolder();
            convertView = View.inflate(context, R.layout.ns_live_audience_guard_listitem, null);
            guardHolder.slot1Layout = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_1);
            guardHolder.slot1Avatar = (CircularImageView) convertView.findViewById(R.id.iv_guard_item_1);
            guardHolder.slot1Badge = (ImageView) convertView.findViewById(R.id.iv_guard_item_1_type);
            guardHolder.slot1Name = (TextView) convertView.findViewById(R.id.tv_guard_item_1);

            guardHolder.slot2Layout = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_2);
            guardHolder.slot2Avatar = (CircularImageView) convertView.findViewById(R.id.iv_guard_item_2);
            guardHolder.slot2Badge = (ImageView) convertView.findViewById(R.id.iv_guard_item_2_type);
            guardHolder.slot2Name = (TextView) convertView.findViewById(R.id.tv_guard_item_2);

            guardHolder.slot3Layout = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_3);
            guardHolder.slot3Avatar = (CircularImageView) convertView.findViewById(R.id.iv_guard_item_3);
            guardHolder.slot3Badge = (ImageView) convertView.findViewById(R.id.iv_guard_item_3_type);
            guardHolder.slot3Name = (TextView) convertView.findViewById(R.id.tv_guard_item_3);

            guardHolder.slot4Layout = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_4);
            guardHolder.slot4Avatar = (CircularImageView) convertView.findViewById(R.id.iv_guard_item_4);
            guardHolder.slot4Badge = (ImageView) convertView.findViewById(R.id.iv_guard_item_4_type);
            guardHolder.slot4Name = (TextView) convertView.findViewById(R.id.tv_guard_item_4);

            convertView.setTag(guardHolder);
        } else {
            guardHolder = (GuardHolder) convertView.getTag();
        }

        // Slot k of a row holds list index skipCount + 4 * position + k. A slot past the end of
        // the list is made INVISIBLE, which keeps its space so the other slots stay in their
        // columns. Example: with 19 guards and skipCount 8, row 2 fills indices 16 to 18 and hides
        // slot 4, whose index 19 is out of range.
        GuardEntity guard1 = null;
        GuardEntity guard2 = null;
        GuardEntity guard3 = null;
        GuardEntity guard4 = null;
        if (guards.size() > (skipCount + position * 4)) {
            guard1 = guards.get(skipCount + position * 4);
            guardHolder.slot1Layout.setVisibility(View.VISIBLE);
        } else {
            guardHolder.slot1Layout.setVisibility(View.INVISIBLE);
        }

        if (guards.size() > (skipCount + position * 4 + 1)) {
            guard2 = guards.get(skipCount + position * 4 + 1);
            guardHolder.slot2Layout.setVisibility(View.VISIBLE);
        } else {
            guardHolder.slot2Layout.setVisibility(View.INVISIBLE);
        }

        if (guards.size() > (skipCount + position * 4 + 2)) {
            guard3 = guards.get(skipCount + position * 4 + 2);
            guardHolder.slot3Layout.setVisibility(View.VISIBLE);
        } else {
            guardHolder.slot3Layout.setVisibility(View.INVISIBLE);
        }

        if (guards.size() > (skipCount + position * 4 + 3)) {
            guard4 = guards.get(skipCount + position * 4 + 3);
            guardHolder.slot4Layout.setVisibility(View.VISIBLE);
        } else {
            guardHolder.slot4Layout.setVisibility(View.INVISIBLE);
        }

        // A hidden slot is not cleared, so a recycled row keeps its old picture and name there
        // while it is invisible. The avatar comes from getHeadimage and the badge from getUrl.
        // Online flag 2 draws both at alpha 127, about half, and any other value restores 255, so
        // a reused slot does not stay dimmed.
        if (guard1 != null) {
            NineShowApplication.displayImage(guardHolder.slot1Avatar, guard1.getHeadimage());
            NineShowApplication.displayImage(guardHolder.slot1Badge, guard1.getUrl());
            guardHolder.slot1Name.setText(guard1.getNickname());
            guardHolder.slot1Name.setTextColor(context.getResources().getColor(textColor));
            if(guard1.getOnline() == 2){
                guardHolder.slot1Avatar.setAlpha(127);
                guardHolder.slot1Badge.setAlpha(127);
            } else {
                guardHolder.slot1Avatar.setAlpha(255);
                guardHolder.slot1Badge.setAlpha(255);
            }
        }

        if (guard2 != null) {
            NineShowApplication.displayImage(guardHolder.slot2Avatar, guard2.getHeadimage());
            NineShowApplication.displayImage(guardHolder.slot2Badge, guard2.getUrl());
            guardHolder.slot2Name.setText(guard2.getNickname());
            guardHolder.slot2Name.setTextColor(context.getResources().getColor(textColor));
            if(guard2.getOnline() == 2){
                guardHolder.slot2Avatar.setAlpha(127);
                guardHolder.slot2Badge.setAlpha(127);
            } else {
                guardHolder.slot2Avatar.setAlpha(255);
                guardHolder.slot2Badge.setAlpha(255);
            }
        }

        if (guard3 != null) {
            NineShowApplication.displayImage(guardHolder.slot3Avatar, guard3.getHeadimage());
            NineShowApplication.displayImage(guardHolder.slot3Badge, guard3.getUrl());
            guardHolder.slot3Name.setText(guard3.getNickname());
            guardHolder.slot3Name.setTextColor(context.getResources().getColor(textColor));
            if(guard3.getOnline() == 2){
                guardHolder.slot3Avatar.setAlpha(127);
                guardHolder.slot3Badge.setAlpha(127);
            } else {
                guardHolder.slot3Avatar.setAlpha(255);
                guardHolder.slot3Badge.setAlpha(255);
            }
        }

        if (guard4 != null) {
            NineShowApplication.displayImage(guardHolder.slot4Avatar, guard4.getHeadimage());
            NineShowApplication.displayImage(guardHolder.slot4Badge, guard4.getUrl());
            guardHolder.slot4Name.setText(guard4.getNickname());
            guardHolder.slot4Name.setTextColor(context.getResources().getColor(textColor));
            if(guard4.getOnline() == 2){
                guardHolder.slot4Avatar.setAlpha(127);
                guardHolder.slot4Badge.setAlpha(127);
            } else {
                guardHolder.slot4Avatar.setAlpha(255);
                guardHolder.slot4Badge.setAlpha(255);
            }
        }

        return convertView;
    }

    /**
     * View cache for one row: the layout, avatar, badge and name of each of the four slots, filled
     * once at inflation and read back from the row's tag.
     */
    class GuardHolder {
        LinearLayout slot1Layout;
        ImageView slot1Badge;
        CircularImageView slot1Avatar;
        TextView slot1Name;

        LinearLayout slot2Layout;
        CircularImageView slot2Avatar;
        ImageView slot2Badge;
        TextView slot2Name;

        LinearLayout slot3Layout;
        CircularImageView slot3Avatar;
        ImageView slot3Badge;
        TextView slot3Name;

        LinearLayout slot4Layout;
        CircularImageView slot4Avatar;
        ImageView slot4Badge;
        TextView slot4Name;
    }
}
