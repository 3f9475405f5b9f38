/*
 * Shows a list of entries fetched by a signed HTTP request for the uid found in the hosting
 * activity's intent extras, and removes entries when a broadcast names their dynamic id.
 * onCreateView builds, wires and caches the root view only once, and starts the request in that
 * same pass. onDestroyView detaches the cached view so the next onCreateView can return it again.
 * The request callback builds the adapter over the response list and also stores that list in
 * dataList, so onReceive can filter dataList and then notify the same adapter.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.DynamicAboutMeAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.DynamicAboutMeInfo;
import com.ixvavel.sixninexiu.bean.DynamicAboutMeInfoResult;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class DynamicAboutMeFragment extends BaseFragment{
	private DynamicAboutMeAdapter adapter;
	private View cachedRootView, noDataView, loadingView;
	private PtrClassicFrameLayout refreshLayout;
	private ListView listView;
	private String uid="";
	private TextFormatter appConfig;
	private TextView titleView;
	/**
	 * Replaced by the response's list after each successful load, so it is the same list object
	 * that was handed to the adapter.
	 */
	private List<DynamicAboutMeInfo> dataList = new ArrayList<DynamicAboutMeInfo>();
	/**
	 * Matched entries are gathered here during the scan and removed with one removeAll afterwards,
	 * so dataList is not shortened while it is being indexed.
	 */
	private List<DynamicAboutMeInfo> delList = new ArrayList<DynamicAboutMeInfo>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are looked up, uid read and the request sent only on the first call; later calls
		// return the cached view without reloading anything.
		if(cachedRootView == null){
			cachedRootView=super.onCreateView(inflater,container,savedInstanceState);   
			if(getActivity()!=null){
				// uid comes from the activity's intent, not from fragment arguments; with no
				// extras it is empty but is still sent with the request.
				Bundle bundle = getActivity().getIntent().getExtras();
				if(bundle!=null){
					uid=bundle.getString("uid");
				}else{
					uid="";
				}
			}
			appConfig = TextFormatter.getInstance();
			refreshLayout = (PtrClassicFrameLayout) cachedRootView.findViewById(R.id.ptrpFrameLayout);
			listView = (ListView) cachedRootView.findViewById(R.id.subscribe_list);
			noDataView = cachedRootView.findViewById(com.zr8169.live.R.id.no_data);
			loadingView = cachedRootView.findViewById(com.zr8169.live.R.id.loading_layout);
			// pull-to-refresh is disabled for this list
			refreshLayout.setPtrHandler(new PtrDefaultHandler() {
				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
				}

				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					return false;
				}
			});
			initViews(cachedRootView);
			initBackButton();
		}
		return cachedRootView;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The same root view is returned by the next onCreateView, so it has to leave its old
		// parent first; Android throws when a view that already has a parent is added again.
		ViewGroup parent = (ViewGroup)cachedRootView.getParent();
		if(parent != null)
			parent.removeView(cachedRootView);
	}

	@Override
	public void onReceive(String action, int type, Bundle bundle) {
		// Nothing happens until a successful load has created the adapter, and a missing or zero
		// dynamicid also ends the handler.
		if(bundle!=null && adapter!=null){

		long dynamicid=	bundle.getLong("dynamicid", 0);
		if(dynamicid==0){
			return;
		}
			if(action=="android.dynamic.square.refersh"){
				// Every entry with a matching id is collected, so duplicates all go; for example
				// ids [5, 7, 5] with dynamicid 5 leave [7].
				for(int i=0;dataList.size()>0 && i<dataList.size();i++){
					if(dynamicid==dataList.get(i).getDynamicInfo().getDynamicid()){
						delList.add(dataList.get(i));
					}
				}
				
				dataList.removeAll(delList);
				adapter.notifyDataSetChanged();
			}
		}
	}
	private void initBackButton() {

		// The request sends uid, plus the current user's token only when someone is logged in;
		// onStart shows the loading view and the result callbacks hide it.
		NSAsyncHttpClient httpclient = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("uid", uid);
		if (NineShowApplication.currentUser != null) {
			params.put("token", NineShowApplication.currentUser.getToken());
		}

		httpclient.getSigned("https://api.liveshow.example/dynamic/dynamic/getWarnCommentList", params,
				new BaseJsonHttpResponseHandler<DynamicAboutMeInfoResult>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DynamicAboutMeInfoResult response) {
						noDataView.setVisibility(View.GONE);
						loadingView.setVisibility(View.GONE);
						// Only a non-null response with code 200 and non-null data replaces the
						// list. Another code shows a toast with that code and message, and a null
						// response from a failed parse changes nothing beyond the hidden views.
						if (null != response && response.getCode() == 200) {
							if (response.getData() != null) {
								dataList.clear();
								adapter = new DynamicAboutMeAdapter(getActivity(), appConfig, response.getData());
								listView.setAdapter(adapter);
								dataList = response.getData();
							}
						} else {
							if (null != response) {
								ToastUtils.showToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
							}
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						loadingView.setVisibility(View.VISIBLE);
					}

					// Parses the raw body with Gson; on malformed JSON it prints the stack trace,
					// shows a toast and returns null, which onSuccess treats as no result.
					@Override
					protected DynamicAboutMeInfoResult parseResponse(String rawJsonData, boolean isFailure) {
						Logger.logDebug("DynamicAboutMeFragment", "rawJsonData"+rawJsonData);
						Gson gson = new GsonBuilder().create();
						DynamicAboutMeInfoResult response = null;
						try {
							response = gson.fromJson(rawJsonData, DynamicAboutMeInfoResult.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							ToastUtils.showToast(getActivity(), "数据解析异常，请重试");
						}
						return response;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String jsonResponse,
							DynamicAboutMeInfoResult response) {
						// A failed request only hides the loading view, so whatever the list
						// showed before stays on screen.
						loadingView.setVisibility(View.GONE);
					}
				});
	}

	private void initViews(View v){
		titleView = (TextView) v.findViewById(com.rg.ui.R.id.title);
		titleView.setText("互动通知");
		v.findViewById(com.zr8169.live.R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});

		v.findViewById(R.id.title_bottom_splite_view).setVisibility(View.VISIBLE);
	}
	@Override
	protected View createRootView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ns_subscribe_layout,null);
	}

	@Override
	public boolean registerReceiver() {
		return true;
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		// This is the only action registered, and it is the one action onReceive acts on.
		filter.addAction("android.dynamic.square.refersh");
		
	}
}
