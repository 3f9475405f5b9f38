/*
 * Shows the user's owned props in four swipeable pages (all, cars, privileges, gifts), each a
 * two-column grid over its own list. onCreateView binds the views, shows the red-dot reminders and
 * calls loadProps. loadProps fetches the stock with a signed GET, clears and refills the four
 * lists, and then initViewPager rebuilds the pages. The all list holds the same objects as the
 * three category lists, so the used-prop listener can remove an entry from both by reference. Tab
 * clicks and page swipes both go through selectTab, and a broadcast with action "action_refersh"
 * starts a reload.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.MyPropsRvAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MyProps;
import com.ixvavel.sixninexiu.bean.MyPropsResult;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.NetworkUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.im.NewsRemindManager;
import com.ixvavel.sixninexiu.im.db.NewsRemind;
import com.ixvavel.sixninexiu.view.GridSpaceItemDecoration;
import com.ixvavel.sixninexiu.view.StateView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the four tab labels and as the StateView retry listener, which
 * calls loadProps again after an error or no-network state.
 */
public class MyPropsFragment extends BaseFragment implements View.OnClickListener, StateView.OnStateRefreshListener {

    private TextView allTab, carTab, prerogativeTab, giftTab;

    /**
     * Each adapter wraps one of the list fields by reference, so changing a list in place and then
     * calling notifyDataSetChanged updates its page without a new adapter.
     */
    MyPropsRvAdapter allAdapter, carAdapter, privilegeAdapter, giftAdapter;

    private LinearLayout tabContainer;

    /**
     * Invoked by an adapter when a prop with the given gid is used. Only the first privilege entry
     * with stocktype 13 and a matching gid is changed: a count of 3 becomes 2 and the entry stays,
     * while a count of 1 removes it from privilegeProps and allProps.
     */
    private MyPropsRvAdapter.OnPropUsedListener adapterListener = new MyPropsRvAdapter.OnPropUsedListener() {
        @Override
        public void onPropUsed(String gid) {
            if (privilegeProps.size() > 0) {
                for (int i = 0; i < privilegeProps.size(); i++) {
                    MyProps myProps = privilegeProps.get(i);
                    // Cards had their stocktype forced to 20 in loadProps, so this check never
                    // matches them even if a card shares the gid.
                    if (myProps.getStocktype() == 13 && TextUtils.equals(myProps.getGid(), gid)) {
                        if (myProps.getNum() > 1) {
                            myProps.setNum(myProps.getNum() - 1);
                            break;
                        } else {
                            // Removing inside the indexed loop is only sound because the loop
                            // breaks right after. allProps holds the same object, so
                            // remove(Object) finds it there as well.
                            privilegeProps.remove(myProps);
                            allProps.remove(myProps);
                            break;
                        }
                    }
                }
            }
            // The all page shows the same MyProps objects, so it needs a refresh too when only a
            // count changed.
            if (privilegeAdapter != null) {
                privilegeAdapter.notifyDataSetChanged();
            }
            if (allAdapter != null) {
                allAdapter.notifyDataSetChanged();
            }
        }
    };
    private ViewPager viewPager;
    private StateView stateView;
    /**
     * currentTab is where the indicator currently sits and is the start point of the next slide.
     * selectedPage lets onClick ignore a tap on the tab that is already shown.
     */
    private int currentTab = 0;
    private TextView titileView;
    private int selectedPage = 0;
    /**
     * Rebuilt on each successful load; the PagerAdapter reads views from it by position, so its
     * order fixes the page indices.
     */
    private List<View> pageViews = new ArrayList<>();
    private List<MyProps> allProps = new ArrayList<>();
    private List<MyProps> carProps = new ArrayList<>();
    private List<MyProps> privilegeProps = new ArrayList<>();
    private List<MyProps> giftProps = new ArrayList<>();
    private DisplayMetrics displayMetrics;
    private ImageView carRemindView;
    private ImageView prerogativeRemindView;
    private ImageView giftRemindView;
    /**
     * Reminder records read once in onCreateView; clearRemind only deletes a key whose record
     * existed at that time.
     */
    private NewsRemind carRemind ;
    private NewsRemind prerogativeRemind;
    private NewsRemind giftRemind;

