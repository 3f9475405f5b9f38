/*
 * Order-list MVP pair. The presenter fetches pay or recharge orders for a uid page by page, and
 * the view gets each result as an untyped Object or gets an error type.
 */
package com.lzx.sdk.reader_business.ui.orderlist;

import com.lzx.sdk.reader_business.ui.mvp.BasePresenter;
import com.lzx.sdk.reader_business.ui.mvp.BaseView;

/** The OrderList page's view and presenter. */
public class OrderListContract {

    public interface View extends BaseView {
        void noDataOrError(int errorType);

        void refreshPayOrder(Object data);

        void refreshRechargeOrder(Object data);
    }

    public interface Presenter extends BasePresenter<View> {
        void requestPayOrder(String uid, int currentPage, int pageSize);

        void requestRechargeOrder(String uid, int currentPage, int pageSize);
    }
}
