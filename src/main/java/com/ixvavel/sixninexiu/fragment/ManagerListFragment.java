/*
 * Lists the current user's room managers with pull-to-refresh and load-more, and removes one after
 * a confirmation dialog. onCreateView builds the view once, sets the empty-state text by whether
 * the user is an anchor, and loads page 1. loadManagers shows a loading dialog and on refresh
 * clears the list in onStart. It then either replaces managers and builds a new adapter or appends
 * to the list, with the page counter shared between the load-more listener and these callbacks.
 * The adapter calls onCancel, which asks for confirmation and then runs deleteManager, and a
 * successful delete starts a refreshing load.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.ixvavel.sixninexiu.adapter.ManagerListAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MyManagerInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.constants.AppConstants;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerListFragment extends BaseBroadcastFragment implements ManagerListAdapter.OnCancelListener {

	private View rootView;
	private LinearLayout noDataLayout;
	/**
	 * Raw list shared with the adapter. A refresh swaps in the list from the response, and later
	 * pages are added to that list.
	 */
	private List managers = new ArrayList();
	private ListView listView;
	private ManagerListAdapter adapter;
	private int page = 0;
	private View loadingLayout;

	private PtrClassicFrameLayout refreshLayout;
	/**
	 * Holds the dialog made by the latest loadManagers call. That dialog is the one the callbacks
	 * and onDestroy dismiss.
	 */
	private Dialog loadingDialog;
	private TextView noDataText;


	private ImageView emptyIcon;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A dialog left showing by an unfinished request is dismissed so it does not outlive the
		// fragment.
		if(null != loadingDialog && loadingDialog.isShowing() ) {
			loadingDialog.dismiss();
		}
	}
	

	private void showNoData(){

		noDataLayout.setVisibility(View.VISIBLE);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


		// View setup, listeners and the first load run only once while rootView is kept.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_guard_me_layout, container, false);
			loadingLayout = rootView.findViewById(com.zr8169.live.R.id.loading_layout);
			loadingLayout.setVisibility(View.VISIBLE);
			listView = (ListView) rootView.findViewById(R.id.guard_me_list);

			listView.setDivider(getResources().getDrawable(R.color.grey_3));
			listView.setDividerHeight(2);


			noDataLayout = (LinearLayout) rootView.findViewById(com.zr8169.live.R.id.no_data);


			noDataText = rootView.findViewById(R.id.no_data_text_noble);
			emptyIcon = rootView.findViewById(R.id.iv_empty_icon);

			emptyIcon.setImageResource(R.drawable.manager_empty);


			// The empty-state message depends on whether NineShowApplication.currentUser has
			// getIs_anchor() equal to 1, so that user must be set before this view is built.
			if (NineShowApplication.currentUser.getIs_anchor() == 1) {
				noDataText.setText("\u8fd8\u6ca1\u6709\u7ba1\u7406\u5458,\u5feb\u53bb\u8bbe\u7f6e\u7ba1\u7406,\u5e2e\u60a8\u7ba1\u7406\u76f4\u64ad\u95f4\u5427!");

			} else {
				noDataText.setText("\u60a8\u8fd8\u4e0d\u662f\u4e3b\u64ad,\u4e3b\u64ad\u624d\u80fd\u8bbe\u7f6e\u7ba1\u7406\u5458!");

			}


			refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
			refreshLayout.setLoadMoreEnable(true);
			refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
				@Override
				public void loadMore() {
					// Load-more sends the current page. After a page-1 refresh succeeds, page is
					// 2, so load-more asks for 2 and a success moves it to 3.
					loadManagers(false, page);
				}
			});

			refreshLayout.setPtrHandler(new PtrDefaultHandler() {
				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					// Refresh always asks for page 1, and onStart empties the list before the
					// response arrives.
					loadManagers(true, 1);
				}
			});

			loadManagers(true, 1);

		}
		return rootView;

	}


	/**
	 * Posts the uid as dstuid. A 200 code shows a success toast and reloads with refresh on and
	 * page 0. Other codes toast a failure, with the server message added when it is present. A
	 * body that is not JSON, or lacks the message field, throws JSONException and is only logged.
	 */
	private void deleteManager(String uid) {

		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("dstuid", uid);
		httpClient.postSigned("https://api.liveshow.example/ucenter/usermanager/delManager", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse) {
				try {
					JSONObject jsonObject = new JSONObject(rawJsonResponse);
					if (jsonObject.has("code")) {
						int code = jsonObject.optInt("code");
						String message = jsonObject.getString("message");
						if (code == 200) {
							ToastUtils.showToastWithFallback(NineShowApplication.appContext, "操作成功!");
							loadManagers(true, 0);
						} else {
							if (TextUtils.isEmpty(message)) {
								ToastUtils.showToastWithFallback(NineShowApplication.appContext, "操作失败");
							} else {
								ToastUtils.showToastWithFallback(NineShowApplication.appContext, "操作失败" + message);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable errorResponse) {
				ToastUtils.showToastWithFallback(NineShowApplication.appContext, "操作失败");

			}
		});


	}

	/**
	 * refresh decides whether the result replaces or extends the list, and way is the page number
	 * sent to the server.
	 */
	private void loadManagers(final boolean refresh, int way) {
		// Every call makes a new loading dialog and overwrites the stored reference.
		loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "加载中..", true);
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();


		params.put("page", way);

		httpClient.getSigned("https://api.liveshow.example/ucenter/usermanager/myManager", params,
				new BaseJsonHttpResponseHandler<MyManagerInfo>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyManagerInfo response) {


						// Indicators and the dialog are finished before the response is checked.
						// loadMoreComplete(true) keeps load-more on however many items came back.
						loadingLayout.setVisibility(View.GONE);
						if (refreshLayout != null) {
							refreshLayout.refreshComplete();
							refreshLayout.loadMoreComplete(true);
						}
						if (null != loadingDialog && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						if (response != null && 200 == response.getCode()) {
							// Missing or empty data shows a toast. On refresh it also shows the
							// empty-state layout, while on load-more it hides that layout so the
							// rows already loaded stay visible.
							if (response.getData() == null || response.getData().getList().size() == 0) {
								ToastUtils.showToast(getActivity(), "暂没有更多数据");
								if (refresh) {
									showNoData();
								} else {
									noDataLayout.setVisibility(View.GONE);
								}
							} else {
								if (refresh) {
									// On refresh, page was set to 1 in onStart and now moves to 2.
									// The response's own list becomes managers and is handed to a
									// new adapter.
									page += 1;
									managers.clear();
									managers = response.getData().getList();
									adapter = new ManagerListAdapter(getContext(), managers, ManagerListFragment.this);
									listView.setAdapter(adapter);
								} else {
									// Load-more appends only when a refresh has already created an
									// adapter.
									if (adapter == null) return;
									page += 1;
									managers.addAll(response.getData().getList());
									adapter.notifyDataSetChanged();
								}
								noDataLayout.setVisibility(View.GONE);
							}
						} else {
							// A non-200 code or a null response shows the empty-state layout in
							// both branches. The server code and message are toasted only when
							// rows were already loaded and a response exists.
							if (managers != null && managers.size() > 0) {
								if (response != null) {
									ToastUtils.showToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
								}

								showNoData();
							} else {
								showNoData();
							}

						}
					}

					@Override
					public void onStart() {
						super.onStart();

						// On refresh the list is emptied and page reset to 1 before the response
						// arrives, so the list is blank while the request runs.
						if (refresh && managers != null) {
							managers.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							page = 1;
						}
					}

					@Override
					protected MyManagerInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						// Malformed JSON is logged and toasted and gives null, which onSuccess
						// handles as a non-200 response.
						Gson gson = new GsonBuilder().create();
						MyManagerInfo result = null;
						try {
							result = gson.fromJson(rawJsonData, MyManagerInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							ToastUtils.showToast(NineShowApplication.appContext, "数据解析异常，请重试");
						}
						return result;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MyManagerInfo errorResponse) {
						// A network or HTTP failure finishes the indicators, dismisses the dialog,
						// shows a toast and shows the empty-state layout, even when rows are still
						// listed.
						loadingLayout.setVisibility(View.GONE);
						if (refreshLayout != null) {
							refreshLayout.refreshComplete();
							refreshLayout.loadMoreComplete(true);
						}

						if (null != loadingDialog && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}

						ToastUtils.showToast(getActivity(), "\u83B7\u53D6\u7BA1\u7406\u5458\u5217\u8868\u5931\u8D25,\u8BF7\u91CD\u8BD5!");
						showNoData();
					}
				});
	}

	@Override
	public void onCancel(final String uid, String name) {
		// Does nothing for an empty uid or name, or when the fragment is detached. Otherwise it
		// asks for confirmation with the name in the message, and it deletes only on confirm
		// because the cancel callback does nothing.
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(name) || getActivity() == null) return;
		CommonUtils.showConfirmDialog(getActivity(), "您确定取消 " + name + " 的管理吗?", AppConstants.CONFIRM_DIALOG_TYPE, new CommonUtils.ConfirmCallback() {

			@Override
			public void confirm(String clientTag) {

					deleteManager(uid);
			}

			@Override
			public void cancle() {

			}
		});
	}
}
