/*
 * Supplies the recharge screen's data and drives order creation. The recharge amounts come from
 * the server and are sorted ascending, while the two payment methods are built locally. An order
 * takes two requests: reqPayOrder saves a record whose returned data is the record number. The
 * payType then picks getWXPayH5Url or getAliPayH5Url, which fetches a pay URL and sends {recordSN,
 * url} to the view. Results reach the view only while canInvokingAct is set, and a failed request
 * on the order path shows a toast.
 */
package com.lzx.sdk.reader_business.ui.fragment.recharge;

import android.widget.Toast;

import com.lzx.sdk.reader_business.entity.PayMethod;
import com.lzx.sdk.reader_business.entity.RechargeBean;
import com.lzx.sdk.reader_business.http.contact.RequestFormat;
import com.lzx.sdk.reader_business.http.contact.ZXApi;
import com.lzx.sdk.reader_business.http.contact.ZXHttpResponse;
import com.lzx.sdk.reader_business.http.response_entity.PayH5Res;
import com.lzx.sdk.reader_business.http.response_entity.RechargeMoneyRes;
import com.lzx.sdk.reader_business.http.response_entity.StringRes;
import com.lzx.sdk.reader_business.ui.mvp.BasePresenterImpl;
import com.tb.rx_retrofit.http_receiver.TbHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class RechargePresenter extends BasePresenterImpl<RechargeContract.View> implements RechargeContract.Presenter {
    /**
     * viewType codes for RechargeContract.View.refreshView: 1 carries the sorted amount list, 2
     * the payment methods, 3 a WeChat {recordSN, url} pair and 4 an Alipay pair.
     */
    public static final int TYPE1 = 1;
    public static final int TYPE2 = 2;
    public static final int TYPE3 = 3;
    public static final int TYPE4 = 4;

    // wechat:微信支付;ali:支付宝支付
    public static final String PAY_WECHAT = "wechat";
    /**
     * These strings only select the follow-up URL request in reqPayOrder; the saved record itself
     * is sent with an empty payType.
     */
    public static final String PAY_ALI = "ali";

    //获得充值选项
    @Override
    public void reqRechargeList() {
        // formatGet(null) builds the request with no extra parameters.
        RequestFormat formatHelper = new RequestFormat();
        TbHttpUtils.getHttpApi()
                .postFormData(ZXApi.get_rechargeMoney, formatHelper.formatGet(null), new ZXHttpResponse<RechargeMoneyRes>() {

                    @Override
                    public void onSuccess(RechargeMoneyRes o) {
                        if (canInvokingAct) {
                            List<RechargeBean> rechargeBeans = o.getData();
                            // A missing list leaves the view untouched, while an empty list is
                            // still sorted and sent.
                            if (rechargeBeans == null) {
                                return;
                            }
                            // Sorts in ascending money order; equal amounts compare as 0, keeping
                            // the Comparator contract.
                            Collections.sort(rechargeBeans, new Comparator<RechargeBean>() {
                                @Override
                                public int compare(RechargeBean o1, RechargeBean o2) {
                                    double m1 = o1.getMoney();
                                    double m2 = o2.getMoney();
                                    // For amounts 30, 6 and 0.5 the result is 0.5, 6, 30.
                                    if (m2 < m1) {
                                        return 1;
                                    } else {
                                        return m2 > m1 ? -1 : 0;
                                    }
                                }
                            });
                            mView.refreshView(TYPE1, o.getData());
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        //do nothing
                    }
                });

    }

    @Override
    public void reqPayMethodList() {
        // Order matters: RechargeFragment maps grid position 0 to WeChat and 1 to Alipay, matching
        // the type values 0 and 1 set here.
        ArrayList<PayMethod> payMethods = new ArrayList<PayMethod>(2);
        PayMethod wechat = new PayMethod();
        wechat.setTitle("微信支付");
        wechat.setType(0);
        PayMethod alipay = new PayMethod();
        alipay.setTitle("支付宝支付");
        alipay.setType(1);
        payMethods.add(wechat);
        payMethods.add(alipay);
        // Built synchronously, but still guarded by canInvokingAct like the network callbacks.
        if (canInvokingAct) {
            mView.refreshView(TYPE2, payMethods);
        }
    }

    @Override
    public void reqPayOrder(final String payType,String uid, String money) {
        // rechargeType is fixed to "1", and payType and orderNo go out empty; uid and money come
        // from the fragment, with money already formatted as a string.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("money", money);
        params.put("rechargeType", "1");
        params.put("payType", "");
        params.put("orderNo", "");
        RequestFormat formatHelper = new RequestFormat();
        TbHttpUtils.getHttpApi()
                .postFormData(ZXApi.get_saveRecord, formatHelper.formatGet(params), new ZXHttpResponse<StringRes>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // errorCode is formatted with %s, giving text such as "EC:500 mg: "
                        // followed by the message.
                        Toast.makeText(getContext(),String.format("EC:%s mg: %s",errorCode,errorMsg),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(StringRes o) {
                        // The returned data is the record number used as recordSN in the next
                        // request; without it the flow stops silently.
                        if (o.getData() == null) {
                            return;
                        }
                        // A payType other than the two constants ends the flow after the record is
                        // saved.
                        if(payType.equals(PAY_WECHAT)){
                            getWXPayH5Url(o.getData());
                        }else if(payType.equals(PAY_ALI)){
                            getAliPayH5Url(o.getData());
                        }
                    }
                });
    }

    private void getWXPayH5Url(final String recordSN) {
        RequestFormat formatHelper = new RequestFormat();
        // Sends only the record number; the response's mweb_url becomes the WeChat pay URL.
        TbHttpUtils.getHttpApi()
                .postFormData(ZXApi.get_wxpayH5, formatHelper.formatGet("recordSN", recordSN), new ZXHttpResponse<PayH5Res>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        Toast.makeText(getContext(),String.format("EC:%s mg: %s",errorCode,errorMsg),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(PayH5Res o) {
                        // Both getData() and mweb_url are null-checked here.
                        if (o.getData() == null || (o.getData().getMweb_url() == null)) {
                            return;
                        }
                        // Element order is the contract with RechargeFragment.refreshView case 3:
                        // index 0 is recordSN and index 1 is the URL.
                        String[] data = new String[]{recordSN, o.getData().getMweb_url()};
                        if (canInvokingAct) {
                            mView.refreshView(TYPE3, data);
                        }
                    }
                });
    }

    private void getAliPayH5Url(final String recordSN) {
        RequestFormat formatHelper = new RequestFormat();
        // Here the response data itself is the Alipay order URL, not a nested object.
        TbHttpUtils.getHttpApi()
                .postFormData(ZXApi.get_alipayH5, formatHelper.formatGet("recordSN", recordSN), new ZXHttpResponse<StringRes>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        Toast.makeText(getContext(),String.format("EC:%s mg: %s",errorCode,errorMsg),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(StringRes o) {
                        if ((o.getData() == null)) {
                            return;
                        }
                        // Same two-element order as the WeChat path, read by case 4 of the
                        // fragment's refreshView.
                        String[] data = new String[]{recordSN, o.getData()};
                        if (canInvokingAct) {
                            mView.refreshView(TYPE4, data);
                        }
                    }
                });
    }


}
