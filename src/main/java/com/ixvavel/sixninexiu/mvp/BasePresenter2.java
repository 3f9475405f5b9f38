package com.ixvavel.sixninexiu.mvp;

/**
 * Presenter base made by MVPBaseFragment2 through its no-argument constructor; the fragment
 * attaches itself as the view in onCreate and detaches in onDestroy, so results that arrive later
 * find a null view and are dropped.
 */
public class BasePresenter2<V> implements MvpPresenter<V> {

    private V view;

    public BasePresenter2() {
    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }
}
