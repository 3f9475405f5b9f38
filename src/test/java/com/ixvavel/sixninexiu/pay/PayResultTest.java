package com.ixvavel.sixninexiu.pay;

import static org.junit.Assert.assertEquals;

import com.alipay.sdk.app.PayTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The answers the recharge screens act on: Alipay's result string and the WeChat request checks. */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    @Test
    public void alipayResultDecidesBetweenPollingAndTheFailureDialog() {
        AliPayResultParser unpaid = new AliPayResultParser(PayTask.UNPAID);
        assertEquals("6001", unpaid.field("resultStatus"));
        assertEquals(AliPayResultParser.RESULT_INVALID_PARAM, unpaid.checkSignStatus());

        AliPayResultParser paid = new AliPayResultParser(
                "resultStatus={9000};memo={};result={out_trade_no=\"880001\"&sign=\"s\"&success=\"true\"}");
        assertEquals("9000", paid.field("resultStatus"));
        assertEquals(AliPayResultParser.RESULT_CHECK_SIGN_SUCCEED, paid.checkSignStatus());

        AliPayResultParser refused = new AliPayResultParser(
                "resultStatus={9000};memo={};result={out_trade_no=\"880001\"&sign=\"s\"&success=\"false\"}");
        assertEquals(AliPayResultParser.RESULT_CHECK_SIGN_FAILED, refused.checkSignStatus());
    }

    @Test
    public void wechatPayRefusesABadRequestAndAnswersUnpaidWithoutTheClient() throws Exception {
        final List<Integer> errors = new ArrayList<>();
        WXPayManager.WXPayCallback callback = new WXPayManager.WXPayCallback() {
            @Override
            public void onSuccess() {
                errors.add(0);
            }

            @Override
            public void onError(int errCode) {
                errors.add(errCode);
            }

            @Override
            public void onCancel() {
                errors.add(-2);
            }
        };
        WXPayManager.register(RuntimeEnvironment.getApplication(), "wxappid");
        WXPayManager.getInstance().pay(new JSONObject("{\"appid\":\"wxappid\"}"), callback);
        WXPayManager.getInstance().pay(new JSONObject("{\"appid\":\"wxappid\",\"prepayid\":\"p1\",\"sign\":\"s\"}"), callback);
        assertEquals(List.of(2, 1), errors);
    }
}
