/*
 * Reacts to server result codes for the logged-in session. Two entry points parse a response, one
 * with org.json and one with Gson into ErrorResponse, and share the same dispatch. Code 4101 sends
 * a signed token-check request whose returned token is saved. Code 400 clears the session, shows a
 * toast and opens LoginActivity, and other codes are ignored. Any exception inside
 * handleErrorResponse or handleResultInfo falls back to the token check.
 */
package com.ixvavel.sixninexiu.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.CheckTokenResult;
import com.ixvavel.sixninexiu.bean.ErrorResponse;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionChecker {

    public void handleResponseString(Context context, String responseString) {
        try {
            BaseResultInfo baseInfo = new BaseResultInfo();
            JSONObject jsonObject = new JSONObject(responseString);
            // A missing code becomes 0 through optInt and matches neither branch; a missing
            // message makes getString throw, so the response is dropped after a stack trace.
            baseInfo.setCode(jsonObject.optInt("code"));
            baseInfo.setMessage(jsonObject.getString("message"));
            handleResultInfo(context, baseInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void handleErrorResponse(Context context, String jsonResponse) {
        try {
            // Malformed JSON, or a null result that fails at getCode, lands in the catch below and
            // triggers checkToken.
            BaseResultInfo baseInfo = (ErrorResponse) new Gson().fromJson(jsonResponse, ErrorResponse.class);
            if (baseInfo.getCode() == LoginErrorHelper.SESSION_EXPIRED) {
                checkToken();
            } else if (baseInfo.getCode() == LoginErrorHelper.ACCOUNT_ABNORMAL) {
                CommonUtils.clearUserSession();
                ToastUtils.showToast(NineShowApplication.appContext, "用户信息异常，请重新登录");
                gotoLogin(context);
            }
        } catch (Exception e) {
            checkToken();
            Logger.logError("e2  go 2 cT");
        }
    }

    /**
     * Uses the same dispatch as handleErrorResponse, with a different toast text for code 400.
     */
    public void handleResultInfo(Context context, BaseResultInfo baseInfo) {
        Logger.logError("-----mResultInfo----" + baseInfo.getCode());
        try {
            if (baseInfo.getCode() == LoginErrorHelper.SESSION_EXPIRED) {
                checkToken();
            } else if (baseInfo.getCode() == LoginErrorHelper.ACCOUNT_ABNORMAL) {
                CommonUtils.clearUserSession();
                ToastUtils.showToast(NineShowApplication.appContext, "账号异常，请重新登录");
                gotoLogin(context);
            }
        } catch (Exception e) {
            checkToken();
            Logger.logError("e2  go 2 cT");
        }
    }

    public void checkToken() {
        // Nothing is sent while logged out.
        if (!NineShowApplication.appState.isLoggedIn()) {
            return;
        }
        NSRequestParams params = new NSRequestParams();
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/index.php/auth/checktoken", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    Logger.logError("ck  statusCode  = " + statusCode);
                    CheckTokenResult result = new Gson().fromJson(responseString, CheckTokenResult.class);
                    // Only a non-empty token overwrites the saved one; other replies and parse
                    // errors leave it unchanged.
                    if (result != null && result.getData() != null) {
                        if (!TextUtils.isEmpty(result.getData().getToken())) {
                            Logger.logError("Tk updated");
                            String token = result.getData().getToken();
                            NineShowApplication.appState.saveToken(token);
                        }
                    }
                } catch (Exception e) {
                    Logger.logError("checkToken = " + e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Starts LoginActivity with a plain intent and no extra flags.
     */
    public void gotoLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }
}
