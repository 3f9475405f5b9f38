/*
 * Shows a room's song list in a pull-to-refresh list and lets a logged-in user request a song,
 * either from a list row or by typing a name and singer. onCreateView builds the views and both
 * popups, then onActivityCreated loads the list from the getSongList endpoint into
 * PlaylistAdapter. A row's button, or the add-song popup's confirm button, stores the song in
 * selectedSong and opens a second popup whose text buySong sends as toname. A successful buySong
 * appends the song to SongListFragment's static adapter. setRoomInfo has to run before
 * onCreateView so the room id and default text are in place.
 */
package com.ixvavel.sixninexiu.fragment;

import android.text.TextUtils;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.PlaySongEntity;
import com.ixvavel.sixninexiu.bean.PlaySongListResultInfo;
import com.ixvavel.sixninexiu.bean.SongEntity;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.RechargeNavigator;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.login.LoginActivity;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class SongPlaylistFragment extends BaseBroadcastFragment{
	
	private PtrClassicFrameLayout refreshLayout;
	private ListView listView;
	private PlaylistAdapter playlistAdapter=null;
	private View loadingLayout;   
	
	/**
	 * Popup for typing a song name and singer. It is built once in initAddSongPopup and reused
	 * each time showAddSongPopup shows it.
	 */
	private PopupWindow addSongPopup=null;
	private EditText songNameEdit,singerEdit;
	private Dialog loadingDialog;
	/**
	 * Copied into the second popup's text field only once, when initSongInputPopup runs, so a
	 * later setRoomInfo call does not change the shown text.
	 */
	private String defaultSongName="";
	private String roomId;
	private int mode;
	private PopupWindow songInputPopup=null;
	
	/**
	 * Song that the second popup's confirm or cancel passes to buySong; set either by a list row's
	 * button or by the add-song popup.
	 */
	private PlaySongEntity selectedSong;
	
	private void initAddSongPopup(){
		@SuppressLint("InflateParams") View inputDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.ns_add_song_input_dialog, null);  
		
		int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		
		// Width is 80% of the screen width, e.g. 1080 px gives (int)(1080/10.0*8) = 864 px; height
		// wraps the content.
		addSongPopup  =  new  PopupWindow(inputDialogView,(int)(screenWidth/10.0f*8) , ViewGroup.LayoutParams.WRAP_CONTENT,  true );  
		addSongPopup.setTouchable( true );
		addSongPopup.setOutsideTouchable( true );
		addSongPopup.setFocusable( true );
		// A transparent background drawable is set so that, together with outside-touchable, a tap
		// outside the popup dismisses it.
		addSongPopup.setBackgroundDrawable( new  ColorDrawable( 0x00 ));
		addSongPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Every dismissal hides the host fragment's float layout, which showSongInputPopup
				// makes visible.
				androidx.fragment.app.Fragment fragment =  getActivity().getSupportFragmentManager().findFragmentById(R.id.main);
				if (fragment instanceof HostFragment) {
					((HostFragment)fragment).setFloatLayoutVisibility(View.GONE);
				}
			}
		});
		addSongPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		songNameEdit=(EditText) inputDialogView.findViewById(R.id.song_name_edit);
		singerEdit=(EditText) inputDialogView.findViewById(R.id.singer_edit);
		
		inputDialogView.findViewById(R.id.add_song_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the song name is required; an empty singer stays an empty string, which
				// buySong then leaves out of the request.
				if(songNameEdit.getText().toString().equals("")){
					ToastUtils.showToast(getActivity(), "您尚未输入歌曲名称");
				}else{
					// A typed song has no id, so buySong sends its name (and singer) instead of an
					// id.
					selectedSong=new PlaySongEntity();
					selectedSong.setName(songNameEdit.getText().toString());
					selectedSong.setOriginal(singerEdit.getText().toString());
					// The first popup is closed before the second one opens, so only one input
					// popup is on screen at a time.
					addSongPopup.dismiss();
					showSongInputPopup();
				}
			}
		});
		inputDialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addSongPopup.dismiss();
				// Cancel clears both fields; on a successful purchase buySong clears them instead.
				songNameEdit.setText("");
				singerEdit.setText("");
			}
		});
	}
	
	private void initSongInputPopup(){
		@SuppressLint("InflateParams") View inputDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.ns_song_input_dialog, null);  
		
		int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		
		songInputPopup  =  new  PopupWindow(inputDialogView,(int)(screenWidth/10.0f*8) , ViewGroup.LayoutParams.WRAP_CONTENT,  true );  
		songInputPopup.setTouchable( true );
		songInputPopup.setOutsideTouchable( true );
		songInputPopup.setFocusable( true );
		songInputPopup.setBackgroundDrawable( new  ColorDrawable( 0x00 ));
		songInputPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				androidx.fragment.app.Fragment fragment =  getActivity().getSupportFragmentManager().findFragmentById(R.id.main);
				if (fragment instanceof HostFragment) {
					((HostFragment)fragment).setFloatLayoutVisibility(View.GONE);
				}
			}
		});
		songInputPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		Button submitBtn=(Button) inputDialogView.findViewById(R.id.txt_standard_dialog_confirm);
		Button cancelBtn=(Button) inputDialogView.findViewById(R.id.txt_standard_dialog_cancel);
		
		EditText editText=(EditText) inputDialogView.findViewById(R.id.txt_dialog_edit);
		editText.setText(defaultSongName);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(editText.getText().toString().equals("")){
					ToastUtils.showToast(getActivity(), "您尚未输入内容");
				}else{
					// The isShowing check means a second quick tap after the dismiss does not call
					// buySong again.
					if (songInputPopup!=null&&songInputPopup.isShowing()) {
						songInputPopup.dismiss();
						buySong(selectedSong, editText.getText().toString());
					}
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (songInputPopup!=null&&songInputPopup.isShowing()) {
					songInputPopup.dismiss();
					// Cancel still requests the song, only with an empty text, so buySong sends no
					// toname.
					buySong(selectedSong, "");
				}
			}
		});
	}
	
	/**
	 * Current local time as 24-hour hours and minutes, e.g. 14:05, used as the time of the song
	 * appended after a purchase.
	 */
	private String getTimeText(){
		SimpleDateFormat format = new SimpleDateFormat("HH:mm"); 
		return format.format(new Date(System.currentTimeMillis()));
	}
	
	private String getDateTimeText(){
		SimpleDateFormat format = new SimpleDateFormat("M月d日   HH:mm"); 
		return format.format(new Date(System.currentTimeMillis()));
	}
	
	private void showSongInputPopup(){
		// Without a logged-in user the login screen opens instead and no popup is shown.
		if (NineShowApplication.currentUser==null) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		androidx.fragment.app.Fragment fragment =  getActivity().getSupportFragmentManager().findFragmentById(R.id.main);
		if (fragment instanceof HostFragment) {
			((HostFragment)fragment).setFloatLayoutVisibility(View.VISIBLE);
		}
		// Both popups must already exist, so this only works after onCreateView has run
		// initSongInputPopup.
		songInputPopup.update();
		songInputPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
		// Focus goes to the text field first so that the soft keyboard toggled next types into it.
		songInputPopup.getContentView().findViewById(R.id.txt_dialog_edit).requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
	}
	
	public void loadSongList(){
		NSAsyncHttpClient client=NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params=new NSRequestParams();
		params.put("rid", ""+roomId);
		client.getSigned("https://api.liveroom.example/room/getSongList", params, new BaseJsonHttpResponseHandler<PlaySongListResultInfo>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, PlaySongListResultInfo response) {
				// The pull-to-refresh state and loading view are reset in both success and
				// failure, so neither stays stuck after a request.
				refreshLayout.refreshComplete();
				loadingLayout.setVisibility(View.GONE);
				// Only code 200 replaces the rows; a null (unparsable) or other-code response
				// leaves the current rows as they are.
				if (response!=null&&response.getCode()==200) {
					// The adapter is attached on the first response, so the list shows nothing
					// until data or a failure arrives.
					if (listView.getAdapter()==null) {
						playlistAdapter.setSongs(response.getData());
						listView.setAdapter(playlistAdapter);
					}else {
						playlistAdapter.setSongs(response.getData());
					}
				}
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			protected PlaySongListResultInfo parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				// Malformed JSON makes this return null instead of throwing, and onSuccess then
				// skips the update.
				Gson gson = new GsonBuilder().create();
				PlaySongListResultInfo result = null;
				try {
					result = gson.fromJson(rawJsonData, PlaySongListResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return result;
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					PlaySongListResultInfo errorResponse) {
				refreshLayout.refreshComplete();
				loadingLayout.setVisibility(View.GONE);
				// A failed request clears the songs, which makes the adapter show its single
				// placeholder row.
				if (listView.getAdapter()==null) {
					playlistAdapter.setSongs(null);
					listView.setAdapter(playlistAdapter);
				}else {
					playlistAdapter.setSongs(null);
				}
			}
		});
	}
	
	public void showAddSongPopup(){
		if (NineShowApplication.currentUser==null) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		
		addSongPopup.update();
		addSongPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
		addSongPopup.getContentView().findViewById(R.id.song_name_edit).requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
	}
	
	
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The loading view stays visible until either callback of loadSongList hides it.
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
		
		View view=inflater.inflate(R.layout.ns_song_playlist, container, false);
		initViews(view);
		initAddSongPopup();
		initSongInputPopup();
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
		loadingLayout=view.findViewById(com.zr8169.live.R.id.loading_layout);
		refreshLayout=(PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
		listView=(ListView) view.findViewById(R.id.listview);
		
		playlistAdapter=new PlaylistAdapter();
		
		// Pulling the list down reloads it through the same loadSongList call.
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadSongList();
			}
		});
	}
	
	/**
	 * Backs the playlist; with no songs it shows one placeholder row instead of an empty list.
	 */
	class PlaylistAdapter extends BaseAdapter{
		
		List<PlaySongEntity> songs=null;
		
		public void setSongs(List<PlaySongEntity> songs_) {
			songs=null;
			songs=songs_;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// A null or empty list reports one row, e.g. 0 songs gives 1 (the placeholder), 5
			// songs gives 5.
			return songs==null||songs.size()==0?1:songs.size();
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
			ViewHolder holder;
			if (convertView==null) {
				convertView=getActivity().getLayoutInflater().inflate(R.layout.ns_song_playlist_item, parent, false);
				holder=new ViewHolder();
				holder.nameView=(TextView) convertView.findViewById(R.id.name);
				holder.originalView=(TextView) convertView.findViewById(R.id.original);
				holder.btnView=(TextView) convertView.findViewById(R.id.btn);
				holder.noDataView = convertView.findViewById(com.zr8169.live.R.id.no_data);
				holder.noDataText=(TextView) convertView.findViewById(R.id.no_data_text);
				holder.lineView=convertView.findViewById(R.id.line);
				
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// The placeholder row hides every song view and shows only the no-data text.
			if(songs==null||songs.size()==0){
				holder.noDataView.setVisibility(View.VISIBLE);
				// The placeholder text depends on connectivity at bind time: a network message
				// when offline, otherwise an empty-data message.
				if (!CommonUtils.isNetworkAvailable(getActivity())) {
					holder.noDataText.setText(getResources().getString(R.string.net_fail));
				}else {
					holder.noDataText.setText(getResources().getString(R.string.data_null));
				}
				holder.nameView.setVisibility(View.GONE);
				holder.originalView.setVisibility(View.GONE);
				holder.btnView.setVisibility(View.GONE);
				holder.lineView.setVisibility(View.GONE);
				
			}else{
				final PlaySongEntity song=songs.get(position);
				holder.nameView.setText(song.getName());
				// A missing or empty singer is shown with a fixed fallback label. The stored entity keeps
				// the empty string, which buySong relies on to omit "original".
				holder.originalView.setText(TextUtils.isEmpty(song.getOriginal())?"佚名":song.getOriginal());
				holder.noDataView.setVisibility(View.GONE);
				holder.nameView.setVisibility(View.VISIBLE);
				holder.originalView.setVisibility(View.VISIBLE);
				holder.btnView.setVisibility(View.VISIBLE);
				holder.lineView.setVisibility(View.VISIBLE);
				
				// Rows are recycled, so the listener is set on every bind to capture the song at
				// this position.
				holder.btnView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// selectedSong is set in the same click, before the user can press confirm
						// or cancel in the popup that buySong reads it from.
						showSongInputPopup();
						selectedSong=song;
					}
				});
			}
			
			return convertView;
		}

		public List<PlaySongEntity> getSongs() {
			return songs;
		}
		
	}
	
	static class ViewHolder{
		TextView nameView,originalView,btnView,noDataText;
		View noDataView,lineView;
	}
	
	/**
	 * Maps a count to a delay in milliseconds.
	 */
	private int getRetryDelay(int i){
		// Counts 0 to 5 give 5000 ms, 6 to 10 give 10000 ms, and 11 or more give 15000 ms; e.g. 7
		// gives 10000.
		if (i<6) {
			return 5000;
		}else if (i<11) {
		    return 10000;
		}else {
			return 15000;
		}
	}
	
	public void buySong(final PlaySongEntity song,String songName){
		NSAsyncHttpClient client=NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params=new NSRequestParams();
		
		// A song with an id is requested by id only; a typed song without one sends its name, plus
		// the singer when that is non-empty.
		if (song.getId()==null) {
			params.put("name", song.getName());
			if (!song.getOriginal().equals("")) {
				params.put("original", song.getOriginal());
			}
		}else {
			params.put("id", song.getId());
		}
		
		// toname is sent only for non-empty text, so cancel and an empty field produce the same
		// request.
		if (!"".equals(songName)) {
			params.put("toname", songName);
		}
		params.put("rid", ""+roomId);
		
		client.getSigned("https://api.liveroom.example/send/buySong", params,new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BaseResultInfo response) {
				// The loading dialog shown in onStart is closed first, whatever the response code.
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (response!=null) {
					if (response.getCode()==200) {
						ToastUtils.showToast(getActivity(), "点歌成功");
						
						// The appended entry uses the requested song's name and singer, the
						// current time, status "1" and the current user's nickname.
						final SongEntity entity=new SongEntity();
						entity.setSongname(song.getName());
						entity.setOriginal(song.getOriginal());
						entity.setTime(getTimeText());
						entity.setStatus("1");
						entity.setNickname(NineShowApplication.currentUser.getNickname());
						
						if (getActivity()!=null) {
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// The static adapter may not exist, so the entry is added only
									// when it does, on the UI thread, followed by a redraw.
									if (SongListFragment.songAdapter != null) {
										SongListFragment.songAdapter.getSongs().add(entity);
										SongListFragment.songAdapter.notifyDataSetChanged();
									}
								}
							});
						}
						// Fields are cleared only on success, so a failed request keeps what the
						// user typed.
						songNameEdit.setText("");
			    		singerEdit.setText("");
					}else if (response.getCode()==4250) {
						ToastUtils.showToast(getActivity(), "房间编码错误！");
					}else if (response.getCode()== 4255) {
						// Integer.parseInt requires roomId to hold a numeric string here.
						RechargeNavigator.openRecharge(getActivity(), Integer.parseInt(roomId));
					}
				}
			}
			
			@Override
			public void onStart() {
				super.onStart();
				// The loading dialog is created on the first purchase and reused by later ones.
				if (loadingDialog!=null) {
					loadingDialog.show();
				}else {
					loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "初始化房间信息……", false);
					loadingDialog.show();
				}
			}
			
			@Override
			protected BaseResultInfo parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				BaseResultInfo result = null;
				try {
					result = gson.fromJson(rawJsonData, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return result;
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					BaseResultInfo errorResponse) {
				// A failed request only closes the dialog; the user gets no toast.
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Stores the room settings used by later requests and popups; defaultSongName takes effect
	 * only if this runs before onCreateView.
	 */
	public void setRoomInfo(int mode_,String defaultSongName_,String roomId_){
		mode=mode_;
		defaultSongName=defaultSongName_;
		this.roomId=roomId_;
	}

	@Override
	public String getFragmentTag() {
		return "歌单列表";
	}
}
