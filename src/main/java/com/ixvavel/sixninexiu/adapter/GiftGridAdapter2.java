/*
 * Builds one page of a gift grid. The constructor copies a slice of a larger gift list and pads it
 * to a fixed size with blank entries, and getView binds each cell through a holder. Cells whose
 * gid is 2000424 use a layout with a countdown progress bar, and tickRemainTime, updateFirstGift
 * and replaceHeadGifts change only entry 0 before refreshing. All other cells show a name, an
 * optional tag, a price and a remotely loaded image. Selection lives in static fields shared by
 * every instance: highlightItem records a key and the pressed layout, parseSelectedKey splits the
 * key, and getView re-applies the pressed background from those parts.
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
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.constants.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.view.CircleGressBar;

import java.util.ArrayList;
import java.util.List;

public class GiftGridAdapter2 extends BaseAdapter {

    private Context context;
    private List<GiftInfo> gifts;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    /**
     * Which page of the source list this adapter holds; it is also the second part of the
     * selection key that getView compares.
     */
    private int pageIndex;

    /**
     * 根据显示要求获取礼物列表
     */
    public GiftGridAdapter2(Context context, GridView girdView, int giftType, int pageIndex, List<GiftInfo> gifts, int giftCount) {
        this.context = context;
        this.gridView = girdView;
        this.giftType = giftType;
        this.pageIndex = pageIndex;
        imageLoader = ImageLoader.getInstance();

        // A stub drawable shows while loading, and resetViewBeforeLoading clears a recycled
        // ImageView so it does not show the previous gift. RGB_565 uses two bytes per pixel
        // instead of four, and decoded bitmaps stay in the memory cache.
        displayOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ns_live_gift_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // A private list sized to exactly giftCount entries, so later edits here never touch the
        // caller's list.
        this.gifts = new ArrayList<>();
        itemWidth = (NineShowApplication.getScreenShortSide(context) - CommonUtils.dpToPx(context, 2f)) / 7;
        // Example: pageIndex 2 and giftCount 8 take source indices 16 to 23; with 20 source gifts,
        // 16 to 19 are copied and four blanks follow.
        int loopStart = pageIndex * giftCount;
        int loopEnd = (pageIndex + 1) * giftCount;
        for (int i = loopStart; i < loopEnd; i++) {
            if (i < gifts.size()) {
                this.gifts.add(gifts.get(i));
            } else {
                // Padding keeps the last page the same length as the others, so the grid always
                // has giftCount cells.
                this.gifts.add(new GiftInfo());
            }
        }
        // Only the stock tab shows the bracketed price, the count badge and the selection background
        // in getView.
        if(giftType == AppConstants.STOCK_TAB_INDEX){
            showPrice = true;
        }
    }

    private static final int VIEW_TYPE_FLOWER = 1;
    private static final int VIEW_TYPE_NORMAL = 2;
    private static final int VIEW_TYPE_EMPTY = 4;

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    private boolean showPrice = false;
    private int giftType;
    private GridView gridView;

    private int itemWidth;

    /**
     * In-range positions yield VIEW_TYPE_NORMAL only for gid 2000424 and VIEW_TYPE_FLOWER for
     * everything else; VIEW_TYPE_EMPTY is reached only for positions past the list.
     */
    private int getViewTypeInner(int position) {
        if (gifts != null && gifts.size() > position) {
            if (gifts.get(position).getGid() == 2000424) {
                return VIEW_TYPE_NORMAL;
            } else {
                return VIEW_TYPE_FLOWER;
            }
        } else {
            return VIEW_TYPE_EMPTY;
        }
    }

    /**
     * Static, so one selection is shared by all page adapters and outlives any single one; an
     * empty string means nothing has been selected yet.
     */
    public static String selectedKey = "";
    public static LinearLayout selectedLayout;

    /**
     * itemIndex is a child index of the GridView, not a data position; it must name an attached
     * child, because a missing child makes view null before findViewById is called.
     */
    public void highlightItem(String key, int itemIndex) {
        View view = gridView.getChildAt(itemIndex);
        LinearLayout giftLayout = view.findViewById(R.id.gift_ll);
        if (giftLayout != null) {
            giftLayout.setBackgroundResource(R.drawable.shape_mbgift_item_press);
        }
        // On the first selection the new layout is already pressed, so only the key and the layout
        // are stored.
        if (TextUtils.isEmpty(selectedKey)) {
            selectedKey = key;
            selectedLayout = giftLayout;
            return;
        }
        // For the same key nothing more happens, because the background is already pressed. For a
        // new key the old layout is set back to normal first, and the stored key and layout change
        // only when an old layout exists.
        if (!selectedKey.equals(key)) {
            if (selectedLayout != null) {
                selectedLayout.setBackgroundResource(R.drawable.shape_mbgift_item_normal);
                selectedKey = key;
                selectedLayout = giftLayout;
            }
        }
    }

    /**
     * Counts down entry 0 by one. For example, remaintime 3 becomes 2 and the method returns true;
     * remaintime 1 gives 0, which is not stored, and have is set to 1 instead and the method
     * returns false.
     */
    public boolean tickRemainTime() {
        if (gifts == null || gifts.size() == 0) {
            return false;
        }
        int time = gifts.get(0).getRemaintime() - 1;
        if (time > 0) {
            gifts.get(0).setRemaintime(time);
            notifyDataSetChanged();
            return true;
        }
        //这时候需要进入正常的状态
        gifts.get(0).setHave(1);
        notifyDataSetChanged();
        return false;
    }

    public static String[] selectedParts;

    public void parseSelectedKey() {
        if (!TextUtils.isEmpty(selectedKey)) {
            // The key is read as three comma-separated integers in the order getView compares
            // them: giftType, pageIndex, position. For example, "2,0,5" presses cell 5 on page 0
            // of tab 2; a non-numeric part makes Integer.parseInt throw in getView.
            selectedParts = selectedKey.split(",");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftInfo gift = gifts.get(position);
        GiftViewHolder holder = null;
        View view = convertView;
        // Recycled views come back with the same view type, so the holder from getTag matches the
        // layout chosen here.
        int viewType = getItemViewType(position);
        if (convertView == null) {
            holder = new GiftViewHolder();
            if (viewType == VIEW_TYPE_NORMAL) {
                view = View.inflate(context, R.layout.item_gift_flower,
                        null);
                holder.itemLayout = view.findViewById(R.id.gift_ll);
                holder.itemFrame = view.findViewById(R.id.fl_gift_item);
                holder.thumbView = view.findViewById(R.id.gift_thumb);
                holder.tagView = view.findViewById(R.id.gift_tag);
                holder.nameView = view.findViewById(R.id.gift_name);
                holder.priceView = view.findViewById(R.id.gift_price);
                holder.numView = view.findViewById(R.id.gift_num);
                holder.progressBar = view.findViewById(R.id.circle_bar);
                view.setTag(holder);
            }else if (viewType == VIEW_TYPE_FLOWER){
                view = View.inflate(context, R.layout.ns_mblive_gift_item,
                        null);
                holder.itemLayout = view.findViewById(R.id.gift_ll);
                holder.itemFrame = view.findViewById(R.id.fl_gift_item);
                holder.thumbView = view.findViewById(R.id.gift_thumb);
                holder.tagView = view.findViewById(R.id.gift_tag);
                holder.nameView = view.findViewById(R.id.gift_name);
                holder.priceView = view.findViewById(R.id.gift_price);
                holder.numView = view.findViewById(R.id.gift_num);
                view.setTag(holder);
            }
        } else {
            holder = (GiftViewHolder) view.getTag();
        }
        if (viewType == VIEW_TYPE_NORMAL) {
            //重置一些样式
            holder.numView.setVisibility(View.GONE);
            holder.tagView.setVisibility(View.GONE);
            holder.nameView.setText(gift.getName());
            holder.nameView.setTextColor(context.getResources().getColor(R.color.zodiac_history_black));
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.priceView.setText("免费");
            holder.priceView.setTextColor(context.getResources().getColor(R.color.mb_live_sounds_red));
            // The maximum is lengthtime, so the bar shows remaintime as a share of the full
            // interval.
            holder.progressBar.setMaxProgress(gift.getLengthtime());
            // The have count wins over the countdown, and the countdown wins over the finished
            // state. When have is 0 or less, remaintime is 0 or less and remain is not 0, no
            // branch runs and these views keep what they showed before.
            if (gift.getHave() > 0) {
                /****有花数量的优先************/
                holder.numView.setText(String.valueOf(gift.getHave()));
                holder.numView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.thumbView.setImageResource(R.drawable.pic_gift_flower);
            } else if (gift.getRemaintime() > 0) {
                /**有花的时间优先*******/
                holder.progressBar.setTime(gift.getRemaintime());
                holder.progressBar.setProgress(gift.getRemaintime());
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.numView.setVisibility(View.GONE);
                holder.thumbView.setImageResource(R.drawable.pic_gift_flower_shadow);
            } else if (gift.getRemain() == 0) {
                /**没花，也没有时间了，就是指下次赠送花的时间*****/
                holder.progressBar.showFinished();
                holder.progressBar.setProgress(0);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.numView.setVisibility(View.GONE);
                holder.thumbView.setImageResource(R.drawable.pic_gift_flower_shadow);
            }
        } else if (viewType == VIEW_TYPE_FLOWER){
            // showPrice is set only for the stock tab, so only there is the selection background
            // drawn on each bind.
            if (showPrice) {
                if (selectedParts != null) {
                    if (Integer.parseInt(selectedParts[0]) == giftType &&
                            Integer.parseInt(selectedParts[1]) == pageIndex &&
                            Integer.parseInt(selectedParts[2]) == position) {
                        holder.itemLayout.setBackgroundResource(R.drawable.shape_mbgift_item_press);
                        // Recycling can rebind the selected gift to a different view, so the
                        // static layout is repointed here for highlightItem to reset later.
                        selectedLayout = holder.itemLayout;
                    } else {
                        holder.itemLayout.setBackgroundResource(R.drawable.shape_mbgift_item_normal);
                    }
                } else {
                    holder.itemLayout.setBackgroundResource(R.drawable.shape_mbgift_item_normal);
                }
            }
            holder.numView.setVisibility(View.GONE);
            holder.tagView.setVisibility(View.GONE);
            holder.nameView.setText(gift.getName());
            holder.nameView.setTextColor(context.getResources().getColor(R.color.zodiac_history_black));
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // Type 1 always gets the luck tag, and tab 4 then replaces it with the weekstar tag.
            // Type 0 picks a tag by tab value, and any tab not listed leaves the tag hidden from
            // the reset above.
            if (gift.getType() == 1) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setBackgroundResource(R.drawable.gift_tag_luck);
                if (gift.getTab() == 4) {
                    holder.tagView.setVisibility(View.VISIBLE);
                    holder.tagView.setBackgroundResource(R.drawable.gift_tag_weekstar);
                }
            } else if (gift.getType() == 0) {
                if (gift.getTab() == 3) {
                    holder.tagView.setVisibility(View.VISIBLE);
                    holder.tagView.setBackgroundResource(R.drawable.gift_tag_vip);
                } else if (gift.getTab() == 4) {
                    holder.tagView.setVisibility(View.VISIBLE);
                    holder.tagView.setBackgroundResource(R.drawable.gift_tag_weekstar);
                }else if(gift.getTab() == 7){
                    holder.tagView.setVisibility(View.VISIBLE);
                    holder.tagView.setBackgroundResource(R.drawable.gift_tag_guard);
                }else if(gift.getTab() == 8){
                    holder.tagView.setVisibility(View.VISIBLE);
                    holder.tagView.setBackgroundResource(R.drawable.gift_tag_level8);
                }else if(gift.getTab() == 14){
                    holder.tagView.setVisibility(View.VISIBLE);
                    holder.tagView.setBackgroundResource(R.drawable.gift_tag_true_love);
                }
            }

            if (showPrice) {
                if (gift.getProfit() == 0) {
                    holder.priceView.setText("(免费)");
                    holder.priceView.setTextColor(context.getResources().getColor(R.color.mb_live_sounds_red));
                } else {
                    holder.priceView.setText("("+gift.getPrice() + "九币)");
                    holder.priceView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                }
                // On the stock tab the count badge always shows getNum, even when it is zero.
                holder.numView.setText(gift.getNum() + "");
                holder.numView.setVisibility(View.VISIBLE);
            } else {
                holder.priceView.setText(gift.getPrice() + "九币");
            }


            // Cells with gid 0 keep their grid slot but hide the thumbnail and price and drop the
            // count badge.
            if (gift.getGid() == 0) {
                holder.thumbView.setVisibility(View.INVISIBLE);
                holder.priceView.setVisibility(View.INVISIBLE);
                holder.numView.setVisibility(View.GONE);
            } else {
                holder.thumbView.setVisibility(View.VISIBLE);
                holder.priceView.setVisibility(View.VISIBLE);
            }
            // When giftVersion holds a value, it is appended as a query parameter so the image URL
            // changes. An empty value or "-1" loads the plain URL.
            if (TextUtils.isEmpty(NineShowApplication.giftVersion) || NineShowApplication.giftVersion.equals("-1")) {
                loadGiftImage(holder.thumbView, "https://img.example/resource/mobile/image/gift/mgift" + gift.getGid() + ".png");
            } else {
                loadGiftImage(holder.thumbView, "https://img.example/resource/mobile/image/gift/mgift" + gift.getGid() + ".png?v=" + NineShowApplication.giftVersion);
            }
            // This runs after the price branches, so this color replaces the red set for free
            // stock gifts.
            holder.priceView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
        }
        return view;
    }


    /**
     * Returns 0 for an empty page; otherwise it returns entry 0's have value unchanged, which may
     * be negative.
     */
    public int getFirstHave() {
        if (gifts == null || gifts.size() == 0) {
            return 0;
        }
        return gifts.get(0).getHave();
    }

    private void loadGiftImage(ImageView iv, String url) {
        imageLoader.displayImage(url, iv, displayOptions, null);
    }

    /**
     * Entry 0 is replaced by the whole new list, so the page grows by size minus one. For example,
     * 8 entries replaced at the head by 3 gifts become 10; a null or empty list changes nothing.
     */
    public void replaceHeadGifts(List<GiftInfo> gifts) {
        if (gifts == null || gifts.size() == 0) {
            return;
        }
        this.gifts.remove(0);
        this.gifts.addAll(0, gifts);
        notifyDataSetChanged();
    }

    /**
     * Overwrites all three countdown fields of entry 0 at once, so getView's choice of branch
     * follows from these values.
     */
    public void updateFirstGift(int have, int remainTime, int remain) {
        if (gifts == null || gifts.size() == 0) {
            return;
        }
        gifts.get(0).setHave(have);
        gifts.get(0).setRemaintime(remainTime);
        gifts.get(0).setRemain(remain);
        notifyDataSetChanged();
    }

    /**
     * True for any non-zero have, including negative values, unlike getView, which shows the count
     * only when have is above 0.
     */
    public boolean hasFirstHave() {
        if (gifts == null || gifts.size() == 0) {
            return false;
        }
        return gifts.get(0).getHave() != 0;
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
        // Ids are just positions, so they change when replaceHeadGifts shifts entries.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getViewTypeInner(position);
    }

    /**
     * progressBar is looked up only for the countdown layout, so it stays null in holders built
     * for other cells.
     */
    private final class GiftViewHolder {
        public LinearLayout itemLayout;
        public FrameLayout itemFrame;
        public ImageView thumbView;
        public ImageView tagView;
        public TextView nameView;
        public TextView priceView;
        public TextView numView;
        public CircleGressBar progressBar;
    }

}
