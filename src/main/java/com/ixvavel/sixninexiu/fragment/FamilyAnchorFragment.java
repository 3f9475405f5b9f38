/*
 * Shows the anchors of one family in a list with pull-to-refresh and load-more, using the family
 * id passed in the fragment arguments. refreshAnchors asks for offset 0, fills the shared anchors
 * list inside parseResponse, then builds a new adapter over that list and sets pageNum to 1.
 * loadMoreAnchors asks for the next offset, appends the parsed items on the UI thread and advances
 * pageNum only when the response parsed. onCreateView must run first, because both requests use
 * httpClient, familyId and the views it looks up, and load-more relies on the adapter that a
 * successful refresh creates.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.adapter.AnchorGridAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.BeanJsonParser;
import com.ixvavel.sixninexiu.common.util.NetworkUtils;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.ixvavel.sixninexiu.view.StateView;
import com.rg.ui.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyAnchorFragment extends BaseFragment implements StateView.OnStateRefreshListener{

    private TextView titleView;
    private View rootView;
    private String familyId;
    private ListView listView;
    private StateView stateView;
    private NSAsyncHttpClient httpClient;
    private AnchorGridAdapter adapter;

    /**
     * Number of 14-item pages already loaded: set to 1 by a successful refresh, raised by one
     * after each parsed load-more, and multiplied by 14 to form the request offset.
     */
    private int pageNum = 0;
    /**
     * Backing list of the adapter. Refresh parses straight into it inside parseResponse, while
     * load-more appends through a posted Runnable.
     */
    private ArrayList<AnchorInfo> anchors = new ArrayList<AnchorInfo>();
    private PtrClassicFrameLayout ptrFrameLayout;
    private static final String TAG = "FamilyAnchorFragment";


    /**
     * Requests the batch after the items already shown and appends it to anchors; pull-to-refresh
     * calls this through the load-more listener.
     */
    private void loadMoreAnchors() {
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("fid", familyId);
        // The "page" value is an item offset, not a page index: after a refresh pageNum is 1, so
        // this sends 14, and after one more load it sends 28.
        params.put("page", pageNum * 14);
        Log.i(TAG,"fid"+familyId+"pageNum"+pageNum);
        httpClient.getSigned("https://api.app.example/family/family/getFamilyAnchors", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo baseResultInfo) {
                // Both indicators are completed on failure as well as success, so the frame does
                // not stay in its loading state.
                if (ptrFrameLayout!=null){
                    ptrFrameLayout.refreshComplete();
                    ptrFrameLayout.loadMoreComplete(true);
                }
                throwable.printStackTrace();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo baseResultInfo) {
                if (ptrFrameLayout!=null){
                    ptrFrameLayout.refreshComplete();
                    ptrFrameLayout.loadMoreComplete(true);
                }
                // The result is non-null only when parseResponse saw code 200 and a "data" array,
                // so a failed response leaves pageNum alone and the same offset is asked for
                // again.
                if (baseResultInfo != null) {
                    if(getActivity() !=null){
                        getActivity().runOnUiThread(new Runnable() {
                            public void run()
                            {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        });
                    }
                    pageNum++;
                }
            }

            // Builds the new items into a separate list and posts the append to the list view, so
            // the shared list is changed on the UI thread.
            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) {
                Log.i(TAG,"rawJsonData"+rawJsonData);
                JSONArray jsonArray;
                try {
                    JSONObject json = new JSONObject(rawJsonData);
                    int code = json.optInt("code");
                    // A non-200 code or a missing "data" array returns null, which keeps onSuccess
                    // from advancing pageNum.
                    if (200 != code) {
                        return null;
                    }
                    jsonArray = json.getJSONArray("data");
                } catch (Exception e) {
                    return null;
                }
                try {
                    final ArrayList<AnchorInfo> more = new ArrayList<AnchorInfo>();
                    BeanJsonParser.parseAnchorList(more, jsonArray);
                    // An empty data array still reaches here and returns a non-null result, so
                    // pageNum advances even when no items arrive.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            anchors.addAll(more);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    return new BaseResultInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }

    @Override
    public void onStateRefresh() {
        refreshAnchors(true);
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // The base class builds the root view. The content layout comes from createRootView.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        httpClient = NSAsyncHttpClient.getInstance();
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(getResources().getString(com.ixvavel.sixninexiu.R.string.family_anchor));

        // Requires arguments holding "fid"; it becomes the family id sent with every request.
        familyId = getArguments().getString("fid");

        rootView.findViewById(com.ixvavel.sixninexiu.R.id.line_shadow).setVisibility(View.VISIBLE);
        ptrFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(com.ixvavel.sixninexiu.R.id.ptrpFrameLayout);
        listView = (ListView) rootView.findViewById(com.ixvavel.sixninexiu.R.id.listview);
        stateView = (StateView) rootView.findViewById(com.ixvavel.sixninexiu.R.id.sv_state_view);
        View titleBottomView=inflater.inflate(com.ixvavel.sixninexiu.R.layout.title_bottom_splite_view_layout,null);
        // The divider view is added as a list header before any adapter is set on the list.
        listView.addHeaderView(titleBottomView);
        stateView.setOnRefreshListener(this);
        ptrFrameLayout.setLoadMoreEnable(true);

        // Initial load with clearList false: the list is not cleared and the pull indicators are
        // not completed, since no pull is in progress.
        refreshAnchors(false);

        ptrFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                loadMoreAnchors();
            }
        });
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshAnchors(true);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the root view from its parent when the view is torn down.
        ViewGroup parentView = (ViewGroup)rootView.getParent();
        if( parentView != null ){
            parentView.removeView(rootView);
        }
    }

    /**
     * Reloads from offset 0. When clearList is true it also empties the list first and completes
     * the pull indicators afterwards.
     */
    private void refreshAnchors(boolean clearList) {
        httpClient.setURLEncodingEnabled(false);
        final boolean refresh = clearList;
        NSRequestParams params = new NSRequestParams();
        params.put("fid", familyId);
        // Always offset "0", whatever pageNum holds; pageNum is reset only once this request
        // succeeds.
        params.put("page", "0");
        Log.i(TAG,"fid"+familyId+"pageNum"+pageNum);
        httpClient.getSigned("https://api.app.example/family/family/getFamilyAnchors", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                // Clearing happens in onStart, before parseResponse fills the same list, so old
                // and new items are not mixed.
                if (refresh) {
                    if(anchors!=null){
                        anchors.clear();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo baseResultInfo) {
                throwable.printStackTrace();
                if (refresh) {
                    if (ptrFrameLayout!=null){
                        ptrFrameLayout.refreshComplete();
                        ptrFrameLayout.loadMoreComplete(true);
                    }
                }
                // Both branches show content or the empty state from the current list; only when
                // there is no network is a toast added.
                if (NetworkUtils.isNetworkAvailable()) {
                    StateViewHelper.showContentOrEmpty(stateView, anchors, false);
                } else {
                    ToastUtils.showAppToast(NineShowApplication.appContext.getResources().getString(com.ixvavel.sixninexiu.R.string.request_no_network));
                    StateViewHelper.showContentOrEmpty(stateView, anchors, false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo baseResultInfo) {
                Log.i(TAG,"onSuccess");
                // The pull-to-refresh indicators are completed only for refreshes, not for the
                // initial load.
                if (refresh) {
                    if (ptrFrameLayout!=null){
                        ptrFrameLayout.refreshComplete();
                        ptrFrameLayout.loadMoreComplete(true);
                    }
                }
                // With pageNum at 1, the next load-more sends offset 14.
                pageNum = 1;
                if(getActivity() !=null){
                    getActivity().runOnUiThread(new Runnable() {
                        public void run()
                        {
                            // Every successful refresh creates a new adapter over the same list,
                            // and that adapter is the one load-more later notifies.
                            adapter = new AnchorGridAdapter(getActivity(), anchors, false);
                            listView.setAdapter(adapter);
                        }
                    });
                }
            }

            // Parses straight into anchors and always returns null, so onSuccess does not depend
            // on the parsed result. The state view is set from here instead.
            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) {
                Log.i(TAG,"11  rawJsonData"+rawJsonData);
                try {
                    JSONObject json = new JSONObject(rawJsonData);
                    int code = json.optInt("code");
                    if (200 == code) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        // An empty array shows the empty state and adds nothing to the list.
                        if(jsonArray.length() == 0){
                            showStateOnUiThread(false);
                            return null;
                        }
                        // A response whose code is not 200 skips this and the state update,
                        // leaving the state view unchanged.
                        BeanJsonParser.parseAnchorListWithStatus(anchors, jsonArray);
                        showStateOnUiThread(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showStateOnUiThread(false);
                }
                return null;
            }
        });
    }


    /**
     * Posts the state change to the state view, because the callers may run off the UI thread.
     */
    private void showStateOnUiThread(final boolean hasContent) {
        stateView.post(new Runnable() {
            @Override
            public void run() {
                StateViewHelper.showContentOrEmpty(stateView, anchors, hasContent);
            }
        });
    }

    /**
     * Supplies the content layout that the base onCreateView inflates; it is inflated without a
     * parent.
     */
    @Override
    protected View createRootView(LayoutInflater inflater) {
        return inflater.inflate(com.ixvavel.sixninexiu.R.layout.family_anchor_layout, null);
    }

    @Override
    public String getFragmentTag() {
        // Fixed label used as this fragment's tag.
        return "家族主播";
    }
}
