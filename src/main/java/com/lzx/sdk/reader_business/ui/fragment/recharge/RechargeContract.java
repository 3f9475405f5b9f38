/*
 * Pairs the recharge view, which receives every result through one refreshView keyed by an integer
 * type, with a presenter that issues list and order requests.
 */
package com.lzx.sdk.reader_business.ui.fragment.recharge;

import com.lzx.sdk.reader_business.ui.mvp.BasePresenter;
import com.lzx.sdk.reader_business.ui.mvp.BaseView;

public class RechargeContract {
    interface View  extends BaseView {
        void refreshView(int viewType,Object objs);
    }

    interface Presenter extends BasePresenter<View> {
        void reqRechargeList();
        void reqPayMethodList();
        void reqPayOrder(String payType,String uid,String money);
    }
}
