/*
 * Loads the block list from the server and shows it in a ListView, showing a text instead when the
 * list is empty. blackItems is one list shared with BlackListAdapter: the download fills it in
 * place and refresh() redraws it. The adapter's removals reach the screen through handler, which
 * calls refresh() for every message it receives. initViews runs before initDatas, and this order
 * matters because the response callbacks use the adapter and the empty view that initViews sets
 * up.
 */
package com.ixvavel.sixninexiu.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.BlackListAdapter;
import com.ixvavel.sixninexiu.bean.BlackItem;
import com.ixvavel.sixninexiu.bean.BlackListResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * 黑名单: 列出已拉黑的用户, 可逐个移出 (BlackListAdapter 移出后发消息 0 刷新)。
 */
public class BlackListActivity extends BaseActivity {

    /**
     * Never reassigned, because the adapter keeps this same instance; the list is changed only
     * with clear and addAll.
     */
    private final ArrayList<BlackItem> blackItems = new ArrayList<>();
    private BlackListAdapter adapter;
    private TextView emptyView;
    /**
     * Bound to the main looper, so refresh() touches views on the UI thread whichever thread sends
     * the message. msg.what is not checked.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            refresh();
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_blacklist);
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((TextView) findViewById(com.rg.ui.R.id.title)).setText("黑名单");
        emptyView = findViewById(R.id.tv_blacklist_empty);
        ListView listView = findViewById(R.id.lv_blacklist);
        adapter = new BlackListAdapter(this, blackItems, handler);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/tcmsg/tim/getBlackList", new NSRequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BlackListResultInfo result = null;
                try {
                    result = new Gson().fromJson(responseString, BlackListResultInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The list is cleared even when parsing failed or the code is not 200, so a bad
                // reply shows the empty text rather than old rows.
                blackItems.clear();
                if (result != null && result.getCode() == 200 && result.getData() != null) {
                    blackItems.addAll(result.getData());
                }
                refresh();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request leaves the list as it was and only redraws it.
                refresh();
            }
        });
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(blackItems.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
