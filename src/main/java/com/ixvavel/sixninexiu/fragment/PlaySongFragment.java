/*
 * Shows a room's song list fetched from the server and lets a logged-in user request a song,
 * either from the list or by typing a name and singer. onCreateView inflates the layout once and
 * builds both popups; onActivityCreated then loads the list, and pull-to-refresh reloads it. A
 * request passes through selectedSong: the add-song popup, a list row or buyTypedSong sets it, the
 * edit popup collects an optional dedication, and buySong sends it with the room id from
 * setRoomInfo. On success the song is appended to SongListFragment's shared adapter and a refresh
 * broadcast is sent.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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

import androidx.fragment.app.Fragment;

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
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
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

@SuppressLint("SimpleDateFormat") public class PlaySongFragment extends BaseBroadcastFragment{
	private View rootView;
	private View loadingLayout;
	private PtrClassicFrameLayout refreshLayout;
	private ListView listView;
	/**
	 * Created in initViews, but attached to listView only when the first load returns.
	 */
	private SongListAdapter adapter=null;

	/**
	 * 点歌输入窗口
	 */
	private PopupWindow addSongPopup=null;
	/**
	 * 编辑已选歌曲窗口
	 */
	private PopupWindow songInputPopup = null;
	private EditText songNameEdit;
	private EditText singerEdit;;
	
	/**
	 * The song the next buySong call sends; it is read only when one of the edit popup's buttons
	 * is pressed.
	 */
	private PlaySongEntity selectedSong;
	/**
	 * Copied into the edit popup's input only once, when createEditSongPopup runs.
	 */
	private String presetText="";
	/**
	 * Created lazily in buySong's onStart and reused for later requests.
	 */
	private Dialog loadingDialog;
	/**
	 * Sent as the "rid" parameter; for the recharge case it is also parsed as an int, so it must
	 * hold digits then.
	 */
	private String roomId;
	private int roomType;
	
	private String logTag="NewPlayListFragment";
	
	
	/**
	 * 创建点歌输入窗口
	 */
	private void createAddSongPopup() {
		// The popup is focusable so the soft keyboard can type into its fields.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.ns_add_song_input_dialog, null);

		// Popup width is 80% of the display: 1080 px gives (int)(108.0 * 8) = 864 px.
		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		addSongPopup = new PopupWindow(view, (int) (width / 10.0f * 8),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		addSongPopup.setTouchable(true);
		addSongPopup.setOutsideTouchable(true);
		addSongPopup.setFocusable(true);
		// 设置窗口的背景
		addSongPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// PopupWindow keeps a single dismiss listener, so the one set at the end of this method
		// replaces this one.
		addSongPopup
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						Fragment fragment = getActivity()
								.getSupportFragmentManager()
								.findFragmentById(R.id.main);
						if (fragment instanceof HostFragment) {
							((HostFragment) fragment).setFloatLayoutVisibility(8);
						}
					}
				});

		addSongPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


		songNameEdit  = (EditText) view.findViewById(R.id.song_name_edit);
		singerEdit = (EditText) view.findViewById(R.id.singer_edit);

		// An empty song name is rejected, but the singer may be empty. The new entity has no id,
		// so buySong sends it by name. The fields keep their text here and are cleared only after
		// a successful request or on cancel.
		view.findViewById(R.id.add_song_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(songNameEdit.getText().toString().equals("")){
					ToastUtils.showToast(getActivity(), "您尚未输入歌曲名称");
				}else{
					selectedSong=new PlaySongEntity();
					selectedSong.setName(songNameEdit.getText().toString());
					selectedSong.setOriginal(singerEdit.getText().toString());
					
					addSongPopup.dismiss();
					showEditSongPopup();
				}
			}
		});

		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addSongPopup.dismiss();
				songNameEdit.setText("");
				singerEdit.setText("");		
			}
		});
		
		// This is the listener that stays in effect; it restores full window opacity after the
		// popup closes.
		addSongPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
	}
	/**
	 * 创建编辑点中歌曲窗口
	 */
	private void createEditSongPopup() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.ns_song_input_dialog, null);

		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		// Same 80%-of-display width as the add-song popup.
		songInputPopup = new PopupWindow(view, (int) (width / 10.0f * 8),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		songInputPopup.setTouchable(true);
		songInputPopup.setOutsideTouchable(true);
		songInputPopup.setFocusable(true);
		// 设置窗口的背景
		songInputPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		songInputPopup
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						Fragment fragment = getActivity()
								.getSupportFragmentManager()
								.findFragmentById(R.id.main);
						if (fragment instanceof HostFragment) {
							((HostFragment) fragment).setFloatLayoutVisibility(8);
						}
					}
				});

		songInputPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		Button confirmButton = (Button) view.findViewById(R.id.txt_standard_dialog_confirm);
		Button cancelButton  = (Button) view.findViewById(R.id.txt_standard_dialog_cancel);

		// The text is set once here, so later changes to presetText do not reach this field.
		final EditText inputEdit = (EditText) view.findViewById(R.id.txt_dialog_edit);
		inputEdit.setText(presetText);
		// Confirm needs non-empty text, which buySong sends as the toname parameter.
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(inputEdit.getText().toString().equals("")){
					ToastUtils.showToast(getActivity(), "您尚未输入内容");
				}else{
					// The popup is dismissed before the request, so its dismiss listener restores
					// the window before the loading dialog appears.
					if(songInputPopup!=null&&songInputPopup.isShowing()){
						songInputPopup.dismiss();
						buySong(selectedSong, inputEdit.getText().toString());
					}
				}
			}
		});
		// Cancel does not abort the request: it still sends the song, with an empty dedication
		// that buySong leaves out of the parameters.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(songInputPopup!=null&&songInputPopup.isShowing()){
					songInputPopup.dismiss();
					buySong(selectedSong, "");
				}
			}
		});

		// This replaces the earlier dismiss listener, so it also hides the float layout that
		// showEditSongPopup made visible.
		songInputPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
				Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main);
				if (fragment instanceof HostFragment) {
					((HostFragment) fragment).setFloatLayoutVisibility(8);
				}
			}
		});
	}
	/**
	 * Hour and minute only, e.g. 14:05; used as the time on the entry appended after a successful
	 * request.
	 */
	private String formatTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(new Date(System.currentTimeMillis()));
	}


	@SuppressLint("SimpleDateFormat")
	private String formatDateTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("M月d日   HH:mm");
		return sdf.format(new Date(System.currentTimeMillis()));
	}
	/**
	 * 点中歌曲后输入对上等信息
	 */
	private void showEditSongPopup(){
		// Logged-out users go to the login screen and the popup stays closed.
		if (NineShowApplication.currentUser == null
				) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		// Shows the host's float layout (0 is View.VISIBLE) while the popup is open; the dismiss
		// listener hides it again with 8 (View.GONE).
		Fragment fragment = getActivity()
				.getSupportFragmentManager()
				.findFragmentById(R.id.main);
		if (fragment instanceof HostFragment) {
			((HostFragment) fragment).setFloatLayoutVisibility(0);
		}
		
		// The popup is built once in onCreateView, so this single instance is reused for every
		// request.
		songInputPopup.update();
		songInputPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
		EditText songEidt= (EditText) songInputPopup.getContentView().findViewById(R.id.txt_dialog_edit);
		songEidt.requestFocus();

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(getActivity().INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so the focused input can be typed into right away.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}
	
	/**
	 * Runs on first load and on each pull-to-refresh. Both callbacks end the refresh animation and
	 * hide the loading layout. The adapter is attached on the first response, so the empty-state
	 * row appears only once a result or failure is known.
	 */
	public void loadSongList() {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", "" + roomId);
		client.getSigned("https://api.liveshow.example/room/getSongList",
				params, new BaseJsonHttpResponseHandler<PlaySongListResultInfo>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
										  PlaySongListResultInfo resultInfo) {
						refreshLayout.refreshComplete();
						loadingLayout.setVisibility(View.GONE);
						// A null result, which is what malformed JSON parses to, or any code other
						// than 200 leaves the current list unchanged.
						if (resultInfo != null) {
							if (resultInfo.getCode() == 200) {
								//成功

								if (listView.getAdapter() == null) {
									// 第一次进来获取列表
									adapter.setData(resultInfo.getData());
									listView.setAdapter(adapter);
								} else {
									// 下拉刷新列表
									adapter.setData(resultInfo.getData());
								}
							}
						}
					}

					@Override public void onStart() {
						super.onStart();
					}

					@Override
					protected PlaySongListResultInfo parseResponse(
							String rawJsonData, boolean isFailure) throws Throwable {
						Logger.logError(logTag, "rawJsonData="+rawJsonData);
						Gson gson = new GsonBuilder().create();
						PlaySongListResultInfo resultInfo = null;
						try {
							resultInfo = gson.fromJson(rawJsonData,
									PlaySongListResultInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							resultInfo = null;
						}
						return resultInfo;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String rawJsonData,
										  PlaySongListResultInfo errorResponse) {
						refreshLayout.refreshComplete();
						loadingLayout.setVisibility(View.GONE);
						// On failure the list is cleared, so the adapter shows its single no-data
						// row.
						if (listView.getAdapter() == null) {
							// 第一次进来获取列表
							adapter.setData(null);
							listView.setAdapter(adapter);
						} else {
							// 下拉刷新列表
							adapter.setData(null);
						}
					}
				});
	}

	/**
	 * Relies on createAddSongPopup having run, which onCreateView does; logged-out users are sent
	 * to login instead.
	 */
	public void showAddSongPopup() {
		if(NineShowApplication.currentUser==null){
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		addSongPopup.update();
		addSongPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
		EditText songNameEdit  = (EditText) addSongPopup.getContentView().findViewById(R.id.song_name_edit);
		songNameEdit.requestFocus();

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(getActivity().INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}

	@Override
	@SuppressLint("HandlerLeak")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Stays visible until loadSongList's success or failure callback hides it.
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
		// rootView is kept when the view is recreated, so the views, the adapter and both popups
		// are built only once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ns_song_playlist_new, container, false);
			initViews(rootView);
			createAddSongPopup();
			createEditSongPopup();
		}
		return rootView;
	}

	/**
	 * 初始化View
	 */
	private void initViews(View view) {
		loadingLayout=view.findViewById(com.zr8169.live.R.id.loading_layout);
		refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
		listView = (ListView) view.findViewById(R.id.listview);
		adapter = new SongListAdapter();

		refreshLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// 下拉刷新列表
				loadSongList();
			}
		});
	}

	static class ViewHolder {
		TextView nameView;
		TextView originalView;
		TextView buyButton;
		View noDataView;
		TextView noDataTextView;
		View dividerView;
	}

	/**
	 * Always reports at least one row, because the empty state is drawn as a row. getItem indexes
	 * data directly, so it only works when data has entries.
	 */
	class SongListAdapter extends BaseAdapter {

		List<PlaySongEntity> data = null;

		public void setData(List<PlaySongEntity> data) {
			this.data = null;
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			// E.g. 3 songs give 3 rows; a null or empty list gives 1 row for the empty state.
			if (data != null && data.size() != 0) {
				return data.size();
			} else {
				return 1;
			}

		}

		@Override
		public Object getItem(int position) {

			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.ns_song_playlist_item_new, parent, false);
				holder = new ViewHolder();

				holder.nameView = (TextView) convertView
						.findViewById(R.id.name);

				holder.originalView  = (TextView) convertView
						.findViewById(R.id.original);

				holder.buyButton = (TextView) convertView
						.findViewById(R.id.btn);
				holder.noDataView = convertView.findViewById(com.zr8169.live.R.id.no_data);
				holder.noDataTextView = (TextView) convertView
						.findViewById(R.id.no_data_text);
				holder.dividerView = convertView
						.findViewById(R.id.line);


				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The empty state reuses the item layout: it hides the song views and shows a message
			// chosen by current network availability, not by why the load returned nothing.
			if (data == null || data.size() == 0) {
				holder.noDataView.setVisibility(View.VISIBLE);
				//判断有无网络
				if (!CommonUtils.isNetworkAvailable(getActivity())) {
					holder.noDataTextView.setText(getResources().getString(R.string.net_fail));
				} else {
					holder.noDataTextView.setText(getResources().getString(R.string.data_null));
				}
				holder.nameView.setVisibility(View.GONE);
				holder.originalView.setVisibility(View.GONE);
				holder.buyButton.setVisibility(View.GONE);
				holder.dividerView.setVisibility(View.GONE);
			} else {
				holder.noDataView.setVisibility(View.GONE);
				final PlaySongEntity  song = data.get(position);
				holder.nameView.setText(song.getName());
				// A blank singer is shown with the fixed placeholder text.
				holder.originalView
						.setText(TextUtils.isEmpty(song.getOriginal()) ? "佚名"
								: song.getOriginal());

				holder.nameView
						.setVisibility(View.VISIBLE);
				holder.originalView.setVisibility(View.VISIBLE);
				holder.buyButton.setVisibility(View.VISIBLE);
				holder.dividerView.setVisibility(View.VISIBLE);
				// A new listener is made on each bind and captures this row's song, so a recycled
				// view requests the song it currently shows.
				holder.buyButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// showEditSongPopup only reads the selection when its confirm or cancel
						// button is pressed, so assigning selectedSong after the call still takes
						// effect. If the user is not logged in, the popup never shows, so the
						// alpha is lowered only while the popup shows (its dismiss restores it).
						showEditSongPopup();
						selectedSong=song;
						if (songInputPopup.isShowing()) {
							setWindowAlpha(0.7f);
						}
					}
				});

			}

			return convertView;
		}

		public List<PlaySongEntity> getData() {
			return data;
		}

	}

	/**
	 * 点歌
	 * @param song
	 */
	public void buySong(PlaySongEntity song,String toName) {

		// Songs without an id are sent by name, plus the singer when it is non-empty; songs with
		// an id are sent by id alone. getOriginal() is dereferenced on the name path, so it must
		// be non-null there. toName is added only when non-empty.
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		if(TextUtils.isEmpty(song.getId())){
			//自定义歌名用
			params.put("name", song.getName());
			if(!song.getOriginal().equals("")){
				params.put("original", song.getOriginal());
			}
		}else{
			//点歌库中歌曲用
			params.put("id", song.getId());
		}

		if(!"".equals(toName)){
			params.put("toname", toName);
		}


		params.put("rid", "" + roomId);
		client.getSigned("https://api.liveshow.example/send/buySong",
				params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
										  BaseResultInfo resultInfo) {
						// loadingDialog is created in onStart, which runs before any response
						// arrives.
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}

						if (resultInfo != null) {
							if (resultInfo.getCode() == 200) {
								//成功
								ToastUtils.showToast(getActivity(),
										"点歌成功");
								// The local entry mirrors the request: the current HH:mm time,
								// status "1" and the user's nickname. It is appended on the UI
								// thread to SongListFragment's static adapter, but only when that
								// adapter exists.
								final  SongEntity entity=new SongEntity();
								entity.setSongname(song.getName());
								entity.setOriginal(song.getOriginal());
								entity.setTime(formatTime());
								entity.setStatus("1");
								entity.setNickname(NineShowApplication.currentUser.getNickname());

								if(getActivity()!=null){
									getActivity().runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if (SongListFragment.songAdapter != null) {
												SongListFragment.songAdapter.getSongs().add(entity);
												SongListFragment.songAdapter.notifyDataSetChanged();
											}

										}
									});

								}
								// The inputs are cleared only on success, so after any other
								// outcome the typed text remains for another try.
								songNameEdit.setText("");
								singerEdit.setText("");
								//点歌成功广播
								BroadcastManager.getInstance().sendBroadcast("act_buy_song_refresh");
								return;
							}
							// 4250 and 400 show a message, 4255 opens recharge for this room, and
							// any other code is ignored without feedback.
							if (resultInfo.getCode() == 4250) {
								ToastUtils.showToast(getActivity(),
										"房间编码错误！");
								return;
							}
							if(resultInfo.getCode() == 4255){
								RechargeNavigator.openRecharge(getActivity(), Integer.parseInt(roomId));
								return;
							}
							if (resultInfo.getCode() == 400) {
								ToastUtils.showToast(getActivity(),
										"您点播的歌名不存在！");
								return;
							}
							return;
						}

					}

					// A single loading dialog is reused across requests and shown as each request
					// starts.
					@Override
					public void onStart() {
						super.onStart();
						if (loadingDialog != null) {
							loadingDialog.show();
						} else {
							loadingDialog = CommonUtils.createLoadingDialog(
									getActivity(), "正在点歌……", false);
							loadingDialog.show();
						}

					}

					@Override
					protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						Gson gson = new GsonBuilder().create();
						BaseResultInfo resultInfo = null;
						try {
							resultInfo = gson.fromJson(rawJsonData,
									BaseResultInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							resultInfo = null;
						}
						return resultInfo;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String rawJsonData,
										  BaseResultInfo errorResponse) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
				});
	}

	/**
	 * Rejects an empty name with a toast. Otherwise it resets id and singer so buySong treats the
	 * song as a custom name, then opens the dedication popup, reusing the existing entity when
	 * there is one.
	 */
	public void buyTypedSong(String songName){
		if(TextUtils.isEmpty(songName)){
			ToastUtils.showToast(getActivity(), "请输入歌名！");
		}else{
			if(selectedSong==null){
				selectedSong=new PlaySongEntity();
			}
			selectedSong.setName(songName);
			selectedSong.setOriginal("");
			selectedSong.setId("");

			showEditSongPopup();
		}
	}

	/**
	 * Dims or restores the whole activity window: 0.7 while the edit popup is open and 1.0 when a
	 * popup is dismissed.
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = alpha;
		getActivity().getWindow().setAttributes(lp);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

	}

	/**
	 * Should run before the view is created, because presetText is read when the edit popup is
	 * built and roomId is read by every request.
	 */
	public void setRoomInfo(int roomType,String presetText,String roomId) {
		this.roomType=roomType;
		this.presetText=presetText;
		this.roomId=roomId;
	}

	/**
	 * Delay by count: below 6 gives 5000 ms, 6 to 10 gives 10000 ms, and 11 or more gives 15000
	 * ms.
	 */
	private int getRefreshDelay(int count) {
		if (count < 6) {
			return 5 * 1000;
		} else if (count < 11) {
			return 10 * 1000;
		} else {
			return 15 * 1000;
		}
	}

	@Override
	public String getFragmentTag() {
		return "歌单列表";
	}
	
	
}
