/*
 * Shows a pull-to-refresh list of the fans of the user whose uid comes from the hosting activity's
 * intent extras, fetched page by page with a signed GET request. onCreateView builds the views
 * once and wires pull-down refresh to reload page 0 and load-more to request pageNumber. It then
 * loads page 0 and deletes the "mine_fans" reminder. Every fetch goes through loadFans, whose
 * handler parses the body with Gson, ends both refresh indicators, and then either replaces or
 * extends the shared fansList that the adapter reads. A separate signed POST sends a dstuid and
 * reloads page 0 when the reply's code is 200.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AttentionAnchorAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AttentionAnchorBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.im.NewsRemindManager;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FansListFragment extends BaseBroadcastFragment {

    private View rootView;
    private ListView listView;
    private LinearLayout noDataView;
    private PtrClassicFrameLayout refreshLayout;
    private AttentionAnchorAdapter fansAdapter;
    /**
     * Cleared and refilled in place, never reassigned, because this instance is the one handed to
     * the adapter constructor.
     */
    private List fansList = new ArrayList();
    /**
     * Next page index for load-more: set to 1 after page 0 arrives and incremented for each
     * non-empty appended page, so until the first success a load-more asks for page 0 again.
     */
    private int pageNumber = 0;
    /**
     * Defaults to "0" when the extras lack the key, but stays null when the intent carries no
     * extras at all.
     */
    private String uid;
    private RippleImageButton backButton;
    private TextView titleView;
    /**
     * Recreated on every loadFans call, so it holds only the latest dialog, which the handlers and
     * onDestroy dismiss.
     */
    private Dialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views, listeners and the first request are set up only on first creation; later calls
        // return the cached view without fetching again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_fans_list_layout, container, false);
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                uid = bundle.getString("uid", "0");
            }
            listView = (ListView) rootView.findViewById(R.id.attention_list);
            noDataView = (LinearLayout) rootView.findViewById(com.zr8169.live.R.id.no_data);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            refreshLayout.setLoadMoreEnable(true);
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    // Requests the page after the last loaded one and appends it, since
                    // cleanLayout is false.
                    loadFans(false, pageNumber);
                }
            });

            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Pull-down always restarts from page 0 and replaces the current rows.
                    loadFans(true, 0);
                }
            });


            backButton = rootView.findViewById(com.zr8169.live.R.id.left_btn);
            titleView = rootView.findViewById(com.rg.ui.R.id.title);
            titleView.setText("粉丝列表");
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity()!=null) {
                        getActivity().finish();
                    }
                }
            });
            // The adapter is bound to fansList before any data arrives; rows appear once the
            // handler fills the list and calls notifyDataSetChanged.
            fansAdapter = new AttentionAnchorAdapter(getActivity(), fansList, true, false);
            listView.setAdapter(fansAdapter);
            // The initial load passes cleanLayout true, so the loading dialog is shown for it.
            loadFans(true, 0);
            NewsRemindManager.getInstans().delete("mine_fans");
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A loading dialog still showing when the fragment is destroyed is dismissed here, since
        // the response handlers may not run first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void deleteManager(String dstuid) {

        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();

        NSRequestParams params = new NSRequestParams();
        params.put("dstuid", dstuid);
        client.postSigned("https://api.live.example/ucenter/usermanager/delManager", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showToastWithFallback(NineShowApplication.appContext, "操作失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject obj = new JSONObject(responseString);
                    if (obj.has("code")) {
                        int code = obj.optInt("code");
                        // message is read before code is checked, so a reply without "message"
                        // throws into the catch below and shows no toast and no reload, even when
                        // code is 200; a reply without "code" is ignored.
                        String message = obj.getString("message");
                        if (code == 200) {
                            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "操作成功!");
                            // Success reloads page 0 so the list reflects the change on the
                            // server.
                            loadFans(true, 0);
                        } else if (TextUtils.isEmpty(message)) {
                            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "操作失败");
                        } else {
                            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "操作失败" + message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * cleanLayout true replaces the list from page 0 and shows the dialog; false appends. Example:
     * after page 0 loads pageNumber is 1, a load-more asks for page 1, and a non-empty reply makes
     * pageNumber 2.
     */
    private void loadFans(final boolean cleanLayout, final int pageNum) {

        // Created for every call but shown only in onStart when cleanLayout is true, so load-more
        // creates a dialog it never shows.
        loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "加载中..", true);

        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();

        NSRequestParams params = new NSRequestParams();
        params.put("page", pageNum);
        params.put("type", 1);
        params.put("uid", uid);

        client.getSigned("https://api.live.example/dynamic/videoshort/getFansList", params, new BaseJsonHttpResponseHandler<AttentionAnchorBean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AttentionAnchorBean response) {
                // Both indicators are ended on success and on failure alike, so neither gesture is
                // left spinning.
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A null bean, which parseResponse returns on malformed JSON, takes the same path
                // as a non-200 code: the no-data view is shown and the rows are left as they were.
                if (response == null || 200 != response.getCode()) {
                    showNoData();
                } else {
                    // An empty or missing data list stops here. pageNumber is not
                    // advanced, so the next load-more requests the same page again.
                    if (response.getData() == null || response.getData().size() == 0) {
                        ToastUtils.showToast(getActivity(), "暂没有更多数据");
                        // An empty first page shows the no-data view, while an empty appended page
                        // hides it and keeps the existing rows.
                        if (cleanLayout) {
                            showNoData();
                        } else {
                            noDataView.setVisibility(View.GONE);
                        }
                        return;
                    }
                    if (cleanLayout) {
                        // page 0 was loaded, so the next page to load is 1
                        pageNumber = 1;
                        fansList.clear();
                        fansList.addAll(response.getData());
                        fansAdapter.notifyDataSetChanged();
                    } else {
                        if (fansAdapter == null) {
                            return;
                        }
                        pageNumber++;
                        fansList.addAll(response.getData());
                        fansAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AttentionAnchorBean errorResponse) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(getActivity(), "获取管理员列表失败,请重试!");
                showNoData();
            }

            @Override
            protected AttentionAnchorBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                AttentionAnchorBean attentionAnchorBean = null;
                try {
                    attentionAnchorBean = gson.fromJson(rawJsonData,
                            AttentionAnchorBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(NineShowApplication.appContext, "数据解析异常，请重试");
                }
                return attentionAnchorBean;
            }

            @Override
            public void onStart() {
                super.onStart();
                // Only clean loads show the dialog; load-more requests run without it.
                if (cleanLayout) {
                    loadingDialog.show();
                }
            }
        });
    }

    private void showNoData() {
        // Only makes the placeholder visible; the list contents are not touched.
        noDataView.setVisibility(View.VISIBLE);
    }

}
