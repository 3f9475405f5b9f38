/*
 * Turns messages from the discount-card recharge screen into dialogs and toasts on the main
 * thread. For an Alipay result, it also starts the server order check that decides whether the
 * money arrived.
 */
package com.ixvavel.sixninexiu.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.pay.AliPayResultParser;
import com.ixvavel.sixninexiu.pay.PayDialogUtil;

/**
 * 折扣卡充值页的消息：2 支付宝同步结果（验签失败时提示并查单，验签通过且 9000 才查单），7 查单失败，23 轮询用完未到账，10001 到账。
 */
public class ZhifuDiscountHandler extends Handler {
    private final ZhifuDiscountActivity activity;

    public ZhifuDiscountHandler(ZhifuDiscountActivity activity) {
        // Bound to the main looper, so toasts and dialogs run on the UI thread whichever thread
        // posts the message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive once the activity is finishing are dropped, so nothing is shown
        // over a closing screen.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 2:
                String result = (String) msg.obj;
                AliPayResultParser parser = new AliPayResultParser(result);
                // The signature is checked first: a failed check takes the first branch whatever
                // resultStatus says.
                int signStatus = parser.checkSignStatus();
                if (signStatus == AliPayResultParser.RESULT_CHECK_SIGN_FAILED) {
                    // 返回数据验签失败：到账与否只看服务器查单
                    activity.checkOrderThird();
                    PayDialogUtil.showAlertDialog(activity, "提示", activity.getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert, null);
                } else if ("9000".equals(parser.field("resultStatus")) && signStatus == AliPayResultParser.RESULT_CHECK_SIGN_SUCCEED) {
                    NineShowApplication.setCharged(true);
                    activity.checkOrder();
                } else {
                    PayDialogUtil.showAlertDialog(activity, "提示", "支付失败.", android.R.drawable.ic_dialog_alert, null);
                }
                break;
            case 7:
                CommonUtils.showCustomToast("充值失败,请检查网络后重试！");
                break;
            case 23:
                CommonUtils.showCustomToast("确认充值成功后在三十分钟内到账,如未到账请联系客服处理!");
                break;
            case 10001:
                CommonUtils.showCustomToast("充值成功");
                break;
            default:
                break;
        }
    }
}
