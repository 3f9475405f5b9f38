/*
 * Bridges JavaScript running in a WebView to the host app. Most methods log the call and forward
 * their arguments to the NJH5WebViewCallBack given to the constructor, which does the real work.
 * The WebView runs these methods on its own background thread, not the UI thread, so receivers
 * that touch views must switch threads themselves. getLoginInfo is the one method that chooses
 * between paths: it returns the host's login string or, when that is empty, starts the SDK login
 * flow. setUserInfo bypasses the callback and stores the parsed user in LocalUserBuffer, whose
 * fields NJHttpUtil later adds to and signs httpGet and httpPost requests with.
 */
package com.aldano.h5sdk;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.aldano.h5sdk.model.AldaNoUserModel;
import com.aldano.h5sdk.utils.LocalUserBuffer;
import com.ixvavel.sixninexiu.common.util.Logger;

public class NJH5WebViewInterface {

    /**
     * Receiver for forwarded calls, set once in the constructor; the guarded methods such as
     * goLogin and closePage do nothing when it is null.
     */
    private NJH5WebViewCallBack webViewcallBack;

    public NJH5WebViewInterface(NJH5WebViewCallBack webViewcallBack) {
        this.webViewcallBack = webViewcallBack;
    }

    /**
     * 唤起App支付
     * @param order_no 要支付订单编号
     */
    @JavascriptInterface
    public void gotoPay(String order_no, String payment_type,String pay_type){
        Logger.logInfo("JS调用  gotoPay()  order_no:"+order_no+"  payment_type："+payment_type);
        webViewcallBack.gotoPay(order_no,payment_type,pay_type);
    }

    /**
     * 获取安卓版本登录信息
     */
    @JavascriptInterface
    public String getLoginInfo(){
        Logger.logInfo("JS调用   getLoginInfo()");
        //如果获取到的登录信息为空，则走到登录
        if(TextUtils.isEmpty(webViewcallBack.getLoginInfo()) && NJH5GameCenterSDK.getInstance().getNjCallback() != null){
            NJH5GameCenterSDK.getInstance().getNjCallback().startLogin();
        }else{
            return webViewcallBack.getLoginInfo();
        }
        // Reached only on the startLogin path, so JavaScript receives an empty string here.
        return "";
    }

    /**
     * 唤起App登录
     */
    @JavascriptInterface
    public void goLogin(){
        Logger.logInfo("JS调用   goLogin()---");
        if(webViewcallBack != null){
            webViewcallBack.goLogin();
        }
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void closePage(){
        Logger.logInfo("JS调用   closePage()---");
        if(webViewcallBack != null){
            webViewcallBack.closePage();
        }
    }

    /**
     * js：调用app remove掉，游戏支付过程中的充值webview
     */
    @JavascriptInterface
    public void closePayView(){
        Logger.logInfo("JS调用   closePayView()");
        webViewcallBack.closePayView();
    }

    /**
     * js：调用app 呼起支付界面
     */
    @JavascriptInterface
    public void showPayView(String v,String order_no){
        Logger.logInfo("JS调用  showPayView()  v："+v+" order_no："+order_no);
        webViewcallBack.showPayView(v,order_no);
    }

    /**
     * js：调用app 进入直播间
     * @param roomType  房间类型
     * @param rid  房间id
     * @param anchorName  主播名称
     */
    @JavascriptInterface
    public void enterLiveRoom(int roomType ,String rid , String anchorName){
        Logger.logInfo("JS调用  enterLiveRoom()  roomType："+roomType+" rid："+rid+" anchorName："+anchorName);
        webViewcallBack.enterLiveRoom(roomType,rid,anchorName);
    }

    /**
     * js:调用app  然后直接唤起百度钱包
     * @param orderId  订单号
     */
    @JavascriptInterface
    public void baiduPay(String orderId ){
        Logger.logInfo("JS调用  baiduPay()  orderId:"+orderId);
        webViewcallBack.baiduPay(orderId);
    }

    /**
     * 第三方登录接口
     */
    @JavascriptInterface
    public void thirdPartyLogin(String type){
        Logger.logInfo("JS调用   thirdPartyLogin()---");
        if(webViewcallBack != null){
            webViewcallBack.thirdPartyLogin(type);
        }
    }

    /**
     * 横竖屏
     */
    @JavascriptInterface
    public void screenType(String type){
        Logger.logInfo("JS调用   screenType()---type="+type);
        if(webViewcallBack != null){
            webViewcallBack.screenType(type);
        }
    }

    /**
     * 个人中心跳转传值
     */
    @JavascriptInterface
    public void openPage(String type){
        Logger.logInfo("JS调用   openPage()---url="+type);
        if(webViewcallBack != null){
            webViewcallBack.openPage(type);
        }
    }

    /**
     * 首页webview跳转url处理
     */
    @JavascriptInterface
    public void jumpWebClient(String url){
        Logger.logInfo("JS调用   jumpWebClient()---");
        if(webViewcallBack != null){
            webViewcallBack.jumpWebClient(url);
        }
    }

    /**
     * 打开游戏
     */
    @JavascriptInterface
    public void openGame(String type){
        Logger.logInfo("JS调用   openGame()---url="+type);
        if(webViewcallBack != null){
            webViewcallBack.openGame(type);
        }
    }

    /**
     * 退出当前登录账号
     */
    @JavascriptInterface
    public void escLogin(){
        Logger.logInfo("JS调用   escLogin()---");
        if(webViewcallBack != null){
            webViewcallBack.escLogin();
        }
    }

    /**
     * 加入qq群
     */
    @JavascriptInterface
    public void joinQqGroup(String qqkey){
        Logger.logInfo("JS调用   joinQqGroup()---");
        if(webViewcallBack != null){
            webViewcallBack.joinQQGroup(qqkey);
        }
    }

    /**
     * 在线客服 联系qq
     */
    @JavascriptInterface
    public void openServiceQQ(String qq){
        Logger.logInfo("JS调用   joinQqGroup()---");
        if(webViewcallBack != null){
            webViewcallBack.openServiceQQ(qq);
        }
    }

    /**
     * 清除第三方登录数据
     */
    @JavascriptInterface
    public void cleanThirdLoginData(){
        Logger.logInfo("JS调用   cleanThirdLoginData()---");
        if(webViewcallBack != null){
            webViewcallBack.cleanThirdLoginData();
        }
    }

    /**
     * 设置titleView控件标题 及右上角按钮图片
     * isShow 是否显示titleView
     * title 标题
     * style  按钮样式
     */
    @JavascriptInterface
    public void setViewTitle(boolean isShow ,String title, int style){
        Logger.logInfo("JS调用   setViewTitle()  isShow = "+isShow+" title = "+title+" style = "+style);
        webViewcallBack.setViewTitle(isShow,title,style);
    }

    /**
     * 传递用户信息并保存
     */
    @JavascriptInterface
    public void setUserInfo(String userInfo){
        Logger.logInfo("JS调用   setUserInfo()");
        // A null or empty string is ignored and nothing is handed to LocalUserBuffer.
        if(!TextUtils.isEmpty(userInfo)){
            // Gson fills AldaNoUserModel from the JSON fields by name; fields absent from the JSON
            // keep their defaults, and malformed JSON makes Gson throw.
            AldaNoUserModel userModel = new Gson().fromJson(userInfo,AldaNoUserModel.class);
            // The buffered user is what NJHttpUtil.appendBaseParams reads for uid, token,
            // tokentime, pubkey and channels, and what sortMD5Sign reads for seckey.
            LocalUserBuffer.getInstance().setUserInfo(userModel);
        }
    }

}
