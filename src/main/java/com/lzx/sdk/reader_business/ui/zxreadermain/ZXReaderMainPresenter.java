package com.lzx.sdk.reader_business.ui.zxreadermain;

import com.lzx.sdk.reader_business.ui.mvp.BasePresenterImpl;

/** The ZXReaderMain page loads its data itself; its presenter only holds the view. */
public class ZXReaderMainPresenter extends BasePresenterImpl<ZXReaderMainContract.View> implements ZXReaderMainContract.Presenter {
}
