/*
 * Requests a recommended room for the startup screen, sending the app channel as the "ch"
 * parameter through a signed GET. When the result carries code 200, it stores the returned anchor
 * in a static field that other code can read later. A failed request, or a result with any other
 * code, leaves that field as it was.
 */
package com.ixvavel.sixninexiu.common.util.recommend;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.RandomAnchorResultInfo;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.Logger;

/**
 * Description:启动页面获取去随机推荐的房间
 */
public class StartupRecommender {
    /**
     * Set only by a 200-coded response and null until then. Being static, it keeps the last result
     * across instances and later requests.
     */
    public static AnchorInfo startupAnchor;

    public  void requestStartupRecommend() {
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("ch", NineShowApplication.appChannel);
        final String url= "https://api.showapp.example/v2/main/getStartupRecommendRoom";
        NSAsyncHttpClient.getInstance().getSigned(url, requestParams, new JsonResponseHandler2<RandomAnchorResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String content, RandomAnchorResultInfo result) {
               try {
                   if (result!=null && result.getCode()==200){
                       // When getData() returns null, this stores null, and the logging line below
                       // throws a NullPointerException that the catch absorbs. The field is then
                       // left cleared.
                       startupAnchor= result.getData();
                       Logger.logError("mRandomAnchorInfo = " + startupAnchor.getRid()+"url = "+startupAnchor.getHeadimage());
                   }

               }catch (Exception e){
                   // Catches exceptions raised while reading the result so that they do not escape
                   // the network callback.
                   Logger.logErrorBf("e = " + e.toString());
               }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }
}
