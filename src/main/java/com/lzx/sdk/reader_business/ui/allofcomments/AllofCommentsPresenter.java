package com.lzx.sdk.reader_business.ui.allofcomments;

import com.lzx.sdk.reader_business.ui.mvp.BasePresenterImpl;

/** The AllofComments page loads its data itself; its presenter only holds the view. */
public class AllofCommentsPresenter extends BasePresenterImpl<AllofCommentsContract.View> implements AllofCommentsContract.Presenter {
}
