/*
 * Shows a titled, pull-to-refresh list of anchors, and the channelType argument decides where the
 * list comes from. Channel 0 loads its anchors page by page from the channel-tag endpoint. Channel
 * 4 starts with the whole "table" argument and appends hot-room pages on load-more. Every other
 * channel builds the list locally from "table01", topped up to eight entries with random distinct
 * picks from "table". onCreateView reads the arguments before bindViews and the first fill, and
 * every fill writes into the shared anchorList shown by the adapter. Local channels answer refresh
 * and load-more through delayed Handler messages instead of network calls.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.adapter.AnchorGridAdapter;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.MoreTypeResultInfo;
import com.ixvavel.sixninexiu.bean.SingleTypeResultInfo;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.zr8169.live.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Random;

public class AnchorListFragment3 extends Fragment implements View.OnClickListener {
    private View backButton;
    private TextView titleText;
    private PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    /**
     * Backing list for every adapter this fragment creates; refreshAnchorList clears and refills
     * it, and both network loaders append to it.
     */
    private ArrayList<AnchorInfo> anchorList = new ArrayList<AnchorInfo>();
    private AnchorGridAdapter anchorAdapter;
    private View rootView;
    /**
     * Next page to request; reset to 1 on create and on refresh, and advanced only after a
     * non-empty page is appended while an adapter exists.
     */
    private int page;
    private ArrayList<AnchorInfo> tableList; //第一个表数据
    private ArrayList<AnchorInfo> secondTableList; //第二个表数据
    private int channelType; //用于标识不同的请求
    /**
     * tableList indexes already picked in the current fill, so a random pick never adds the same
     * entry twice.
     */
    private ArrayList<Integer> randomIndexes = new ArrayList<Integer>();
    /**
     * The pull handlers post these messages with a 500 ms delay. Message 1 ends a refresh and
     * rebuilds the local list; message 2 ends a load-more and reports that there is no more data.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    refreshLayout.refreshComplete();
                    refreshAnchorList();
                    break;
                }
                case 2: {
                    ToastUtils.showToast(getActivity(), "没有更多的数据");
                    refreshLayout.loadMoreComplete(false);
                    break;
                }
            }
        }
    };

    /**
     * Rebuilds anchorList and installs a new adapter instead of notifying the old one. Because
     * random picks are drawn again on each call, a refresh can change which entries are shown.
     */
    private void refreshAnchorList() {
        randomIndexes.clear();
        anchorList.clear();
        Random random = new Random();
        if (channelType == 4) {
            anchorList.addAll(tableList);
        } else {
            if (secondTableList != null && secondTableList.size() >= 8) {
                anchorList.addAll(secondTableList);
            } else {
               // For channel 1 the pinned anchor of the second table is first removed from
               // tableList, so the random top-up cannot show it twice.
               if(channelType == 1){
                   //从第一个表中去掉第二个表置顶的主播
                   removeTopAnchor();
               }
                if (secondTableList != null) {
                    anchorList.addAll(secondTableList);
                    // Example: secondTableList has 5 entries, so 3 picks are needed; if one draw
                    // repeats an index, the loop runs 4 times. The second bound stops the loop
                    // once every tableList index is used, and it ends the loop at once when
                    // tableList is empty.
                    int duplicateCount = 0;
                    //补不够，随机到重复的下标时多取一次
                    for (int i = 0; i < duplicateCount + 8 - secondTableList.size()
                            && randomIndexes.size() < tableList.size(); i++) {
                        int randomInt = random.nextInt(tableList.size());
                        if (!randomIndexes.contains(randomInt)) {
                            Log.i("HotNewFragment", "热门标签页  randomInt="+randomInt);
                            randomIndexes.add(randomInt);
                            anchorList.add(tableList.get(randomInt));
                        } else {
                            duplicateCount += 1;
                        }
                    }

                } else {
                    // With no second table only one random entry is shown. randomIndexes was just
                    // cleared, so the contains check always passes.
                    int randomInt = random.nextInt(tableList.size());
                    if (!randomIndexes.contains(randomInt)) {
                        Log.i("HotNewFragment", "热门标签页  randomInt="+randomInt);
                        randomIndexes.add(randomInt);
                        anchorList.add(tableList.get(randomInt));
                    }
                }
            }
        }
        anchorAdapter = new AnchorGridAdapter(getActivity(), anchorList, false);
        listView.setAdapter(anchorAdapter);
    }

    /**
     * Only when the first second-table entry has isTop 1 does this remove the first tableList
     * element equal to it, using AnchorInfo's equals.
     */
    private void removeTopAnchor() {
        if(secondTableList != null && secondTableList.size() > 0 && secondTableList.get(0).getIsTop() == 1){
            tableList.remove(secondTableList.get(0));
        }
    }

    /**
     * 加载频道页数据
     *
     * @param page
     */
    private void loadChannelPage(int page) {
        NSRequestParams params = new NSRequestParams();
        params.put("tag", "21");
        params.put("page", page);
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/channel/main/channelTag", params, new JsonResponseHandler2<SingleTypeResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, String rawJsonData, SingleTypeResultInfo resultInfo) {
                boolean hasMore = true;
                // A 200 reply with data is appended. A 200 reply without data appends nothing and
                // keeps hasMore true. A non-200 code shows the server message and turns load-more
                // off.
                if (resultInfo != null && resultInfo.getCode() == 200 && resultInfo.getData() != null
                        && resultInfo.getData() != null && resultInfo.getData().size() > 0) {
                    anchorList.addAll(resultInfo.getData());
                    if (anchorAdapter != null) {
                        anchorAdapter.notifyDataSetChanged();
                        AnchorListFragment3.this.page++;
                    }
                } else if(resultInfo != null && resultInfo.getCode() != 200) {
                    ToastUtils.showToast(getActivity(), "服务器异常   code = " + resultInfo.getCode() + "  " + resultInfo.getMessage());
                    hasMore = false;
                }
                if(refreshLayout != null){
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(hasMore);
                }
            }

            @Override
            public void onFailure(int statusCode, String rawJsonData) {
                // On failure load-more stays enabled, and page was not advanced, so the next pull
                // retries the same page.
                if(refreshLayout != null){
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getIntent();
        // Arguments are read on every view creation and must be non-null: channelType selects the
        // source and title, while "table" and "table01" carry the anchor lists.
        channelType = getArguments().getInt("channelType");
        tableList = (ArrayList<AnchorInfo>) getArguments().getSerializable("table");
        secondTableList = (ArrayList<AnchorInfo>) getArguments().getSerializable("table01");

        // The root view is inflated once and reused. onDestroyView removes it from its old parent;
        // without that, adding it to a new parent would fail.
        if (rootView == null) {
            rootView = inflater.inflate(com.ixvavel.sixninexiu.R.layout.ns_hotnew_table, null);
        }
        page = 1;
        bindViews(rootView);
        // Channel 0 gets its adapter before the first request, so the success callback can notify
        // it and advance page.
        if (channelType == 0) {
            anchorAdapter = new AnchorGridAdapter(getActivity(), anchorList, false);
            listView.setAdapter(anchorAdapter);
            loadChannelPage(page);
        } else {
            refreshAnchorList();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads one hot-room page for channel 4's load-more and appends the response's hot list, using
     * the same page and indicator handling as loadChannelPage.
     */
    private void loadHotRoomPage(int page) {
        NSAsyncHttpClient asyncHttpClient = NSAsyncHttpClient.getInstance();
        asyncHttpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);

        asyncHttpClient.getSigned("https://api.liveshow.example/v2/main/getHotRoom", params, new BaseJsonHttpResponseHandler<MoreTypeResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MoreTypeResultInfo resultInfo) {
                boolean hasMore = true;
                if (resultInfo != null && resultInfo.getCode() == 200 && resultInfo.getData() != null
                        && resultInfo.getData().getHot() != null
                        && resultInfo.getData().getHot().size() > 0) {
                    anchorList.addAll(resultInfo.getData().getHot());
                    if (anchorAdapter != null) {
                        anchorAdapter.notifyDataSetChanged();
                        AnchorListFragment3.this.page++;
                    }
                } else if(resultInfo != null && resultInfo.getCode() != 200){
                    hasMore = false;
                    ToastUtils.showToast(getActivity(), "服务器异常   code = " + resultInfo.getCode() + "  " + resultInfo.getMessage());
                }
                if(refreshLayout != null){
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(hasMore);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MoreTypeResultInfo errorResponse) {
                if(refreshLayout != null){
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
            }

            @Override
            protected MoreTypeResultInfo parseResponse(String rawJsonData, boolean isFailure) {
                Gson gson = new GsonBuilder().create();
                MoreTypeResultInfo resultInfo = null;
                try {
                    resultInfo = gson.fromJson(rawJsonData, MoreTypeResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getActivity(), "数据解析异常，请重试");
                }
                return resultInfo;
            }
        });
    }

    /**
     * Binds the views, sets the title, and wires load-more and refresh by channelType, so
     * channelType must already be read.
     */
    private void bindViews(View rootView) {
        backButton = rootView.findViewById(R.id.left_btn);
        titleText = (TextView) rootView.findViewById(com.rg.ui.R.id.title);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(com.ixvavel.sixninexiu.R.id.ptrpFrameLayout);
        listView = (ListView) rootView.findViewById(com.ixvavel.sixninexiu.R.id.lv_hotTable);
        if(channelType == 0){
            titleText.setText("推荐主播");
        } else if(channelType == 3){
            titleText.setText("推荐主播");
        } else if (channelType == 1) {
            titleText.setText("交友");
        } else if(channelType == 2){
            titleText.setText("优质新人");
        } else{
            titleText.setText("热门主播");
        }
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Channels 0 and 4 request their next remote page. The others have no remote
                // pages, so after 500 ms they report no more data and switch load-more off.
                if (channelType != 0){
                    if(channelType == 4){
                        loadHotRoomPage(page);
                    } else {
                        Message msg = messageHandler.obtainMessage();
                        msg.what = 2;
                        messageHandler.sendMessageDelayed(msg, 500);
                    }
                } else {
                    loadChannelPage(page);
                }
            }
        });
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Channel 0 empties and redisplays the list before fetching page 1 again. The
                // other channels rebuild from the argument tables 500 ms later through message 1.
                page = 1;
                if (channelType == 0) {
                    anchorList.clear();
                    if (anchorAdapter != null) {
                        anchorAdapter.notifyDataSetChanged();
                    }
                    loadChannelPage(page);
                    return;
                }
                Message msg = messageHandler.obtainMessage();
                msg.what = 1;
                messageHandler.sendMessageDelayed(msg, 500);
            }
        });
        backButton.setOnClickListener(this);
    }
}
