/*
 * Shows a family's rich-member leaderboard as four swipeable lists: day, week, month and all-time.
 * onCreateView reads the "fid" and "fbadge" arguments, builds one ListView per tab and starts a
 * single signed request. Its response holds the arrays richDay, richWeek, richMonth and richAll.
 * Each entry is turned into a Family by parseFamily and stored in rankData, and each list gets a
 * FamilyRankAdapter over its array. The loading view is shown while the request runs and hidden on
 * success or failure.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FamilyRankAdapter;
import com.ixvavel.sixninexiu.bean.Family;
import com.ixvavel.sixninexiu.bean.FamilyRankData;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyRichRankFragment extends BaseFragment {
    /**
     * Page order here is tab order: index 0 to 3 match tabTitles, so the day list must be added
     * first and the all-time list last.
     */
    private List<ListView> pageViews;// 需要滑动的页卡
    private PagerSlidingTabStrip tabIndicator; // 页卡头标
    private ViewPager rankPager;// 页卡内容
    private ListView weekList;
    private ListView monthList;
    private ListView allList;
    private TextView titleView;
    private View loadingLayout;
    private ListView dayList;
    /**
     * Holds the four parsed lists. Each array present in a response replaces the matching list.
     */
    private FamilyRankData rankData = new FamilyRankData();
    private String familyId;
    private String familyBadge;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // pageViews must exist before initViews adds the lists to it. The load starts right away,
        // so the rows appear once the request returns.
        pageViews = new ArrayList<ListView>();
        initViews(view);
        Log.i("getRankData", "onCreateView");
        FamilyRichRankFragment.this.loadRankData("0");
        return view;

    }

    private void initViews(View view){
        // getArguments must be non-null. The badge becomes the title prefix, so badge "X" gives
        // "X富豪榜".
        Bundle bundle = getArguments();
        familyId = bundle.getString("fid");
        familyBadge = bundle.getString("fbadge");
        View lineShadow = view.findViewById(R.id.line_shadow);
        lineShadow.setVisibility(View.VISIBLE);
        loadingLayout= (View) view.findViewById(com.zr8169.live.R.id.loading_layout);
        // Starts hidden; the request's onStart makes it visible.
        loadingLayout.setVisibility(View.GONE);
        tabIndicator = (PagerSlidingTabStrip)view.findViewById(R.id.family_rich_rank_indicator);//页卡头标
        rankPager = (ViewPager)view.findViewById(R.id.family_rich_rankviewpager);//页卡内容
        titleView= (TextView) view.findViewById(com.rg.ui.R.id.title);
        titleView.setText(familyBadge + "富豪榜");
        // The same layout is inflated four times so each tab gets its own ListView. Each is
        // inflated with no parent so the pager adapter can add and remove it.
        dayList= (ListView) LayoutInflater.from(getActivity()).inflate(R.layout.family_rank_list,null);
        weekList= (ListView) LayoutInflater.from(getActivity()).inflate(R.layout.family_rank_list,null);
        monthList= (ListView) LayoutInflater.from(getActivity()).inflate(R.layout.family_rank_list,null);
        allList= (ListView) LayoutInflater.from(getActivity()).inflate(R.layout.family_rank_list,null);
        pageViews.add(dayList);
        pageViews.add(weekList);
        pageViews.add(monthList);
        pageViews.add(allList);
        // Each page is the ListView itself. instantiateItem adds the list at that position and
        // returns it as the page key, isViewFromObject compares by identity, and destroyItem
        // removes the same list. Titles come from tabTitles by the same index, so pageViews and
        // tabTitles must stay the same length. tabTitles is a field initializer, so it is set
        // before this runs.
        rankPager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {

                return tabTitles[position];
            }
        });
        tabIndicator.setShouldExpand(true);//是否扩展开（每个标签的大小）
        tabIndicator.setViewPager(rankPager);
        tabIndicator.setTextColors(R.color.public_selece_textcolor, R.color.family_tab_text_unselected);
        tabIndicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_16));
        tabIndicator.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_16));
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 3 take no action; any other position shows an error toast.
                if (0 == position) {
                } else if (1 == position) {
                } else if (2 == position) {
                } else if (3 == position) {
                } else {
                    ToastUtils.showToast(getActivity(), "页面错误");
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Titles for day, week, month and super ranking, in the same order as pageViews.
     */
    private String[] tabTitles = { "日榜", "周榜", "月榜", "超级榜" };
    private boolean weekLoaded=true;
    private boolean monthLoaded=true;
    private boolean allLoaded=true;

    /**
     * Reads the level from the nested "wlevel" object, then nickname, headimage as avatar, and
     * identity. If "wlevel" is missing, getJSONObject throws before any setter runs. The exception
     * is caught and a Family with no fields set is still returned and listed.
     */
    public Family parseFamily(JSONObject jo){
        Log.i("getRankData", "ParseRankData");
        Family family=new Family();
        try {
            family.setLevel(jo.getJSONObject("wlevel").optInt("level"));
            family.setNickname(jo.optString("nickname"));
            family.setAvatar(jo.optString("headimage"));
            family.setIdentity(jo.optString("identity"));



        } catch (JSONException e) {
            e.printStackTrace();
        }
        return family;
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        // The root view is inflated with no parent.
        return inflater.inflate(R.layout.rank_family_rich, null);
    }

    /**
     * Sends one signed request carrying the family id. The callbacks touch loadingLayout and the
     * four lists, so initViews must have run first.
     */
    private void loadRankData(final String str) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("fid", familyId);
        client.getSigned("https://api.live-app.example/family/family/richRankInfo", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                loadingLayout.setVisibility(View.GONE);
                if (responseString != null) {
                    try {
                        JSONObject json = new JSONObject(responseString);
                        // A missing "data" key throws JSONException, which is caught below and
                        // leaves every list unchanged.
                        JSONObject data = json.getJSONObject("data");
                        boolean richDay = data.optBoolean("richDay");
                        boolean richWeek = data.optBoolean("richWeek");
                        boolean richMonth = data.optBoolean("richMonth");
                        if (data != null) {


                            ArrayList<Family> familyDay = new ArrayList<Family>();
                            ArrayList<Family> familyWeek = new ArrayList<Family>();
                            ArrayList<Family> familyMonth = new ArrayList<Family>();
                            ArrayList<Family> familyAll = new ArrayList<Family>();
                            // Each array that is present rebuilds its list. Entries are parsed in
                            // order, rankData's list is replaced, and a new adapter is set after
                            // every entry: with three entries the list gets three adapters, the
                            // last covering all three. An empty array leaves the previous adapter
                            // in place. A key whose value is not an array throws, and the arrays
                            // after it are skipped.
                            if(data.has("richDay")) {
                                JSONArray dayArray = data.getJSONArray("richDay");
                                for(int i=0;i<dayArray.length();i++){
                                    JSONObject item =dayArray.getJSONObject(i);
                                    familyDay.add(parseFamily(item));
                                    rankData.setDay(familyDay);
                                    // Adapters are set only while the fragment is attached,
                                    // because FamilyRankAdapter needs the activity.
                                    if (getActivity() != null) {
                                        FamilyRankAdapter adapter=new FamilyRankAdapter(getActivity(), rankData.getDay());
                                        dayList.setAdapter(adapter);
                                    }
                                }
                            }
                            if (data.has("richWeek")) {
                                JSONArray weekArray=data.getJSONArray("richWeek");
                                for(int i=0;i<weekArray.length();i++){
                                    JSONObject item=weekArray.getJSONObject(i);
                                    familyWeek.add(parseFamily(item));
                                    rankData.setWeek(familyWeek);
                                    if (getActivity() != null) {
                                        FamilyRankAdapter adapter=new FamilyRankAdapter(getActivity(), rankData.getWeek());
                                        weekList.setAdapter(adapter);
                                    }
                                }
                            }
                            if (data.has("richMonth")) {
                                JSONArray monthArray=data.getJSONArray("richMonth");
                                for(int i=0;i<monthArray.length();i++){
                                    JSONObject item=monthArray.getJSONObject(i);
                                    familyMonth.add(parseFamily(item));
                                    rankData.setMonth(familyMonth);
                                    if (getActivity() != null) {
                                        FamilyRankAdapter adapter=new FamilyRankAdapter(getActivity(), rankData.getMonth());
                                        monthList.setAdapter(adapter);
                                    }
                                }
                            }
                            // Feeds the fourth, all-time tab.
                            if (data.has("richAll")) {
                                Log.i("getRankData", "超级榜数据");
                                JSONArray allArray=data.getJSONArray("richAll");
                                for(int i=0;i<allArray.length();i++){
                                    JSONObject item=allArray.getJSONObject(i);
                                    familyAll.add(parseFamily(item));
                                    rankData.setAll(familyAll);

                                    if (getActivity() != null) {
                                        FamilyRankAdapter adapter=new FamilyRankAdapter(getActivity(), rankData.getAll());
                                        allList.setAdapter(adapter);
                                    }
                                }
                            }






                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                // Hides the loading view; the toast is shown only while the fragment is still
                // attached to an activity.
                loadingLayout.setVisibility(View.GONE);
                if (getActivity() != null) {
                    ToastUtils.showToast(getActivity(), "加载失败，请稍后重试");
                }
            }
        });



    }
    @Override
    public String getFragmentTag() {
        return "家族富豪排行榜";
    }

    class ViewHolder {
        TextView nickname;// 昵称
    }

}
