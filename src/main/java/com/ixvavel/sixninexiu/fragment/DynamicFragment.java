/*
 * Lists a user's dynamics page by page in an NSListView, fetched by signed GET requests whose JSON
 * is parsed with Gson. loadDynamics sends the "uid" argument, or the signed-in user's uid when
 * that is empty, plus page, an optional "type" and the token. Its success handler rebuilds the
 * adapter on page 0, or appends later pages to the shared dynamics list; page holds the next page
 * to fetch. The first load runs in onActivityCreated and more pages come from the list's load-more
 * callback. Two broadcast actions trigger a delayed reload or removal of the clicked dynamic, and
 * the root view is inflated once and reused.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.DynamicListAdapter2;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicResultInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.view.NSListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends BaseFragment implements NSListView.LoadListener {
	private View rootView;
	private NSAsyncHttpClient httpClient;
	private NSListView listView;
	/**
	 * Next page to request. While it is 0, the next accepted reply rebuilds the list instead of
	 * appending.
	 */
	private int page = 0;
	/**
	 * Backing list passed to every new adapter; appends and removals change it in place and then
	 * notify the adapter.
	 */
	private List<Dynamic> dynamics = new ArrayList<>();
    /**
     * Null until a page-0 reply is accepted; onBackPressed and the broadcast handler test it.
     */
    public DynamicListAdapter2 adapter;
	private TextFormatter imageLoader;
	private String uid;

	/**
	 * The follow tab's page: no "uid" argument, so the signed-in user's uid is sent with the type
	 * (1: the dynamics of the users followed).
	 */
	public static DynamicFragment newInstance(int type) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		DynamicFragment fragment = new DynamicFragment();
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onLoadMore() {
		listView.resetLoadState();
		// isRefresher is false, so the current page is kept and the reply appends.
		loadDynamics(false, false);
	}



	/**
	 * With an adapter, only the adapter's closeVideoOrActivity runs; the host activity is finished
	 * only while no adapter exists yet.
	 */
	public void onBackPressed() {
		Logger.logError("监听返回按键");
        if (adapter != null) {
            adapter.closeVideoOrActivity();
        }else{
            getActivity().finish();
        }

    }



	public void reload() {
		listView.resetLoadState();
		// Forced refresh: page goes back to 0, and isForce lets a page-0 reply replace the list
		// even when its data is empty or its code is not 200.
		loadDynamics(true, true);
	}

	/**
	 * Message 1 reloads from page 0 without force, so an empty or failed first page leaves the
	 * current list in place.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				page=0;
				listView.resetLoadState();
				loadDynamics(false, false);
			}
		}
	};
	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		page=0;
		listView.resetLoadState();
		loadDynamics(false, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {

		// The root view is cached in a field, so arguments are read and views set up only on the
		// first call; later calls return the same view.
		if (rootView == null) {
			uid=getArguments().getString("uid");
			rootView = super.onCreateView(inflater, container, savedInstanceState);
			imageLoader = TextFormatter.getInstance();
			initViews(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the cached root from its old parent, so that returning it from onCreateView
		// again does not add a view that already has a parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(getFragmentTag());
	}

	@Override
	public void onReceive(String action, int type, Bundle data) {
		if ("photo_share_activity".equals(action)) {
			// Reloads 500 ms later through the handler's message 1.
			handler.sendEmptyMessageDelayed(1, 500);
		}else if("android.dynamic.square.refersh".equals(action)){
			if(adapter!=null){
				// Removes the dynamic the adapter reports as clicked; if it is not in the list,
				// nothing is removed but the adapter is still notified.
				dynamics.remove(adapter.getClickedDynamic());
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(getFragmentTag());
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		filter.addAction("photo_share_activity");
		filter.addAction("android.dynamic.square.refersh");
	}

	private void initViews(View rootView) {
		httpClient=NSAsyncHttpClient.getInstance();
        listView = (NSListView) rootView.findViewById(R.id.subscribe_list);
		listView.setInterface(this);
    }


	@Override
	protected View createRootView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ns_live_anchor_dynamic_layout2, null, false);
	}

	public void loadDynamics(final boolean isRefresher,final boolean isForce) {
		if (isRefresher) {
			page = 0;
		}
		NSRequestParams params=new NSRequestParams();
		// A non-empty uid argument wins; without one and with no signed-in user, the uid parameter
		// is left out.
		if (TextUtils.isEmpty(uid)) {
			UserBase currentUser = NineShowApplication.currentUser;
			if (currentUser != null) {
				params.put("uid", currentUser.getUid());
			}
		}else{
			params.put("uid", uid);
		}
		params.put("page", page);
		// type is sent only when the argument exists, as newInstance sets it.
		if (getArguments() != null && getArguments().containsKey("type")) {
			params.put("type", getArguments().getInt("type"));
		}
		UserBase currentUser = NineShowApplication.currentUser;
		if (currentUser != null) {
			params.put("token", currentUser.getToken());
		}
		httpClient.getSigned("https://api.liveshow.example/dynamic/dynamic/getArtistDynamicList",params,
				new BaseJsonHttpResponseHandler<DynamicResultInfo>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String rawJsonResponse, DynamicResultInfo response) {
						Logger.logError("打印图片长宽个人资料页"+rawJsonResponse);
						listView.resetLoadState();
						// A page-0 reply is accepted when it has code 200, non-empty data and an
						// attached activity, or when forced and its data is non-null; otherwise
						// the list stays as it is.
						if (page == 0) {
							if (response != null
									&& response.getData() != null && response.getCode() == 200 &&	response.getData() != null && response.getData().size() != 0  && getActivity() != null ||
									(isForce && response != null && response.getData() != null )) {
								// After page 0 is accepted, the next load-more asks for page 1,
								// and a fresh adapter wraps the same list.
								page = 1;
								dynamics.clear();
								Logger.logError("打印图片长宽"+isForce);
								dynamics.addAll(response.getData());
								adapter = new DynamicListAdapter2(getActivity(),
										dynamics, imageLoader,false,false);
								listView.setAdapter(adapter);
							}
						} else {
							if (response!= null
									&& response.getData() != null && response.getData() != null && response.getData().size() != 0) {
								// Without an adapter the data is dropped and page does not
								// advance.
								if(adapter!=null){
									dynamics.addAll(response.getData());
									adapter.notifyDataSetChanged();
									page++;
								}
							} else {
								// A missing or empty later page shows a toast, calls loadComplete
								// and marks the list as having no more data.
								ToastUtils.showToast(getActivity(),"没有更多的动态啦！");
								listView.loadComplete();
								listView.setNoData(true);
							}
						}
					}

					@Override
					protected DynamicResultInfo parseResponse(String rawJsonData,
															  boolean isFailure) {
						// A parse error is caught and null is returned, which both success
						// branches treat as no data.
						Gson mGson=new GsonBuilder().create();
						DynamicResultInfo response=null;
						try {
							response= mGson.fromJson(rawJsonData, DynamicResultInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						return response;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String rawJsonData,
										  DynamicResultInfo errorResponse) {
						// page is left unchanged, so the next load-more asks for the same page
						// again.
						throwable.printStackTrace();
						listView.loadComplete();
					}

					@Override
					public void onStart() {
						super.onStart();

					}
				});
	}

	@Override
	public String getFragmentTag() {
		return "主播动态";
	}
	@Override
	public boolean registerReceiver() {
		return true;
	}
}
