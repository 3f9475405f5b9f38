/*
 * Lazily created singleton that sends three signed GET requests through NSAsyncHttpClient and
 * forwards each outcome to a caller-supplied callback. signIn and repairSignIn hand back the raw
 * JSON body, while fetchSignInfo parses the body into SignInfoNew with Gson. release() clears the
 * shared instance so that the next getInstance() builds a new one.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Dialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import cz.msebera.android.httpclient.Header;

public class SignInUtil {
	private static final String TAG = "SignUtil2";
	private static SignInUtil instance;
	private Dialog dialog = null;

	/**
	 * Creates the instance on the first call, or on the first call after release(), and returns
	 * the same object until then.
	 */
	public static SignInUtil getInstance() {

		if (instance == null) {
			instance = new SignInUtil();
		}
		return instance;
	}
	private SignInUtil() {

	}
	public void release() {
		if (instance != null) {
			instance = null;
		}
	}

	public void signIn(final SignInCallback callback) {
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", 0);
		// The time is sent in whole seconds, for example 12345678 ms becomes 12345.
		params.put("time", System.currentTimeMillis() / 1000L);

		httpClient.getSigned("https://api.signin-service.example/v2/sign/signIn", params, new BaseJsonHttpResponseHandler<Integer>() {

			// Returning null means no typed body is produced, so success is passed on as the raw
			// JSON string instead.
			@Override
			protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

				return null;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
				// A null callback is allowed, and the result is then dropped.
				if (callback != null) {
					callback.onSuccess(rawJsonResponse);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Integer response) {
				if (callback != null) {
					callback.onFailure();
				}
			}
		});
	}

	/**
	 * Sends week unchanged and reports the same way as signIn: raw JSON on success, or a bare
	 * onFailure().
	 */
	public void repairSignIn(int week, final SignInCallback callback) {
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("week", week);
		httpClient.getSigned("https://api.signin-service.example/v2/sign/repSignin", params, new BaseJsonHttpResponseHandler<Integer>() {

			@Override
			protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return null;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
				if (callback != null) {
					callback.onSuccess(rawJsonResponse);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Integer response) {
				if (callback != null) {
					callback.onFailure();
				}
			}
		});
	}

	public void fetchSignInfo(final SignInfoCallback callback) {
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		// No parameters are added, so the request carries only what getSigned itself adds.
		httpClient.getSigned("https://api.signin-service.example/v2/sign/getSignInfo", params, new BaseJsonHttpResponseHandler<SignInfoNew>() {

			@Override
			protected SignInfoNew parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson mGson = new GsonBuilder().create();
				SignInfoNew X = null;
				// A parse error is caught and printed, which leaves X null, so malformed JSON
				// reaches onSuccess as a null response.
				try {
					X = mGson.fromJson(rawJsonData, SignInfoNew.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return X;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SignInfoNew response) {
				// A null parsed body is turned into onFailure(), so SignInfoCallback.onSuccess
				// only ever receives a non-null SignInfoNew.
				if (response != null && callback != null) {
					callback.onSuccess(response);
				} else if (callback != null) {
					callback.onFailure();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SignInfoNew errorResponse) {
				if (callback != null) {
					callback.onFailure();
				}
			}
		});
	}

	/**
	 * onFailure() carries no status code or error detail, so callers can't tell a network error
	 * from a server rejection.
	 */
	public interface SignInCallback {

		void onSuccess(String rawJsonResponse);

		void onFailure();

	}

	public interface SignInfoCallback {

		void onSuccess(SignInfoNew response);

		void onFailure();

	}
}
