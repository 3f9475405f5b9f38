package com.lzx.sdk.reader_business.ui.mvp;

/** The presenter side of the MVP pair: it holds its view between attachView and detachView. */
public interface BasePresenter<V extends BaseView> {
    void attachView(V view);

    void detachView();
}
