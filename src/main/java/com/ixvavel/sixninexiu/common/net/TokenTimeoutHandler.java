/*
 * Response handler that checks each successful text response for result code 4101. When its data
 * object holds a non-empty token, it passes that token to the overridable onTokenTimeOut hook,
 * which does nothing by default. Failures are ignored.
 */
package com.ixvavel.sixninexiu.common.net;

import android.text.TextUtils;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.common.util.Logger;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenTimeoutHandler extends TextHttpResponseHandler {

    private void preSuccessRepStr(String responseStr) {
        try {

            // The start time serves only the duration log line below.
            long cause = System.currentTimeMillis();

            if (!TextUtils.isEmpty(responseStr)) {
                // A body that is not a JSON object throws JSONException, which is caught below, so
                // the hook is not called.
                JSONObject jsonObject = new JSONObject(responseStr);
                // optInt gives 0 when code is missing or not numeric, so such bodies never match.
                int errorCode = jsonObject.optInt("code");
                if (errorCode == 4101) {
                    // A missing or non-object data field throws JSONException, so the hook is
                    // skipped and the timing log below is not written.
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (data != null) {
                        String token = data.optString("token");
                        if (!TextUtils.isEmpty(token)) {
                            onTokenTimeOut(token);
                        }
                    }
                }
            }
            Logger.logError("preSuccessRepStr cause  time  = " + (System.currentTimeMillis() - cause));
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Override point for callers; it receives the token found in a 4101 response.
     */
    public void onTokenTimeOut(String token) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        preSuccessRepStr(responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {

    }
}
