package com.lzx.sdk.reader_business.ui.publishcomment;

import com.lzx.sdk.reader_business.ui.mvp.BasePresenterImpl;

/** The PublishComment page loads its data itself; its presenter only holds the view. */
public class PublishCommentPresenter extends BasePresenterImpl<PublishCommentContract.View> implements PublishCommentContract.Presenter {
}
