/*
 * Both interfaces add no methods, so the pair only inherits BaseView and BasePresenter's
 * attachView/detachView cycle.
 */
package com.lzx.sdk.reader_business.ui.account;

import com.lzx.sdk.reader_business.ui.mvp.BasePresenter;
import com.lzx.sdk.reader_business.ui.mvp.BaseView;

/** The Account page's view and presenter. */
public class AccountContract {

    public interface View extends BaseView {
    }

    public interface Presenter extends BasePresenter<View> {
    }
}
