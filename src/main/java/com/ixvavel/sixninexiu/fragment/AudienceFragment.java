/*
 * Shows a live room's audience on two swipeable pages, online users and managers, with a tab strip
 * above them. onCreateView inflates the layout once, and initViews builds the lists, tabs and
 * pager. onActivityCreated then reads the room arguments and starts the first request.
 * requestUserList fetches one page of users. On success it merges them into onlineUsers, replaces
 * managerUsers, drops stealth users in refreshAdapters and updates the shared empty view. The two
 * lists are mutated in place because the adapters hold them. Tapping a row opens a personal dialog
 * whose parameters depend on whether the current user is the room's artist.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AudienceListAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.MBUserBaseResult;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserBean;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RoomEnterManager;
import com.ixvavel.sixninexiu.common.util.RoomPanelCallbacks;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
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

/**
 * 观众
 */
@SuppressLint("SimpleDateFormat")
public class AudienceFragment extends BaseBroadcastFragment implements
		View.OnClickListener {
	/**
	 * Stays visible until the first successful response that contains at least one online user.
	 */
	private View loadingLayout;
	private AnchorInfo anchorInfo;
	private RoomPanelCallbacks panelHost;
	/**
	 * Passed into every UserBean built when a row is tapped.
	 */
	private int sourceType;
	/**
	 * The same instance is handed to onlineAdapter, so it is only cleared, appended or trimmed and
	 * never reassigned.
	 */
	private List<UserBase> onlineUsers = new ArrayList<UserBase>();
	private List<UserBase> managerUsers = new ArrayList<UserBase>();
	/**
	 * Appended after every page of real users. Loading two pages of 20 with 3 robots gives
	 * 20+3+20+3 = 46 rows.
	 */
	private List<UserBase> robotUsers;
	private LinearLayout emptyLayout;
	private LinearLayout audienceLayout;
	private AudienceListAdapter onlineAdapter;
	private AudienceListAdapter managerAdapter;
	private ListView onlineListView;
	private ListView managerListView;
	private ArrayList<View> views;
	private Context context;
	private ViewStub stub;
	private View rootView;
	private int pageState;
	private int pageOffset = 0;
	/**
	 * True until the first successful non-empty load. While it is true, switching pages does not
	 * touch the empty view.
	 */
	private boolean flag = true;
	private String roomId;
	private RoomInfo roomInfo;
	/**
	 * Holds the page number for the next request. It is 0 at start and after a pull-to-refresh,
	 * and is advanced only on success.
	 */
	private int page = 0; // 是在线用户列表的页次

	private PtrClassicFrameLayout refreshLayout;
	private Activity activity;
	private int tabIndex;

	private ViewPager viewPager;
	private List<String> mTitles = new ArrayList<String>();

	private List<View> mListViews = new ArrayList<View>();

	/**
	 * Read only when initViews constructs userCardManager, so setManagerMode must run before the
	 * view is created to have any effect.
	 */
	private boolean isPanel = false;
	private RoomEnterManager userCardManager;

	/**
	 * Without a roomInfo argument, roomId stays null. The first load is sent as a non-refresh
	 * request for page 0.
	 */
	private void readArguments() {
		roomInfo = (RoomInfo) getArguments().getSerializable("roomInfo");
		if (roomInfo != null)
			roomId = roomInfo.getRid() + "";
		anchorInfo = (AnchorInfo) getArguments().getSerializable("anchorInfo");
		robotUsers = (ArrayList<UserBase>) getArguments().getSerializable("roomUserRobot");
		requestUserList(false);
	}

	/**
	 * 去掉列表已经隐身用户
	 */
	private void refreshAdapters() {
		if (onlineUsers.size() > 0) {
			for (int i = 0; i < onlineUsers.size(); i++) {
				UserBase UserBase = onlineUsers.get(i);
				if (1 == UserBase.getStealthCard()
						|| 1 == UserBase.getStealthState()) {
					onlineUsers.remove(i);
					i--;
				}
			}
		}

		if (managerUsers.size() > 0) {
			for (int i = 0; i < managerUsers.size(); i++) {
				UserBase UserBase = managerUsers.get(i);
				if (1 == UserBase.getStealthCard()
						|| 1 == UserBase.getStealthState()) {
					managerUsers.remove(i);
					i--;
				}
			}
		}

		// The adapters are created on the first call so that they wrap the existing list
		// instances. Later calls only notify them of changes.
		if (onlineAdapter == null) {
			onlineAdapter = new AudienceListAdapter(context, onlineUsers,
					AudienceListAdapter.MODE_DEFAULT);
			onlineListView.setAdapter(onlineAdapter);
		}

		if (managerAdapter == null) {
			managerAdapter = new AudienceListAdapter(context, managerUsers,
					AudienceListAdapter.MODE_RANK);
			managerListView.setAdapter(managerAdapter);
		}
		onlineAdapter.notifyDataSetChanged();
		managerAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs after onCreateView, so the list views and layouts that the request callback touches
	 * already exist.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		readArguments();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so initViews runs only once even if the view is requested
		// again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.mblive_audience_layout, null,
					false);
			initViews(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		Logger.logInfo("NSLocalBroadcastManager",
				"AudienceFragment   onDestroy()");
		BroadcastManager.getInstance().sendBroadcast(
				"action_closeing_fragment");
		super.onDestroy();
	}

	private void initViews(final View rootView) {
		// Returning false lets child views still handle the touch. The parent is only told not to
		// intercept it.
		rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 做自己的事情 然后重要的是要让父类的onTouch不接收到这个事件
				rootView.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		this.context = getActivity();
		this.activity = (Activity) context;
		audienceLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_audience);
		emptyLayout = (LinearLayout) rootView
				.findViewById(R.id.mb_audience_nodata);
		loadingLayout = rootView.findViewById(com.zr8169.live.R.id.loading_layout);

		// The manager list is a bare ListView. The online list lives inside a pull-to-refresh
		// layout.
		managerListView = (ListView) LayoutInflater.from(context).inflate(R.layout.mb_live_audience_listview, null);

		refreshLayout = (PtrClassicFrameLayout) LayoutInflater.from(context).inflate(R.layout.mb_live_audience_loadmore_listview, null);
		onlineListView = (ListView) refreshLayout.findViewById(R.id.audienceListView);

		// Clearing first keeps the tab strip and pager at exactly two entries if this runs again.
		mTitles.clear();
		mTitles.add("在线用户");
		mTitles.add("管理员");

		mListViews.clear();
		// the online list's page is its pull-to-refresh layout (the list has that parent already)
		mListViews.add(refreshLayout);
		mListViews.add(managerListView);

		// 实例化控件
		viewPager = (ViewPager) rootView.findViewById(R.id.mblive_audience_pager);
		MagicIndicator magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);

		CommonNavigator commonNavigator = new CommonNavigator(getActivity());
		commonNavigator.setAdjustMode(true);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return mTitles.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				ColorFlipPagerTitleView colorFlipPagerTitleView = new ColorFlipPagerTitleView(context);
				colorFlipPagerTitleView.setTextSize(15);
				// These padding values are raw pixels, not dp.
				colorFlipPagerTitleView.setPadding(45, 0, 55, 0);
				colorFlipPagerTitleView.setNormalColor(getActivity().getResources().getColor(R.color.hall_tab_selece_textcolor));
				colorFlipPagerTitleView.setSelectedColor(getActivity().getResources().getColor(R.color.attention_list_live_red));
				colorFlipPagerTitleView.setText(mTitles.get(index));
				colorFlipPagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Moving the pager fires onPageSelected, which then animates the indicator
						// through fragmentContainerHelper.
						viewPager.setCurrentItem(index);
					}
				});
				return colorFlipPagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setMode(2);
				indicator.setLineWidth(UIUtil.dip2px(context, 16));
				indicator.setLineHeight(UIUtil.dip2px(context, 3));
				indicator.setRoundRadius(UIUtil.dip2px(context, 3));
				indicator.setColors(getActivity().getResources().getColor(R.color.public_selece_textcolor));
				return indicator;
			}
		});

		magicIndicator.setNavigator(commonNavigator);
		commonNavigator.getTitleContainer().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

		// Drives the indicator animation from handlePageSelected with a 300 ms overshoot.
		final FragmentContainerHelper fragmentContainerHelper = new FragmentContainerHelper(magicIndicator);
		fragmentContainerHelper.setInterpolator(new OvershootInterpolator(2));
		fragmentContainerHelper.setDuration(300);

		// Once loading has finished, both this listener and the one in setupPager call
		// updateEmptyView for the same position.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				fragmentContainerHelper.handlePageSelected(position);
				if (!flag) {
					updateEmptyView(position);
				}
			}
		});

		// A limit of 2 keeps both pages attached, so neither list is torn down while swiping.
		viewPager.setOffscreenPageLimit(2);
		refreshLayout.setLoadMoreEnable(true);
		// Sends the current page value, which the last successful response already advanced.
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				requestUserList(false);
			}
		});
		// Resetting page before a refresh request makes onSuccess clear the online list and set
		// page to 1.
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				page = 0;
				requestUserList(true);
			}
		});

		// Must run after mListViews is filled, because the pager adapter's count and items read
		// it.
		setupPager();

		userCardManager = new RoomEnterManager(isPanel);
		userCardManager.setClosesOnFragmentExit(true);
	}

	/**
	 * 请求在线用户
	 */
	private void requestUserList(final boolean refresh) {
		// The shared client instance has URL encoding turned off before the signed GET is issued.
		NSAsyncHttpClient mAsyncHttpClient = NSAsyncHttpClient.getInstance();
		mAsyncHttpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);
		params.put("os", "1");
		params.put("page", page);
		mAsyncHttpClient.getSigned("https://api.liveshow.example/v2/room_userlist/getUserList", params,
				new BaseJsonHttpResponseHandler<MBUserBaseResult>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					protected MBUserBaseResult parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						// Malformed JSON yields null instead of an exception. onSuccess then
						// applies nothing.
						Gson gson = new GsonBuilder().create();
						MBUserBaseResult result;
						try {
							result = gson.fromJson(rawJsonData, MBUserBaseResult.class);
						} catch (JsonSyntaxException e) {
							result = null;
							e.printStackTrace();
						}
						return result;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, MBUserBaseResult response) {
						// Both indicators are stopped before the body is checked, so they never
						// stay spinning on a bad response.
						if (refreshLayout != null) {
							refreshLayout.refreshComplete();
							refreshLayout.loadMoreComplete(true);
						}
						// Changes are applied only for code 200 with at least one online user. The
						// manager list is replaced only inside this branch, so a response with
						// managers but no users leaves it unchanged.
						if (response != null && response.getCode() == 200) {
							if (response.getData() != null && response.getData().getUser() != null
									&& response.getData().getUser().size() > 0) {
								if (response.getData() != null
										&& response.getData().getUser() != null) {
									// The first load sends page 0 and sets page to 1, and a
									// load-more then sends 1 and sets page to 2. A refresh also
									// sent 0, so it sets page to 1 directly.
									if (refresh) {
										onlineUsers.clear();
										page = 1;
									} else {
										page++;
									}
									onlineUsers.addAll(response.getData().getUser());
									if (robotUsers != null) {
										onlineUsers.addAll(robotUsers);
									}
								}
								if (response.getData() != null
										&& response.getData().getManager() != null) {
									managerUsers.clear();
									managerUsers.addAll(response.getData().getManager());
								}
								// Clearing flag here lets later page switches update the empty
								// view.
								loadingLayout.setVisibility(View.GONE);
								flag = false;
								refreshAdapters();
								updateEmptyView(viewPager.getCurrentItem());
							} else {
								// Ends load-more with false when the response has no users. Note
								// this path also runs after a pull-to-refresh.
								refreshLayout.loadMoreComplete(false);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							MBUserBaseResult response) {
						// On failure only the indicators stop. The lists and the page counter are
						// kept, so a retry requests the same page.
						if (refreshLayout != null) {
							refreshLayout.refreshComplete();
							refreshLayout.loadMoreComplete(true);
						}
					}
				});
	}

	/**
	 * Stores isPanel for the RoomEnterManager built in initViews.
	 */
	public void setManagerMode(boolean isPanel) {
		this.isPanel = isPanel;
	}

	/**
	 * The host and type are only used when building dialogs on row taps.
	 */
	public void setRoomParams(RoomPanelCallbacks host, int type) {
		panelHost = host;
		sourceType = type;
	}

	/**
	 * initViews later overwrites both fields with getActivity().
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
		context = activity;
	}

	private void setupPager() {
		PagerAdapter pagerAdapter = new PagerAdapter() {
			// Only getPageTitle uses these titles. The tab strip reads the outer mTitles.
			private final String[] mTitles = {"在线用户", "管理员"};
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes and re-adds the same view instances from mListViews, so list state
				// survives paging.
				container.removeView(mListViews.get(position));
			}

			@Override
			public int getCount() {
				return mListViews.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				 return mTitles[position];
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mListViews.get(position));
				return mListViews.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page object is the view itself, so an identity check is enough.
				return view == object;
			}
		};
		viewPager.setAdapter(pagerAdapter);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (flag) {
					return;
				}
				updateEmptyView(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});

		//添加条目点击事件
		onlineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Taps within the throttle window are ignored.
				if (CommonUtils.isTapThrottled600())
					return;
				// Positions at or beyond the list size are ignored. The user is then read from the
				// adapter's list, which is onlineUsers.
				if (pos < onlineUsers.size()) {
					UserBase user = onlineAdapter.getUsers().get(pos);
					// Assumes roomInfo is non-null. When the current user is the artist, the last
					// UserBean argument is 1, or 8 if the tapped user's identity is "3". Otherwise
					// it is 2 for a manager and 3 for anyone else, with 8 when the current user's
					// identity is "3".
					if (NineShowApplication.currentUser.getUid() == roomInfo
							.getArtistuid()) {
						if (roomInfo != null
								&& roomInfo.getArtistuid() == user.getUid()) {
							RoomEnterManager.getInstance().showPersonalDialog(
									getActivity(), panelHost, new UserBean(
											anchorInfo, null, roomInfo,
											sourceType, 4, 1));
						} else if (user.getIdentity().equals("3")) {
							RoomEnterManager.getInstance().showPersonalDialog(
									getActivity(), panelHost, new UserBean(
											anchorInfo, null, roomInfo,
											sourceType, 4, 8));
						} else {
							RoomEnterManager.getInstance().showPersonalDialog(
									getActivity(), panelHost, new UserBean(
											null, user, roomInfo, sourceType, 5,
											1));
						}
					} else {
						if (roomInfo != null
								&& roomInfo.getArtistuid() == user.getUid()) {
							RoomEnterManager.getInstance().showPersonalDialog(
									getActivity(),
									panelHost,
									new UserBean(
											anchorInfo,
											null,
											roomInfo,
											sourceType,
											4,
											NineShowApplication.currentUser.getManagerLevel() > 0 ? 2
													: 3));
						} else if (TextUtils.equals(
								NineShowApplication.currentUser.getIdentity(),
								"3")) {
							RoomEnterManager.getInstance().showPersonalDialog(
									getActivity(), panelHost, new UserBean(
											null, user, roomInfo, sourceType,
											5, 8));
						} else {
							RoomEnterManager.getInstance().showPersonalDialog(
									getActivity(),
									panelHost,
									new UserBean(
											null,
											user,
											roomInfo,
											sourceType,
											5,
											NineShowApplication.currentUser.getManagerLevel() > 0 ? 2
													: 3));
						}
					}

					// The room type is given to userCardManager after the dialog call, and only
					// when roomInfo exists.
					if (userCardManager != null && roomInfo != null) {
						userCardManager.setRoomType(roomInfo.getRoomType());
					}
				}
			}
		});
		// Uses the same parameter scheme as the online list, but with no identity "3" branch.
		managerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int pos, long id) {
				if (CommonUtils.isTapThrottled600())
					return;
				if (pos < managerUsers.size()) {
					UserBase user = managerAdapter.getUsers().get(pos);
					if (NineShowApplication.currentUser.getUid() == roomInfo
							.getArtistuid()) {
						if (roomInfo != null
								&& roomInfo.getArtistuid() == user.getUid()) {
							RoomEnterManager.getInstance().showPersonalDialog(
									getActivity(), panelHost, new UserBean(
											anchorInfo, null, roomInfo,
											sourceType, 4, 1));
						} else {
							RoomEnterManager.getInstance().showPersonalDialog(
									getActivity(), panelHost, new UserBean(
											null, user, roomInfo, sourceType, 5,
											1));
						}
					} else {
						if (roomInfo != null
								&& roomInfo.getArtistuid() == user.getUid()) {
							RoomEnterManager.getInstance().showPersonalDialog(
									getActivity(),
									panelHost,
									new UserBean(
											anchorInfo,
											null,
											roomInfo,
											sourceType,
											4,
											NineShowApplication.currentUser.getManagerLevel() > 0 ? 2
													: 3));
						} else {
							RoomEnterManager.getInstance().showPersonalDialog(
									getActivity(),
									panelHost,
									new UserBean(
											null,
											user,
											roomInfo,
											sourceType,
											5,
											NineShowApplication.currentUser.getManagerLevel() > 0 ? 2
													: 3));
						}
					}
				}
			}
		});
	}

	/**
	 * 更新pager的空状态
	 */
	private void updateEmptyView(int position) {
		// One empty view serves both pages. Position 0 checks the online list, position 1 checks
		// the manager list, and any other position leaves the view as it is.
		switch (position) {
			case 0:
				if (onlineUsers.isEmpty()) {
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					emptyLayout.setVisibility(View.GONE);
				}
				break;

			case 1:
				if (managerUsers.isEmpty()) {
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					emptyLayout.setVisibility(View.GONE);
				}
				break;

			default:
				break;
		}
	}
}
