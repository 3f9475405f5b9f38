/*
 * Keeps the app's game catalog and turns a tap on a game into a launch. The catalog is fetched by
 * loadVersionList, saved as raw JSON in SharedPreferences and in a static list. getVersionListData
 * and initSperateVersionList then split it into a room list and a discovery list, each sorted by
 * show order. onClick checks login and wealth level, then branches on game type: it opens an H5
 * page, a built-in game, an installed native app or a third-party H5 page. Native launches pass
 * isPluginApkInstalled first, which may show the install dialog and start UpdateService. All state
 * is static and shared by every caller.
 */
package com.ixvavel.sixninexiu.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.VersionResultInfo;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.gamecenter.GameCenterManager;
import com.ixvavel.sixninexiu.readbook.ReadBookManager;
import com.ixvavel.sixninexiu.login.LoginActivity;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class GameCenterHelper {

	/**
	 * Full catalog as parsed from the server reply. getVersionListData and loadVersionList replace
	 * it with a new list object, so a reference handed out earlier can keep pointing at the old
	 * list.
	 */
	private static List<Version> versionList = new ArrayList<Version>();
	/**
	 * Filled in place by initSperateVersionList, which clears it and adds entries again, so
	 * callers holding this list see each rebuild.
	 */
	private static List<Version> roomVersionList = new ArrayList<Version>();
	/**
	 * Same in-place rebuild as the room list. getDiscoveryVersionListData also empties it whenever
	 * no user is logged in.
	 */
	private static List<Version> discoveryVersionList = new ArrayList<Version>();

	/**
	 * Created on first use by getVersionListData or setVersionGameSpf; the raw catalog JSON is
	 * kept under the key "versionGame".
	 */
	public static SharedPreferences versionGameSpf;
	/**
	 * Set true when the server answered code 200 with an empty list. It stops getVersionListData
	 * from sending a new request on every call while the list stays empty.
	 */
	private static boolean mResResultNull = false;
	/**
	 * Set true when the user cancels a non-forced update dialog. From then on installApk returns
	 * at once for every game, and isPluginApkInstalled lets the update branch launch the game.
	 */
	private static boolean isUpdate = false;
	/**
	 * Entry-point tags that choose the "LIVE-" or "FIND-" statistics prefix; any other value
	 * records no entry-point event.
	 */
	public static int GAME_TYPE_LIVE = 1001;
	public static int GAME_TYPE_FIND = 1002;

	/**
	 * 按显示顺序升序排序
	 */
	private static Comparator sortComparator = new Comparator<Version>() {
		// Orders by show_sort ascending. For example, show_sort 3 against 1 returns 1, so the
		// entry with 1 comes first. Returns 0 when either side is null.
		public int compare(Version m1, Version m2) {
			if (m1 == null || m2 == null) {
				return 0;
			} else if (m1.getShow_sort() > m2.getShow_sort()) {
				return 1;
			} else if (m1.getShow_sort() < m2.getShow_sort()) {
				return -1;
			} else {
				return 0;
			}
		};
	};

	private static long lastReqTime = 0L;

	/**
	 * 获取德州扑克游戏 token.
	 *
	 * @param context the context
	 * @param serverToken 游戏 id
	 * @param callBack the call back
	 */
	public static void DZPKGameAuthorize(final Context context, final String serverToken, final GetTokenCallBack callBack)
	{
		// With no logged-in user it returns before any dialog or request, and the callback never
		// runs.
		if(NineShowApplication.currentUser==null)
		{
			return;
		}
		AsyncHttpClient client=new AsyncHttpClient(false,80,443);
		RequestParams params=new NSRequestParams();
		params.put("game_id", serverToken);
		params.put("os", "android");
		// The context is cast to Activity, so callers must pass one. The dialog appears in onStart
		// and is dismissed on both success and failure.
		final Dialog mDialog = CommonUtils.createLoadingDialog((Activity) context,"加载游戏中……",true);
		// The user's session token goes in the query string; game_id and os travel as request
		// params.
		final String url = "https://api.liveshow.example/game/gameEnter/createToken" + "?token=" + NineShowApplication.currentUser.getToken();
		client.get(url, params, new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				if(mDialog!=null&&mDialog.isShowing())
					mDialog.dismiss();
				
				CommonUtils.showCustomToast("服务器连接超时");
			}
			@Override
			public void onStart() {
				super.onStart();
				// The loading dialog is shown only once the request actually starts.
				mDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if(mDialog!=null&&mDialog.isShowing())
					mDialog.dismiss();

				if(responseString!=null)
				{
					try {
						JSONObject js=new JSONObject(responseString);
						// Only code 200 reaches the callback, with the plain "data" string as the
						// token. A parse exception is only printed, so the user then sees neither
						// a toast nor a launch.
						if(js.optInt("code")==200)
						{
							String token=js.optString("data");
							callBack.getTokenSuccess(token);
						}
						else
						{
							CommonUtils.showCustomToast("获取游戏token失败");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		});
	}

	/**
	 * 获取第三方游戏 token，本地已保存时先直接回调.
	 *
	 * @param context the context
	 * @param gameId the game id
	 * @param url the url
	 * @param callBack the call back
	 */
	public static void thirdGameAuthorize(final Context context, final String gameId, final String url, final GetTokenCallBack callBack)
	{
		if (NineShowApplication.currentUser == null)
		{
			return;
		}
		// The dialog is shown before the cache lookup, so a cached token makes it flash and close
		// at once.
		final Dialog mDialog = CommonUtils.createLoadingDialog((Activity) context, "加载游戏中……", true);
		mDialog.show();
		// Reads the token stored for this user id and game id.
		final String localGMToken = MySharedPrefs.read(context, "" + NineShowApplication.currentUser.getUid(), gameId);
		// With a cached token the callback fires immediately. The request below still runs, only
		// to refresh the stored copy.
		if (!TextUtils.isEmpty(localGMToken))
		{    //本地已经保存了

			callBack.getTokenSuccess(localGMToken);
			if (mDialog != null)
			{
				mDialog.dismiss();
			}
		}
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("game_id", gameId);
		params.put("os", "android");
		// Goes through the shared signed client rather than a fresh AsyncHttpClient.
		httpClient.getSigned(url + "?token=" + NineShowApplication.currentUser.getToken(), params, new TextHttpResponseHandler()
		{
			@Override
			public void onStart()
			{
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
				CommonUtils.showCustomToast("服务器连接超时");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{

				if (responseString != null)
				{

					try
					{
						JSONObject js = new JSONObject(responseString);
						if (js.optInt("code") == 200)
						{
							String accessToken = js.getJSONObject("data").getString("token");
							// Writes the token only when it differs from the cached one, so an
							// unchanged token costs no write.
							if (!TextUtils.equals(localGMToken, accessToken))
							{    //本地没有保存游戏token 或者不相等
								MySharedPrefs.write(context, "" + NineShowApplication.currentUser.getUid(), gameId, accessToken);
								Log.i("GameCenterHelper", "获取游戏数据，保存到本地");
							}

							// The callback fires from the reply only when nothing was cached. This
							// way the caller gets the token at most once per call: cached or
							// fresh, never both.
							if (TextUtils.isEmpty(localGMToken))
							{    //没有保存token，请求到之后就直接回调
								callBack.getTokenSuccess(accessToken);
							}
						}
						else
						{
							CommonUtils.showCustomToast("获取游戏token失败 code=" + js.optInt("code"));
						}

					}
					catch (Exception e)
					{
						// A missing "data" object or "token" field lands here, giving no callback
						// and no toast; the finally block still closes the dialog.
						e.printStackTrace();
					}
					finally
					{
						if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
					}
				}
			}

		});
	}

	/**
	 * 启动原生的游戏.
	 *
	 * @param openId the open id
	 * @param session the session
	 * @param context the context
	 * @param version the version
	 */
	private static void enterGame(String openId, String session, Context context,Version version)
	{
		// Targets the game's launch activity by package and class name. FLAG_ACTIVITY_NEW_TASK
		// lets a non-Activity context start it. startDZPKGame passes the user's app token as
		// openId and the game token as session.
		ComponentName comp = new ComponentName(version.getPackage_name(), version.getLaunch_activity_name());
		Intent intent = new Intent();
		intent.putExtra("userToken", openId);
		intent.putExtra("token", session);
		intent.putExtra("gameId", version.getGameId());
		intent.setComponent(comp);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}



	/**
	 * The Interface GetTokenCallBack.
	 */
	public interface GetTokenCallBack
	{

		/**
		 * Gets the token success.
		 *
		 * @param accessToken the access token
		 */
		public void getTokenSuccess(String accessToken);
	}

	/**
	 * Returns the cached list when it is non-empty, otherwise rebuilds both split lists. Either
	 * way a logged-out user gets it emptied, so the next call rebuilds it again.
	 */
	public static List<Version> getDiscoveryVersionListData() {
		if (discoveryVersionList != null && discoveryVersionList.size() > 0) {
			if (NineShowApplication.currentUser == null) {
				discoveryVersionList.clear();
			}
			return discoveryVersionList;
		}
		initSperateVersionList();
		if (NineShowApplication.currentUser == null) {
			discoveryVersionList.clear();
		}
		return discoveryVersionList;
	}

	/**
	 * Returns the cached token, or "", synchronously, while a background request refreshes the
	 * cache. On a first call the caller therefore gets "", and the fresh token only shows up on a
	 * later call.
	 */
	public static String getAldaNoGameToken(String gameId) {
		if (NineShowApplication.currentUser == null) {
			Logger.logError("GameCenterHelper", "getAldaNoGameToken mUserBase = null ");
			return "";
		}
		final String localGMToken = MySharedPrefs.read(
				NineShowApplication.appContext,
				"" + NineShowApplication.currentUser.getUid(), gameId);
		Log.i("GameCenterHelper", "localGMToken exists = " + !TextUtils.isEmpty(localGMToken));
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("game_id", gameId);
		params.put("os", "android");
		String url = "https://api.liveshow.example/game/common/genToken";
		httpClient.getSigned(
				url + "?token="
						+ NineShowApplication.currentUser.getToken(), params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
										  Throwable throwable) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						if (responseString != null) {
							try {
								JSONObject js = new JSONObject(responseString);
								if (js.optInt("code") == 200) {
									String accessToken = js.getJSONObject("data")
											.getString("token");
									if (!TextUtils.equals(localGMToken, accessToken)) { // 本地没有保存游戏token 或者不相等
										MySharedPrefs.write(
												NineShowApplication.appContext, "" + NineShowApplication.currentUser.getUid(),
												gameId, accessToken);
										Log.i("GameCenterHelper", "获取游戏数据，保存到本地");
									}
									// On success a waiting GameCenterManager.pendingGameId is
									// consumed: it is cleared before the broadcast so it fires
									// once, and its value is sent under "gameUrl".
									if (!TextUtils.isEmpty(GameCenterManager.pendingGameId)) {
										String url = GameCenterManager.pendingGameId;
										GameCenterManager.pendingGameId = null;
										Bundle bundle = new Bundle();
										bundle.putString("gameUrl", url);
										BroadcastManager.getInstance().sendBroadcast(
												"start_nj_game_in_maintab", bundle);
									}
								} else {
									Logger.logDebug("获取游戏token失败 code=" + js.optInt("code"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		if (!TextUtils.isEmpty(localGMToken)) {
			return localGMToken;
		}
		return "";
	}

	/**
	 * Unlike the discovery getter, this one applies no login check.
	 */
	public static List<Version> getRoomVersionListData() {
		if (roomVersionList != null && roomVersionList.size() > 0) {
			return roomVersionList;
		}
		initSperateVersionList();
		return roomVersionList;
	}

	/**
	 * Picks "&" or "?" by whether the URL already has a query. For example, "game" with gameId 12,
	 * token abc and rid 5 gives
	 * "game?gameId=12&openid=<uid>&accessToken=abc&rid=5&imei=<deviceId>&os=1". Values are
	 * appended unencoded, and a logged-in user is required.
	 */
	public static String getThirdH5Url(String game_url, String gameId,
									   String accessToken, int rid) {
		StringBuffer sb = new StringBuffer(game_url);
		if (game_url.contains("?")) {
			sb.append("&");
		} else {
			sb.append("?");
		}
		sb.append("gameId=").append(gameId).append("&openid=")
				.append(NineShowApplication.currentUser.getUid())
				.append("&accessToken=").append(accessToken).append("&rid=")
				.append(rid).append("&imei=")
				.append(NineShowApplication.deviceId).append("&os=").append(1);

		return sb.toString();
	}

	/**
	 * Linear scan by exact game name that returns the first match. It may trigger a catalog load
	 * through getVersionListData.
	 */
	public static Version getVersion(String gameName) {
		if (TextUtils.isEmpty(gameName)) {
			return null;
		}
		List<Version> versionListData = getVersionListData();
		if (versionListData != null && versionListData.size() > 0) {
			for (Version version : versionListData) {
				if (TextUtils.equals(version.getGame_name(), gameName)) {
					return version;
				}
			}
		}
		return null;
	}

	/**
	 * Lookup order is memory, then the prefs JSON, then the network. When the stored JSON fails to
	 * parse or its code is not 200, versionList keeps its current value.
	 */
	public static List<Version> getVersionListData() {
		if (versionList != null && versionList.size() > 0) {
			return versionList;
		}

		if (versionGameSpf == null) {
			versionGameSpf = NineShowApplication.appContext
					.getSharedPreferences("GAMEVERSION", Context.MODE_PRIVATE);
		}
		String game_json = versionGameSpf.getString(
				"versionGame", "");
		Gson gson = new GsonBuilder().create();
		VersionResultInfo vr = null;
		try {
			vr = gson.fromJson(game_json, VersionResultInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

		if (vr != null && vr.getCode() == 200) {
			versionList = vr.getData();
		}
		// The request is asynchronous, so this call still returns the empty list. Callers see the
		// data only after loadVersionList finishes, or through its callback.
		if (versionList != null && versionList.size() == 0
				&& !mResResultNull) {
			loadVersionList((OnLoadVersionCallBack) null);
		}
		return versionList;
	}

	/**
	 * Records a cancel event under the entry-point prefix and game id, for example
	 * "LIVE-CANCEL-7"; a gamefrom of 0 records nothing.
	 */
	private static void hasGameFromByCancel(int gameFormFrom, Version version) {
		if (gameFormFrom == GAME_TYPE_FIND) {
			StatisticsUtil.trackEvent("FIND-CANCEL-" + version.getGameId());
		} else if (gameFormFrom == GAME_TYPE_LIVE) {
			StatisticsUtil.trackEvent("LIVE-CANCEL-" + version.getGameId());
		}
	}

	/**
	 * Same scheme as the cancel event with a CONFIRM tag, for example "FIND-CONFIRM-7".
	 */
	private static void hasGameFromByConfirm(int gameFormFrom, Version version) {
		if (gameFormFrom == GAME_TYPE_FIND) {
			StatisticsUtil.trackEvent("FIND-CONFIRM-" + version.getGameId());
		} else if (gameFormFrom == GAME_TYPE_LIVE) {
			StatisticsUtil.trackEvent("LIVE-CONFIRM-" + version.getGameId());
		}
	}

	/**
	 * Rebuilds both split lists from the full catalog. An empty catalog leaves them cleared, and a
	 * load started by getVersionListData calls this again once data arrives.
	 */
	public static void initSperateVersionList() {

		if (getVersionListData() != null) {
			roomVersionList.clear();
			discoveryVersionList.clear();
			for (int i = 0; i < getVersionListData().size(); i++) {
				Version version = getVersionListData().get(i);
				int support_version = 0;
				try {
					// A support_version that fails to parse stays 0, so that entry passes the
					// version filter below.
					support_version = Integer.parseInt(version.getsupport_version());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Keeps entries whose support_version is at most 246: "200" is kept and "250"
				// dropped.
				if (246 >= support_version) {
					// Position 2 goes to the room list only, 3 to the discovery list only, and any
					// other value to both. The one game matched by name is also gated on a
					// logged-in user whose wealth level reaches its limit.
					if (version.getShow_position() == 2) {
						if (TextUtils.equals(version.getGame_name(), "爱神之箭")) {
							if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.getWealthlevel() >= version.getLimitlevel()) {
								roomVersionList.add(version);
							}
						} else {
							roomVersionList.add(version);
						}
					} else if (version.getShow_position() == 3) {
						if (TextUtils.equals(version.getGame_name(), "爱神之箭")) {
							if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.getWealthlevel() >= version.getLimitlevel()) {
								discoveryVersionList.add(version);
							}
						} else {
							discoveryVersionList.add(version);
						}
					} else {
						if (TextUtils.equals(version.getGame_name(), "爱神之箭")) {
							if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.getWealthlevel() >= version.getLimitlevel()) {
								roomVersionList.add(version);
								discoveryVersionList.add(version);
							}
						} else {
							roomVersionList.add(version);
							discoveryVersionList.add(version);
						}
					}
				}
			}

			Collections.sort(roomVersionList, new Comparator<Version>()
			{
				@Override
				public int compare(Version m1, Version m2)
				{
					if (m1 == null || m2 == null)
					{
						return 0;
					}
					else if (m1.getShow_sort() > m2.getShow_sort())
					{
						return 1;
					}
					else if (m1.getShow_sort() < m2.getShow_sort())
					{
						return -1;
					}
					else
					{
						return 0;
					}
				}
			});
			// Collections.sort is stable, so entries with equal show_sort keep their catalog
			// order.
			Collections.sort(discoveryVersionList, sortComparator);
			Collections.sort(roomVersionList, sortComparator);
			Gson gson = new Gson();
			String discoveryJson = gson.toJson(discoveryVersionList);
			String roomJson = gson.toJson(roomVersionList);

			// Saves to AppConfig only when non-empty, so an empty rebuild leaves the previously
			// saved JSON in place.
			if (discoveryVersionList.size() > 0) {
				AppConfig.getInstance().setDiscoveryGameList(discoveryJson);
			}

			if (roomVersionList.size() > 0) {
				AppConfig.getInstance().setRoomGameList(roomJson);
			}
		}
	}

	/**
	 * The isUpdate parameter shadows the static field, which is why the guard names the field
	 * through the class. Once that field is set, no dialog appears for any game.
	 */
	public static void installApk(final Context context, final Version version,
								  String strMessage, boolean isUpdate, final int installPattern,
								  final int gamefrom) {
		if (GameCenterHelper.isUpdate) {
			return;
		}
		StatisticsUtil.recordContextEvent(context, "90112");
		// Resets the download-finished flag that isPluginApkInstalled checks before installing a
		// saved APK.
		GameFileUtil.isApkDownload = false;
		// The cast requires an Activity context, which is used to measure the display.
		Activity ac = (Activity) context;
		int displayWidth = ac.getWindowManager().getDefaultDisplay().getWidth();
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
		// The dialog is shown before its window is sized and given content. The width is three
		// quarters of the display: 1080 px gives 810 px.
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = displayWidth * 3 / 4;
		window.setAttributes(lp);

		View contentRoot = LayoutInflater.from(context).inflate(R.layout.ns_checkupdate_util, null);
		window.setContentView(contentRoot);

		TextView contentText = (TextView) contentRoot
				.findViewById(R.id.update_content);
		LinearLayout contentView = (LinearLayout) contentRoot
				.findViewById(R.id.ll_updata_content);
		// The content box is fixed at 250 by 180 dp, converted to pixels.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				CommonUtils.dpToPx(NineShowApplication.appContext, 250.0F),
				CommonUtils.dpToPx(NineShowApplication.appContext, 180.0F));
		contentView.setLayoutParams(param);

		View llNewVersion = contentRoot.findViewById(R.id.rl_version);

		llNewVersion.setVisibility(View.GONE);

		View llIgnore = contentRoot.findViewById(R.id.ll_ignore_view);

		llIgnore.setVisibility(View.GONE);

		TextView description = (TextView) contentRoot.findViewById(com.rg.ui.R.id.title);
		description.setText(version.getGame_name());
		contentText.setText(strMessage);

		TextView mUpadteView = (TextView) contentRoot.findViewById(R.id.update);
		mUpadteView.setText(R.string.dialog_positive);
		TextView mCancel = (TextView) contentRoot.findViewById(R.id.cancel);
		mCancel.setText(R.string.dialog_negative);

		// For updates, non-empty version info replaces the passed message.
		if (isUpdate) {
			if (!TextUtils.isEmpty(version.getVersion_info())) {
				contentText.setText(version.getVersion_info());
			}
		}

		// Confirm hands the game name, download URL, install pattern, game id and entry point to
		// UpdateService, which does the download.
		mUpadteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.recordContextEvent(context, "90113");
				GameCenterHelper.hasGameFromByConfirm(gamefrom, version);
				Intent i = new Intent(context, UpdateService.class);
				if (version != null) {
					i.putExtra("KeyGameName", version.getGame_name()); // 游戏名字
					i.putExtra("KeyDownUrl", version.getApp_download_url()); // 下载游戏地址
					i.putExtra("installpattern", installPattern);
					i.putExtra("KeyGameId", version.getGameId());
					i.putExtra("KeyGameFrom", gamefrom);
					context.startService(i);
				} else {
					Toast.makeText(context, "请检查当前网络是否畅通，", Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameCenterHelper.hasGameFromByCancel(gamefrom, version);
				// Cancelling a non-forced update (is_force_update 0) sets the process-wide skip
				// flag. Cancelling a forced update only closes the dialog.
				if (isUpdate) {
					if (version.getIs_force_update() == 0) {
						GameCenterHelper.isUpdate = true;
					}
				}
				dialog.dismiss();
			}
		});

	}

	/** 返回值:是否需要启动游戏 */
	public static boolean isPluginApkInstalled(Context context,Version version,int installPattern,int gameForm) {
		// Returns true only when the game may launch now. Every other branch either starts an
		// install or download step or shows a toast, then returns false.
		int version_code;
		if (version != null) {
			version_code = version.getVersion_code();
		} else {
			version_code = 0;
		}
		String apk_localPath = GameFileUtil.getApkLocalPath(version
				.getApp_download_url());
		File apkFile = new File(apk_localPath);
		PackageManager pm = context.getPackageManager();
		// GameFileUtil.doType compares the installed package against version_code to decide
		// installed, uninstalled or needs-update.
		int doType = GameFileUtil.doType(pm, version.getPackage_name(), version_code);
		// A finished download counts only when the flag is set and the saved file is over 10000
		// bytes. In that case the system installer starts, and this branch is checked before the
		// prompts.
		if (doType == GameFileUtil.INSTALLED) {
			return true;
		} else if (GameFileUtil.isApkDownload && apkFile.exists()
				&& apkFile.length() > 10000) {// 下载完毕
			UpdateService.installApk(context, apkFile);
			return false;
		} else if (doType == GameFileUtil.UNINSTALLED
				&& !UpdateService.isDownloading) {
			GameCenterHelper.installApk(context, version, context.getString(R.string.dialog_title_install,
					version.getGame_name()), false, installPattern,
					gameForm);
			return false;
		} else if (doType == GameFileUtil.INSTALLED_UPDATE && !UpdateService.isDownloading) {
			GameCenterHelper.installApk(context, version, context.getString(R.string.dialog_title_update),
					true, installPattern, 0);
			if (isUpdate) {
				return true;
			} else {
				return false;
			}
		} else if (UpdateService.isDownloading) {
			Toast.makeText(context, "正在下载中，请稍等", Toast.LENGTH_SHORT)
					.show();
		}
		return false;

	}

	/**
	 * Asynchronous. Only a code 200 reply changes state: it replaces versionList, sets
	 * mResResultNull, saves the raw JSON, rebuilds the split lists and then calls the callback. A
	 * failure or other code does nothing and the callback never runs.
	 */
	public static void loadVersionList(
			final OnLoadVersionCallBack loadVersionCallBack)
	{
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		String url = "https://api.liveshow.example/game/common/newGameList";
		httpClient.getSigned(url, params,
				new BaseJsonHttpResponseHandler<VersionResultInfo>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
										  VersionResultInfo versionResultInfo) {
						if (versionResultInfo != null
								&& versionResultInfo.getCode() == 200) {
							versionList = versionResultInfo.getData();
							if (versionList != null
									&& versionList.size() == 0) {
								mResResultNull = true;
							} else {
								mResResultNull = false;
							}
							setVersionGameSpf(rawJsonResponse);

							initSperateVersionList();

							if (loadVersionCallBack != null) {
								loadVersionCallBack.onLoadSuccess();
							}
						}
					}

					@SuppressWarnings("unchecked")
					@Override
					protected VersionResultInfo parseResponse(String rawJsonData,
															  boolean isFailure) throws Throwable {
						Gson gson = new GsonBuilder().create();
						VersionResultInfo vr = null;
						try {
							vr = gson.fromJson(rawJsonData,
									VersionResultInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}

						return vr;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String rawJsonData, VersionResultInfo errorResponse) {
					}
				});

		return;
	}

	/**
	 * Records the entry-point click event and ad click (4 for discovery, 3 for live), then
	 * delegates. Note the delegate takes finishAfter before the type.
	 */
	public static void onClick(final Activity act, final Version version,
							   final RoomInfo roomInfo, int game_form, final boolean finishAfter) {
		if (game_form == GAME_TYPE_FIND) {
			StatisticsUtil.trackEvent("FIND-" + version.getGameId());
			StatisticsUtil.submitAdClickEvent(4, version.getGameId(), 1);
		} else if (game_form == GAME_TYPE_LIVE) {
			StatisticsUtil.trackEvent("LIVE-" + version.getGameId());
			StatisticsUtil.submitAdClickEvent(3, version.getGameId(), 1);
		}

		onClick(act, version, roomInfo, finishAfter, game_form);
	}

	/** 点击游戏启动游戏。finishAfter:启动游戏后，是否需要finishactivity */
	public static void onClick(final Activity act, final Version version, final RoomInfo roomInfo,
								final boolean finishAfter, int gameType) {

		// Guards run in order: a null version is ignored, a logged-out user gets the login prompt,
		// and a wealth level below the game's limit gets a toast.
		if (version == null) {
			return;
		}
		if (NineShowApplication.currentUser == null) {
			CommonUtils.initLoginHelper(act, act.getResources().getString(R.string.live_login_game));
			return;
		}
		if (NineShowApplication.currentUser.getWealthlevel() < version
				.getLimitlevel()) {
			ToastUtils.showGlobalToast("等级不足，" + version.getLimitlevel()
					+ "富以下不允许进行该游戏！");
			return;
		}
		switch (version.getGame_type()) {
			// show_type 3 and 5 open AdvertiseActivity, differing only in the "isScree" extra;
			// only 3 has the rapid-repeat guard. Other show types open the live-room game page
			// with signed query parameters.
			case 1:// H5 游戏
				if (version.getShow_type() == 3)
				{
					if (CommonUtils.isRapidRepeat())
					{
						return;
					}

					Intent intent = new Intent(act, AdvertiseActivity.class);
					intent.putExtra("url", version.getGame_url());
					intent.putExtra("title", version.getGame_name());
					intent.putExtra("desc", version.getVersion_info());
					intent.putExtra("noShare", !version.isShare());
					intent.putExtra("isScree", "false");
					act.startActivity(intent);
				} else if (version.getShow_type() == 5) {
					Intent intent = new Intent(act, AdvertiseActivity.class);
					intent.putExtra("url", version.getGame_url());
					intent.putExtra("title", version.getGame_name());
					intent.putExtra("desc", version.getVersion_info());
					intent.putExtra("noShare", !version.isShare());
					intent.putExtra("isScree", "true");
					act.startActivity(intent);
				} else {
					final String mToken = NineShowApplication.currentUser.getToken();
					StatisticsUtil.recordContextEvent(act, "90110");
					String reqtime = CommonUtils.getTimestamp();
					// Because the left operand is a String, the literal 1 is concatenated as the
					// character "1". The key is therefore built over token, device id, "1" and the
					// timestamp.
					String ncode = CommonUtils.generateKey(mToken + NineShowApplication.deviceId + 1 + reqtime);
					Intent intent = new Intent(act, LiveRoomGamesActivity.class);
					if (roomInfo != null) {
						intent.putExtra("roomId", roomInfo.getRid());
					}
					intent.putExtra("show_type", version.getShow_type());
					// Parameters are joined with "&" only, so game_url is expected to carry a
					// query already.
					intent.putExtra("url", version.getGame_url()
							+ "&token="
							+ mToken + "&imei="
							+ NineShowApplication.deviceId + "&os=" + 1+"&reqtime="+reqtime+"&ncode="+ncode);
					intent.putExtra("gameName", version.getGame_name());
					act.startActivity(intent);
					act.overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
				}
				break;
			// Built-in games are picked by name or by game id "4016". The activity finishes only
			// when finishAfter is set and the launch helper returns true. Any other built-in entry
			// does nothing.
			case 2:// 内置游戏
				if (TextUtils.equals(version.getGame_name(), "十二生肖")) {
					StatisticsUtil.trackEvent("90108");
					if (CommonUtils.openZodiacIfLoggedIn(act) && finishAfter) {
						act.finish();
					}

					StatisticsUtil.trackEvent("90035");
				} else if (TextUtils.equals(version.getGame_name(), "爱神之箭")){
					StatisticsUtil.trackEvent("901081");
					if(CommonUtils.enterCupidGame(act) && finishAfter) {
						act.finish();
					}
				} else if (TextUtils.equals(version.getGameId(), "4016")){// 阅读
					StatisticsUtil.trackEvent("901082");
					startReadBookMain(act, version.getGameId(), finishAfter);
				}
				break;
			case 3:// 原生游戏
				if (CommonUtils.isRapidRepeat()) {
					return;
				}
				// The room id is passed as text, or null when the tap did not come from a room.
				String rid = roomInfo == null ? null : roomInfo.getRid() + "";
				startGame(act, version, rid, gameType);
				break;
			case 4:// 德州扑克
				if (CommonUtils.isRapidRepeat()) {
					return;
				}
				// Install pattern 0 is used for taps from onClick.
				startDZPKGame(act, version, 0, roomInfo, gameType);
				break;
			case 5:// 第三方 H5 游戏
				String url = "https://api.liveshow.example/game/common/genToken";
				thirdGameAuthorize(act, version.getGameId(), url, new GetTokenCallBack()
				{
					@Override
					public void getTokenSuccess(String accessToken)
					{
						// With no room, rid 1 is sent to the page.
						startThirdH5(act, version, accessToken,roomInfo == null ? 1 : roomInfo.getRid());
					}
				});
				break;
		case 6:// 游戏中心
			// Game id "7999" opens the game center itself, with its URL or ""; any other id enters
			// that game's URL inside the center.
			if(version.getGameId().equals("7999")){
				if(TextUtils.isEmpty(version.getGame_url())){
					GameCenterManager.openGameCenter(act, "");
				}else{
					GameCenterManager.openGameCenter(act, version.getGame_url());
				}
			}else {
				GameCenterManager.enterGame(act, version.getGame_url());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * commit writes synchronously on the calling thread, and its result is not checked.
	 */
	public static void setVersionGameSpf(String data) {
		if (versionGameSpf == null) {
			versionGameSpf = NineShowApplication.appContext
					.getSharedPreferences("GAMEVERSION", Context.MODE_PRIVATE);

		}
		SharedPreferences.Editor e = versionGameSpf.edit();
		e.putString("versionGame", data);
		e.commit();
	}


	/** 启动德州扑克或其他原生游戏 */
	public static void startDZPKGame(final Context context, final Version version,
									 int installPattern, final RoomInfo roomInfo, final int gamefrom) {
		// The install check runs before the login check, so a logged-out user can still get an
		// install prompt. Only the one game matched by name uses the createToken request and the
		// first enterGame; the rest use genToken and pass the room id, or 0.
		if (version == null) {
			Log.i("GameCenterHelper", "version 为空");
			return;
		}

		if (!isPluginApkInstalled(context, version, installPattern,
				gamefrom)) {
			return;
		}
		if (NineShowApplication.currentUser == null) {
			context.startActivity(new Intent(context, LoginActivity.class));
			return;
		}
		if (TextUtils.equals(version.getGame_name(), "德州扑克")) {
			DZPKGameAuthorize(context, version.getGameId(), new GetTokenCallBack() {

				@Override
				public void getTokenSuccess(String accessToken) {
					enterGame(NineShowApplication.currentUser.getToken(),
							accessToken, context,version);
				}
			});
		} else {
			String url = "https://api.liveshow.example/game/common/genToken";
			thirdGameAuthorize(context, version.getGameId(), url,
					new GetTokenCallBack() {
						@Override
						public void getTokenSuccess(String accessToken) {
							enterGame(NineShowApplication.currentUser.getToken(),
									accessToken, context,version,
									roomInfo != null ? roomInfo.getRid() : 0);

						}
					});
		}
	}

	/**
	 * Builds the "login" extra as single-quoted pseudo-JSON with values inserted unescaped. For
	 * example, uid 42, session abc, game 7 and rid 0 give
	 * {'openid':'42','session':'abc','gameid':'7','rid':'0'}.
	 */
	private static void enterGame(String mToken, String accessToken, Context context, Version version, int rid) {
		StatisticsUtil.recordContextEvent(context, "90114");
		ToastUtils.showToast(NineShowApplication.appContext, "正在启动游戏，请稍等...");
		Intent i = new Intent();
		i.setComponent(new ComponentName(version.getPackage_name(), version.getLaunch_activity_name()));
		i.setAction("android.intent.action.MAIN");
		String loginUrl = "{'openid':'"+NineShowApplication.currentUser.getUid()+"','session':'"+accessToken+"','gameid':'"+version.getGameId()+"','rid':'"+rid+"'}";//Json数据
		i.putExtra("login", loginUrl);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);

	}

	/** 打开已安装的游戏 */
	public static void startGame(Activity act, final Version version, String rid, int gameType) {
		// Delegates to the application's APK operator; rid may be null.
		NineShowApplication.getApkOperator().openApk(act, version, rid, gameType);
	}

	/**
	 * Does nothing when logged out. On a token it updates the reader, opens it, and finishes ctx
	 * only when isFinish is set, which requires ctx to be an Activity.
	 */
	public static void startReadBookMain( Context ctx, String gameId, final boolean isFinish ) {
		if (NineShowApplication.currentUser != null) {
			thirdGameAuthorize(ctx, gameId, "https://api.liveshow.example/game/common/genToken", new GetTokenCallBack() {
				@Override
				public void getTokenSuccess(String accessToken) {
					ReadBookManager.updateUserInfo(accessToken);
					ReadBookManager.jumpToReadBook(ctx);
					if (isFinish) {
						((Activity) ctx).finish();
					}
				}
			});
		}
	}

	/**
	 * 展示类型为3时用 AdvertiseActivity 打开，否则在直播间游戏页打开
	 */
	public static void startThirdH5(Activity act,final Version version,String accessToken, int rid) {
		// The URL is built before the rapid-repeat guard. Only show_type 3 goes to
		// AdvertiseActivity, and without the "isScree" extra; others go to the live-room page with
		// rid as the room id.
		if(version == null){
			ToastUtils.showToast(act, "游戏数据异常！请重新打开APP。");
			return;
		}
		
		final String url = getThirdH5Url(version.getGame_url(), version.getGameId(), accessToken, rid);
		if (version.getShow_type() == 3 ) {
			if(CommonUtils.isRapidRepeat()) {
				return;
			}

			Intent intent = new Intent(act, AdvertiseActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", version.getGame_name());
			intent.putExtra("desc", version.getVersion_info());
			intent.putExtra("noShare", !version.isShare());
			act.startActivity(intent);
		} else {
			Intent intent = new Intent(act, LiveRoomGamesActivity.class);
			intent.putExtra("roomId", rid);
			intent.putExtra("url", url);
			intent.putExtra("gameName", version.getGame_name());
			act.startActivity(intent);
			act.overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
		}
	}

	/**
	 * Called only after a code 200 catalog load, once the split lists have been rebuilt.
	 */
	public interface OnLoadVersionCallBack {
		public void onLoadSuccess();
	}



}
