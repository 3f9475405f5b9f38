/*
 * Neither interface adds methods, so the pair only inherits BaseView and BasePresenter's
 * attachView/detachView cycle.
 */
package com.lzx.sdk.reader_business.ui.zxreadermain;

import com.lzx.sdk.reader_business.ui.mvp.BasePresenter;
import com.lzx.sdk.reader_business.ui.mvp.BaseView;

/** The ZXReaderMain page's view and presenter. */
public class ZXReaderMainContract {

    public interface View extends BaseView {
    }

    public interface Presenter extends BasePresenter<View> {
    }
}
