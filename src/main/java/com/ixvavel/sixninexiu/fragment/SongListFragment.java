/*
 * Shows the requested songs of the room whose rid was passed to setRid, fetched from the signed
 * getSelectSongList endpoint. onActivityCreated shows the loading view and sends the first
 * request, and pull-to-refresh repeats it. Each response stops the indicators and gives the
 * adapter the song list, or null on failure; the adapter is attached to the ListView on the first
 * answer. The adapter always reports at least one row, so an empty or failed result is drawn as a
 * single placeholder row saying either that the network is unavailable or that there is no data.
 */
package com.ixvavel.sixninexiu.fragment;

import android.text.TextUtils;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.SongEntity;
import com.ixvavel.sixninexiu.bean.SongListResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class SongListFragment extends BaseBroadcastFragment {

	private String rid;
	private ListView listView;
	private PtrClassicFrameLayout refreshLayout;
	/**
	 * Static field: each initViews call on any instance replaces it, so it points to the adapter
	 * built for the most recently created view.
	 */
	public static SongListAdapter songAdapter;
	private View loadingLayout;
	
	public void loadSongList() {
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		// URL encoding is turned off on the client returned by getInstance before the request is
		// built.
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		// Concatenating with "" means an unset rid is sent as the text "null".
		params.put("rid", ""+rid);
		httpClient.getSigned("https://api.liveshow.example/room/getSelectSongList", params, new BaseJsonHttpResponseHandler<SongListResultInfo>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, SongListResultInfo response) {
				
				if(refreshLayout!=null){
					refreshLayout.refreshComplete();
				}
				loadingLayout.setVisibility(View.GONE);
				
				if(response != null){
					// A null or non-200 response only hides the loading view; the songs stay as
					// they were, and if no earlier answer attached the adapter, none is attached.
					if(response.getCode() == 200){
						
						// The adapter is attached only once an answer arrives, so no placeholder
						// row appears before that; later responses just replace the songs.
						if(listView.getAdapter() == null){
							songAdapter.setSongs(response.getData());
							listView.setAdapter(songAdapter);
						}else{
							songAdapter.setSongs(response.getData());
						}
						
					}
				}
			}
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			protected SongListResultInfo parseResponse(String rawJsonData,boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				SongListResultInfo info = null;
				try {
					// Syntax errors are logged and give null, which onSuccess ignores.
					info = gson.fromJson(rawJsonData,SongListResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return info;
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData,SongListResultInfo errorResponse) {
				
				loadingLayout.setVisibility(View.GONE);
				if(refreshLayout != null){
					refreshLayout.refreshComplete();
				}

				// Passing null makes getCount report 1 and getView draw the placeholder row.
				if(listView.getAdapter() == null){
					songAdapter.setSongs(null);
					listView.setAdapter(songAdapter);
					}else{
						songAdapter.setSongs(null);
					}
			}
		});
	}
	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// loadingLayout was found in onCreateView, which runs before onActivityCreated, so it is
		// already set here.
		loadingLayout.setVisibility(View.VISIBLE);
		loadSongList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ns_song_list, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void initViews(View view) {
		loadingLayout = view.findViewById(com.zr8169.live.R.id.loading_layout);
		refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
		listView = (ListView) view.findViewById(R.id.listview);
		
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh reloads the whole list; there is no paging.
				loadSongList();
			}

		});
		// This must exist before loadSongList runs, since both response callbacks call setSongs on
		// it.
		songAdapter = new SongListAdapter();
	}
	/**
	 * This must be called before onActivityCreated for the first request to carry the room id.
	 */
	public void setRid(String rid) {
		this.rid = rid;
	}

	@Override
	public String getFragmentTag() {
		return "已点歌列表";
	}

	class SongListAdapter extends BaseAdapter {
		List<SongEntity> songs = new ArrayList<>();

		public List<SongEntity> getSongs() {
			return songs;
		}

		public void setSongs(List<SongEntity> songs) {
			this.songs = null;
			// The list is stored as given, so changes the caller later makes to that same list
			// appear on the next redraw.
			this.songs = songs;
			notifyDataSetChanged();
		}
 
		@Override
		public int getCount() {
			// Null and empty both count as one row so the placeholder can be drawn; e.g.
			// setSongs(null) gives 1, while a list of 3 gives 3.
			if(songs == null || songs.size() == 0){
				return 1;
			}
			return songs.size();
		}

		@Override
		public Object getItem(int param) {
			return songs.get(param);
		}

		@Override
		public long getItemId(int param) {
			return 0;
		}

		@Override
		public View getView(int param, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
			// is inflated.
			if (view == null) {
				view = getActivity().getLayoutInflater().inflate(
						R.layout.ns_song_list_item, viewGroup, false);
				holder = new ViewHolder();
				holder.songName = (TextView) view.findViewById(R.id.name);
				holder.contentLayout = view.findViewById(R.id.context_layout);
				holder.statusText = (TextView) view.findViewById(R.id.status);
				holder.timeText = (TextView) view.findViewById(R.id.time);
				holder.fansNameText = (TextView) view.findViewById(R.id.fans_name);
				holder.originalName = (TextView) view.findViewById(R.id.original);
				holder.noDataLayout = view.findViewById(com.zr8169.live.R.id.no_data);
				holder.noDataText = (TextView) view.findViewById(R.id.no_data_text);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The same test as in getCount chooses between a song row and the placeholder, so with
			// no songs position 0 is the only row.
			if(songs != null && songs.size() != 0){
				SongEntity songEntity = songs.get(param);
				holder.songName.setText(songEntity.getSongname());
				// A null or empty original name is replaced with the placeholder.
				holder.originalName.setText(TextUtils.isEmpty(songEntity.getOriginal())?"佚名":songEntity.getOriginal());
				
				String status = songEntity.getStatus();
				// Status values "1", "2" and "3" map to pending, agreed and refused labels, each
				// with its own background and text color.
				if("1".equals(status)){
					holder.statusText.setText("待处理");
					holder.statusText.setBackgroundResource(R.drawable.song_status_untreated);
					holder.statusText.setTextColor(getResources().getColor(R.color.song_untreated));
					
				}else if("2".equals(status)){
					holder.statusText.setText("已同意");
					holder.statusText.setBackgroundResource(R.drawable.song_status_agree);
					holder.statusText.setTextColor(getResources().getColor(R.color.public_selece_textcolor));
					
				}else if("3".equals(status)){
					holder.statusText.setText("已拒绝");
					holder.statusText.setBackgroundResource(R.drawable.song_status_refuse);
					holder.statusText.setTextColor(getResources().getColor(R.color.song_refuse));
				}
				holder.timeText.setText(songEntity.getTime());
				holder.fansNameText.setText(songEntity.getNickname());
				
				// Both layouts are set explicitly because a recycled row may come from the other
				// state.
				holder.noDataLayout.setVisibility(View.GONE);
				holder.contentLayout.setVisibility(View.VISIBLE);
			}else{
				holder.noDataLayout.setVisibility(View.VISIBLE);
				
				// The placeholder text depends on connectivity at draw time, not on whether the
				// request itself failed.
				if (!CommonUtils.isNetworkAvailable(getActivity())) {
					holder.noDataText.setText(getResources().getString(R.string.net_fail));
				}else{
					holder.noDataText.setText(getResources().getString(R.string.data_null));
				}
				
				holder.contentLayout.setVisibility(View.GONE);
			}
			
			return view;
		}
	}

	static class ViewHolder {
		TextView songName;
		TextView statusText;
		TextView fansNameText;
		TextView timeText;
		TextView originalName;
		View contentLayout;
		TextView noDataText;
		View noDataLayout;
	}
}
