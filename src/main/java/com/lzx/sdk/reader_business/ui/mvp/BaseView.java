/*
 * Callbacks an MVP screen gives its presenter: its activity, a loading dialog, and hooks for local
 * and HTTP error responses.
 */
package com.lzx.sdk.reader_business.ui.mvp;

import androidx.fragment.app.FragmentActivity;

public interface BaseView {
    FragmentActivity getContext();
    void showHttpDialog();
    void cancelHttpDialog();
    //错误时局部作出响应
    void onErrorHandlerView(boolean errorNine);
    void handlerHttpError(int errcode, String errmag);
}
