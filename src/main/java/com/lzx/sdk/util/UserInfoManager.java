/*
 * Fetches the current user's info from the ZXApi user endpoint through TbHttpUtils and caches the
 * balance in PrefsManager, so getBalance can answer later without a request. fetchUserInfo reports
 * through UserInfoCallback and, on a usable response, saves the balance. sendUpdateBroadcast tells
 * other components that the user data changed.
 */
package com.lzx.sdk.util;

import android.content.Context;
import android.content.Intent;

import com.lzx.sdk.reader_business.http.contact.RequestFormat;
import com.lzx.sdk.reader_business.http.contact.ZXApi;
import com.lzx.sdk.reader_business.http.contact.ZXHttpResponse;
import com.lzx.sdk.reader_business.http.response_entity.UserInfoRes;
import com.tb.rx_retrofit.http_receiver.TbHttpUtils;

/**
 * 查询用户信息 目前只有用于查询余额
 */

public class UserInfoManager {


    private static final class UserInfoManagerHolder {
        public static final UserInfoManager instance = new UserInfoManager();
    }

    public static UserInfoManager getInstance() {
        return UserInfoManagerHolder.instance;
    }

    /**
     * 查询余额并更新
     */
    public void fetchUserInfo(String userId, final UserInfoCallback callback) {
        RequestFormat requestFormat = new RequestFormat();
        // Sends a GET with a single uid parameter formatted by RequestFormat; the result arrives
        // asynchronously in the ZXHttpResponse below.
        TbHttpUtils.getHttpApi().get(ZXApi.get_queryUserInfo, requestFormat.formatGet("uid", userId), new ZXHttpResponse<UserInfoRes>() {
            @Override
            public void onSuccess(UserInfoRes userInfoRes) {
                handleUserInfo(userInfoRes);
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.failed("查询用户信息失败");
                }
            }


            private void handleUserInfo(UserInfoRes userInfo) {
                // A response without data or without a money value calls neither success nor
                // failed. A null callback also skips saving the balance, since saveBalance sits
                // inside the same check.
                if (callback != null && userInfo.getData() != null && userInfo.getData().getUserMoney() != null) {
                    //更新接口返回用户信息
                    callback.success(userInfo.getData());
                    saveBalance(userInfo);
                }
            }
        });
    }

    /**
     * 保存用户余额
     */
    public void saveBalance(UserInfoRes userInfo) {
        if (userInfo.getData() != null && userInfo.getData().getUserMoney() != null) {
            // The balance is stored as its String.valueOf text, which getBalance returns
            // unchanged.
            PrefsManager.getInstance().putString("lzx..utils_key_userinfo_balance", String.valueOf(userInfo.getData().getUserMoney()));
        }
    }


    //余额
    public String getBalance() {
        // Returns "0" until a balance has been saved.
        return PrefsManager.getInstance().getString("lzx..utils_key_userinfo_balance", "0");
    }


    /**
     * 发送更新用户数据广播
     */
    public void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent();
        // No extras are attached, so the broadcast only signals that user data changed.
        intent.setAction("broadcast_action_lzxsdk_update_user_info");
        context.sendBroadcast(intent);
    }


}
