/*
 * Keeps the attached view and a flag that attachView sets and detachView clears, which async
 * callbacks check before using the view.
 */
package com.lzx.sdk.reader_business.ui.mvp;

public class BasePresenterImpl<V extends BaseView> implements BasePresenter<V> {
    protected V mView;
    public boolean canInvokingAct = false;//是否可以调用Act

    @Override
    public void attachView(V view) {
        mView = view;
        canInvokingAct = true;
    }

    @Override
    public void detachView() {
        canInvokingAct = false;
        mView = null;
    }
}