    private View indicatorView;
    /**
     * Stays 0 until selectTab first reads the container width, which is only known after layout.
     */
    private int tabWidth;

    /**
     * Runs after each successful load and creates the four pages from the same item layout. Each
     * page's no-data placeholder is shown or hidden from its list size at this moment only.
     */
    private void initViewPager() {
        // If the fragment is no longer attached there is no Activity to inflate with, so nothing
        // is built and the old pages remain.
        if (getActivity() != null) {
            View allView = View.inflate(getActivity(), R.layout.ns_myprops_listview, null);
            RecyclerView allRecyclerView = allView.findViewById(R.id.my_props_rv);
            // setupRecyclerView always returns a new adapter, which replaces the field so later
            // notify calls reach the adapter that is actually attached.
            allAdapter = setupRecyclerView(allRecyclerView, allAdapter, allProps);
            LinearLayout nodata_ll2 = (LinearLayout) allView.findViewById(R.id.ll_noData);
            if (allProps.size() > 0) {
                nodata_ll2.setVisibility(View.GONE);
            } else {
                nodata_ll2.setVisibility(View.VISIBLE);
            }

            View carView = View.inflate(getActivity(), R.layout.ns_myprops_listview, null);
            RecyclerView carRecyclerView = carView.findViewById(R.id.my_props_rv);
            LinearLayout carLL = carView.findViewById(R.id.ll_noData);

            if (carProps.size() > 0) {
                carLL.setVisibility(View.GONE);
            } else {
                carLL.setVisibility(View.VISIBLE);
            }
            carAdapter = setupRecyclerView(carRecyclerView, carAdapter, carProps);

            View privilegeView = View.inflate(getActivity(), R.layout.ns_myprops_listview, null);
            RecyclerView privilegeRecyclerView = privilegeView.findViewById(R.id.my_props_rv);
            LinearLayout privilegeLL = privilegeView.findViewById(R.id.ll_noData);
            if (privilegeProps.size() > 0) {
                privilegeLL.setVisibility(View.GONE);
            } else {
                privilegeLL.setVisibility(View.VISIBLE);
            }
            privilegeAdapter = setupRecyclerView(privilegeRecyclerView, privilegeAdapter, privilegeProps);

            View giftView = View.inflate(getActivity(), R.layout.ns_myprops_listview, null);
            RecyclerView giftRecyclerView = giftView.findViewById(R.id.my_props_rv);
            LinearLayout giftLL = giftView.findViewById(R.id.ll_noData);
            if (giftProps.size() > 0) {
                giftLL.setVisibility(View.GONE);
            } else {
                giftLL.setVisibility(View.VISIBLE);
            }
            giftAdapter = setupRecyclerView(giftRecyclerView, giftAdapter, giftProps);

            // This order gives page 0 all, 1 cars, 2 privileges and 3 gifts, matching the tab ids
            // in onClick and the positions in clearRemind.
            pageViews.add(allView);
            pageViews.add(carView);
            pageViews.add(privilegeView);
            pageViews.add(giftView);
            // Pages are views built ahead of time: instantiateItem attaches the view and returns
            // it as its key, isViewFromObject compares identity, and destroyItem detaches the same
            // view.
            PagerAdapter adapter = new PagerAdapter() {

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView(pageViews.get(position));
                }

                @Override
                public int getCount() {
                    return pageViews.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(pageViews.get(position));
                    return pageViews.get(position);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }
            };

            viewPager.setCurrentItem(0);
            viewPager.setAdapter(adapter);
            // With only four pages, a limit of 4 keeps every page attached, so swiping never
            // destroys and re-creates a page.
            viewPager.setOffscreenPageLimit(4);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Runs for swipes as well as for setCurrentItem calls from tab clicks. It
                    // moves the highlight, clears that tab's reminder and records the page.
                    selectTab(position);
                    clearRemind(position);
                    selectedPage = position;
                    // Only the all and car pages are refreshed on selection. Privilege changes
                    // made through the used-prop listener already notify their own adapters.
                    if(selectedPage == 0){
                        if (allAdapter != null) {
                            allAdapter.notifyDataSetChanged();
                        }
                    }if(selectedPage == 1){
                        if (carAdapter != null) {
                            carAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            allTab.setOnClickListener(this);
            carTab.setOnClickListener(this);
            prerogativeTab.setOnClickListener(this);
            giftTab.setOnClickListener(this);
        }

    }

    /**
     * Positions 1 to 3 map to the car, privilege and gift reminder keys, and position 0 has none.
     * The stored key is deleted and the dot hidden, but only if a record was found when the view
     * was created.
     */
    private void clearRemind(int position){
        switch (position){
            case 1:
                if(carRemind!=null){
                    NewsRemindManager.getInstans().delete("mine_prop_car");
                    carRemindView.setVisibility(View.GONE);
                }
                break;
            case 2:
                if(prerogativeRemind!=null){
                    NewsRemindManager.getInstans().delete("mine_prop_privilege");
                    prerogativeRemindView.setVisibility(View.GONE);
                }
                break;
            case 3:
                if(giftRemind!=null){
                    NewsRemindManager.getInstans().delete("mine_prop_gift");
                    giftRemindView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onStateRefresh() {
        loadProps();
    }

    /**
     * Shows the loading state, then requests the stock with empty signed parameters. The response
     * is parsed in parseResponse and passed to onSuccess, or the failure is passed to onFailure.
     */
    public void loadProps() {
        stateView.showLoading();
        NSAsyncHttpClient asyncHttpClient = NSAsyncHttpClient.getInstance();
        asyncHttpClient.setURLEncodingEnabled(false);
        asyncHttpClient.getSigned("https://api.propshop.example/user/myStock", new NSRequestParams(),
                new BaseJsonHttpResponseHandler<MyPropsResult>() {
                    @Override
                    protected MyPropsResult parseResponse(String s, boolean b) {
                        MyPropsResult result = null;
                        Gson gson = new GsonBuilder().create();
                        try {
                            result = gson.fromJson(s, MyPropsResult.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s,
                                          MyPropsResult myPropsResult) {
                        // Content is shown only for a parsed result whose code is 200 and whose
                        // data is present; anything else shows the error state.
                        if (myPropsResult != null && myPropsResult.getCode() == 200 && myPropsResult.getData() != null) {
                            stateView.showContent();
                            // The lists are cleared in place rather than replaced because the
                            // adapters and the used-prop listener keep references to these exact
                            // list objects.
                            allProps.clear();
                            carProps.clear();
                            privilegeProps.clear();
                            giftProps.clear();
                            // Cleared so that initViewPager appends exactly four fresh pages
                            // instead of adding to the old ones.
                            pageViews.clear();
                            carProps.addAll(myPropsResult.getData().getCarlist());
                            privilegeProps.addAll(myPropsResult.getData().getViplist());
                            List<MyProps> myCards = myPropsResult.getData().getMycards();
                            // Cards are merged into the privilege list but relabelled with
                            // stocktype 20, so neither the expiry pass nor the used-prop listener,
                            // both of which look for 13, treats them as privileges.
                            for (MyProps cardBean : myCards) {
                                cardBean.setStocktype(20);
                            }
                            privilegeProps.addAll(myCards);
                            giftProps.addAll(myPropsResult.getData().getGiftlist());

                            // Runs before allProps is built, so an expired privilege it removes
                            // never appears on the all page.
                            removeExpiredProps(privilegeProps);

                            // All props are listed as cars, then privileges, then gifts, using the
                            // same object references as the category lists.
                            allProps.addAll(carProps);
                            allProps.addAll(privilegeProps);
                            allProps.addAll(giftProps);

                            initViewPager();
                        } else {
                            stateView.showError();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, Throwable throwable, String s,
                                          MyPropsResult myPropsResult) {
                        // If the network is up, the failure is shown as a generic error; if it is
                        // down, a toast and the no-network state tell the user why.
                        if (NetworkUtils.isNetworkAvailable()) {
                            stateView.showError();
                        } else {
                            ToastUtils.showAppToast(NineShowApplication.appContext.getResources()
                                    .getString(R.string.request_no_network));
                            stateView.showNoNetwork();
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Each tab switches the pager only when it is not already on that page, and updates
        // selectedPage before moving so the state matches the new page.
        switch (view.getId()) {
            case R.id.myprop_tab_all:
                if (selectedPage != 0) {
                    selectedPage = 0;
                    viewPager.setCurrentItem(selectedPage);
                    selectTab(selectedPage);
                }
                break;
            case R.id.myprop_tab_car:
                if (selectedPage != 1) {
                    selectedPage = 1;
                    viewPager.setCurrentItem(selectedPage);
                    selectTab(selectedPage);
                }
                break;
            case R.id.myprop_tab_prerogative:
                if (selectedPage != 2) {
                    selectedPage = 2;
                    viewPager.setCurrentItem(selectedPage);
                    selectTab(selectedPage);
                }
                break;
            case R.id.myprop_tab_gift:
                if (selectedPage != 3) {
                    selectedPage = 3;
                    viewPager.setCurrentItem(selectedPage);
                    selectTab(selectedPage);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view before loadProps runs, since the response callbacks and initViewPager
        // use these fields.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initTitleBar(view);
        viewPager = (ViewPager) view.findViewById(R.id.myprops_viewpager);
        stateView = (StateView) view.findViewById(R.id.sv_state_view);
        allTab = (TextView) view.findViewById(R.id.myprop_tab_all);
        carTab = (TextView) view.findViewById(R.id.myprop_tab_car);
        prerogativeTab = (TextView) view.findViewById(R.id.myprop_tab_prerogative);
        giftTab = (TextView) view.findViewById(R.id.myprop_tab_gift);
        carRemindView = (ImageView) view.findViewById(R.id.iv_car_remind);
        prerogativeRemindView = (ImageView) view.findViewById(R.id.iv_prerogative_remind);
        giftRemindView = (ImageView) view.findViewById(R.id.iv_gift_remind);
        tabContainer = (LinearLayout) view.findViewById(R.id.ll_view);
        indicatorView = (View) view.findViewById(R.id.iv_index);
        stateView.setOnRefreshListener(this);
        carRemind = NewsRemindManager.getInstans().getNewsRemind("mine_prop_car");
        prerogativeRemind = NewsRemindManager.getInstans().getNewsRemind("mine_prop_privilege");
        giftRemind = NewsRemindManager.getInstans().getNewsRemind("mine_prop_gift");
        // A dot is shown only for a stored reminder whose status is 1; a missing record or another
        // status leaves the dot as laid out.
        if(carRemind!=null && carRemind.getStatus() == 1){
            carRemindView.setVisibility(View.VISIBLE);
        }

        if(prerogativeRemind!=null && prerogativeRemind.getStatus() == 1){
            prerogativeRemindView.setVisibility(View.VISIBLE);
        }

        if(giftRemind!=null && giftRemind.getStatus() == 1){
            giftRemindView.setVisibility(View.VISIBLE);
        }
        // The list is fetched each time the view is created, with no cached copy.
        loadProps();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onReceive(final String action, final int messageid, final Bundle bundle) {
        // Matches the action that setBroadcastFilter adds to the receiver's filter and triggers a
        // full reload of all four lists.
        if (action.equals("action_refersh")) {
            loadProps();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void setBroadcastFilter(final IntentFilter intentfilter) {
        intentfilter.addAction("action_refersh");
    }

    /**
     * Colours the chosen tab with the selected text colour and the others with the title colour,
     * then slides the indicator from the previous tab to this one.
     */
    private void selectTab(int position) {
        // The width is measured lazily because it is 0 before layout. If it is still 0 here, the
        // indicator does not move and the next call measures again.
        if (tabWidth == 0) {
            tabWidth = tabContainer.getWidth();
        }
        allTab.setTextColor(position == 0 ? getActivity().getResources().getColor(R.color.public_selece_textcolor) : getActivity().getResources().getColor(R.color.text_color_title));
        carTab.setTextColor(position == 1 ? getActivity().getResources().getColor(R.color.public_selece_textcolor) : getActivity().getResources().getColor(R.color.text_color_title));
        prerogativeTab.setTextColor(position == 2 ? getActivity().getResources().getColor(R.color.public_selece_textcolor) : getActivity().getResources().getColor(R.color.text_color_title));
        giftTab.setTextColor(position == 3 ? getActivity().getResources().getColor(R.color.public_selece_textcolor) : getActivity().getResources().getColor(R.color.text_color_title));
        startIndicatorAnimation(currentTab, position);
        currentTab = position;
    }

    private void initTitleBar(View rootView) {
        // The title and back button ids come from other modules' R classes. The back button closes
        // the hosting Activity if there is one.
        titileView = (TextView) rootView.findViewById(com.rg.ui.R.id.title);
        titileView.setText("我的道具");
        rootView.findViewById(com.zr8169.live.R.id.left_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        rootView.findViewById(R.id.title_bottom_splite_view).setVisibility(View.GONE);
    }


    @Override
    public String getFragmentTag() {
        return "";
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        // Inflated without a parent; the base class is expected to return this as the root view
        // used in onCreateView.
        return inflater.inflate(R.layout.myprops_layout, null);
    }


    /**
     * The adapter argument is overwritten with a new adapter built over propsList, and the caller
     * has to store the return value. Since each load inflates new RecyclerViews, every grid gets
     * exactly one 24-by-24 spacing decoration.
     */
    private MyPropsRvAdapter setupRecyclerView(RecyclerView recyclerView, MyPropsRvAdapter adapter, List<MyProps> propsList) {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new MyPropsRvAdapter(R.layout.ns_my_props_item, propsList);
        adapter.openLoadAnimation(1);
        adapter.setNotDoAnimationCount(4);
        adapter.setUsedListener(adapterListener);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(24, 24));
        recyclerView.setHasFixedSize(true);
        return adapter;
    }

    TranslateAnimation indicatorAnimation;

    private void startIndicatorAnimation(int startPosition, int endPosition) {
        // Each tab is a quarter of the container width, and offsets are measured from the
        // indicator's laid-out position. For example, with a width of 1080 and a move from tab 1
        // to tab 3, fromX is 270 and toX is 810. fillAfter keeps the indicator at the end point
        // after the 100 ms slide.
        indicatorAnimation = new TranslateAnimation(startPosition * tabWidth / 4, endPosition * tabWidth / 4, 0, 0);
        indicatorAnimation.setDuration(100);
        indicatorAnimation.setFillEnabled(true);
        indicatorAnimation.setFillAfter(true);
        indicatorView.startAnimation(indicatorAnimation);
    }

    /**
     * 移除已失效的特权
     */
    private void removeExpiredProps(List<MyProps> privilegeProps) {
        // Removes only the first privilege with stocktype 13 and a count of 0. The break ends the
        // loop right after the removal, so the shifted indexes are never read, and a second
        // expired entry stays in the list.
        for (int i = 0; i < privilegeProps.size(); i++) {
            MyProps prop = privilegeProps.get(i);
            if (prop.getStocktype() == 13 && prop.getNum() == 0) {
                privilegeProps.remove(i);
                break;
            }
        }
    }
}
