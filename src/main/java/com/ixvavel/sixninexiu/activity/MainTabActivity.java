/*
 * Drives the home screen: a fragment tab host with five tabs whose labels also serve as fragment
 * tags, plus a floating login panel, a gift entry and a follow toast drawn over the tabs. Startup
 * runs setContentView, which builds the tabs, passes the privacy gate to the user-info refresh,
 * routes the launch intent and wires the views. onCreate starts a handler loop that re-resolves
 * stream IPs every five minutes, and the same handler also queues the daily sign flow and hides
 * the toast. User state lives in NineShowApplication statics and is merged from the user-info
 * request, while many UI updates arrive as named broadcasts handled in onReceive. The message and
 * mine tab badges are recomputed from IM unread counts, local remind records and a server remind
 * request.
 */
package com.ixvavel.sixninexiu.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.iflytek.cloud.SpeechUtility;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.aldano.h5sdk.NJH5GameCenterSDK;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseMent;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.bean.AnnouncementBean;
import com.ixvavel.sixninexiu.bean.GetAnchorGameInfo;
import com.ixvavel.sixninexiu.bean.InitRemindInfo;
import com.ixvavel.sixninexiu.bean.MusicType;
import com.ixvavel.sixninexiu.bean.MusicTypeResult;
import com.ixvavel.sixninexiu.bean.NotificeDetailsEntiry;
import com.ixvavel.sixninexiu.bean.SignGiftInfo;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.bean.SubscribeResultInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.ConfigStore;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.AppState;
import com.ixvavel.sixninexiu.common.util.AppUpdateManager;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.JsonUtils;
import com.ixvavel.sixninexiu.common.util.DateTimeUtils;
import com.ixvavel.sixninexiu.common.util.DeviceInfoHelper;
import com.ixvavel.sixninexiu.common.util.HomeGiftDialogs;
import com.ixvavel.sixninexiu.common.util.LogHelper;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.PreferenceHelper;
import com.ixvavel.sixninexiu.common.util.RatingPrefs;
import com.ixvavel.sixninexiu.common.util.ShareVideoHelper;
import com.ixvavel.sixninexiu.common.util.SignInUtil;
import com.ixvavel.sixninexiu.common.util.StreamIpResolver;
import com.ixvavel.sixninexiu.common.util.TeensModeManager;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.UriRouteUtil;
import com.ixvavel.sixninexiu.common.util.BoundDialogHelper;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.common.util.recommend.StartupRecommender;
import com.ixvavel.sixninexiu.constants.AppConstants;
import com.ixvavel.sixninexiu.fragment.DiscoveryParentFragment;
import com.ixvavel.sixninexiu.fragment.DynamicSquareFragment2;
import com.ixvavel.sixninexiu.fragment.HallFragment;
import com.ixvavel.sixninexiu.fragment.PersonalFragment;
import com.ixvavel.sixninexiu.fragment.friend.NewFriendFragment;
import com.ixvavel.sixninexiu.fragment.friend2.InteractionNoticeFragment;
import com.ixvavel.sixninexiu.fragment.friend2.MessageDetailFragment;
import com.ixvavel.sixninexiu.fragment.friend2.MessageFragment;
import com.ixvavel.sixninexiu.gamecenter.GameCenterManager;
import com.ixvavel.sixninexiu.im.NewsRemindManager;
import com.ixvavel.sixninexiu.im.db.NewsRemind;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.login.BaiduLogin;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.login.LoginErrorHelper;
import com.ixvavel.sixninexiu.login.LoginRequest;
import com.ixvavel.sixninexiu.login.SessionChecker;
import com.ixvavel.sixninexiu.login.ThirdPartyAuthHelper;
import com.ixvavel.sixninexiu.onekey.login.OneKeyLoginCallback;
import com.ixvavel.sixninexiu.onekey.login.OneKeyLoginHelper;
import com.ixvavel.sixninexiu.messaging.ImManager;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.readbook.ReadBookManager;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.view.JXFragmentTabHost;
import com.ixvavel.sixninexiu.view.dialog.NotLoginDialog;
import com.ixvavel.sixninexiu.view.dialog.PrivacyProtocolDialog;
import com.ixvavel.sixninexiu.view.dialog.TeensModelDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.NoticeEvent;
import com.tencent.qcloud.tim.uikit.PushContants;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页（直播，发现，消息，关注，我的）
 */
@SuppressLint("NewApi")
public class MainTabActivity extends BaseActivity implements BaiduLogin.BaiduLoginCallback, ThirdPartyAuthHelper.AuthCallback, OneKeyLoginCallback, EasyPermissions.PermissionCallbacks {

	public static final String ACTIVITY_TAG = "MainTabActivity";
	private static final String CM_SOURCE = "cmquick";
	
	/**
	 * Preference store named "nslive" that holds the guide flags showGuideTag and
	 * SP_SHOW_GUIDE_OVER_TAG, which getUserInfo and prepareHomePageGift read. isShowSign uses a
	 * separate per-account SharedPreferences file instead.
	 */
	private final PreferenceHelper sp = new PreferenceHelper(NineShowApplication.appContext, "nslive");
	/**
	 * The one-key register dialog. showOneKeyRegistryDialog creates it, and the registration or
	 * login callbacks dismiss it, so every use checks it for null first.
	 */
	private Dialog dialog = null;
	private List<SignGiftInfo> gInfts = new ArrayList<>();
	/**
	 * Set in initView. Its tabs are indexed 0 to 4 in the order given by setTabs, and code
	 * throughout reaches a tab's views with getTabWidget().getChildAt(index).
	 */
	private JXFragmentTabHost mTabHost;
	// 底部标签图片
	private int mImageViewArray[];
	// 底部标签文字
	private String mTextviewArray[];
	// Tab选项卡对应的Fragment
	private Class fragmentArray[];
	private LayoutInflater layoutInflater;
	// 开启直播权限
	private String[] locPermissionListNotlocation = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

	private LinearLayout ll_toast;
	private TextView tv_content;
	
	private ConstraintLayout cl_gift;
	private View iv_gift_close_bt;
	/**
	 * Receives the raw user-info response text when the typed response comes back null.
	 */
	private SessionChecker mTokenHelper;
	/** 一键注册item to login */
	private ImageView login_baidu_iv, login_qq_iv, login_weixin_iv, login_official_iv;
	private View iv_login_button;
	private LinearLayout loginLayout;
	private RelativeLayout rl_rootView;
	public static final int NEW_GIFT_BAG_DIALOG_GAME = 288;

	/**
	 * Set from outside through setGame_url and read by the action_home_page_user_game broadcast.
	 * When it is empty or null, the gift entry stays hidden.
	 */
	private String game_url;
	
	/**
	 * 请求码
	 */
	public static final int LIVE_REQUEST_CODE = 111;

	/**直播换线时测试延迟标记*/
	public static final int MSG_UPDATE_LINE_IP = 1;

	/**
	 * 显示签到
	 */
	public static final int MSG_SHOW_SIGN = 2;
	/**
	 * Hides the follow toast. attentionToast posts this message 5000 ms after it shows the toast.
	 */
	public static final int MSG_SHOW_TOAST = 3;

	public static final int MSG_TEENS_MODEL = 4;
	/**
	 * Share API used for third-party authorization. onActivityResult hands it every activity
	 * result.
	 */
	private UMShareAPI umShareAPI;
	private AlertDialog signDialog;

	/**
	 * Request code for the phone-state permission that setGameInfo asks for.
	 */
	private static final int READ_STATUS_REQUEST_CODE = 120;
	// 一键注册
	private OneKeyLoginHelper oneKeyLoginHelper;
	/**
	 * Random nickname and head image fetched by getOneKeyRegistryDate. The one-key register dialog
	 * shows them and submits them.
	 */
	private String nickname;
	private String headimage;
	private String connectResultId;
	/**
	 * Self reference set in setContentView and cleared in onDestroy. threePartyLogin passes it on,
	 * and showOneKeyRegistryDialog returns early while it is null.
	 */
	public MainTabActivity activity = null;
	private RelativeLayout rl_login_layout;
	private String mOpenId;
	private String mAccessToken;
	/**
	 * Main-thread handler shared by the IP refresh loop, the sign flow, toast hiding and several
	 * delayed posts. The exit path sets it to null, which is why callers check it before posting.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_UPDATE_LINE_IP:
					// Re-resolves stream IPs, then schedules the next run after 1000*60*5 = 300000
					// ms, which is five minutes. The loop ends only when the handler's callbacks
					// are removed or the handler is cleared.
					StreamIpResolver.initQiniuIpList();
					if(mHandler!=null){
						mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LINE_IP,1000*60*5);
					}
					
					break;
				case MSG_SHOW_SIGN:
					// Old users get the reward screen instead of the sign flow. setContentView
					// resets is_old_user to 0, and getUserInfo copies the server value back before
					// it posts this message.
					UserBase user = NineShowApplication.currentUser;
					if (user != null && user.getIs_old_user() == 1) {
						CommonUtils.showOldUserReward(MainTabActivity.this);
					} else {
						if (NineShowApplication.currentUser != null) {
							// On a new day the teen-mode dialog comes first, and the sign check
							// runs once that dialog is acknowledged. Otherwise the sign check runs
							// directly, unless teen mode is locked.
							if (TeensModeManager.INSTANCE.checkNewDay()) {
								TeensModelDialog mNewGiftBagDialog = new TeensModelDialog(MainTabActivity.this);
								mNewGiftBagDialog.setOnTeensModelListenter(new TeensModelDialog.OnKnowListener() {
									@Override
									public void onKnow() {
										isShowSign();
									}
								});
								mNewGiftBagDialog.show();
							} else {
								if (!TeensModeManager.INSTANCE.isTeensModeLocked()) {
									isShowSign();
								}
							}
						}
					}
					break;
				case MSG_SHOW_TOAST:
					LogHelper.logFormat("MSG_SHOW_TOAST3");
					// Ends the follow toast that attentionToast showed.
					ll_toast.setVisibility(View.GONE);

					break;

				default:
					break;
			}
		}

	};
	/**
	 * The action_intercept_press_back broadcast switches this flag. While it is false, back only
	 * asks listeners to hide the photo view and no exit dialog appears.
	 */
	private boolean canBackPress = true;
	/**
	 * Shows the sign screen at most once a day per account. The last shown date is stored under
	 * "date" in a SharedPreferences file named after the username, or after the device id when
	 * logged out. startSignActivity runs only when that stored date is empty or differs from
	 * today's string.
	 */
	private void isShowSign() {
		String username = null;
		if(NineShowApplication.currentUser != null)
			username = NineShowApplication.currentUser.getUsername();
		else
			username = NineShowApplication.deviceId;

		String today = CommonUtils.getCurrentDate();

		SharedPreferences sp = getSharedPreferences(username, Activity.MODE_PRIVATE);
		String date = sp.getString("date", "");
		if (TextUtils.isEmpty(date) || !date.equals(today)) {
			// The date is saved right after the request starts. A failed fetch, or an account that
			// has already signed, still counts as today's attempt.
			startSignActivity();
			CommonUtils.saveSharedPreference(MainTabActivity.this,
					username,
					"date",
					CommonUtils.getCurrentDate());
		}
	}
	/**
	 * Entry point for the four panel buttons. Taps inside the throttle window are dropped. With
	 * teen mode locked, the choice goes to TeenagersVerActivity with showType 6 and fromType 2,
	 * and onReceive resumes threeLogin when action_teenagers_is_login arrives with those same
	 * values.
	 */
	private void threePartyLogin(int from) {
		if (CommonUtils.isTapThrottled600()) {
			return;
		}
		if (TeensModeManager.INSTANCE.isTeensModeLocked()) {
			TeenagersVerActivity.start(activity, false, 6, from, 2);
		} else {
			threeLogin(from);
		}
	}

