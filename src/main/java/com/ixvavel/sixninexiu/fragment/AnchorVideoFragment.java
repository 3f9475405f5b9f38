/*
 * Shows a paged list of a user's videos fetched from a signed HTTP endpoint, with a loading view
 * during a refresh and a no-data view when the first page is empty. onActivityCreated starts the
 * first load, and the list's load-more callback asks for later pages through the same loadVideos
 * method. The page field is shared state: 0 means the next response replaces the list and builds a
 * new adapter, and any higher value means the response is appended to videos. The root view is
 * built once and kept for the life of the fragment, so the view fields survive view recreation.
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

public class AnchorVideoFragment extends BaseFragment implements NSListView.LoadListener{
	private View rootView;
	private NSListView listView;
	private AnchorVideoAdapter videoAdapter;
	private View noDataView;
	private TextView noDataText;
	private View loadingView;
	
	/**
	 * Backing list handed to the adapter. A first-page load clears and refills it and later pages
	 * append to it, so the adapter sees the change after notifyDataSetChanged.
	 */
	private List videos = new ArrayList();
	/**
	 * Page number sent with the next request. Example: a refresh sends 0 and a success sets it to
	 * 1, so the next load-more sends 1 and, on success, moves it to 2.
	 */
	private int page = 0;
	/**
	 * Set through setUserId before loading; when it is empty, the request falls back to the
	 * signed-in user's uid.
	 */
	private String userId;
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		page = 0;
		loadVideos(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate and bind only the first time; later calls return the same view, so the list and
		// the view fields stay as they were.
		if(rootView == null){
			rootView = super.onCreateView(inflater, container, savedInstanceState);
			initViews(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detach the cached root from its old parent, because a view that still has a parent
		// cannot be added again when onCreateView returns it next time.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}
	}
	
	private void initViews(View rootView) {
		listView = (NSListView) rootView.findViewById(R.id.listview);
		listView.setInterface(AnchorVideoFragment.this);
		noDataView = rootView.findViewById(com.zr8169.live.R.id.no_data);
		noDataText = (TextView) rootView.findViewById(R.id.no_data_text);
		loadingView = rootView.findViewById(com.zr8169.live.R.id.loading_layout);
	}

	@Override
	protected View createRootView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ns_anchorvideo_audit_layout, null, false);
	}
	
	public void loadVideos(final boolean refresh){
		if(refresh)
			page = 0;
		NSAsyncHttpClient anchorVideoClient = NSAsyncHttpClient
				.getInstance();
		anchorVideoClient.setURLEncodingEnabled(false);
		NSRequestParams param = new NSRequestParams();
		// If no userId was set and nobody is signed in, the else branch sends userId as it is,
		// even when it is empty or null.
		if (TextUtils.isEmpty(userId) && NineShowApplication.currentUser != null) {
			UserBase ub = NineShowApplication.currentUser;
			param.put("uid", ub.getUid());
		} else {
			param.put("uid", userId);
		}
		param.put("page", page);
		param.put("type", 0);
		param.put("sortType", 1);
		String url = "https://api.live.example/dynamic/video/getVideos";
		anchorVideoClient.getSigned(url, param,
				new BaseJsonHttpResponseHandler<AnchorVideoDatas>() {

					@Override
					public void onStart() {
						super.onStart();
						if(refresh)
							loadingView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawResponse,
							AnchorVideoDatas datas) {
						loadingView.setVisibility(View.GONE);
						noDataView.setVisibility(View.GONE);
						listView.loadComplete();
						// A page-0 response replaces the list. An empty or unparsable response
						// (parseResponse returns null on bad JSON), or a fragment no longer
						// attached to an activity, shows the no-data view and leaves page at 0.
						if(page == 0){
							if(datas == null || datas.getData() == null || datas.getData().getVideo() == null || datas.getData().getVideo().size() <= 0 || getActivity() == null ){
								noDataView.setVisibility(View.VISIBLE);
								noDataText.setText("暂无数据");
								return;
							}
							page = 1;
							videos.clear();
							videos.addAll(datas.getData().getVideo());
							// A new adapter is built for each first page, and later appends reach
							// the list through this videoAdapter reference.
							videoAdapter = new AnchorVideoAdapter(getActivity(), videos, 1);
							listView.setAdapter(videoAdapter);
						}else{
							// An empty later page marks the list as having no more data and shows
							// a toast, without advancing page.
							if(datas == null || datas.getData() == null || datas.getData().getVideo() == null || datas.getData().getVideo().size() == 0){
								listView.setNoData(true);
								ToastUtils.showToast(getActivity(), "没有更多数据啦！");
								return;
							}
							
							if(datas != null && datas.getData() != null && (datas.getData() != null) && datas.getData().getVideo() != null && datas.getData().getVideo().size() != 0){
								// Advance page only after a non-empty page, so a retry after a
								// failure asks for the same page again.
								page = page + 1;
								if(videoAdapter != null){
									videos.addAll(datas.getData().getVideo());
									videoAdapter.notifyDataSetChanged();
								}
							}
						}
					
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawResponse, AnchorVideoDatas datas) {
						throwable.printStackTrace();
						// Ends the list's load-more state and hides the loading view; page is
						// unchanged, so the same page is requested next time.
						listView.loadComplete();
						loadingView.setVisibility(View.GONE);
					}

					@Override
					protected AnchorVideoDatas parseResponse(String rawJson,
							boolean isFailure) {
						// Returns null instead of throwing on malformed JSON, and onSuccess then
						// treats the response as having no data.
						Gson gson = new GsonBuilder().create();
						AnchorVideoDatas videos = null;
						try {
							videos = gson.fromJson(rawJson, AnchorVideoDatas.class);

						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						return videos;
					}
				});
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public void onReceive(String action, int type, Bundle extra) {

	}
	
	@Override
	public String getFragmentTag() {
		return "正在审核";
	}

	@Override
	public void onLoadMore() {
		// Load-more keeps the current page number and appends the results.
		loadVideos(false);
	}

	@Override
	public boolean registerReceiver() {
		return false;
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		
	}
}
