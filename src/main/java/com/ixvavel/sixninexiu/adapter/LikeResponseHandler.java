/*
 * Handles the server's reply to a like or unlike request. The JSON body is parsed into a
 * MicroVideoLikeBean with Gson. Only a reply with code 200 leads to a LikeUiUpdater being posted
 * to the UI thread of the adapter's Activity. Failures are only logged, and the list row stays as
 * it was.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MicroVideoLikeBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;

import cz.msebera.android.httpclient.Header;

class LikeResponseHandler extends BaseJsonHttpResponseHandler<MicroVideoLikeBean> {
	/**
	 * 1 when the request adds a like and 2 when it removes one, as chosen by the adapter's heart
	 * click handler.
	 */
	final int likeType; //点赞的类型
	final ImageView likeIcon; //点赞Icon
	final VideoRoomBean.VideoInfo info; //列表的详情对象

	final TextView likeCount; // 点赞的数量
	final VideoAdapter adapter;

	LikeResponseHandler(VideoAdapter adapter, int likeType, ImageView likeIcon, VideoRoomBean.VideoInfo info, TextView likeCount) {
		this.adapter=adapter;
		this.likeType = likeType;
		this.likeIcon = likeIcon;
		this.info = info;
		this.likeCount = likeCount;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MicroVideoLikeBean response) {
		Logger.logError("点赞成功" + rawJsonResponse);
		// A body that fails to parse yields null here, so it changes nothing on screen.
		// adapter.context must be an Activity for the cast to succeed.
		if (response != null && response.getCode() == 200) {
			((Activity) (adapter.context)).runOnUiThread(new LikeUiUpdater(this));
		}
	}

	@Override
	protected MicroVideoLikeBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
		Gson gson = new GsonBuilder().create();
		MicroVideoLikeBean data = null;
		try {
			data = gson.fromJson(rawJsonData, MicroVideoLikeBean.class);
		} catch (JsonSyntaxException e) {
			ToastUtils.showToastWithFallback(NineShowApplication.appContext, "数据解析异常!");
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MicroVideoLikeBean errorResponse) {
		Logger.logError("操作失败：请稍后再试！");
	}
}
