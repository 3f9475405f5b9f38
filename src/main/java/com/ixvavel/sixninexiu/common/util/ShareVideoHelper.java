/*
 * Fetches a short-video share link with a signed GET request and hands it to ShareUtil for the
 * chosen share type. A toast shows before the request starts, and the client's callbacks then
 * either share or show a failure toast.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.bean.ShareVideoResult;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;

import cz.msebera.android.httpclient.Header;

public class ShareVideoHelper {

    public void shareVideo(final int type, final Activity activity) {
        ToastUtils.showDefaultToast(activity, "正在后台拉起分享");
        NSAsyncHttpClient.getInstance().getSigned("https://api.live-app.example/dynamic/videoshort/shareUrl", null, new BaseJsonHttpResponseHandler<ShareVideoResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ShareVideoResult response) {
                // A null body, from unparsable JSON, or any code other than 200 ends silently with
                // no toast.
                if (response != null && response.getCode() == 200) {
                    ShareUtil.shareVideoByType(activity, type, response.getData());
                }
            }

            @Override
            protected ShareVideoResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                ShareVideoResult result = null;
                try {
                    // Syntax errors are printed and swallowed, so a bad body reaches onSuccess as
                    // null instead of failing the request.
                    result = gson.fromJson(rawJsonData, ShareVideoResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ShareVideoResult errorResponse) {
                CommonUtils.showCustomToast("网络异常，获取分享数据失败");
            }
        });
    }

}
