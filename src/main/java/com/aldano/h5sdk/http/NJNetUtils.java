/*
 * Two static helpers each build a POST parameter map, send it through NJHttpUtil.httpPost to a
 * fixed endpoint, and translate the envelope result for an NJNetCallBackToUI. onFail becomes
 * fail(errType, msg) and onSuccess becomes success(200, data). Because callbackOnUI is given null,
 * the NJNetCallBackToUI methods run on OkHttp's background thread, so the caller must move to the
 * UI thread itself.
 */
package com.aldano.h5sdk.http;

import com.aldano.h5sdk.utils.AldaNoDeviceInfoHelper;

import java.util.HashMap;
import java.util.Map;

public class NJNetUtils {

    public static void payOrder(String orderNo, String payment_type, String pay_type, final NJNetCallBackToUI njNetCallBack){
        Map paramsMap = new HashMap();
        paramsMap.put("order_no", orderNo);
        paramsMap.put("pay_type", pay_type);
        paramsMap.put("payment_type", payment_type);
        paramsMap.put("jx_version", AldaNoDeviceInfoHelper.getInstance().getDeviceInfo().getVersionName());
        NJHttpUtil.getInstance().httpPost(NJHttpConstants.NJ_HTTP_PAY_PAYORDER, paramsMap, new NJHttpRequestCallback() {
            @Override
            public void onFail(int errType, String msg) {
                njNetCallBack.fail(errType, msg);
            }

            @Override
            public void onSuccess(String msg) {
                // A missing data field reaches here as "" from optString, not as null, so it still
                // goes to success(200, "").
                if(msg != null) {
                    njNetCallBack.success(200, msg.toString());
                }else {
                    njNetCallBack.fail(201, "");
                }
            }
        }.callbackOnUI(null));
    }


    public static void exitRecommendGame(String gid, String source, final NJNetCallBackToUI njNetCallBack){
        Map paramsMap = new HashMap();
        paramsMap.put("gid", gid);
        paramsMap.put("source", source);
        NJHttpUtil.getInstance().httpPost(NJHttpConstants.NJ_HTTP_EXIT_RECOMMENT_GAME, paramsMap, new NJHttpRequestCallback() {
            @Override
            public void onFail(int errType, String msg) {
                njNetCallBack.fail(errType, msg);
            }

            @Override
            public void onSuccess(String msg) {
                if(msg != null) {
                    njNetCallBack.success(200, msg.toString());
                }else {
                    njNetCallBack.fail(201, "");
                }
            }
        }.callbackOnUI(null));
    }

}
