/*
 * Shows one page of eight gift cells in a grid, copying that page's slice from the full gift list
 * and padding short pages with blank GiftInfo entries. Cells use a flower layout with a countdown
 * ring for one special gid, or a normal layout with name, tag, price and an optional count. The
 * first-slot methods let callers tick down and refresh the gift in slot 0. Selection lives in
 * static fields shared by every adapter instance, so one key of the form type,page,position spans
 * all pages and is matched against mode, page and position when cells bind.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GiftPicDownManage;
import com.ixvavel.sixninexiu.constants.AppConstants;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.view.CircleGressBar;

import java.util.ArrayList;
import java.util.List;

public class GiftGridAdapter extends BaseAdapter {

	private static final int VIEW_TYPE_NORMAL = 1;
	private static final int VIEW_TYPE_FLOWER = 1 << 1;
	private static final int VIEW_TYPE_EMPTY = 1 << 2;

	private Context context;
	/**選中的礼物key*/
    public static String selectedGiftKey = "";
	/**選中的礼物layout*/
	public static LinearLayout selectedLayout;
	/**选中的礼物参数：1、类型 2、页码 3、位置*/
	public static String[] selectedParts;
	private List<GiftInfo> gifts;
	/**
	 * Tab mode; it is the first part compared against selectedParts, and equal to STOCK_TAB_INDEX
	 * it turns on highlighting, counts and bracketed prices.
	 */
	private int mode;
	/**
	 * Zero-based page index; it picks the slice of the full list and is the second part compared
	 * against selectedParts.
	 */
	private int page;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
	private boolean showSelection = false;
	/**
	 * Cell height in pixels: a quarter of the screen width less 2dp.
	 */
	private int itemHeight;
	private GridView gridView;

	public GiftGridAdapter(Context context, GridView gridView, int mode, int page, List<GiftInfo> originGifts) {
		this.context = context;
		this.gridView = gridView;
		this.mode = mode;
		this.page = page;
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ns_live_gift_default).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		gifts = new ArrayList<GiftInfo>();
		// Example: a 1080px screen where 2dp is 6px gives (1080 - 6) / 4 = 268, as integer
		// division drops the half.
		itemHeight = (NineShowApplication.getScreenWidth(context) - CommonUtils.dpToPx(context, 2.0F)) / 4;
		int itemCount = 8;
		int startIndex = page * itemCount;
		int endIndex = (page + 1) * itemCount;
		// Page 1 copies indices 8 to 15; with 10 gifts in total, indices 8 and 9 are real and the
		// other six slots get new blank GiftInfo objects, so getCount is 8 after construction.
		for (int i = startIndex; i < endIndex; i++) {
			if(i < originGifts.size()){
				gifts.add(originGifts.get(i));
			}else{
				gifts.add(new GiftInfo());
			}
		}

		if (mode == AppConstants.STOCK_TAB_INDEX) {
			showSelection = true;
		}
	}

	/**
	 * 选中礼物Item高亮
	 * @param posKey 礼物位置：类型，页，位置
	 */
	public void highlightSelected(String posKey,int position) {
		// 当前选中礼物高亮
		LinearLayout view = (LinearLayout) gridView.getChildAt(position).findViewById(R.id.gift_ll);
		// Paints the cell at this child index of the grid as pressed before any bookkeeping.
		if (view != null) {
			view.setBackgroundResource(R.drawable.shape_mbgift_item_press);
		}
		// With no selection yet, this cell simply becomes the selection. A different key resets
		// the old cell to normal and records the new one, but only while an old cell is held. The
		// same key changes nothing beyond the paint above.
		if (TextUtils.isEmpty(selectedGiftKey)) {
			selectedGiftKey = posKey;
			selectedLayout = view;
			return;
		}
		if (!selectedGiftKey.equals(posKey)) {
			if (selectedLayout != null) {
				selectedLayout.setBackgroundResource(R.drawable.shape_mbgift_item_normal);
				selectedGiftKey = posKey;
				selectedLayout = view;
			}
		}
	}
	
	/**
	 * Ticks slot 0 down by one. Example: remaintime 3 becomes 2, is stored, and true is returned.
	 * Remaintime 1 becomes 0, which is not stored; have is set to 1 instead and false is returned.
	 */
	public boolean countDownFirst(){
		if (gifts == null || gifts.size() == 0) {
			return false;
		}
		int remainTime = gifts.get(0).getRemaintime();
		remainTime -= 1;
		if (remainTime > 0) {
			gifts.get(0).setRemaintime(remainTime);
			notifyDataSetChanged();
			return true;
		} else {
			gifts.get(0).setHave(1);
			notifyDataSetChanged();
		}
		return false;
	}
	
	public int getFirstHave(){
		if (gifts == null || gifts.size() == 0) {
			return 0;
		}
		return gifts.get(0).getHave();
	}
	
	/**
	 * Replaces slot 0 with the whole new list, so the count grows by newGifts.size() - 1; e.g. two
	 * new gifts on an eight-slot page give nine cells.
	 */
	public void prependGifts(List<GiftInfo> newGifts){
		if (newGifts == null || newGifts.size() == 0) {
			return;
		}
		gifts.remove(0);
		gifts.addAll(0, newGifts);
		notifyDataSetChanged();
	}
	
	/**
	 * Does nothing on an empty list; otherwise overwrites slot 0's counters and redraws.
	 */
	public void updateFirstGift(int have, int remaintime, int remain){
		if (gifts == null || gifts.size() == 0) {
			return;
		}
		gifts.get(0).setHave(have);
		gifts.get(0).setRemaintime(remaintime);
		gifts.get(0).setRemain(remain);
		notifyDataSetChanged();
	}
	
	public boolean hasFirstHave(){
		return gifts != null && gifts.size() != 0 && gifts.get(0).getHave() != 0;
	}

	/**
	 * getView reads selectedParts, not the key, so this must run after selectedGiftKey changes and
	 * before binding; an empty key leaves the previous parts in place.
	 */
	public void splitSelectedParts() {
		if (!TextUtils.isEmpty(selectedGiftKey)) {
			selectedParts = selectedGiftKey.split(",");
		}
	}

	@Override
	public int getItemViewType(int position) {
		return getItemKind(position);
	}

	@Override
	public int getViewTypeCount() {
		return 3;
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
		GiftInfo giftInfo = gifts.get(position);
		GiftViewHolder holder;
		int viewType = getItemViewType(position);
		View newView = null;
		if (convertView == null) {
			holder = new GiftViewHolder();
			// The flower cell gets the shared height and a width of a quarter screen less one
			// pixel, e.g. 1080 / 4 - 1 = 269.
			if (viewType == VIEW_TYPE_FLOWER) {
				newView = View.inflate(context, R.layout.item_gift_flower, null);
				holder.giftLayout = (LinearLayout) newView.findViewById(R.id.gift_ll);
				holder.root = newView.findViewById(R.id.fl_gift_item);
				holder.thumb = (ImageView) newView.findViewById(R.id.gift_thumb);
				holder.tag = (ImageView) newView.findViewById(R.id.gift_tag);
				holder.nameText = (TextView) newView.findViewById(R.id.gift_name);
				holder.priceText = (TextView) newView.findViewById(R.id.gift_price);
				holder.numText = (TextView) newView.findViewById(R.id.gift_num);
				holder.progressBar = (CircleGressBar)newView.findViewById(R.id.circle_bar);
				android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) holder.giftLayout
						.getLayoutParams();
				params.height = itemHeight;
				params.width =  NineShowApplication.getScreenWidth(context)/4 -1;
				holder.giftLayout.setLayoutParams(params);
				newView.setTag(holder);
				convertView = newView;
			} else if (viewType == VIEW_TYPE_NORMAL) {
				newView = View.inflate(context, R.layout.ns_mblive_gift_item, null);
				holder.giftLayout = (LinearLayout) newView.findViewById(R.id.gift_ll);
				holder.root = (FrameLayout) newView.findViewById(R.id.fl_gift_item);
				holder.thumb = (ImageView) newView.findViewById(R.id.gift_thumb);
				holder.tag = (ImageView) newView.findViewById(R.id.gift_tag);
				holder.nameText = (TextView) newView.findViewById(R.id.gift_name);
				holder.priceText = (TextView) newView.findViewById(R.id.gift_price);
				holder.numText = (TextView) newView.findViewById(R.id.gift_num);
				android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) holder.giftLayout
						.getLayoutParams();
				params.height = itemHeight;
				params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				holder.giftLayout.setLayoutParams(params);
				newView.setTag(holder);
				convertView = newView;
			} else {
				convertView =  null;
			}
		} else {
			holder = (GiftViewHolder) convertView.getTag();
		}
		// Binding runs for new and recycled holders alike, which is why fields are reset below
		// before being set.
		if (viewType == VIEW_TYPE_FLOWER) {
			holder.numText.setVisibility(View.GONE);
			// 提示类型
			holder.tag.setVisibility(View.GONE);
			holder.nameText.setText(giftInfo.getName());
			holder.nameText.setTextColor(context.getResources().getColor(R.color.zodiac_history_black));
			holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			holder.priceText.setText("免费");
			holder.priceText.setTextColor(context.getResources().getColor(R.color.mb_live_sounds_red));
			holder.progressBar.setMaxProgress(giftInfo.getLengthtime());

			// Owned flowers come first and show the count. Failing that, a running timer shows the
			// ring counting down, and with remain 0 the ring shows its finished state.
			if (giftInfo.getHave() > 0) {
				holder.numText.setText(String.valueOf(giftInfo.getHave()));
				holder.numText.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				holder.thumb.setImageResource(R.drawable.pic_gift_flower);
			} else if (giftInfo.getRemaintime() > 0) {
				holder.progressBar.setTime(giftInfo.getRemaintime());
				holder.progressBar.setProgress(giftInfo.getRemaintime());
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.numText.setVisibility(View.GONE);
				holder.thumb.setImageResource(R.drawable.pic_gift_flower_shadow);
			} else if(giftInfo.getRemain() == 0){
				holder.progressBar.showFinished();
				holder.progressBar.setProgress(0);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.numText.setVisibility(View.GONE);
				holder.thumb.setImageResource(R.drawable.pic_gift_flower_shadow);
			}
		} else if (viewType == VIEW_TYPE_NORMAL) {
			if (showSelection) {
				// A cell is highlighted only when all three parsed parts of the key match this
				// adapter's mode, page and cell position; the matching layout becomes
				// selectedLayout so highlightSelected can reset it later.
				if (selectedParts != null && Integer.parseInt(selectedParts[0]) == mode
						&& Integer.parseInt(selectedParts[1]) == page
						&& Integer.parseInt(selectedParts[2]) == position) {
					holder.giftLayout.setBackgroundResource(R.drawable.shape_mbgift_item_press);
					selectedLayout = holder.giftLayout;
				} else {
					holder.giftLayout.setBackgroundResource(R.drawable.shape_mbgift_item_normal);
				}
			}
			holder.numText.setVisibility(View.GONE);
			// 提示类型
			holder.tag.setVisibility(View.GONE);
			holder.nameText.setText(giftInfo.getName());
			holder.nameText.setTextColor(context.getResources().getColor(R.color.zodiac_history_black));
			holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			// 提示类型 1 幸运星
			if (giftInfo.getType() == 1) {
				holder.tag.setVisibility(View.VISIBLE);
				holder.tag.setBackgroundResource(R.drawable.gift_tag_luck);
				if (giftInfo.getTab() == 4) {
					holder.tag.setVisibility(View.VISIBLE);
					holder.tag.setBackgroundResource(R.drawable.gift_tag_weekstar);
				}
			} else if (giftInfo.getType() == 0) {
				if (giftInfo.getTab() == 3) {
					holder.tag.setVisibility(View.VISIBLE);
					holder.tag.setBackgroundResource(R.drawable.gift_tag_vip);
				} else if (giftInfo.getTab() == 4) {
					holder.tag.setVisibility(View.VISIBLE);
					holder.tag.setBackgroundResource(R.drawable.gift_tag_weekstar);
				} else if (giftInfo.getTab() == 7) {
					holder.tag.setVisibility(View.VISIBLE);
					holder.tag.setBackgroundResource(R.drawable.gift_tag_guard);
				} else if (giftInfo.getTab() == 8) {
					holder.tag.setVisibility(View.VISIBLE);
					holder.tag.setBackgroundResource(R.drawable.gift_tag_level8);
				} else if (giftInfo.getTab() == 14) {
					holder.tag.setVisibility(View.VISIBLE);
					holder.tag.setBackgroundResource(R.drawable.gift_tag_true_love);
				}
			} else if (giftInfo.getTab() == 16) {
				// 16 AR
				holder.tag.setVisibility(View.VISIBLE);
				holder.tag.setBackgroundResource(R.drawable.gift_tag_ar);
			}
			// In selection mode, profit 0 shows the diamond price when is_diamond is 1 and a free
			// label otherwise, while a nonzero profit shows the coin price in brackets. Outside
			// selection mode the plain coin price is shown.
			if (showSelection) {
				if (giftInfo.getProfit() == 0) {
					if (giftInfo.getIs_diamond() == 1) {
						holder.priceText.setText(giftInfo.getPrice() + "九钻");
					} else {
						holder.priceText.setText("(免费)");
						holder.priceText.setTextColor(context.getResources().getColor(R.color.mb_live_sounds_red));
					}
				} else {
					holder.priceText.setText("(" + giftInfo.getPrice() + "九币)");
					holder.priceText.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
				}
				if (giftInfo.getNum() >= 0) {
					holder.numText.setText("" + giftInfo.getNum());
					holder.numText.setVisibility(View.VISIBLE);
				}
			} else {
				holder.priceText.setText(giftInfo.getPrice() + "九币");
			}

			// gid 0 hides the picture and price while keeping the cell's space, as INVISIBLE does.
			if(giftInfo.getGid() == 0){
				holder.thumb.setVisibility(View.INVISIBLE);
				holder.priceText.setVisibility(View.INVISIBLE);
				holder.numText.setVisibility(View.GONE);
			}else{
				holder.thumb.setVisibility(View.VISIBLE);
				holder.priceText.setVisibility(View.VISIBLE);
			}

			// The image address joins the gid with the update time from GiftPicDownManage as a
			// query value, so a changed update time yields a different URL.
			String filePath = "https://img.cdn.example/resource/mobile/image/gift/" + "mgift" + giftInfo.getGid() + ".png";
			String giftVersion = GiftPicDownManage.Companion.getInstance().getUpdateTime("" + giftInfo.getGid());
			filePath = filePath + "?v=" + giftVersion;

			loadGiftImage(holder.thumb, filePath);
			// This is set after every price branch, so it replaces the colours chosen above for
			// normal cells.
			holder.priceText.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
		}
		return convertView;
	}

	private static final class GiftViewHolder {
		public View root;
		public ImageView thumb;
		public ImageView tag;
		public TextView nameText;
		public TextView priceText;
		public TextView numText;
		public LinearLayout giftLayout;
		public CircleGressBar progressBar;
	}

	private void loadGiftImage(ImageView imageView, String imageUrl) {
		imageLoader.displayImage(imageUrl, imageView, imageOptions, null);
	}
	
	private int getItemKind(int position){
		// Positions at or past the list size return the empty type. In range, one gid selects the
		// flower layout and every other gid the normal one.
		if (gifts != null && gifts.size() > position) {
			if (gifts.get(position).getGid() == 2000424) {
				return VIEW_TYPE_FLOWER;
			} else {
				return VIEW_TYPE_NORMAL;
			}
		} else {
			return VIEW_TYPE_EMPTY;
		}
	}
}
