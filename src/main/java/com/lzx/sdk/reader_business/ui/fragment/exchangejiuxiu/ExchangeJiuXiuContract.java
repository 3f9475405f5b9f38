/*
 * Declares the view and presenter pair for the exchange screen. The presenter loads the exchange
 * options and the host balance, creates a record and runs the exchange, and the view shows the
 * list, the balance and the result code.
 */
package com.lzx.sdk.reader_business.ui.fragment.exchangejiuxiu;

import com.lzx.sdk.reader_business.entity.RechargeBean;
import com.lzx.sdk.reader_business.ui.mvp.BasePresenter;
import com.lzx.sdk.reader_business.ui.mvp.BaseView;

import java.util.List;

public class ExchangeJiuXiuContract {

    interface View extends BaseView {

        void refresPayResult(String result);

        void refreshMoney(String money);

        void refresRechargeList(List<RechargeBean> rechargeBeans);

    }

    interface Presenter extends BasePresenter<View> {

        void reqPayOrder(String uid, String money, String hostUid, String token);

        void reqExcharge(String uid, String recoSN, String hostUid, String token);

        void reqJiuXiuMoney(String hostUid, String token);

        void reqRechargeList();


    }
}
