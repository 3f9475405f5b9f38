/*
 * Holds app-wide session state as a lazily created singleton. It keeps the logged-in user in step
 * across three places: the static NineShowApplication.currentUser, the GiftUserDb row and flags in
 * ConfigStore. The constructor restores the saved user from the database. saveLoginInfo stores a
 * new login, turns the config flags on, reloads the game list, starts the messaging login through
 * loadUserConfig and broadcasts a refresh; refreshUserInfo pulls server fields into the current
 * user and saves them through updateUser. logout undoes this by clearing the user, the database
 * row and the config, while onExit only resets session flags.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.ConfigStore;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.messaging.ImManager;
import com.ixvavel.sixninexiu.storage.GiftUserDb;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 全局状态
 */
public class AppState {

	/**
	 * Taken from ConfigStore.getInstance(); every push, sound, stealth and clear operation below
	 * reads or writes through it.
	 */
	private ConfigStore userSettings = null;

	/**
	 * The single instance, built by the first getInstance call.
	 */
	private static AppState instance = null;
	private boolean bindingPending = false;

	/**
	 * Cleared by logout and onExit; no method of this class sets it to true.
	 */
	public static boolean isSessionReady;
	// 游戏中心是否loaded加载过游戏列表, 默认false
	public static boolean isGameLoaded = false;
	/**
	 * Starts at -1; no method of this class changes it.
	 */
	public static int currentStatus = -1;
	private Context context;
	public static final int REQUEST_CODE = 99;
	/** Set once a one-key registration or login went through. */
	public static boolean oneKeyRegistered = false;
	public static boolean loggedIn = false;
	public boolean isLoginSuccess = false;
	/** The room's free-gift list was requested in this session. */
	public boolean freeListLoaded = false;
	private boolean enteredMain = false;
	private boolean mineTabVisited = false;
	private boolean mainTabAlive = false;

	/**
	 * Loads the saved user from GiftUserDb into currentUser, so a user who logged in before a
	 * process restart still counts as logged in; the database helper is closed right after the
	 * read.
	 */
	private AppState(){
		this.context = NineShowApplication.appContext;
		userSettings = ConfigStore.getInstance();
		// 尝试恢复用户的登录状态
		NineShowApplication.currentUser = GiftUserDb.getInstance(this.context).getUserInfo();
		GiftUserDb.getInstance(this.context).close();
	}
	/**
	 * Creates the instance on the first call without locking, so the database restore in the
	 * constructor runs on whichever thread calls first.
	 */
	public static AppState getInstance(){
		if (null == instance) {
			instance = new AppState();
		}
		return instance;
	}

	/**
	 * 保存用户个人信息
	 */
	public void saveLoginInfo(UserBase userInfo, String openId, String unionid, String access_token) {
		// A null user leaves every store unchanged and nothing is sent.
		if (userInfo == null) {
			return;
		}
		// An empty openId picks the insert that takes no openId; either way the row, unionid and
		// access token are written before the in-memory user is replaced.
		if (TextUtils.isEmpty(openId)) {
			GiftUserDb.getInstance(this.context).insertUserInfoWithOpenIds(userInfo, unionid, access_token);
		} else {
			GiftUserDb.getInstance(this.context).insertUserInfoWithParams(userInfo, openId, unionid, access_token);
		}
		NineShowApplication.currentUser = userInfo;
		GiftUserDb.getInstance(this.context).close();
		// Both config flags are switched on for the new session; logout switches them off again.
		setPushEnabled(true);
		setSoundEnabled(true);

		// 登陆后重新加载游戏列表
		GameCenterHelper.loadVersionList(null);

		// 发送登陆状态给云信后台
		loadUserConfig(String.valueOf(userInfo.getUid()));
		//发送一个广播，通知已经登陆
		BroadcastManager.getInstance().
				sendBroadcast("action_task_refresh_gamelist", BroadcastDispatcher.DEFAULT_TYPE, null);
	}

	/**
	 * 开启推流
	 */
	public void setPushEnabled(boolean pushEnabled) {
		// 状态保存到config中
		userSettings.setLogin(pushEnabled);
	}
	
	/**
	 * 声音是否打开
	 */
	public boolean isSoundOn(){
		// Returns the config's login flag, the same flag setPushEnabled writes; setSoundEnabled
		// writes the notification status instead, so it does not change this result.
		return userSettings.isLogin();
	}

	/**
	 * 是否开启隐身
	 */
	public boolean isHidden() {
		// Only a stealth state of exactly 1 counts as hidden; updateUser copies the user's state
		// into config, so this reflects the last saved user.
		return userSettings.getStealthState() == 1;
	}

