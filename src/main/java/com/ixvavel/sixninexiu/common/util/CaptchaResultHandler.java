/*
 * Receives the YiDun captcha outcome for one send-code tap. On success it passes the validate
 * token, the listener's context and the phone captured at tap time to
 * BoundDialogHelper.requestAuthCode. A cancel shows a failure toast, and an error does nothing.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.common.YiDunVerifier;

class CaptchaResultHandler implements YiDunVerifier.YiDunCallback {
    final SendCodeClickListener sendCodeListener;
    final String phone;

    CaptchaResultHandler(SendCodeClickListener sendCodeListener, String phone) {
        this.sendCodeListener = sendCodeListener;
        this.phone = phone;
    }

    @Override
    public void onYiDunValidate(String result, String validate, String message) {
        sendCodeListener.helper.requestAuthCode(validate, sendCodeListener.context, phone);
    }

    @Override
    public void onYiDunCancel() {
        CommonUtils.showCustomToast("验证失败");
    }

    @Override
    public void onYiDunError(String errorMsg) {
    }
}
