/*
 * Builds the settings screen: onCreate looks up the rows and wires nearly all of them to one
 * shared click listener, and onResume calls initview so the login-dependent labels are refreshed
 * each time the screen comes back. The listener dispatches on the view id, mostly opening other
 * screens or sub-pages, with some rows going through a confirm dialog first. Logging out runs
 * loginOut, then isLoginOut, then a signed request, and finishes the activity on success.
 * Broadcasts added in setBroadcastFilter reach onReceive, which can also finish the screen,
 * trigger logout, or refresh the teen and parent mode labels.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.HttpClient;
import com.ixvavel.sixninexiu.common.net.SslUtils;
import com.ixvavel.sixninexiu.common.util.AppUpdateManager;
import com.ixvavel.sixninexiu.common.util.TeensModeManager;
import com.ixvavel.sixninexiu.common.util.DeviceInfoHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.BoundDialogHelper;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.constants.AppConstants;
import com.ixvavel.sixninexiu.fragment.NotifyFragment;
import com.ixvavel.sixninexiu.fragment.ParentsSwitchFragment;
import com.ixvavel.sixninexiu.fragment.EffectSettingFragment;
import com.ixvavel.sixninexiu.fragment.EffectSettingsFragment;
import com.ixvavel.sixninexiu.fragment.friend2.ChatSettingsFragment.FriendRequestSettingFragment;
import com.ixvavel.sixninexiu.im.NewsRemindManager;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.umeng.socialize.UMShareAPI;

import cz.msebera.android.httpclient.Header;

import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 设置页面
 */
public class SettingActivity extends BaseActivity {
	