	/**
	 * Fades the tab bar background between white and black over 180 ms. A call that asks for the
	 * state already shown returns at once.
	 */
	private void checkTabBgState(boolean isRecomend){
		Logger.logError("ck -----");
		// lastStatusTranslate is updated only inside the animation frames, so this guard reflects
		// the last frame drawn, not the last call.
		if(lastStatusTranslate == isRecomend){
			return;
		}
		Logger.logError("ck -----11111");
		if(isRecomend){
			// Fades toward the recommend look. The value runs from 1 to 0: at 0.5 each channel is
			// (int)(0.5*255) = 127, giving a mid gray, and the fade ends at black.
			ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
			animator.setDuration(180);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float alpha = (float) animation.getAnimatedValue() * 255;
					int c = Color.argb(0xFF, (int) alpha, (int) alpha, (int) alpha);
					lastStatusTranslate = true;
					mTabHost.setBackgroundColor(c);
				}
			});
			animator.start();

		}else {
			// Reverse fade from 0 to 1, ending at white (255, 255, 255).
			ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
			animator.setDuration(180);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float alpha = (float) animation.getAnimatedValue() * 255;
					int c = Color.argb(0xFF, (int) alpha, (int) alpha, (int) alpha);
					lastStatusTranslate = false;
					mTabHost.setBackgroundColor(c);
				}
			});
			animator.start();
		}
	}
	

	private String tag;
	/**
	 * True while the tab bar shows the dark recommend look. checkTabBgState reads it to skip
	 * repeated animations.
	 */
	boolean lastStatusTranslate = false;
	/**
	 * Builds the screen in a required order. setTabs must run before initView because initView
	 * reads the three tab arrays. initPrivacyProtocol can reach getUserInfo before initView has
	 * found the login views, which is why getUserInfo checks them for null.
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.ns_maintab_activity);
		Logger.logInfo(ACTIVITY_TAG + "  setContentView");
		// Finishes application setup that was deferred. It must run before anything below reads
		// application state.
		if(NineShowApplication.needLazyInit){
			NineShowApplication.getInstance().onCreate(getApplication());
		}
		mTokenHelper = new SessionChecker();
		setTabs();

		UserBase user = NineShowApplication.currentUser;

		if (user != null) {
			// Clears the old-user flag at startup. getUserInfo sets it again from the server
			// before the sign message is handled.
			user.setIs_old_user(0);
		} else {
			mHandler.sendEmptyMessageDelayed(MSG_TEENS_MODEL, 1500);
		}

		initPrivacyProtocol();

		setGameInfo();
		handlerIntent(getIntent());
		activity = this;
		// Announcements are requested only when the app state reports a login.
		if (null !=NineShowApplication.appState && NineShowApplication.appState.isLoggedIn()) {
			getAnnouncement();
		}

		// For a logged-in user, the uid is saved, the client id is uploaded and both first-use
		// flags are cleared.
		if (NineShowApplication.currentUser != null) {
			AppState.saveUid( String.valueOf(NineShowApplication.currentUser.getUid()));
			ApiRequestHelper.getInstance().uploadClientId();
			NineShowApplication.setFirstUse(false);
			NineShowApplication.setFirstUseFlag(false);
		}

		initView();
		//获取音乐类型
		getMusicType();
		StatisticsUtil.trackEvent("94205");
	}

	// 处理推送或广告带入的跳转
	private void handlerIntent(Intent intent) {
		// Routes an ad or push payload carried in the "bundle" extra. An AdvertiseMent under
		// "adObj" takes priority, and whatever its type, the method returns without looking at the
		// push keys.
		if (intent == null) {
			return;
		}
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Bundle args = extras.getBundle("bundle");
			if (args != null) {
				// Ad type "4" opens the game at the ad's link and type "5" opens an advertised
				// game. Any other type does nothing.
				AdvertiseMent advertiseMent = (AdvertiseMent) args.getSerializable("adObj");
				if (advertiseMent != null) {
					if (TextUtils.equals(advertiseMent.getAd_type(), "4")) {
						GameCenterManager.enterGame(this, advertiseMent.getLink_url());
					} else if (TextUtils.equals(advertiseMent.getAd_type(), "5")) {
						GameCenterManager.enterAdvertiseGame(this, advertiseMent);
					}
					return;
				}
				// Push order: pushOutActivity forwards the bundle to AdvertiseActivity. Otherwise
				// an "offline" pushAppstatus enters the room whatever isPlay is. Otherwise isPlay
				// 0 opens the anchor's profile, and any other isPlay enters the room.
				if (args.getBoolean("pushOutActivity")) {
					Intent mintent = new Intent(this, AdvertiseActivity.class);
					Bundle bun = new Bundle();
					bun.putBundle("bundle", args);
					mintent.putExtras(bun);
					startActivity(mintent);
				} else if ("offline".equals(args.getString("pushAppstatus"))) {
					CommonUtils.enterLiveRoom(this, args.getInt("roomType"), args.getString("roomId"), args.getInt("isPlay"), "");
				} else if (args.getInt("isPlay") == 0) {
					PersonalInforActivity.start(this, true, args.getString("anchorId"));
				} else {
					CommonUtils.enterLiveRoom(this, args.getInt("roomType"), args.getString("roomId"), args.getInt("isPlay"), "");
				}
			}
		}
	}

	private void getConversationPush() {
		if (getIntent() != null && getIntent().hasExtra("PUSH_CONVERSATIONTYPE") && getIntent().hasExtra("PUSH_TARGETID")) {
			getIntent().getStringExtra("PUSH_CONVERSATIONTYPE");
			getIntent().getStringExtra("PUSH_TARGETID");

		}
	}
	
	/**
	 * Handles an intent whose data uses the "rong" scheme with a path containing push_message. It
	 * opens the login screen when ConfigStore has no value keyed by the current uid. onResume
	 * calls it only when logged in, so currentUser is expected to be non-null here.
	 */
	private void getPushMessage() {
		Intent intent = getIntent();
		if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")) {
			String path = intent.getData().getPath();
			if (path.contains("push_message")) {
				if (TextUtils.isEmpty(
						ConfigStore.getInstance().getString(NineShowApplication.currentUser.getUid() + ""))) {
					startActivity(new Intent(this, LoginActivity.class));
				}
			}
		}
	}

	/**
	 * Always returns false, so getUserInfo posts MSG_SHOW_SIGN after every successful refresh.
	 */
	private boolean showMainTabGuid(){
		return false;
	}
	/**
	 * On Android 6.0 (API 23) and above, asks for READ_PHONE_STATE with request code 120 when it
	 * is missing. It also tells the H5 game SDK about the login when a user is present.
	 * getUserInfo calls it again after refreshing the user.
	 */
	private void setGameInfo() {
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			String[] perms = { Manifest.permission.READ_PHONE_STATE };
			if (!EasyPermissions.hasPermissions(this, perms)) {
				EasyPermissions.requestPermissions(MainTabActivity.this, "需要获取手机状态权限",
						READ_STATUS_REQUEST_CODE, perms);
			}
		}
		if (NineShowApplication.currentUser != null) {
			NJH5GameCenterSDK.getInstance().loginSuccess();
		}
	}

	/**
	 * Fills three parallel arrays indexed by tab position 0 to 4: fragment class, icon and label.
	 * The label is also the tab tag, so findFragmentByTag(mTextviewArray[i]) and onTabChanged
	 * depend on these strings. All three arrays must keep the same length and order.
	 */
	private void setTabs() {

		fragmentArray = new Class[] { HallFragment.class,
				DiscoveryParentFragment.class,
				MessageFragment.class,
				DynamicSquareFragment2.class,
				PersonalFragment.class
		};

		mImageViewArray = new int[] { R.drawable.ns_maintab_livehall_btn,
				R.drawable.ns_maintab_discovery_btn,
				R.drawable.ns_maintab_message_btn,
				R.drawable.ns_maintab_micro_video_btn,
				R.drawable.ns_maintab_personalcenter_btn };
		mTextviewArray = new String[] { "直播", "发现","消息","关注", "我的" };
	}
	
	/**
	 * Finds the views and wires the gift entry, the tab host, the login panel and the offline push
	 * payload from the launch intent. Each tab child gets its own click listener, which replaces
	 * the widget's default tab switching, so every switch goes through these listeners.
	 */
	private void initView() {
		layoutInflater = LayoutInflater.from(this);

		ll_toast = findViewById(R.id.ll_toast);
		tv_content = findViewById(R.id.tv_content);
		cl_gift = findViewById(R.id.cl_gift);
		iv_gift_close_bt = findViewById(R.id.iv_gift_close_bt);
		iv_gift_close_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cl_gift.setVisibility(View.GONE);
			}
		});
		
		// Shared by both branches of the gift-entry click. Logged-out users get the not-logged-in
		// variant.
		HomeGiftDialogs mNewGiftBagDialogUtils = new HomeGiftDialogs();

		cl_gift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NineShowApplication.currentUser == null) {

					mNewGiftBagDialogUtils.showNotLoginDrawBagDialog(MainTabActivity.this);
				} else {

					mNewGiftBagDialogUtils.showHomeDrawBagDialog(MainTabActivity.this);
				}
			}
		});
		
		mTabHost = findViewById(R.id.tb_main);

		// Fragments are placed in R.id.realtabcontent and managed by the support fragment manager,
		// which is how later code finds them by tag.
		mTabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Every tab change resets the bar to the white look. Only an mv_tab_change
				// broadcast turns it dark again.
				checkTabBgState(false);
				// The discovery, message and follow tabs switch to light status-bar mode. The live
				// and mine tabs use dark mode.
				if(TextUtils.equals("发现",tabId) ||
						TextUtils.equals("消息",tabId) ||
						TextUtils.equals("关注",tabId)){

					switchStatusBarMode(true);
				}else {
					switchStatusBarMode(false);
				}

				// Visiting the mine tab records the visit and clears its red dot.
				if(TextUtils.equals("我的",tabId)){
					AppState.getInstance().setMineTabVisited(true);
					hidePersonalCenterTag();
				}
				// Tells listeners to hide the recommend layer on every tab change.
				Bundle bundle = new Bundle();
				bundle.putBoolean("isHiddenRecomend", true);
				BroadcastManager.getInstance().sendBroadcast("recommend_hide", bundle);
			}
		});
		mTabHost.getTabWidget().setDividerDrawable(null);
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);

			ViewGroup.LayoutParams lp = mTabHost.getTabWidget().getChildAt(i).getLayoutParams();
			// Each tab cell is fixed at 54 dp, converted to pixels by CommonUtils.dpToPx.
			lp.height = CommonUtils.dpToPx(this, 54);
			mTabHost.getTabWidget().getChildAt(i).setLayoutParams(lp);
			/**
			 * 添加双击事件
			 */
			if(i==0){
				// Keeps the live tab's tag so the repeat-tap branch can find HallFragment.
				tag = tabSpec.getTag();
				mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap from another tab switches to the live tab. A tap while the live
						// tab is current selects HallFragment's inner tab 1 and, when a page index
						// is set, broadcasts a refresh.
						if (mTabHost.getCurrentTab() != 0) {
							StatisticsUtil.trackEvent("91001");
							mTabHost.setCurrentTab(0);
						} else {
							//双击事件
							HallFragment hallFragment = (HallFragment) getSupportFragmentManager().findFragmentByTag(tag);
							if (hallFragment != null) {
								hallFragment.selectTab(1);
								if (hallFragment.getCurrentPageIndex() != -1) {
									//如果是直播 双击刷新
									//收到广播 刷新
									BroadcastManager.getInstance().sendBroadcast("action_main_page_double_click");
									StatisticsUtil.trackEvent("910011");

								}
							}

						}
					}
				});
			}
			if(i==1){
				mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A locked teen mode blocks tabs 1, 2 and 3 with a toast and leaves the
						// current tab unchanged. Tab 4 has no such check.
						if (TeensModeManager.INSTANCE.isTeensModeLocked()) {
							ToastUtils.showAppToast("青少年模式暂不支持此功能哦~");
							return;
						}
						if (mTabHost.getCurrentTab() != 1) {
							mTabHost.setCurrentTab(1);
							StatisticsUtil.trackEvent("91004");
						}
					}
				});
			}else if (i==2){
				mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TeensModeManager.INSTANCE.isTeensModeLocked()) {
							ToastUtils.showAppToast("青少年模式暂不支持此功能哦~");
							return;
						}
						if (mTabHost.getCurrentTab() != 2) {
							mTabHost.setCurrentTab(2);
							StatisticsUtil.trackEvent("92008");
						}
					}
				});
			}else if (i==3){
				mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TeensModeManager.INSTANCE.isTeensModeLocked()) {
							ToastUtils.showAppToast("青少年模式暂不支持此功能哦~");
							return;
						}
						if (mTabHost.getCurrentTab() != 3) {
							mTabHost.setCurrentTab(3);
							// The statistics event for the follow tab depends on whether the game
							// center is switched on.
							if(AppConfig.getInstance().getShowGameCenter()==0){
								StatisticsUtil.trackEvent("91005");
							}
							else {
								StatisticsUtil.trackEvent("91123");
							}
						}
					}
				});
			} else if (i==4){
				mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Switches only when another tab is current, so repeated taps on the mine
						// tab record nothing.
						if (mTabHost.getCurrentTab() != 4) {
							StatisticsUtil.trackEvent("91005");
							mTabHost.setCurrentTab(4);
						}
					}
				});
			}
		}
		login_baidu_iv = findViewById(R.id.login_baidu_btn);
		login_official_iv = findViewById(R.id.login_nineshow_btn);
		login_qq_iv = findViewById(R.id.login_tencent_btn);
		login_weixin_iv = findViewById(R.id.login_wx_btn);
		iv_login_button = findViewById(R.id.iv_login_button);
		loginLayout = findViewById(R.id.login_layout);
		rl_login_layout = findViewById(R.id.rl_login_layout);
		rl_rootView = findViewById(R.id.rl_rootView);
		// The login button and the expanded panel are shown one at a time. Opening the panel hides
		// the button, and tapping the panel brings the button back.
		iv_login_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				iv_login_button.setVisibility(View.INVISIBLE);
				rl_login_layout.setVisibility(View.VISIBLE);
				
			}
		});
		rl_login_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				iv_login_button.setVisibility(View.VISIBLE);
				rl_login_layout.setVisibility(View.INVISIBLE);
				
			}
		});
		login_qq_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Codes 1 to 4 select the provider in threeLogin: 1 is SHARE_MEDIA.QQ, 2 is
				// SHARE_MEDIA.WEIXIN, 3 is the Baidu login helper and 4 is one-key login.
				threePartyLogin(1);
			}
		});
		login_weixin_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				threePartyLogin(2);
			}
		});
