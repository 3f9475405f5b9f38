/*
 * Shows the signed-in anchor's own live statistics above a list of guards and fans that stays
 * fully expanded. The header holds the current and next level icons, level progress and tip text,
 * a token balance, and today's and this month's live time. onCreateView inflates and caches the
 * view tree once, adds the header to the list and starts the first load, and a pull-to-refresh
 * calls the same loadLiveData with isrefresh set. loadLiveData sends one signed request for the
 * current user's uid and parses the JSON into AnchorLiveResult. It then fills the header through
 * showAnchorInfo and rebuilds the adapter from the guard and fan lists, while the isrefresh flag
 * decides whether the full loading layout or the pull header shows progress.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.SuperFansAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorLiveInfo;
import com.ixvavel.sixninexiu.bean.AnchorLiveResult;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.view.MyRoundCornerProgressBar;

import cz.msebera.android.httpclient.Header;

/**
 * 我的直播
 */
public class AnchorMyLiveFragment extends Fragment {

    /** 刷新布局*/
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Kept across view recreation: onCreateView inflates only while this is null, and
     * onDestroyView detaches it so the same tree can be returned again.
     */
    private View rootView;
    private ExpandableListView listView;
    /** 加载中布局*/
    private View loadingView;
    /** 守护与粉丝列表适配器*/
    private SuperFansAdapter adapter;

    private TextView levelText, monthLiveText, todayLiveText, tokenText,titleView,progressTipsText;
    private NSAsyncHttpClient httpClient;
    private ImageView levelIcon, nextLevelIcon;

    private View headerView;
    private MyRoundCornerProgressBar progressBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is fetched once per fragment instance and reused by every loadLiveData call.
        httpClient = NSAsyncHttpClient.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, view lookup, the first request and listener wiring run only on the first
        // call; later calls return the cached tree with its data intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.anchor_mylive_fragment_layout, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            listView = (ExpandableListView) rootView.findViewById(R.id.expand_listview);
            loadingView = rootView.findViewById(com.zr8169.live.R.id.loading_layout);


            initTitleBar(rootView);

