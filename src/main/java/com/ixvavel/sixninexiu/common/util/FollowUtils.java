/*
 * Fetches one page of dynamics for a uid and turns the answer into a result type for the listener.
 * DynamicApi is one shared instance from getInstance. loadUserDynamics sends uid, page and, when a
 * user is logged in, that user's token as a signed GET. The handler's parseResponse turns the raw
 * JSON into a DynamicResultInfo with Gson, then onSuccess or onFailure sorts the result into one
 * of the four listener types.
 */
package com.ixvavel.sixninexiu.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.DynamicResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class FollowUtils {

    /**
     * A user's dynamics, page by page. The listener gets a result type: 0 an empty page, 1 a page
     * with items, 2 a failed request, 3 an answer without data.
     */
    public static class DynamicApi {
        /**
         * Set by the first getInstance call; every later call returns the same object.
         */
        private static DynamicApi instance;

        public static DynamicApi getInstance() {
            if (instance == null) {
                instance = new DynamicApi();
            }
            return instance;
        }

        public void loadUserDynamics(long uid, int page, final ApiCallbacks.OnDynamicResultListener listener) {
            NSRequestParams params = new NSRequestParams();
            params.put("uid", uid);
            params.put("page", page);
            // Without a logged-in user the request carries only uid and page.
            if (NineShowApplication.currentUser != null) {
                params.put("token", NineShowApplication.currentUser.getToken());
            }
            NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/dynamic/dynamic/getArtistDynamicList", params,
                    new BaseJsonHttpResponseHandler<DynamicResultInfo>() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DynamicResultInfo response) {
                            // parseResponse gives null for a body that is not valid JSON for
                            // DynamicResultInfo, and Gson gives null for an empty body, so both
                            // are reported like a network failure (2).
                            if (response == null) {
                                listener.onResult(null, 2);
                            } else if (response.getCode() != 200 || response.getData() == null) {
                                // A non-200 code or a missing data list is reported as 3, and the
                                // response is passed along so its code can still be read.
                                listener.onResult(response, 3);
                            } else {
                                // Example: code 200 with an empty data list gives 0; with three
                                // items it gives 1.
                                listener.onResult(response, response.getData().isEmpty() ? 0 : 1);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DynamicResultInfo errorResponse) {
                            listener.onResult(null, 2);
                        }

                        @Override
                        protected DynamicResultInfo parseResponse(String rawJsonData, boolean isFailure) {
                            try {
                                return new Gson().fromJson(rawJsonData, DynamicResultInfo.class);
                            } catch (JsonSyntaxException e) {
                                return null;
                            }
                        }
                    });
        }
    }
}
