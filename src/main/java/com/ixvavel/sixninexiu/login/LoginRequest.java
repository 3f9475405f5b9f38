/*
 * Sends account requests to the backend: password registration, password login, login with a
 * verification token, third-party login, one-key registration, random nickname lookup and SMS code
 * sending. Each request follows the same path: build NSRequestParams from the arguments and shared
 * NineShowApplication fields, send them with a signed GET or POST, read the JSON code field in
 * parseResponse, and turn the data object into a UserBase with one of the parse helpers. A
 * non-null UserBase reaches onSuccess, which reports to the caller. For login and registration it
 * also stores the session in AppState, raises static refresh flags on several fragments, clears
 * the user's cached game value and broadcasts login and badge events. Register and one-key
 * registration share a per-day counter kept under the "RC" property.
 */
package com.ixvavel.sixninexiu.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.aldano.h5sdk.NJH5GameCenterSDK;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.AppState;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.fragment.AttentionFragment;
import com.ixvavel.sixninexiu.fragment.JsonRequestHelper;
import com.ixvavel.sixninexiu.fragment.PersonalFragment;
import com.ixvavel.sixninexiu.game.MySharedPrefs;
import com.ixvavel.sixninexiu.gamecenter.GameCenterManager;
import com.ixvavel.sixninexiu.storage.NotificationDao;
import com.ixvavel.sixninexiu.view.PropertiesConfig;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and callback types, so no instance state is kept; shared state lives
 * in NineShowApplication, AppState and PropertiesConfig.
 */
public class LoginRequest {
	