//		登录百度按钮
		login_baidu_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				threePartyLogin(3);
			}
		});
		login_official_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				threePartyLogin(4);
			}
		});
		// A logged-in state hides every login entry point. The resume and login callbacks keep
		// these views in step afterwards.
		if (NineShowApplication.appState.isLoggedIn()) {
			loginLayout.setVisibility(View.GONE);
			iv_login_button.setVisibility(View.GONE);
			rl_login_layout.setVisibility(View.GONE);
		}
		// Reapplies dark status-bar mode one second after setup, after the tab listener may have
		// changed it.
		mHandler.postDelayed(mRunnable,1000);
		AppUpdateManager.getInstance().checkUpdate(this, false, null);
		// A VIEW intent at launch is routed through UriRouteUtil.
		onBrowsableIntent(getIntent());
		if(NineShowApplication.getInstance().lifecycleCallbacks!=null){
			NineShowApplication.getInstance().lifecycleCallbacks.saveTodayPlayTime(this);
		}
		TeensModeManager.INSTANCE.scheduleNightCheck(this);
		Intent intent = getIntent();
		// An offline push arrives as a JSON string plus a type. Only PushContants.UmOffMessage
		// with a non-empty payload is parsed.
		String umOfflineMessage = intent.getStringExtra("umOfflineMessage");
		int offlineMessageType = intent.getIntExtra("offlineMessageType", 0);
		if (offlineMessageType ==PushContants.UmOffMessage) {
			if(!TextUtils.isEmpty(umOfflineMessage)){
				NotificeDetailsEntiry mNotificeDetailsEntiry = JsonUtils.parseObject(umOfflineMessage, NotificeDetailsEntiry.class);
				// An unparseable payload returns here, which also skips the remind refresh below.
				if (mNotificeDetailsEntiry == null) {
					return;
				}
				// Each message type opens its own page: 100000 opens message detail, 200000 new
				// friends, 400000 the room given by rid, and 500000 interaction notices. Other
				// types open nothing but still refresh the reminders.
				if (mNotificeDetailsEntiry.getMsgtype() == 100000) {
					try {
						JSONObject agentObject = new JSONObject(umOfflineMessage);
						// datetime is in seconds. Multiplying by 1000 gives the milliseconds Date
						// expects, so 60 becomes 60000.
						Long datetime = agentObject.optLong("datetime");
						String title = agentObject.optString("title");
						// A title containing the recharge-success text marks the
						// mine_recharge_record reminder, which gives the mine tab a dot.
						if (title != null && title.contains("充值成功")) {
							NewsRemindManager.getInstans().insertOrReplace("mine_recharge_record", 1,0,0);
						}
						// The notice is also posted on EventBus as type 1. JSON errors are
						// swallowed, and the detail page still opens.
						EventBus.getDefault().post(new NoticeEvent(1, agentObject.optString("title"),
								agentObject.optString("linkContent"),
								DateTimeUtil.getTimeFormatText(new Date(datetime * 1000)),datetime,false));
					} catch (Exception e) {
					}
					Intent i_getvalue = new Intent(this, SubPageActivity.class);
					i_getvalue.putExtra("CLASSFRAMENT", MessageDetailFragment.class);
					this.startActivity(i_getvalue);
				} else if (mNotificeDetailsEntiry.getMsgtype() == 200000) {
					Intent i_getvalue = new Intent(this, SubPageActivity.class);
					i_getvalue.putExtra("CLASSFRAMENT", NewFriendFragment.class);
					i_getvalue.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i_getvalue);
				} else if (mNotificeDetailsEntiry.getMsgtype() == 400000) {
					AnchorInfo mAnchorInfo = new AnchorInfo();
					mAnchorInfo.setRid(mNotificeDetailsEntiry.getRid());
					CommonUtils.enterAnchorRoom(this, mAnchorInfo);
				}else if (mNotificeDetailsEntiry.getMsgtype() == 500000) {
					JSONObject agentObject = null;
					try {
						agentObject = new JSONObject(umOfflineMessage);
						Long datetime = agentObject.optLong("datetime");
						// Type 5 notices are posted and also saved as JSON in ConfigStore.
						EventBus.getDefault().post(new NoticeEvent(5,"",agentObject.optString("title"),
								DateTimeUtil.getTimeFormatText(new Date(datetime * 1000)),datetime,false));
						ConfigStore.getInstance().setTencentInteractive(new Gson().toJson((new NoticeEvent(5,"",agentObject.optString("title"),
								DateTimeUtil.getTimeFormatText(new Date(datetime * 1000)),datetime,false))));

					} catch (Exception e) {
					}
					 PushContants.INTERACTIVE_ACTION_TYPE = agentObject.optInt("action_type");
					Intent i_getvalue = new Intent(this, SubPageActivity.class);
					i_getvalue.putExtra("CLASSFRAMENT", InteractionNoticeFragment.class);
					i_getvalue.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.startActivity(i_getvalue);
				}
			}
			// Refreshes the mine-tab reminders after any parsed payload.
			refershInfoRemind();
		}else if(offlineMessageType ==PushContants.UmOffMessage){
			if(mTabHost.getCurrentTab()!=2){
				mTabHost.setCurrentTab(2);
			}

		}else if(offlineMessageType == PushContants.IMBACKMessage){
			// IM back messages restart this activity with CLEAR_TOP and the same message type,
			// which clears any activities above it.
			Intent restartIntent = new Intent(MainTabActivity.this, MainTabActivity.class);
			restartIntent.putExtra("offlineMessageType", PushContants.IMBACKMessage);
			restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(restartIntent);
		}

	}
	/**
	 * Registers with the fetched nickname and head image. Success dismisses the register dialog
	 * and sets the one-key flags that onResume and refershTabView read. It hides the login views
	 * through runOnUiThread so the view changes happen on the main thread.
	 */
	private void onekeyRegister(String nickname, String headImage) {
		LoginRequest.oneKeyRegister(nickname, headImage, new LoginRequest.RequestCallback() {
			@Override
			public void success(Object result) {
				if(dialog != null ){
					dialog.dismiss();
				}
				UserBase user = (UserBase) result;
				ToastUtils.showToast(MainTabActivity.this, "一键注册成功");
				// isUseOnkeyRegist true with changePwd false is the state in which onResume offers
				// the bind dialog once the user has charged.
				NineShowApplication.setUseOnkeyRegist(true);
				NineShowApplication.setOnkeyRegistChangePwd(false);
				StatisticsUtil.recordContextEvent(getApplicationContext(), "94015");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loginLayout.setVisibility(View.GONE);
						iv_login_button.setVisibility(View.GONE);
						rl_login_layout.setVisibility(View.GONE);

					}
				});
			}
			@Override
			public void error(int code) {
				if(dialog != null ){
					dialog.dismiss();
				}
				LoginErrorHelper.showErrorToast(MainTabActivity.this, code);
			}

			@Override
			public void neterror(int code, String msg) {
				LoginErrorHelper.showErrorToastWithMessage(MainTabActivity.this, code, msg);
			}


		});
	}

	
	/**
	 * Refreshes the logged-in user from the server, then drives the home gift, the follow toast,
	 * the game login and the sign flow. When logged out, it only shows the guide dialog if
	 * showGuideTag is set, and the teen-mode dialog on a new day.
	 */
	public void getUserInfo() {
		// Runs first so the bind-phone reminder is set even when the method returns early.
		refershBindPhoneRemind();
		if(NineShowApplication.currentUser == null){
			if(sp.getBoolean("showGuideTag",false)){
				getAnchorGame();
			}
			if (TeensModeManager.INSTANCE.checkNewDay()) {
				new TeensModelDialog(this).show();
			}
			return;
		}
		// Can run before initView has found these views, hence the null check.
		if(loginLayout != null) {

			loginLayout.setVisibility(View.GONE);
			iv_login_button.setVisibility(View.GONE);
			rl_login_layout.setVisibility(View.GONE);

		}
		NSAsyncHttpClient  client = NSAsyncHttpClient.getInstance();
		// Sets the client's default 10000 ms timeout; the client is shared, so it also applies to
		// later requests made with it.
		client.setTimeout(10000);
		client.getSigned("https://api.liveapp.example/user/getuserinfo", new NSRequestParams(), new JsonResponseHandler2<UserInfoResult>() {
			@Override
			public void onFailure(int statusCode, String responseString) {
				Logger.logError("responseString = statusCode" + statusCode+"----"+responseString);
				// A 400 clears the session and sends the user to login. Other failures are only
				// logged.
				if (statusCode == 400) {
					CommonUtils.clearUserSession();
					ToastUtils.showToast(NineShowApplication.appContext, "用户信息异常，请重新登录");
					startActivity(new Intent(MainTabActivity.this, LoginActivity.class));
				}
			}

			@Override
			public void onSuccess(int statusCode, String responseString, UserInfoResult response) {
				Logger.logError("responseString = " + responseString);
				if (response != null) {
					// Code 4101 carries only a new token. It is saved, or a toast is shown when it
					// is empty, and nothing else in the response is merged.
					if (response.getCode() == 4101) {
						if (!TextUtils.isEmpty(response.getData().getToken())) 
							NineShowApplication.appState.saveToken(response.getData().getToken());
						else {
							ToastUtils.showToast(NineShowApplication.appContext, "token服务器异常");
						}
						return;
					}
					UserBase user = response.getData();
					if (user != null) {
						// The user may have logged out while the request ran. In that case the
						// result is dropped.
						if (NineShowApplication.currentUser == null) {
							return;
						}
						// Server values overwrite currentUser field by field. Only the 120 px
						// avatar is guarded: it keeps its old value when the server sends it
						// empty.
						NineShowApplication.currentUser.setMoney(user.getMoney());
						NineShowApplication.currentUser.setPhone(user.getPhone());
						NineShowApplication.currentUser.setNickname(user.getNickname());
						if (!TextUtils.isEmpty(user.getHeadimage120()))
							NineShowApplication.currentUser.setAvatarUrl120(user.getHeadimage120());
						NineShowApplication.currentUser.setWealth(user.getWealth());
						NineShowApplication.currentUser.setWealthlevel(user.getWealthlevel());
						NineShowApplication.currentUser.setTokencoin(user.getTokencoin());
						NineShowApplication.currentUser.setNextlevelvalues(user.getNextlevelvalues());
						NineShowApplication.currentUser.setWealthlevel(user.getWealthlevel());
						NineShowApplication.currentUser.setSex(user.getSex());
						NineShowApplication.currentUser.setStealthState(user.getStealthState());
						NineShowApplication.currentUser.setStealthDueTime(user.getStealthDueTime());
						NineShowApplication.currentUser.setRid(user.getRid());
						NineShowApplication.currentUser.setIs_anchor(user.getIs_anchor());
						NineShowApplication.currentUser.setVipId(user.getVipId());
						NineShowApplication.currentUser.setIsCharge(user.getIsCharge());
						NineShowApplication.currentUser.setCredit(user.getCredit());
						NineShowApplication.currentUser.setIsCert(user.getIsCert());
						NineShowApplication.currentUser.setPictureState(user.getPictureState());
						NineShowApplication.currentUser.setPictureDueTime(user.getPictureDueTime());
						NineShowApplication.currentUser.setDt_ticket(user.getDt_ticket());
						NineShowApplication.appState.updateUser(NineShowApplication.currentUser);
						NineShowApplication.currentUser.setFansNum(user.getFansNum());
						NineShowApplication.currentUser.setFollowNum(user.getFollowNum());
						NineShowApplication.currentUser.setTaskStatus(user.getTaskStatus());
						NineShowApplication.currentUser.setIsOneBag(user.getIsOneBag());
						NineShowApplication.currentUser.setHasBuyOneAr(user.getHasBuyOneAr());
						// The gift ident is also kept in a static, which showGuideTag reads.
						NineShowApplication.showGiftIdent = user.getShow_gift_ident();
						NineShowApplication.currentUser.setManageHost(user.isManageHost());
						NineShowApplication.currentUser.setIs_old_user(user.getIs_old_user());
						NineShowApplication.currentUser.setTask_num(user.getTask_num());
						NineShowApplication.currentUser.setLivetime(user.getLivetime());
						NineShowApplication.currentUser.setFamily_module(user.getFamily_module());
						// These follow-up steps run only after a successful merge.
						prepareHomePageGift(user.getShow_gift_ident());
						getSubscribe();
						setGameInfo();

						//如果开始引导页已经展示过 则不显示
						if(!showMainTabGuid()){
							// showMainTabGuid always returns false, so the sign flow is queued
							// 1500 ms after every successful refresh. onPause removes it if the
							// screen is left first.
							mHandler.sendEmptyMessageDelayed(MSG_SHOW_SIGN, 1500);
						}

					}
				}else{
					// A null typed response hands the raw text to SessionChecker, which decides
					// how to react.
					if(!TextUtils.isEmpty(responseString)&&mTokenHelper!=null){
						mTokenHelper.handleErrorResponse(MainTabActivity.this, responseString);
					}
				}
			}
		});
	}
	/**
	 * Decides the gift entry. It stays hidden until SP_SHOW_GUIDE_OVER_TAG is set, when logged
	 * out, or when drawType is not 1. For drawType 1 it is shown, unless showGuideTag is set, in
	 * which case getAnchorGame fetches a dialog instead. Example: drawType 1, guide over,
	 * showGuideTag false shows cl_gift.
	 */
	private void prepareHomePageGift(int drawType){
		LogHelper.logObjects("----SP_SHOW_GUIDE_TAG----"+sp.getBoolean("showGuideTag",false)+"---"+NineShowApplication.showGiftIdent);
		Logger.logError("----show_gift_ident----"+drawType);
		if(!sp.getBoolean("SP_SHOW_GUIDE_OVER_TAG",false)){
			cl_gift.setVisibility(View.GONE);
			return;
		}
		if(NineShowApplication.currentUser != null) {
			if (drawType == 1){
				if(sp.getBoolean("showGuideTag",false)){
					getAnchorGame();
				}else{
					cl_gift.setVisibility(View.VISIBLE);
				}
			} else {
				cl_gift.setVisibility(View.GONE);
			}
		}else{
			cl_gift.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the bind-phone read flag for accounts without a phone. refershInfoRemind shows the mine
	 * dot when that flag is set and there is still no phone.
	 */
	private void refershBindPhoneRemind() {
		if (!NineShowApplication.appState.hasPhone()) {
			NewsRemindManager.getInstans().setBindRead(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the share API so it can complete a pending third-party
		// authorization.
		umShareAPI.onActivityResult(requestCode, resultCode, data);
		if(NineShowApplication.appState.isLoggedIn() && loginLayout != null) {
			loginLayout.setVisibility(View.GONE);
			iv_login_button.setVisibility(View.GONE);
			rl_login_layout.setVisibility(View.GONE);
		}else if(loginLayout != null){
			loginLayout.setVisibility(View.VISIBLE);
			iv_login_button.setVisibility(View.VISIBLE);
		}
		LogHelper.logFormat("game_url----"+game_url+"  ----" +" "+requestCode+" ---- " +requestCode);

		// The discovery fragment is found by its label tag at index 1 and also receives the
		// result.
		DiscoveryParentFragment mDiscoveryFragment=(DiscoveryParentFragment)getSupportFragmentManager().findFragmentByTag(mTextviewArray[1]);
		if(mDiscoveryFragment!=null){
			mDiscoveryFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {

		// While back is intercepted, no exit dialog appears.
		if(!canBackPress) {
			BroadcastManager.getInstance().sendBroadcast("action_hide_photo_view");
			return;
		}
		// Exit goes through a confirmation dialog. Its cancle callback performs the exit, and
		// confirm does nothing.
		CommonUtils.showExitDialog(MainTabActivity.this,
				this.getString(R.string.hall_cacle), this.getString(R.string.ensure),
				this.getString(R.string.Exit),
				AppConstants.DIALOG_TYPE_EXIT,
				new CommonUtils.ConfirmCallback() {
					@Override
					public void cancle() {
						try {
							// System.exit(0) ends the process, so the cleanup after it runs only
							// when the activity was already finishing.
							if (!isFinishing()) {
								finish();
								System.exit(0);
							}
							NineShowApplication.clearNotifications();
							BroadcastManager.getInstance().sendBroadcast("action_refersh_message_center", BroadcastDispatcher.DEFAULT_TYPE, null);
							NineShowApplication.appState.onExit();
							// Clearing mHandler stops the IP loop and makes later posts see null.
							if(mHandler!=null){
								mHandler.removeCallbacksAndMessages(null);
								mHandler = null;
							}
						} catch (Exception e) {
							CrashReport.postCatchedException(e);
						}

					}

					@Override
					public void confirm(String content) {
					}
				});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null){
			// Browsable VIEW intents are handled by the URI router and processing stops here.
			if (onBrowsableIntent(intent)) {
				return;
			}
			Bundle extras = intent.getExtras();
			if(extras != null) {
				Bundle args = extras.getBundle("bundle");
				
				if(args == null) {
					return;
				}
				if(args.getBoolean("pushOutActivity")) {
					Log.e("TAG", "pushActivity触发");
					Intent mintent = new Intent(this, AdvertiseActivity.class);
					Bundle bun = new Bundle();
					bun.putBundle("bundle", args);
					mintent.putExtras(bun);
					startActivity(mintent);
				} else {
					Log.e("TAG", "liveroom触发");
					
					AnchorNotification mAnchorNotification = (AnchorNotification) args.getSerializable("notification");
					// Only room types 6 and 0 are opened. When status is present it is parsed as
					// an int, so a non-numeric value throws NumberFormatException.
					if (mAnchorNotification != null && (mAnchorNotification.getRoom_type() == 6 || mAnchorNotification.getRoom_type() == 0)) {
						AnchorInfo anchor = new AnchorInfo();
						anchor.setRid(mAnchorNotification.getRoomid());
						if(!TextUtils.isEmpty(mAnchorNotification.getStatus()))
							anchor.setStatus(Integer.parseInt(mAnchorNotification.getStatus()));
						// The host image serves as both the poster and the 120 px head image.
						anchor.setPhonehallposter(mAnchorNotification.getHostimage());
						anchor.setHeadimage120(mAnchorNotification.getHostimage());
						CommonUtils.enterAnchorRoom(this, anchor);
					}
				}
			}
			
		}
	}


	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	@Override
	protected void onPause() {
		super.onPause();


		if (mHandler != null) {
			// Drops a pending sign flow so it does not start while the screen is paused. It is
			// queued again on the next successful user refresh.
			mHandler.removeMessages(MSG_SHOW_SIGN);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Returns to the current anchor once after reading, if action_enter_read was received.
		onBackFromReadBook();
		judgeRating();
		// Offers the bind dialog to users who registered with one key, have not changed the
		// password and have charged. The helper is created once and then reused.
		if(NineShowApplication.appState.isLoggedIn() && NineShowApplication.isUseOnkeyRegist() && !NineShowApplication.isOnkeyRegistChangePwd() && NineShowApplication.isCharged()){
			if (boundDialogUtils == null){
				boundDialogUtils = new BoundDialogHelper();
			}
			boundDialogUtils.showBindDialog(activity);
		}
		if(NineShowApplication.appState.isLoggedIn() && loginLayout != null) {
			loginLayout.setVisibility(View.GONE);
			iv_login_button.setVisibility(View.GONE);
			rl_login_layout.setVisibility(View.GONE);
		}else if(loginLayout != null){
			loginLayout.setVisibility(View.VISIBLE);
			iv_login_button.setVisibility(View.VISIBLE);
		}
		// The push checks need a login because getPushMessage reads the uid.
		if (NineShowApplication.appState.isLoggedIn()) {
			getConversationPush();
			getPushMessage();
		}


		if(NineShowApplication.appState.isLoggedIn() && loginLayout != null) {
			loginLayout.setVisibility(View.GONE);
			iv_login_button.setVisibility(View.GONE);
			rl_login_layout.setVisibility(View.GONE);
		}else if(loginLayout != null){
			loginLayout.setVisibility(View.VISIBLE);
			iv_login_button.setVisibility(View.VISIBLE);
		}
		// Closes the login progress dialog on every resume.
		dismissProgressDialog();
		if (mHandler != null) {
			// The startup anchor room opens 1500 ms after each resume whenever StartupRecommender
			// holds one.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					enterRandomAnchorRoom();
				}
			}, 1500);
		}
		// When logged out, the mine tab's dot and both counts are hidden.
		if (mTabHost != null && mTabHost.getTabWidget().getChildAt(4) != null){
			ImageView tabImageTag = mTabHost.getTabWidget().getChildAt(4).findViewById(R.id.imageview_tag);
			TextView tv_msg_count = mTabHost.getTabWidget().getChildAt(4).findViewById(R.id.tv_msg_count);
			View tv_sysmsg_count = mTabHost.getTabWidget().getChildAt(4).findViewById(R.id.tv_sysmsg_count);
			if (tabImageTag != null && tv_msg_count != null && tv_sysmsg_count != null) {
				if (NineShowApplication.currentUser == null) {
					tabImageTag.setVisibility(View.GONE);
					tv_sysmsg_count.setVisibility(View.GONE);
					tv_msg_count.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * Checked on every resume: shows the rating dialog whenever RatingPrefs enables it.
	 */
	private void judgeRating() {
		if (RatingPrefs.isRatingEnabled()) {
			CommonUtils.showRatingDialog(this);
		}
	}

	@Override
	public boolean registerReceiver() {
		return true;
	}

	@Override
	public void setBroadcastFilter(IntentFilter intentFilter) {
		// Each action listed here has a branch in onReceive, and each branch's action is listed
		// here. Keep the two in step.
		intentFilter.addAction("com.nineshow.logining");
		intentFilter.addAction("com.nineshow.login");
		intentFilter.addAction("com.nineshow.maintabactivity");
		intentFilter.addAction("vd_up_ok");
		intentFilter.addAction("mv_tab_change");
		intentFilter.addAction("pk_go_pk");
        intentFilter.addAction("act_set_main_tab_position");
		intentFilter.addAction("act_task_click");
		intentFilter.addAction("action_tabactivity_login");
		intentFilter.addAction("action_down_apk_fail");
		intentFilter.addAction("action_show_pay");
		intentFilter.addAction("action_enter_read");
		intentFilter.addAction("refresh_user_info");
		intentFilter.addAction("tips_start_download_apk");
		intentFilter.addAction("start_nj_game_in_maintab");
		intentFilter.addAction("action_open_live_option");
		intentFilter.addAction("action_home_page_draw_option");
		intentFilter.addAction("action_home_page_user_game");
		intentFilter.addAction("action_intercept_press_back");
		intentFilter.addAction("action_teenagers_is_login");
		intentFilter.addAction("com.nineshow.logout");
		intentFilter.addAction("action_unread_systemmsg");
		intentFilter.addAction("action_read_systemmsg");
		intentFilter.addAction("action_mine_message_num");
		intentFilter.addAction("action_mine_refersh_remind");
	}
	@Override
	public void onReceive(String action,  int sessionId,  Bundle args) {


		// Dispatches on the action name. Several branches read args. Actions sent without a
		// bundle, such as action_mine_refersh_remind from clearStartBroadMsg, must stay in
		// branches that ignore args.
		if ("com.nineshow.logining".equals(action)) {
			// Shows the login-required toast only once the tab widget has its first tab.
			if (mTabHost != null && mTabHost.getTabWidget() != null && mTabHost.getTabWidget().getChildAt(0) != null) {
				CommonUtils.showLoginRequiredToast(this, getString(R.string.live_login_more));
			}
		} else if ("com.nineshow.maintabactivity".equals(action)) {
			if (mTabHost != null) {

				// 隐藏 或者 显示底部菜单
				if (args.getBoolean("hiddenOrShow")) {
					// Showing the bottom menu is delayed 500 ms, while hiding it is immediate.
					mTabHost.postDelayed(new Runnable() {
						@Override
						public void run() {
							mTabHost.setVisibility(View.VISIBLE);
						}
					}, 500);

				} else {
					mTabHost.setVisibility(View.GONE);
				}
			}
		} else if ("com.nineshow.login".equals(action) || "refresh_user_info".equals(action)) {
			// A login or user refresh re-runs the privacy gate, which then refreshes the user
			// info.
			initPrivacyProtocol();
		} else if ("vd_up_ok".equals(action)) {
			// Sharing starts 200 ms later, and only if this activity is in the foreground.
			// share_type is read from args at that moment.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (ViewVisibilityUtils.isActivityInForeground(MainTabActivity.this, MainTabActivity.class.getName())) {
						new ShareVideoHelper().shareVideo(args.getInt("share_type"), MainTabActivity.this);
					}
				}
			}, 200);

		} else if ("mv_tab_change".equals(action)) {
			boolean state = args.getBoolean("sl_recommend");
			if(state){
				// sl_recommend true turns the bar dark, and false restores white.
				checkTabBgState(true);
			}else {
				checkTabBgState(false);
			}
		}
		else if ("pk_go_pk".equals(action)) {
			if (mTabHost != null) {
				mTabHost.setCurrentTab(0);
				// Marks tab 0 as selected on the widget as well as switching to it.
				mTabHost.getTabWidget().getChildAt(0).setSelected(true);
			}
		}else if ("act_set_main_tab_position".equals(action)) {
			// A missing position defaults to -1 and is ignored. Any other value indexes the tab
			// widget directly, so it must be 0 to 4.
			int position = args.getInt("position",-1);
			if(position != -1) {
				if (mTabHost != null) {
					mTabHost.setCurrentTab(position);
					mTabHost.getTabWidget().getChildAt(position).setSelected(true);
				}
			}
		}else if ("act_task_click".equals(action)) {
			// Clears the static task flag and the mine dot.
			showTaskStatus = false;
			hidePersonalCenterTag();
		}else if("action_tabactivity_login".equals(action)){
			// Opens the login panel only when this activity is on top.
			if(ViewVisibilityUtils.isActivityInForeground(MainTabActivity.this, "com.ixvavel.sixninexiu.activity.MainTabActivity")){
				iv_login_button.setVisibility(View.INVISIBLE);
				rl_login_layout.setVisibility(View.VISIBLE);
            }
		}else if("action_down_apk_fail".equals(action)){
            ToastUtils.showToast(this, "下载失败，请重新下载。");
		}else if("action_show_pay".equals(action)){
			ToastUtils.showToast(this, "九币不足，请先充值！");
			Intent intent = new Intent(MainTabActivity.this, ZhifuActivity.class );
			startActivity(intent);
		}else if("action_enter_read".equals(action)){
			// onResume then reopens the current anchor once.
			isEnterReadBook = true;
		}else if("tips_start_download_apk".equals(action)){
			String appName = args.getString("appName", "");
			ToastUtils.showMiddleToast(NineShowApplication.appContext,
					NineShowApplication.appContext.getResources().getString(R.string.tips_download, appName),
					Toast.LENGTH_LONG);
		} else if ("start_nj_game_in_maintab".equals(action)){
            String gameUrl = args.getString("gameUrl", "");
            if (!TextUtils.isEmpty(gameUrl)) {
                GameCenterManager.enterGame(this, gameUrl);
            }
        } else if ("action_open_live_option".equals(action)) {
			showMoreOptDialog();
		} else if ("action_home_page_draw_option".equals(action)){
			LogHelper.logObjects("---- action_home_page_draw_option"+args.getInt("draw"));
			// visibilityGift applies showGuideTag with the draw value.
			visibilityGift(args.getInt("draw"));
		}else if("action_home_page_user_game".equals(action)) {
			LogHelper.logFormat("game_url----" + game_url );
			// Entering the game needs both a url set through setGame_url and a logged-in user.
			if(TextUtils.isEmpty(game_url)||NineShowApplication.currentUser == null){
				cl_gift.setVisibility(View.GONE);

			}else {
				NJH5GameCenterSDK.getInstance().enterGameApi(this, game_url);
				cl_gift.setVisibility(View.VISIBLE);
			}
		}else if ("action_intercept_press_back".equals(action)){
			if(args!=null){
				// An absent canBack keeps back enabled.
				canBackPress = args.getBoolean("canBack",true);
			}
		}else if (TextUtils.equals(action, "action_teenagers_is_login")) {
			int showType = args.getInt("showType");
			int loginType = args.getInt("loginType");
			int fromType = args.getInt("fromType");
			// fromType 2 with showType 6 matches what threePartyLogin passes to
			// TeenagersVerActivity, so login resumes with the provider code the user chose.
			if (fromType == 2) {
				if (showType == 6) {
					threeLogin(loginType);
				}
			}
		} else if (TextUtils.equals(action, "com.nineshow.logout")){
			// Logout shows the login entries again and clears the message tab counts through
			// refershTabView(2, 0).
			loginLayout.setVisibility(View.VISIBLE);
			iv_login_button.setVisibility(View.VISIBLE);
			refershTabView(2,0);
		} else if(TextUtils.equals(action, "action_unread_systemmsg")){
			refershTabView(2,1);
		} else if(TextUtils.equals(action, "action_read_systemmsg")){
			// A read state hides only the system count. The unread IM count is left to the unread
			// watcher.
			mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.tv_sysmsg_count).setVisibility(View.GONE);
		} else if(TextUtils.equals(action, "action_mine_message_num")){
			if(mTabHost != null && mTabHost.getTabWidget().getChildAt(4) != null){
				refershInfoRemind();
			}
		} else if(TextUtils.equals(action, "action_mine_refersh_remind")){
			refershInfoRemind();
		}
	}

	/**
	 * Gates getUserInfo on the privacy agreement. Without the agreement a dialog is shown, and
	 * getUserInfo runs only from its agree callback.
	 */
	private void initPrivacyProtocol(){
		if(!AppConfig.getInstance().getPrivacyProtocolAgree()){
			PrivacyProtocolDialog privacyProtocolDialog = new PrivacyProtocolDialog(this);
			privacyProtocolDialog.setOnAgreeListenter(new PrivacyProtocolDialog.PrivacyProtocolAgreeListener() {
				@Override
				public void onAgree() {
					getUserInfo();
				}
			});
			privacyProtocolDialog.show();
		}else {
			getUserInfo();
		}
	}

	/**
	 * Updates one tab's badges. For position 2, isShow 0 hides both counts and any other value
	 * shows the system count. Positions 3 and 4 hide the dot for one-key users who have not
	 * changed the password; with the game center on, position 3 shows the dot until discovery is
	 * clicked. Position 1 does nothing.
	 */
	private void refershTabView(int position , int isShow) {
		if(mTabHost == null){
			return;
		}
		ImageView tabImageTag = mTabHost.getTabWidget().getChildAt(position).findViewById(R.id.imageview_tag);

		if(position == 1){

		}else if(position == 2){
			TextView tv_msg_count = mTabHost.getTabWidget().getChildAt(position).findViewById(R.id.tv_msg_count);
			View tv_sysmsg_count = mTabHost.getTabWidget().getChildAt(position).findViewById(R.id.tv_sysmsg_count);
			if (isShow == 0) {
				tv_sysmsg_count.setVisibility(View.GONE);
				tv_msg_count.setVisibility(View.GONE);
			} else {
				tv_sysmsg_count.setVisibility(View.VISIBLE);
			}
		}else if(position == 3) {
			if (tabImageTag == null) {
				return;
			}
			if (AppConfig.getInstance().getShowGameCenter() == 0) {

				boolean flag = NineShowApplication.isUseOnkeyRegist();
				boolean isPwd = NineShowApplication.isOnkeyRegistChangePwd();
				if (NineShowApplication.appState.isLoggedIn() && flag && !isPwd) {
					tabImageTag.setVisibility(View.GONE);
				}
				if (newIMMsg) {
					tabImageTag.setVisibility(View.GONE);
				}
			}else {
				if (AppConfig.getInstance().isClickDiscover()) {
					tabImageTag.setVisibility(View.GONE);
				} else {
					tabImageTag.setVisibility(View.VISIBLE);
				}
			}
		}else if(position == 4) {
			if (tabImageTag == null)
				return;
			boolean flag = NineShowApplication.isUseOnkeyRegist();
			boolean isPwd = NineShowApplication.isOnkeyRegistChangePwd();
			if (NineShowApplication.appState.isLoggedIn() && flag && !isPwd) {
				tabImageTag.setVisibility(View.GONE);
			}
			if (newIMMsg) {
				tabImageTag.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Starts the five-minute IP refresh loop. onCreate calls it.
	 */
	public void checkSpeedIpNodeTask(){
		mHandler.sendEmptyMessage(MSG_UPDATE_LINE_IP);
	}
	
	private void visibilityGift(int ident){
		LogHelper.logObjects("--------"+ident);
		showGuideTag(ident);
	}

	/**
	 * Shows cl_gift for a logged-in user whose showGiftIdent is 1, then hides it whenever ident is
	 * 1. Example: ident 0 with showGiftIdent 1 shows it, and ident 1 always hides it.
	 */
	private void showGuideTag(int ident) {
		if(NineShowApplication.currentUser != null ) {
			if (NineShowApplication.showGiftIdent == 1) {
				cl_gift.setVisibility(View.VISIBLE);
			} else {
				cl_gift.setVisibility(View.GONE);
			}
		} else{
			cl_gift.setVisibility(View.GONE);
		}
		if(ident == 1){
			cl_gift.setVisibility(View.GONE);
		}
	}

	/**
	 * EasyPermissions calls this again once every permission asked under code 111,
	 * LIVE_REQUEST_CODE, is granted. Logged in with camera and microphone granted, it opens the
	 * live setup. Missing permissions are requested, and logged-out users get a toast.
	 */
	@AfterPermissionGranted(111)
	private void showMoreOptDialog() {
		if (NineShowApplication.currentUser != null) {
			if (EasyPermissions.hasPermissions(this, locPermissionListNotlocation)) {
				CommonUtils.setupActivity(this);
			} else {
				EasyPermissions.requestPermissions(this, getString(R.string.tips_miss_play_live_permisson_notlocation),
						LIVE_REQUEST_CODE, locPermissionListNotlocation);
			}
		} else {
			CommonUtils.showLoginRequiredToast(this, getString(R.string.mian_tab_play_no_login));
		}
	}

	/**
	 * Throttled entry to short-video recording. Logged-out users go to login, and others open the
	 * recorder with request code 1000 and record an event.
	 */
	private void startRecordShortVideo() {
		if (CommonUtils.isTapThrottled600()) {
			return;
		}
		if (NineShowApplication.currentUser == null) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		CommonUtils.openVideoRecord(this, 1000);
		StatisticsUtil.trackEvent("930009");
	}

	/**
	 * Opens the room chosen by StartupRecommender when one is set, then clears the first-enter
	 * flag.
	 */
	public void enterRandomAnchorRoom() {
		AnchorInfo startupAnchor = StartupRecommender.startupAnchor;
		if (startupAnchor != null) {
			CommonUtils.enterAnchorRoom(MainTabActivity.this, startupAnchor);
		}

		if (AppConfig.getInstance().isFirstEnterMain()) {
			AppConfig.getInstance().setFirstEnterMain(false);
		}
	}
	/**
	 * Static, so it survives recreation of this activity. act_task_click sets it to false.
	 */
	private static boolean showTaskStatus = true;
	/**
	 * Holds the last anchor-game data from getAnchorGame.
	 */
	private GetAnchorGameInfo.DataBean anchorGameInfo;
	private BoundDialogHelper boundDialogUtils;
	/**
	 * Posted once from initView to restore dark status-bar mode.
	 */
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			switchStatusBarMode(false);
		}
	};

	/**
	 * Returns the root layout found in initView. It is null before initView runs.
	 */
	public View getRootView() {
		return rl_rootView;
	}

	/**
	 * Starts the provider chosen by from. Codes 1 and 2 show the progress dialog and request
	 * third-party authorization, with this activity as callback. Code 3 runs the Baidu login and
	 * completes through register. Code 4 marks one-key login as started and launches it only if
	 * the verification SDK initialised; otherwise it records an event and asks for another method.
	 * Other values do nothing.
	 */
	public void threeLogin(int from) {
		if (from == 1) {
			showProgressDialog();
			ThirdPartyAuthHelper.authorizeThirdParty(umShareAPI, this, SHARE_MEDIA.QQ, this);
		} else if (from == 2) {

			showProgressDialog();
			ThirdPartyAuthHelper.authorizeThirdParty(umShareAPI, this, SHARE_MEDIA.WEIXIN, this);
		} else if (from == 3) {
			showProgressDialog();
			BaiduLogin.getInstance(this).login(new BaiduLogin.BaiduLoginCallback() {
				@Override
				public void baiduLoginCallBack(String openId, String accessToken, String channelID, String extend) {
					register(MainTabActivity.this, openId, accessToken, channelID, extend);
				}

				@Override
				public void dialogDismiss() {
					dismissProgressDialog();
				}
			});
		} else if (from == 4) {

			// showLoading is empty in this activity, so code 4 shows no progress dialog.
			showLoading();
			OneKeyLoginHelper.oneKeyLoginStarted = true;
			if (JVerificationInterface.isInitSuccess()) {
				oneKeyLoginHelper.startOneKeyLogin(this);
			} else {

				StatisticsUtil.trackEvent("94213");
				ToastUtils.showToast(this, "初始化失败,请尝试其他方式登录");
			}
		}
	}

	/**
	 * Each call creates a new loading dialog and replaces mDialog.
	 */
	private void showProgressDialog() {
		this.mDialog = CommonUtils.createLoadingDialog(this, getResources().getString(R.string.login_logining), true);
		this.mDialog.show();
	}

	/**
	 * Dismisses only a dialog that is showing, and never while the activity is finishing.
	 */
	private void dismissProgressDialog() {
		if (mDialog != null && mDialog.isShowing()&&!isFinishing())
			mDialog.dismiss();
	}

	private static final String SP_KEY = "-HOME_PAGE";
	private Dialog mDialog;
	/**
	 * Fetches the anchor game for this app channel. A 200 response with data is stored and shown
	 * in the home bag dialog, and failures are only logged.
	 */
	private void getAnchorGame() {
		NSRequestParams nsRequestParams = new NSRequestParams();
		nsRequestParams.put("channel", NineShowApplication.appChannel);
		NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
		instance.getSigned("https://api.liveapp.example/guide/guide/getAnchorGame", nsRequestParams, new JsonResponseHandler2<GetAnchorGameInfo>() {
			@Override
			public void onSuccess(int statusCode, String responseString, GetAnchorGameInfo response) {
				LogHelper.logText(statusCode + "----" + responseString + "----" + response);
				if (response != null && response.getCode() == 200 && response.getData() != null) {
					anchorGameInfo = response.getData();
					new HomeGiftDialogs().showMainHomeBagDialog(MainTabActivity.this, response.getData());
				}
			}

			@Override
			public void onFailure(int statusCode, String responseString) {

				LogHelper.logText(statusCode + "----" + responseString);
			}
		});
	}

	/**
	 * Requests the first page of the user's follow list (page 0, pagesize 10, type 1) and shows
	 * the follow toast with the returned count.
	 */
	private void getSubscribe() {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		// Turns URL encoding off on the shared client, which also affects later requests made
		// through it.
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		// currentUser is non-null here because the success path of getUserInfo is the only caller.
		params.put("token", NineShowApplication.currentUser.getToken());
		params.put("page", 0);
		params.put("type", 1);
		params.put("pagesize", 10);
		client.getSigned("https://api.liveapp.example/index.php/user/getUserFollowList", params, new BaseJsonHttpResponseHandler<SubscribeResultInfo>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SubscribeResultInfo response) {
				if (response != null && response.getCode() == 200) {
					attentionToast(response.count);
					LogHelper.logFormat("----response" + response.count);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse,
								  SubscribeResultInfo errorResponse) {

			}


			// Parses with Gson. A JsonSyntaxException yields null, which onSuccess ignores.
			@Override
			protected SubscribeResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = (new GsonBuilder()).create();

				SubscribeResultInfo resultInfo = null;
				try {
					resultInfo = gson.fromJson(rawJsonData, SubscribeResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}

				return resultInfo;
			}
		});
	}


	/**
	 * Shows the follow toast for a non-zero count and hides it 5000 ms later through
	 * MSG_SHOW_TOAST.
	 */
	private void attentionToast(int number) {
		if (number == 0) {
			return;
		}
		String content = String.format(getString(R.string.mb_home_tab_toast),number);
		tv_content.setText(content);

		AppConfig.getInstance().getShowGameCenter();

		int screenWidth = CommonUtils.getScreenWidth(this);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_toast.getLayoutParams();
		// The right margin is one fourteenth of the screen width, using integer division: 1080 /
		// 14 = 77 px.
		lp.rightMargin = screenWidth / 14;
		ll_toast.setLayoutParams(lp);

		ll_toast.setVisibility(View.VISIBLE);

		Message message = Message.obtain();
		message.what = MSG_SHOW_TOAST;
		// mHandler is null after the exit path, and in that case the toast is hidden at once.
		if(mHandler!=null){
			mHandler.sendMessageDelayed(message, 5000);
		}else{
			ll_toast.setVisibility(View.GONE);
		}

	}

	/**
	 * Fetches announcements. On a 200 response with a non-empty list, it shows one dialog per item
	 * on the UI thread, and showAnnouncementDialog skips items that are not newer than the stored
	 * version.
	 */
	private void getAnnouncement(){
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.getSigned("https://api.liveapp.example/live/notice/getNoticeList", null, new BaseJsonHttpResponseHandler<AnnouncementBean>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, final AnnouncementBean response) {
				if (response != null && response.getCode() == 200) {
					if (response != null &&response.getData() != null && response.getData().size() >0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								for (int i = 0; i < response.getData().size(); i++) {
									showAnnouncementDialog(MainTabActivity.this, response.getData().get(i));
								}
							}
						});
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								  String rawJsonResponse, AnnouncementBean errorResponse) {
			}

			@Override
			protected AnnouncementBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = (new GsonBuilder()).create();
				AnnouncementBean resultInfo = null;
				try {
					resultInfo = gson.fromJson(rawJsonData, AnnouncementBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return resultInfo;
			}
		});
	}

	/**
	 * Loads music types and stores parallel comma-joined id and name strings. Entries with an
	 * empty id or name are skipped so the positions stay aligned. Ids 1 and 3 named A and C, with
	 * an empty second entry, give "1,3," and "A,C,". Nothing is stored when no entry survives.
	 */
	private void getMusicType() {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.postSigned("https://api.liveapp.example/dynamic/music/getMusicTypeList", null, new BaseJsonHttpResponseHandler<MusicTypeResult>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, final MusicTypeResult response) {
				if (response != null && response.getCode() == 200) {
					if (response.getData() != null) {
						StringBuilder typeIds = new StringBuilder();
						StringBuilder typeNames = new StringBuilder();
						for (MusicType type : response.getData()) {
							if (TextUtils.isEmpty(type.getId()) || TextUtils.isEmpty(type.getMtype())) {
								continue;
							}
							typeIds.append(type.getId() + ",");
							typeNames.append(type.getMtype() + ",");
						}
						if (TextUtils.isEmpty(typeIds.toString()) || TextUtils.isEmpty(typeNames.toString())) {
							return;
						}
						NineShowApplication.setMusicType(typeIds.toString(), typeNames.toString());

					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								  String rawJsonResponse, MusicTypeResult errorResponse) {
			}

			@Override
			protected MusicTypeResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = (new GsonBuilder()).create();
				MusicTypeResult resultInfo = null;
				try {
					resultInfo = gson.fromJson(rawJsonData, MusicTypeResult.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return resultInfo;
			}
		});
	}

	/**
	 * Inflates one tab cell with its icon, label and badge views. Only the message tab, index 2,
	 * registers an unread watcher. The watcher updates the count, caches it in
	 * CommonUtils.cachedLevel, broadcasts action_news_updata, refreshes the mine reminders, and
	 * clears old messages 600 ms later. Other tabs hide both counts.
	 */
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.ns_maintab_item_view, null);
		ImageView tabImageView = view.findViewById(R.id.imageview);
		ImageView tabImageTag = view.findViewById(R.id.imageview_tag);
		TextView tv_msg_count = view.findViewById(R.id.tv_msg_count);
		View tv_sysmsg_count = view.findViewById(R.id.tv_sysmsg_count);
		tabImageView.setImageResource(mImageViewArray[index]);
		TextView tabTextView = view.findViewById(R.id.textview);
		tabTextView.setText(mTextviewArray[index]);
		tabTextView.setTextColor(getResources().getColorStateList(
				R.color.ns_maintab_text_color));
		if(index==2){
			ConversationManagerKit.getInstance().addUnreadWatcher(new ConversationManagerKit.MessageUnreadWatcher() {
				@Override
				public void updateUnread(int count) {
					Log.e("updateUnread","updateUnread: "+count);
					CommonUtils.cachedLevel = count;
					// Counts above 99 show as 99+, so 120 shows 99+ and 7 shows 7.
					tv_msg_count.setText(count > 99 ? "99+" : String.valueOf(count));
					if(count>0){
						tv_msg_count.setVisibility(View.VISIBLE);
					}else{
						tv_msg_count.setVisibility(View.GONE);
					}
					Bundle bundle = new Bundle();
					bundle.putInt("num", count);
					BroadcastManager.getInstance().sendBroadcast("action_news_updata", bundle);
					refershInfoRemind();

					MainTabActivity.this.mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							clearStartBroadMsg();
						}
					}, 600);
				}
			});
			new ConversationLayout(this).initDefault();
		}else{
			tv_msg_count.setVisibility(View.GONE);
            tv_sysmsg_count.setVisibility(View.GONE);
		}
		return view;
	}
	/**
	 * Loads every local message of the C2C conversation with id "400000". Each custom message
	 * dated on a day other than today is marked read. 600 ms after the scan, it broadcasts
	 * action_mine_refersh_remind so the mine badge is recomputed.
	 */
	private void clearStartBroadMsg() {
		TIMConversation conv = TIMManager.getInstance().getConversation(TIMConversationType.C2C,
				"400000"); //获取另一端的会话
		conv.getLocalMessage(Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
			@Override
			public void onSuccess(List<TIMMessage> msgList) {
				for (int i = 0; i < msgList.size(); i++) {
					// Only the first element of each message is inspected.
					TIMElem elem = msgList.get(i).getElement(0);
					if (elem.getType() == TIMElemType.Custom) {
						// Each message is parsed in its own try block, so a malformed one is
						// skipped without stopping the scan.
						try {
							TIMCustomElem timCustomElem = (TIMCustomElem) elem;
							String msgEntityStr = timCustomElem.getDesc();
							JSONObject mJSONObject = new JSONObject(msgEntityStr);
							// extra.time is in seconds and is scaled by 1000 before formatting,
							// then compared as text with today's date.
							JSONObject jsonObject = mJSONObject.optJSONObject("extra");
							// 不是今天的消息标记为已读
							if (!TextUtils.equals(DateTimeUtils.formatDate(Long.parseLong(jsonObject.optString("time")) * 1000),
									CommonUtils.getTodayDate())) {
								TIMManager.getInstance().getConversation(
										TIMConversationType.C2C,  //会话类型：单聊
										"400000").setReadMessage(msgList.get(i), null);
							}


						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						BroadcastManager.getInstance().sendBroadcast("action_mine_refersh_remind", BroadcastDispatcher.DEFAULT_TYPE, null);
					}
				}, 600);
			}

			@Override
			public void onError(int code, String desc) {//获取消息失败

			}
		});
	}

	/**
	 * Static flag that refershTabView reads for tabs 3 and 4.
	 */
	private static boolean newIMMsg;
	/**
	 * Recomputes the mine tab badges. All three are hidden first, then any local reason turns the
	 * dot on, and a server remind request can add more. An unread count in conversation "400000"
	 * takes precedence: the count shows and the dot is hidden.
	 */
	public void refershInfoRemind(){
		if (mTabHost == null || mTabHost.getTabWidget().getChildAt(4) == null)
			return;
		final ImageView tabImageTag = mTabHost.getTabWidget().getChildAt(4).findViewById(R.id.imageview_tag);
		final TextView tv_msg_count = mTabHost.getTabWidget().getChildAt(4).findViewById(R.id.tv_msg_count);
		View tv_sysmsg_count = mTabHost.getTabWidget().getChildAt(4).findViewById(R.id.tv_sysmsg_count);
		if (tabImageTag == null || tv_msg_count == null || tv_sysmsg_count == null) {
			return;
		}
		tabImageTag.setVisibility(View.GONE);
		tv_msg_count.setVisibility(View.GONE);
		tv_sysmsg_count.setVisibility(View.GONE);
		// The bind-phone reminder applies only while the account still has no phone.
		if(NewsRemindManager.getInstans().isBindRead()&&!NineShowApplication.appState.hasPhone()) {
			tabImageTag.setVisibility(View.VISIBLE);
		}
		// The dot shows when the stored update status equals the current version name followed by
		// "1".
		if (TextUtils.equals(AppConfig.getInstance().getMineUpdateStatus(), DeviceInfoHelper.getInstance().deviceInfo.getVersionName() + "1")) {
			tabImageTag.setVisibility(View.VISIBLE);
		}
		NewsRemind fansRemind = NewsRemindManager.getInstans().getNewsRemind("mine_fans");
		NewsRemind memberRemind = NewsRemindManager.getInstans().getNewsRemind("mine_guard_room");
		NewsRemind overDueRemind = NewsRemindManager.getInstans().getNewsRemind("mine_guard_overdue");
		if (fansRemind != null && fansRemind.getStatus() == 1) {
			tabImageTag.setVisibility(View.VISIBLE);
		}
		NewsRemind rechargeRecord = NewsRemindManager.getInstans().getNewsRemind("mine_recharge_record");
		NewsRemind mineBuyProp = NewsRemindManager.getInstans().getNewsRemind("mine_prop_car");
		NewsRemind minePlivilegeProp = NewsRemindManager.getInstans().getNewsRemind("mine_prop_privilege");
		NewsRemind mineGiftProp = NewsRemindManager.getInstans().getNewsRemind("mine_prop_gift");
		NewsRemind mineApply = NewsRemindManager.getInstans().getNewsRemind("mine_anchor");
		if ((mineBuyProp != null && mineBuyProp.getStatus() == 1)
				|| (minePlivilegeProp != null && minePlivilegeProp.getStatus() == 1)
				|| (mineGiftProp != null && mineGiftProp.getStatus() == 1)
				|| (rechargeRecord != null && rechargeRecord.getStatus() == 1)
				|| (mineApply != null && mineApply.getStatus() == 1)
				|| (memberRemind != null && memberRemind.getStatus() == 1)
				|| (overDueRemind != null && overDueRemind.getStatus() == 1)) {
			tabImageTag.setVisibility(View.VISIBLE);
		}
		// Read before the request is sent, so the count shown is the one at call time.
		final long unReadNum = TIMManager.getInstance().getConversation(
				TIMConversationType.C2C,  //会话类型：单聊
				"400000").getUnreadMessageNum();//会话对象id
		/**
		 * 获取红点
		 */
		ApiRequestHelper.getInstance().getHotRemindMessage(new ApiCallbacks.RemindCallback() {

			@Override
			public void getData(InitRemindInfo response) {
				if (response != null && response.getCode() == 200 && response.getData() != null) {
					InitRemindInfo.DataBean mData = response.getData();
					if (mData == null) {
						return;
					}
					if (mData.getTask() != null) {
						if (mData.getTask().getNofinsh() > 0) {
							tabImageTag.setVisibility(View.VISIBLE);
						}
						if (mData.getTask().getFinsh() > 0) {
							tabImageTag.setVisibility(View.VISIBLE);
						}
					}
					// The sign dot appears when the user has not signed and the uid plus the
					// server's tm differs from the stored sign load time. For uid 42 and tm "x",
					// the value compared is "42x".
					if ((mData.getSign() == 0 && NineShowApplication.currentUser != null) && !TextUtils.equals(NineShowApplication.currentUser.getUid() + mData.getTm(), AppConfig.getInstance().getMineSignLoadTime())) {
						tabImageTag.setVisibility(View.VISIBLE);
					}
					if ( unReadNum > 0){
						tv_msg_count.setVisibility(View.VISIBLE);
						tabImageTag.setVisibility(View.GONE);
						tv_msg_count.setText(unReadNum > 99 ? "99+" : String.valueOf(unReadNum));
					}
					// A manager count is recorded as a local mine_guard_room reminder, which the
					// next refresh picks up.
					if(mData.getManagernum() > 0){
						NewsRemindManager.getInstans().insertOrReplace("mine_guard_room", 1,0, 0);
					}
				}
			}
		});
	}

	/**
	 * Fetches sign info for a logged-in user and keeps it on currentUser. It opens SignActivity
	 * with that data unless signStatus is 1. Null data or a failure does nothing.
	 */
	public void startSignActivity() {
		if (NineShowApplication.currentUser != null) {

			SignInUtil.getInstance().fetchSignInfo(new SignInUtil.SignInfoCallback() {
				@Override
				public void onSuccess(SignInfoNew response) {
					if (response != null) {
						if (response.data == null || MainTabActivity.this == null) {
							return;
						}
						if (NineShowApplication.currentUser != null) {
							NineShowApplication.currentUser.mSignDataNew = response.data;
						}
						if((response.data.getSignStatus() == 1)){
							return;
						}

						Intent intent = new Intent(MainTabActivity.this, SignActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("SignCellInfo", response.data);
						intent.putExtras(bundle);
						startActivity(intent);

					}
				}

				@Override
				public void onFailure() {
				}
			});

		}
	}

	@Override
	public void sinaCallBack(String sinaId, String token, String nickname) {
		thirdLogin(sinaId, token, nickname, "");
		
	}

	@Override
	public void qqCallBack(String openId, String token, String nickname) {
		thirdLogin(openId, token, nickname, "");
	}

	@Override
	public void wxLoginCallBack(String openId, String token, String nickname) {
		thirdLogin(openId, token, nickname, "");
	}

	/**
	 * Stores the url that the action_home_page_user_game broadcast uses.
	 */
	public void setGame_url(String game_url){
		LogHelper.logFormat("setGame_url----"+game_url);
		this.game_url = game_url;
	}
	@Override
	public void baiduLoginCallBack(String openId, String token, String nickname, String extend) {
		thirdLogin(openId, token, nickname, extend);

	}

	/**
	 * Logs in with third-party credentials. Success closes the progress dialog and syncs the login
	 * views. It records a statistics event for type qq, weixin or baidu unless
	 * CommonUtils.consumeFlag returns true, and refreshes the mine view when that tab is current.
	 * Then it either confirms the login or, when applytime is present, shows NotLoginDialog with
	 * that text.
	 */
	private void thirdLogin(String account, String token, String type, String extend) {
		LoginRequest.thirdPartyLogin(account, token, type, extend, new LoginRequest.RequestCallback() {
			@Override
			public void success(Object result) {
				dismissProgressDialog();
				if(NineShowApplication.appState.isLoggedIn() && loginLayout != null) {
					loginLayout.setVisibility(View.GONE);
					iv_login_button.setVisibility(View.GONE);
					rl_login_layout.setVisibility(View.GONE);
				}else if(loginLayout != null){
					loginLayout.setVisibility(View.VISIBLE);
					iv_login_button.setVisibility(View.VISIBLE);
				}

				if(!CommonUtils.consumeFlag()) {

					if (!TextUtils.isEmpty(type)) {
						if (type.equals("qq")) {
							StatisticsUtil.recordContextEvent(getApplicationContext(), "94010");
						} else if (type.equals("weixin")) {
							StatisticsUtil.recordContextEvent(getApplicationContext(), "94011");
						} else if (type.equals("baidu")) {
							StatisticsUtil.recordContextEvent(getApplicationContext(), "94012");
						}
					}
				}
				// The last tab, at index mTextviewArray.length - 1 = 4, is the mine tab.
				if(mTextviewArray != null && mTabHost.getCurrentTab() == (mTextviewArray.length-1)){

					BroadcastManager.getInstance().sendBroadcast("action_user_refresh_view");
				}
				UserBase user = (UserBase) result;
				String message = user.getApplytime();
				if (TextUtils.isEmpty(message)) {
					ToastUtils.showToast(MainTabActivity.this, "登录成功");
					NJH5GameCenterSDK.getInstance().loginSuccess();
					refreshPersonalInfo();
				} else {

					NotLoginDialog notLoginDialog = new NotLoginDialog(MainTabActivity.this, message);
					notLoginDialog.show();

				}
			}

			@Override
			public void error(int errorCode) {
				dismissProgressDialog();
				LoginErrorHelper.showErrorToast(MainTabActivity.this, errorCode);
			}

			@Override
			public void neterror(int errorCode, String msg) {
				dismissProgressDialog();
				LoginErrorHelper.showErrorToastWithMessage(MainTabActivity.this, errorCode, msg);
			}
		});
	}

	/**
	 * Sends the same login request as thirdLogin and is used by the Baidu path in threeLogin. On
	 * success it also dismisses the one-key register dialog. Errors are shown on the given
	 * context, which the caller passes as this activity.
	 */
	private void register(Context context, String account, String token, String type, String extend) {
		LoginRequest.thirdPartyLogin(account, token, type, extend, new LoginRequest.RequestCallback() {
			@Override
			public void success(Object result) {
				if(NineShowApplication.appState.isLoggedIn() && loginLayout != null) {
					loginLayout.setVisibility(View.GONE);
					iv_login_button.setVisibility(View.GONE);
					rl_login_layout.setVisibility(View.GONE);
				}else if(loginLayout != null){
					loginLayout.setVisibility(View.VISIBLE);
					iv_login_button.setVisibility(View.VISIBLE);
				}

				if(!CommonUtils.consumeFlag()) {

					if (!TextUtils.isEmpty(type)) {
						if (type.equals("qq")) {
							StatisticsUtil.recordContextEvent(getApplicationContext(), "94010");
						} else if (type.equals("weixin")) {
							StatisticsUtil.recordContextEvent(getApplicationContext(), "94011");
						} else if (type.equals("baidu")) {
							StatisticsUtil.recordContextEvent(getApplicationContext(), "94012");
						}
					}
				}
				dismissProgressDialog();
				String message = ((UserBase) result).getApplytime();
				if (TextUtils.isEmpty(message) && context != null) {
					ToastUtils.showToast(MainTabActivity.this, "登录成功");
					NJH5GameCenterSDK.getInstance().loginSuccess();
					refreshPersonalInfo();
				} else {
					new NotLoginDialog(MainTabActivity.this, message).show();
				}
				if(dialog != null){
					dialog.dismiss();
				}
			}

			@Override
			public void error(int errorCode) {
				LoginErrorHelper.showErrorToast((Activity) context, errorCode);
			}

			@Override
			public void neterror(int errorCode, String msg) {
				LoginErrorHelper.showErrorToastWithMessage((Activity) context, errorCode, msg);
			}
		});
	}

	/**
	 * The personal fragment is found by the label at index 4, with or without the game center,
	 * and resumed to refresh.
	 */
	private void refreshPersonalInfo(){
		// Acts only while the mine tab is current, and calls the fragment's onResume directly
		// rather than waiting for a lifecycle resume.
		if (mTabHost != null && mTabHost.getCurrentTab() == 4) {
			PersonalFragment mPersonalFragment = (PersonalFragment) getSupportFragmentManager().findFragmentByTag(mTextviewArray[4]);
			if (mPersonalFragment != null)
				mPersonalFragment.onResume();
		}
	}

	/**
	 * Hides the mine tab dot. A missing tab widget or child throws, and the exception is
	 * swallowed, so the call then does nothing.
	 */
	private void hidePersonalCenterTag() {
		if (mTabHost != null) {
			try {
				ImageView tabImageTag = mTabHost.getTabWidget().getChildAt(4).findViewById(R.id.imageview_tag);
				if (tabImageTag == null) {
					return;
				}
				tabImageTag.bringToFront();
				tabImageTag.setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}

	}
	
	/**
	 * Checks for null instead of catching, then raises the dot above its siblings and shows it.
	 */
	private void showPersonalCenterTag() {
		if (mTabHost != null ) {
			ImageView tabImageTag = null;
			if(mTabHost.getTabWidget() != null && mTabHost.getTabWidget().getChildAt(4) != null) {
				tabImageTag = mTabHost.getTabWidget().getChildAt(4).findViewById(R.id.imageview_tag);
			}
			if (tabImageTag == null) {
				return;
			}
			tabImageTag.bringToFront();
			tabImageTag.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Set by action_enter_read and consumed once by onResume.
	 */
	boolean isEnterReadBook = false;
	private void onBackFromReadBook() {
		if (isEnterReadBook) {
			CommonUtils.openCurrentAnchor(this);
			isEnterReadBook = false;
		}
	}

	/**
	 * Closing the Baidu login also closes the progress dialog.
	 */
	@Override
	public void dialogDismiss() {
		dismissProgressDialog();
	}

	/**
	 * Returns true when the intent was a VIEW action and has been routed, which tells onNewIntent
	 * to stop.
	 */
	private boolean onBrowsableIntent(Intent intent) {
		if(intent == null)
			return false;
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			// 处理跳转
			UriRouteUtil.handleIntentUri(this, intent);
			return true;
		} else {
			return false;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(ACTIVITY_TAG, "onDestroy");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes every pending message and runnable, which ends the IP loop and any delayed
		// posts.
		if(mHandler!=null){
			mHandler.removeCallbacksAndMessages(null);
		}
		// Pairs with registerReceiver in onCreate.
		ReadBookManager.unregisterReceiver(this);
		dismissProgressDialog();
		// Marks the main tab as gone, drops the self reference and the in-app flag, and logs out
		// of IM.
		NineShowApplication.appState.setMainTabAlive(false);
		activity = null;
		Log.i(ACTIVITY_TAG, "onDestroy");
		AppConfig.getInstance().setInappFlag(false);
		ImManager.getInstance().logout2();

	}

	
	@Override
	protected void setStatusBar() {
		// Lays the content under a translucent status bar, then starts in dark mode.
		lib.statusbar.util.StatusBarUtil2.setTranslucentForImageView(this,null);
		switchStatusBarMode(false);
		
	}
	
	/**
	 * true selects light mode, used for the discovery, message and follow tabs; false selects dark
	 * mode for the rest.
	 */
	private void switchStatusBarMode(boolean isBlackMode) {
		
		if(isBlackMode) {
			lib.statusbar.util.StatusBarUtil2.setLightMode(this);
		} else {
			lib.statusbar.util.StatusBarUtil2.setDarkMode(this);
		}
	}
	
	
	
	/**
	 * One-key login callbacks: dissLoading closes the progress dialog.
	 */
	@Override
	public void dissLoading() {
		dismissProgressDialog();
	}
	
	@Override
	public void showLoading() {
		
	}

	/**
	 * A one-key login failure falls back to LoginActivity with from 2 and request code 20, then
	 * finishes this activity with a transition.
	 */
	@Override
	public void gotoFailed() {
		Intent intent = new Intent(MainTabActivity.this, LoginActivity.class);
		intent.putExtra("from", 2);
		startActivityForResult(intent, 20);
		CommonUtils.finishWithTransition(MainTabActivity.this, false);
	}

	/**
	 * On one-key success, the login views are hidden when logged in. A first login whose password
	 * was never edited goes to the password confirmation screen.
	 */
	@Override
	public void gotoSuccess(Object result) {
		if (NineShowApplication.appState.isLoggedIn()) {
			if(loginLayout != null) {
				loginLayout.setVisibility(View.GONE);
				iv_login_button.setVisibility(View.GONE);
				rl_login_layout.setVisibility(View.GONE);
				refreshPersonalInfo();
			}
		}
		UserBase user = (UserBase) result;
		boolean isFirstLogin = user.isFirstLogin();
		boolean isEditedPwd = user.isEditedPwd();
		if (!isEditedPwd && isFirstLogin) {// 判断是否修改过密码
			Intent intent = new Intent(this, OneKeyConfirmPasswordActivity.class);
			startActivity(intent);
			return;
		}
	}


	/**
	 * Shows one announcement when its numeric version is newer than the stored one. Dismissing it
	 * by either button or by back stores its version. With stored 3, version "4" shows and becomes
	 * the stored value, while "3" is skipped. A non-numeric version throws NumberFormatException.
	 */
	public void showAnnouncementDialog(final Context context, final AnnouncementBean.DataBean data){

		if(data == null){
			return;
		}

		final int v = AppConfig.getInstance().getAnnouceVersion();
		if (Integer.parseInt(data.getVersion()) <= v){
			return;
		}

		// show() runs before setContentView so that the custom layout replaces the alert's default
		// content.
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
		dialog.show();
		dialog.setCancelable(true);
		// Back cancels the dialog, but touches outside it do not.
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(context).inflate(R.layout.ns_announcement_dialog_layout, null);
		window.setContentView(view);
		// AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own content has no text input. Clearing
		// the flag lets the soft keyboard work with the custom view.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView main_tittle = view.findViewById(R.id.tv_main_tittle);
		TextView second_tittle = view.findViewById(R.id.tv_second_tittle);
		TextView content = view.findViewById(R.id.tv_content);
		Button go_to_bt = view.findViewById(R.id.bt_go_to);
		ImageView close= view.findViewById(R.id.iv_close_bt);
		main_tittle.setText(data.getTitle());
		second_tittle.setText(data.getSubtitle());
		content.setText(data.getContent());
		go_to_bt.setText(data.getBtname());
		go_to_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the announcement link in AdvertiseActivity, then dismisses, which stores
				// the version.
				Intent intent = new Intent(context, AdvertiseActivity.class);
				intent.putExtra("url", data.getLink());
				intent.putExtra("title", data.getTitle());
				startActivity(intent);
				dialog.dismiss();

			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				AppConfig.getInstance().setAnnouceVersion(Integer.parseInt(data.getVersion()));
			}
		});

	}


	/**
	 * Fetches a random nickname and head image, stores them in fields, then shows the register
	 * dialog on the UI thread.
	 */
	private void getOneKeyRegistryDate(){

			LoginRequest.fetchRandomNickname(new LoginRequest.RequestCallback() {
				@Override
				public void success(Object result) {
					if (result != null) {
						UserBase user = (UserBase) result;
						nickname = user.getNickname();
						headimage = user.getAvatarUrl120();

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showOneKeyRegistryDialog();
							}
						});
					}
				}

				@Override
				public void error(int errorCode) {
					LoginErrorHelper.showErrorToast(MainTabActivity.this, errorCode);
				}

				@Override
				public void neterror(int errorCode, String msg) {
					LoginErrorHelper.showErrorToastWithMessage(MainTabActivity.this, errorCode, msg);
				}
			});
	}

	/**
	 * 弹出一键注册dialog
	 */
	private void showOneKeyRegistryDialog() {
		// Returns when the self reference is cleared or the activity is finishing, because the
		// dialog needs a live activity window.
		if(activity == null || (activity != null && activity.isFinishing())){
			return;
		}
		dialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(activity).inflate(R.layout.ns_onekeyregist_dialog, null);
		window.setContentView(view);
		final CircularImageView onkeyregist_icon = view.findViewById(R.id.iv_onkeyregist_icon);
		TextView nickname_tv = view.findViewById(R.id.tv_onkeyregist_nickname);
		Button onekeyregist_bt = view.findViewById(R.id.bt_onekeyregist);
		Button haveAccount_bt = view.findViewById(R.id.bt_haveAccount);
		ImageView sina = view.findViewById(R.id.iv_sina_login);
		ImageView qq = view.findViewById(R.id.iv_qq_login);
		ImageView close = view.findViewById(R.id.ns_onekeyregist_del);
		ImageView baidu = view.findViewById(R.id.iv_baidu_login);
		ImageView wechat = view.findViewById(R.id.iv_wx_login);
		nickname_tv.setText(nickname);
		// The default avatar shows while the image loads and when loading fails.
		ImageLoader.getInstance().displayImage(headimage, onkeyregist_icon,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String uri, View view) {
						onkeyregist_icon.setImageResource(R.drawable.anthor_moren);
					}

					@Override
					public void onLoadingFailed(String uri, View view, FailReason failReason) {
						onkeyregist_icon.setImageResource(R.drawable.anthor_moren);
					}

					@Override
					public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String uri, View view) {

					}
				});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
				}
			}
		});
		// Registers with the nickname and image shown in the dialog. onekeyRegister dismisses the
		// dialog on success or error.
		onekeyregist_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onekeyRegister(nickname, headimage);
			}
		});
		haveAccount_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainTabActivity.this, LoginActivity.class);
				MainTabActivity.this.startActivity(intent);
				if(dialog != null){
					dialog.dismiss();
				}
			}
		});

		// Each provider button starts authorization with this activity as callback, then closes
		// the dialog. The Baidu button completes through baiduLoginCallBack.
		sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdPartyAuthHelper.authorizeThirdParty(umShareAPI,MainTabActivity.this, SHARE_MEDIA.SINA,MainTabActivity.this);
				if(dialog != null){
					dialog.dismiss();
				}

			}
		});
		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdPartyAuthHelper.authorizeThirdParty(umShareAPI,MainTabActivity.this, SHARE_MEDIA.QQ,MainTabActivity.this);
				if(dialog != null){
					dialog.dismiss();
				}

			}
		});

		baidu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaiduLogin.getInstance(MainTabActivity.this).login(MainTabActivity.this);
				if(dialog != null){
					dialog.dismiss();
				}

			}
		});
		wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取微信各种信息
				UMShareAPI.get(MainTabActivity.this);
				//调起微信授权
				ThirdPartyAuthHelper.authorizeThirdParty(umShareAPI,MainTabActivity.this, SHARE_MEDIA.WEIXIN,MainTabActivity.this);
				if(dialog != null){
					dialog.dismiss();
				}

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameCenterManager.registerCallback(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_IFLYTEK_APP_ID");
		}
		// Obtains the share API before any login can start. onActivityResult and threeLogin both
		// use it.
		umShareAPI = UMShareAPI.get(this);
		// Starts the IP refresh loop right away.
		checkSpeedIpNodeTask();
		oneKeyLoginHelper = new OneKeyLoginHelper(this);
		Logger.logError("初始化个推 CID=" + NineShowApplication.currentChannel);
        // Registered here and unregistered in onDestroy.
        ReadBookManager.registerReceiver(this);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the results to EasyPermissions, which calls onPermissionsGranted or
		// onPermissionsDenied and re-runs AfterPermissionGranted methods.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		for (int i = 0; i < perms.size(); i++) {
			perms.get(i).equals(Manifest.permission.READ_PHONE_STATE);
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// Only permanently denied permissions lead to the app settings dialog.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this).setTitle("权限申请").setRationale(R.string.tips_guid_camera_mic_permisson).build().show();
		}
	}

	@Override
	public void onCancel(String msg) {
		// A cancelled authorization closes the progress dialog and shows the message when it is
		// non-empty.
		dismissProgressDialog();
		if(!TextUtils.isEmpty(msg))
		ToastUtils.showToastWithFallback( this,msg);
	}

	@Override
	public void showErrorToast(int code, String msg) {
		LoginErrorHelper.showErrorToastWithMessage(this, code, msg);
	}

	@Override
	public void showErrorToast(int code) {
		LoginErrorHelper.showErrorToast(this, code);
	}

    @Subscribe
    public void onEvent(Boolean isBack) {
    }

}
