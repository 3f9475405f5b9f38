/*
 * Shows a live room's fan rankings as tabbed lists in a ViewPager with a MagicIndicator tab strip.
 * The room and anchor come from the fragment arguments. After the activity is created, the day and
 * month rankings are fetched, plus a heart ranking when HeartbeatPanel.stage is nonzero. Each
 * response fills its UserBase list, binds an adapter and routes taps to openUserCard, which opens
 * a personal dialog through RoomEnterManager. The heart tab, when present, shifts the day and
 * month tabs up by one position, so initViews, loadFansRank and updateEmptyView must all test the
 * same stage value.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FansListAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.HeartRankBean;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.HeartbeatPanel;
import com.ixvavel.sixninexiu.common.util.RoomEnterManager;
import com.ixvavel.sixninexiu.common.util.RoomPanelCallbacks;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.magicindicator.FragmentContainerHelper;
import com.ixvavel.sixninexiu.lib.magicindicator.MagicIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.UIUtil;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.ixvavel.sixninexiu.view.ColorFlipPagerTitleView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class FansRankFragment extends BaseFragment {

	private View rootView, loadingView;
	private List<String> tabTitles = new ArrayList<String>();
	/**
	 * Kept parallel to tabTitles: index i of both lists describes the same pager page.
	 */
	private List<ListView> tabViews = new ArrayList<ListView>();
	private ViewPager viewPager;
	private Context activity;
	private ListView dayRankListView, monthRankListView, heartRankListView;
	private List<UserBase> dayRankUsers, monthRankUsers, heartRankUsers;
	private RoomInfo roomInfo;
	private String roomId;
	private RoomEnterManager cardManager;
	private Dialog loadingDialog;
	private AnchorInfo anchorInfo;
	private int sourceType;
	private RoomPanelCallbacks sourceInfo;
	private LinearLayout noDataLayout;
	/**
	 * Stays true until the day/month response succeeds, and until then page changes do not touch
	 * the empty view.
	 */
	private boolean firstLoad = true;

	private void loadFansRank() {
		// Requires arguments to be set; without a roomInfo entry roomId stays null and is still
		// sent as the rid parameter.
		roomInfo = (RoomInfo) getArguments().getSerializable("roomInfo");
		if (roomInfo != null) {
			roomId = roomInfo.getRid() + "";
		}
		anchorInfo = (AnchorInfo) getArguments().getSerializable("anchorInfo");
		// The lists are created fresh here, before any request starts, so the response callbacks
		// and updateEmptyView never see them unset.
		heartRankUsers = new ArrayList<UserBase>();
		dayRankUsers = new ArrayList<UserBase>();
		monthRankUsers = new ArrayList<UserBase>();
		// This is the same stage test initViews uses to add the heart tab, so the heart request
		// runs only when its page exists. The two requests run independently, and either may
		// finish first.
		if(HeartbeatPanel.stage!=0){
			loadHeartRank();
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);
		client.getSigned("https://api.streamhall.example/room/getroomfans", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtils.showToastWithFallback(NineShowApplication.appContext, "获取粉丝排行榜信息失败!");
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject obj = new JSONObject(responseString);
					String code = obj.optString("code");
					// The code is compared as a string, so a missing code (optString gives "")
					// takes the error branch.
					if (TextUtils.equals("200", code)) {
						JSONObject data = obj.optJSONObject("data");
						// "day" is required: getJSONArray throws when the key is absent, which
						// lands in the catch block. "month" below is optional through
						// optJSONArray.
						JSONArray dayfans = data.getJSONArray("day");
						if (dayfans != null) {
							for (int i = 0; i < dayfans.length(); i++) {
								UserBase uBase = parseUserBase(dayfans.getJSONObject(i));
								dayRankUsers.add(uBase);
							}
						}
						JSONArray monthfans = data.optJSONArray("month");
						if (monthfans != null) {
							for (int i = 0; i < monthfans.length(); i++) {
								UserBase uBase = parseUserBase(monthfans.getJSONObject(i));
								monthRankUsers.add(uBase);
							}
						}
						// The loading view is hidden only on this success path; on failure or a
						// non-200 code it stays visible.
						loadingView.setVisibility(View.GONE);
						// Clearing the flag lets onPageSelected refresh the empty view from now
						// on.
						firstLoad = false;
						bindDayMonthLists();
						// Refreshes the empty view for whichever tab is showing when the data
						// arrives.
						updateEmptyView(viewPager.getCurrentItem());
					} else {
						ToastUtils.showToastWithFallback(NineShowApplication.appContext, "获取信息失败!" + "错误代码:" + code);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToastWithFallback(NineShowApplication.appContext, "获取粉丝排行榜信息失败!");
				}
			}
		});
	}

	private void loadHeartRank() {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		// The client comes from getInstance, so this setting also applies to later requests made
		// with that same instance.
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);
		// Only the first page of up to 30 entries is requested; no later page is ever fetched.
		params.put("page",1);
		params.put("count",30);
		client.getSigned("https://api.streamhall.example/live/audiogame/getGameUserRankList",params, new JsonResponseHandler2<HeartRankBean>() {
			@Override
			public void onSuccess(int statusCode, String responseString, HeartRankBean data) {
				// Anything other than code 200 with a data body is ignored, as are failures,
				// leaving the heart list empty.
				if(data!=null && data.getCode()==200 && data.getData()!=null){
					List<UserBase> dataList = data.getData().getList();
					heartRankUsers.addAll(dataList);
					bindHeartRankList();

					// Unlike page changes, this refresh runs even while firstLoad is still true.
					updateEmptyView(viewPager.getCurrentItem());
				}
			}

			@Override
			public void onFailure(int statusCode, String responseString) {

			}
		});
	}

	private void bindHeartRankList(){
		// A new adapter wraps the same list object that the click listener below reads from.
		FansListAdapter adapter = new FansListAdapter(activity, heartRankUsers);
		heartRankListView.setAdapter(adapter);
		heartRankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or beyond the list size are ignored.
				if (heartRankUsers != null && heartRankUsers.size() > position) {
					UserBase user = heartRankUsers.get(position);
					openUserCard(user);
				}

			}
		});
	}

	private void bindDayMonthLists(){
		FansListAdapter dayAdapter = new FansListAdapter(activity, dayRankUsers);
		FansListAdapter monthAdapter = new FansListAdapter(activity, monthRankUsers);
		dayRankListView.setAdapter(dayAdapter);
		monthRankListView.setAdapter(monthAdapter);
		dayRankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (dayRankUsers != null && dayRankUsers.size() > position) {
					UserBase user = dayRankUsers.get(position);
					if (user != null) {
						openUserCard(user);
					}
				}
			}
		});
		monthRankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (monthRankUsers != null && monthRankUsers.size() > position) {
					UserBase user = monthRankUsers.get(position);

					// The card itself is opened through RoomEnterManager.getInstance(), not
					// through this lazily created field.
					if (cardManager == null) {
						cardManager = new RoomEnterManager();
					}
					// The mode is set on the shared RoomEnterManager instance before opening the
					// card from the month list only. Day and heart taps keep whatever mode was
					// last set.
					RoomEnterManager.getInstance().fromFansRank = 1;

					openUserCard(user);
				}
			}
		});
	}

	/**
	 * Does nothing if showLoading never created a dialog.
	 */
	public void dismissLoading() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	public void showLoading() {
		// The dialog is created and shown only once. Once it exists, later calls do nothing, even
		// if it has been dismissed.
		if (loadingDialog == null) {
			if (activity != null) {
				loadingDialog = CommonUtils.createLoadingDialog(activity, "加载中...", false);
				loadingDialog.show();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so viewPager, loadingView and the list views exist by the time
		// the callbacks use them.
		loadFansRank();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is cached, so initViews runs once per fragment instance, and later view
		// recreations reuse the same tabs and lists.
		if (rootView == null) {
			rootView = createRootView(inflater);
			initViews(rootView);
		}
		return rootView;
	}

	@Override
	protected View createRootView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.mblive_more_fans, null);
	}

	private void initViews(View v) {
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Stops the parent from intercepting this gesture so the pager gets the swipe. It
				// returns false so the touch is not consumed.
				view.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}

		});
		activity = getActivity();
		viewPager = (ViewPager) v.findViewById(R.id.mblive_fans_pager);
		loadingView = v.findViewById(com.zr8169.live.R.id.loading_layout);
		// All three lists come from the same layout and join the hierarchy only when the pager
		// instantiates their page.
		heartRankListView = (ListView) LayoutInflater.from(activity).inflate(R.layout.mb_live_fans_listview, null);
		dayRankListView = (ListView) LayoutInflater.from(activity).inflate(R.layout.mb_live_fans_listview, null);
		monthRankListView = (ListView) LayoutInflater.from(activity).inflate(R.layout.mb_live_fans_listview, null);

		noDataLayout = (LinearLayout) v.findViewById(R.id.mb_live_fans_nodata);
		noDataLayout.setVisibility(View.GONE);


		// Both lists are cleared before building so titles and pages cannot be added twice.
		tabTitles.clear();
		// With a nonzero stage the pages are 0 heart, 1 day, 2 month; otherwise 0 day, 1 month.
		if(HeartbeatPanel.stage!=0){
			tabTitles.add("心动土豪榜");
		}
		tabTitles.add("本场粉丝榜");
		tabTitles.add("本月粉丝榜");
		tabViews.clear();
		if(HeartbeatPanel.stage!=0){
			tabViews.add(heartRankListView);
		}
		tabViews.add(dayRankListView);
		tabViews.add(monthRankListView);
		MagicIndicator indicator = (MagicIndicator) v
				.findViewById(R.id.magic_indicator);
		CommonNavigator navigator = new CommonNavigator(
				getActivity());
		navigator.setAdjustMode(true);
		navigator
				.setAdapter(new CommonNavigatorAdapter() {

					@Override
					public int getCount() {
						return tabTitles.size();
					}

					@Override
					public IPagerTitleView getTitleView(Context context, final int index) {
						ColorFlipPagerTitleView titleView = new ColorFlipPagerTitleView(
								context);
						titleView.setTextSize(15);
						titleView.setPadding(45, 0, 55, 0);
						titleView.setNormalColor(getActivity().getResources()
								.getColor(R.color.hall_tab_selece_textcolor));
						titleView.setSelectedColor(getActivity()
								.getResources().getColor(R.color.attention_list_live_red));
						titleView.setText(tabTitles.get(index));
						titleView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Tapping a title only switches the pager; the indicator then
								// follows through onPageSelected.
								viewPager.setCurrentItem(index);

							}
						});
						return titleView;
					}

					@Override
					public IPagerIndicator getIndicator(Context context) {
						LinePagerIndicator indicator = new LinePagerIndicator(context);
						indicator.setMode(2);
						indicator.setLineWidth(UIUtil.dip2px(context, 16));
						indicator.setLineHeight(UIUtil.dip2px(context, 3));
						indicator.setRoundRadius(UIUtil.dip2px(context, 3));
						indicator.setColors(getActivity().getResources()
								.getColor(R.color.public_selece_textcolor));
						return indicator;
					}
				});
		indicator.setNavigator(navigator);
		navigator.getTitleContainer().setShowDividers(
				LinearLayout.SHOW_DIVIDER_MIDDLE); // still draw
													// middle divider
		FragmentContainerHelper helper = new FragmentContainerHelper(indicator);
		helper.setInterpolator(new OvershootInterpolator(2.0f));
		helper.setDuration(300);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				helper.handlePageSelected(position);
				// Before the first day/month response every list is still empty, so this skip
				// keeps the no-data view from flashing while the data loads.
				if(!firstLoad)
					updateEmptyView(position);

			}

		});
		// A limit of 2 keeps every page (at most three) attached, so the lists are not torn down
		// when swiping between the end tabs.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// Only detaches the view; the ListView stays in tabViews and is re-added by
				// instantiateItem.
				container.removeView(tabViews.get(position));
			}

			@Override
			public int getCount() {
				return tabViews.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return tabTitles.get(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(tabViews.get(position));
				return tabViews.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's view is also its key object, so identity comparison is enough.
				return view == object;
			}
		});
	}

	private void openUserCard(UserBase user) {
		if (cardManager == null) {
			cardManager = new RoomEnterManager();
		}
		// First branches on whether the current user is the room's artist. A null roomInfo always
		// falls to the else branch, where the artist check is skipped and a fan card opens.
		if (roomInfo != null && NineShowApplication.currentUser.getUid() == roomInfo.getArtistuid()) {
			if (roomInfo.getArtistuid() == user.getUid()) {// 显示主播自己卡片
				RoomEnterManager.getInstance().showPersonalDialog(getActivity(), sourceInfo, new UserBean(anchorInfo, null, roomInfo, sourceType, 4, 1));
			} else {
				// In this branch the tapped user's identity is checked, while the else branch
				// below checks the current user's.
				if(TextUtils.equals(user.getIdentity(), "3")){
					RoomEnterManager.getInstance().showPersonalDialog(getActivity(), sourceInfo, new UserBean(anchorInfo, null, roomInfo, sourceType, 4, 8));
				}else{
					RoomEnterManager.getInstance().showPersonalDialog(getActivity(), sourceInfo, new UserBean(null, user, roomInfo, sourceType, 5, 1));
				}
			}
		} else {
			// A viewer tapping the artist gets an anchor card whose last argument is 2 for a
			// manager level above 0, else 3.
			if (roomInfo != null && roomInfo.getArtistuid() == user.getUid()) {// 显示主播卡片
				RoomEnterManager.getInstance().showPersonalDialog(
						getActivity(),
						sourceInfo,
						new UserBean(anchorInfo, null, roomInfo, sourceType, 4, NineShowApplication.currentUser.getManagerLevel() > 0 ? 2 : 3));
			} else {
				if(TextUtils.equals(NineShowApplication.currentUser.getIdentity(), "3")){
					// For example, a viewer with identity "3" tapping a fan opens UserBean(null,
					// user, roomInfo, sourceType, 5, 8). A non-"3" viewer with manager level 1
					// gets the same call with 2 as the last argument.
					RoomEnterManager.getInstance().showPersonalDialog(getActivity(), sourceInfo, new UserBean(null, user, roomInfo, sourceType, 5, 8));
				}else{
					RoomEnterManager.getInstance()
							.showPersonalDialog(
								getActivity(),
								sourceInfo,
								new UserBean(null, user, roomInfo, sourceType, 5, NineShowApplication.currentUser.getManagerLevel() > 0 ? 2 : 3));
				}

			}
		}
	}

	/**
	 * Maps a pager position to its list and shows the single shared no-data view when that list is
	 * empty. For example, position 1 checks the day list when stage is nonzero and the month list
	 * when it is zero. Positions with no case leave the view unchanged.
	 */
	private void updateEmptyView(int position) {
		if(HeartbeatPanel.stage!=0){
			switch (position) {
				case 0:
					if (heartRankUsers.isEmpty()) {
						noDataLayout.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.GONE);
					}
					break;
				case 1:
					if (dayRankUsers.isEmpty()) {
						noDataLayout.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.GONE);
					}
					break;
				case 2:
					if (monthRankUsers.isEmpty()) {
						noDataLayout.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.GONE);
					}
					break;
			}
		}else{
			switch (position) {
				case 0:
					if (dayRankUsers.isEmpty()) {
						noDataLayout.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.GONE);
					}
					break;
				case 1:
					if (monthRankUsers.isEmpty()) {
						noDataLayout.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.GONE);
					}
					break;
			}
		}

	}

	/**
	 * These values are read each time a card opens, so they must be set before a list item is
	 * tapped; until then the dialog receives null and 0.
	 */
	public void setSourceInfo(RoomPanelCallbacks sourceInfo, int sourceType) {
		this.sourceInfo = sourceInfo;
		this.sourceType = sourceType;
	}

	/**
	 * Missing keys fall back to the opt defaults, 0 or an empty string, rather than throwing. The
	 * wealth level is read from the "wealth_level" key.
	 */
	private UserBase parseUserBase(JSONObject data) {
		UserBase user = new UserBase();
		user.setUid(data.optLong("uid"));
		user.setTotalprice(data.optLong("totalprice"));
		user.setNickname(data.optString("nickname"));
		user.setHeadimage120(data.optString("headimage120"));
		user.setWealth(data.optLong("wealth"));
		user.setWealthlevel(data.optInt("wealth_level"));
		user.setHeadframe(data.optString("headframe"));
		user.setStar(data.optInt("star"));
		user.setFamilyBadge(data.optString("familyBadge"));
		user.setMemberType(data.optInt("memberType"));
		return user;
	}
}
