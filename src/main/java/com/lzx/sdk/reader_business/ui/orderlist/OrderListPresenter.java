/*
 * Turns a list request into a form POST carrying uid, currentPage and pageSize, and sends it to
 * one of two endpoints. It reports the outcome back to the view. Results are passed on only while
 * the base class flag canInvokingAct is set. Failure codes -106 and -107 and empty pages become
 * noDataOrError(1), other failures become noDataOrError(2), and a response with a null list makes
 * no view call.
 */
package com.lzx.sdk.reader_business.ui.orderlist;

import com.lzx.sdk.reader_business.entity.RechargeOrderBean;
import com.lzx.sdk.reader_business.http.contact.RequestFormat;
import com.lzx.sdk.reader_business.http.contact.ZXApi;
import com.lzx.sdk.reader_business.http.contact.ZXHttpResponse;
import com.lzx.sdk.reader_business.http.response_entity.PayOrderRes;
import com.lzx.sdk.reader_business.http.response_entity.RechargeOrderRes;
import com.lzx.sdk.reader_business.ui.mvp.BasePresenterImpl;
import com.tb.rx_retrofit.http_receiver.TbHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListPresenter extends BasePresenterImpl<OrderListContract.View> implements OrderListContract.Presenter {


    /**
     * 请求消费记录
     */
    @Override
    public void requestPayOrder(String uid, int currentPage, int pageSize) {
        Map<String, Object> query = new HashMap<>();
        query.put("uid", uid);
        query.put("currentPage", currentPage);
        query.put("pageSize", pageSize);
        RequestFormat rf = new RequestFormat();
        TbHttpUtils.getHttpApi().postFormData(ZXApi.get_queryUserOrderList,  rf.formatGet(query), new ZXHttpResponse<PayOrderRes>() {
            @Override
            public void onFailure(int code, String msg) {
                if (canInvokingAct) {
                    // These two codes are treated like an empty page, which ends loading instead
                    // of marking it failed.
                    if (code == -106 || code == -107) {
                        mView.noDataOrError(1);
                    } else {
                        mView.noDataOrError(2);
                    }
                }
            }

            @Override
            public void onSuccess(PayOrderRes data) {
                // When getData() is null, nothing is called on the view, so the activity's
                // retryTime is not reset.
                if (canInvokingAct && data.getData() != null) {
                    if (data.getData().size() == 0) {
                        mView.noDataOrError(1);
                    } else {
                        mView.refreshPayOrder(data.getData());
                    }
                }
            }
        });
    }

    /**
     * 请求充值记录
     */
    @Override
    public void requestRechargeOrder(String uid, int currentPage, int pageSize) {
        Map<String, Object> query = new HashMap<>();
        query.put("uid", uid);
        query.put("currentPage", currentPage);
        query.put("pageSize", pageSize);
        RequestFormat rf = new RequestFormat();
        // Same query shape as the consumption request, but sent to the wallet list endpoint.
        TbHttpUtils.getHttpApi().postFormData(ZXApi.get_walletList,  rf.formatGet(query), new ZXHttpResponse<RechargeOrderRes>() {
            @Override
            public void onFailure(int code, String msg) {
                if (canInvokingAct) {
                    if (code == -106 || code == -107) {
                        mView.noDataOrError(1);
                    } else {
                        mView.noDataOrError(2);
                    }
                }
            }

            @Override
            public void onSuccess(RechargeOrderRes data) {
                if (canInvokingAct && data.getData() != null) {
                    if (data.getData().size() == 0) {
                        mView.noDataOrError(1);
                    } else {
                        // The view receives a filtered copy. For example, a page of 20 rows where
                        // 15 have payStatus 1 appends 15 rows, and a page with none appends an
                        // empty list.
                        List<RechargeOrderBean> dataList = new ArrayList<>();
                        for (RechargeOrderBean bean: data.getData()) {
                            // 只保留支付状态为1的订单
                            if (bean.getPayStatus() == 1) {
                                dataList.add(bean);
                            }
                        }
                        mView.refreshRechargeOrder(dataList);
                    }
                }
            }
        });
    }
}
