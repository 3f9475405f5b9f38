/*
 * Handles the server's reply to a like or unlike request from MicroVideoFragment.giveLike. The
 * JSON is parsed into MicroVideoLikeBean, and only a non-null bean with code 200 leads to a UI
 * update, posted to the activity's UI thread as a MicroVideoLikeUpdateRunnable. Failures change
 * nothing.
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

class MicroVideoLikeResponseHandler extends BaseJsonHttpResponseHandler<MicroVideoLikeBean> {
    /**
     * The fragment to update and the type sent, 1 to add and 2 to remove, both read by
     * MicroVideoLikeUpdateRunnable.
     */
    final MicroVideoFragment fragment;
    final int likeType;

    MicroVideoLikeResponseHandler(MicroVideoFragment fragment, int likeType) {
        this.fragment = fragment;
        this.likeType = likeType;
    }

    @Override
    protected MicroVideoLikeBean parseResponse(String response, boolean isFailure) throws Throwable {
        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.create();
        MicroVideoLikeBean bean = null;
        try {
            // Malformed JSON shows a parse-error toast and returns null, which onSuccess ignores.
            bean = gson.fromJson(response, MicroVideoLikeBean.class);
        } catch (JsonSyntaxException e) {
            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "数据解析异常!");
            e.printStackTrace();
        }
        return bean;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MicroVideoLikeBean microVideoLikeBean) {
        if (microVideoLikeBean == null || microVideoLikeBean.getCode() != 200) return;
        // No update once the fragment has no activity.
        if (fragment.getActivity() == null) {
            return;
        }

        fragment.getActivity().runOnUiThread(new MicroVideoLikeUpdateRunnable(this, microVideoLikeBean));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                          MicroVideoLikeBean microVideoLikeBean) {

    }
}
