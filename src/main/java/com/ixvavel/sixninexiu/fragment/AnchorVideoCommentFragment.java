/*
 * Fetches a video's comments page by page from the comment endpoint and shows them in a ListView
 * inside a pull-to-refresh layout that also supports load-more. The integer page is shared by
 * every request: pull-down, refresh() and the first load reset it to 0, and a successful non-empty
 * response advances it, so the next load-more asks for the following page. A page-0 response
 * replaces the list and builds a fresh CommentAdapter; later pages append to it and notify it.
 * setVideoInfo must be called before the view is created, because initViews starts the first load
 * and loadComments returns early while videoInfo is null.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.CommentAdapter;
import com.ixvavel.sixninexiu.bean.AnchorViedoComment;
import com.ixvavel.sixninexiu.bean.AnchorViedoCommentDatas;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class AnchorVideoCommentFragment extends BaseFragment {

	private VideoInfoFragment videoInfoFragment;
	private PtrClassicFrameLayout refreshLayout;
	private ListView listView;
	protected CommentAdapter adapter;

	private VideoRoomBean.VideoInfo videoInfo;

	private List<AnchorViedoComment> comments = new ArrayList<>();
	private View loadingLayout;
	/**
	 * Next page to request; while it is 0, the next non-empty response replaces the list instead
	 * of appending to it.
	 */
	private int page;


	/**
	 * showLoading only forces page back to 0 here; no loading view is toggled. Without videoInfo
	 * there is no subid, so nothing is sent.
	 */
	private void loadComments(final boolean showLoading) {
		if (videoInfo == null) {
			return;
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("type", 3);
		params.put("subid", videoInfo.getVideoid());
		if (showLoading) {
			page = 0;
		}
		params.put("page", page);
		// page is read again in onSuccess when the response arrives, so a reset made while the
		// request is in flight changes how the response is applied.
		client.getSigned("https://api.liveshow.example/dynamic/comment/getComment", params, new BaseJsonHttpResponseHandler<AnchorViedoCommentDatas>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorViedoCommentDatas response) {
				refreshLayout.refreshComplete();
				refreshLayout.loadMoreComplete(true);
				// Example: the first load asks for page 0 and sets page to 1; the next load-more
				// asks for page 1 and, if it gets rows, sets page to 2. An empty page-0 response
				// keeps the old list and leaves page at 0.
				if (page == 0) {
					if (response != null && response.getData() != null && response.getData().getCommentList() != null && response.getData().getCommentList().size() > 0) {
						page = 1;
						comments.clear();
						comments.addAll(response.getData().getCommentList());
						// The adapter is rebuilt on each first-page load so it gets the current
						// owner flag and the fragment passed to setVideoInfoFragment.
						adapter = new CommentAdapter(videoInfoFragment,getContext(), comments, response.getData().getIsowner());
						listView.setAdapter(adapter);
					}
				} else {
					if (response != null && response.getData() != null && response.getData().getCommentList() != null && response.getData().getCommentList().size() > 0) {
						page += 1;
						comments.addAll(response.getData().getCommentList());
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}else {
						ToastUtils.show(getContext(), "没有更多的评论数据");
					}

				}
			}

			@Override
			public void onStart() {
				if (showLoading) {
					page = 0;
				}
				super.onStart();
			}

			@Override
			protected AnchorViedoCommentDatas parseResponse(String rawJsonData, boolean isFailure) {
				Gson gson = new GsonBuilder().create();
				AnchorViedoCommentDatas commentList = null;
				// Malformed JSON yields null, which onSuccess treats like an empty page.
				try {
					commentList = gson.fromJson(rawJsonData, AnchorViedoCommentDatas.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return commentList;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorViedoCommentDatas errorResponse) {
				// Failures log and close both refresh indicators.
				refreshLayout.refreshComplete();
				refreshLayout.loadMoreComplete(true);
				throwable.printStackTrace();
			}

		});
	}

	@Override
	protected View createRootView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.ns_anchorvideo_commentorhot_fragment_layout,
				null);
		return view;
	}

	/**
	 * Works like a pull-down: it restarts from the first page without touching the refresh
	 * indicator.
	 */
	public void refresh() {
		page = 0;
		loadComments(false);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		initViews(rootView);
		return rootView;
	}

	private void initViews(View view) {
		refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
		listView = (ListView) view.findViewById(R.id.listview);
		loadingLayout = view.findViewById(com.zr8169.live.R.id.loading_layout);

		refreshLayout.setLoadMoreEnable(true);
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				loadComments(false);
			}
		});
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				page = 0;
				loadComments(false);
			}
		});
		// Runs once per view creation and is skipped if setVideoInfo has not been called yet.
		loadComments(true);

	}
	public void setVideoInfoFragment(VideoInfoFragment videoInfoFragment) {
		this.videoInfoFragment = videoInfoFragment;
	}
	public void setVideoInfo(VideoRoomBean.VideoInfo videoInfo) {
		this.videoInfo = videoInfo;

	}
}
