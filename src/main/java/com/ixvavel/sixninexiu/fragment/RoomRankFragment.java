/*
 * Shows a room panel with three swipeable lists: the mic queue, the rich ranking and the star
 * ranking. onCreateView inflates the views once and builds the pager. onActivityCreated then
 * starts three independent network loads. Each successful load refills its list, installs a fresh
 * adapter, hides the shared loading view, clears isFirstLoad and refreshes the shared no-data
 * panel for the visible page. A mic-queue load also starts a one-second countdown on the queue's
 * first entry, and the "action_sounds_room_list" broadcast reloads only that queue. setCallbacks
 * must be called before a gift button is tapped, because the gift handler uses both of its values.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.adapter.MemberRankAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.SoundsRoomRankInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.LiveFloatViewController;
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
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.ColorFlipPagerTitleView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opts into broadcast handling through the base fragment's hooks: registerReceiver returns true,
 * setBroadcastFilter adds one action and onReceive handles that action.
 */
@SuppressLint("SimpleDateFormat")
public class RoomRankFragment extends BaseBroadcastFragment {

    /**
     * Assigned from getActivity() in initView and read by the adapters and the loading dialog, so
     * it stays null until the view has been built.
     */
    private Context context;
    /**
     * Read from the "rid" argument on every onCreateView; when it is null or empty, the requests
     * are sent without a rid parameter.
     */
    private String roomId;
    private ViewPager viewPager;
    /**
     * One panel shared by all three pages; updateNoDataView sets its visibility from the list that
     * belongs to the given page index.
     */
    private LinearLayout noDataLayout;//提示没有数据布局
    /**
     * Order is mic queue, rich ranking, anchor ranking, and it must match tabTitles and the case
     * numbers in updateNoDataView.
     */
    private ArrayList<ListView> pageViews;
    /**
     * Each adapter is replaced by a new instance after every successful load of its list, not
     * refreshed in place.
     */
    private MemberRankAdapter anchorRankAdapter;//主播榜
    private MemberRankAdapter richRankAdapter;//富豪榜
    private MicListAdapter micListAdapter;//麦序
    private ListView richListView;//富豪榜
    private ListView micListView;//麦序
    private ListView anchorListView;//主播榜
    /**
     * Stays null until setCallbacks is called; both the gift click and the delayed dismiss in
     * refreshAfterGift dereference it.
     */
    private RoomPanelCallbacks panelCallbacks;
    private MagicIndicator magicIndicator;
    /**
     * Created on the first showLoadingDialog call and never cleared, so after a dismiss any later
     * show call does nothing.
     */
    private Dialog loadingDialog;
    /**
     * Cached so that a repeated onCreateView returns the same hierarchy instead of inflating and
     * initialising it again.
     */
    private View rootView;
    private LinearLayout fansLayout;
    private View loadingView;
    private TextView noDataText;
    private String[] tabTitles;
    private LiveFloatViewController floatController;

    private List<UserBase> richList = new ArrayList<UserBase>();//贡献榜
    /**
     * Replaced by the response's list on each mic load, and the adapter is given that same object,
     * so the countdown's edits to entry 0 appear on notifyDataSetChanged.
     */
    private List<SoundsRoomRankInfo.DataBean> micList = new ArrayList<SoundsRoomRankInfo.DataBean>();//麦序
    private List<UserBase> anchorList = new ArrayList<UserBase>();//主播榜
    /**
     * Set to false by whichever load succeeds first; until then, page changes leave the no-data
     * panel as it is (hidden by initView).
     */
    private boolean isFirstLoad = true;//第一次加载