	private TextView title;// 标题
	private TextView mMobileOption;//绑定手机
	private Button btVersion;//版本号
	private TextView updateAppHint;
	private UMShareAPI umShareAPI;
	/**
	 * Loading dialog shown only during the logout request; it is created lazily on the first
	 * request and reused afterwards.
	 */
	private Dialog outDialog;
	private ImageView ivBindTag;
	TextView tv_modify_pwd;
	ImageView modify_pwd_tag;
	/**
	 * Created on first need by loginOut or isLoginOut and reused for every later bind prompt.
	 */
	private BoundDialogHelper boundDialogUtils;
	/**
	 * Both flags are re-read from the application in initview on every resume; while one-key
	 * registration is on and the password is unchanged, logout and password changes are redirected
	 * to account binding.
	 */
	boolean isUseOnekeyRegister;
	boolean isChangePwd;
	/**
	 * True when the application state reports a bound phone; only updated in initview for a
	 * logged-in user, and read by refershBindMobileView to hide the bind red dot.
	 */
	private boolean isBinding;
	View loginOutView;//退出按钮
	View modify_linear;//修改密码布局
	View ll_live;
	//连续点击计数，用于显示渠道信息
	private int CONST_CLICK_TIME = 0;
	/**
	 * Loading dialog for the update check, created at the end of onCreate; a click arriving before
	 * that finds it null and skips showing it.
	 */
	private Dialog mProgressDialog;
	/**
	 * 设置点击
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every row click is dropped when the throttle check reports a tap too soon after the
			// last one, which guards against double launches.
			if (CommonUtils.isTapThrottled600()) {
				return;
			}
			switch (v.getId()) {
			case R.id.layout_feedback: {
				ToastUtils.showToastWithFallback(NineShowApplication.appContext,"加载中...");
				// The feedback component is initialised before its page is opened; onDestroy
				// releases it again.
				CommonUtils.initFeedback();
				FeedbackAPI.openFeedbackActivity();
				break;
			}
			case R.id.layout_feedback_problem: {
				Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
				intent.putExtra("intoType",0);
				startActivity(intent);
				break;
			}
			case R.id.layout_check_update: {
				if (mProgressDialog != null && !isFinishing()) {
					mProgressDialog.show();
				}
				// Records update status 2 and refreshes the red dots right away, so the update
				// hint reflects the new value before the server answers.
				AppConfig.getInstance().setMineUpdateStatus(2);
				refershBindMobileView();
				// The callback closes the progress dialog once the request finishes, whatever the
				// outcome.
				AppUpdateManager.getInstance().checkUpdate(SettingActivity.this, true, new AppUpdateManager.UpdateCallback() {
					@Override
					public void onReqFinish() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.cancel();
						}
					}
				});
				break;
			}
			case R.id.layout_clean_video:{
				CommonUtils.showConfirmDialog(SettingActivity.this,"是否清除视频缓存?", AppConstants.CONFIRM_DIALOG,new CommonUtils.ConfirmCallback() {
					@Override
					public void confirm(String filePath) {
						if(FileUtils.clearVideoCache()){
							ToastUtils.showToastWithFallback(NineShowApplication.appContext,"清除成功!");
						}else{
							ToastUtils.showToastWithFallback(NineShowApplication.appContext,"清除失败!");
						}
					}
					@Override
					public void cancle() {
						
					}
				});
				break;
			}
			case R.id.layout_about: {
				Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
				startActivity(intent);
				// This screen closes after launching About, so going back from About does not
				// return here.
				CommonUtils.finishWithTransition(SettingActivity.this,false);
				break;
			}

			case R.id.bt_login_out: {
				// With teen mode locked, logout first needs verification; showType 4 comes back
				// through the "action_teenagers_is_login" broadcast, and onReceive then calls
				// isLoginOut directly.
				if (TeensModeManager.INSTANCE.isTeensModeLocked()){
					TeenagersVerActivity.start(SettingActivity.this,false,4);
				}else {
					loginOut();
				}
				break;
			}
			case R.id.rl_logout:{
				Intent	intent = new Intent(SettingActivity.this, LogoutProcessActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.layout_modify_pwd: {
				// With no user logged in, the login screen opens and the click ends here without a
				// password screen.
				UserBase currentUser = NineShowApplication.currentUser;
				if(currentUser ==null){
					startActivity(new Intent(SettingActivity.this,LoginActivity.class));
					return;
				}
				Intent intentModifyPwd;
				// The three targets match the labels set in initview: no password yet goes to
				// registration type 4 ("设置密码"), one-key accounts with an unchanged password go to
				// account change ("设置帐号"), and all others go to password change.
				if(!currentUser.isEditedPwd()){
					intentModifyPwd = new Intent(SettingActivity.this, RegisterActivity.class);
					intentModifyPwd.putExtra("type", 4);
				}else{
					if (isUseOnekeyRegister && !isChangePwd){
						intentModifyPwd = new Intent(SettingActivity.this, ChangeAccountActivity.class);
					}else {
						intentModifyPwd = new Intent(SettingActivity.this, ModifyPasswordActivity.class);
					}

				}

				startActivity(intentModifyPwd);
				break;
			}
			case R.id.layout_notify: {
				Intent intentNotify = new Intent(SettingActivity.this, SubPageActivity.class);
				// SubPageActivity receives the fragment class to host through the "CLASSFRAMENT"
				// extra; the effect, video and friend-request rows use the same pattern.
				intentNotify.putExtra("CLASSFRAMENT", NotifyFragment.class);
				startActivity(intentNotify);
				break;
			}
			case R.id.layout_userpolicy: {
				Intent intentPolicy = new Intent(SettingActivity.this, AdvertiseActivity.class);
				intentPolicy.putExtra("url","http://www.liveshow.example/activity/activity_agreement/agreement_16");
				intentPolicy.putExtra("title","星河直播用户协议");
				intentPolicy.putExtra("advertiseMentTitle","星河直播用户协议");
				startActivity(intentPolicy);
				break;
			}
			case R.id.layout_privacypolicy: {
				Intent intentPolicy = new Intent(SettingActivity.this, AdvertiseActivity.class);
				intentPolicy.putExtra("url","http://www.liveshow.example/activity/activity_agreement/agreement_17");
				intentPolicy.putExtra("title","星河直播隐私政策");
				intentPolicy.putExtra("advertiseMentTitle","星河直播隐私政策");
				startActivity(intentPolicy);
				break;
			}
			case R.id.layout_privacy_setting:
				startActivity(new Intent(SettingActivity.this, PrivacySettingActivity.class));
				break;
				case R.id.layout_effect:
					Intent intentClassFragment = new Intent(SettingActivity.this, SubPageActivity.class);
					intentClassFragment.putExtra("CLASSFRAMENT", EffectSettingFragment.class);
					startActivity(intentClassFragment);
					break;
				case R.id.layout_video:
					Intent intentSetVideo = new Intent(SettingActivity.this, SubPageActivity.class);
					intentSetVideo.putExtra("CLASSFRAMENT", EffectSettingsFragment.class);
					startActivity(intentSetVideo);
					break;
				case R.id.layout_rating:
					openMarket();
					break;
				case R.id.layout_mobile_register:{
					//更新红点状态
					NewsRemindManager.getInstans().setBindRead(false);
					Intent intent = new Intent(SettingActivity.this, RegisterActivity.class);
					intent.putExtra("type", 3);
					startActivity(intent);
					break;
				}
				case R.id.layout_blacklist:{
					Intent intent = new Intent(SettingActivity.this, BlackListActivity.class);
					startActivity(intent);
					// As with About, this screen is finished after the blacklist screen starts.
					CommonUtils.finishWithTransition(SettingActivity.this,false);
					break;
				}
				case R.id.layout_im_setting:{
					Intent intentClass = new Intent(SettingActivity.this, SubPageActivity.class);
					intentClass.putExtra("CLASSFRAMENT", FriendRequestSettingFragment.class);
					startActivity(intentClass);
					break;
				}
				case R.id.rl_childrenmodle_out:{
					TeenagersAcitvity.start(SettingActivity.this,false);
					break;}
				case R.id.layout_upload_log: {
					CommonUtils.showConfirmDialog(SettingActivity.this,"是否上传开播错误日志??", AppConstants.CONFIRM_DIALOG,new CommonUtils.ConfirmCallback() {
						@Override
						public void confirm(String filePath) {
							// Only reached after the user confirms; the upload itself happens in
							// SendLogActivity.
							Intent	intet = new Intent(SettingActivity.this,SendLogActivity.class);
							startActivity(intet);
						}
						@Override
						public void cancle() {
						}
					});
					break;
				}

				//家长模式
				case R.id.rl_parentsmodle_out:{
					// Parent mode is hosted by AnchorVideoInfoActivity with the fragment passed in
					// the same "CLASSFRAMENT" extra.
					Intent intet = new Intent(SettingActivity.this,AnchorVideoInfoActivity.class);
					intet.putExtra("CLASSFRAMENT", ParentsSwitchFragment.class);
					startActivity(intet);
					break;
				}
				default:
					break;
			}
		}
	};

	// 初始化view
	private void initview() {
		// Must run after onCreate, because it writes into views that onCreate looks up; onResume
		// provides that order.
		isUseOnekeyRegister = NineShowApplication.isUseOnkeyRegist();
		isChangePwd  = NineShowApplication.isOnkeyRegistChangePwd();
		if(NineShowApplication.currentUser!=null) {
			if(!NineShowApplication.currentUser.isEditedPwd()){//未设置
				tv_modify_pwd.setText("设置密码");
				modify_pwd_tag.setVisibility(View.GONE);
			}else{
				//如果开启了一键注册模式
				if (isUseOnekeyRegister && !isChangePwd){
					tv_modify_pwd.setText("设置帐号");
					modify_pwd_tag.setVisibility(View.VISIBLE);
				}else {
					tv_modify_pwd.setText("修改密码");
					modify_pwd_tag.setVisibility(View.GONE);
				}

			}
			// A logged-in user sees either the unbind or the bind text, depending on whether a
			// phone is already bound.
			isBinding = NineShowApplication.appState.hasPhone();
			if(isBinding){
				mMobileOption.setText(R.string.cancle_binding_mobile);
			}else{
				mMobileOption.setText(R.string.binding_mobile);
			}

		}else{
			// Logged out, the password row, the live row and the logout button are all hidden.
			modify_linear.setVisibility(View.GONE);
			ll_live.setVisibility(View.GONE);
			loginOutView.setVisibility(View.GONE);
		}
		// Called last so the bind red dot uses the isBinding value just computed.
		refershBindMobileView();
	}

	//退出登录
	private void isLoginOut(){
		//如果开启了一键注册模式
		if (isUseOnekeyRegister && !isChangePwd){
			if(boundDialogUtils==null){
				boundDialogUtils = new BoundDialogHelper();
			}
			boundDialogUtils.showBindDialog(SettingActivity.this);
			return;
		}
		if(NineShowApplication.currentUser==null){
			return;
		}
		// Signed GET with empty parameters; onStart shows the loading dialog and both onSuccess
		// and onFailure dismiss it.
		NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/auth/loginout",new NSRequestParams(),new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				dismissProgressDialog();
				if(null != responseString){
					try {
						JSONObject object = new JSONObject(responseString);
						// optString turns a numeric code into text, so both 200 and "200" count as
						// success; success clears the session and closes the screen, and any other
						// code shows the server message.
						if(object.optString("code").equals("200")){
							CommonUtils.clearUserSession();
							finish();
						}else{
							CommonUtils.showCustomToast(object.optString("message"));
						}
					} catch (JSONException e) {
						// A body that is not JSON shows a generic failure toast; a null body only
						// dismisses the dialog.
						e.printStackTrace();
						CommonUtils.showCustomToast("注销失败");
					}
				}

			}
			@Override
			public void onStart() {
				showProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissProgressDialog();
			}

		});
	}
	/**
	 * 退出登录确认
	 */
	private void loginOut() {
		//如果开启了一键注册模式
		if (isUseOnekeyRegister && !isChangePwd){
			if(boundDialogUtils==null){
				boundDialogUtils = new BoundDialogHelper();
			}
			boundDialogUtils.showBindDialog(SettingActivity.this);
			return;
		}

		// Nothing is sent until the user confirms; cancelling leaves the session as it is.
		CommonUtils.showConfirmDialog(SettingActivity.this,"是否确认注销?", AppConstants.CONFIRM_DIALOG,new CommonUtils.ConfirmCallback() {
			@Override
			public void confirm(String filePath) {
				isLoginOut();
			}
			@Override
			public void cancle() {
				
			}
		});
	}

