/*
 * Shows a paged list of praise entries with pull-to-refresh and load-more. initView gives the list
 * view an adapter over praiseList and hooks the refresh and load-more callbacks, which both call
 * loadPage with pageIndex. Each successful reply advances pageIndex. Page 0 clears the old
 * entries, a short page turns load-more off, and the no-data view follows whether praiseList is
 * empty. When the fragment becomes visible, setUserVisibleHint may also mark a fixed Tencent IM
 * C2C conversation as read.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.PraiseMeAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.PraiesMeBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.im.NewsRemindManager;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞PraiesMe列表界面
 */
public class PraiseMeFragment extends BaseBroadcastFragment {


    private PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    private PraiseMeAdapter adapter;
    /**
     * Next page to request. It starts at 0, resets to 0 on pull-to-refresh, and increases after
     * each 200 reply whatever its item count.
     */
    private int pageIndex = 0;
    /**
     * Passed to the adapter in initView. onSuccess appends each page here and then calls
     * notifyDataSetChanged.
     */
    private List<PraiesMeBean.PraiesMe> praiseList = new ArrayList<>();
    private View rootView;
    private View noDataView;


    boolean firstLoad = true;

    /**
     * Requests one page with "page" as its only parameter. The callback updates pageIndex and
     * decides whether load-more stays enabled.
     */
    private void loadPage(final int page) {

        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        client.getSigned("https://api.live.example/ucenter/my/praiseMe", params, new BaseJsonHttpResponseHandler<PraiesMeBean>() {

            @Override
            public void onSuccess(int i, Header[] headers, String s, PraiesMeBean praiesMeBeans) {

                // Both the refresh header and the load-more footer are closed first, with
                // load-more left enabled; the page-size check below may then turn it off.
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                // A null or non-200 reply stops here. pageIndex and the list stay unchanged, so
                // the next load asks for the same page again.
                if (praiesMeBeans == null || praiesMeBeans.getCode() != 200) {
                    return;
                }
                // A page shorter than 20 marks that no more data remains; a full page keeps
                // load-more enabled.
                if (praiesMeBeans.getData() == null || praiesMeBeans.getData().size() < 20) {
                    // For example, a page of 12 items turns load-more off, while exactly 20 items
                    // keep it on.
                    refreshLayout.loadMoreComplete(false);
                } else {
                    refreshLayout.loadMoreComplete(true);
                }

                // The null branch builds an adapter straight over the reply's list. Once initView
                // has set the adapter, replies take the else branch, where page 0 clears both
                // praiseList and the adapter's data before the new items are added.
                if (adapter == null) {
                    adapter = new PraiseMeAdapter(getActivity(), praiesMeBeans.getData());
                    listView.setAdapter(adapter);
                } else {
                    if (page == 0) {
                        praiseList.clear();
                        adapter.clearPraises();
                    }
                    if (praiesMeBeans.getData() != null) {
                        praiseList.addAll(praiesMeBeans.getData());
                    }
                    adapter.notifyDataSetChanged();

                }
                // Advanced after the reply is applied, so the next load-more asks for the
                // following page; after pages 0 and 1 succeed, pageIndex is 2.
                pageIndex++;
                if (praiseList == null || praiseList.size() <= 0) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }

                firstLoad = false;
            }

            @Override
            protected PraiesMeBean parseResponse(String responseString, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                PraiesMeBean praiesMeBeans = null;
                try {
                    praiesMeBeans = gson.fromJson(responseString, PraiesMeBean.class);
                } catch (JsonSyntaxException e) {
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, "数据解析异常!");
                    e.printStackTrace();
                    return null;
                }
                return praiesMeBeans;
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, PraiesMeBean praiesMeBeans) {

                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }

                if (praiseList == null || praiseList.size() <= 0) {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView() {
        listView = (ListView) rootView.findViewById(R.id.listview);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
        noDataView = rootView.findViewById(com.zr8169.live.R.id.no_data);
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // pageIndex already points one past the last loaded page.
                loadPage(pageIndex);
            }
        });
        adapter = new PraiseMeAdapter(getActivity(), praiseList);
        listView.setAdapter(adapter);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Restarting at page 0 makes onSuccess clear the old entries before adding the new
                // ones.
                pageIndex = 0;
                loadPage(pageIndex);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views and listeners are built only once. Every onCreateView still deletes the
        // "interaction_like_message" reminder and calls loadPage with the current pageIndex, which
        // is not reset, so paging continues from where it stopped.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_praise_me_layout, null);
            initView();
        }
        NewsRemindManager.getInstans().delete("interaction_like_message");
        loadPage(pageIndex);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        final TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "500000");
        TIMMessage lastmsg = conversation.getLastMsg();
        if (isVisibleToUser && lastmsg != null && lastmsg.getElement(0) instanceof TIMCustomElem) {
            TIMCustomElem elem = (TIMCustomElem) lastmsg.getElement(0);
            String desc = elem.getDesc();
            try {
                JSONObject obj = new JSONObject(desc);
                String type = obj.optString("acttype");
                if (TextUtils.equals(type, "2")) {
                    conversation.setReadMessage(null, new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
                }
            } catch (JSONException e) {

            }
        }
    }
}