    // 每秒刷新麦序第一位的倒计时
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The guard stops the tick chain once the list is null or empty or no adapter exists
            // yet.
            if (msg.what == 1 && micList != null && !micList.isEmpty() && micListAdapter != null) {
                // Example: an outtime of 3 ticks to 2, 1 and then 0; at 0 no further tick is
                // posted, the chain ends, and the top row hides its time view.
                long outtime = micList.get(0).getOuttime();
                if (outtime > 0) {
                    micList.get(0).setOuttime((int) (outtime - 1));
                    micListAdapter.notifyDataSetChanged();
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    /**
     * Loads the room ranking with type "fans" into richList, parsing each element of "data" with
     * parseUser and showing it in the second page.
     */
    private void loadRichRank() {
        NSAsyncHttpClient mHttpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (!TextUtils.isEmpty(roomId)) {
            params.put("rid", roomId);
        }
        params.put("type", "fans");
        // Sent through the shared client; the handler receives the raw body as text and parses it
        // with org.json.
        mHttpClient.getSigned("https://api.voiceapp.example/voiceroom/roomRankList?", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showToastWithFallback(NineShowApplication.appContext, "获取贡献值信息失败!");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The list is emptied before the code is checked, so an error code or a parse
                // failure leaves it empty.
                if (richList == null) {
                    richList = new ArrayList<UserBase>();
                } else {
                    richList.clear();
                }
                try {
                    JSONObject json;
                    json = new JSONObject(responseString);
                    String code = json.optString("code");
                    // optString yields an empty string when "code" is absent, which takes the
                    // error branch and shows an empty code in the toast.
                    if ("200".equals(code)) {
                        // getJSONArray throws JSONException when "data" is missing or not an
                        // array, and getJSONObject throws when an element is not an object; both
                        // cases end in the catch block.
                        JSONArray array = json.getJSONArray("data");
                        if (array != null) {
                            for (int index = 0; index < array.length(); index++) {
                                UserBase user = parseUser(array.getJSONObject(index));
                                richList.add(user);
                            }
                        }
                        // The loading view is shared, so whichever of the three loads succeeds
                        // first hides it.
                        loadingView.setVisibility(View.GONE);
                        isFirstLoad = false;
                        richRankAdapter = new MemberRankAdapter(context, richList);
                        richListView.setAdapter(richRankAdapter);
                        // Refreshes the panel for the page that is visible, not for this list's
                        // page, so a load for a hidden page can still reset the panel.
                        updateNoDataView(viewPager.getCurrentItem());
                    } else {
                        ToastUtils.showToastWithFallback(NineShowApplication.appContext, "获取贡献值失败!错误代码:" + code);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, "获取贡献值信息失败!");
                }
            }
        });
    }

