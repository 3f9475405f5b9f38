/*
 * Lays out a list of anchors three to a row. Each cell shows a poster, an audience count, at most
 * one status tag and an optional PK tag, and opens the anchor's room on tap. getView derives each
 * cell's anchor from the row position through getAnchorAt, then bindAnchor fills or hides the
 * cell. When the adapter is built with a listView, bindAnchor also sets that view's height from
 * the anchor count and the column width, and recomputes it when the count differs from the one
 * last sized for. The context must be an Activity, because the tap handlers cast it to one.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ImageLoaderUtil;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RoomEnterHelper;

import java.util.List;

public class TypePageAdapter extends BaseAdapter {
    private static final String TAG = "TypePageAdapter";

    private Context context;
    private List<AnchorInfo> anchors;
    private boolean showStatus = false;
    private boolean showFlag = false;
    private Boolean layoutPending = true;//标记是否需要重新设置ListView高度

    /**
     * Anchor count the list height was last computed for; a different size sets layoutPending
     * again.
     */
    private int lastCount = 0;

    /**
     * Column keys understood by getAnchorAt. They only select a switch case; the index offsets
     * used there are 0, 1 and 2.
     */
    private static final int COLUMN_LEFT = 0;
    private static final int COLUMN_MIDDLE = 2;
    private static final int COLUMN_RIGHT = 4;

    private View listView;
    /**
     * Column width last taken from CommonUtils.getColumnWidth. It starts at -10, so the first
     * comparison in bindAnchor finds a mismatch for any ordinary layout height.
     */
    private int itemHeight = -10;

    /**
     * This constructor keeps listView so bindAnchor can resize it; showFlag stays false.
     */
    public TypePageAdapter(Context context, List<AnchorInfo> anchors, boolean showStatus, View listView) {
        super();
        this.listView = listView;
        this.context = context;
        this.showStatus = showStatus;
        this.anchors = anchors;
    }

    /**
     * This constructor sets no listView, so bindAnchor skips the height recalculation.
     */
    public TypePageAdapter(Context context, List<AnchorInfo> anchors, boolean showStatus, boolean showFlag) {
        super();
        this.context = context;
        this.showStatus = showStatus;
        this.showFlag = showFlag;
        this.anchors = anchors;
    }

    /**
     * Returns anchors.size() / 3 + 1 rows for a non-empty list and 0 for an empty one; the list
     * must not be null. Example: 7 anchors give 3 rows, the last holding one anchor. 6 anchors
     * also give 3 rows, and the third row has no anchors, so bindAnchor makes all three of its
     * cells invisible.
     */
    public int getCount() {
        Logger.logError("打印数量" + anchors.size());
        if (anchors.size() != 0) {
            return anchors.size() / 3 + 1;
        } else {
            return anchors.size() / 3;
        }
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * On inflation, bindHolder copies each cell's views into the RowHolder, which is then kept on
     * the tag. The middle and right cells are the views with ids item_right and item_right_2.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        RowHolder rowHolder = null;

        if (convertView == null) {
            rowHolder = new RowHolder();
            convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_childitem_three, null);
            bindHolder(rowHolder.left, convertView.findViewById(R.id.item_left), getAnchorAt(position, COLUMN_LEFT));
            bindHolder(rowHolder.middle, convertView.findViewById(R.id.item_right), getAnchorAt(position, COLUMN_MIDDLE));
            bindHolder(rowHolder.right, convertView.findViewById(R.id.item_right_2), getAnchorAt(position, COLUMN_RIGHT));
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (RowHolder) convertView.getTag();
        }
        // Listeners are attached on every call, not only at inflation, because each one captures
        // this call's position and a recycled row must open the anchor of its current row. A tap
        // is dropped when CommonUtils.isTapThrottled600 returns true, when
        // RoomEnterHelper.checkActivity rejects the Activity, or when the cell has no anchor.
        // Otherwise the tap enters the room and records a statistics event.
        convertView.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                // Casting context to Activity throws ClassCastException if the adapter was built
                // with any other kind of Context.
                if (!RoomEnterHelper.checkActivity((Activity) context)) return;

                if (getAnchorAt(position, COLUMN_LEFT) == null) {
                    return;
                }

                AnchorInfo host = getAnchorAt(position, COLUMN_LEFT);
                CommonUtils.enterAnchorRoom(TypePageAdapter.this.context, host);
                StatisticsUtil.trackEvent("91137");
            }
        });
        // Runs the same checks as the left cell, for the anchor at index 3 * position + 1.
        convertView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                if (!RoomEnterHelper.checkActivity((Activity) context)) return;

                if (getAnchorAt(position, COLUMN_MIDDLE) == null) {
                    return;
                }

                AnchorInfo host = getAnchorAt(position, COLUMN_MIDDLE);
                CommonUtils.enterAnchorRoom(TypePageAdapter.this.context, host);
                StatisticsUtil.trackEvent("91137");
            }
        });
        // Runs the same checks as the left cell, for the anchor at index 3 * position + 2.
        convertView.findViewById(R.id.item_right_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                if (!RoomEnterHelper.checkActivity((Activity) context)) return;

                if (getAnchorAt(position, COLUMN_RIGHT) == null) {
                    return;
                }

                AnchorInfo host = getAnchorAt(position, COLUMN_RIGHT);
                CommonUtils.enterAnchorRoom(TypePageAdapter.this.context, host);
                StatisticsUtil.trackEvent("91137");
            }
        });

        // Binding runs for both new and recycled rows, so each cell's content and visibility are
        // reset for this position.
        bindAnchor(getAnchorAt(position, COLUMN_LEFT), rowHolder.left);
        bindAnchor(getAnchorAt(position, COLUMN_MIDDLE), rowHolder.middle);
        bindAnchor(getAnchorAt(position, COLUMN_RIGHT), rowHolder.right);
        return convertView;
    }

    /**
     * A null anchor hides the cell as INVISIBLE, keeping its width in the row. Otherwise the name
     * is set but kept GONE, and the audience count is passed through formatCount.
     */
    private void bindAnchor(AnchorInfo anchorInfo, AnchorHolder holder) {
        if (anchorInfo == null) {
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        holder.nameView.setText(anchorInfo.getNickname());
        holder.nameView.setVisibility(View.GONE);
        Logger.logInfo(TAG, "host.getIsPlay()" + anchorInfo.getStatus() + ":::" + showStatus);

        // Both tags are hidden first because the holder may still show tags from another anchor.
        // The chain below shows at most one tag and takes the first match in this order: top flag,
        // love flag, tag 5 or 6, label 1, 2 or 4, then tag 4 and tags 100 to 104. An anchor with
        // both label 1 and tag 4 therefore shows the label 1 tag, and an anchor matching none
        // keeps the tag hidden.
        holder.pkTagView.setVisibility(View.GONE);
        holder.tagView.setVisibility(View.GONE);
        if (anchorInfo.getIsTop() == 1) {
            holder.tagView.setText("置顶");
            holder.tagView.setBackgroundResource(R.drawable.ic_lab_top_bg);
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getIs_love() == 1) {
            holder.tagView.setText("真爱");
            holder.tagView.setBackgroundResource(R.drawable.ic_lab_truelove_bg);
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getTag() == 5) {
            holder.tagView.setText("天籁");
            holder.tagView.setBackgroundResource(R.drawable.ic_lab_active_bg);
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getTag() == 6) {
            holder.tagView.setText("炫舞");
            holder.tagView.setBackgroundResource(R.drawable.ic_lab_active_bg);
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getLabel() == 1) {
            holder.tagView.setText("周星");
            holder.tagView.setBackgroundResource(R.drawable.ic_lab_weekstar_bg);
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getLabel() == 2) {
            holder.tagView.setText("魅力");
            holder.tagView.setBackgroundResource(R.drawable.ic_lab_game_bg);
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getLabel() == 4) {
            holder.tagView.setBackgroundResource(R.drawable.fragment_nvtuan_icon);
            holder.tagView.setText("");
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getTag() == 4) {
            holder.tagView.setText("");
            holder.tagView.setBackgroundResource(R.drawable.fragment_live_game_icon);
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getTag() == 100) {
            holder.tagView.setText("");
            holder.tagView.setBackgroundResource(R.drawable.icon_anchor_lable_100);
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getTag() == 101) {
            holder.tagView.setText("");
            holder.tagView.setBackgroundResource(R.drawable.icon_anchor_lable_101);
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getTag() == 102) {
            holder.tagView.setText("");
            holder.tagView.setBackgroundResource(R.drawable.icon_anchor_lable_102);
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getTag() == 103) {
            holder.tagView.setText("");
            holder.tagView.setBackgroundResource(R.drawable.icon_anchor_lable_103);
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (anchorInfo.getTag() == 104) {
            holder.tagView.setText("");
            holder.tagView.setBackgroundResource(R.drawable.icon_anchor_lable_104);
            holder.tagView.setVisibility(View.VISIBLE);
        }
        // pktype "6" gives the ranking text, and "9", "10", "31" or "32" give the game text. Any
        // other non-empty value except "0" gives the general text. Null, empty or "0" leaves the
        // PK tag hidden.
        if (!TextUtils.isEmpty(anchorInfo.getPktype()) && (anchorInfo.getPktype().equals("6"))) {
            holder.pkTagView.setText("PK排位中");
            holder.pkTagView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(anchorInfo.getPktype()) && (anchorInfo.getPktype().equals("9")
                || anchorInfo.getPktype().equals("10") || anchorInfo.getPktype().equals("31")
                || anchorInfo.getPktype().equals("32"))) {
            holder.pkTagView.setText("游戏PK");
            holder.pkTagView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(anchorInfo.getPktype()) && !anchorInfo.getPktype().equals("0")) {
            holder.pkTagView.setText("正在PK");
            holder.pkTagView.setVisibility(View.VISIBLE);
        }
        Logger.logError("观众数 = " + anchorInfo.getUsercount());
        holder.countView.setText(formatCount(anchorInfo.getUsercount()));
        // The icon's height is set to two thirds of the column width. Once stored, that height is
        // itemHeight * 2 / 3, so it differs from itemHeight again for any nonzero width and this
        // block runs on each bind. Only layoutPending limits how often the list is resized.
        ViewGroup.LayoutParams lp = holder.icon.getLayoutParams();
        if (lp.height != itemHeight) {
            itemHeight = CommonUtils.getColumnWidth(context);
            lp.height = itemHeight * 2 / 3;
            holder.icon.setLayoutParams(lp);

            if (anchors.size() != lastCount) {
                layoutPending = true;
            }

            // Resizing needs a listView, so it only happens for adapters built with the
            // constructor that takes one.
            if (layoutPending && listView != null) {
                lastCount = anchors.size();
                /*重新设置ListView的高度，使ListView可以正常显示*/
                lp = listView.getLayoutParams();
                // Each row counts as (int)(itemHeight * 7.23 / 10) pixels. That is multiplied by
                // the rows the anchors need (size / 3, plus one for a partial row), and a ninth of
                // the screen's long side is added. Example: itemHeight 300 gives 216 per row; 7
                // anchors need 3 rows, or 648, and a long side of 1920 adds 213, for 861.
                if (anchors.size() % 3 == 0) {
                    double height = ((int) (itemHeight * 7.23 / 10)) * (anchors.size() / 3);
                    lp.height = (int) height + NineShowApplication.getScreenLongSideInfo(NineShowApplication.appContext) / 9;
                } else {
                    double height = ((int) (itemHeight * 7.23 / 10)) * (anchors.size() / 3 + 1);
                    lp.height = (int) height + NineShowApplication.getScreenLongSideInfo(NineShowApplication.appContext) / 9;
                }

                listView.setLayoutParams(lp);
                layoutPending = false;
            }
        }
        // The icon's tag keeps the poster URL last requested for it, so a rebind with the same URL
        // skips a new load. An icon with no tag yet, or a recycled icon with a different URL,
        // loads again.
        if (holder.icon.getTag() == null || !holder.icon.getTag().equals(anchorInfo.getPhonehallposter())) {
            ImageLoaderUtil.displayImage(anchorInfo.getPhonehallposter(), holder.icon, ImageLoaderUtil.defaultOptions);
            holder.icon.setTag(anchorInfo.getPhonehallposter());
        }
    }

    /**
     * Stores the cell root and the views found under it by id into holder, once per inflated row.
     */
    private void bindHolder(AnchorHolder holder, View convertView, AnchorInfo anchor) {
        holder.itemView = convertView;
        holder.icon = (ImageView) convertView.findViewById(R.id.icon);
        holder.nameView = (TextView) convertView.findViewById(R.id.anchor_name);
        holder.countView = (TextView) convertView.findViewById(R.id.anchor_count);
        holder.tagView = (TextView) convertView.findViewById(R.id.recommend_anthor_Tag);
        holder.pkTagView = (TextView) convertView.findViewById(R.id.recommend_anthor_pkTag);
        holder.pkRecordView = (TextView) convertView.findViewById(R.id.tv_pk_record);
    }

    /**
     * Maps a row and column key to list index 3 * position plus 0, 1 or 2. It returns null when
     * the list is null, when the index is past the end, or for an unknown key. The cases have no
     * break, so a miss falls into the next case, whose larger index also misses, and the method
     * ends at null. Example: with 7 anchors, row 2's left cell gets index 6, while the middle
     * cell's index 7 is out of range and yields null.
     */
    private AnchorInfo getAnchorAt(int position, int column) {
        switch (column) {
            case COLUMN_LEFT:
                if (anchors != null && anchors.size() > (3 * position)) {
                    return anchors.get(3 * position);
                }
            case COLUMN_MIDDLE:
                if (anchors != null && anchors.size() > (3 * position + 1)) {
                    return anchors.get(3 * position + 1);
                }
            case COLUMN_RIGHT:
                if (anchors != null && anchors.size() > (3 * position + 2)) {
                    return anchors.get(3 * position + 2);
                }
            default:
                break;
        }
        return null;
    }

    /**
     * Takes the default display's width, subtracts 10 dp and multiplies by 3/8 with integer
     * division. Example: 1080 pixels at 3 pixels per dp gives (1080 - 30) * 3 / 8 = 393.
     */
    private int getColumnWidth() {
        int windowWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int dip10 = CommonUtils.dpToPx(context, 10.0F);
        int padding = dip10;
        return (windowWidth - padding) * 3 / 8;
    }

    /**
     * Counts of 10000 or more become whole ten-thousands, one truncated decimal and the 万 suffix.
     * Smaller numbers, and text that does not parse as an int (including null), are returned
     * unchanged. Examples: 123456 gives 12 with remainder 3456 / 1000 = 3, so "12.3万"; 10500 has
     * remainder 0 and gives "1万".
     */
    private String formatCount(String count) {
        try {
            int c = Integer.parseInt(count);
            if (c < 10000)
                return count;

            StringBuffer sb = new StringBuffer();
            sb.append(c / 10000);
            int remain = (c % 10000) / 1000;
            if (remain > 0) {
                sb.append(".");
                sb.append(remain);
            }
            sb.append("万");
            return sb.toString();
        } catch (Exception e) {
            return count;
        }
    }

    /**
     * Views of one cell, filled by bindHolder and refilled for each anchor by bindAnchor. itemView
     * is the cell root, whose visibility marks an empty cell.
     */
    private class AnchorHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView countView;
        public View itemView;
        public TextView tagView;
        public TextView pkTagView, pkRecordView;
    }

    /**
     * Holds the three cell holders of a row, created up front so bindHolder can fill them
     * directly; it is stored as the row view's tag.
     */
    private final class RowHolder {
        public AnchorHolder left = new AnchorHolder();
        public AnchorHolder middle = new AnchorHolder();
        public AnchorHolder right = new AnchorHolder();
    }
}