	private void refershBindMobileView() {
		if (ivBindTag != null) {
			// The red dot shows only while the reminder flag is set and no phone is bound.
			if (NewsRemindManager.getInstans().isBindRead() && !isBinding) {
				ivBindTag.setVisibility(View.VISIBLE);
			} else {
				ivBindTag.setVisibility(View.GONE);
			}
		}
		if (updateAppHint != null) {
			// The hint appears only when the stored status equals the version name with "1"
			// appended; for version name "1.0" the status must be "1.01", and any other value
			// hides it.
			if (TextUtils.equals(AppConfig.getInstance().getMineUpdateStatus(), DeviceInfoHelper.getInstance().deviceInfo.getVersionName() + "1")) {
				updateAppHint.setVisibility(View.VISIBLE);
			} else {
				updateAppHint.setVisibility(View.GONE);
			}
		}
	}

	public void showProgressDialog() {
		if (outDialog == null) {
			outDialog = CommonUtils.createLoadingDialog(SettingActivity.this, "正在注销中...请稍候", false);
		}
		outDialog.show();
	}

	public void dismissProgressDialog() {
		// Skipped while the activity is finishing, such as right after a successful logout calls
		// finish().
		if (SettingActivity.this.isFinishing()) {
			return;
		}
		if (outDialog != null) {
			if (outDialog.isShowing()) {
				outDialog.dismiss();
			}

		}
	}

