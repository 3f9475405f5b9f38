/*
 * Shows a paged list of comments addressed to the current user. onCreateView inflates and wires
 * the layout once, clears a stored reminder and requests page 0. getData sends a signed GET with
 * the page number, parses the JSON into DynamicNoticeComment with Gson, fills the list behind
 * CommentListAdapter3 and advances pageNum. First load, pull-to-refresh and load-more share
 * pageNum and the list, so each successful response moves pageNum forward by one.
 * setUserVisibleHint separately marks a fixed C2C IM conversation read when its last message is a
 * custom element whose description JSON has acttype "1".
 */
package com.ixvavel.sixninexiu.bean;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.CommentListAdapter3;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.fragment.BaseBroadcastFragment;
import com.ixvavel.sixninexiu.im.NewsRemindManager;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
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
 * 评论我的
 */
public class DynamicCommentNoticeFragment extends BaseBroadcastFragment {


    private View rootView;

    private ListView listView;
    private CommentListAdapter3 adapter;
    /**
     * Next page to request: first load and pull-down reset it to 0, and each successful response
     * increments it, so load-more asks for the page after the last one received.
     */
    private int pageNum = 0;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private LinearLayout no_data;
    /**
     * The adapter is built over this same list, so it is the adapter's data. It is cleared for
     * page 0 or a refresh and appended to otherwise, and its size decides whether the empty view
     * shows.
     */
    private List<DynamicNoticeComment.CommentInfo> list = new ArrayList<DynamicNoticeComment.CommentInfo>();
    boolean isFirst = true;

    /**
     * Fetches one page. page becomes the "page" request parameter. When the adapter already
     * exists, page == 0 or pullToRefresh makes the new rows replace the old ones; any other call
     * appends them.
     */
    private void getData(final int page, final boolean pullToRefresh) {
        NSAsyncHttpClient nsAsyncHttpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams nsRequestParams = new NSRequestParams();
        nsRequestParams.put("page", page);

        nsAsyncHttpClient.getSigned("https://api.liveshow.example/ucenter/my/commentMe", nsRequestParams, new BaseJsonHttpResponseHandler<DynamicNoticeComment>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DynamicNoticeComment response) {
                // Runs before the code check, so the refresh header also stops when the server
                // returns a non-200 code.
                if (ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.refreshComplete();
                }
                // A null parse result or any code other than 200 leaves the list, pageNum and the
                // empty view as they were.
                if (response == null || response.getCode() != 200)
                    return;
                // On the first successful load the adapter is created over the shared list, so
                // later changes show after notifyDataSetChanged.
                if (adapter == null) {
                    list.addAll(response.getData());
                    adapter = new CommentListAdapter3(getActivity(), list);
                    listView.setAdapter(adapter);
                } else {
                    // Example: pull-down calls getData(0, true), so old rows are cleared before
                    // page 0 is added. Load-more with pageNum 2 calls getData(2, false), which
                    // appends.
                    if (page == 0 || pullToRefresh) {
                        list.clear();
                        adapter.clearComments();
                    }
                    list.addAll(response.getData());
                    adapter.notifyDataSetChanged();
                    int size = 0;
                    if (response.getData() != null)
                        size = response.getData().size();
                    ptrClassicFrameLayout.loadMoreComplete(false);
                }
                // Advances once per successful response, even when the page has no rows. After
                // pages 0 and 1 arrive it is 2.
                pageNum++;
                if (list != null && list.size() > 0) {
                    no_data.setVisibility(View.GONE);
                } else {
                    no_data.setVisibility(View.VISIBLE);
                }
                isFirst = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DynamicNoticeComment errorResponse) {
                // Ends both the refresh and the load-more states. pageNum is not advanced, so the
                // next load-more asks for the same page again.
                if (ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
                // Rows already loaded stay on screen; the empty view appears only when nothing has
                // been loaded.
                if (list == null || list.size() <= 0) {
                    no_data.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected DynamicNoticeComment parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                DynamicNoticeComment finalResult = null;
                try {
                    finalResult = gson.fromJson(rawJsonData, DynamicNoticeComment.class);
                } catch (JsonSyntaxException e) {
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, "数据解析异常!");
                    e.printStackTrace();
                }
                return finalResult;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only the first time and then reused, but the data request
        // below runs on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_comment_me_layout, null);
            initView();
        }
        NewsRemindManager.getInstans().delete("interaction_comment_message");
        // The page is set back to 0 and passed with pullToRefresh set to true, so the list is
        // reloaded from the first page.
        pageNum = 0;
        getData(pageNum, true);
        return rootView;
    }

    private void initView() {
        listView = (ListView) rootView.findViewById(R.id.listview);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
        // Load-more triggers automatically, and each trigger requests the current pageNum without
        // clearing rows.
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setAutoLoadMoreEnable(true);
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getData(pageNum, false);
            }
        });
        no_data = (LinearLayout) rootView.findViewById(com.zr8169.live.R.id.no_data);
        // Hidden until a response or failure decides whether the list is empty.
        no_data.setVisibility(View.GONE);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting paging here makes getData replace the list with page 0.
                pageNum = 0;
                getData(pageNum, true);
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C,"500000");
        TIMMessage lastMsg = conversation.getLastMsg();

        if(isVisibleToUser && lastMsg!=null && lastMsg.getElement(0) instanceof TIMCustomElem) {
            String desc = ((TIMCustomElem) lastMsg.getElement(0)).getDesc();
            try {
                // The custom element's description is read as JSON. A missing acttype does not
                // equal "1", and malformed JSON is dropped by the empty catch.
                JSONObject rootObj = new JSONObject(desc);
                String acttype = rootObj.optString("acttype");
                if(TextUtils.equals(acttype,"1")){
                    // Both callback bodies are empty, so whether marking the conversation read
                    // succeeds is not checked.
                    conversation.setReadMessage(null, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {

                        }
                        @Override
                        public void onSuccess() {

                        }
                    });
                }
            } catch (JSONException e) { }
        }
    }
}
