/*
 * Holds the view a presenter reports to; detachView sets it to null.
 */
package com.ixvavel.sixninexiu.setpassword.api;

public abstract class BasePresenter2<V> {

    protected V view;

    public BasePresenter2(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }
}
