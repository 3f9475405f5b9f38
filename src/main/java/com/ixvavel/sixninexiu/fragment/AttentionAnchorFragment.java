/*
 * Shows a paged list of followed anchors for the uid taken from the host activity's intent, loaded
 * from the signed followList endpoint. onCreateView builds the view once, wires pull-to-refresh
 * and load-more to loadAttentionList, and starts the first load as a refresh. attentionList is the
 * list given to the adapter, so each load changes it in place and then notifies the adapter. A
 * refresh requests page 0 and replaces the rows, while load-more requests the current page value
 * and appends the rows.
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AttentionAnchorAdapter2;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AttentionAnchorBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionAnchorFragment extends BaseBroadcastFragment {
	private View rootView;
	private PtrClassicFrameLayout refreshLayout;
	private ListView listView;
	private LinearLayout noDataLayout;
	/**
	 * Handed to the adapter at construction, so loads clear or extend this list in place and never
	 * replace it, then call notifyDataSetChanged.
	 */
	private List attentionList = new ArrayList();
	private AttentionAnchorAdapter2 adapter;
	private String uid;

	/**
	 * A new dialog is created on every loadAttentionList call, so this field holds only the one
	 * from the latest request, and onDestroy dismisses that one if it is showing.
	 */
	private Dialog loadingDialog;
	/**
	 * The next page for load-more. It starts at 0 and each non-empty successful response adds 1;
	 * e.g. the initial refresh fetches page 0 and leaves page at 1, so the first load-more asks
	 * for page 1 and leaves 2.
	 */
	private int page = 0;

	@Override
	@androidx.annotation.Nullable
	public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
		// The view is cached, so views, listeners, the adapter and the first request are set up
		// only on the first call, and later calls return the same view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.user_attention_anchor, container, false);

				// uid comes from the activity's intent extras, not from fragment arguments; a
				// missing key gives "0", and with no extras at all uid stays null.
				Bundle outState = getActivity().getIntent().getExtras();
				if (outState != null) {
					uid = outState.getString("uid","0");
				}

			listView = (ListView) rootView.findViewById(R.id.attention_list);
			noDataLayout = (LinearLayout) rootView.findViewById(com.zr8169.live.R.id.no_data);
			refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
			refreshLayout.setLoadMoreEnable(true);

			refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
				@Override
				public void loadMore() {
					// Load-more keeps page as it is and passes isRefresh false, so rows are
					// appended and no loading dialog is shown.
					loadAttentionList(false, page);
				}
			});
			refreshLayout.setPtrHandler(new PtrDefaultHandler() {
				
				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					// Resetting page before the request lets the refresh branch in onSuccess bring
					// it back to 1.
					page = 0;
					loadAttentionList(true, 0);
				}
			});

			adapter = new AttentionAnchorAdapter2(getActivity(), attentionList,false, false);
			listView.setAdapter(adapter);

			// The first load behaves as a refresh: it shows the loading dialog and replaces the
			// list.
			loadAttentionList(true, 0);
		}

		return rootView;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	/**
	 * This only ever shows the empty view; onSuccess hides it again once a non-empty page arrives.
	 */
	private void showNoData() {
		noDataLayout.setVisibility(View.VISIBLE);
	}

	private void removeManager(String uid) {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("dstuid", uid);
		client.postSigned("https://api.liveshow.example/ucenter/usermanager/delManager", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject object = new JSONObject(responseString);
					if (object.has("code")) {
						int code = object.optInt("code");
						String msg = object.getString("message");
						if (code == 200) {
							ToastUtils.showToast(NineShowApplication.appContext, "操作成功!");
							loadAttentionList(true, 0);
						} else {
							if (TextUtils.isEmpty(msg)) {
								ToastUtils.showToast(NineShowApplication.appContext, "操作失败");
							} else {
								ToastUtils.showToast(NineShowApplication.appContext, "操作失败" + msg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtils.showToast(NineShowApplication.appContext, "操作失败");
			}
		});
	}


	private void loadAttentionList(final boolean isRefresh, final int tempPage) {
		// Created on every call but shown from onStart only when isRefresh is true.
		loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "加载中..", true);
		
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("page", tempPage);
		params.put("type", 1);
		params.put("uid", uid);
		client.getSigned("https://api.liveshow.example/dynamic/videoshort/followList", params,
				new BaseJsonHttpResponseHandler<AttentionAnchorBean>() {

					@Override
					protected AttentionAnchorBean parseResponse(String responseString, boolean isFailure) throws Throwable {
						// A JSON syntax error is caught, shown as a toast and turned into a null
						// bean, which onSuccess only uses to stop the indicators.
						Gson gson = new GsonBuilder().create();
						AttentionAnchorBean bean = null;
						try {
							bean = gson.fromJson(responseString, AttentionAnchorBean.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							ToastUtils.showMessage(NineShowApplication.appContext, "数据解析异常，请重试");
						}
						return bean;
					}

					@Override
					public void onStart() {
						super.onStart();
						if (isRefresh) {
							loadingDialog.show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AttentionAnchorBean errorResponse) {

						// Both indicators are stopped because either a refresh or a load-more may
						// have started this request.
						if (refreshLayout != null) {
							refreshLayout.refreshComplete();
							refreshLayout.loadMoreComplete(true);
						}

						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}

						ToastUtils.showMessage(getActivity(), "获取关注列表失败,请重试!");

						// A failure shows the empty view even if rows from earlier pages are still
						// listed.
						showNoData();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							AttentionAnchorBean response) {

						if (refreshLayout != null) {
							refreshLayout.refreshComplete();
							refreshLayout.loadMoreComplete(true);
						}

						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}

						if (response != null) {
							
							if(response.getCode() == 200){
								
								// An empty page does not advance page; an empty refresh clears the list.
								if (response.getData() == null || response.getData().size() ==0) {
									if (isRefresh) {
										attentionList.clear();
										adapter.notifyDataSetChanged();
									}
									ToastUtils.showMessage(getActivity(), "暂没有更多数据");
									return;
								}
								
								// Any non-empty page hides the empty view that an earlier failure
								// or error code may have shown.
								noDataLayout.setVisibility(View.GONE);
								if (isRefresh) {
									// page is incremented, not set, so a refresh started by the
									// pull handler, which reset it to 0, ends with page 1.
									page += 1;
									attentionList.clear();
									attentionList.addAll(response.getData());
									adapter.notifyDataSetChanged();
								} else {
	
									if (adapter == null) {
										return;
									}
	
									page += 1;
	
									attentionList.addAll(response.getData());
									adapter.notifyDataSetChanged();
								}
								
							}else{
								// A non-200 code always shows the empty view and leaves the list
								// unchanged; the toast with code and message appears only when
								// rows are already listed.
								if (attentionList != null && attentionList.size() > 0) {
									ToastUtils.showMessage(getActivity(), "服务器异常" + "   code = " + response.getCode()+ "  "+response.getMessage());
									showNoData();
								} else {
									showNoData();
								}
								return;
							}

						} 
					}
				});

	}
}
