package com.ixvavel.sixninexiu.mvp;

/**
 * Marker of the view side of a presenter pair; P is the presenter type the view works with.
 */
public interface MvpView<P> {
}
