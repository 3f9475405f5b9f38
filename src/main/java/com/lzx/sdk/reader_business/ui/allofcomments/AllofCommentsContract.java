/*
 * Neither interface adds methods, so the pair has only BaseView and the attachView/detachView
 * cycle of BasePresenter.
 */
package com.lzx.sdk.reader_business.ui.allofcomments;

import com.lzx.sdk.reader_business.ui.mvp.BasePresenter;
import com.lzx.sdk.reader_business.ui.mvp.BaseView;

/** The AllofComments page's view and presenter. */
public class AllofCommentsContract {

    public interface View extends BaseView {
    }

    public interface Presenter extends BasePresenter<View> {
    }
}
