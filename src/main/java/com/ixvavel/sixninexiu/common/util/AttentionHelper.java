/*
 * Sends a signed follow or unfollow request for one user and reacts to the server's result code.
 * Both public methods build the same parameters and parse the JSON body into BaseResultInfo with
 * Gson. On code 200 they report the new state through AttentionCallback. changeFollowState also
 * updates the passed views and sends an app broadcast and a local broadcast, while
 * requestFollowChange only shows toasts and calls the callback. A body that Gson cannot parse
 * becomes a null result, which onSuccess skips without any toast.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import cz.msebera.android.httpclient.Header;

public class AttentionHelper {


	/**
	 * 改变关注状态(包含View状态更改)
	 */
	public void changeFollowState(final String uid, final TextView attentionView,
								  final Boolean attetion, final LinearLayout content, final TextView uiupdate,
								  final GiftEffectHelper impl, final AttentionCallback callback, final int whichtabed) {
		NSAsyncHttpClient mClient = NSAsyncHttpClient.getInstance();
		mClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("followuid", uid);
		// The flag means the user follows now, so true sends identify 2 to unfollow and false
		// sends 1 to follow; the success branch matches this, since true sets the "not followed"
		// text and reports false.
		params.put("identify", attetion ? 2 : 1);
		// followuid ,identify
		mClient.getSigned("https://api.liveshow.example/user/subscribeFollow",
				params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			protected BaseResultInfo parseResponse(String rawJsonData,
												   boolean isFailure) throws Throwable {

				// Any JsonSyntaxException is printed and swallowed, so malformed JSON reaches
				// onSuccess as a null response and nothing is shown.
				Gson gson = new GsonBuilder().create();
				BaseResultInfo result = null;
				try {
					result = gson.fromJson(rawJsonData,
							BaseResultInfo.class);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			public void onStart() {
				// not anything to do
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String rawJsonResponse, BaseResultInfo response) {
				if (response != null) {
					String message = null;
					if (response.getCode() == 200) {
						// With content, uiupdate and impl all null, the button mode runs: it sets
						// the text, calls the callback, sends the app-wide follow broadcast and
						// shows a toast. Otherwise the click listener on content is removed and
						// impl refreshes the fans count, and the callback is not called.
						if (content == null && uiupdate == null && impl == null) {
							if (attetion) {
								attentionView.setText("未关注");
								callback.onFollowStateChanged(false);
								// attention_status carries the new state, not the old flag: it is
								// false after an unfollow, together with the uid, so listeners
								// elsewhere can sync that user.
								Bundle bundle = new Bundle();
								bundle.putBoolean("attention_status", false);
								bundle.putString("uid", uid);
								BroadcastManager.getInstance()
										.sendBroadcast(
												"action_follow_change",
												bundle);
								ToastUtils.showToast(attentionView.getContext(),"已取消关注");
							} else {
								attentionView.setText("已关注");
								callback.onFollowStateChanged(true);
								Bundle bundle = new Bundle();
								bundle.putBoolean("attention_status", true);
								bundle.putString("uid", uid);
								BroadcastManager.getInstance()
										.sendBroadcast(
												"action_follow_change",
												bundle);
								ToastUtils.showToast(attentionView.getContext(),"关注成功");
							}
						} else {
							content.setOnClickListener(null);
							impl.setFansCountText(attentionView, uiupdate);
						}

						//关注状态改变后发送广播，附带当前tab
						Intent onceAgainReq = new Intent(
								"receiver_anchor_filter");
						Bundle bundle = new Bundle();
						bundle.putInt("which_tab", whichtabed);
						onceAgainReq.putExtras(bundle);
						LocalBroadcastManager.getInstance(attentionView.getContext())
								.sendBroadcast(onceAgainReq);
					} else if (response.getCode() == 4404) {
						message = "用户在您的黑名单列表，无法关注";
						ToastUtils.showToast(attentionView.getContext(),
								message);
					} else {
						message = response.getMessage();
						if (!TextUtils.isEmpty(message)) {
							ToastUtils.showToast(attentionView.getContext(),
									message);
						} else {
							message = "关注失败！ 错误码 = " + response.getCode();
							ToastUtils.showToast(attentionView.getContext(),
									message);
						}
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, String rawJsonData,
								  BaseResultInfo response) {

			}
		});
	}

	/**
	 * 改变关注状态(不更改View，仅提示并回调)
	 */
	public void requestFollowChange(final Context context, final String uid,
									final boolean attention, final AttentionCallback callback) {
		// Same request and parsing as changeFollowState, but no views or broadcasts are touched
		// and a null callback is allowed.
		NSAsyncHttpClient mClient = NSAsyncHttpClient.getInstance();
		mClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("followuid", uid);
		params.put("identify", attention ? 2 : 1);
		// followuid ,identify
		mClient.getSigned("https://api.liveshow.example/user/subscribeFollow",
				params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

					@Override
					protected BaseResultInfo parseResponse(String rawJsonData,
														   boolean isFailure) throws Throwable {

						Gson gson = new GsonBuilder().create();
						BaseResultInfo result = null;
						try {
							result = gson.fromJson(rawJsonData,
									BaseResultInfo.class);

						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						return result;
					}

					@Override
					public void onStart() {
						// not anything to do
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String rawJsonResponse, BaseResultInfo response) {
						if (response != null) {
							String message = null;
							if (response.getCode() == 200) {
								if (attention) {
									// The log line is for debugging only and does not affect the
									// result.
									Logger.logDebug("attention", "取消订阅接口=1：is_attention=" + attention);
									if (callback != null) {
										callback.onFollowStateChanged(false);
									}
									ToastUtils.showToast(context, "已取消关注");
								} else {
									Logger.logDebug("attention", "取消订阅接口=0：is_attention=" + attention);
									if (callback != null) {
										callback.onFollowStateChanged(true);
									}
									ToastUtils.showToast(context, "关注成功");
								}
							} else if (response.getCode() == 4404) {
								message = "用户在您的黑名单列表，无法关注";
								ToastUtils.showToast(context, message);
							} else if (response.getCode() == 4405) {
								message = "您被拉黑了，无法关注";
								ToastUtils.showToast(context, message);
							} else {
								message = response.getMessage();
								if (!TextUtils.isEmpty(message)) {
									ToastUtils.showToast(context, message);
								} else {
									message = "关注失败！ 错误码 = " + response.getCode();
									ToastUtils.showToast(context, message);
								}
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String rawJsonData,
										  BaseResultInfo response) {

					}
				});
	}

	/**
	 * Receives true after a successful follow and false after a successful unfollow, and only on
	 * result code 200.
	 */
	public interface AttentionCallback {
		void onFollowStateChanged(boolean followed);
	}

}
