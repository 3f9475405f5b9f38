package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.DynamicListAdapter2;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicNewCount;
import com.ixvavel.sixninexiu.bean.DynamicResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.NetworkUtils;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.ixvavel.sixninexiu.view.StateView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class FollowFragment extends BaseFragment implements StateView.OnStateRefreshListener {
    private View cachedRootView;
    private PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    private DynamicListAdapter2 adapter;
    private List<Dynamic> dynamicList = new ArrayList<>();
    private int page;
    private View headView;
    private View noDataView;
    private TextView newDynamicText;
    private StateView stateView;

    private static final int PAGE_SIZE = 20;
    private static final int RETRY_LIMIT = 2;
    private static final long CACHE_TIMEOUT_SECONDS = 30L;

    private DynamicCommentFragment listener;
    DynamicCommentFragment commentFragment;
    private TextView noDataText;
    private TextFormatter appConfig;
    private TextView loginButton;
    private SpannableStringBuilder emptyHintText;

    // 请求消息中心有没有未读的动态
    private void requestWarnCommentCount() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (NineShowApplication.currentUser != null) {
            params.put("uid", NineShowApplication.currentUser.getUid());
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        client.getSigned("https://api.live-show.example/dynamic/dynamic/getWarnCommentCount", params, new BaseJsonHttpResponseHandler<DynamicNewCount>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DynamicNewCount response) {
                if (null != noDataView) {
                    noDataView.setVisibility(View.GONE);
                }
                if (null != refreshLayout) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                if (response != null && response.getCode() == 200) {
                    if (null != response.getData()) {
                        String count = response.getData().getCount();
                        if (!TextUtils.isEmpty(count)) {
                            int countInt = Integer.parseInt(count);
                            if (null != listView && countInt > 0) {
                                listView.removeHeaderView(headView);
                                listView.addHeaderView(headView);
                                newDynamicText.setText(countInt + "条新消息");
                                listView.setAdapter(adapter);
                            } else {
                                if (null != listView && null != headView) {
                                    listView.removeHeaderView(headView);
                                }
                            }
                        } else if (null != listView && null != headView) {
                            listView.removeHeaderView(headView);
                        }
                    } else if (null != listView && null != headView) {
                        listView.removeHeaderView(headView);
                    }
                } else if (response != null) {
                    ToastUtils.showMessage(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected DynamicNewCount parseResponse(String rawJsonData, boolean isFailure) {
                Gson gson = new GsonBuilder().create();
                DynamicNewCount data = null;
                try {
                    data = gson.fromJson(rawJsonData, DynamicNewCount.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(getActivity(), "数据解析异常，请重试");
                }
                return data;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DynamicNewCount response) {
                if (null != refreshLayout) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
            }
        });
    }

    @Override
    public void onStateRefresh() {
        if (null == NineShowApplication.currentUser && null != getActivity()) {
            ToastUtils.showMessage(getActivity(), "请先登录");
            return;
        }
        page = 0;
        requestWarnCommentCount();
        loadDynamicList(true, page);
    }

    public void initBackButton() {
        Logger.logInfo("AttentionDynamicFragment 监听返回按键");
        if (null != adapter)
            adapter.closeVideoOrActivity();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        appConfig = TextFormatter.getInstance();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cachedRootView == null) {
            cachedRootView = super.onCreateView(inflater, container, savedInstanceState);
            refreshLayout = (PtrClassicFrameLayout) cachedRootView.findViewById(R.id.ptrpFrameLayout);
            listView = (ListView) cachedRootView.findViewById(R.id.subscribe_list);
            cachedRootView.findViewById(R.id.title_bar).setVisibility(View.GONE);
            noDataView = cachedRootView.findViewById(com.zr8169.live.R.id.no_data);
            loginButton = (TextView) cachedRootView.findViewById(R.id.tv_login_bt);
            noDataText = (TextView) cachedRootView.findViewById(R.id.no_data_text);
            stateView = (StateView) cachedRootView.findViewById(R.id.sv_state_view);
            emptyHintText = new SpannableStringBuilder("暂无信息，请先登录");
            emptyHintText.setSpan(new ForegroundColorSpan(NineShowApplication.appContext.getResources().getColor(R.color.public_selece_textcolor)),
                    5, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            refreshLayout.setLoadMoreEnable(true);
            headView = inflater.inflate(R.layout.ns_attention_dynamic_head, null);
            newDynamicText = (TextView) headView.findViewById(R.id.tv_new_dynamic);
            stateView.setOnRefreshListener(this);
            if (NineShowApplication.currentUser == null) {
                if (null != noDataView) {
                    noDataView.setVisibility(View.VISIBLE);
                }
                if (null != noDataText) {
                    noDataText.setText(emptyHintText);
                    noDataText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.initLoginHelper(getActivity(), getString(R.string.anchor_dynamic_tips));
                        }
                    });
                }
            } else {
                if (null != noDataView) {
                    noDataView.setVisibility(View.GONE);
                }
                requestWarnCommentCount();
                loadDynamicList(false, page);
            }
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.initLoginHelper(getActivity(), getString(R.string.anchor_dynamic_tips));
                }
            });

            // 跳转到消息动态详情
            newDynamicText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", DynamicAboutMeFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", NineShowApplication.currentUser.getUid() + "");
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                    if (null != listView) {
                        listView.removeHeaderView(headView);
                    }
                }
            });

            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    if (null == NineShowApplication.currentUser && null != getActivity()) {
                        ToastUtils.showMessage(getActivity(), "请先登录");
                        return;
                    }
                    loadDynamicList(false, page);
                }
            });

            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    if (null == NineShowApplication.currentUser && null != getActivity()) {
                        ToastUtils.showMessage(getActivity(), "请先登录");
                        return;
                    }
                    page = 0;
                    requestWarnCommentCount();
                    loadDynamicList(true, page);
                }
            });
        }
        return cachedRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) cachedRootView.getParent();  //此处动态创建，所以必须onDestroyView里释放掉parent
        if (parent != null) {
            parent.removeView(cachedRootView);
        }
    }

    @Override
    public void onReceive(final String action, int type, final android.os.Bundle data) {
        Logger.logError("onReceive", "onReceive = " + action + "1 = " + type);
        if (null != data && null != adapter) {
            String uid = data.getString("uid");
            if (uid != null && adapter.getClickedDynamic() != null && uid.equals(adapter.getClickedDynamic().getInfo().getUid())) {
                if ("com.nineshow.dynamic.comment".equals(action)) {
                    boolean isComment = data.getBoolean("isComment");
                    if (isComment) {
                        adapter.getClickedDynamic().setReplynum(adapter.getClickedDynamic().getReplynum() + 1L);
                    } else {
                        adapter.getClickedDynamic().setReplynum(adapter.getClickedDynamic().getReplynum() - 1L);
                    }
                    adapter.notifyDataSetChanged();
                } else if ("com.nineshow.dynamic.praise".equals(action)) {
                    adapter.getClickedDynamic().setUpnum(adapter.getClickedDynamic().getUpnum() + 1L);
                    adapter.getClickedDynamic().setIspraise(1);
                    adapter.notifyDataSetChanged();
                } else if ("android.dynamic.square.refersh".equals(action)) {
                    dynamicList.remove(adapter.getClickedDynamic());
                    adapter.notifyDataSetChanged();
                }
            }
        }
        if ("com.nineshow.login".equals(action)) {
            if (null != data) {
                boolean isFresh = data.getBoolean("isFresh");
                if (isFresh && NineShowApplication.currentUser != null) {
                    if (null != noDataView) {
                        noDataView.setVisibility(View.GONE);
                    }
                    requestWarnCommentCount();
                    loadDynamicList(false, 0);
                }
            }
        } else if ("com.nineshow.logout".equals(action)) {
            if (null != data) {
                boolean isFresh = data.getBoolean("isFresh");
                if (isFresh && NineShowApplication.currentUser == null) {
                    if (null != noDataView) {
                        if (null != noDataText) {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataText.setText(emptyHintText);
                            noDataText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommonUtils.initLoginHelper(getActivity(), getString(R.string.anchor_dynamic_tips));
                                }
                            });
                        }
                    }
                    dynamicList.clear();
                    if (null != adapter)
                        adapter.notifyDataSetChanged();
                }
            }
        } else if ("photo_share_activity".equals(action)) {
            // 分享图片
            page = 0;
            loadDynamicList(true, page);
        } else if ("action_hide_photo_view".equals(action)) {
            initBackButton();
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("android.dynamic.square.refersh");
        filter.addAction("com.nineshow.logout");
        filter.addAction("com.nineshow.login");
        filter.addAction("com.nineshow.dynamic.comment");
        filter.addAction("com.nineshow.dynamic.praise");
        filter.addAction("photo_share_activity");
        filter.addAction("action_hide_photo_view");
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ns_subscribe_layout, null, false);
    }


    @Override
    public String getFragmentTag() {
        return "关注主播动态";
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    /**
     * 加载动态数据
     *
     * @param isRefresh true 刷新 false加载更多
     * @param pageIndex 请求的页码
     */
    private void loadDynamicList(final boolean isRefresh, final int pageIndex) {
        StateViewHelper.showNoDataState(stateView, dynamicList);
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("page", pageIndex);
        if (null != NineShowApplication.currentUser) {
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        client.getSigned("https://api.live-show.example/dynamic/dynamic/getFollowDynamicList", params, new BaseJsonHttpResponseHandler<DynamicResultInfo>() {
            @Override
            protected DynamicResultInfo parseResponse(String rawJsonData, boolean isFailure) {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = new Gson();
                DynamicResultInfo data = null;
                try {
                    data = gson.fromJson(rawJsonData, DynamicResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(getActivity(), "数据解析异常，请重试");
                }
                return data;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DynamicResultInfo response) {
                if (null != noDataView) {
                    noDataView.setVisibility(View.GONE);
                }
                if (null != refreshLayout) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                if (response != null && response.getCode() == 200) {
                    if (null != response.getData()) {
                        if (response.getData().size() == 0) {
                            if (page == 0) {
                                // 暂无关注主播的动态
                                if (null != noDataText)
                                    noDataText.setText("暂无关注主播的动态");
                                if (null != noDataView)
                                    noDataView.setVisibility(View.VISIBLE);
                                if (null != loginButton)
                                    loginButton.setVisibility(View.GONE);
                                if (null != noDataText) {
                                    noDataText.setOnClickListener(null);
                                }
                            }
                            ToastUtils.showMessage(getActivity(), "暂没有更多数据");

                            StateViewHelper.showContentOrEmpty(stateView, dynamicList, false);
                            return;
                        }

                        StateViewHelper.showContentOrEmpty(stateView, dynamicList, true);
                        if (page == 0) {
                            page = 1;
                            dynamicList.clear();
                            dynamicList.addAll(response.getData());
                            adapter = new DynamicListAdapter2(getActivity(), dynamicList, appConfig, true,false);
                            if (null != listView)
                                listView.setAdapter(adapter);
                        } else {
                            dynamicList.addAll(response.getData());
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                                page++;
                            }
                        }
                    }
                } else {
                    StateViewHelper.showContentOrEmpty(stateView, dynamicList, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DynamicResultInfo errorResponse) {
                if (null != refreshLayout) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }

                if (null == stateView) return;

                if (NetworkUtils.isNetworkAvailable()) {
                    if (null != stateView && isAdded()) {
                        stateView.showError();
                    }
                } else {
                    ToastUtils.showToast(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    if (null != stateView && isAdded()) stateView.showNoNetwork();
                }

            }
        });
    }

    public void setListener(DynamicCommentFragment listener) {
        this.listener = listener;
    }
}
