/*
 * Handles the server's reply to a like or unlike request from VideoRoomFragment.giveLike. Gson
 * parses the body into a MicroVideoLikeBean; when the code is 200, a LikeUpdateRunnable is posted
 * to the fragment activity's UI thread to update the heart and the count. The handler keeps the
 * fragment and like type so that runnable can read them.
 */
package com.ixvavel.sixninexiu.fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MicroVideoLikeBean;
import com.ixvavel.sixninexiu.common.util.ToastUtils;

import cz.msebera.android.httpclient.Header;

class LikeResponseHandler extends BaseJsonHttpResponseHandler<MicroVideoLikeBean> {

    final VideoRoomFragment fragment;
    /**
     * Either 1 or 2, as passed to giveLike; LikeUpdateRunnable reads it to choose the resulting
     * state.
     */
    final int likeType;

    LikeResponseHandler(VideoRoomFragment fragment, int likeType) {
        this.fragment = fragment;
        this.likeType = likeType;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, final MicroVideoLikeBean response) {
        if (response != null && response.getCode() == 200) {
            // A detached fragment has no activity to post to, so the update is dropped.
            if (fragment.getActivity() == null) {
                return;
            }
            fragment.getActivity().runOnUiThread(new LikeUpdateRunnable(this, response));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MicroVideoLikeBean errorResponse) {

    }

    @Override
    protected MicroVideoLikeBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        Gson gson = new GsonBuilder().create();
        MicroVideoLikeBean response = null;
        try {
            // Malformed JSON shows a parse-error toast and returns null, which onSuccess ignores.
            response = gson.fromJson(rawJsonData, MicroVideoLikeBean.class);
        } catch (JsonSyntaxException e) {
            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "数据解析异常!");
            e.printStackTrace();
        }
        return response;
    }
}
