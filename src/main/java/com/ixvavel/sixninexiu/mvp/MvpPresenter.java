/*
 * A presenter that a view attaches itself to and later detaches from.
 */
package com.ixvavel.sixninexiu.mvp;

public interface MvpPresenter<V> {

    void attachView(V view);

    void detachView();
}
