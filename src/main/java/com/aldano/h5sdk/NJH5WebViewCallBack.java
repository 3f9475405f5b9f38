package com.aldano.h5sdk;

import com.aldano.h5sdk.model.AldaNoUserModel;
import com.aldano.h5sdk.utils.LocalUserBuffer;
import com.google.gson.Gson;

/** What a page's JS bridge hands to its screen; each screen overrides the calls it serves. */
public abstract class NJH5WebViewCallBack {

    /** The signed-in game user the page set with setUserInfo, as JSON ("" when none). */
    public String getLoginInfo() {
        AldaNoUserModel user = LocalUserBuffer.getInstance().getUserInfo();
        return user == null ? "" : new Gson().toJson(user);
    }

    public void gotoPay(String orderNo, String paymentType, String payType) {
    }

    public void goLogin() {
    }

    public void closePage() {
    }

    public void closePayView() {
    }

    public void showPayView(String payUrl, String orderNo) {
    }

    public void enterLiveRoom(int roomType, String rid, String anchorName) {
    }

    public void baiduPay(String orderId) {
    }

    public void thirdPartyLogin(String type) {
    }

    public void screenType(String type) {
    }

    public void openPage(String url) {
    }

    public void jumpWebClient(String url) {
    }

    public void openGame(String url) {
    }

    public void escLogin() {
        LocalUserBuffer.getInstance().setUserInfo(null);
    }

    public void joinQQGroup(String qqKey) {
    }

    public void openServiceQQ(String qq) {
    }

    public void cleanThirdLoginData() {
    }

    public void setViewTitle(boolean isShow, String title, int style) {
    }
}
