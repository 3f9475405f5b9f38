/*
 * Sends a new password for the logged-in user to the server by signed POST and reports progress
 * and results to a SetPasswordView. On a response with code 200 it parses the returned user, saves
 * it as the current login and sets refresh flags. It also sends login and badge broadcasts, then
 * tells the view to show success and finish. The loading indicator is turned on before the request
 * and off in both callbacks.
 */
package com.ixvavel.sixninexiu.setpassword.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.AppState;
import com.ixvavel.sixninexiu.fragment.AttentionFragment;
import com.ixvavel.sixninexiu.fragment.JsonRequestHelper;
import com.ixvavel.sixninexiu.fragment.PersonalFragment;
import com.ixvavel.sixninexiu.game.MySharedPrefs;
import com.ixvavel.sixninexiu.login.LoginRequest;
import com.ixvavel.sixninexiu.setpassword.view.SetPasswordView;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class ApiSetPasswordPresenter extends BasePresenter2<SetPasswordView> implements SetPasswordPresenter {

    public ApiSetPasswordPresenter(SetPasswordView view) {
        super(view);
    }

    @Override
    public void setPassword(String password, String confirmPassword) {
        UserBase currentUser = NineShowApplication.currentUser;
        // Without a user or token it returns at once, with no loading shown and no message.
        if (currentUser == null || currentUser.getToken() == null) {
            return;
        }
        view.showLoading(true);

        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("password", password);
        client.postSigned("https://api.liveshow.example/user/setPassword", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                view.showLoading(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                view.showLoading(false);
                // A null body ends here, after loading is already hidden.
                if (content == null) {
                    return;
                }
                try {
                    JSONObject jObj = new JSONObject(content);
                    // optString turns a numeric code into text, so both 200 and "200" in the JSON
                    // match.
                    String code = jObj.optString("code");
                    if (code.equals("200")) {
                        // getJSONObject throws if "data" is missing; the catch below only logs it,
                        // so no toast is shown.
                        JSONObject jData = jObj.getJSONObject("data");
                        UserBase userBase = LoginRequest.parseFullUser(jData);
                        if (userBase == null) {
                            view.showToast("服务器异常");
                            return;
                        }
                        NineShowApplication.setUseOnkeyRegist(false);
                        NineShowApplication.setOnkeyRegistChangePwd(true);
                        // Stores the returned user as the current login and marks the app as
                        // logged in before any refresh is triggered.
                        NineShowApplication.appState.saveLoginInfo(userBase, "", "onekeylogincmcm", "cmquick");
                        AppState.loggedIn = true;

                        NineShowApplication.setOnkeyRegistChangePwd(true);
                        // These flags mark other screens to reload their data.
                        AttentionFragment.needRefresh = true;
                        PersonalFragment.needRefresh = true;
                        JsonRequestHelper.needRefresh = true;
                        // Clears the stored game value keyed by the new user's uid as a string.
                        MySharedPrefs.removeGameValue(NineShowApplication.appContext, "" + userBase.getUid());
                        sendLoginBroadcast();
                        BroadcastManager.getInstance().sendBroadcast("action_refersh_badge", BroadcastDispatcher.DEFAULT_TYPE, null);
                        view.showToast("设置密码成功");
                        view.successFinish();
                    } else {
                        // An empty or missing message falls back to a generic failure text.
                        String message = jObj.optString("message");
                        if (TextUtils.isEmpty(message)) {
                            message = "修改失败";
                        }
                        view.showToast(message);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private static void sendLoginBroadcast() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFresh", true);
        BroadcastManager.getInstance().sendBroadcast("com.nineshow.login", BroadcastDispatcher.DEFAULT_TYPE, bundle);
    }
}
