/*
 * Builds and drives a full-screen gift picker shown in a bottom popup over a live room, and sends
 * the chosen gift to the current recipient through a signed HTTP request. show() inflates the
 * popup once, binds the tab views and builds a ViewPager of gift pages, taken from the host's
 * cached gift groups or fetched from the server. A backpack page is appended after the regular
 * pages and refilled from the server each time it is selected. Tapping an item stores its position
 * in the static selectedGiftKey as "tab,index", and tapping the same gift twice sends it. Sending
 * checks the item's number text, posts the request and turns each result code into a toast, a
 * recharge screen or a balance update.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.constants.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.FullScreenGiftScroller;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveGiftPanel implements OnClickListener {
	/**
	 * Shared by all panels because it is static; it holds selectedGiftKey split on commas, so
	 * "1,2" becomes ["1","2"], and each page compares it against its own tab and item index to
	 * choose the highlighted item.
	 */
	public static String[] selectedGiftParts;
	/**
	 * Selection as "tab,itemIndex"; the default index -1 matches no item, so nothing is
	 * highlighted and sendSelectedGift treats the tab part 0 as a regular gift.
	 */
	public static String selectedGiftKey = "0,-1";
	private ViewPager pager;
	private TextView hotTab, funTab, luxuryTab, superTab, storeTab, specialTab, countView, sendButton;
	private LinearLayout countLayout;
	private ImageView arrowView;
	private int currentTab = 0;
	private View rootView;
	private int giftCount = 1;
	private Context context;
	private RoomPanelCallbacks host;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private List<FrameLayout> pages;
	/**
	 * Gift lists keyed by page position; setupPager reads keys 0 to size-1 in order, so the keys
	 * must run without gaps.
	 */
	private Map<Integer, List<GiftInfo>> giftsByPage;
	/**
	 * Scratch holder for the list being turned into a page during setupPager.
	 */
	private List<GiftInfo> pageGifts;
	private GiftInfo selectedGift;
	// 连续两次选中同一礼物时直接赠送
	private int lastGiftId;
	/**
	 * Item view now highlighted; its background is cleared when another item is picked or the
	 * selection is reset.
	 */
	private View selectedView;
	private PopupWindow popup;
	private UserBase user;
	/**
	 * Owned gifts on the backpack page; loadBackpackGifts clears and refills this same list, and
	 * addBackpackGift and updateBackpackCount change it in place before redrawing.
	 */
	private ArrayList<GiftInfo> backpackGifts = new ArrayList<GiftInfo>();
	/**
	 * Pager position of the backpack page, also used as its tab number in onClick and selectTab.
	 */
	private final int backpackPageIndex;

	/**
	 * Keeps the host and root view for later positioning; views are bound lazily in show(). Images
	 * load in RGB_565 with a memory cache and show a default gift drawable while loading.
	 */
	public LiveGiftPanel(RoomPanelCallbacks panel, View rootView) {
		backpackPageIndex = 5;
		host = panel;
		this.context = panel.getContext();
		this.rootView = rootView;
		imageLoader = ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ns_live_gift_default).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public void onClick(View v) {
		// Dispatches clicks from the send button, the count chooser and the six tab labels, all
		// bound in bindViews.
		switch (v.getId()) {
		case R.id.tv_giftGiveing_button:
			sendSelectedGift();
			break;
		case R.id.choosecount:
			// Count options come from an integer resource array; the chosen value replaces
			// giftCount and the visible count text.
			final int[] counts = context.getResources().getIntArray(R.array.gift_group_count_fullscreen);
			final PopupWindow popUpWindow;
			View countAnchor = popup.getContentView().findViewById(R.id.choosecount);
			View view = this.host.getContext().getLayoutInflater().inflate(R.layout.room_pop_chat_to, null);
			final ListView listView = (ListView) view.findViewById(R.id.chat_list);
			// The count list popup is as wide as the count chooser inside the gift popup and has a
			// fixed height from resources.
			final int width = (int) countAnchor.getWidth();
			int height = (int) context.getResources().getDimension(R.dimen.pop_group_gift_height);
			popUpWindow = new PopupWindow(view, width, height);

			listView.setAdapter(new BaseAdapter() {

				@Override
				public int getCount() {
					return counts.length;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					GiftViewHolder holder;
					if (convertView == null) {
						holder = new GiftViewHolder();
						convertView = View.inflate(context, R.layout.ns_live_pop_chat_to_item2, null);
						holder.text = (TextView) convertView.findViewById(R.id.text1);
						holder.icon = (ImageView) convertView.findViewById(R.id.image);
						convertView.setTag(holder);
					} else { // 复用view
						holder = (GiftViewHolder) convertView.getTag();
					}
					// Concatenating with an empty string turns the int into text, so setText does
					// not treat it as a resource id.
					holder.text.setText(counts[position] + "");
					holder.icon.setVisibility(View.GONE);
					return convertView;
				}

				class GiftViewHolder {
					TextView text;
					ImageView icon;
				}

			});
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Ignores taps that come too quickly after the previous one, so a quick double
					// tap cannot set the count twice.
					if (CommonUtils.isTapThrottled600()) {
						return;
					}
					countView.setText(counts[position] + "");
					giftCount = counts[position];
					popUpWindow.dismiss();
				}
			});
			// Focusable and outside-touchable with a transparent background, so a tap outside the
			// popup dismisses it and runs the listener that restores the arrow.
			popUpWindow.setOutsideTouchable(true);
			popUpWindow.setTouchable(true);
			popUpWindow.setFocusable(true);
			ColorDrawable dw = new ColorDrawable(0);
			popUpWindow.setBackgroundDrawable(dw);
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0];
			// Opens the list just above the tapped view: if the view's top is at 1500 px on screen
			// and the popup is 300 px high, it is shown at y = 1200.
			int y = location[1] - popUpWindow.getHeight();
			popUpWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, x, y);
			popUpWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					arrowView.setImageResource(R.drawable.fullscreen_arrow);
				}
			});
			// Points the arrow down while the list is open; the dismiss listener above sets it
			// back.
			arrowView.setImageResource(R.drawable.fullscreen_arrow_down);

			break;
		case R.id.live_room_gift_tab_super:
			// Each tab case only acts when the tab changes, then moves the pager and restyles the
			// labels; onPageSelected also fires and keeps currentTab in step.
			if (currentTab != 3) {
				currentTab = 3;
				pager.setCurrentItem(currentTab);
				selectTab(currentTab);
			}
			break;
		case R.id.live_room_gift_tab_hot:
			if (currentTab != 0) {
				currentTab = 0;
				pager.setCurrentItem(currentTab);
				selectTab(currentTab);
			}
			break;
		case R.id.live_room_gift_tab_fun:
			if (currentTab != 1) {
				currentTab = 1;
				pager.setCurrentItem(currentTab);
				selectTab(currentTab);
			}
			break;
		case R.id.live_room_gift_tab_luxury:
			if (currentTab != 2) {
				currentTab = 2;
				pager.setCurrentItem(currentTab);
				selectTab(currentTab);
			}
			break;
		case R.id.live_room_gift_tab_special:
			if (currentTab != 4) {
				currentTab = 4;
				pager.setCurrentItem(currentTab);
				selectTab(currentTab);
			}
			break;
		case R.id.live_room_gift_tab_store:
			if (currentTab != backpackPageIndex) {
				currentTab = backpackPageIndex;
				pager.setCurrentItem(currentTab);
				selectTab(currentTab);
			}
			break;
		}
	}

	/**
	 * Used while the gift list is being fetched so no tab can move the pager before its pages
	 * exist.
	 */
	private void disableTabs() {
		hotTab.setEnabled(false);
		funTab.setEnabled(false);
		luxuryTab.setEnabled(false);
		superTab.setEnabled(false);
		specialTab.setEnabled(false);
		storeTab.setEnabled(false);
	}

	private void enableTabs() {
		hotTab.setEnabled(true);
		funTab.setEnabled(true);
		luxuryTab.setEnabled(true);
		superTab.setEnabled(true);
		specialTab.setEnabled(true);
		storeTab.setEnabled(true);
	}

	/**
	 * Sends only when both a gift and its item view are chosen. The tab part of selectedGiftKey
	 * decides whether the gift is taken from the backpack, and afterwards the selection is cleared
	 * and the popup closed.
	 */
	private void sendSelectedGift() {
		if (selectedGift != null && selectedView != null) {
			if (Integer.parseInt(selectedGiftKey.split(",")[0]) == AppConstants.STOCK_TAB_INDEX) {
				sendGift(selectedGift, true, selectedView);
			} else {
				sendGift(selectedGift, false, selectedView);
			}
			resetSelection();
			hide();
		}
	}

	/**
	 * Enables the tabs, builds one page per gift list in key order and then appends the backpack
	 * page, so with five gift lists the backpack lands at position 5, which is what
	 * backpackPageIndex and refreshBackpackPage expect.
	 */
	private void setupPager() {
		enableTabs();
		pages = new ArrayList<FrameLayout>();
		for (int i = 0; i < giftsByPage.size(); i++) {
			pageGifts = giftsByPage.get(i);
			addGiftPage(i, pageGifts);
		}
		// A fresh list is made each time the pager is built, and the backpack page starts empty
		// until loadBackpackGifts fills it.
		backpackGifts = new ArrayList<GiftInfo>();
		addGiftPage(AppConstants.STOCK_TAB_INDEX, backpackGifts);
		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The pages are kept in the pages list, so removing them from the container here
				// does not lose them; instantiateItem adds the same object back.
				container.removeView(pages.get(position));
			}

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		};
		pager.setAdapter(pagerAdapter);
		// A limit of 5 on either side keeps all six pages alive whichever page is showing, so the
		// item views and their highlights are never rebuilt.
		pager.setOffscreenPageLimit(5);
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Runs for swipes as well as tab taps; the backpack is fetched again on every
				// arrival at its page so counts stay current.
				selectTab(position);
				currentTab = position;
				if (position == backpackPageIndex) {
					loadBackpackGifts();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
		});
		selectTab(0);
	}

	/**
	 * Fetches every gift group when the host has none cached. Tabs stay disabled until setupPager
	 * enables them, so a failed request or a parse error leaves them disabled.
	 */
	private void loadGiftList() {
		disableTabs();
		AsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		client.get("https://api.giftstream.example/index.php/common/getAllGiftList", new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (responseString != null) {
					try {
						// The "data" field is an array of arrays, and inner array i becomes page
						// i; if it is missing, the null array throws inside the try and the catch
						// ends the parse.
						JSONArray pageArrays = new JSONObject(responseString).optJSONArray("data");
						giftsByPage = new HashMap<Integer, List<GiftInfo>>();
						for (int i = 0; i < pageArrays.length(); i++) {
							JSONArray page = pageArrays.getJSONArray(i);
							List<GiftInfo> gifts = new ArrayList<GiftInfo>();
							for (int j = 0; j < page.length(); j++) {
								JSONObject obj = page.getJSONObject(j);
								gifts.add(parseGift(obj));
							}
							giftsByPage.put(i, gifts);
						}
						setupPager();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}
		});
	}

	/**
	 * Assumes the context is an Activity; the 0 is passed unchanged to the recharge screen.
	 */
	private void showRecharge() {
		RechargeNavigator.openRecharge((Activity) context, 0);
	}

	/**
	 * Hides the keyboard, then builds the popup only on first use and shows it again at the bottom
	 * of the host's root view on later calls.
	 */
	public void show() {
		CommonUtils.hideKeyboard(context);
		if (popup == null) {
			View view = LayoutInflater.from(host.getContext()).inflate(R.layout.ns_fullscreen_gift, null);
			popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popup.setTouchable(true);
			popup.setOutsideTouchable(true);
			popup.setFocusable(true);
			ColorDrawable dw = new ColorDrawable(0);
			popup.setBackgroundDrawable(dw);
			popup.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					// Closing the popup always returns the pager to the first tab, so the next
					// show() starts there.
					if (currentTab != 0) {
						currentTab = 0;
						pager.setCurrentItem(currentTab);
						selectTab(currentTab);
					}
				}
			});
			popup.setAnimationStyle(R.style.bottomAnimation);
			popup.update();
		}
		popup.showAtLocation(host.getRootView(), Gravity.BOTTOM, 0, 0);

		// Pages are built once: the host's cached groups are reused when there are any, otherwise
		// the list is fetched over HTTP.
		if (pages == null) {
			bindViews(popup.getContentView());
			if (host.getPagerAdapter().getGiftGroups() != null && host.getPagerAdapter().getGiftGroups().size() > 0) {
				giftsByPage = host.getPagerAdapter().getGiftGroups();
				setupPager();
			} else {
				loadGiftList();
			}
		}
	}

	/**
	 * Does nothing without a logged-in user, since the request needs that user's token. On code
	 * 200 the list is rebuilt in place and redrawn; an empty result shows a toast and only
	 * restyles the store tab, and any other code shows the server's message.
	 */
	protected void loadBackpackGifts() {
		if (NineShowApplication.currentUser != null) {
			NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
			client.setURLEncodingEnabled(false);
			NSRequestParams params = new NSRequestParams();
			params.put("token", NineShowApplication.currentUser.getToken());
			client.getSigned(IxvaVelApiUrls.UserGiftUrl, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					if (responseString != null) {
						try {
							JSONObject result = new JSONObject(responseString);
							if (result.optInt("code") == 200) {
								JSONArray data = result.optJSONArray("data");
								backpackGifts.clear();
								for (int i = 0; i < data.length(); i++) {
									JSONObject jsonObject = data.getJSONObject(i);
									GiftInfo info = new GiftInfo();
									info.setGid(jsonObject.optInt("gid"));
									info.setName(jsonObject.optString("name"));
									info.setPrice(jsonObject.optInt("price"));
									info.setNum(jsonObject.optInt("num"));
									backpackGifts.add(info);
								}
								if (backpackGifts.size() > 0) {
									refreshBackpackPage(backpackGifts);
								} else {
									ToastUtils.showToast(context, "你没有库存礼物");
									selectTab(backpackPageIndex);
								}
							} else {
								String msg = result.optString("msg");
								ToastUtils.showToast(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				}
			});
		}
	}

	/**
	 * Requires show() to have run at least once, because popup stays null until then; it returns
	 * whether a showing popup was closed.
	 */
	public boolean hide() {
		if (popup.isShowing()) {
			popup.dismiss();
			return true;
		} else {
			return false;
		}

	}

	/**
	 * An empty key leaves the previous parts as they were.
	 */
	public void parseSelectedGift() {
		if (!TextUtils.isEmpty(selectedGiftKey)) {
			selectedGiftParts = selectedGiftKey.split(",");
		}
	}

	/**
	 * The recipient; sendGift refuses to send while it is null, and its uid becomes the request's
	 * dstuid.
	 */
	public void setUser(UserBase user) {
		this.user = user;
	}

	/**
	 * Skips when the Activity is finishing, since a dialog cannot be shown then. The dialog is
	 * shown before its window is sized so the window and its attributes are available, and its
	 * width is set to 80% of the display: 1080 px gives 864 px.
	 */
	private void showConfirmDialog(final GiftInfo gift, final boolean isStock, final View view, String desc) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return;
			}
		}
		final AlertDialog alertDialog = new Builder(context, R.style.CustomBgTransparentDialog).create();
		alertDialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.ns_live_alert_dialog, null));
		alertDialog.show();
		Window window = alertDialog.getWindow();
		View contentView = LayoutInflater.from(context).inflate(R.layout.ns_live_alert_dialog, null);

		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		Display display = ((WindowManager) contentView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Taken as text now, so the count sent on confirm is the one shown in the question, even
		// if giftCount changes while the dialog is open.
		final String confirmedCount = giftCount + "";
		lp.width = (int) (display.getWidth() / 10f * 8);
		alertDialog.getWindow().setAttributes((WindowManager.LayoutParams) lp);
		window.setContentView(contentView);

		TextView titleTV = (TextView) contentView.findViewById(com.rg.ui.R.id.title);
		TextView cancelTV = (TextView) contentView.findViewById(R.id.cancel);
		TextView confirmTV = (TextView) contentView.findViewById(R.id.confirm);
		titleTV.setText(desc);

		cancelTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
			}
		});
		confirmTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				sendGiftRequest(gift, confirmedCount, String.valueOf(user.getUid()), isStock, view);
			}
		});

	}

	/**
	 * Without a recipient it only shows a toast. For four specific gift ids a count above 5 must
	 * be confirmed first, so 6 opens the dialog while 5 is sent straight away; every other gift is
	 * sent at once.
	 */
	public void sendGift(final GiftInfo gift, final boolean isStock, final View view) {
		if (user != null) {
			if (gift.getGid() == 2000257 || gift.getGid() == 2000084 || gift.getGid() == 2000085 || gift.getGid() == 2000086) {
				if (giftCount > 5) {
					showConfirmDialog(gift, isStock, view, "您确定要在本房间发放" + giftCount + "个" + gift.getName() + "?");
				} else {
					sendGiftRequest(gift, giftCount + "", String.valueOf(user.getUid()), isStock, view);
				}
			} else {
				sendGiftRequest(gift, giftCount + "", String.valueOf(user.getUid()), isStock, view);
			}
		} else {
			showToast(view, "请选择一个送礼对象");
		}
	}

	/**
	 * Same dialog as showConfirmDialog but without the finishing check, and giftCount is read only
	 * when confirm is tapped.
	 */
	private void showGiftDialog(final GiftInfo gift, final boolean isStock, final View view, String desc) {
		final AlertDialog alertDialog = new Builder(context, R.style.CustomBgTransparentDialog).create();
		alertDialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.ns_live_alert_dialog, null));
		alertDialog.show();
		Window window = alertDialog.getWindow();
		View contentView = LayoutInflater.from(context).inflate(R.layout.ns_live_alert_dialog, null);
		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		Display display = ((WindowManager) contentView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		lp.width = (int) (display.getWidth() / 10f * 8);
		alertDialog.getWindow().setAttributes((WindowManager.LayoutParams) lp);
		window.setContentView(contentView);

		TextView titleTV = (TextView) contentView.findViewById(com.rg.ui.R.id.title);
		TextView cancelTV = (TextView) contentView.findViewById(R.id.cancel);
		TextView confirmTV = (TextView) contentView.findViewById(R.id.confirm);
		titleTV.setText(desc);

		cancelTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
			}
		});
		confirmTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				sendGiftRequest(gift, giftCount + "", String.valueOf(user.getUid()), isStock, view);
			}
		});

	}

	/**
	 * Inflates one horizontally scrolling page for a tab and appends it to pages, so the order of
	 * calls sets the pager positions. Each item shows its price, a badge picked from its type and
	 * tab, and an image built from its gid, and it is highlighted when selectedGiftParts names
	 * this tab and index.
	 */
	private void addGiftPage(final int tab, final List<GiftInfo> gifts) {
		FrameLayout page = (FrameLayout) View.inflate(context, R.layout.ns_fullscreen_gift_page, null);
		FullScreenGiftScroller scroller = (FullScreenGiftScroller) page.findViewById(R.id.giftscroller);
		final ImageView leftArrow = (ImageView) page.findViewById(R.id.arrow_left);
		final ImageView rightArrow = (ImageView) page.findViewById(R.id.arrow_right);
		scroller.setListenner(new FullScreenGiftScroller.OnScrollListener() {

			// The edge arrows show the way still open to scroll: at the start only the right arrow
			// is visible, at the end only the left one, and neither in the middle.
			@Override
			public void onScrollStart() {
				leftArrow.setVisibility(View.INVISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
			}

			@Override
			public void onScrollMiddle() {
				leftArrow.setVisibility(View.INVISIBLE);
				rightArrow.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onScrollEnd() {
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.INVISIBLE);
			}
		});
		final int size = gifts.size();
		LinearLayout container = (LinearLayout) page.findViewById(R.id.container);
		for (int i = 0; i < size; i++) {
			final View view = View.inflate(context, R.layout.ns_full_live_gift_item, null);
			final GiftInfo gift = gifts.get(i);

			ImageView thumb = (ImageView) view.findViewById(R.id.gift_thumb);
			ImageView gift_tag = (ImageView) view.findViewById(R.id.gift_tag);
			TextView name = (TextView) view.findViewById(R.id.gift_name);
			TextView price = (TextView) view.findViewById(R.id.gift_price);
			if (selectedGiftParts != null && Integer.parseInt(selectedGiftParts[0]) == tab && Integer.parseInt(selectedGiftParts[1]) == i) {
				view.setBackgroundResource(R.drawable.shape_noble_price_rbtn_press);
			} else {
				view.setBackgroundColor(Color.TRANSPARENT);
			}
			price.setText(gifts.get(i).getPrice() + "九币");
			name.setText(gifts.get(i).getName());
			name.setVisibility(View.GONE);
			gift_tag.setVisibility(View.GONE);
			// Type 1 always gets the same badge; type 0 gets a badge only for tabs 3, 7 and 8, and
			// any other value gets none.
			if (gift.getType() == 1) {
				gift_tag.setVisibility(View.VISIBLE);
				gift_tag.setBackgroundResource(R.drawable.gift_tag_luck);
			} else if (gift.getType() == 0) {
				if (gift.getTab() == 3) {
					gift_tag.setVisibility(View.VISIBLE);
					gift_tag.setBackgroundResource(R.drawable.gift_tag_vip);
				} else if (gift.getTab() == 7) {
					gift_tag.setVisibility(View.VISIBLE);
					gift_tag.setBackgroundResource(R.drawable.gift_tag_guard);
				} else if (gift.getTab() == 8) {
					gift_tag.setVisibility(View.VISIBLE);
					gift_tag.setBackgroundResource(R.drawable.gift_tag_level8);
				}
			}
			loadGiftImage(thumb, "https://img.img.giftstream.example/resource/mobile/image/gift/mgift" + gifts.get(i).getGid() + ".png");
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears the old highlight first so only one item looks selected across all
					// pages.
					if (selectedView != null) {
						selectedView.setBackgroundColor(Color.TRANSPARENT);
					}
					selectedView = view;
					selectedGift = gift;
					// Builds the key from this page's tab and the gift's list position, e.g. tab
					// 2, third item gives "2,2", which the parse below splits for the highlight
					// check.
					selectedGiftKey = new StringBuffer().append(tab + "," + gifts.indexOf(gift)).toString();
					Log.i("LiveGiftManager", "selectGiftId   = " + selectedGiftKey.toString());
					parseSelectedGift();
					if (selectedGiftParts != null && Integer.parseInt(selectedGiftParts[0]) == tab && Integer.parseInt(selectedGiftParts[1]) == gifts.indexOf(gift)) {
						view.setBackgroundResource(R.drawable.shape_noble_price_rbtn_press);
					} else {
						view.setBackgroundColor(Color.TRANSPARENT);
					}
					// A second tap on a gift with the same id sends it at once; sendSelectedGift
					// then calls resetSelection, which sets lastGiftId back to 0 so the next tap
					// counts as a first one again.
					if (selectedGift.getGid() == lastGiftId) {
						Logger.logError("is  double");
						sendSelectedGift();
					} else {
						lastGiftId = selectedGift.getGid();
						Logger.logError("is  first");
					}
					// Assigned again after a possible send, so the tapped item stays stored here
					// even though resetSelection cleared the field during the send.
					selectedView = view;
				}
			});
			container.addView(view);
		}
		pages.add(page);
	}

	/**
	 * Returns every piece of selection state to its starting value: no gift, no last id, key
	 * "0,-1" parsed again, no highlighted view and a count of 1.
	 */
	public void resetSelection() {
		selectedGift = null;
		lastGiftId = 0;
		selectedGiftKey = "0,-1";
		parseSelectedGift();
		if (selectedView != null) {
			selectedView.setBackgroundColor(Color.TRANSPARENT);
			selectedView = null;
		}

		if (countView != null) {
			countView.setText("1");
		}
		giftCount = 1;

	}

	/**
	 * Does nothing before the pager exists. Otherwise it clears the backpack page and rebuilds one
	 * item per gift, showing the owned count where regular pages show a price, and that count is
	 * what sendGiftRequest later checks.
	 */
	public void refreshBackpackPage(ArrayList<GiftInfo> backpackGifts) {
		if (pages == null) {
			return;
		}
		// Fetches position 5, which is the backpack page only when exactly five gift pages were
		// added before it in setupPager.
		FrameLayout view = pages.get(backpackPageIndex);
		final List<GiftInfo> gifts = backpackGifts;
		final int size = gifts.size();
		LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
		container.removeAllViews();
		for (int i = 0; i < size; i++) {
			final View itemView = View.inflate(context, R.layout.ns_full_live_gift_item, null);
			final GiftInfo gift = gifts.get(i);

			ImageView thumb = (ImageView) itemView.findViewById(R.id.gift_thumb);
			ImageView gift_tag = (ImageView) itemView.findViewById(R.id.gift_tag);
			TextView name = (TextView) itemView.findViewById(R.id.gift_name);
			TextView price = (TextView) itemView.findViewById(R.id.gift_price);
			name.setText(gifts.get(i).getName());
			name.setVisibility(View.GONE);
			price.setText(gifts.get(i).getNum() + "");
			loadGiftImage(thumb, "https://img.img.giftstream.example/resource/mobile/image/gift/mgift" + gifts.get(i).getGid() + ".png");
			gift_tag.setVisibility(View.GONE);
			if (gift.getType() == 1) {
				gift_tag.setVisibility(View.VISIBLE);
				gift_tag.setBackgroundResource(R.drawable.gift_tag_luck);
			} else if (gift.getType() == 0) {
				if (gift.getTab() == 3) {
					gift_tag.setVisibility(View.VISIBLE);
					gift_tag.setBackgroundResource(R.drawable.gift_tag_vip);
				} else if (gift.getTab() == 7) {
					gift_tag.setVisibility(View.VISIBLE);
					gift_tag.setBackgroundResource(R.drawable.gift_tag_guard);
				} else if (gift.getTab() == 8) {
					gift_tag.setVisibility(View.VISIBLE);
					gift_tag.setBackgroundResource(R.drawable.gift_tag_level8);
				}
			}
			// Parsed on each pass so the highlight reflects the current selectedGiftKey, which a
			// tap may have changed since the last redraw.
			parseSelectedGift();
			if (selectedGiftParts != null && Integer.parseInt(selectedGiftParts[0]) == AppConstants.STOCK_TAB_INDEX && Integer.parseInt(selectedGiftParts[1]) == i) {
				itemView.setBackgroundResource(R.drawable.shape_noble_rbtn_press);
			} else {
				itemView.setBackgroundColor(Color.TRANSPARENT);
			}

			itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selectedView != null) {
						selectedView.setBackgroundColor(Color.TRANSPARENT);
					}
					selectedView = itemView;
					selectedGift = gift;
					// Backpack selections always carry the stock tab number, which makes
					// sendSelectedGift send them as stock gifts.
					selectedGiftKey = new StringBuffer().append(AppConstants.STOCK_TAB_INDEX + "," + gifts.indexOf(gift)).toString();
					Log.i("LiveGiftManager", "selectGiftId   = " + selectedGiftKey.toString());
					parseSelectedGift();
					if (selectedGiftParts != null && Integer.parseInt(selectedGiftParts[0]) == AppConstants.STOCK_TAB_INDEX && Integer.parseInt(selectedGiftParts[1]) == gifts.indexOf(gift)) {
						itemView.setBackgroundResource(R.drawable.shape_noble_price_rbtn_press);
					} else {
						itemView.setBackgroundColor(Color.TRANSPARENT);
					}
					// Same double-tap rule as on the regular pages: a repeat tap on the same gift
					// id sends it.
					if (selectedGift.getGid() == lastGiftId) {
						Logger.logError("is  double");
						sendSelectedGift();
					} else {
						lastGiftId = selectedGift.getGid();
						Logger.logError("is  first");
					}
					selectedView = itemView;
				}
			});
			container.addView(itemView);
		}
	}

	/**
	 * Adds received gifts to the backpack: a matching gid has its count raised, so 3 owned plus 2
	 * gives 5, otherwise a new entry with price 0 is appended. Both paths redraw the page.
	 */
	public void addBackpackGift(int gid, int count, String gname) {
		boolean isExist = false;
		for (GiftInfo gift : backpackGifts) {
			if (gift.getGid() == gid) {
				isExist = true;
				gift.setNum(gift.getNum() + count);
				refreshBackpackPage(backpackGifts);
				return;
			}
		}

		if (!isExist) {
			GiftInfo gift = new GiftInfo();
			gift.setGid(gid);
			gift.setName(gname);
			gift.setPrice(0);
			gift.setNum(count);
			backpackGifts.add(gift);
			refreshBackpackPage(backpackGifts);
		}
	}

	/**
	 * Sets a gift's owned count, removing the entry when the new count is 0; an unknown gid
	 * changes nothing and skips the redraw.
	 */
	public void updateBackpackCount(int gid, int count) {
		for (GiftInfo gift : backpackGifts) {
			if (gift.getGid() == gid) {
				if (count == 0) {
					ArrayList<GiftInfo> arrayList = backpackGifts;
					arrayList.remove(gift);
					refreshBackpackPage(arrayList);
				} else {
					gift.setNum(count);
					refreshBackpackPage(backpackGifts);
				}
				// Leaving the loop right away matters after a removal, since going on with the
				// for-each over the changed list would throw ConcurrentModificationException.
				break;
			}
		}
	}

	private void loadGiftImage(ImageView imageView, String url) {
		imageLoader.displayImage(url, imageView, imageOptions, null);
	}

	/**
	 * Returns null for a null object; keys that are missing come back as 0 or an empty string from
	 * the opt getters instead of throwing.
	 */
	private GiftInfo parseGift(JSONObject json) {
		GiftInfo gift = null;
		if (json != null) {
			gift = new GiftInfo();
			gift.setGid(json.optInt("gid"));
			gift.setName(json.optString("name"));
			gift.setType(json.optInt("type"));
			gift.setPrice(json.optInt("price"));
			gift.setProfit(json.optInt("profit"));
			gift.setTab(json.optInt("tab"));
			gift.setNewtab(json.optInt("newtab"));
			gift.setRestype(json.optInt("restype"));
			gift.setIsshow(json.optInt("isshow"));
			gift.setAddtime(json.optLong("addtime"));
			gift.setDesc(json.optString("desc"));
			gift.setStreamer_num(json.optInt("streamer_num"));
			gift.setStreamer_level(json.optInt("streamer_level"));
			gift.setX(json.optInt("x"));
			gift.setY(json.optInt("y"));
			gift.setTarget(json.optInt("target"));
			gift.setUsemeans(json.optInt("usemeans"));
			gift.setQuantity(json.optInt("quantity"));
			gift.setPosition(json.optInt("position"));
		}
		return gift;
	}

	/**
	 * Underlines the label for the given position and clears the other five; positions other than
	 * 0 to 5 leave the styles unchanged.
	 */
	private void selectTab(int tab) {
		switch (tab) {
		case 0:
			setTabStyle(hotTab, true);
			setTabStyle(funTab, false);
			setTabStyle(luxuryTab, false);
			setTabStyle(specialTab, false);
			setTabStyle(superTab, false);
			setTabStyle(storeTab, false);
			break;
		case 1:
			setTabStyle(hotTab, false);
			setTabStyle(funTab, true);
			setTabStyle(luxuryTab, false);
			setTabStyle(specialTab, false);
			setTabStyle(superTab, false);
			setTabStyle(storeTab, false);
			break;
		case 2:
			setTabStyle(hotTab, false);
			setTabStyle(funTab, false);
			setTabStyle(luxuryTab, true);
			setTabStyle(specialTab, false);
			setTabStyle(superTab, false);
			setTabStyle(storeTab, false);
			break;
		case 3:
			setTabStyle(hotTab, false);
			setTabStyle(funTab, false);
			setTabStyle(luxuryTab, false);
			setTabStyle(superTab, true);
			setTabStyle(specialTab, false);
			setTabStyle(storeTab, false);
			break;
		case 4:
			setTabStyle(hotTab, false);
			setTabStyle(funTab, false);
			setTabStyle(luxuryTab, false);
			setTabStyle(superTab, false);
			setTabStyle(specialTab, true);
			setTabStyle(storeTab, false);
			break;

		case 5:
			setTabStyle(hotTab, false);
			setTabStyle(funTab, false);
			setTabStyle(luxuryTab, false);
			setTabStyle(superTab, false);
			setTabStyle(specialTab, false);
			setTabStyle(storeTab, true);
			break;
		}
	}

	/**
	 * The selected tab gets the highlight text color and a visible line drawable under it; the
	 * others get black text and a transparent line, which keeps their height the same.
	 */
	private void setTabStyle(TextView tab, boolean hasLine) {
		if (hasLine) {
			tab.setTextColor(context.getResources().getColor(R.color.public_selece_textcolor));
			tab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tab.getResources().getDrawable(R.drawable.ns_live_gift_line));
		} else {
			tab.setTextColor(context.getResources().getColor(R.color.black));
			tab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tab.getResources().getDrawable(R.drawable.ns_live_gift_line_trans));
		}
	}

	/**
	 * Must run before any tab or pager method, since every view field stays null until it is bound
	 * here; all clicks are sent to onClick.
	 */
	private void bindViews(View view) {
		pager = (ViewPager) view.findViewById(R.id.live_room_gift_viewpager);
		hotTab = (TextView) view.findViewById(R.id.live_room_gift_tab_hot);
		funTab = (TextView) view.findViewById(R.id.live_room_gift_tab_fun);
		luxuryTab = (TextView) view.findViewById(R.id.live_room_gift_tab_luxury);
		superTab = (TextView) view.findViewById(R.id.live_room_gift_tab_super);
		specialTab = (TextView) view.findViewById(R.id.live_room_gift_tab_special);
		storeTab = (TextView) view.findViewById(R.id.live_room_gift_tab_store);
		countView = (TextView) view.findViewById(R.id.live_room_gift_count);
		sendButton = (TextView) view.findViewById(R.id.tv_giftGiveing_button);
		countLayout = (LinearLayout) view.findViewById(R.id.choosecount);
		arrowView = (ImageView) view.findViewById(R.id.fullarrow);
		hotTab.setOnClickListener(this);
		funTab.setOnClickListener(this);
		superTab.setOnClickListener(this);
		luxuryTab.setOnClickListener(this);
		specialTab.setOnClickListener(this);
		storeTab.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		countLayout.setOnClickListener(this);
	}

	/**
	 * Posts to the view's thread so the toast can be shown from HTTP callbacks.
	 */
	private void showToast(final View view, final String message) {
		view.post(new Runnable() {

			@Override
			public void run() {
				ToastUtils.showToast(context, message);
			}
		});

	}

	/**
	 * Reads the gift_price text of the tapped item: "120九币" becomes 120 on a regular page, and on
	 * the backpack page it is the owned count. A value of 0 or less stops the send with a toast,
	 * and text that is not a number throws NumberFormatException.
	 */
	protected void sendGiftRequest(GiftInfo gift, String count, final String dstuid, final boolean isStock, View view) {
		final TextView priceTV = (TextView) view.findViewById(R.id.gift_price);
		String priceTVString = priceTV.getText().toString().replace("九币", "");
		if (Integer.valueOf(priceTVString) <= 0) {
			showToast(priceTV, "库存道具不足");
			return;
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		// The sender's token comes from the app-wide user, while dstuid is the chosen recipient.
		UserBase user = NineShowApplication.currentUser;
		if (user == null) {
			return;
		}
		params.put("dstuid", dstuid);
		params.put("rid", host.getRoomId());
		params.put("gid", gift.getGid() + "");
		params.put("token", user.getToken());
		params.put("count", count);
		// The server gets "1" for a gift from the backpack and "2" for one bought from the regular
		// pages.
		if (isStock) {
			params.put("isstock", "1");
		} else {
			params.put("isstock", "2");
		}
		client.getSigned(IxvaVelApiUrls.SendGiftUrl, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (responseString != null) {
					try {
						JSONObject result = new JSONObject(responseString);
						int code = result.optInt("code");
						switch (code) {
						// On success the user's money, token coins and wealth level are replaced
						// with the values the server returns after the send.
						case 200:
							JSONObject data = result.optJSONObject("data");
							int srcmoney = data.optInt("srcmoney");
							int srctokencoin = data.optInt("srctokencoin");
							int srcwealthlevel = data.optInt("srcwealthlevel");
							NineShowApplication.currentUser.setMoney(srcmoney);
							NineShowApplication.currentUser.setTokencoin(srctokencoin);
							NineShowApplication.currentUser.setWealthlevel(srcwealthlevel);
							showToast(priceTV, "赠送成功");
							break;
						case 4200:
							showToast(priceTV, "房间不存在");
							break;
						case 4201:
							showToast(priceTV, "赠送人不存在");
							break;
						case 4202:
							// Posted to the UI thread because showRecharge starts an Activity from
							// this callback.
							priceTV.post(new Runnable() {

								@Override
								public void run() {
									showRecharge();
								}
							});
							break;
						case 4203:
							showToast(priceTV, "库存道具不足");
							break;
						case 4204:
							showToast(priceTV, "爱心不足");
							break;
						case 4205:
							showToast(priceTV, "用户已经在房间中");
							break;
						case 4206:
							showToast(priceTV, "此礼物为vip专属道具，请购买vip");
							break;
						case 4209:
							showToast(priceTV, "此类道具不能赠送");
							break;
						case 4210:
							showToast(priceTV, "该房间没有接受礼物人，赠送失败");
							break;
						case 4211:
							showToast(priceTV, "此礼物为家族专属道具，请先加入家族");
							break;
						case 4212:
							showToast(priceTV, "此礼物为主播守护专属道具，请先购买守护");
							break;
						// Codes not listed here are ignored, so the user gets no message for them.
						case 4213:
							showToast(priceTV, "此礼物为国公以上专属道具，请先升级");
							break;

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}
		});
	}

}
