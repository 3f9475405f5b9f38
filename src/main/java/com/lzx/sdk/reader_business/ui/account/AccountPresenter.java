package com.lzx.sdk.reader_business.ui.account;

import com.lzx.sdk.reader_business.ui.mvp.BasePresenterImpl;

/** The Account page loads its data itself; its presenter only holds the view. */
public class AccountPresenter extends BasePresenterImpl<AccountContract.View> implements AccountContract.Presenter {
}
