/*
 * Shows the song requests for a room and refreshes them on pull-to-refresh or on the
 * "act_buy_song_refresh" broadcast. loadSongList sends a signed GET with the room id as rid and
 * parses the body with Gson into SongListResultInfo. Both the success and the failure callbacks
 * end the refresh animation and feed SongListAdapter. The adapter is attached to the ListView on
 * the first response. setRoomId should be called before the fragment loads.
 */
package com.ixvavel.sixninexiu.fragment;

import android.text.TextUtils;
import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class SongListFragment2 extends BaseBroadcastFragment {

	private ListView listView;
	
	private PtrClassicFrameLayout refreshLayout;
	
	/**
	 * Sent as the rid parameter; if it was never set, "" + null sends the text "null".
	 */
	private String roomId;
	
	private View rootView, loadingView;
	
	private SongListAdapter adapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logError("-----onCreate------");		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.logError("-----onCreateView------");
		// The inflated view is kept, so when the view is recreated, initViews runs only once per
		// fragment instance, and the adapter and refresh handler are reused.
		if(rootView==null){
			rootView = inflater.inflate(R.layout.ns_song_list_new, container, false);
		 	initViews(rootView);	
		}
		
		return rootView;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();	
	}
	
	
	@Override
	public void onReceive(String action,int resultCode,Bundle bundle) {
		// autoRefresh starts the pull-to-refresh flow, whose handler set in initViews calls
		// loadSongList.
		if(action.equals("act_buy_song_refresh")){
			if(this.refreshLayout!=null)
				refreshLayout.autoRefresh();
		}
		super.onReceive(action,resultCode,bundle);
	}
	@Override
	public void setBroadcastFilter(IntentFilter intentFilter) {
		// Adds the action that onReceive handles.
		intentFilter.addAction("act_buy_song_refresh");
	}
	

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@SuppressLint("HandlerLeak") 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.logError("-----onActivityCreated------");		
		// The loading view is hidden, and the first load starts once the views from onCreateView
		// exist.
		loadingView.setVisibility(View.INVISIBLE);		
		loadSongList();
	}
	
	private void initViews(View rootView){
		
		loadingView = rootView.findViewById(com.zr8169.live.R.id.loading_layout);
		refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
		listView = (ListView) rootView.findViewById(R.id.listview);
		
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadSongList();				
			}
		});
		
		// Created here but attached to listView only when the first response arrives.
		adapter = new SongListAdapter();
	}
	
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	
	
	public void loadSongList(){
		
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();		
		params.put("rid", ""+this.roomId);
		
		client.getSigned("https://api.showroom.example/room/getSelectSongList", params, new BaseJsonHttpResponseHandler<SongListResultInfo>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					SongListResultInfo songListData) {
				
				// On failure the songs are cleared, so the adapter shows its single no-data row.
				// The adapter is attached here if no earlier response attached it.
				loadingView.setVisibility(View.GONE);
				if(refreshLayout!=null)
					refreshLayout.refreshComplete();
				if(listView.getAdapter()==null){
					adapter.setSongs(null);
					listView.setAdapter(adapter);
				}else{
					adapter.setSongs(null);
				}
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					SongListResultInfo songListData) {
				if(refreshLayout!=null)
					refreshLayout.refreshComplete();
				
				loadingView.setVisibility(View.GONE);
				// Only a parsed result with code 200 updates the list; any other outcome leaves
				// the current rows as they are. A null data list produces the no-data row.
				if(songListData!=null && songListData.getCode() == 200) {
					if(listView.getAdapter() == null){
						adapter.setSongs(songListData.getData());
						listView.setAdapter(adapter);
					}else{
						adapter.setSongs(songListData.getData());
					}
				}
			}

			@Override
			protected SongListResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				SongListResultInfo result = null;
				try {
					result = gson.fromJson(rawJsonData, SongListResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return result;
			}
		});
	}
	
	@Override
	public String getFragmentTag() {
		return "已点歌列表";
	}
	
	@Override
	public boolean registerReceiver() {
		return true;
	}
	
	static class SongItemHolder{
		TextView nameView;
		TextView originalView;
		TextView timeView;
		TextView statusView;
		View noDataView;
		private LinearLayout statusLayout;
		TextView noDataTextView;
	}
	
	class SongListAdapter extends BaseAdapter{

		 /**
		  * setSongs stores the given reference and calls notifyDataSetChanged, so the list redraws
		  * from it.
		  */
		 List<SongEntity> songs = new ArrayList<SongEntity>();
		 public void setSongs(List<SongEntity> songs) {
			 this.songs = null;
			this.songs = songs;
			notifyDataSetChanged();
		}
		public List<SongEntity> getSongs() {
			return songs;
		}
		
		@Override
		public int getCount() {
			
			// An empty or null list still reports one row, so the placeholder can be drawn; for
			// example, 0 songs give 1 row and 3 songs give 3.
			return (songs==null || songs.size()==0) ? 1 : songs.size();
		}

		@Override
		public Object getItem(int position) {
			
			return songs.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SongItemHolder holder;
			// Uses the holder pattern: the row is inflated and its views looked up once, the
			// holder is kept in the tag, and recycled rows reuse it.
			if(convertView==null){
				convertView =  getActivity().getLayoutInflater().inflate(R.layout.ns_song_list_item_new, parent,false);
				holder = new SongItemHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.originalView = (TextView) convertView.findViewById(R.id.original);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.statusView = (TextView) convertView.findViewById(R.id.status);
				holder.noDataView = convertView.findViewById(com.zr8169.live.R.id.no_data);
				holder.noDataTextView = (TextView) convertView.findViewById(R.id.no_data_text);
				holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.rl_song_status);
				
				convertView.setTag(holder);
				
			}else{
				holder = (SongItemHolder) convertView.getTag();
			}
			// The placeholder row hides the status area and shows the net_fail text when no
			// network is available, or data_null when the network is up.
			if(songs==null || songs.size()==0){
				holder.noDataView.setVisibility(View.VISIBLE);
				holder.statusLayout.setVisibility(View.GONE);
				if (!CommonUtils.isNetworkAvailable(getActivity())) {
					holder.noDataTextView.setText(getResources().getString(R.string.net_fail));
				} else {
					holder.noDataTextView.setText(getResources().getString(R.string.data_null));
				}
				
			}else{
				holder.noDataView.setVisibility(View.GONE);
				holder.statusLayout.setVisibility(View.VISIBLE);
				SongEntity song = songs.get(position);
				Logger.logError("sch", "song.getSongname()="+song.getSongname());
				holder.nameView.setText(song.getSongname());
				// A missing or empty original name is shown as a fixed fallback label.
				holder.originalView.setText(TextUtils.isEmpty(song.getOriginal()) ? "佚名" : song.getOriginal());
				String status = song.getStatus();
				// Status "1", "2" and "3" each set their own label, background and text color.
				if("1".equals(status)){
					holder.statusView.setText("待处理");
					holder.statusView.setBackgroundResource(R.drawable.song_status_untreated);
					holder.statusView.setTextColor(getResources().getColor(R.color.song_untreated));
				}else if("2".equals(status)){
					holder.statusView.setText("已同意");
					holder.statusView.setBackgroundResource(R.drawable.song_status_agree);
					holder.statusView.setTextColor(getResources().getColor(R.color.public_selece_textcolor));
				}else if("3".equals(status)){
					holder.statusView.setText("已拒绝");
					holder.statusView.setBackgroundResource(R.drawable.song_status_refuse);
					holder.statusView.setTextColor(getResources().getColor(R.color.song_refuse));
				}
				holder.timeView.setText(song.getTime());
			}
			return convertView;
		}
	}
}
