/*
 * Runs the account-and-password login screen, which also offers QQ, WeChat, Sina Weibo and Baidu
 * sign-in, and reports a successful login to its caller with result code 20 before closing.
 * setContentView reads the launching intent's extras, then binds the views, listeners and data,
 * and obtains the UMShareAPI instance that threeLogin and onActivityResult use. When teens mode is
 * locked, a login tap opens TeenagersVerActivity instead, and the login resumes only when the
 * "action_teenagers_is_login" broadcast reaches onReceive. Password logins go through
 * LoginRequest.loginWithValidate, which may ask for a YiDunVerifier captcha and is then retried
 * with its validate token. Both paths share the single loading dialog held in mDialog.
 */
package com.ixvavel.sixninexiu.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.h5sdk.NJH5GameCenterSDK;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.TeenagersVerActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.YiDunVerifier;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.TeensModeManager;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.storage.GiftUserDb;
import com.ixvavel.sixninexiu.view.dialog.NotLoginDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zr8169.live.R;

import lib.statusbar.util.StatusBarUtil2;

public class LoginActivity extends BaseActivity implements BaiduLogin.BaiduLoginCallback,
		View.OnClickListener, ThirdPartyAuthHelper.AuthCallback {
	private static final String TAG = "LoginActivity";

	/**
	 * Channel tags passed to statisticsLoginAction to choose an event id. tagLocal is used for
	 * password login; the third-party callbacks pass 1 to 4, which match tagWx to tagBaidu.
	 */
	private static final int tagLocal =0;
	private static final int tagWx =1;
	private static final int tagQq =2;
	private static final int tagWb =3;
	private static final int tagBaidu =4;

	private Dialog mDialog;
	private EditText mAccount_et;
	private EditText mPassword_et;
    private ImageView  account_reset;
    private ImageView  psw_reset;
    private ImageView  psw_see;
	private ImageView back;
	private View left_backBtn;
	private TextView mRegister_btn;
	private TextView mLogin_btn;
	private ImageView mLoginSina_btn;
	private ImageView mLoginWX_btn;
	private ImageView login_yk_btn;
	private TextView mFindPassword;
	private ImageView mLogonBaidu_btn;
	/**
	 * Read from the "isfromliveroom" extra; it only decides which extras the register button sends
	 * to RegisterActivity.
	 */
	private boolean isFromLiveRoom = false;
	private ImageView mLoginTencent_btn;
	private UserBase mUserBase;
	private UMShareAPI umShareAPI;
	private TextView title;
	private LinearLayout goMain;
	private LinearLayout login_layout;
	/**
	 * Read from the "from" extra. Values 1, 2 and 3 select a statistics event id and any other
	 * value records none; 3 also suppresses the password-login success broadcast.
	 */
	private int fromWhere = 0;
	/**
	 * Passed as the data of the "action_login_success" broadcast.
	 */
	private Bundle bundle;
	/**
	 * Read from the "login" extra. It shows the guest entry, and after a successful login it also
	 * starts MainTabActivity.
	 */
	private boolean isFromLogin = false;
	/**
	 * True while the password is shown in plain text; the psw_see button toggles it.
	 */
	private boolean showText = false;
	/**
	 * Set by the password-login neterror callback and cleared at the start of each login call;
	 * error() checks it.
	 */
	private Boolean isShowYiDun = false;

	/**
	 * Must run after the layout is set and after isFromLogin is read, because the guest-entry
	 * views depend on that flag.
	 */
	@SuppressLint("WrongViewCast")
	protected void findViewById()
	{
		if (isFromLogin) {
			back = (ImageView) this.findViewById(R.id.left_btn);
			back.setVisibility(View.GONE);
			goMain = (LinearLayout) this.findViewById(com.ixvavel.sixninexiu.R.id.id_entry_guest_layout);
			goMain.setVisibility(View.VISIBLE);
			goMain.setOnClickListener(this);
		}

		// The agreement link is drawn underlined and anti-aliased, and a tap on it is handled in
		// onClick.
		TextView tvProtocol = (TextView) this.findViewById(com.ixvavel.sixninexiu.R.id.tv_login_protocol);
		// 下划线
		tvProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvProtocol.getPaint().setAntiAlias(true);
		tvProtocol.setOnClickListener(this);

		left_backBtn = this.findViewById(R.id.left_btn);
		left_backBtn.setVisibility(View.VISIBLE);
		left_backBtn.setOnClickListener(this);

		mAccount_et = (EditText) this.findViewById(com.ixvavel.sixninexiu.R.id.login_account);

		mPassword_et = (EditText) this.findViewById(com.ixvavel.sixninexiu.R.id.login_password);

		mRegister_btn = (TextView) this.findViewById(com.ixvavel.sixninexiu.R.id.quick_regist);


		mLogin_btn = (TextView) this.findViewById(com.ixvavel.sixninexiu.R.id.login_login_btn);
		mLogin_btn.setClickable(true);
		mLoginSina_btn = (ImageView) this.findViewById(com.ixvavel.sixninexiu.R.id.login_sina_btn);
		mLoginSina_btn.setVisibility(View.VISIBLE);
		mLoginTencent_btn = (ImageView) this.findViewById(com.ixvavel.sixninexiu.R.id.login_tencent_btn);
		mFindPassword = (TextView) findViewById(com.ixvavel.sixninexiu.R.id.find_password);

		mLogonBaidu_btn = (ImageView) findViewById(com.ixvavel.sixninexiu.R.id.login_baidu_btn);
		mLoginWX_btn = (ImageView) findViewById(com.ixvavel.sixninexiu.R.id.login_wx_btn);
		login_layout = (LinearLayout) findViewById(com.ixvavel.sixninexiu.R.id.login_layout);
		account_reset = (ImageView) findViewById(com.ixvavel.sixninexiu.R.id.account_reset);
		// The clear and show/hide icons start hidden. The password watcher in setListener shows
		// both password icons once the field has text.
		account_reset.setVisibility(View.GONE);
		psw_reset = (ImageView) findViewById(com.ixvavel.sixninexiu.R.id.psw_reset);
		psw_reset.setImageResource(com.ixvavel.sixninexiu.R.drawable.login_input_del);
		psw_reset.setVisibility(View.GONE);
		psw_see = (ImageView) findViewById(com.ixvavel.sixninexiu.R.id.psw_see);
		psw_see.setImageResource(com.ixvavel.sixninexiu.R.drawable.login_psw_hide);
		psw_see.setVisibility(View.GONE);


	}


	@Override
	public void finish()
	{
		super.finish();
	}

	@Override
	protected String getActStatisticsTag() {
		return LoginActivity.class.getSimpleName();
	}

	/**
	 * setCompoundDrawables draws nothing unless the drawable has bounds, so the arrow is given a
	 * fixed 15 by 30 pixel box and 8 pixels of padding beside the register text.
	 */
	protected void initData(){
		setTitle(getString(com.ixvavel.sixninexiu.R.string.login_welcome));
		Drawable drawable = getResources().getDrawable(com.ixvavel.sixninexiu.R.drawable.ic_login_register);
		drawable.setBounds(0, 0, 15, 30);
		mRegister_btn.setCompoundDrawables(null,null,drawable,null);
		mRegister_btn.setCompoundDrawablePadding(8);
	}

	/**
	 * Result code 20 comes back from RegisterActivity, which every register path starts with
	 * request code 20. It is passed on to this screen's caller and the screen closes. Every result
	 * is still forwarded to umShareAPI so a pending third-party authorization can complete.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 20) {
			Intent intent = new Intent();
			setResult(20, intent);
			this.finish();
		}
		umShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Authorization-cancel callback. It closes the loading dialog and shows a toast only when the
	 * message is non-empty.
	 */
	@Override
	public void onCancel(String msg) {
		dismissProgressDialog();
		if (!TextUtils.isEmpty(msg)){
			ToastUtils.showToastWithFallback(this, msg);
		}
	}
	
	@Override
	public void dialogDismiss() {
		dismissProgressDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.ixvavel.sixninexiu.R.id.account_reset:
				mAccount_et.setText("");
				break;
			case com.ixvavel.sixninexiu.R.id.psw_reset:
				mPassword_et.setText("");
				break;
			case com.ixvavel.sixninexiu.R.id.psw_see:
				if (!showText) {
                    showText = true;
                    // After the input type changes, the caret is moved back to the end of the text
                    // and the eye icon is swapped to match the new state.
                    mPassword_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPassword_et.setSelection(mPassword_et.length());
                    psw_see.setImageResource(com.ixvavel.sixninexiu.R.drawable.login_psw_show);

                } else {
                    showText = false;
                    mPassword_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPassword_et.setSelection(mPassword_et.length());
                    psw_see.setImageResource(com.ixvavel.sixninexiu.R.drawable.login_psw_hide);
                }
					break;
			case R.id.left_btn:
				CommonUtils.finishWithAnimation(this);
				break;
			case com.ixvavel.sixninexiu.R.id.tv_login_protocol:
				{ //用户协议
					// A tap is ignored when CommonUtils.isTapThrottled600() reports true, so
					// repeated taps do not open the agreement page more than once.
					if (CommonUtils.isTapThrottled600()) {
						return;
					}
					Intent it = new Intent(this, AdvertiseActivity.class);
					it.putExtra("url", "https://www.liveshow.example/activity/activity_useragreement");
					it.putExtra("title", "示例直播用户协议");
					it.putExtra("advertiseMentTitle", "示例直播用户协议");
					startActivity(it);
				}
				break;
			case com.ixvavel.sixninexiu.R.id.find_password:
				{
					StatisticsUtil.trackEvent("999035");
					Intent intent = new Intent(this,RegisterActivity.class);
					// set param type
					intent.putExtra("type",2);
					startActivity(intent);
				}
				break;
			case com.ixvavel.sixninexiu.R.id.login_wx_btn:
				// Button-to-loginType mapping: WeChat 2, QQ 1, Sina 5, Baidu 3. These values must
				// match the branches in threeLogin and the loginType sent back through the
				// teens-mode broadcast.
				threePartyLogin(2);
				break;
			case com.ixvavel.sixninexiu.R.id.login_tencent_btn:
				threePartyLogin(1);
				break;
			case com.ixvavel.sixninexiu.R.id.login_sina_btn:
				threePartyLogin(5);
				break;
			case com.ixvavel.sixninexiu.R.id.login_baidu_btn:
				threePartyLogin(3);
				break;
			case com.ixvavel.sixninexiu.R.id.quick_regist: {
				StatisticsUtil.trackEvent("999036");
				// Each branch requests code 20 and differs only in the flag extra. The last branch
				// also closes this screen right away.
				if (isFromLiveRoom) {
					Intent intent = new Intent(this, RegisterActivity.class);
					intent.putExtra("isfromliveroom", true);
					intent.putExtra("type", 1);
					startActivityForResult(intent, 20);
				} else if (isFromLogin) {
					Intent intent = new Intent(this, RegisterActivity.class);
					intent.putExtra("isfromLogin", true);
					intent.putExtra("type", 1);
					startActivityForResult(intent, 20);
				} else {
					Intent intent = new Intent(this, RegisterActivity.class);
					intent.putExtra("type", 1);
					startActivityForResult(intent, 20);
					CommonUtils.finishWithTransition(this, false);
				}
			}
				break;
			// The guest entry clears the current user before opening the main tabs, so the main
			// screen opens without a logged-in account.
			case com.ixvavel.sixninexiu.R.id.id_entry_guest_layout: {//游客入口
					Intent mian = new Intent(this, MainTabActivity.class);
					if (NineShowApplication.currentUser != null) {
						NineShowApplication.currentUser = null;
					}
					startActivity(mian);
					finish();
				}
				break;
			default:
				break;

		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean registerReceiver(){
		return true;
	}

	/**
	 * The broadcast data must not be null. showType 5 is the value mobileNumberLogin passes to
	 * TeenagersVerActivity, and it resumes the password login with whatever is in the fields at
	 * that moment. showType 6 with fromType 1 matches threePartyLogin's start call and carries
	 * that call's loginType.
	 */
	@Override
	public void onReceive(String action, int resultCode, Bundle data) {
		super.onReceive(action, resultCode, data);
		if(TextUtils.equals(action, "action_teenagers_is_login")){
			int showType = data.getInt("showType");
			int loginType = data.getInt("loginType");
			int fromType = data.getInt("fromType");
			if(showType == 5) {
				mobileLogin();
			}else if(fromType==1&&showType==6){
				threeLogin(loginType);
			}
		}
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		super.setBroadcastFilter(filter);
		filter.addAction("action_teenagers_is_login");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Each start pre-fills the fields from the current user and the password stored in GiftUserDb,
	 * then pauses the calling thread for 500 ms.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mUserBase = NineShowApplication.currentUser;
		if (mUserBase != null) {
			mAccount_et.setText(mUserBase.getUsername());
			mPassword_et.setText(GiftUserDb.getInstance(this).getUserData());
		}
		SystemClock.sleep(500);
	}

	/**
	 * Order matters here. The layout must exist before findViewById runs, the intent extras must
	 * be read before findViewById checks isFromLogin, and setListener and initData use the views
	 * that findViewById binds.
	 */
	@Override
	protected void setContentView() {
		setContentView(com.ixvavel.sixninexiu.R.layout.activity_login_new_x);
		isFromLiveRoom = getIntent().getBooleanExtra("isfromliveroom", false);
		fromWhere = getIntent().getIntExtra("from",0);
		isFromLogin = getIntent().getBooleanExtra("login",false);
		findViewById();
		setListener();
		initData();
		umShareAPI = UMShareAPI.get(this);
	}

	protected void setListener() {
		mRegister_btn.setOnClickListener(this);
		mLoginSina_btn.setOnClickListener(this);
		mLoginTencent_btn.setOnClickListener(this);
		mFindPassword.setOnClickListener(this);
		mLogonBaidu_btn.setOnClickListener(this);
		mLoginWX_btn.setOnClickListener(this);
		account_reset.setOnClickListener(this);
		psw_reset.setOnClickListener(this);
		psw_see.setOnClickListener(this);
		// The login button has its own listener rather than this activity, so the switch in
		// onClick never handles it.
		mLogin_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StatisticsUtil.trackEvent("999037");
				mobileNumberLogin();
			}
		});
		mAccount_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		mPassword_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// Both password icons follow the field: they are visible while it has text and
				// hidden when it is empty.
				if (!TextUtils.isEmpty(mPassword_et.getText())) {
					psw_see.setVisibility(View.VISIBLE);
					psw_reset.setVisibility(View.VISIBLE);
				} else {
					psw_see.setVisibility(View.GONE);
					psw_reset.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

	}


	/**
	 * 手机号登陆
	 */
	private void mobileLogin() {
		String username = mAccount_et.getText().toString().trim();
		String password = mPassword_et.getText().toString().trim();

		// One-key registration check. If a user is loaded, the flag is set and the typed name
		// differs from the stored one, the flag is cleared and the change-password flag is set.
		// For example, with stored user "a" and typed "b", both flags flip; typing "a" leaves them
		// as they are.
		if (!(mUserBase == null) && NineShowApplication.isUseOnkeyRegist()) {
			if (!username.equals(mUserBase.getUsername())) {
				NineShowApplication.setUseOnkeyRegist(false);
				NineShowApplication.setOnkeyRegistChangePwd(true);
			}
		}

		login(username, password, null);
	}

	@Override
	public void wxLoginCallBack(String unionId, String username, String faceUrl) {
		onThirdLoginCallBack(unionId, username, faceUrl, "", 1);
	}

	@Override
	public void qqCallBack(String unionId, String username, String faceUrl) {
		onThirdLoginCallBack(unionId, username, faceUrl, "", 2);
	}

	@Override
	public void sinaCallBack(String unionId, String username, String faceUrl) {
		onThirdLoginCallBack(unionId, username, faceUrl, "", 3);
	}

	@Override
	public void baiduLoginCallBack(String unionId, String username, String faceUrl, String access_token) {
		onThirdLoginCallBack(unionId, username, faceUrl, access_token, 4);
	}

	// 显示登录等待框
	public void showProgressDialog() {
		// 登录等待框
		if (mDialog == null) {
			mDialog = CommonUtils.createLoadingDialog(this, getResources().getString(com.ixvavel.sixninexiu.R.string.login_logining), false);
		}
		mDialog.show();
	}

	public void showThirdProgressDialog() {
		// 登录等待框
		if (mDialog == null) {
			mDialog = CommonUtils.createLoadingDialog(this, getResources().getString(com.ixvavel.sixninexiu.R.string.login_logining), true);
		}
		mDialog.show();
	}

	// 取消等待框
	public void dismissProgressDialog() {
		// Nothing happens while the activity is finishing. Setting mDialog to null makes the next
		// show call build a new dialog. An IllegalArgumentException thrown by dismiss is
		// swallowed.
		if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
			try {
				// 销毁dialog
				mDialog.dismiss();
				mDialog = null;
			} catch (IllegalArgumentException e) {
			}
		}
	}

	/**
	 * checkAccountLength returns 200 when the input passes; any other value is used as the error
	 * code for the toast, and no request is sent. When verification is needed, the same listener
	 * is handed to staratVerfication so its cancel can report back here.
	 */
	private void login(final String username, final String password, String code) {
		int result = LoginInputValidator.checkAccountLength(username, password);
		if (result != 200) {
			LoginErrorHelper.showErrorToast(this, result);
			return;
		}
		isShowYiDun = false;
		showProgressDialog();
		LoginRequest.loginWithValidate(username, password, new LoginRequest.LoginListener() {
			@Override
			public void needVerification(LoginRequest.LoginListener callback) {
				staratVerfication(username, password, callback);
			}

			@Override
			public void success(Object userBase) {
				dismissProgressDialog();
				UserBase user = (UserBase)userBase;
				String applytime = user.getApplytime();
				// An empty applytime means the login is accepted. Otherwise NotLoginDialog shows
				// that value and this screen stays open.
				if (TextUtils.isEmpty(applytime)) {
					NineShowApplication.appState.isLoginSuccess = true;
					statisticsLoginAction(tagLocal);
					ToastUtils.showToast(LoginActivity.this, "登录成功");
					NJH5GameCenterSDK.getInstance().loginSuccess();
					// Only the password path sends "action_login_success", and it skips the
					// broadcast when fromWhere is 3. Result 20 is set before finishing so the
					// caller sees the login.
					if(fromWhere!=3){
						BroadcastManager.getInstance().sendBroadcast("action_login_success", BroadcastDispatcher.DEFAULT_TYPE, bundle);
					}
					Intent intent = new Intent();
					setResult(20, intent);
					if (isFromLogin) {
						Intent mainIntent = new Intent(LoginActivity.this, MainTabActivity.class);
						startActivity(mainIntent);
					}
					CommonUtils.finishWithAnimation(LoginActivity.this);
				} else {
					new NotLoginDialog(LoginActivity.this, applytime).show();
				}
			}

			@Override
			public void error(int resultCode) {
				// Once a network error has set isShowYiDun, later plain errors from the same
				// login attempt return here. That includes the 4112 sent when the captcha is
				// cancelled. They neither close the dialog nor show a toast. Each call to login
				// clears the flag.
				if(isShowYiDun){
					return;
				}
				dismissProgressDialog();
				LoginErrorHelper.showErrorToast(LoginActivity.this, resultCode);
			}

			@Override
			public void neterror(int resultCode, String info) {
				// Setting this flag makes the error() callbacks that follow from the same attempt
				// return early.
				isShowYiDun = true;
				dismissProgressDialog();
				LoginErrorHelper.showErrorToastWithMessage(LoginActivity.this, resultCode, info);
			}
		}, code);
	}

	// 按登录入口(fromWhere)取统计事件 id
	private String getWxLoginEnventId(){
		String eventId = "";
		switch (fromWhere) {
			case 1:
				eventId = "94003";
				break;
			case 2:
				eventId = "94013";
				break;
			case 3:
				eventId = "94008";
				break;
		}
		return eventId;
	}

	/**
	 * Same fromWhere-to-event-id mapping as getWxLoginEnventId, used for the QQ tag.
	 */
	private String getQqLoginEnventId(){
		String eventId = "";
		switch (fromWhere) {
			case 1:
				eventId = "94003";
				break;
			case 2:
				eventId = "94013";
				break;
			case 3:
				eventId = "94008";
				break;
		}
		return eventId;
	}

	/**
	 * Same mapping, used for the Sina Weibo tag.
	 */
	private String getWbLoginEnventId(){
		String eventId = "";
		switch (fromWhere) {
			case 1:
				eventId = "94003";
				break;
			case 2:
				eventId = "94013";
				break;
			case 3:
				eventId = "94008";
				break;
		}
		return eventId;
	}

	/**
	 * Same mapping, used for the Baidu tag.
	 */
	private String getBdLoginEnventId(){
		String eventId = "";
		switch (fromWhere) {
			case 1:
				eventId = "94003";
				break;
			case 2:
				eventId = "94013";
				break;
			case 3:
				eventId = "94008";
				break;
		}
		return eventId;
	}

	/**
	 * Same mapping, used for password login (tagLocal).
	 */
	private String getOfficialLoginEnventId(){
		String eventId = "";
		switch (fromWhere) {
			case 1:
				eventId = "94003";
				break;
			case 2:
				eventId = "94013";
				break;
			case 3:
				eventId = "94008";
				break;
		}
		return eventId;
	}


	/**
	 * Under the teens-mode lock, empty fields are rejected before verification, because the actual
	 * login runs later from onReceive with showType 5.
	 */
	private void mobileNumberLogin(){
		if (TeensModeManager.INSTANCE.isTeensModeLocked()) {
			String username = mAccount_et.getText().toString().trim();
			String password = mPassword_et.getText().toString().trim();
			if(TextUtils.isEmpty(username)||TextUtils.isEmpty(password)){
				ToastUtils.showToast(this, "用户名或者密码不能为空");
				return;
			}
			TeenagersVerActivity.start(this, false, 5);
		}else {
			mobileLogin();
		}
	}


	/**
	 * Throttled taps are dropped. Under the teens-mode lock, loginType travels to
	 * TeenagersVerActivity with showType 6 and fromType 1 and returns through onReceive.
	 */
	private void threePartyLogin(final int loginType) {
		if (CommonUtils.isTapThrottled600()) {
			return;
		}
		if (TeensModeManager.INSTANCE.isTeensModeLocked()) {
			TeenagersVerActivity.start(this, false, 6, loginType, 1);
			return;
		}else {
			threeLogin(loginType);
		}
	}

	/**
	 * loginTag selects the statistics channel. The dialog is dismissed before applytime is
	 * checked, so it closes whether or not the account is accepted. On success the third-party
	 * buttons are made clickable again, the change-password flag is set, and result 20 is
	 * returned.
	 */
	private void onThirdLoginCallBack(String unionId, String username, String faceUrl, String accessToken, final int loginTag) {
		LoginRequest.thirdPartyLogin(unionId, username, faceUrl, accessToken, new LoginRequest.RequestCallback() {
			@Override
			public void success(Object data) {
				UserBase user = (UserBase)data;
				String applytime = user.getApplytime();
					dismissProgressDialog();
				if (TextUtils.isEmpty(applytime)) {
					statisticsLoginAction(loginTag);
					setThridBtnClickable();
					NineShowApplication.appState.isLoginSuccess = true;
					NineShowApplication.setOnkeyRegistChangePwd(true);
					ToastUtils.showToast(LoginActivity.this, "登录成功");
					if (isFromLogin) {
						Intent intent = new Intent(LoginActivity.this, MainTabActivity.class);
						startActivity(intent);
					}
					BroadcastManager.getInstance().sendBroadcast("action_home_page_user_game", 0, null);
					Intent intent = new Intent();
					setResult(20, intent);
					setThridBtnClickable();
					CommonUtils.finishWithAnimation(LoginActivity.this);
				} else {
					new NotLoginDialog(LoginActivity.this, applytime).show();
				}
			}

			@Override
			public void error(int resultCode) {
				setThridBtnClickable();
				LoginErrorHelper.showErrorToast(LoginActivity.this, resultCode);
			}

			@Override
			public void neterror(int resultCode, String info) {
				setThridBtnClickable();
				dismissProgressDialog();
				LoginErrorHelper.showErrorToastWithMessage(LoginActivity.this, resultCode, info);
			}
		});
	}

	/**
	 * Records nothing when CommonUtils.consumeFlag() returns true. Otherwise the tag picks an
	 * event-id getter, and the event is recorded only when the id is non-empty, which requires
	 * fromWhere to be 1, 2 or 3.
	 */
	private void statisticsLoginAction(int from) {
		if (!CommonUtils.consumeFlag()) {
			String id = "";
			switch (from) {
				case tagLocal:			//登录渠道 --- 自有账户登陆
					id = getOfficialLoginEnventId();
					break;
				case tagWx:			//登录渠道 -- 微信登陆
					id = getWxLoginEnventId();
					break;
				case tagQq:			//登录渠道 -- QQ登陆
					id = getQqLoginEnventId();
					break;
				case tagWb:			//登录渠道 -- 新浪微博
					id = getWbLoginEnventId();
					break;
				case tagBaidu:			//登录渠道 -- 百度账户
					id = getBdLoginEnventId();
					break;
			}
			if (!TextUtils.isEmpty(id)) {
				Logger.logError("statis  id  = "+id);
				StatisticsUtil.recordContextEvent(getApplicationContext(), id);
			}
		}
	}
	/**
	 * The verifier is created on first use and reused afterwards. Validation counts as passed only
	 * when msg equals "true" and validate is non-empty; login is then retried with validate as its
	 * code argument, which clears isShowYiDun again.
	 */
	private void staratVerfication(final String username, final String password, final LoginRequest.LoginListener callback) {
		if (yidunhelperutil==null) {
			yidunhelperutil = new YiDunVerifier();
		}
		yidunhelperutil.startVerify(this, new YiDunVerifier.YiDunCallback(){

			@Override
			public void onYiDunError(String msg) {
				ToastUtils.showToast(NineShowApplication.appContext, msg);
				dismissProgressDialog();
			}
			@Override
			public void onYiDunValidate(String msg, String validate, String message) {
				if (!TextUtils.isEmpty(msg)&&"true".equals(msg)&&!TextUtils.isEmpty(validate)) {
					login(username, password, validate);
					dismissProgressDialog();
				}else {
					ToastUtils.showToast(NineShowApplication.appContext, "没有对齐喔！");
				}
			}

			@Override
			public void onYiDunCancel() {
				// The cancel is reported as error 4112 through the original login listener.
				callback.error(4112);
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Created lazily by staratVerfication.
	 */
	private YiDunVerifier yidunhelperutil;

	/**
	 * The dialog is shown before authorization starts. QQ, WeChat and Sina go through
	 * ThirdPartyAuthHelper with this activity as the AuthCallback. Baidu uses BaiduLogin, whose
	 * result arrives in baiduLoginCallBack. Any other loginType starts no authorization.
	 */
	private void threeLogin(int loginType) {
		showThirdProgressDialog();
		if (loginType == 1) {
			//QQ登录
			ThirdPartyAuthHelper.authorizeThirdParty(umShareAPI, this, SHARE_MEDIA.QQ, this);
		}else if (loginType == 2){
			//微信登录
			ThirdPartyAuthHelper.authorizeThirdParty(umShareAPI, this, SHARE_MEDIA.WEIXIN, this);
		}else if(loginType == 3){
			//百度登录
			BaiduLogin.getInstance(this).login(this);
		}else if (loginType == 5){
			//新浪微博登录
			ThirdPartyAuthHelper.authorizeThirdParty(umShareAPI,this, SHARE_MEDIA.SINA, this);
		}
	}


	/**
	 * Makes all four third-party buttons non-clickable; setThridBtnClickable reverses this.
	 */
	public void setThridBtnEnabled(){
		mLoginSina_btn.setClickable(false);
		mLoginWX_btn.setClickable(false);
		mLoginTencent_btn.setClickable(false);
		mLogonBaidu_btn.setClickable(false);
	}

	public void setThridBtnClickable(){
		mLoginSina_btn.setClickable(true);
		mLoginWX_btn.setClickable(true);
		mLoginTencent_btn.setClickable(true);
		mLogonBaidu_btn.setClickable(true);
	}

	@Override
	protected void setStatusBar() {
		// Makes the status bar translucent and offsets left_backBtn, so findViewById must already
		// have bound that view.
		StatusBarUtil2.setTranslucentForImageView(this, 0, left_backBtn);
	}

}
