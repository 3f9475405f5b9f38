/*
 * Shows a pull-to-refresh, load-more list of live anchors fetched page by page from a signed HTTP
 * endpoint, and opens an anchor's room when a row is tapped. onCreateView builds the view once
 * through initView, caches it in rootView and starts the first load; later calls reuse the cached
 * view. Pull-to-refresh resets page to 0 and load-more keeps the current page, and both go through
 * loadAnchors. Its callback either replaces anchors and builds a new adapter (page 0) or appends
 * to the same list. The page counter, the anchors list and the adapter are shared by the load
 * callbacks and the click handler.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorListAdapter;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.MBLiveListResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.RoomEnterHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class AnchorListFragment extends Fragment {

	private View loadingLayout;
	private View rootView;
	private ListView listView;

	private PtrClassicFrameLayout refreshLayout;

	/**
	 * Needs rootView to be inflated already. The left button is hidden and made non-clickable,
	 * while the play-live button is shown and bound through CommonUtils.bindHostEntryClick to the
	 * hosting activity.
	 */
	private void initTitleBar() {
		TextView title = (TextView) rootView.findViewById(com.rg.ui.R.id.title);
		title.setText(R.string.title_mblive_archorlist);
		ImageView left = (ImageView) rootView.findViewById(com.zr8169.live.R.id.left_btn);
		left.setClickable(false);
		left.setVisibility(View.GONE);
		ImageView right = (ImageView) rootView.findViewById(R.id.bt_play_live);
		right.setVisibility(View.VISIBLE);
		CommonUtils.bindHostEntryClick(right,getActivity());
		right.setVisibility(View.VISIBLE);
		View line = rootView.findViewById(R.id.line_shadow);
		line.setVisibility(View.VISIBLE);
	}

	/**
	 * 绑定列表项点击事件
	 */
	private void bindItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps whose index is outside anchors are ignored, and a room opens only when
				// RoomEnterHelper.checkActivity accepts the current activity.
				if( anchors.size() > position) {
					if(!RoomEnterHelper.checkActivity(getActivity())){
						return;
					}
					AnchorInfo anchor = anchors.get(position);
					CommonUtils.enterAnchorRoom(getActivity(),anchor);
				}
			}
		});
	}

	/**
	 * Backing list shared by the adapter, the click handler and the load callbacks. It is cleared
	 * and refilled on a first-page load and appended to on later pages.
	 */
	private List<AnchorInfo> anchors = new ArrayList<AnchorInfo>();

	/**
	 * 打开直播间
	 */
	public void openPlayLive() {
		CommonUtils.setupActivity(getActivity());
		getActivity().overridePendingTransition(R.anim.mb_phonelive_activity_open, 0);
	}

	private NSAsyncHttpClient httpClient;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}



	private String listTag = "MBAnchorList";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The null check makes view creation and the first request happen once per fragment
		// instance, even when the fragment's view is created again.
		if (rootView == null) {
			rootView = initView(inflater);
			httpClient = NSAsyncHttpClient.getInstance();
			loadAnchors(true);
		}
		// A view can have only one parent, so a cached view still attached to an earlier container
		// is detached before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page-end statistic uses the same tag as the page-start call in onResume, so the two
		// calls stay paired.
		StatisticsUtil.onPageEnd(getFragmentTag() );
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(getFragmentTag() );
	}

	/**
	 * Page sent to the server. At 0 the next successful response replaces the list and sets it to
	 * 1, and each appended page then adds one.
	 */
	private int page = 0;

	/**
	 * 加载主播信息
	 */
	private void loadAnchors(final boolean showLoading) {
		// No request is made while the fragment is detached, since the callbacks use getActivity
		// for toasts and for the adapter.
		if (getActivity() == null) {
			return;
		}
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("page", String.valueOf(page));
		httpClient.getSigned("https://api.liveshow.example/live/livelist/getLiveList",
				params, new BaseJsonHttpResponseHandler<MBLiveListResultInfo>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MBLiveListResultInfo response) {
						loadingLayout.setVisibility(View.GONE);
						boolean hasNext = false;
						// hasNext feeds loadMoreComplete. With pageSize 15, a page of exactly 15
						// items sets it true, while 7 items leave it false and end load-more.
						if (response != null && response.getCode() == 200) {
							if (response.getData() != null && response.getData().size() > 0) {
								hasNext = response.getData().size() == pageSize ;
								// For the first page a new adapter is built over the shared
								// anchors list, so later appends reach the rows through
								// notifyDataSetChanged alone.
								if (page == 0) {
									page =1;
									anchors.clear();
									anchors.addAll(response.getData());
									adapter = new AnchorListAdapter(getActivity(),anchors);
									listView.setAdapter(adapter);
								} else{
									// Later pages are appended only when an adapter and an
									// activity exist. The append runs on the UI thread, while page
									// is advanced right away.
									if(null != adapter && null!=getActivity()) {
										getActivity().runOnUiThread(new Runnable() { 
											public void run() {
												if(adapter != null) {
													anchors.addAll(response.getData());
													adapter.notifyDataSetChanged();
												}
											}
										});
										page++;
									}
								}
							} else {
								// An empty first page clears the list and shows a toast. An empty
								// later page only leaves hasNext false.
								if(page == 0){
									anchors.clear();
									if( adapter != null){
										adapter.notifyDataSetChanged();
									}
									ToastUtils.showToast(getActivity(), "暂无手机直播数据");
								}
							}
						} else {
							// On a non-200 code the server's code and message are toasted, and a
							// null response, as parseResponse returns for malformed JSON, shows
							// nothing here. hasNext is set true so load-more stays available for
							// another try.
							if(null != response ){
								ToastUtils.showToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage()  );
							}
							hasNext = true ;
						}
						// Both the refresh header and the load-more footer are finished here, so
						// neither keeps spinning after a response.
						if(null != refreshLayout){
							refreshLayout.refreshComplete();
							refreshLayout.loadMoreComplete( hasNext);
						}

					}

					@Override
					public void onStart() {
						super.onStart();
						// showLoading is true only for the first load from onCreateView. Refresh
						// and load-more hide the full loading layout and rely on the
						// pull-to-refresh indicators instead.
						if( showLoading){
							loadingLayout.setVisibility(View.VISIBLE);
						}else{
							loadingLayout.setVisibility(View.GONE);
						}
					}

					@Override
					protected MBLiveListResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						// Malformed JSON is logged and toasted and gives null, which onSuccess
						// handles like a non-200 response.
						Gson gson = new GsonBuilder().create();
						MBLiveListResultInfo result = null;
						try {
							result = gson.fromJson(rawJsonData, MBLiveListResultInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							ToastUtils.showToast(getActivity(), "数据解析异常，请重试");
						}
						return result;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
							MBLiveListResultInfo errorResponse) {
						// loadMoreComplete(true) keeps load-more enabled, so the user can try
						// again after a network or HTTP failure.
						if(null != refreshLayout){
							refreshLayout.refreshComplete();
							refreshLayout.loadMoreComplete( true);
						}
						loadingLayout.setVisibility(View.GONE);
					}
				});
	}
	/**
	 * Items expected per page. A response of exactly this size is taken to mean more pages may
	 * follow.
	 */
	private int pageSize = 15;

	private AnchorListAdapter adapter; 
	/**
	 * Inflates the layout without a parent, then wires the title bar, the list, the loading layout
	 * and both pull-to-refresh listeners. The null check stops repeated calls from binding them
	 * twice.
	 */
	protected View initView(LayoutInflater inflater) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.mb_fragment_anchorlist, null);
			initTitleBar();
			listView = (ListView) rootView.findViewById(R.id.listview);
			loadingLayout = rootView.findViewById(com.zr8169.live.R.id.loading_layout);
			refreshLayout = (PtrClassicFrameLayout)rootView.findViewById(R.id.ptrpFrameLayout);
			refreshLayout.setLoadMoreEnable(true);
			refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
				
				@Override
				public void loadMore() {
					loadAnchors(false);
				}
			});
			refreshLayout.setPtrHandler(new PtrDefaultHandler() {
				
				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					// Setting page to 0 makes the next successful response replace the list
					// instead of appending to it.
					page = 0;
					loadAnchors(false);
				}
			});
			bindItemClick();
		}
		return rootView;
	}

	/**
	 * Fixed tag under which page start and end statistics are recorded.
	 */
	public String getFragmentTag() {
		return "手机直播列表" ;
	}
}
