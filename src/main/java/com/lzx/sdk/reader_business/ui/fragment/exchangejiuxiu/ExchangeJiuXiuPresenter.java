/*
 * Makes the exchange screen's network calls. An exchange takes two requests in order: reqPayOrder
 * saves a record and gets its number, then reqExcharge submits that number with the host uid and
 * token. A success code triggers a user info fetch before the view hears of the success, while any
 * other non-empty code goes to the view directly. Every successful exchange response is followed
 * by another host balance query. The failure callbacks do nothing, and most success callbacks
 * return early once canInvokingAct is false.
 */
package com.lzx.sdk.reader_business.ui.fragment.exchangejiuxiu;

import android.text.TextUtils;

import com.lzx.sdk.util.UserInfoCallback;
import com.lzx.sdk.util.UserInfoManager;
import com.lzx.sdk.reader_business.entity.IxvaVelBean;
import com.lzx.sdk.reader_business.entity.RechargeBean;
import com.lzx.sdk.reader_business.entity.UserInfo;
import com.lzx.sdk.reader_business.http.contact.RequestFormat;
import com.lzx.sdk.reader_business.http.contact.ZXApi;
import com.lzx.sdk.reader_business.http.contact.ZXHttpResponse;
import com.lzx.sdk.reader_business.http.response_entity.IxvaVelRes;
import com.lzx.sdk.reader_business.http.response_entity.StringRes;
import com.lzx.sdk.reader_business.ui.mvp.BasePresenterImpl;
import com.tb.rx_retrofit.http_receiver.TbHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExchangeJiuXiuPresenter extends BasePresenterImpl<ExchangeJiuXiuContract.View> implements ExchangeJiuXiuContract.Presenter {

    /**
     *
     * @param uid 用户uid
     * @param recoSN 充值单号
     */
    @Override
    public void reqExcharge(final String uid, String recoSN, final String hostUid, final String token) {
        // The uid is not sent in this request; it is kept only for the user info fetch after a
        // success.
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("recordSN", recoSN);              // 充值单号,通过调用"创建充值单号"接口获取
        paramsMap.put("hostUid", hostUid);                      // 宿主用户id
        paramsMap.put("token", token);  // 用户请求认证
        RequestFormat format = new RequestFormat();
        TbHttpUtils.getHttpApi().postFormData(ZXApi.get_jiuXiuPay,format.formatGet(paramsMap)
                ,new ZXHttpResponse<StringRes>(){
            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
            @Override
            public void onSuccess(StringRes result) {
                if(!canInvokingAct)
                    return;
                // A null or empty response skips the result report but still reaches the balance
                // query below.
                if(result != null && !TextUtils.isEmpty(result.getData())){
                    // On success, the user info is refreshed first, and the success result reaches
                    // the view only after that fetch completes.
                    if(TextUtils.equals(result.getData(), ExchangeJiuXiuFragment.IXVAVEL_PAY_SUCCESS)){
                        // 调用接口查询余额
                        requestBalance(uid);
                    } else{
                        mView.refresPayResult(result.getData());
                    }
                }

                //请求一次宿主余额
                reqJiuXiuMoney(hostUid, token);
            }
        });
    }

    /**
     * Called only from reqExcharge after a 200 code; the fetched user info is not passed on, and
     * the view gets the success code from either callback.
     */
    private void requestBalance(final String uid) {
        UserInfoManager.getInstance().fetchUserInfo(uid, new UserInfoCallback() {
            @Override
            public void success(UserInfo userInfo) {
                if(!canInvokingAct)
                    return;

                // The exchange went through, so success is reported whether or not the user info
                // fetch succeeds.
                mView.refresPayResult(ExchangeJiuXiuFragment.IXVAVEL_PAY_SUCCESS);
            }

            @Override
            public void failed(String toast) {
                if(!canInvokingAct)
                    return;
                mView.refresPayResult(ExchangeJiuXiuFragment.IXVAVEL_PAY_SUCCESS);
            }
        });
    }

    /**
     * 获取宿主用户余额
     * @param hostUid 宿主用户uid
     */
    @Override
    public void reqJiuXiuMoney(final String hostUid, String token) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("hostUid", hostUid);           //宿主用户ID
        paramsMap.put("token", token);
        RequestFormat format = new RequestFormat();
        TbHttpUtils.getHttpApi().postFormData(ZXApi.get_queryJiuXiuUserInfo,format.formatGet(paramsMap)
                ,new ZXHttpResponse<StringRes>(){
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                    }
                    @Override
                    public void onSuccess(StringRes result) {
                        if(!canInvokingAct)
                            return;

                        // The returned string is shown as the balance as is; an empty response
                        // leaves the old value on screen.
                        if(result != null && !TextUtils.isEmpty(result.getData())){
                            mView.refreshMoney(result.getData());
                        }
                    }
                });

    }

    /**
     * 充值
     * @param uid 用户ID
     * @param money 充值的书币/点数
     * @param hostUid 宿主用户ID
     */
    @Override
    public void reqPayOrder(String uid, String money, final String hostUid, final String token) {
        // The money string is sent as the fragment formatted it; the recharge type is fixed at 1,
        // and the pay type and order number are sent empty.
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", uid);                 // 用户id
        paramsMap.put("money", money);      // 支付金额
        paramsMap.put("rechargeType", "1"); // 充值类型
        paramsMap.put("payType", "");              // 支付类型
        paramsMap.put("orderNo", "");        // 平台订单号
        RequestFormat format = new RequestFormat();
        TbHttpUtils.getHttpApi().postFormData(ZXApi.get_saveRecord,format.formatGet(paramsMap)
                ,new ZXHttpResponse<StringRes>(){
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                    }
                    @Override
                    public void onSuccess(StringRes result) {
                        // A missing or empty record number stops the chain, so no exchange is
                        // attempted. This callback does not check canInvokingAct; the reqExcharge
                        // that follows checks it when its own response arrives.
                        if(result == null)
                            return;
                        if(TextUtils.isEmpty(result.getData()))
                            return;

                        // 进行实际充值
                        String recoSN = result.getData();       // 充值单号
                        // The same uid, host uid and token are carried into the exchange step.
                        reqExcharge(uid, recoSN, hostUid, token);
                    }
                });

    }

    @Override
    public void reqRechargeList() {
        RequestFormat format = new RequestFormat();
        TbHttpUtils.getHttpApi().postFormData(ZXApi.get_jiuXiuRecharge,format.formatGet(null)
                ,new ZXHttpResponse<IxvaVelRes>(){
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                    }
                    @Override
                    public void onSuccess(IxvaVelRes result) {
                        if(!canInvokingAct)
                            return;

                        if(result != null && result.getData() != null){
                            // Each server option becomes one RechargeBean: beike goes to amount,
                            // jiubi to gift and money to money, in the server's order.
                            List<RechargeBean> rechargeBeanList = new ArrayList<>(result.getData().size());
                            for (IxvaVelBean ixvaVelBean : result.getData()) {
                                RechargeBean rechargeBean = new RechargeBean();
                                rechargeBean.setAmount(ixvaVelBean.getBeike());
                                rechargeBean.setGift(ixvaVelBean.getJiubi());
                                rechargeBean.setMoney(ixvaVelBean.getMoney());
                                rechargeBeanList.add(rechargeBean);
                            }
                            // A null response or null list sends nothing to the view, while an
                            // empty list is passed on and the fragment ignores it.
                            mView.refresRechargeList(rechargeBeanList);
                        }
                    }
                });
    }

}
