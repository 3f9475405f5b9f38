/*
 * Reads the charge type numbers for WeChat and Alipay payments from a server reply and stores them
 * in AppConstants.
 */
package com.ixvavel.sixninexiu.activity;

import com.ixvavel.sixninexiu.constants.AppConstants;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/** 充值系统配置（appConf）：payType 给出微信、支付宝用的充值 type。 */
class RoomConfigCallback extends TextHttpResponseHandler {
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        try {
            JSONObject data = new JSONObject(responseString).optJSONObject("data");
            // If data or payType is missing, both AppConstants values stay as they were. If
            // payType exists but lacks a key, optInt sets that value to 0.
            JSONObject payType = data == null ? null : data.optJSONObject("payType");
            if (payType != null) {
                AppConstants.wxChargeType = payType.optInt("wx_pay");
                AppConstants.zfChargeType = payType.optInt("ali_pay");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request changes nothing.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }
}