	@Override
	protected String getActStatisticsTag() {
		return SettingActivity.class.getSimpleName();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are passed to the share SDK before the base class handles them; umShareAPI is
		// assigned in onCreate.
		umShareAPI.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These lookups run after super.onCreate, so they depend on the layout from
		// setContentView() already being attached.
		title = (TextView) findViewById(com.rg.ui.R.id.title);
		title.setText("设置");
		findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
		tv_modify_pwd = (TextView)findViewById(R.id.tv_modify_pwd);
		modify_pwd_tag =(ImageView)findViewById(R.id.modify_pwd_tag) ;

		View modifyPwdView = findViewById(R.id.layout_modify_pwd);
		// Each row goes through resetView and then gets the shared listener; the privacy setting
		// row only gets the listener.
		CommonUtils.resetView(modifyPwdView);
		modifyPwdView.setOnClickListener(mOnClickListener);

		View feedbackView = findViewById(R.id.layout_feedback);
		CommonUtils.resetView(feedbackView);
		feedbackView.setOnClickListener(mOnClickListener);

		View feedbackProblemView = findViewById(R.id.layout_feedback_problem);
		CommonUtils.resetView(feedbackProblemView);
		feedbackProblemView.setOnClickListener(mOnClickListener);

		View checkUpdateView = findViewById(R.id.layout_check_update);
		CommonUtils.resetView(checkUpdateView);
		checkUpdateView.setOnClickListener(mOnClickListener);

		View logoutView = findViewById(R.id.rl_logout);
		CommonUtils.resetView(logoutView);
		logoutView.setOnClickListener(mOnClickListener);

		View cleanVideoView = findViewById(R.id.layout_clean_video);
		CommonUtils.resetView(cleanVideoView);
		cleanVideoView.setOnClickListener(mOnClickListener);

		View aboutView = findViewById(R.id.layout_about);
		CommonUtils.resetView(aboutView);
		aboutView.setOnClickListener(mOnClickListener);

		View loginOutViewBtn = findViewById(R.id.bt_login_out);
		loginOutView = loginOutViewBtn;
		CommonUtils.resetView(loginOutViewBtn);
		loginOutViewBtn.setOnClickListener(mOnClickListener);

		View notifyView = findViewById(R.id.layout_notify);
		CommonUtils.resetView(notifyView);
		CommonUtils.setRippleEnabled(notifyView, true);
		notifyView.setOnClickListener(mOnClickListener);

		View effectView = findViewById(R.id.layout_effect);
		CommonUtils.resetView(effectView);
		effectView.setOnClickListener(mOnClickListener);

		View videoSetView = findViewById(R.id.layout_video);
		CommonUtils.resetView(videoSetView);
		videoSetView.setOnClickListener(mOnClickListener);

		View ratingView = findViewById(R.id.layout_rating);
		CommonUtils.resetView(ratingView);
		ratingView.setOnClickListener(mOnClickListener);

		View mobileRegisterView = findViewById(R.id.layout_mobile_register);
		CommonUtils.resetView(mobileRegisterView);
		mobileRegisterView.setOnClickListener(mOnClickListener);

		View blacklistView = findViewById(R.id.layout_blacklist);
		CommonUtils.resetView(blacklistView);
		blacklistView.setOnClickListener(mOnClickListener);

		View imSettingView = findViewById(R.id.layout_im_setting);
		CommonUtils.resetView(imSettingView);
		imSettingView.setOnClickListener(mOnClickListener);

		View uploadLogView = findViewById(R.id.layout_upload_log);
		CommonUtils.resetView(uploadLogView);
		uploadLogView.setOnClickListener(mOnClickListener);

		View userPolicyView = findViewById(R.id.layout_userpolicy);
		CommonUtils.resetView(userPolicyView);
		userPolicyView.setOnClickListener(mOnClickListener);

		View privacyPolicyView = findViewById(R.id.layout_privacypolicy);
		CommonUtils.resetView(privacyPolicyView);
		privacyPolicyView.setOnClickListener(mOnClickListener);

		View privacySettingView = findViewById(R.id.layout_privacy_setting);
		privacySettingView.setOnClickListener(mOnClickListener);

		// The log upload row stays visible only for a logged-in user whose anchor flag is 1.
		if (NineShowApplication.currentUser == null
				|| NineShowApplication.currentUser.getIs_anchor() != 1) {
			uploadLogView.setVisibility(View.GONE);
		}

		btVersion = findViewById(R.id.bt_version);
		updateAppHint = findViewById(R.id.tv_app_update_hint);

		ivBindTag = findViewById(R.id.iv_bing_tag);
		mMobileOption = findViewById(R.id.tv_mobile_option);
		umShareAPI = UMShareAPI.get(this);// 友盟核心类
		// The version label is set from a fixed string here, not read from the package.
		btVersion.setText("3.9.20");


		modify_linear = findViewById(R.id.modify_linear);
		ll_live = findViewById(R.id.ll_live);

		View childrenOutView = findViewById(R.id.rl_childrenmodle_out);
		CommonUtils.resetView(childrenOutView);
		childrenOutView.setOnClickListener(mOnClickListener);
		tv_childrenmodle_stautes = (TextView)findViewById(R.id.tv_childrenmodle_stautes);
		// Initial teen mode label; onReceive updates it again on "action_teenagers_state".
		if(TeensModeManager.INSTANCE.isTeensModeLocked()){
			tv_childrenmodle_stautes.setText("已开启");
		}else{
			tv_childrenmodle_stautes.setText("未开启");
		}
		View parentsOutView = findViewById(R.id.rl_parentsmodle_out);
		CommonUtils.resetView(parentsOutView);
		parentsOutView.setOnClickListener(mOnClickListener);
		tv_parentsmodle_stautes1 = (TextView)findViewById(R.id.tv_parentsmodle_stautes);
		UserBase currentUser = NineShowApplication.currentUser;
		// Parent mode counts as on only when family_module is 1; a logged-out user sees "未开启" and
		// the row is hidden just below.
		if(currentUser!=null&& currentUser.getFamily_module() == 1){
			tv_parentsmodle_stautes1.setText("已开启");
		}else{
			tv_parentsmodle_stautes1.setText("未开启");
		}
		if(NineShowApplication.currentUser!=null){
			parentsOutView.setVisibility(View.VISIBLE);
		}else{
			parentsOutView.setVisibility(View.GONE);
		}

		channel = findViewById(com.zr8169.live.R.id.right_tv);
		channel.setVisibility(View.VISIBLE);
		channel.setClickable(true);
		channel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts only taps that the throttle check reports as rapid, and any slower tap
				// resets the count to zero. On the third counted tap it shows the channel toast,
				// resets the count and calls Logger.setLogLevel(0).
				if (CommonUtils.isTapThrottled600()) {
					CONST_CLICK_TIME = CONST_CLICK_TIME + 1;
					if (CONST_CLICK_TIME >= 3) {
						String msg = "umeng_channel: " + NineShowApplication.appChannel + "Env isDebug:false";
						Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
						CONST_CLICK_TIME = 0;
						Logger.setLogLevel(0);
					}
				} else {
					CONST_CLICK_TIME = 0;
				}
			}
		});
		//长按打开调试模式
		channel.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Sets the application debug flag and shows a confirmation toast.
				NineShowApplication.debugEnabled = true;
				HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
				logging.setLevel(HttpLoggingInterceptor.Level.BODY);
				HttpClient.getInstance().newBuilder().addInterceptor(logging)
						.hostnameVerifier(SslUtils.getHostnameVerifier())
						.sslSocketFactory(SslUtils.getSslSocketFactory()).build();
				ToastUtils.showToastWithFallback(NineShowApplication.appContext,"调试模式打开!");
				// Returning false leaves the long press unconsumed, so on Android the click
				// listener also runs when the finger lifts.
				return false;
			}
		});
		ViewGroup.LayoutParams params = channel.getLayoutParams();
		// The tap target is enlarged to 100 by 48 dp and given a transparent background.
		params.width = CommonUtils.dpToPx(this, 100);
		params.height = CommonUtils.dpToPx(this, 48);
		channel.setLayoutParams(params);
		channel.setBackgroundColor(getResources().getColor(R.color.transparent));
		//检查更新时显示的dialog
		mProgressDialog = CommonUtils.createLoadingDialog(this, "正在获取版本信息…", false);
	}

	/**
	 * Header text view used as the hidden channel and debug trigger; assigned in onCreate.
	 */
	View channel;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 释放反馈资源
		FeedbackAPI.cleanActivity();
	}

	/**
	 * Mode status labels, set in onCreate and updated by onReceive.
	 */
	private TextView tv_childrenmodle_stautes;
	private TextView tv_parentsmodle_stautes1;
	@Override
	public void onReceive(String action, int state, Bundle bundle) {
		super.onReceive(action, state, bundle);
		// A logout broadcast closes this screen no matter which screen sent it.
		if (TextUtils.equals("com.nineshow.logout", action)) {
			finish();
		} else if (TextUtils.equals(action, "action_teenagers_is_login")){
			int type = bundle.getInt("showType");
			// Only showType 4, the value this screen passes when verifying for logout, runs the
			// logout request.
			if (type == 4){
				isLoginOut();
			}
		}else if (TextUtils.equals(action,"action_teenagers_state")){
			if (TeensModeManager.INSTANCE.isTeensModeLocked()){
				tv_childrenmodle_stautes.setText("已开启");
			}else{
				tv_childrenmodle_stautes.setText("未开启");
			}
		}else if (TextUtils.equals(action, "action_teens_parentsmodel_refresh")){//更新家长模式状态
			UserBase currentUser = NineShowApplication.currentUser;
			// Normalises the stored flag: 1 stays 1 and any other value, such as 0, becomes 2,
			// while a null user is left untouched.
			if(currentUser!=null&& currentUser.getFamily_module() == 1){
				tv_parentsmodle_stautes1.setText("已开启");
				NineShowApplication.currentUser.setFamily_module(1);
			}else{
				tv_parentsmodle_stautes1.setText("未开启");
				if (currentUser != null) {
					currentUser.setFamily_module(2);
				}
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the login and binding state each time, so changes made on sub-screens show when
		// the user returns.
		initview();
	}

	public void openMarket() {
		// Opens this package's store page through the market: scheme; with no app to handle it,
		// startActivity throws and a toast is shown instead.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(SettingActivity.this, "Couldn't launch the market !", Toast.LENGTH_SHORT)
					.show();
		}
	}
	@Override
	public void setBroadcastFilter(IntentFilter intentFilter) {
		super.setBroadcastFilter(intentFilter);
		// These four actions are exactly the ones onReceive handles; an action that is not added
		// here never reaches it.
		intentFilter.addAction("com.nineshow.logout");
		intentFilter.addAction("action_teenagers_state");
		intentFilter.addAction("action_teenagers_is_login");
		intentFilter.addAction("action_teens_parentsmodel_refresh");
	}
	@Override
	public boolean registerReceiver() {
		// Returning true opts this activity into receiving the filtered broadcasts.
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.setting_layout);
	}
}