	/**
	 * 用户信息刷新
	 */
	public void refreshUserInfo() {
		// Without a current user no request is made.
		if(NineShowApplication.currentUser == null)
			return;
		// Signed GET with empty params; the handler runs later, and a failure leaves the local
		// user unchanged.
		NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/user/getuserinfo", new NSRequestParams(), new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseRaw) {
				if(null != responseRaw){
					Gson gson = new Gson();
					try {
						// Any exception while parsing or copying ends the handler in the empty
						// catch below, so the fields copied before the exception keep their new
						// values.
						UserInfoResult result = gson.fromJson(responseRaw, UserInfoResult.class);
						if(result != null){
							// A 4101 code takes its own path: a non-empty token from data is saved
							// through saveToken, an empty one shows a toast, and no user field is
							// copied.
							if(result.getCode() == 4101) {

								if (!TextUtils.isEmpty(result.getData().getToken())) {
									NineShowApplication.appState.saveToken(result.getData().getToken());
								} else {
									ToastUtils.showToast(NineShowApplication.appContext, "");
								}
								return;
							}

							// Fields are copied one by one onto the existing currentUser, so
							// anything this list leaves out, such as the token or uid, keeps its
							// local value.
							UserBase userbase = result.getData();
							NineShowApplication.currentUser.setMoney(userbase.getMoney());
							NineShowApplication.currentUser.setPhone(userbase.getPhone());
							NineShowApplication.currentUser.setNickname(userbase.getNickname());
							NineShowApplication.currentUser.setHeadframe(userbase.getHeadframe());
							// An empty headimage120 from the server keeps the local avatar URL.
							if (!TextUtils.isEmpty(userbase.getHeadimage120())) {
								NineShowApplication.currentUser.setAvatarUrl120(userbase.getHeadimage120());
							}
							NineShowApplication.currentUser.setWealth(userbase.getWealth());
							NineShowApplication.currentUser.setWealthlevel(userbase.getWealthlevel());
							NineShowApplication.currentUser.setTokencoin(userbase.getTokencoin());
							NineShowApplication.currentUser.setNextlevelvalues(userbase.getNextlevelvalues());
							NineShowApplication.currentUser.setWealthlevel(userbase.getWealthlevel());
							NineShowApplication.currentUser.setSex(userbase.getSex());
							NineShowApplication.currentUser.setStealthState(userbase.getStealthState());
							NineShowApplication.currentUser.setStealthDueTime(userbase.getStealthDueTime());
							NineShowApplication.currentUser.setRid(userbase.getRid());
							NineShowApplication.currentUser.setIs_anchor(userbase.getIs_anchor());
							NineShowApplication.currentUser.setVipId(userbase.getVipId());
							NineShowApplication.currentUser.setIsCharge(userbase.getIsCharge());
							NineShowApplication.currentUser.setCredit(userbase.getCredit());
							NineShowApplication.currentUser.setIsCert(userbase.getIsCert());
							NineShowApplication.currentUser.setPictureState(userbase.getPictureState());
							NineShowApplication.currentUser.setPictureDueTime(userbase.getPictureDueTime());
							NineShowApplication.currentUser.setDt_ticket(userbase.getDt_ticket());
							// Saves the merged user and mirrors stealth into config; the three
							// values set after this call change only the in-memory user and are
							// not written by this call.
							NineShowApplication.appState.updateUser(NineShowApplication.currentUser);

							NineShowApplication.currentUser.setHasBuyOneAr(userbase.getHasBuyOneAr());
							NineShowApplication.showGiftIdent = userbase.getShow_gift_ident();
							NineShowApplication.currentUser.setManageHost(userbase.isManageHost());
						}
					} catch (Exception e) {
						
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseRaw, Throwable throwable) {
				
			}
		});
	}

	/**
	 * 用户是否曾经绑定过手机号
	 * @return
	 */
	public boolean hasPhone() {
		// True only for a logged-in user whose phone is non-empty.
		if(NineShowApplication.currentUser != null && !TextUtils.isEmpty(NineShowApplication.currentUser.getPhone())){
			return true;
		}
		return false;
	}

	/**
	 * 用户是否没有手机号
	 * @return
	 */
	public boolean lacksPhone() {
		// A logged-out user gives false here as well, so lacksPhone is not the negation of
		// hasPhone: with no user both methods return false.
		if(NineShowApplication.currentUser == null)
			return false;
		
		if (TextUtils.isEmpty(NineShowApplication.currentUser.getPhone())) {
			return true;
		}
		return false;
	}
	
	/**
	 * 是否正在绑定
	 * @return
	 */
	public boolean isBinding() {
		// Changes only through setBinding; nothing in this class resets it.
		return bindingPending;
	}
	
	/**
	 * 用户是否登录
	 * @return
	 */
	public boolean isLoggedIn() {
		return NineShowApplication.currentUser != null;
	}

	/**
	 * 重新加载用户信息
	 */
	public void reloadUser() {
		// Writes the in-memory user again through updateUser, refreshing the stealth config and
		// the database row; with no user nothing happens.
		UserBase userInfo = NineShowApplication.currentUser;
		if (userInfo != null) {
			this.updateUser(userInfo);
		}
	}

	/**
	 * 语音是否打开
	 * @param soundEnabled
	 */
	public void setSoundEnabled(boolean soundEnabled) {
		// Stored as the config's notification status, which isSoundOn does not read.
		userSettings.setNotificationStatus(soundEnabled);
	}

	/**
	 * 登录后请求消息服务的token并登录消息服务
	 * @param id
	 */
	public static void loadUserConfig(final String id) {
		// Static, so it runs without the singleton; a failed request or a code other than 200
		// reports an error to ImManager instead of logging in.
		NSAsyncHttpClient.getInstance().getSigned("", null, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ImManager.getInstance().reportMsgError("");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				if(responseString != null) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						// Only code 200 leads to the messaging login, using the token read from
						// the data object and the given id.
						if (jsonObject.optInt("code") == 200) {
							JSONObject dataObj = jsonObject.optJSONObject("data");
							String token = dataObj.optString("");
							ImManager.getInstance().login(id, token);
						} else {
							ImManager.getInstance().reportMsgError("");
						}
					} catch (Exception e) {
						// A body that is not valid JSON is printed, and neither login nor error
						// reporting happens.
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 注销
	 */
	public void logout() {
		// The config flags are switched off before the user, the database row and the config are
		// cleared.
		this.setPushEnabled(false);
		this.setSoundEnabled(false);
		
    	isSessionReady = false;
    	// 注销之后 重置游戏中心加载状态为false
		isGameLoaded = false;
		// 退出登录时 清空当前用户
		NineShowApplication.currentUser = null;
		GiftUserDb.getInstance(this.context).getUserInfo();
		// Deleting the stored row keeps the constructor and checkAppState from restoring this user
		// later.
		GiftUserDb.getInstance(this.context).clearUserInfo();
		GiftUserDb.getInstance(this.context).close();

		NineShowApplication.clearNotifications();
		// 清除配置
		userSettings.clear();
	}

	/**
	 * 更新用户信息
	 */
	public void updateUser(UserBase userInfo) {
		// Null is ignored. Otherwise the given user becomes currentUser, its stealth state and due
		// time go to config for isHidden, and the database row is updated.
		if (userInfo != null) {
			NineShowApplication.currentUser = userInfo;
			userSettings.setStealthState(NineShowApplication.currentUser.getStealthState());
			userSettings.setStealthDueTime(NineShowApplication.currentUser.getStealthDueTime());
			GiftUserDb.getInstance(context).updateUserInfo(userInfo);
		}
	}

	/**
	 * 保存token
	 * @param token
	 */
	public void saveToken(String token) {
		// Logs a fixed message rather than the token, sets the token on currentUser and saves the
		// whole user; currentUser must be non-null when this runs.
		Logger.logError("token saved");
		NineShowApplication.currentUser.setToken(token);
		GiftUserDb.getInstance(context).updateUserInfo(NineShowApplication.currentUser);
	}

	/**
	 * 设置绑定
	 * @param binding
	 */
	public void setBinding(boolean binding) {
		this.bindingPending = binding;
	}

	/**
	 * Keeps the uid of the last signed-in user.
	 */
	public static void saveUid(String uid) {
		// Written under the key "uid" of the "app_state" preferences through PreferenceHelper;
		// this class never reads it back.
		new PreferenceHelper(NineShowApplication.appContext, "app_state").putString("uid", uid);
	}

	/**
	 * Restores the user from the database when the process lost it.
	 */
	public void checkAppState() {
		// Fills currentUser only when it is null, so a user already in memory is never replaced by
		// the stored one.
		if (NineShowApplication.currentUser == null) {
			NineShowApplication.currentUser = GiftUserDb.getInstance(this.context).getUserInfo();
			GiftUserDb.getInstance(this.context).close();
		}
	}

	/**
	 * The bind-phone tip counts as read once a phone is bound.
	 */
	public boolean isBindTipRead() {
		return hasPhone();
	}

	public void setEnteredMain(boolean entered) {
		this.enteredMain = entered;
	}

	public void setMineTabVisited(boolean visited) {
		this.mineTabVisited = visited;
	}

	public void setMainTabAlive(boolean alive) {
		this.mainTabAlive = alive;
	}

	/**
	 * The user left the app from the main screen: the session ends.
	 */
	public void onExit() {
		// Unlike logout, keeps the user, database row and config; only the session flags reset,
		// and mineTabVisited keeps its value.
		isSessionReady = false;
		enteredMain = false;
		mainTabAlive = false;
	}
}
