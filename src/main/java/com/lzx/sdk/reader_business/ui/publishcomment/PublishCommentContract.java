/*
 * Ties the page's view and presenter together: the presenter's attachView takes exactly this View,
 * and neither interface adds methods.
 */
package com.lzx.sdk.reader_business.ui.publishcomment;

import com.lzx.sdk.reader_business.ui.mvp.BasePresenter;
import com.lzx.sdk.reader_business.ui.mvp.BaseView;

/** The PublishComment page's view and presenter. */
public class PublishCommentContract {

    public interface View extends BaseView {
    }

    public interface Presenter extends BasePresenter<View> {
    }
}
