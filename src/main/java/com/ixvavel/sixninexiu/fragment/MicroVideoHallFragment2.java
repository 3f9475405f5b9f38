/*
 * Shows short videos in a two-column grid, fetched page by page from the newList endpoint into one
 * list that the adapter displays. The view is built and the first page requested only on the first
 * onCreateView. Refresh clears the list and restarts at page 0, while load-more advances the page
 * before requesting. A short-video double-click broadcast ends any running load-more. Clicking a
 * video opens the player with only the non-activity entries; clicking an activity item opens a
 * host activity for the activity fragment.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseAppCompatActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.adapter.VideoHallAdapter2;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MicroVideoHallBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean.VideoInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.ixvavel.sixninexiu.lib.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
*@description:(微视大厅)
*/

public class MicroVideoHallFragment2 extends BaseBroadcastFragment implements VideoHallAdapter2.OnItemClickListener {

	/**
	 * Created in the constructor so it exists before initView passes it to the adapter; network
	 * results are appended to it.
	 */
	private List<VideoInfo> videoList;
	private PullLoadMoreRecyclerView recyclerView;
	private VideoHallAdapter2 videoAdapter;
	//请求页
	private int page = 0;
	private LinearLayout noDataLayout;
	private TextView noDataText;
	private View rootView;
	private View loadingLayout;

	public MicroVideoHallFragment2(){
		videoList = new ArrayList<VideoInfo>();
	}

	class LoadOrRefreshListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

		/**
		 * Refresh empties both the adapter and this list and resets page to 0 before refetching.
		 * Load-more increments page first, so its request asks for the following page.
		 */
		@Override
		public void onRefresh() {
			resetVideoList();
			getData();
		}

		@Override
		public void onLoadMore() {
			page++;
			getData();
		}

	}

	//重置视频列表数据
	private void resetVideoList() {
		videoAdapter.clearVideos();
		videoList.clear();
		page = 0;
	}

	/**
	 * Requests the current page and appends any returned videos. Both callbacks hide the loading
	 * view and end the pull state. A 200 reply with no data only shows a toast. The empty view
	 * then shows whether the list is still empty.
	 */
	private void getData(){
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("page",page);
		client.getSigned("https://api.liveshow.example/dynamic/videoshort/newList", params, new BaseJsonHttpResponseHandler<MicroVideoHallBean>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,MicroVideoHallBean microVideoHallBean) {
				loadingLayout.setVisibility(View.GONE);
				recyclerView.setPullLoadMoreCompleted();
				ToastUtils.showToastWithFallback(NineShowApplication.appContext,"网络连接失败");
			}

			@Override
			protected MicroVideoHallBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
		        MicroVideoHallBean microVideoHallBean = null;
		        try {
		             microVideoHallBean = gson.fromJson(rawJsonData, MicroVideoHallBean.class);
		        } catch (JsonSyntaxException e) {
		            e.printStackTrace();
		              ToastUtils.showToast(getActivity(), "数据解析异常，请重试");
		        }
		        return microVideoHallBean;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MicroVideoHallBean microVideoHallBean) {
				loadingLayout.setVisibility(View.GONE);
				recyclerView.setPullLoadMoreCompleted();
				if(microVideoHallBean != null && microVideoHallBean.getCode() == 200){
					if(microVideoHallBean.getData() != null && microVideoHallBean.getData().size() > 0){
						videoList.addAll(microVideoHallBean.getData());
						videoAdapter.notifyDataSetChanged();
					} else {
						ToastUtils.showToast(getActivity(), "暂无更多数据");
					}
					if(videoList != null && videoList.size() > 0){
						noDataLayout.setVisibility(View.GONE);
					} else {
						noDataLayout.setVisibility(View.VISIBLE);
					}
				} else if(microVideoHallBean != null){
						ToastUtils.showToast(getActivity(), "服务器异常   code = " + microVideoHallBean.getCode() + "  "+microVideoHallBean.getMessage());
				}
			}
		});
	}

	private void initView() {
		recyclerView = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.pullLoadMoreRecyclerView);
		recyclerView.setGridLayout(2);
		recyclerView.setOnPullLoadMoreListener(new LoadOrRefreshListener());
		videoAdapter = new VideoHallAdapter2(videoList, this,getActivity());
		// Stable ids let the RecyclerView keep item views across notifyDataSetChanged, which needs
		// the adapter to return a unique id per item.
		videoAdapter.setHasStableIds(true);
		recyclerView.setAdapter(videoAdapter);
		noDataLayout = (LinearLayout) rootView.findViewById(com.zr8169.live.R.id.no_data);
		loadingLayout =  rootView.findViewById(com.zr8169.live.R.id.loading_layout);
		noDataText = (TextView) rootView.findViewById(R.id.tv_nodata_content);
		noDataText.setText("暂时还没有视频");
		noDataText.setVisibility(View.GONE);
		getData();
	}

	@Override
	public boolean registerReceiver() {
		return true;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflation, padding and the first request happen only once. Later calls return the same
		// view with its loaded list.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_microvideo_hall, null);
			ViewVisibilityUtils.setBottomPaddingDefault(getActivity(),rootView);
			initView();
		}
		return rootView;
	}

	@Override
	public void onReceive(String action, int type, Bundle data) {
		super.onReceive(action, type, data);
		if ("action_short_video_double_click".equals(action)) {
			stopLoadMore();
		}
	}

	/**
	 * Does nothing while a refresh runs. Otherwise it ends the pull state now and again 400 ms
	 * later, so a load-more that starts in that window is ended too.
	 */
	private void stopLoadMore() {
		if (recyclerView == null){
			return;
		}
		if (recyclerView != null && !recyclerView.isRefresh()) {
			recyclerView.setPullLoadMoreCompleted();
			recyclerView.postDelayed(new Runnable() {
				@Override
				public void run() {
					recyclerView.setPullLoadMoreCompleted();
				}
			}, 400);
		}
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		filter.addAction("action_short_video_double_click");
		super.setBroadcastFilter(filter);
	}

	@Override
	public void onItemClick(int postion, VideoInfo videoInfo) {
		StatisticsUtil.trackEvent("930002");
		if(getActivity() != null){
			List<VideoInfo> videos = new ArrayList<VideoInfo>();
			int realPosition = 0;
			for (int i = 0; i < videoList.size(); i++) {
				if(videoList.get(i).getIsAct() == 0){
					videos.add(videoList.get(i));
				}
			}
			for (int i = 0; i < videos.size(); i++) {
				if(videoInfo.getVideoid() == videos.get(i).getVideoid()){
					realPosition = videos.indexOf(videos.get(i));
					break;
				}
			}
			Intent intent = new Intent();
			intent.putExtra("id", ""+realPosition);
			intent.putExtra("from", 1);
			intent.putExtra("live_show_data", (ArrayList<VideoInfo>) videos);
			intent.setClass(getActivity(),VideoShowActivity.class);
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onItemClick(int actid) {
		if (getActivity() != null) {
			Intent intent = new Intent(getActivity(), BaseAppCompatActivity.class);
			Bundle data_bundle = new Bundle();
			data_bundle.putInt("actid", actid);
			intent.putExtras(data_bundle);
			intent.putExtra("CLASSFRAMENT", MicroVideoActivityFragment.class);
			getActivity().startActivity(intent);
		}
	}
}
