package com.lzx.sdk.reader_widget.data_covert.read_kernel_model;

import android.content.Context;

/** A reading-page model bound to its page's context. */
public class BaseViewModel {
    protected Context mContext;

    public BaseViewModel(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
