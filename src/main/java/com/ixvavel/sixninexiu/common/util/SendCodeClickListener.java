/*
 * Handles taps on the send-code view. It reads the helper's phone input, and only a number that
 * passes the checks starts a fresh YiDun captcha, whose result goes through CaptchaResultHandler
 * to trigger the SMS request. Any other number shows a toast asking the user to re-enter it.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.view.View;

import com.ixvavel.sixninexiu.common.YiDunVerifier;

class SendCodeClickListener implements View.OnClickListener {
    final BoundDialogHelper helper;
    final Context context;

    SendCodeClickListener(BoundDialogHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        String phone = helper.phoneInput.getText().toString();
        // Needs 11 characters after trimming and must pass both CommonUtils checks; the
        // untrimmed text is what gets sent.
        if (CommonUtils.isValidString(phone) && phone.trim().length() == 11 && CommonUtils.isValidPhoneNumber(phone)) {
            // A new verifier is made for each tap; the phone string is fixed at this point, so
            // edits made during the captcha are not sent.
            YiDunVerifier verifier = new YiDunVerifier();
            verifier.startVerify(context, new CaptchaResultHandler(this, phone));
        } else {
            if (context != null) {
                CommonUtils.showCustomToast("手机号码输入错误,请核对后重新输入");
            }
        }
    }
}