	/**
	 * Registers an account with a name and password, plus an optional invite code, and on success
	 * stores the new session just like a password login. Results go to callback through error
	 * (local codes), neterror (server code and message) or success (the parsed UserBase).
	 */
	public static void register(String accountname,String password,String icode, final RequestCallback callback) {
	    NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();

	    NSRequestParams params = new NSRequestParams();
	    params.put("accountname", accountname);
	    params.put("password", password);
	    // The invite code is sent only when it is non-empty, so null and "" both leave the key
	    // out.
	    if (!TextUtils.isEmpty(icode)) {
	    	params.put("icode",icode);
		}

	    // A channel from AppConfig takes precedence; NineShowApplication.appChannel is the
	    // fallback only when that value is null or empty.
	    if(!TextUtils.isEmpty(AppConfig.getInstance().getChannel())) {
	    	params.put("channel", AppConfig.getInstance().getChannel());
        } else {
	    	params.put("channel", NineShowApplication.appChannel);
        }
		// verifiedPhone is sent as subchannel directly here, even when empty, unlike
		// getSubChannel, which falls back to appChannel.
		params.put("subchannel",NineShowApplication.verifiedPhone);
		// cid is added only when non-null; an empty string is still sent.
		String cid = NineShowApplication.currentChannel;
		if (cid !=null) {
			params.put("cid",cid);
		}
		params.put("shuMeiDeviceId",NineShowApplication.deviceIdentity);

	    client.postSigned("https://api.streamhub.example/oAuth/regLogin/register", params, new BaseJsonHttpResponseHandler<UserBase>() {
	    	// Per-request fields: parseResponse writes code and user, and the returned user
	    	// becomes the response argument of onSuccess.
	    	private int code;
	    	private UserBase user;

	    	@Override
	    	public void onStart() {
	    	    super.onStart();
	    	}

	    	@Override
	    	protected UserBase parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
	    		if (TextUtils.isEmpty(rawJsonData)) {
                    callback.error(4400);
	    		}
	    		try {
    		        JSONObject object = new JSONObject(rawJsonData);
    		        if (object.has("code")) {
    		        	code = object.optInt("code");
    		        	// On code 200 the "RC" counter is advanced before the user is parsed, so
    		        	// it counts successful registrations per day. The steps are the same as in
    		        	// oneKeyRegister.
    		        	if (code == 200) {
							String rc = PropertiesConfig.getInstance().getProperty("RC");

							if (!TextUtils.isEmpty(rc)) {
								// RC is stored as today's date string followed by one digit, so
								// dropping the last character gives the date and the last
								// character gives the count.
								String compDate  = rc.substring(0,rc.length()-1);
								if (compDate.equals(CommonUtils.getTodayDate())) {
									// The last char minus '0' gives the digit. Example: with today
									// D and rc = D+"3", num is 3 and the value becomes D+"4"; at
									// D+"5" nothing is written, so the count stops at 5.
									int num = rc.charAt(rc.length()-1) - '0';
									if (num<5) {
										PropertiesConfig.getInstance().setProperty("RC",CommonUtils.getTodayDate()+(num+1));
									}
								}else {
									PropertiesConfig.getInstance().setProperty("RC",CommonUtils.getTodayDate()+"1");
								}
							}else {
								PropertiesConfig.getInstance().setProperty("RC",CommonUtils.getTodayDate()+"1");
							}
                            // A missing "data" object throws JSONException here, which the catch
                            // below turns into error 4130.
                            user = LoginRequest.parseFullUser(object.getJSONObject("data"));
                        } else {
                        	// Any code other than 200 goes to neterror with the server message;
                        	// user stays null, so onSuccess does nothing further.
                        	callback.neterror(code, object.getString("message"));
                        }
                    } else {
                        callback.error(4400);
                    }
    	    	} catch (JSONException e) {
    	    		callback.error(4130);
    	    	}
    	    	return user;
    	    }

    	    @Override
    	    public void onSuccess(int statusCode, Header[] headers, String responseString, UserBase response) {
    	        // response is null whenever parseResponse already reported an error, so the
    	        // session steps run only for a parsed user.
    	        if (response != null) {
    	        	// Marks the session as a normal account rather than a one-key one;
    	        	// oneKeyRegister instead sets AppState.oneKeyRegistered.
    	        	NineShowApplication.setUseOnkeyRegist(false);
                    NineShowApplication.setOnkeyRegistChangePwd(true);
    	        	
    	        	// appState is created on first use because several paths may reach it before
    	        	// it exists.
    	        	if (NineShowApplication.appState == null) {
    					NineShowApplication.appState = AppState.getInstance();
    				}
					// The session is stored before callback.success here, while login calls
					// success first; listener code should not depend on this order.
					NineShowApplication.appState.saveLoginInfo(response,password,"","nineshow");
					callback.success(response);

					// Each static flag is read by its own class, so screens that show user data
					// reload on their next refresh.
					AttentionFragment.needRefresh = true;
	    			PersonalFragment.needRefresh = true;
	    			JsonRequestHelper.needRefresh = true;
	    			// Removes the cached game value stored under the uid, so data from a previous
	    			// session is not reused.
	    			MySharedPrefs.removeGameValue(NineShowApplication.appContext,response.getUid()+"");

					broadcastLoginSuccess();

    				BroadcastManager.getInstance().sendBroadcast("action_refersh_badge", BroadcastDispatcher.DEFAULT_TYPE,null);
    			}
    	    }

    	    // Transport or HTTP failures map to 4201, separate from JSON failures (4130) and
    	    // malformed responses (4400).
    	    @Override
    	    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, UserBase response) {
                callback.error(4201);
    	    }
    	});
	    // Tracks the registration event when the request is issued, not when it succeeds.
	    StatisticsUtil.trackEvent("603");
	}


	/**
	 * Logs in with account name and password. The response handling matches register but without
	 * the "RC" counter; a parsed user is reported first and then stored as the session.
	 */
	public static void login(String accountname, String password, final RequestCallback callback) {
	    NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();

	    NSRequestParams params = new NSRequestParams();
	    params.put("accountname", accountname);
	    params.put("password", password);

		String cid = NineShowApplication.currentChannel;
		if (cid !=null) {
			params.put("cid",cid);
		}
		params.put("shuMeiDeviceId",NineShowApplication.deviceIdentity);

	    client.postSigned("https://api.streamhub.example/oAuth/regLogin/login", params, new BaseJsonHttpResponseHandler<UserBase>() {
	    	private int code;
	    	private UserBase user;

	    	@Override
	    	public void onStart() {
	    	    super.onStart();
	    	}

	    	@Override
	    	protected UserBase parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
	    		if (TextUtils.isEmpty(rawJsonData)) {
                    callback.error(4400);
	    		}
	    		try {
    		        JSONObject object = new JSONObject(rawJsonData);
    		        if (object.has("code")) {
    		        	code = object.optInt("code");
    		        	if (code == 200) {
                            // Only code 200 yields a user. Unlike loginWithValidate and
                            // thirdPartyLogin, code 4126 is reported through neterror here.
                            user = LoginRequest.parseFullUser(object.getJSONObject("data"));
                        } else {
                        	callback.neterror(code, object.getString("message"));
                        }
						// The message is logged for both success and error codes; a response
						// without "message" throws JSONException here even after a successful
						// parse, so user is still returned but error 4130 is also raised.
						Logger.logError("打印登录结果"+object.getString("message"));
                    } else {
                        callback.error(4400);
                    }
    	    	} catch (JSONException e) {
    	    		callback.error(4130);
    	    	}
    	    	return user;
    	    }

    	    @Override
    	    public void onSuccess(int statusCode, Header[] headers, String responseString, UserBase response) {
    	        if (response != null) {
					Log.i("LoginRequest","用户登录请求 返回  UserBase对象"+response.toString());
					// success is called before saveLoginInfo and the refresh steps, so AppState
					// may still hold the old session while the callback runs.
					callback.success(response);
    				if (NineShowApplication.appState == null) {
    					NineShowApplication.appState = AppState.getInstance();
    				}
    				NineShowApplication.appState.saveLoginInfo(response,password,"","nineshow");

					AttentionFragment.needRefresh = true;
	    			PersonalFragment.needRefresh = true;
	    			JsonRequestHelper.needRefresh = true;
	    			MySharedPrefs.removeGameValue(NineShowApplication.appContext,response.getUid()+"");
					broadcastLoginSuccess();
    				BroadcastManager.getInstance().sendBroadcast("action_refersh_badge", BroadcastDispatcher.DEFAULT_TYPE,null);
    			} else {
					Log.i("LoginRequest","用户登录请求 返回  UserBase对象失败");
				}
    	    }

    	    @Override
    	    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, UserBase response) {
					Log.i("LoginRequest","用户登录请求 失败");
                  callback.error(4201);
    			}
    	});
	    StatisticsUtil.trackEvent("602");
	}


	/**
	 * Shared last step of each successful login path: refreshes the game-center token and then
	 * broadcasts the login action with isFresh set to true.
	 */
	public static void broadcastLoginSuccess() {
		// The token is refreshed before the broadcast, so receivers of the login action can use
		// the new token.
		GameCenterManager.refreshGameToken();

		Bundle bundle = new Bundle();
		bundle.putBoolean("isFresh",true);
		BroadcastManager.getInstance().sendBroadcast("com.nineshow.login", BroadcastDispatcher.DEFAULT_TYPE,bundle);

	}


	/**
	 * Login variant that sends a verification token in the validate field and reports through
	 * LoginListener. Besides success and errors it can ask the caller to verify again.
	 */
	public static void loginWithValidate(String accountname, String password, final LoginListener listener, String validator) {
	    NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();

	    NSRequestParams params = new NSRequestParams();
	    params.put("accountname", accountname);
	    params.put("password", password);
		String cid = NineShowApplication.currentChannel;
		if (cid !=null) {
			params.put("cid",cid);
		}
	    // validator is always added; a null value is passed to params.put as it is.
	    params.put("validate", validator);
		params.put("shuMeiDeviceId",NineShowApplication.deviceIdentity);

	    client.postSigned("https://api.streamhub.example/oAuth/regLogin/login", params, new BaseJsonHttpResponseHandler<UserBase>() {
	    	private int code;
	    	private UserBase user;

	    	@Override
	    	public void onStart() {
	    	    super.onStart();
	    	}

	    	@Override
	    	protected UserBase parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Logger.logError("打印请求结果");
	    		if (TextUtils.isEmpty(rawJsonData)) {
                    listener.error(4400);
	    		}
	    		try {
    		        JSONObject object = new JSONObject(rawJsonData);
    		        if (object.has("code")) {
    		        	code = object.optInt("code");
    		        	// Codes 200 and 4126 both yield a parsed user. Whether the session is
    		        	// stored then depends on the applytime field, checked in onSuccess.
    		        	if (code == 200 || code == 4126) {
							user = LoginRequest.parseFullUser(object.getJSONObject("data"));
						} else if(code == 4112) {
							// Code 4112 does not produce a user. The listener is handed to itself
							// so it can collect a new token and call loginWithValidate again.
							listener.needVerification(listener);
						} else {
    		        		listener.neterror(code, object.getString("message"));
                        }
						// Logs the code, message and the validator string, and requires a
						// "message" field even on success.
						Logger.logError("LoginRequest_A"+code+object.getString("message")+validator);
                    } else {
                        listener.error(4400);
                    }
    	    	} catch (JSONException e) {
    	    		listener.error(4130);
    	    	}
    	    	return user;
    	    }

    	    @Override
    	    public void onSuccess(int statusCode, Header[] headers, String responseString, UserBase response) {
    	        if (response != null) {
					// The listener hears about every parsed user, but the session is saved only
					// when applytime is empty; otherwise the caller gets the user and nothing is
					// stored or broadcast.
					listener.success(response);
					if (TextUtils.isEmpty(response.getApplytime())) {
						Log.i("LoginRequest","用户登录请求 返回  UserBase对象"+response.toString());
						if (NineShowApplication.appState == null) {
							NineShowApplication.appState = AppState.getInstance();
						}
						NineShowApplication.appState.saveLoginInfo(response,password,"","nineshow");

						AttentionFragment.needRefresh = true;
						PersonalFragment.needRefresh = true;
						JsonRequestHelper.needRefresh = true;
						MySharedPrefs.removeGameValue(NineShowApplication.appContext,response.getUid()+"");
						broadcastLoginSuccess();

						BroadcastManager.getInstance().sendBroadcast("action_refersh_badge", BroadcastDispatcher.DEFAULT_TYPE,null);
					}
    			} else {
					Log.i("LoginRequest","用户登录请求 返回  UserBase对象失败");
				}
    	    }

    	    @Override
    	    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, UserBase response) {
				// Unlike the other handlers, this one logs the status code and response body
				// before reporting 4201.
				Log.i("LoginRequest","---用户登录请求 失败"+statusCode+errorResponse);
				listener.error(4201);
    			}
    	});
	    StatisticsUtil.trackEvent("602");
	}


	/**
	 * Requests an SMS code for mobile. The type chooses the endpoint and HTTP method: BINDING and
	 * REGISTER use GET, UNBINDING and FIND use POST. A type matching none of these, including
	 * null, sends nothing and never calls back.
	 */
	public static void sendAuthCode (String validator,final AuthCodeType type, String mobile, final RequestCallback callback) {



		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();

		NSRequestParams params = new NSRequestParams();

		params.put("mobile", mobile);
		// uid is included only when a user is logged in, so registration and password recovery can
		// run signed out.
		if (NineShowApplication.currentUser != null) {
			params.put("uid",""+NineShowApplication.currentUser.getUid());
		}
		params.put("shuMeiDeviceId",NineShowApplication.deviceIdentity);
		params.put("validate", validator);

		// A text handler parses the JSON in onSuccess, since no user object is built for these
		// requests.
		TextHttpResponseHandler handler = new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (TextUtils.isEmpty(responseString)) {
					callback.error(4400);
				}

				try {
					JSONObject object = new JSONObject(responseString);
					if(object.has("code")) {
						int code = object.optInt("code");
						if (code == 200) {
							// success receives the literal "200" rather than a parsed object.
							callback.success("200");
						}else {
							callback.neterror(code, object.getString("message"));
						}
					} else {
						callback.error(4400);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callback.error(4130);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callback.error(4201);
			}
		};
		// The equals call is made on the constant, so a null type falls through every branch
		// without throwing.
		if (AuthCodeType.BINDING.equals(type)) {
			client.getSigned("https://api.streamhub.example/message/msgBindingSend", params, handler);
		}else if (AuthCodeType.REGISTER.equals(type)){
			client.getSigned("https://api.streamhub.example/message/msgRegistSend", params, handler);
		} else if (AuthCodeType.UNBINDING.equals(type)){
			client.postSigned("https://api.streamhub.example/message/msgUnBindingSend", params, handler);
		}else if (AuthCodeType.FIND.equals(type)){
			client.postSigned("https://api.streamhub.example/message/msgFindPwdSend", params, handler);
		}
	}

	/**
	 * Fetches a suggested nickname for one-key registration and returns it through
	 * callback.success as a UserBase built by parseBasicUser. Nothing is stored as a session.
	 */
	public static void fetchRandomNickname( final RequestCallback callback) {
		// Resets the "RC" counter to 1 for today before the request. oneKeyRegister then
		// increments it, so a fetch followed by one registration leaves D+"2".
		PropertiesConfig.getInstance().setProperty("RC",CommonUtils.getTodayDate()+"1");
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();

		NSRequestParams params = new NSRequestParams();
		// No parameters are added; the signed GET carries only what getSigned attaches.
		client.getSigned("https://api.streamhub.example/index.php/auth/getRandNickname", params, new BaseJsonHttpResponseHandler<UserBase>() {
			private int code;
			private UserBase user;

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			protected UserBase parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Log.i("LoginRequest","获取一键注册帐号信息返回数据解析  ");
				if (TextUtils.isEmpty(rawJsonData)) {
					callback.error(4400);
				}
				try {
					JSONObject object = new JSONObject(rawJsonData);
					if (object.has("code")) {
						code = object.optInt("code");
						if (code == 200) {
							user = LoginRequest.parseBasicUser(object.getJSONObject("data"));
						} else {
							callback.neterror(code, object.getString("message"));
						}
					} else {
						callback.error(4400);
					}
				} catch (JSONException e) {
					callback.error(4130);
				}
				return user;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, UserBase response) {
				Log.i("LoginRequest","获取一键注册帐号信息返回成功 ");
				// A null response means parseResponse already reported an error, so only a log
				// line is written here.
				if (response != null) {
					Log.i("LoginRequest","获取一键注册帐号信息返回  UserBase对象"+response.toString());
					callback.success(response);
				}else {
					Log.i("LoginRequest","获取一键注册帐号信息返回  UserBase对象失败");
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, UserBase response) {
				Log.i("LoginRequest","获取一键注册帐号信息失败");
				callback.error(4201);
			}
		});


	}
	
	
    /**
     * Creates an account from a nickname and avatar without a password, signing the request with
     * an MD5 digest, and on success stores the session with an empty password. The "RC" counter is
     * advanced first, as in register.
     */
    public static void oneKeyRegister(String nickname,String headimage, final RequestCallback callback) {
	    // The counter is updated before the request is sent, so it advances even when the request
	    // later fails, unlike register.
	    String rc = PropertiesConfig.getInstance().getProperty("RC");

		if (!TextUtils.isEmpty(rc)) {
			String compDate  = rc.substring(0,rc.length()-1);
			if (compDate.equals(CommonUtils.getTodayDate())) {
				int num = rc.charAt(rc.length()-1) - '0';
				if (num<5) {
					PropertiesConfig.getInstance().setProperty("RC",CommonUtils.getTodayDate()+(num+1));
				}
			}else {
				PropertiesConfig.getInstance().setProperty("RC",CommonUtils.getTodayDate()+"1");
			}
		}else {
			PropertiesConfig.getInstance().setProperty("RC",CommonUtils.getTodayDate()+"1");
		}


	    NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        // substring(2) drops the first two characters of nickname, so nickname must have at least
        // two characters or this throws. Example: "abLuna" contributes "Luna". The sex field is
        // fixed at 1.
        String signsrc = "REGISTKEY"+"MOBILE"+"nickname"+nickname.substring(2)+"headimage"+headimage+"sex"+1;
        // 上述字符串md5加密位取前10位，转大写
      String sign = md5(signsrc).substring(0,10).toUpperCase();
      
	    // Only the first 10 hex characters of the 32-character digest are sent, in upper case; the
	    // server must compute the same prefix.
	    NSRequestParams params = new NSRequestParams();
	    // The nickname is URL-encoded before signing and sending with the platform default
	    // charset, while the sign uses the raw text.
	    params.put("nickname", URLEncoder.encode(nickname));
	    params.put("headimage", headimage);
	    params.put("sign", sign);
	    if(!TextUtils.isEmpty(AppConfig.getInstance().getChannel())) {
	    	params.put("channel", AppConfig.getInstance().getChannel());
	    } else {
	    	params.put("channel", NineShowApplication.appChannel);
	    }
		params.put("subchannel",NineShowApplication.verifiedPhone);

		String cid = NineShowApplication.currentChannel;
		if (cid !=null) {
			params.put("cid",cid);
		}
		params.put("shuMeiDeviceId",NineShowApplication.deviceIdentity);

	    client.getSigned("https://api.streamhub.example/index.php/auth/oneKeyRegist", params, new BaseJsonHttpResponseHandler<UserBase>() {
	    	private int code;
	    	private UserBase user;

	    	@Override
	    	public void onStart() {
	    	    super.onStart();
	    	}

	    	@Override
	    	protected UserBase parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
	    		Log.i("LoginRequest","一键注册 返回数据解析  ");
	    		if (TextUtils.isEmpty(rawJsonData)) {
                    callback.error(4400);
	    		}
	    		try {
    		        JSONObject object = new JSONObject(rawJsonData);
    		        if (object.has("code")) {
    		        	code = object.optInt("code");
    		        	if (code == 200) {
							// parseOneKeyUser also refreshes unread counts and broadcasts a
							// message-center refresh as a side effect of parsing.
							user = LoginRequest.parseOneKeyUser(object.getJSONObject("data"));
                        } else {
                        	callback.neterror(code, object.getString("message"));
                        }
                    } else {
                        callback.error(4400);
                    }
    	    	} catch (JSONException e) {
    	    		callback.error(4130);
    	    	}
    	    	return user;
    	    }

    	    @Override
    	    public void onSuccess(int statusCode, Header[] headers, String responseString, UserBase response) {
    	    	Log.i("LoginRequest","一键注册 请求返回成功 ");
    	        if (response != null) {
    	        	if (NineShowApplication.appState==null) {
						NineShowApplication.appState = AppState.getInstance();
					}
					// Marks the session as coming from one-key registration; register and
					// thirdPartyLogin reset the related NineShowApplication flags instead.
					AppState.oneKeyRegistered = true;
    	        	Log.i("LoginRequest","一键注册 返回  UserBase对象"+response.toString());
					callback.success(response);
    				// The password is stored as empty because this account was created without
    				// one.
    				NineShowApplication.appState.saveLoginInfo(response,"","","nineshow");

					AttentionFragment.needRefresh = true;
	    			PersonalFragment.needRefresh = true;
	    			JsonRequestHelper.needRefresh = true;
	    			MySharedPrefs.removeGameValue(NineShowApplication.appContext,response.getUid()+"");
					broadcastLoginSuccess();
					BroadcastManager.getInstance().sendBroadcast("action_refersh_badge", BroadcastDispatcher.DEFAULT_TYPE,null);
    			} else {
    				Log.i("LoginRequest","一键注册 返回  UserBase对象失败");
				}
    	    }

    	    @Override
    	    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, UserBase response) {
				Log.i("LoginRequest","一键注册 失败");
                callback.error(4201);
    	    }
    	});
	}
	
	
	
	/**
	 * 第三方登录
	 */

	public static void thirdPartyLogin(final String openid, String accesstoken,final String source, String nickname,final RequestCallback callback) {
	    // Timeouts of 20 seconds are set on the client from getInstance before the request, so
	    // they apply to this call and to anything else using that client afterwards.
	    NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();

		client.setTimeout(20000);
		client.setResponseTimeout(20000);
		client.setConnectTimeout(20000);
	    NSRequestParams params = new NSRequestParams();
	    params.put("openid", openid);
	    params.put("accesstoken", accesstoken);
	    params.put("source", source);
	    if (!TextUtils.isEmpty(AppConfig.getInstance().getChannel())) {
	    	params.put("channel", AppConfig.getInstance().getChannel());
	    } else {
			params.put("channel", NineShowApplication.appChannel);
		}
		params.put("subchannel",NineShowApplication.verifiedPhone);

		String cid = NineShowApplication.currentChannel;
		if (cid !=null) {
			params.put("cid",cid);
		}

		// nickname is sent only when non-empty; thirdPartyLoginWithoutNickname passes "" to leave
		// it out.
		if (!TextUtils.isEmpty(nickname)) {
			params.put("nickname",nickname);
		}
		params.put("shuMeiDeviceId",NineShowApplication.deviceIdentity);
	    client.postSigned("https://api.streamhub.example/oAuth/thirdLogin", params, new BaseJsonHttpResponseHandler<UserBase>() {
	    	private int code;
	    	private UserBase user;

	    	@Override
	    	public void onStart() {
	    	    super.onStart();
	    	}

	    	@Override
	    	protected UserBase parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
	    		Logger.logInfo("LoginRequest","用户第三方登录请求 返回数据解析  ");
	    		if (TextUtils.isEmpty(rawJsonData)) {
                    callback.error(4400);
	    		}
	    		try {
    		        JSONObject object = new JSONObject(rawJsonData);
    		        if (object.has("code")) {
    		        	code = object.optInt("code");
    		        	// As in loginWithValidate, codes 200 and 4126 both yield a user, and
    		        	// onSuccess decides from applytime whether to store it.
    		        	if (code == 200 || code == 4126) {
							user = LoginRequest.parseFullUser(object.getJSONObject("data"));
                        } else {
                        	callback.neterror(code, object.getString("message"));
                        }
                    } else {
                        callback.error(4400);
                    }
    	    	} catch (JSONException e) {
    	    		callback.error(4130);
    	    	}
    	    	return user;
    	    }

    	    @Override
    	    public void onSuccess(int statusCode, Header[] headers, String responseString, UserBase response) {

    	        if (response != null) {
					callback.success(response);
					// The session is saved only when applytime is empty; otherwise the caller
					// receives the user but nothing is stored or broadcast.
					if (TextUtils.isEmpty(response.getApplytime())) {
						Log.i("LoginRequest","用户第三方登录请求  返回  UserBase对象"+response.getUid()+"::"+response.getAccountid());
						NineShowApplication.setUseOnkeyRegist(false);
						NineShowApplication.setOnkeyRegistChangePwd(true);
						if (NineShowApplication.appState == null) {
							NineShowApplication.appState = AppState.getInstance();
						}
						// The openid and source are stored in place of a password, which the
						// password flows pass as "" and "nineshow".
						NineShowApplication.appState.saveLoginInfo(response,"",openid,source);

						AttentionFragment.needRefresh = true;
						PersonalFragment.needRefresh = true;
						JsonRequestHelper.needRefresh = true;
						MySharedPrefs.removeGameValue(NineShowApplication.appContext,response.getUid()+"");
						broadcastLoginSuccess();
						//通知H5游戏
						NJH5GameCenterSDK.getInstance().loginSuccess();
						BroadcastManager.getInstance().sendBroadcast("action_refersh_badge", BroadcastDispatcher.DEFAULT_TYPE,null);
					}
    			} else {
					Log.i("LoginRequest","用户第三方登录请求 返回  UserBase对象失败"+responseString+"++++"+statusCode);
				}
    	    }

    	    @Override
    	    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, UserBase response) {
				Log.i("LoginRequest","用户第三方登录请求 失败");
                callback.error(4201);
    	    }
    	});
	    StatisticsUtil.trackEvent("602");
	}
	/**
	 * Same as thirdPartyLogin with an empty nickname, so the nickname parameter is not sent.
	 */
	public  static void thirdPartyLoginWithoutNickname(final String openid, String accesstoken, final String source, final RequestCallback callback) {
        thirdPartyLogin(openid,accesstoken,source,"",callback);
	}



	/**
	 * Maps a data object to a UserBase without side effects. Absent keys give optString's "" and
	 * optInt/optLong's 0. It reads "headimage" and "password", which parseFullUser does not.
	 */
	private static UserBase parseBasicUser(JSONObject object) {
		UserBase user = new UserBase();
		user.setUid(object.optLong("uid"));
		user.setUsername(object.optString("accountname"));
		user.setAccountid(object.optString("accountid"));
		user.setNickname(object.optString("nickname"));
		user.setPassword(object.optString("password"));
		user.setSex(object.optString("sex"));
		user.setAvatarUrl120(object.optString("headimage"));
		user.setToken(object.optString("token"));
		user.setMoney(object.optInt("money"));
		user.setTokencoin(object.optInt("tokencoin"));
		user.setVipId(object.optInt("vipId"));
		user.setViplevel(object.optInt("viplevel"));
		user.setCarId(object.optInt("carId"));
		user.setWealthlevel(object.optInt("wealthlevel"));
		user.setmLoginCoinKey(object.optString("getLoginCoinKey"));
		// A non-empty wealth must be a decimal integer string, since Long.parseLong throws
		// NumberFormatException on other text. When empty or absent, wealth keeps UserBase's
		// default.
		if (!TextUtils.isEmpty(object.optString("wealth"))){
			user.setWealth(Long.parseLong(object.optString("wealth"))) ;
		}
		user.setCredit(object.optString("credit"));
		user.setIs_anchor(object.optInt("is_anchor"));
		user.setRid(object.optString("rid"));
		return user;
	}

	/**
	 * Builds the same fields as parseBasicUser, then reloads the unread notice and message counts
	 * from NotificationDao and broadcasts a message-center refresh. It runs on parseResponse's
	 * thread and touches local storage.
	 */
	private static UserBase parseOneKeyUser(JSONObject object) {
		UserBase user = new UserBase();

		user.setUid(object.optLong("uid"));
		user.setUsername(object.optString("accountname"));
		user.setAccountid(object.optString("accountid"));
		user.setNickname(object.optString("nickname"));
		user.setPassword(object.optString("password"));
		user.setSex(object.optString("sex"));
		user.setAvatarUrl120(object.optString("headimage"));
		user.setToken(object.optString("token"));
		user.setMoney(object.optInt("money"));
		user.setTokencoin(object.optInt("tokencoin"));
		user.setVipId(object.optInt("vipId"));
		user.setViplevel(object.optInt("viplevel"));
		user.setCarId(object.optInt("carId"));
		user.setWealthlevel(object.optInt("wealthlevel"));
		user.setmLoginCoinKey(object.optString("getLoginCoinKey"));
		if (!TextUtils.isEmpty(object.optString("wealth"))){
			user.setWealth(Long.parseLong(object.optString("wealth"))) ;
		}
		user.setCredit(object.optString("credit"));
		user.setIs_anchor(object.optInt("is_anchor"));
		user.setRid(object.optString("rid"));

		NineShowApplication.unreadNotices = NotificationDao.getInstance(NineShowApplication.appContext).queryUnreadNotices();
		NineShowApplication.unreadMessages = NotificationDao.getInstance(NineShowApplication.appContext).queryUnreadMessages();
		BroadcastManager.getInstance().sendBroadcast("action_refersh_message_center", BroadcastDispatcher.DEFAULT_TYPE,null);
		return user;
	}
	/**
	 * Builds the fuller profile used by the login flows, including applytime, phone, headframe,
	 * stealth and certification fields, and reloads unread counts without sending a broadcast.
	 */
	public static UserBase parseFullUser(JSONObject object) {
		UserBase user = new UserBase();
		// isEditedPwd defaults to true when the key is absent, while isFirstLogin defaults to
		// false.
		user.setEditedPwd(object.optBoolean("isEditedPwd",true));
		user.setFirstLogin(object.optBoolean("isFirstLogin"));

		user.setUid(object.optLong("uid"));
		user.setUsername(object.optString("accountname"));
		user.setAccountid(object.optString("accountid"));
		user.setNickname(object.optString("nickname"));
		user.setSex(object.optString("sex"));
		// The avatar comes from "headimage120" here, not the "headimage" key used by the other two
		// parsers.
		user.setAvatarUrl120(object.optString("headimage120"));
		user.setToken(object.optString("token"));
		user.setMoney(object.optInt("money"));
		user.setTokencoin(object.optInt("tokencoin"));
		user.setVipId(object.optInt("vipId"));
		user.setApplytime(object.optString("applytime"));
		user.setViplevel(object.optInt("viplevel"));
		user.setHeadframe(object.optString("headframe"));
		user.setCarId(object.optInt("carId"));
		user.setWealthlevel(object.optInt("wealthlevel"));
		user.setPhone(object.optString("phone"));
		user.setmLoginCoinKey(object.optString("getLoginCoinKey"));
		user.setStealthState(object.optInt("stealthState"));
		user.setStealthDueTime(object.optLong("stealthDueTime"));
		if (!TextUtils.isEmpty(object.optString("wealth"))){
			user.setWealth(Long.parseLong(object.optString("wealth"))) ;
		}
		user.setCredit(object.optString("credit"));
		user.setIs_anchor(object.optInt("is_anchor"));
		user.setRid(object.optString("rid"));
		user.setIsCert(object.optInt("isCert"));

		NineShowApplication.unreadNotices = NotificationDao.getInstance(NineShowApplication.appContext).queryUnreadNotices();
		NineShowApplication.unreadMessages = NotificationDao.getInstance(NineShowApplication.appContext).queryUnreadMessages();
		return user;
	}


	/**
	 * 32位md5加密
	 */
	public static String md5(String content) {
		// 创建具有指定算法名称的信息摘要
		MessageDigest MD5;
		try {
			// Returns "" when MD5 is unavailable. oneKeyRegister would then call substring(0,10)
			// on that empty string.
			MD5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// Each char is cast to a byte, keeping only its low 8 bits, so the digest matches a
		// standard MD5 only for text whose characters are all below 256.
		char[] c = content.toCharArray();
		byte[] b = new byte[c.length];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) c[i];
		// 使用指定的字节数组计算摘要
		byte[] a = MD5.digest(b);
		StringBuffer hexValue = new StringBuffer();
		// 返回a中的摘要：以 byte 类型表示，长度大小为16
		for (int i = 0; i < a.length; i++) {
			// Masking with 0xff turns a signed byte into 0..255. Values below 16 get a leading
			// zero, so each byte gives exactly two hex digits: 10 becomes "0a". The result is
			// always 32 lower-case characters.
			int val = (int) a[i] & 0xff;
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
	
	/**
	 * Returns verifiedPhone when it is non-empty, otherwise appChannel, and logs the raw value
	 * first.
	 */
	public static String getSubChannel() {
		Logger.logErrorBf("sub channel = " + NineShowApplication.verifiedPhone);
		if (TextUtils.isEmpty(NineShowApplication.verifiedPhone)) {
			return NineShowApplication.appChannel;
		} else {
			return NineShowApplication.verifiedPhone;
		}
	}


	/**
	 * Selects the SMS endpoint in sendAuthCode; each constant maps to exactly one URL there.
	 */
	public enum AuthCodeType {
        REGISTER,BINDING,UNBINDING,FIND;
    }

    /**
     * Results for all requests except loginWithValidate. error receives local codes 4400, 4130 or
     * 4201; neterror receives the server code and message; success receives a UserBase, or "200"
     * from sendAuthCode.
     */
    public interface RequestCallback {
        void error(int error);
        void neterror(int state,String msg);
        void success(Object data);
    }

	/**
	 * Callback for loginWithValidate. It adds needVerification for server code 4112, which passes
	 * the listener back so a new token can be collected and the login retried.
	 */
	public interface LoginListener{
    	void needVerification(LoginListener listener);
		void error(int error);
		void neterror(int state,String msg);
		void success(Object data);
	}
}
