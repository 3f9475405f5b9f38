/*
 * Builds a pull-to-refresh list of PK rankings for either the current or the previous week. The
 * constructor inflates the layout, and initViews binds the views and starts the first load; each
 * pull runs loadPkRank again. Gson parses the response into a PKRank, and weekType decides which
 * of its two lists reaches the adapter, with the empty view shown when nothing usable arrives.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.PkRankAdapter;
import com.ixvavel.sixninexiu.bean.PKRank;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class PkRankView {

    private final Context context;
    private PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    private View emptyView;

    private PkRankAdapter adapter;

    public static final int STATE_THIS_WEEK = 1;// 本周

    public static final int STATE_PRE_WEEK = 2;// 上周

    /**
     * Set in initViews from the constructor argument; only STATE_THIS_WEEK and STATE_PRE_WEEK
     * select a list.
     */
    private int weekType;

    public PkRankView(Context context, int layout, int weekType) {
        this.context = context;
        // rootView must be assigned before initViews, which looks up every child view inside it.
        rootView = View.inflate(context, layout, null);
        initViews(rootView, weekType);
    }

    private void loadPkRank() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // The request sends no parameters; both weeks come back in one response.
        client.getSigned("https://api.liveshow.example/live/roompk/getPkRank", params, new BaseJsonHttpResponseHandler<PKRank>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PKRank response) {
                // Ends the pull-to-refresh animation whether or not data arrived.
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
                // Hidden first, so only the branches below decide whether the empty state shows.
                emptyView.setVisibility(View.GONE);
                if (response != null) {
                    if (response.getCode() == 200) {
                        // The adapter is attached on the first result rather than in initViews.
                        if (listView.getAdapter() == null) {
                            listView.setAdapter(adapter);
                        }
                        List<PKRank.PkRankInfo> data = null;
                        // For example, weekType 2 reads getPreweek(); any other value besides 1
                        // leaves data null and shows the empty view.
                        if (weekType == STATE_THIS_WEEK) {
                            data = response.getData().getThisweek();
                        } else if (weekType == STATE_PRE_WEEK) {
                            data = response.getData().getPreweek();
                        }
                        if (data != null && data.size() != 0) {
                            adapter.setRankList(data);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A code other than 200 counts as no data.
                        emptyView.setVisibility(View.VISIBLE);
                    }

                }

            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PKRank errorResponse) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
                //网络错误，没有数据
                if(listView.getAdapter() == null){
                    // On a network error the list is cleared with setRankList(null), whether or
                    // not the adapter was already attached.
                    listView.setAdapter(adapter);
                    adapter.setRankList(null);
                }else{
                    adapter.setRankList(null);
                }
            }

            @Override
            protected PKRank parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson g = new GsonBuilder().create();
                PKRank response = null;
                try {
                    // Malformed JSON is printed and yields a null response, which onSuccess then
                    // skips.
                    response = g.fromJson(rawJsonData, PKRank.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return response;
            }
        });

    }

    public View getRootView() {
        return rootView;
    }

    private View rootView;

    private void initViews(View root,int weekType) {
        this.weekType=weekType;
        emptyView = root.findViewById(R.id.tv_pk_record_list_empty);
        refreshLayout = (PtrClassicFrameLayout) root.findViewById(R.id.ptrpFrameLayout);
        listView = (ListView) root.findViewById(R.id.listview);
        adapter = new PkRankAdapter(context);
        // setEmptyView also lets the ListView itself show emptyView whenever the adapter has no
        // rows.
        listView.setEmptyView(emptyView);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadPkRank();
            }
        });
        // The first load runs during construction, before the view is attached anywhere.
        loadPkRank();
    }


}
