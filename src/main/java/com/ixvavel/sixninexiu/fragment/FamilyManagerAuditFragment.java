/*
 * Loads a paged list of applications for one family by signed POST and shows it in a ListView
 * through FamilyManagerAuditAdapter. onCreateView finds the views, then onActivityCreated reads
 * the "mtype" and "fid" arguments and requests the first page. After that, only the pull layout's
 * load-more fetches further pages, because pull-to-refresh never starts. pageIndex is shared
 * between requests: it is sent as "per_page" and goes up after each successful response. The
 * loading overlay is shown and hidden only for the first, non-load-more request.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.adapter.FamilyManagerAuditAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FamilyManagerResult;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.rg.ui.R;

import cz.msebera.android.httpclient.Header;

public class FamilyManagerAuditFragment extends BaseFragment {
    private static final String TAG = "FamilyManagerAuditFragment";
    private View loadingLayout;
    private NSAsyncHttpClient familyApi;
    private PtrClassicFrameLayout ptrFrame;
    /**
     * Counts successful responses; 0 means the next response builds a new adapter instead of
     * appending.
     */
    private int pageIndex = 0;
    private ListView listView;
    private FamilyManagerAuditAdapter adapter;

    @Override
    protected View createRootView(LayoutInflater inflater) {
        return inflater.inflate(com.ixvavel.sixninexiu.R.layout.family_manager_aduit, null);
    }

    private TextView titleView;
    private String familyId;
    private int mType;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View superView = super.onCreateView(inflater, container, savedInstanceState);
        // Views are found here, before onActivityCreated calls initData, so listView and
        // loadingLayout exist when the first response arrives.
        initViews(superView);
        return superView;
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText("审核申请");
        loadingLayout = view.findViewById(com.zr8169.live.R.id.loading_layout);
        ptrFrame = (PtrClassicFrameLayout) view.findViewById(com.ixvavel.sixninexiu.R.id.ptrpFrameLayout);
        listView = (ListView) view.findViewById(com.ixvavel.sixninexiu.R.id.listview);
        ptrFrame.setLoadMoreEnable(true);
        ptrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(true);
            }
        });
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false means a pull-down never starts a refresh; after the first load,
                // requests come only from load-more.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });
    }


    private void initData() {
        familyApi = NSAsyncHttpClient.getInstance();
        // parseInt throws NumberFormatException if "mtype" is missing or not numeric, so callers
        // must pass it as a numeric string.
        mType = Integer.parseInt(getArguments().getString("mtype"));
        familyId = getArguments().getString("fid");
        loadData(false);
    }

    private void loadData(final boolean isLoadMore) {
        // The token is read from currentUser in the query string, so a logged-in user is required.
        String url = "https://api.liveshow.example/family/familyManage/applyLists?token=" + NineShowApplication.currentUser.getToken();
        NSRequestParams params = new NSRequestParams();
        params.put("fid", familyId);
        // The page counter is sent as a string; the third request, after two successes, sends "2".
        params.put("per_page", pageIndex + "");
        familyApi.postSigned(url, params, new BaseJsonHttpResponseHandler<FamilyManagerResult>() {
            @Override
            protected FamilyManagerResult parseResponse(String rawJsonData, boolean isFailure) {
                try {
                    Gson gson = new Gson();
                    if (!TextUtils.isEmpty(rawJsonData)) {
                        return gson.fromJson(rawJsonData, FamilyManagerResult.class);
                    }
                } catch (Exception ex) {
                    return null;
                }
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FamilyManagerResult response) {
                if (ptrFrame != null) {
                    // Ends the load-more state whether or not data came back.
                    ptrFrame.loadMoreComplete(true);
                }
                if (response != null) {
                    // The adapter is created on the first page, or on a later page if none was
                    // built yet; otherwise later pages append to it.
                    if (pageIndex == 0 || adapter == null) {
                        // If the fragment is detached, no adapter is built; adapter stays null, so
                        // the next response comes back through this branch.
                        if (getActivity() != null) {
                            adapter = new FamilyManagerAuditAdapter(getActivity(), response.getData(), mType, familyId);
                            listView.setAdapter(adapter);
                        }
                    } else {
                        // A page with null data is skipped, so the list stays as it was.
                        if (response.getData() != null) {
                            adapter.addAuditData(response.getData());
                        }
                    }
                } else {
                    CommonUtils.showCustomToast("没有家族成员！");
                }
                // onStart shows the overlay only for the first load, so only that load hides it.
                if (!isLoadMore) {
                    loadingLayout.setVisibility(View.GONE);
                }
                // Advances after every success, including a null response, so the next load-more
                // asks for the following page.
                pageIndex++;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FamilyManagerResult errorResponse) {
                // A failure does not advance pageIndex, so the next load-more asks for the same
                // page again.
                if (ptrFrame != null) {
                    ptrFrame.loadMoreComplete(true);
                }
                if (!isLoadMore) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (!isLoadMore) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


}