    /**
     * Same flow as loadRichRank but with type "anchor", filling anchorList and the third page.
     */
    private void loadAnchorRank() {
        NSAsyncHttpClient mHttpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (!TextUtils.isEmpty(roomId)) {
            params.put("rid", roomId);
        }
        params.put("type", "anchor");
        mHttpClient.getSigned("https://api.voiceapp.example/voiceroom/roomRankList?", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showToastWithFallback(NineShowApplication.appContext, "获取贡献值信息失败!");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (anchorList == null) {
                    anchorList = new ArrayList<UserBase>();
                } else {
                    anchorList.clear();
                }
                try {
                    JSONObject json;
                    json = new JSONObject(responseString);
                    String code = json.optString("code");
                    if ("200".equals(code)) {
                        JSONArray array = json.getJSONArray("data");
                        if (array != null) {
                            for (int index = 0; index < array.length(); index++) {
                                UserBase user = parseUser(array.getJSONObject(index));
                                anchorList.add(user);
                            }
                        }

                        loadingView.setVisibility(View.GONE);
                        isFirstLoad = false;
                        anchorRankAdapter = new MemberRankAdapter(context, anchorList);
                        anchorListView.setAdapter(anchorRankAdapter);
                        updateNoDataView(viewPager.getCurrentItem());
                    } else {
                        ToastUtils.showToastWithFallback(NineShowApplication.appContext, "获取贡献值失败!错误代码:" + code);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, "获取贡献值信息失败!");
                }
            }
        });
    }

    /**
     * initView inflates all three list views before calling this method, so the pager always gets
     * three pages, matching the three titles.
     */
    private void initPager() {
        pageViews = new ArrayList<>();
        tabTitles = new String[]{"麦序", "富豪榜", "明星榜"};
        pageViews.add(micListView);
        pageViews.add(richListView);
        if (anchorListView != null) {
            pageViews.add(anchorListView);
        }

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from tabTitles, while the pager's page count comes from
                // pageViews; the two must stay the same length.
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorFlipPagerTitleView mPagerTitle = new ColorFlipPagerTitleView(context);
                mPagerTitle.setTextSize(15);
                // The padding is given in raw pixels (62 on each side), unlike the indicator
                // sizes, which are converted from dp.
                mPagerTitle.setPadding(62, 0, 62, 0);
                mPagerTitle.setNormalColor(NineShowApplication.appContext.getResources().getColor(R.color.hall_tab_selece_textcolor));
                mPagerTitle.setSelectedColor(NineShowApplication.appContext.getResources().getColor(R.color.attention_list_live_red));
                mPagerTitle.setText(tabTitles[index]);
                mPagerTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title only moves the ViewPager; the indicator follows through
                        // the page-change listener below.
                        viewPager.setCurrentItem(index);
                    }
                });
                return mPagerTitle;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a line of fixed width, here 16dp wide and 2dp high with 2dp
                // rounded corners, under the selected title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setColors(NineShowApplication.appContext.getResources().getColor(R.color.public_selece_textcolor));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        final LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        // The helper animates the indicator over 240 ms whenever onPageSelected passes it a
        // position.
        final FragmentContainerHelper helper = new FragmentContainerHelper(magicIndicator);
        helper.setDuration(240);


        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                helper.handlePageSelected(position);
                if (!isFirstLoad) {
                    updateNoDataView(position);
                }
            }
        });

        // The limit of 4 is above the three pages, so once created every list stays attached and
        // is not destroyed while swiping.
        viewPager.setOffscreenPageLimit(4);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup viewGroup, int i, Object object) {
                // Pages are looked up by index in pageViews, so the same ListView instance is
                // removed and added again rather than recreated.
                viewGroup.removeView(pageViews.get(i));
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }

            @Override
            public Object instantiateItem(ViewGroup viewGroup, int i) {
                viewGroup.addView(pageViews.get(i));
                return pageViews.get(i);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the key, so an identity comparison is
                // enough to match a page to its view.
                return view == object;
            }
        });
    }

    public void dismissLoadingDialog() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Shows a dialog only when none has been created yet and a context exists.
     */
    public void showLoadingDialog() {
        if (this.loadingDialog == null && context != null) {
            this.loadingDialog = CommonUtils.createLoadingDialog(context, "加载中...", false);
            this.loadingDialog.show();
        }
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onActivityCreated(Bundle savedInstanceState) {
        // All three requests start together and their callbacks may arrive in any order; each one
        // updates only its own list and the shared loading and no-data state.
        super.onActivityCreated(savedInstanceState);
        loadMicList(roomId);//麦序
        loadAnchorRank();//主播榜
        loadRichRank();//富豪榜

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments() must be non-null here, or this line throws.
        roomId = getArguments().getString("rid");

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_special_list_layout, null);
            initView(rootView, inflater);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Passing null removes both the pending countdown ticks and any delayed dismiss from
        // refreshAfterGift, so neither runs after the view is torn down.
        super.onDestroyView();
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onReceive(String action, int identifierPublic, Bundle cocos) {
        // action must be non-null because equals is called on it; only the mic queue is reloaded
        // on this broadcast.
        if (action.equals("action_sounds_room_list")) {
            loadMicList(roomId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("action_sounds_room_list");
    }

    /**
     * Posted on countdownHandler, so the 200 ms delayed dismiss is also cancelled by
     * onDestroyView.
     */
    private void refreshAfterGift() {
        countdownHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                panelCallbacks.dismiss();
            }
        }, 200);
    }

    /**
     * Positions 0, 1 and 2 map to the mic, rich and anchor lists; a null or empty list shows the
     * panel, and any other position leaves the panel unchanged.
     */
    private void updateNoDataView(int position) {
        switch (position) {
            case 0:
                if (micList != null && micList.size() != 0) {
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (richList != null && richList.size() != 0) {
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (anchorList != null && anchorList.size() != 0) {
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 获取麦序信息
     *
     * @param roomId
     */
    private void loadMicList(String roomId) {
        // Uses a typed JSON handler: the library calls parseResponse to turn the body into
        // SoundsRoomRankInfo before onSuccess or onFailure runs.
        NSAsyncHttpClient mHttpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (!TextUtils.isEmpty(roomId)) {
            params.put("rid", roomId);
        }
        mHttpClient.getSigned("https://api.voiceapp.example/voiceroom/anchorMicList", params, new BaseJsonHttpResponseHandler<SoundsRoomRankInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SoundsRoomRankInfo response) {
                // When the body did not parse (null) or the activity is gone, the method returns
                // without touching views or showing a toast.
                if (response == null || getActivity() == null || getActivity().isFinishing())
                    return;
                if (response.getCode() == 200) {
                    if (micList == null) {
                        micList = new ArrayList<SoundsRoomRankInfo.DataBean>();
                    } else {
                        micList.clear();
                    }
                    // The previous list is cleared and then replaced by the response's list, which
                    // may be null; the adapter then reports zero rows and updateNoDataView shows
                    // the panel.
                    micList = response.getData();
                    micListAdapter = new MicListAdapter(getActivity(), micList);
                    micListAdapter.notifyDataSetChanged();
                    micListView.setAdapter(micListAdapter);
                    updateNoDataView(0);
                    // Each successful load drops any pending tick before posting a new one, so
                    // only one countdown chain runs and the first entry drops once a second.
                    countdownHandler.removeMessages(1);
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    // Hides the loading view only after a response with code 200; other codes
                    // leave it showing and show a toast instead.
                    loadingView.setVisibility(View.GONE);
                    isFirstLoad = false;
                } else {
                    ToastUtils.showToastWithFallback(getActivity(), "获取麦序信息出错 code ==" + response.getCode());
                }
            }

            @Override
            protected SoundsRoomRankInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                SoundsRoomRankInfo mResponse = null;
                Gson gson = new GsonBuilder().create();
                try {
                    mResponse = gson.fromJson(rawJsonData, SoundsRoomRankInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();

                }
                return mResponse;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SoundsRoomRankInfo errorResponse) {
                ToastUtils.showToastWithFallback(getActivity(), "获取麦序信息出错,请重试!");

            }
        });
    }

    //------------------------初始化View开始
    private void initView(View root, LayoutInflater inflater) {
        //阻止父布局拦截触摸事件
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each touch that reaches the root asks its parent not to intercept the rest of
                // the gesture; returning false leaves the event unconsumed.
                root.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Must be set before any load completes, because the success handlers build adapters with
        // this context.
        this.context = getActivity();
        fansLayout = (LinearLayout) root.findViewById(R.id.ll_fans);
        ViewGroup.LayoutParams param = fansLayout.getLayoutParams();
        // The panel height is three fifths of the screen's long side; for example, a long side of
        // 1920 px gives 1152 px.
        param.height = NineShowApplication.getScreenLongSideInfo(context) * 3 / 5;
        fansLayout.setLayoutParams(param);
        viewPager = (ViewPager) root.findViewById(R.id.mblive_fans_pager);
        loadingView = root.findViewById(com.zr8169.live.R.id.loading_layout);
        magicIndicator = (MagicIndicator) root.findViewById(R.id.ns_song_tab);
        // The three lists are inflated from the same layout without a parent; the pager adapter
        // attaches them to the ViewPager later.
        richListView = (ListView) LayoutInflater.from(context).inflate(R.layout.mb_live_fans_listview, null);
        micListView = (ListView) LayoutInflater.from(context).inflate(R.layout.mb_live_fans_listview, null);
        noDataLayout = (LinearLayout) root.findViewById(R.id.mb_live_fans_nodata);
        noDataText = (TextView) root.findViewById(R.id.tv_nodata_content);
        noDataText.setText("暂无数据");
        // Hidden until a load finishes, because an empty list before the first response does not
        // mean there is no data.
        noDataLayout.setVisibility(View.GONE);
        anchorListView = (ListView) LayoutInflater.from(context).inflate(R.layout.mb_live_fans_listview, null);

        View headView = inflater.inflate(R.layout.mblive_sounds_room_list_header, null);
        ImageView logo = (ImageView) headView.findViewById(R.id.sounds_room_logo);
        TextView content = (TextView) headView.findViewById(R.id.sounds_room_content);
        // Two specific room id values choose a dedicated logo and title; any other id keeps the
        // header layout's defaults.
        if ("666".equals(roomId)) {
            logo.setImageResource(R.drawable.mb_live_sounds_room_logo);
            content.setText(R.string.sounds_room_title);
        } else if ("999".equals(roomId)) {
            logo.setImageResource(R.drawable.mb_live_xuanwu_room_logo);
            content.setText(R.string.xuanwu_room_title);
        }
        // The header is added before an adapter is set; the ListView offsets positions past the
        // header, so the adapter's position 0 is still the first queue entry.
        micListView.addHeaderView(headView);

        // Called last because it references viewPager, magicIndicator and all three list views.
        initPager();

    }

    /**
     * Both values are stored as given and used later by the gift button and refreshAfterGift.
     */
    public void setCallbacks(RoomPanelCallbacks mPanelCallback, LiveFloatViewController controller) {
        panelCallbacks = mPanelCallback;
        floatController = controller;
    }
    //------------------------初始化View结束

    private UserBase parseUser(JSONObject obj) {
        // The opt getters return 0 or an empty string for absent keys, so an entry with missing
        // fields still yields a user instead of throwing.
        UserBase user = new UserBase();
        user.setUid(obj.optLong("uid"));
        user.setTotalprice(obj.optLong("totalprice"));
        user.setNickname(obj.optString("nickname"));
        user.setHeadimage120(obj.optString("headimage120"));
        user.setWealth(obj.optLong("wealth"));
        user.setWealthlevel(obj.optInt("wealth_level"));
        user.setStar(obj.optInt("star"));
        user.setFamilyBadge(obj.optString("familyBadge"));
        user.setMemberType(obj.optInt("memberType"));
        return user;
    }

    @Override
    public boolean registerReceiver() {
        // Returning true opts this fragment into broadcast registration by its base class.
        return true;
    }

    /**
     * Holds the list it is given by reference, so changes to micList made by the countdown appear
     * on the next notifyDataSetChanged.
     */
    private class MicListAdapter extends BaseAdapter {
        private Context context;
        private List<SoundsRoomRankInfo.DataBean> list;

        public MicListAdapter(Context context, List<SoundsRoomRankInfo.DataBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list, for example a response without data, is shown as zero rows.
            if (list != null)
                return list.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are the positions themselves.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final SoundsRoomRankInfo.DataBean user = list.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.mb_sounds_room_list_item, null);
                holder.rankText = (TextView) convertView.findViewById(R.id.mb_rank_count);
                holder.avatar = (CircularImageView) convertView.findViewById(R.id.mb_rank_avatar);
                holder.nicknameText = (TextView) convertView.findViewById(R.id.mb_rank_nickname);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                holder.subscribeText = (TextView) convertView.findViewById(R.id.mb_live_sounds_subscribe);
                holder.giftText = (TextView) convertView.findViewById(R.id.mb_live_sounds_gift);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Ranks are one-based: position 0 shows "1".
            holder.rankText.setText("" + (position + 1));
            // Only the top row can show a countdown; every branch sets visibility explicitly, so a
            // recycled row never keeps a stale timer.
            if (position == 0) {
                // With outtime zero the top row hides the time view.
                if (user.getOuttime() != 0) {
                    holder.timeText.setVisibility(View.VISIBLE);
                    CommonUtils.setCountdownText(holder.timeText, user.getOuttime());
                } else {
                    holder.timeText.setVisibility(View.GONE);
                }
            } else {
                holder.timeText.setVisibility(View.GONE);
            }

            // The avatar's tag holds the last image URL loaded into it, so a recycled row showing
            // the same URL skips reloading the image.
            if (holder.avatar.getTag() == null || !holder.avatar.getTag().equals(user.getHeadimage())) {
                NineShowApplication.displayImage(holder.avatar, user.getHeadimage());
                holder.avatar.setTag(user.getHeadimage());
            }
            // The listener is set again on every bind so that it captures this row's user, not the
            // user from the row's earlier use.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Repeated taps within the throttle window are ignored.
                    if (CommonUtils.isTapThrottled600()) {
                        return;
                    }
                    PersonalInforActivity.start(context, true, user.getUid());
                }
            });
            holder.nicknameText.setText(user.getNickname());
            // The subscribe view is always hidden and the gift view always shown, set on every
            // bind because rows are recycled.
            holder.subscribeText.setVisibility(View.GONE);
            holder.giftText.setVisibility(View.VISIBLE);
            holder.giftText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The queue entry is converted to a UserBase holding only uid and nickname,
                    // passed to the panel callbacks, and the panel is then dismissed 200 ms later
                    // through refreshAfterGift.
                    UserBase user2add = new UserBase(Long.valueOf(user.getUid()), user.getNickname());
                    panelCallbacks.addUser(user2add);
                    floatController.restoreFloat();
                    refreshAfterGift();
                }
            });


            return convertView;
        }

        /**
         * Caches the row's child views in the convertView tag, so the findViewById lookups run
         * only when a row is first inflated.
         */
        class ViewHolder {
            TextView rankText;
            CircularImageView avatar;
            TextView nicknameText;
            TextView timeText;
            TextView subscribeText;
            TextView giftText;

        }
    }


}
