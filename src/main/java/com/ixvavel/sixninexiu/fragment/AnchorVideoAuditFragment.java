/*
 * Shows a user's videos in an NSListView, loaded through signed HTTP requests. The uid comes from
 * the "uid" argument, or from the current user when that argument is empty. The root view is built
 * once and cached: onCreateView returns the cached view, and onDestroyView removes it from its
 * parent so it can be attached again later. refreshSeq counts refreshes; each request captures the
 * count, and a load-more response that arrives after a later refresh has started is ignored.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorVideoAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorVideoDatas;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.view.NSListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment listing a user's videos page by page; a refresh requests page 0 and replaces the list,
 * a load-more requests the next page and appends to it.
 */
public class AnchorVideoAuditFragment extends BaseFragment implements NSListView.LoadListener {

	private View rootView;
	private View noDataLayout;
	private TextView noDataText;
	private View loadingLayout;
	private NSListView listView;

	private AnchorVideoAdapter adapter;
	/**
	 * The page sent with the next request; set to 1 after a non-empty refresh and incremented
	 * after each non-empty load-more.
	 */
	private int page = 0;
	private int refreshSeq = 0;
	/**
	 * The adapter is given this same list. Refresh clears it and attaches a new adapter, while
	 * load-more appends to it in place and calls notifyDataSetChanged.
	 */
	private List videos = new ArrayList();
	private String userId;
	@Override
	public void onLoadMore() {
		loadVideos(false);
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		page = 0;
		// The first load runs when the activity is created and always as a refresh.
		loadVideos(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments are read only on the first call, and getArguments must not be null at that
		// point.
		if (rootView == null) {
			userId = getArguments().getString("uid");
			rootView = super.onCreateView(inflater, container,
					savedInstanceState);
			initViews(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the cached view lets the next onCreateView return it without an "already has a
		// parent" error.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

	private void initViews(View rootView) {
		listView = (NSListView) rootView.findViewById(R.id.listview);
		listView.setInterface(this);

		noDataLayout = rootView.findViewById(com.zr8169.live.R.id.no_data);
		noDataText = (TextView) rootView.findViewById(R.id.no_data_text);
		loadingLayout = rootView.findViewById(com.zr8169.live.R.id.loading_layout);
	}

	@Override
	protected View createRootView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ns_anchorvideo_audit_layout, null, false);
	}
	
	/**
	 *  加载动态列表数据
	 * @param isRefresh 刷新还是加载更多，刷新true
	 */
	public void loadVideos(final boolean isRefresh)
	{
		if (isRefresh) {
			page = 0;
			refreshSeq++;
		}
		// Captured per request so onSuccess can compare it with refreshSeq once the response
		// arrives.
		final int seq = refreshSeq;
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);

		NSRequestParams params = new NSRequestParams();
		UserBase base;
		// The current user's uid is used only when no uid was passed; if both are missing, the
		// empty or null userId is sent.
		if(TextUtils.isEmpty(userId) && (base = NineShowApplication.currentUser) != null)
		{
			params.put("uid", base.getUid());
		}
		else
		{
			params.put("uid", userId);
		}


		params.put("page", page);//表示请求第几页的数据
		params.put("type", 1);
		params.put("sortType", 1);

		client.getSigned("https://api.liveapp.example/dynamic/video/getVideos", params, new BaseJsonHttpResponseHandler<AnchorVideoDatas>()
		{
			@Override
			public void onStart()
			{
				super.onStart();
				// The full-screen loading layout appears only for a refresh; a load-more relies on
				// the list's own footer.
				if (isRefresh){
					loadingLayout.setVisibility(View.VISIBLE);
				}
			};
			@Override
			protected AnchorVideoDatas parseResponse(String rawJsonData,
													 boolean rawJsonResponse) {
				// Malformed JSON yields null, which onSuccess treats as an empty result.
				AnchorVideoDatas datas = null;
				Gson gson = new GsonBuilder().create();
				try {
					datas = gson.fromJson(rawJsonData, AnchorVideoDatas.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return datas;
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String rawJsonResponse, AnchorVideoDatas response)
			{
				// Called before the sequence check, so the list leaves its loading state even when
				// the response is then dropped.
				listView.loadComplete();
				// A load-more sent before a later refresh is dropped.
				if (!isRefresh && seq != refreshSeq) {
					return;
				}
				loadingLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				// Whether the list is replaced depends on the kind of request that was sent.
				if(isRefresh){
					// A detached fragment (null activity) is handled like an empty result.
					if(response == null || response.getData() == null  || response.getData().getVideo() == null || response.getData().getVideo().size() <= 0 || getActivity() == null)
					{
						videos.clear();
						// The empty adapter is attached so rows from an earlier load are removed.
						adapter = new AnchorVideoAdapter(getActivity(),videos,0);
						listView.setAdapter(adapter);
						noDataLayout.setVisibility(View.VISIBLE);
						noDataText.setText("暂无数据");
						return;
					}
					else{
						// After a refresh of page 0, page becomes 1; the next load-more requests
						// page 1 and then moves it to 2.
						page = 1;
						videos.clear();
						videos.addAll(response.getData().getVideo());
						adapter = new AnchorVideoAdapter(getActivity(),videos,0); 
						listView.setAdapter(adapter);
					}
				}
				else{
					if(response == null||response.getData() == null  || response.getData().getVideo() == null  || response.getData().getVideo().size() == 0)
					{
						// Marks the list as having no further data; page stays unchanged.
						listView.setNoData(true);

						ToastUtils.show(getActivity(), "没有更多数据啦！");
						return;
					}
					else
					{
						if(response.getData() !=null&&response.getData() != null &&response.getData().getVideo() != null  && response.getData().getVideo().size() != 0 )
						{
							page++;
							// Items are appended only once a refresh response has created an
							// adapter.
							if (adapter != null) {
								videos.addAll(response.getData().getVideo());
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, String rawJsonData, AnchorVideoDatas errorResponse)
			{
				// A failure changes neither the data nor page, so the next load-more asks for the
				// same page again.
				throwable.printStackTrace();
				listView.loadComplete();
				loadingLayout.setVisibility(View.GONE);
			}
		});		
		
	}

	@Override
	public String getFragmentTag() {
		return "审核完成";
	}

	@Override
	public boolean registerReceiver() {
		return false;
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {

	}

	@Override
	public void onReceive(String action, final int type, final Bundle extras) {
	}


}
