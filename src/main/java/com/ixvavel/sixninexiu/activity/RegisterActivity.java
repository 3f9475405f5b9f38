/*
 * Drives one screen that serves several phone-number flows, picked by the integer "type" extra: 1
 * registers an account, 2 resets a forgotten password, 4 sets a password, and 3 or 5 binds or
 * unbinds the user's phone. onCreate reads the extras, then findViewById shapes the layout for the
 * flow, setListener wires the inputs and the submit button, and initData sets the hints.
 * Requesting a code first goes through YiDunVerifier; getVercation then asks LoginRequest for an
 * SMS code and starts a 60-second countdown. Submitting routes to register, sure2FindPSW or
 * sureOrCancleBindingMobile, which post to the server and close the screen on success, and result
 * code 20 tells the caller that registration finished. Shared state lives in the static
 * NineShowApplication.currentUser and appState.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.YiDunVerifier;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.AppState;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.login.LoginErrorHelper;
import com.ixvavel.sixninexiu.login.LoginInputValidator;
import com.ixvavel.sixninexiu.login.LoginRequest;
import com.umeng.socialize.UMShareAPI;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView mRegSubmit_btn;// 注册按钮
	private EditText mRegAccount_et, mRegPassword_et, mVerifyCode_et;// 账号，密码，验证码
	/**
	 * Flow selector read from the "type" extra in onCreate, defaulting to 0; findViewById,
	 * onClick, getVercation and checkSubmitListener all branch on it.
	 */
	private int type;
	private TextView title, regist_pro_tv;
	private ImageButton left_backBtn, right_backBtn;
	private TextView mGet_code;
	private ImageView psw_del, psw_see, mobile_num_del;
	/**
	 * Phone number captured at click time, either the signed-in user's stored phone in bind/unbind
	 * mode or the trimmed account field; sureOrCancleBindingMobile reads it from here rather than
	 * taking it as a parameter.
	 */
	private String phoneNum;
	private boolean isFromLiveRoom = false;// 是否从直播间来的
	private boolean isFromLogin = false;// 是否从登录界面进入
	/**
	 * Whether the password field currently shows plain text; the psw_see click toggles it.
	 */
	private boolean showText = false;
	private UMShareAPI umSharedAPI;
	private RelativeLayout rl_protocol;
	private FrameLayout pswLayout;
	private TextView service_center;// 联系客服
	private ImageView back;
	/**
	 * True when appState reports that the user already has a phone; in flows 3 and 5 this switches
	 * the screen to unbinding and picks UNBINDING instead of BINDING for the code request.
	 */
	private boolean isBinding;

	@Override
	protected void setContentView() {
		setContentView(R.layout.register_new);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before findViewById, which hides the back button when the screen was opened
		// from login.
		isFromLogin = getIntent().getBooleanExtra("isfromLogin", false);
		type = getIntent().getIntExtra("type", 0);// 不传默认注册
		// appState is created here if it is not set yet, because hasPhone is called on it on the
		// next line.
		if (NineShowApplication.appState == null) {
			NineShowApplication.appState = AppState.getInstance();
		}
		isBinding = NineShowApplication.appState.hasPhone();

		// Order matters: findViewById assigns the views that setListener attaches to, and both
		// depend on type and isBinding being set above.
		findViewById();
		setListener();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_vercation_code:
			// Returns early on a rapid second tap so two verifications are not started.
			if (CommonUtils.isFastDoubleClick()) {
				return;
			}
			// In bind/unbind mode the number comes from the stored user, since the field may hold
			// only the masked copy.
			if (isBinding) {
				phoneNum = NineShowApplication.currentUser.getPhone();
			} else {
				phoneNum = mRegAccount_et.getText().toString().trim();
			}
			// The number must be a valid string of exactly 11 characters and pass
			// isValidPhoneNumber; only then does the verifier run, and its validate token is
			// passed as the first argument of getVercation. Cancel and error from the verifier do
			// nothing, so the button stays usable.
			if (CommonUtils.isValidString(phoneNum) && phoneNum.trim().length() == 11 && CommonUtils.isValidPhoneNumber(phoneNum)) {
				new YiDunVerifier().startVerify(this, new YiDunVerifier.YiDunCallback() {
					@Override
					public void onYiDunValidate(String result, String validate, String message) {
						getVercation(validate, phoneNum);
					}

					@Override
					public void onYiDunCancel() {
					}

					@Override
					public void onYiDunError(String error) {
					}
				});
				// This break skips the error toast below, which is reached only when the number
				// check fails.
				break;
			}
			CommonUtils.showCustomToast("手机号码输入错误,请核对后重新输入");
			break;
		case R.id.mobile_num_reset:
			mRegAccount_et.setText("");
			break;
		case R.id.psw_reset:
			mRegPassword_et.setText("");
			break;
		case R.id.psw_see:
			if (!showText) {
				// setInputType changes how the text is shown, and setSelection then puts the caret
				// back at the end of the text.
				mRegPassword_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				mRegPassword_et.setSelection(mRegPassword_et.length());
				psw_see.setImageResource(R.drawable.login_psw_show);
				showText = true;
				break;
			}
			showText = false;
			mRegPassword_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mRegPassword_et.setSelection(mRegPassword_et.length());
			psw_see.setImageResource(R.drawable.login_psw_hide);
			break;
		case R.id.regist_protocol_tv:
			if (CommonUtils.isFastDoubleClick()) {
				return;
			}
			Intent protocolIntent = new Intent(this, AdvertiseActivity.class);
			protocolIntent.putExtra("url", "https://www.liveapp.example/activity/activity_useragreement");
			protocolIntent.putExtra("title", "星光用户协议");
			protocolIntent.putExtra("advertiseMentTitle", "星光用户协议");
			startActivity(protocolIntent);
			break;
		case R.id.register_regist_btn:
			String code = mVerifyCode_et.getText().toString().trim();
			// Flows 3 and 5 need only the SMS code; its length is checked inside
			// sureOrCancleBindingMobile.
			if (type == 3 || type == 5) {// 绑定手机号或解绑
				if (isBinding) {
					phoneNum = NineShowApplication.currentUser.getPhone();
				} else {
					phoneNum = mRegAccount_et.getText().toString().trim();
				}
				sureOrCancleBindingMobile(isBinding, code);
			} else {// 注册或找回密码
				String password = mRegPassword_et.getText().toString().trim();
				phoneNum = mRegAccount_et.getText().toString().trim();
				// Register and reset both require a trimmed code of exactly 6 characters before
				// any request is sent.
				if (!TextUtils.isEmpty(code) && code.length() == 6) {
					if (type == 1) {
						register(phoneNum, password, code);
					} else if (type == 2 || type == 4) {
						// The single password field is sent as both the password and its repeat.
						sure2FindPSW(phoneNum, code, password, password);
					}
				} else {
					CommonUtils.showCustomToast("您输入的验证码长度不正确");
				}
			}
			break;
		case R.id.right_btn:
			CommonUtils.finishWithAnimation(this);
			break;
		case R.id.to_service_tv:
			startActivity(new Intent(this, ServiceCenterActivity.class));
			// finish closes this screen, so returning from the service center does not land here
			// again.
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Counts down 60 seconds in 1-second ticks after a code is sent; with 59000 ms left the label
	 * reads "重新发送(59)". getVercation makes the button unclickable when it starts the timer, and
	 * onFinish makes it clickable again and restores the label.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			mGet_code.setText("重新发送(" + (millisUntilFinished / 1000) + ")");
			mGet_code.setBackgroundResource(R.drawable.button_shape_grey);
		}

		@Override
		public void onFinish() {
			mGet_code.setClickable(true);
			mGet_code.setBackgroundResource(R.drawable.button_shape);
			mGet_code.setText(R.string.get_vercation);
		}
	};


	private void register(String username, String password, String icode) {

		// checkRegister returns 200 when the input is valid, otherwise an error number that
		// LoginErrorHelper turns into a toast; on failure it is called again below with the same
		// arguments to get that number.
		if (checkRegister(username, password, icode) == 200) {

			Logger.logInfo("username" + username + "icode::" + icode);

			showProgressDialog(R.string.reg_registoring);

			// Each callback starts by closing the progress dialog opened above.
			LoginRequest.register(username, password, icode, new LoginRequest.RequestCallback() {

				@Override
				public void neterror(int msgNo, String message) {
					dismissProgressDialog();
					if (!TextUtils.isEmpty(message)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CommonUtils.showCustomToast(message);
							}
						});
					}
				}

				@Override
				public void error(int errno) {
					dismissProgressDialog();
					LoginErrorHelper.showErrorToast(RegisterActivity.this, errno);
				}

				@Override
				public void success(Object obj) {
					dismissProgressDialog();
					NineShowApplication.setOnkeyRegistChangePwd(true);
					UserBase nsuer = (UserBase) obj;
					ToastUtils.showToast(RegisterActivity.this, "手机注册成功");

					// The statistics event is recorded only when CommonUtils.consumeFlag returns
					// false.
					if (!CommonUtils.consumeFlag()) {
						StatisticsUtil.recordContextEvent(getApplicationContext(), "94016");
					}

					// When opened from login, the app goes on to the main tabs; otherwise other
					// screens learn of the login through the "action_login_success" broadcast.
					if (isFromLogin) {
						Intent intent = new Intent(RegisterActivity.this, MainTabActivity.class);
						startActivity(intent);
					} else {
						BroadcastManager.getInstance().sendBroadcast("action_login_success", BroadcastDispatcher.DEFAULT_TYPE, null);
					}
					Intent intent = new Intent();
					// Result 20 tells the opening activity that registration succeeded; this
					// class's onActivityResult forwards the same code, so a chain of screens can
					// close together.
					setResult(20, intent);
					CommonUtils.finishWithAnimation(RegisterActivity.this);
					BroadcastManager.getInstance().sendBroadcast("action_home_page_user_game", 0, null);
				}
			});

		} else {
			LoginErrorHelper.showErrorToast(this, checkRegister(username, password, icode));
		}

	}

	/**
	 * Registration without an SMS code: it sends an empty code, validates with the two-argument
	 * checkRegister, then finishes with result 20 and no animation.
	 */
	private void registerFromLiveRoom(String username, String password) {
		if (checkRegister(username, password) == 200) {

			showProgressDialog(R.string.reg_registoring);

			LoginRequest.register(username, password, "", new LoginRequest.RequestCallback() {

				@Override
				public void neterror(int msgNo, String message) {
					dismissProgressDialog();
					LoginErrorHelper.showErrorToastWithMessage(RegisterActivity.this, msgNo, message);
				}

				@Override
				public void error(int errno) {
					dismissProgressDialog();
					LoginErrorHelper.showErrorToast(RegisterActivity.this, errno);
				}

				@Override
				public void success(Object obj) {
					dismissProgressDialog();
					NineShowApplication.setOnkeyRegistChangePwd(true);
					UserBase nsuer = (UserBase) obj;
					ToastUtils.showToast(RegisterActivity.this, "注册成功");

					Intent intent = new Intent();
					setResult(20, intent);
					finish();

				}
			});

		} else {
			LoginErrorHelper.showErrorToast(this, checkRegister(username, password));
		}

	}

	protected void findViewById() {
		if (isFromLogin) {
			back = (ImageView) this.findViewById(com.zr8169.live.R.id.left_btn);
			back.setVisibility(View.GONE);
		}
		title = (TextView) this.findViewById(com.rg.ui.R.id.title);
		this.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
		left_backBtn = (ImageButton) this.findViewById(com.zr8169.live.R.id.left_btn);
		left_backBtn.setVisibility(View.VISIBLE);
		left_backBtn.setImageResource(R.drawable.login_back);
		regist_pro_tv = (TextView) this.findViewById(R.id.regist_protocol_tv);
		rl_protocol = (RelativeLayout) this.findViewById(R.id.relativeLayout1);

		right_backBtn = (ImageButton) this.findViewById(R.id.right_btn);
		right_backBtn.setVisibility(View.VISIBLE);
		right_backBtn.setImageResource(R.drawable.login_exit);
		// The button ends up hidden and disabled, since the last visibility call wins over the
		// earlier one.
		right_backBtn.setVisibility(View.GONE);
		right_backBtn.setEnabled(false);
		regist_pro_tv.setOnClickListener(this);

		// 输入框
		mRegAccount_et = (EditText) this.findViewById(R.id.regist_account);
		mRegPassword_et = (EditText) this.findViewById(R.id.regist_password);
		mRegSubmit_btn = (TextView) this.findViewById(R.id.register_regist_btn);
		pswLayout = (FrameLayout) this.findViewById(R.id.fl_psw);
		pswLayout.setVisibility(View.VISIBLE);
		mVerifyCode_et = (EditText) this.findViewById(R.id.regist_verifyCode);

		psw_del = (ImageView) this.findViewById(R.id.psw_reset);
		psw_del.setVisibility(View.GONE);
		psw_see = (ImageView) this.findViewById(R.id.psw_see);
		mobile_num_del = (ImageView) this.findViewById(R.id.mobile_num_reset);
		psw_see = (ImageView) this.findViewById(R.id.psw_see);
		psw_see.setImageResource(R.drawable.login_psw_hide);
		psw_see.setVisibility(View.GONE);
		mobile_num_del.setVisibility(View.GONE);
		mGet_code = (TextView) this.findViewById(R.id.get_vercation_code);

		// Sets the titles, button text and visible parts for each flow; type 0 and any other value
		// get only the registration title.
		switch (type) {// 不传默认注册
		case 1:
			// 注册
			title.setText("注册账号");
			mRegSubmit_btn.setText("注册");
			rl_protocol.setVisibility(View.VISIBLE);
			break;

		case 2:// 找回密码
			title.setText("找回密码");
			mRegSubmit_btn.setText("提交");
			service_center = (TextView) findViewById(R.id.to_service_tv);
			service_center.setVisibility(View.VISIBLE);
			SpannableString ss = new SpannableString(getResources().getString(R.string.find_tips));
			// Both spans cover the characters at indices 22 and 23 of the find_tips string, so
			// they must be moved if that string's text changes.
			ss.setSpan(new UnderlineSpan(), 22, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_selece_textcolor)), 22, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			service_center.setText(ss);
			service_center.setOnClickListener(this);
			break;
		case 3:// 绑定手机号或解绑
		case 5:
			// Binding flows need no password, so the password row and the protocol link are
			// hidden.
			pswLayout.setVisibility(View.GONE);
			regist_pro_tv.setVisibility(View.GONE);
			if (isBinding) {
				title.setText("解绑手机号");
				mRegSubmit_btn.setText("确认解绑");
				// In unbind mode the field shows a masked copy of the stored phone and cannot be
				// edited; the real number is read again from currentUser on submit.
				mRegAccount_et.setText(getPrivacyPhoneNum());
				mRegAccount_et.setEnabled(false);
			} else {
				title.setText("绑定手机号");
				mRegSubmit_btn.setText("确认绑定");
			}
			break;
		case 4://设置密码
			title.setText("设置密码");
			mRegSubmit_btn.setText("提交");
			// Prefilled with the user's phone, or with a placeholder text when there is no user or
			// no phone.
			if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.getPhone() != null) {
				mRegAccount_et.setText(NineShowApplication.currentUser.getPhone());
			} else {
				mRegAccount_et.setText("信息异常");
			}
			// The field is locked only when a non-empty phone exists, so a user without one can
			// still type a number.
			if (NineShowApplication.currentUser != null && !TextUtils.isEmpty(NineShowApplication.currentUser.getPhone())) {
				mRegAccount_et.setFocusable(false);
				mRegAccount_et.setFocusableInTouchMode(false);
			}
			break;
		default:
			title.setText("注册账号");
			break;
		}

		if(type==5){
			findViewById(R.id.title_tab_bar_token).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Masks the middle four digits: "12345678901" becomes "123****8901", built from the first
	 * three characters and everything from index 7 on. Any exception, such as a null user or a
	 * number shorter than 7 characters, is swallowed, and the value phone holds at that point is
	 * returned.
	 */
	public String getPrivacyPhoneNum() {
		String phone = "";
		try {
			phone = NineShowApplication.currentUser.getPhone();
			if (!TextUtils.isEmpty(phone)) {
				phone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
			}
		} catch (Exception e) {
		}
		return phone;
	}

	protected void setListener() {
		mRegSubmit_btn.setOnClickListener(this);
		// Submit starts disabled; the watchers below enable it once the account field has text or,
		// in bind mode, once the code field has text.
		mRegSubmit_btn.setEnabled(false);
		mGet_code.setOnClickListener(this);
		psw_see.setOnClickListener(this);
		mobile_num_del.setOnClickListener(this);
		psw_del.setOnClickListener(this);

		mRegAccount_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change that leaves text in the field enables submit and installs a new
				// click listener. After the first keystroke the button therefore runs this
				// listener instead of the register_regist_btn case of onClick; both follow the
				// same steps.
				if (!TextUtils.isEmpty(mRegAccount_et.getText())) {
					// In set-password mode the clear button stays hidden.
					if (type != 4) {//设置密码不显示
						mobile_num_del.setVisibility(View.VISIBLE);
					}
					mRegSubmit_btn.setEnabled(true);
					mRegSubmit_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String code = mVerifyCode_et.getText().toString().trim();
							if (type == 3||type==5) {// 绑定手机号或解绑
								if (isBinding) {
									phoneNum = NineShowApplication.currentUser.getPhone();
									mRegSubmit_btn.setEnabled(true);
								} else {
									phoneNum = mRegAccount_et.getText().toString().trim();
								}
								sureOrCancleBindingMobile(isBinding, code);
							} else {// 注册或找回密码
								String password = mRegPassword_et.getText().toString().trim();
								phoneNum = mRegAccount_et.getText().toString().trim();
								if (!TextUtils.isEmpty(code) && code.length() == 6) {
									if (type == 1) {
										register(phoneNum, password, code);
									} else if (type == 2||type==4) {
										sure2FindPSW(phoneNum, code, password, password);
									}
								} else {
									CommonUtils.showCustomToast("您输入的验证码长度不正确");
								}
							}
						}
					});
				} else {
					mobile_num_del.setVisibility(View.GONE);
					mRegSubmit_btn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mRegPassword_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The show and clear icons appear only while the password has text.
				if (!TextUtils.isEmpty(mRegPassword_et.getText())) {
					psw_see.setVisibility(View.VISIBLE);
					psw_del.setVisibility(View.VISIBLE);
				} else {
					psw_see.setVisibility(View.GONE);
					psw_del.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every password edit so the set-password flow can re-check its submit
				// rule.
				checkSubmitListener();
			}
		});

		mVerifyCode_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only in bind/unbind mode does the code field alone decide whether submit is
				// enabled.
				if (isBinding) {
					if (!TextUtils.isEmpty(mVerifyCode_et.getText())) {
						mRegSubmit_btn.setEnabled(true);
					} else {
						mRegSubmit_btn.setEnabled(false);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after the handler above, so in flow 4 its result overrides whatever the
				// account watcher set.
				checkSubmitListener();
			}
		});
	}

	/**
	 * Only flow 4 uses this rule: submit is enabled when the trimmed code has exactly 6 characters
	 * and the untrimmed password has 6 to 20. For example, code "123456" with password "abc12"
	 * keeps submit disabled, because the password has only 5 characters.
	 */
	private void checkSubmitListener() {
		if (type == 4 ) {
			boolean codeValid = false;
			boolean passwordValid = false;
			if (mVerifyCode_et.getText() != null && mVerifyCode_et.getText().toString().trim().length() == 6) {
				codeValid = true;
			}
			if (mRegPassword_et.getText() != null) {
				int length = mRegPassword_et.getText().toString().length();
				if (length >= 6 && length <= 20) {
					passwordValid = true;
				}
			}
			if (codeValid && passwordValid) {
				mRegSubmit_btn.setEnabled(true);
			} else {
				mRegSubmit_btn.setEnabled(false);
			}

		}
	}

	protected void initData() {
		setTitle(getString(R.string.reg_title));
		isFromLiveRoom = getIntent().getBooleanExtra("isfromliveroom", false);
		mRegAccount_et.setHint(R.string.mobile_num);
		mRegPassword_et.setHint(R.string.login_password_hint);
		// The share API instance is kept so that onActivityResult can forward results to it.
		umSharedAPI = UMShareAPI.get(this);
	}

	private Dialog mDialog;

	/**
	 * Returns 200 when valid, otherwise an error number for LoginErrorHelper: 4110 for an empty
	 * field, 4126 for a username outside 4 to 16 characters, and 4127 for a password outside 4 to
	 * 16. The digit rule runs parseInt on the first character: "1abc" parses and gives 4126, while
	 * "abcd" throws and gives 200.
	 */
	public int checkRegister(String username, String password) {
		int ret = 0;

		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			ret = 4110;
		} else if (username.length() < 4 || username.length() > 16) {
			ret = 4126;
		} else if (password.length() < 4 || password.length() > 16) {
			ret = 4127;
		} else {
			try {
				// 用户名不能以数字开头
				Integer.parseInt(username.substring(0, 1));
				ret = 4126;
			} catch (Exception e) {
				ret = 200;
			}
		}
		return ret;
	}

	/**
	 * Uses the same length rules as the two-argument version, plus 4131 when the code is not
	 * exactly 6 characters. The first-character digit check runs only when
	 * CommonUtils.isValidString(iCode) returns false; otherwise the result is 200.
	 */
	public int checkRegister(String username, String password, String iCode) {
		int ret = 0;

		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(iCode)) {
			ret = 4110;
		} else if (username.length() < 4 || username.length() > 16) {
			ret = 4126;
		} else if (password.length() < 4 || password.length() > 16) {
			ret = 4127;
		} else if (iCode.length() != 6) {
			ret = 4131;
		} else {
			ret = 200;
			try {
				if (!CommonUtils.isValidString(iCode)) {
					Integer.parseInt(username.substring(0, 1));
					ret = 4126;
				}
			} catch (Exception e) {
				ret = 200;
			}
		}
		return ret;
	}

	public void dismissProgressDialog() {
		// Setting mDialog to null after dismissing makes a second call do nothing, which matters
		// because several callbacks call this.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public void showProgressDialog(int messageId) {
		// The dialog is kept in mDialog so dismissProgressDialog can close it; each call replaces
		// the previous reference.
		mDialog = CommonUtils.createLoadingDialog(RegisterActivity.this, getResources().getString(R.string.reg_registoring), false);
		mDialog.show();
	}

	@Override
	protected String getActStatisticsTag() {
		return RegisterActivity.class.getSimpleName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks, which would otherwise keep updating mGet_code after the screen is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 20 from a child screen is passed up and this screen closes too, repeating the
		// registration-success signal.
		if (resultCode == 20) {
			setResult(20, new Intent());
			finish();
		}
		// The share API receives every result, including after finish has been requested above.
		umSharedAPI.onActivityResult(requestCode, resultCode, data);
	}

	private void getVercation(String icode, final String phoneNum) {
		showProgressDialog(R.string.reg_get_captcha);
		// Maps the flow to the code purpose: 1 is REGISTER, 2 and 4 are FIND, and 3 and 5 are
		// UNBINDING or BINDING depending on isBinding; any other type leaves it null.
		LoginRequest.AuthCodeType type = null;
		switch (this.type) {
		case 1:
			type = LoginRequest.AuthCodeType.REGISTER;
			break;
		case 2:
		case 4:
			type = LoginRequest.AuthCodeType.FIND;
			break;
		case 3:
		case 5:
			type = isBinding ? LoginRequest.AuthCodeType.UNBINDING : LoginRequest.AuthCodeType.BINDING;
			break;

		default:
			break;
		}
		LoginRequest.sendAuthCode(icode, type, phoneNum, new LoginRequest.RequestCallback() {

			@Override
			public void success(Object obj) {
				dismissProgressDialog();
				String str = (String) obj;
				// Only a success value of exactly "200" starts the countdown and locks the button;
				// any other success value just closes the dialog.
				if (CommonUtils.isValidString(str) && "200".equals(str)) {
					CommonUtils.showCustomToast("获取手机验证码成功！");
					countDownTimer.start();
					mGet_code.setClickable(false);
				}
			}

			@Override
			public void neterror(int msgNo, String message) {
				dismissProgressDialog();
				if (!TextUtils.isEmpty(message)) {
					CommonUtils.showCustomToast(message);
				}
			}

			@Override
			public void error(int errno) {
				dismissProgressDialog();
				LoginErrorHelper.showErrorToast(RegisterActivity.this, errno);
			}
		});
	}

	/**
	 * 找回密码
	 * 
	 * @param mobile
	 *            手机号
	 * @param code
	 *            验证码
	 * @param pwd
	 *            密码
	 * @param pwd2
	 *            重复密码
	 */
	private void sure2FindPSW(String mobile, String code, String pwd, String pwd2) {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();

		NSRequestParams params = new NSRequestParams();
		// Posts the phone, the SMS code and the new password with its repeat to the reset endpoint
		// through postSigned.
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("pwd", pwd);
		params.put("pwd2", pwd2);

		String url = "https://api.liveapp.example/message/resetPWD";
		client.postSigned(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				dismissProgressDialog();
				JSONObject jsonObjectUser;
				try {
					jsonObjectUser = new JSONObject(responseString);

					// A response without a "code" key is ignored. A missing "message" throws
					// JSONException, which is caught and printed, and the screen stays open.
					if (jsonObjectUser.has("code")) {
						int code = jsonObjectUser.optInt("code");
						String errorArray = jsonObjectUser.getString("message");
						if (code == 200) {
							// Flow 4 clears the session and sends the user to log in again with
							// the new password; flow 2 shows the server's message and closes.
							if (RegisterActivity.this.type==4) {
								CommonUtils.clearUserSession();
								CommonUtils.showCustomToast("设置密码成功,请重新登录");
								Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
								startActivity(intent);
								finish();
							}else{
								ToastUtils.showToastWithFallback(RegisterActivity.this, errorArray);
								CommonUtils.finishWithAnimation(RegisterActivity.this);
							}
						} else {
							CommonUtils.showCustomToast(errorArray);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 绑定手机号或解除绑定
	 * 
	 * @param isUnbind
	 *            是否解绑
	 * @param code
	 *            手机验证码
	 */
	private void sureOrCancleBindingMobile(boolean isUnbind, String code) {
		// A signed-in user is required because the request carries its uid.
		if (NineShowApplication.currentUser == null)
			return;

		if (TextUtils.isEmpty(code) || code.length() != 6) {
			CommonUtils.showCustomToast("短信验证码长度不正确");
			return;
		}

		NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();

		params.put("mobile", phoneNum);
		params.put("code", code);
		params.put("uid", NineShowApplication.currentUser.getUid());

		if (isUnbind) {
			String url = "https://api.liveapp.example/message/unBinding";
			instance.postSigned(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}

				@Override
				public void onSuccess(int paramInt, Header[] headers, String responseString) {
					try {
						JSONObject jsonObjectUser = new JSONObject(responseString);
						if (jsonObjectUser.has("code")) {
							int code = jsonObjectUser.optInt("code");
							String errorArray = jsonObjectUser.getString("message");
							if (code == 200) {
								CommonUtils.showCustomToast(errorArray);
								// After unbinding, the phone in the local user record is cleared,
								// so later hasPhone-style checks see no phone.
								NineShowApplication.currentUser.setPhone("");
								CommonUtils.finishWithAnimation(RegisterActivity.this);
							} else {
								CommonUtils.showCustomToast(errorArray);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {

			// For users marked by isThirdPartyUser, a value from the form is checked with
			// LoginInputValidator.checkAccountLength and stored as the user's password before
			// binding; a result other than 200 shows the error and stops.
			if (CommonUtils.isThirdPartyUser()) {
				String password2 = mRegAccount_et.getText().toString().trim();
				// 验证密码
				int checkPasslength = LoginInputValidator.checkAccountLength(phoneNum, password2);
				if (checkPasslength != 200) {
					LoginErrorHelper.showErrorToast(this, checkPasslength);
					return;
				}
				NineShowApplication.currentUser.setPassword(password2);
			}
			
			// The bind request also carries the user's stored password.
			params.put("pwd", NineShowApplication.currentUser.getPassword());
			String url = "https://api.liveapp.example/user/bindingMobile";
			instance.postSigned(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}

				@Override
				public void onSuccess(int paramInt, Header[] headers, String responseString) {
					try {
						JSONObject jsonObjectUser = new JSONObject(responseString);
						if (jsonObjectUser.has("code")) {
							int code = jsonObjectUser.optInt("code");
							String errorArray = jsonObjectUser.getString("message");
							if (code == 200) {
								CommonUtils.showCustomToast(errorArray);
								CommonUtils.finishWithAnimation(RegisterActivity.this);
								// The local user record takes the newly bound phone once the
								// screen has started closing.
								NineShowApplication.currentUser.setPhone(phoneNum);
							} else {
								CommonUtils.showCustomToast(errorArray);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
