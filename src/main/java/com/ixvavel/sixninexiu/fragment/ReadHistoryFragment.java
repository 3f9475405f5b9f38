/*
 * Shows the user's browsing history of anchors, reloading it from the server each time the
 * fragment resumes. loadHistory sends a signed GET, Gson turns the body into ReadResultInfo, and
 * its data list goes to showList, while a failure shows a toast and passes null. showList either
 * shows the empty view, as a tappable login prompt when no user is logged in, or creates or
 * refills AnchorListAdapter2. The loading view appears only around the first request, and
 * pull-to-refresh is switched off, so resuming is the only way to reload. setAdapterListener must
 * be called before the first non-empty result for the listener to reach the adapter.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.ixvavel.sixninexiu.adapter.AnchorListAdapter2;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ReadAnchorInfo;
import com.ixvavel.sixninexiu.bean.ReadResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixvavel.sixninexiu.login.LoginActivity;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class ReadHistoryFragment extends BaseBroadcastFragment {

    private View rootView;
    private View emptyView;
    private TextView emptyText;
    private ListView listView;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Cleared on the first success or failure, so later reloads on resume run without the loading
     * view.
     */
    private boolean firstLoad = true;
    private AnchorListAdapter2 adapter;
    private View loadingView;
    private SpannableStringBuilder hintText;
    /**
     * Given to the adapter only when showList first creates it.
     */
    private AnchorListAdapter2.SubscribeListener adapterListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view survives view destruction; onDestroyView detaches it so it can be returned
        // here again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_subscribe_layout, null);
            initViews(rootView, inflater);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view can have only one parent, so the cached root must leave its old container before
        // it is added to a new one.
        ViewGroup viewGroup = ((ViewGroup) rootView.getParent());
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume fetches the history again, picking up pages viewed in the meantime.
        refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View rootView, LayoutInflater inflater) {
        emptyView = rootView.findViewById(com.zr8169.live.R.id.no_data);
        emptyText = (TextView) emptyView.findViewById(R.id.no_data_text);
        loadingView = rootView.findViewById(com.zr8169.live.R.id.loading_layout);
        rootView.findViewById(R.id.title_bar).setVisibility(View.GONE);
        rootView.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
        listView = (ListView) rootView.findViewById(R.id.subscribe_list);
        View splName = inflater.inflate(R.layout.title_bottom_splite_view_layout, null);
        // The divider header is added here, before showList sets the adapter on this list.
        listView.addHeaderView(splName);
        // Image loading pauses while the user drags the list but keeps running during a fling.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false, null));
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Returning false means a pull gesture never starts a refresh, which is why
                // onRefreshBegin is empty.
                return false;
            }
        });
    }

    private void refresh() {
        loadHistory();
    }

    private void loadHistory() {
        String url = "https://api.liveshow.example/channel/mobileuser/getHistoryList";
        NSAsyncHttpClient asyncHttpClient = NSAsyncHttpClient
                .getInstance();
        // URL encoding is turned off on the client before the signed request, which is sent with
        // empty params.
        asyncHttpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        asyncHttpClient.getSigned(url,
                params, new BaseJsonHttpResponseHandler<ReadResultInfo>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, ReadResultInfo response) {
                        if (firstLoad) {
                            loadingView.setVisibility(View.GONE);
                            firstLoad = false;
                        }
                        // A null parse result or missing data leaves the current list and empty
                        // view as they were; showList is not called.
                        if (response != null && response.getData() != null) {
                            showList(response.getData());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (firstLoad) {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    }

                    // The body is parsed whether or not the request failed; a JSON syntax error is
                    // printed and null is returned, which the callbacks treat as no data.
                    @Override
                    protected ReadResultInfo parseResponse(
                            String rawJsonData, boolean isFailure)
                            throws Throwable {
                        ReadResultInfo readModel = null;
                        Gson gson = new GsonBuilder().create();
                        try {
                            readModel = gson.fromJson(rawJsonData,
                                    ReadResultInfo.class);
                        } catch (JsonSyntaxException ex) {
                            ex.printStackTrace();
                        }
                        return readModel;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData, ReadResultInfo response) {
                        if (firstLoad) {
                            loadingView.setVisibility(View.GONE);
                            firstLoad = false;
                        }
                        ToastUtils.showToast(getActivity(), "网络异常");
                        // Passing null makes showList show the empty view or login prompt.
                        showList((List<ReadAnchorInfo>) null);
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Updates only the first anchor whose artist uid matches and redraws; with no match nothing
     * changes. The adapter must already exist, so this is meant for after a non-empty load.
     */
    public void setSubscribeState(int aid, boolean subscribe) {
        List<ReadAnchorInfo> anchors = adapter.getAnchors();
        for (ReadAnchorInfo anchor : anchors) {
            if (anchor.getArtistuid() == aid) {
                anchor.setIssubscribe(subscribe);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void showList(List<ReadAnchorInfo> anchors) {
        // Returns when detached, because the steps below need the activity for resources and for
        // starting the login screen.
        if (getActivity() == null)
            return;
        if (anchors == null || anchors.size() == 0) {
            if (NineShowApplication.currentUser == null) {
                emptyView.setVisibility(View.VISIBLE);
                hintText = new SpannableStringBuilder(
                        "暂无浏览信息，请登录");
                // The hint has 10 characters; the span from 7 to 10 colors the last three, the
                // login request.
                hintText.setSpan(
                        new ForegroundColorSpan(getActivity()
                                .getResources().getColor(
                                        R.color.public_selece_textcolor)), 7, 10,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                emptyText.setText(hintText);
                emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(),
                                LoginActivity.class));
                    }
                });

            } else {
                emptyText.setText("暂无浏览信息");
                emptyView.setVisibility(View.VISIBLE);
                // Clears a login click handler left from an earlier logged-out state.
                emptyView.setOnClickListener(null);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            // The first non-empty result creates the adapter and attaches the listener; later
            // results only swap the anchor list.
            if (adapter == null) {
                adapter = new AnchorListAdapter2(anchors, rootView
                        .getContext());
                listView.setAdapter(adapter);
                adapter.setListener(adapterListener);
            } else {
                adapter.setAnchors(anchors);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Has no effect on an adapter that already exists, because showList passes the listener on
     * only at creation.
     */
    public void setAdapterListener(
            AnchorListAdapter2.SubscribeListener adapterListenerHis) {
        adapterListener = adapterListenerHis;
    }

    @Override
    public String getFragmentTag() {
        return "个人中心历史";
    }
}
