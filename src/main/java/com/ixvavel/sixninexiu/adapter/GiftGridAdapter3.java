/*
 * Shows one page of at most eight gifts in a grid, with cells sized from screen metrics, plus tag
 * badges, price and an optional count. Every instance shares one selection through static fields.
 * selectedKey holds "tab,page,position", parseSelectedIds splits it into selectedIds, and getView
 * in select mode highlights the cell whose tab, page and position all match. setSelectedGift moves
 * the highlight directly on an existing grid child and records the new key and view.
 * parseSelectedIds must run after selectedKey changes before getView can see the new selection.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class GiftGridAdapter3 extends BaseAdapter {
    private Context context;
    private GridView gridView;
    private int tab;
    private int page;
    private List<GiftInfo> gifts;
    private boolean selectMode = false;
    /**
     * Static, so one selection spans every grid built from this adapter; the empty string means
     * nothing is selected.
     */
    public static String selectedKey = "";
    public static FrameLayout selectedView;
    /**
     * Filled only by parseSelectedIds; getView reads indexes 0, 1 and 2 as tab, page and position.
     */
    public static String[] selectedIds;

    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    /**
     * Computed once from screen metrics with integer arithmetic evaluated left to right, so each
     * division truncates before the next multiplication.
     */
    private int itemHeight;

    public GiftGridAdapter3(Context context, GridView gv, int tab, int page, List<GiftInfo> mgifts) {
        this.context = context;
        this.tab = tab;
        this.gridView = gv;
        this.page = page;
        imageLoader = ImageLoader.getInstance();
        imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ns_live_gift_default).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        gifts = new ArrayList<>();
        //根据屏幕宽高获取item高度
        itemHeight = (NineShowApplication.getScreenLongSideInfo(context) - (NineShowApplication.getScreenShortSide(context) * 3 / 4)
                - NineShowApplication.getScreenLongSide(context)) * 25 / 37 * 115 / 123 / 2;
        // Copies this page's slice: page 2 takes indexes 16 to 23, fewer when mgifts ends earlier,
        // and nothing when page*8 is past the end.
        for (int i = page * 8; i < (page + 1) * 8 && i < mgifts.size(); i++) {
            gifts.add(mgifts.get(i));
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Leaves selectedIds unchanged when selectedKey is empty. For example, "1,0,3" gives
     * {"1","0","3"}, which matches tab 1, page 0, position 3.
     */
    public void parseSelectedIds() {
        if (!TextUtils.isEmpty(selectedKey)) {
            selectedIds = selectedKey.split(",");
        }
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        final GiftViewHolder holder;
        GiftInfo gift = gifts.get(position);
        if (convertView == null) {
            holder = new GiftViewHolder();
            v = View.inflate(context, R.layout.ns_live_gift_item, null);
            holder.contentLayout = (LinearLayout) v.findViewById(R.id.gift_ll);
            holder.itemLayout = (FrameLayout) v.findViewById(R.id.fl_gift_item);
            holder.tagView = (ImageView) v.findViewById(R.id.gift_tag);
            holder.thumb = (ImageView) v.findViewById(R.id.gift_thumb);
            holder.nameView = (TextView) v.findViewById(R.id.gift_name);
            holder.priceView = (TextView) v.findViewById(R.id.gift_price);
            holder.countView = (TextView) v.findViewById(R.id.gift_num);

            // Sizes are set only when a view is first inflated; recycled views keep them, since
            // itemHeight is the same for every cell.
            ViewGroup.LayoutParams linearParams = holder.contentLayout.getLayoutParams();
            linearParams.height = itemHeight;
            linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.contentLayout.setLayoutParams(linearParams);

            LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
            // The gift frame is square, with a side of 11/20 of the item height; a height of 200
            // gives 110.
            frameParams.height = itemHeight * 11 / 20;
            frameParams.width = itemHeight * 11 / 20;
            holder.itemLayout.setLayoutParams(frameParams);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (GiftViewHolder) v.getTag();
        }
        // Outside select mode the background is not touched here, so a recycled cell keeps
        // whatever background it last had.
        if (selectMode) {
            // Each part is parsed for every cell, so selectedIds needs at least three numeric
            // parts.
            if (selectedIds != null && Integer.parseInt(selectedIds[0]) == tab
                    && Integer.parseInt(selectedIds[1]) == page
                    && Integer.parseInt(selectedIds[2]) == position) {
                holder.itemLayout.setBackgroundResource(R.drawable.shape_gift_rbtn_press);
                // Records the highlighted view so a later setSelectedGift can reset it.
                selectedView = holder.itemLayout;
            } else {
                holder.itemLayout.setBackgroundResource(R.drawable.shape_gift_rbtn_normal);
            }
        }
        // Count, tag and name drawable are cleared first because a recycled cell may still carry
        // another gift's badges.
        holder.countView.setVisibility(View.GONE);
        holder.tagView.setVisibility(View.GONE);
        holder.nameView.setText(gift.getName());
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Type 1 gets the luck tag, plus the week-star icon on tab 4. Type 0 picks a badge by tab
        // (3, 7 or 8), or the week-star icon on tab 4. Any other type gets the AR tag, but only on
        // tab 16.
        if (gift.getType() == 1) {
            //幸运礼物标签
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setBackgroundResource(R.drawable.gift_tag_luck);
            if (gift.getTab() == 4) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.weekstart_icon), null);
            }
        } else if (gift.getType() == 0) {
            if (gift.getTab() == 3) {
                //贵族专属标签
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setBackgroundResource(R.drawable.gift_tag_vip);
            } else if (gift.getTab() == 4) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.weekstart_icon), null);
            } else if (gift.getTab() == 7) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setBackgroundResource(R.drawable.gift_tag_guard);
            } else if (gift.getTab() == 8) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setBackgroundResource(R.drawable.gift_tag_level8);
            }
        } else if (gift.getTab() == 16) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setBackgroundResource(R.drawable.gift_tag_ar);
        }
        // Select mode shows the price in parentheses and the gift count; otherwise only the price
        // is shown.
        if (selectMode) {
            holder.priceView.setText("(" + gift.getPrice() + "九币)");
            holder.countView.setText("x" + gift.getNum());
            holder.countView.setVisibility(View.VISIBLE);
        } else {
            holder.priceView.setText(gift.getPrice() + "九币");
        }
        // The thumbnail URL is built from the gift id.
        String url = "https://img.liveshow.example/resource/mobile/image/gift/mgift" + gift.getGid() + ".png";
        loadGiftImage(holder.thumb, url);
        return v;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * position is used as a child index of the grid, so that child must exist for the lookup to
     * succeed. The found frame gets the mbgift press shape.
     */
    public void setSelectedGift(String key, int position) {
        FrameLayout layout = (FrameLayout) gridView.getChildAt(position).findViewById(R.id.fl_gift_item);
        if (layout != null) {
            layout.setBackgroundResource(R.drawable.shape_mbgift_rbtn_press);
        }

        // The first selection only records key and view. A different key resets the old view to
        // the normal shape before the new one is recorded, and the same key leaves the record as
        // it is.
        if (TextUtils.isEmpty(selectedKey)) {
            selectedKey = key;
            selectedView = layout;
        } else {
            if (!selectedKey.equals(key) && selectedView != null) {
                selectedView.setBackgroundResource(R.drawable.shape_mbgift_rbtn_normal);
                selectedKey = key;
                selectedView = layout;
            }
        }
    }

    private final class GiftViewHolder {
        public LinearLayout contentLayout;
        public FrameLayout itemLayout;
        public ImageView thumb;
        public ImageView tagView;
        public TextView nameView;
        public TextView priceView;
        public TextView countView;
    }
    /**
     * Shows the stub image while loading and caches decoded bitmaps in memory, as set in
     * imageOptions.
     */
    private void loadGiftImage(ImageView view, String filePath) {
        imageLoader.displayImage(filePath, view, imageOptions, null);
    }

}