            // The header's widgets are kept in fields because showAnchorInfo writes into them
            // after each load.
            headerView = inflater.inflate(R.layout.anchor_mylive_head,null);
            levelText = (TextView) headerView.findViewById(R.id.level_enter);
            levelIcon = (ImageView) headerView.findViewById(R.id.anchor_level);
            nextLevelIcon = (ImageView) headerView.findViewById(R.id.anchor_nextlevel);
            progressBar = (MyRoundCornerProgressBar) headerView.findViewById(R.id.pb_anchor_uplevel_progress);
            progressTipsText = (TextView) headerView.findViewById(R.id.tv_progress_tips);
            tokenText = (TextView) headerView.findViewById(R.id.tv_jiudian);
            todayLiveText = (TextView) headerView.findViewById(R.id.today_live_time);
            monthLiveText = (TextView) headerView.findViewById(R.id.month_live_time);
            listView.addHeaderView(headerView);
            // The first load passes false, so onStart shows the full loading layout instead of the
            // pull header.
            loadLiveData(false);
            levelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT",LevelExplainFragment.class);
                    getActivity().startActivity(intent);
                }
            });

            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // A pull gesture reloads with isrefresh true, so the loading layout stays
                    // hidden and onSuccess ends the pull animation with refreshComplete.
                    loadLiveData(true);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because rootView outlives the view lifecycle, it must leave its old container here; a
        // view that still has a parent can't be added to the next container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and page start use the same label, so each visible period is reported as a
        // pair.
        StatisticsUtil.onPageEnd("主播我的直播");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart("主播我的直播");
    }

    private void initTitleBar(View parentView) {
        titleView = (TextView) parentView.findViewById(com.rg.ui.R.id.title);
        titleView.setText("我的直播");

        parentView.findViewById(com.zr8169.live.R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        parentView.findViewById(R.id.title_bottom_splite_view).setVisibility(View.VISIBLE);

    }

    private void loadLiveData(final boolean isrefresh) {
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams nsRequestParams = new NSRequestParams();
        // NineShowApplication.currentUser must already be set; a null user throws here before any
        // request is sent.
        nsRequestParams.put("uid", NineShowApplication.currentUser.getUid());
        httpClient.getSigned("https://api.showlive.example/dynamic/mylive/getMylive", nsRequestParams, new BaseJsonHttpResponseHandler<AnchorLiveResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorLiveResult response) {
                // Only the indicator that onStart showed for the same isrefresh value is
                // dismissed.
                if (isrefresh) {
                    refreshLayout.refreshComplete();
                } else {
                    loadingView.setVisibility(View.GONE);
                }
                // A response that failed to parse arrives as null, so this shows neither data nor
                // an error toast; parseResponse has already shown its own toast.
                if (null != response && response.getCode() == 200) {
                    // 数据成功返回
                    if (null != response.getData()) {
                        showAnchorInfo(response.getData());
                        // A new adapter is built on every successful load and replaces the
                        // previous one instead of updating it.
                        adapter = new SuperFansAdapter(getActivity(), response.getData().getGuardList(), response.getData().getRoomFans());
                        listView.setAdapter(adapter);
                        // 移除箭头
                        listView.setGroupIndicator(null);
                        //展开所有列表
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            listView.expandGroup(i);
                        }
                        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                // Returning true consumes the group click, so the expanded groups
                                // can't be collapsed.
                                return true;
                            }
                        });
                    } else {
                        ToastUtils.showToast(getActivity(), "暂无数据");
                    }
                } else {
                    if (response != null) {
                        ToastUtils.showToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // During a refresh the pull header already shows progress, so the loading layout
                // is kept hidden.
                if (isrefresh) {
                    loadingView.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected AnchorLiveResult parseResponse(String rawJsonData, boolean isFailure) {
                Logger.logInfo("AnchorMyLiveFragment", "getChannelData --- " + rawJsonData);

                // Runs before onSuccess or onFailure; a JsonSyntaxException is caught and turned
                // into a null result, which the success path treats as nothing to show.
                Gson gson = new GsonBuilder().create();
                AnchorLiveResult AnchorLiveResult = null;
                try {
                    AnchorLiveResult = gson.fromJson(rawJsonData, AnchorLiveResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getActivity(), "数据解析异常，请重试");
                }
                return AnchorLiveResult;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorLiveResult response) {
                // Failure clears both indicators without checking isrefresh, so whichever one
                // onStart showed is dismissed.
                refreshLayout.refreshComplete();
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    public void showAnchorInfo(AnchorLiveInfo anchorLiveInfo) {
        // The level row is filled only when credit data is present; otherwise icons, progress and
        // tip keep their earlier values, while the token and time rows below are always written.
        if(anchorLiveInfo.getCreditLevel()!=null)
        {
            CommonUtils.setHostLevelIcon(anchorLiveInfo.getCreditLevel().getLivelevel()+"", levelIcon);
            CommonUtils.setHostLevelIcon(anchorLiveInfo.getCreditLevel().getNextLivelevel()+"", nextLevelIcon);

            progressBar = (MyRoundCornerProgressBar) headerView.findViewById(R.id.pb_anchor_uplevel_progress);
            // getResources needs the fragment to be attached, and this runs from a network
            // callback that may arrive after detachment, so the tip is skipped then.
            if (isAdded()) {
                progressTipsText.setText(getResources().getString(R.string.anchor_short_experience,anchorLiveInfo.getCreditLevel().getNextLevelCredit()));
            }
            if (null != progressBar) {
                // The cast keeps only the integer part of the rate; for example, 45.8 becomes 45.
                progressBar.setProgress((int)anchorLiveInfo.getCreditLevel().getLivelevelrate());
            }
        }


        // Each value is shown with a fixed unit suffix appended; for example, a day length of 3
        // shows as "3小时".
        tokenText.setText(anchorLiveInfo.getCanExchangeTokencoin() + "九币");
        todayLiveText.setText(anchorLiveInfo.getDayLiveTimeLength() + "小时");
        monthLiveText.setText(anchorLiveInfo.getMonthLiveDay() + "天");
    }


}
