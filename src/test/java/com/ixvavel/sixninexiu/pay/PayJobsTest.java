package com.ixvavel.sixninexiu.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.sdk.app.PayTask;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TranslucentThirdPayActivity;
import com.ixvavel.sixninexiu.activity.ZhifuDiscountActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.start.AppStart;

import org.junit.After;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The pay jobs, each from the manifest's launcher: mvn -q test -Dtest=PayJobsTest.
 * The payment stand-ins answer unpaid unless a test sets them paid. The backend stand-in lives for the
 * whole test run, so balances are read at the start of each test.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /** Unpaid again, and no one signed in nor any agreement given for the next test class (app statics outlive a class). */
    @After
    public void unpaidAgain() {
        PayTask.setAnswerPaid(false);
        AppConfig.getInstance().clear();
        NineShowApplication.currentUser = null;
    }

    /** Mine tab → Recharge → amount and way → the recharge popup orders, pays, polls and answers. */
    @Test
    public void rechargeScreenHandlesUnpaidAnswersAndRefreshesTheBalanceOncePaid() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        long balance = NineShowApplication.currentUser.getMoney();
        app.openTab(4);
        AppStart.click(app.current(), R.id.layout_recharge);
        app.pump();
        Activity zhifu = app.current();
        assertEquals(ZhifuActivity.class, zhifu.getClass());
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("余额：" + balance + " 九币"));

        // 30 yuan by WeChat: the client is not installed, the popup closes with that toast.
        RadioGroup amounts = zhifu.findViewById(R.id.recharge_amounts);
        amounts.getChildAt(1).performClick();
        assertEquals("30 元", ((TextView) amounts.findViewById(amounts.getCheckedRadioButtonId())).getText().toString());
        AppStart.click(zhifu, R.id.recharge_pay);
        assertTrue(toasts(app, "未安装微信或微信版本过低"));
        assertEquals(zhifu, app.current());

        // Alipay, unpaid: the failure dialog, then polling runs out and the popup closes.
        ((RadioGroup) zhifu.findViewById(R.id.recharge_ways)).check(R.id.recharge_way_alipay);
        AppStart.click(zhifu, R.id.recharge_pay);
        app.pump();
        assertEquals("com.ixvavel.sixninexiu.activity.TranslucentPayActivity", app.current().getClass().getName());
        assertTrue(shows(app, "支付失败."));
        assertTrue(AppStart.clickInDialog(android.R.id.button1));
        app.advance(Duration.ofSeconds(7));
        assertEquals(zhifu, app.current());
        returnTo(zhifu, app);
        assertTrue(app.visibleTexts().contains("余额：" + balance + " 九币"));

        // Paid: Alipay's signature can't be verified here, so the popup reports the check failed; the
        // order query it runs sees the settled order, the popup closes and the balance shows the coins.
        PayTask.setAnswerPaid(true);
        AppStart.click(zhifu, R.id.recharge_pay);
        assertTrue(shows(app, "支付结果校验失败"));
        app.advance(Duration.ofSeconds(3));
        assertEquals(zhifu, app.current());
        returnTo(zhifu, app);
        assertTrue(shows(app, "余额：" + (balance + 30000) + " 九币"));
        assertEquals(balance + 30000, storedMoney());
    }

    /** My props' discount card (its "use" button's extras) → way to pay → buy: unpaid, then paid. */
    @Test
    public void discountCardRechargeHandlesUnpaidAnswersAndShowsTheCreditedBalanceOncePaid() throws Exception {
        AppStart app = AppStart.launch();
        Activity main = app.toMain();
        long balance = NineShowApplication.currentUser.getMoney();
        Intent card = new Intent(main, ZhifuDiscountActivity.class);
        card.putExtra("agoMoney", 30).putExtra("relustMoney", 27).putExtra("id", "5");
        Activity discount = app.start(card);
        List<String> texts = app.visibleTexts();
        assertTrue(texts.toString(), texts.contains(coins(balance)) && texts.contains("确认充值 ¥27"));

        // The default way (WeChat H5, answered as WeChat's SDK order): the client is not installed.
        AppStart.click(discount, R.id.disount_btn_buy);
        assertTrue(toasts(app, "未安装微信或微信版本过低"));

        app.advance(Duration.ofSeconds(1));
        AppStart.click(discount, R.id.disount_iv_zf);
        app.advance(Duration.ofSeconds(1));
        AppStart.click(discount, R.id.disount_btn_buy);
        assertTrue(shows(app, "支付失败."));
        assertTrue(AppStart.clickInDialog(android.R.id.button1));
        assertTrue(app.visibleTexts().contains(coins(balance)));

        // Paid: the signature check fails (no key here) and the order query sees the settled order.
        PayTask.setAnswerPaid(true);
        app.advance(Duration.ofSeconds(1));
        AppStart.click(discount, R.id.disount_btn_buy);
        assertTrue(shows(app, "支付结果校验失败"));
        app.advance(Duration.ofSeconds(2));
        assertTrue(toasts(app, "充值成功"));
        assertTrue(shows(app, coins(balance + 27000)));
        assertEquals(balance + 27000, storedMoney());
        // the confirmation (under the prompt to bind a phone that the new balance brings) closes the page
        AlertDialog paid = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            if (d.isShowing() && message != null && "折扣卡充值成功，九币已到账".equals(message.getText().toString())) {
                paid = (AlertDialog) d;
            }
        }
        assertNotNull(paid);
        paid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.pump();
        assertTrue(discount.isFinishing());
    }

    /**
     * Mobile data: a number's packages load, a number cut short is refused, one is bought with coins
     * for an 11-digit number, a dearer one leads to recharge. Nothing in the app starts this screen
     * (only its manifest entry names it), so the test starts it after the app's start and sign-in.
     */
    @Test
    public void mobileDataIsBoughtWithCoinsAndAPackageAboveTheBalanceOpensRecharge() throws Exception {
        AppStart app = AppStart.launch();
        Activity main = app.toMain();
        long balance = NineShowApplication.currentUser.getMoney();
        Activity flow = app.start(new Intent(main, PayFlowActivity.class));
        assertTrue(app.visibleTexts().contains("九币余额 ：" + balance));
        EditText number = flow.findViewById(R.id.ed_phoneNum);
        number.setText("13800138000");
        assertTrue(shows(app, "2000九币"));
        assertEquals("2000九币", ((TextView) flow.findViewById(R.id.tv_national_value)).getText().toString());

        // the number cut short: a package tapped again from the loaded list is not bought for it
        number.setText("13912");
        AppStart.click(flow, R.id.flowtype_01);
        AppStart.click(flow, R.id.tv_national_flowbuy);
        assertTrue(toasts(app, "请输入正确的电话号码"));
        assertEquals(balance, storedMoney());

        // typed with spaces, as the field allows: the package is bought for the bare number
        number.setText("138 0013 8000");
        assertTrue(shows(app, "2000九币"));
        app.advance(Duration.ofSeconds(1));
        AppStart.click(flow, R.id.tv_national_flowbuy);
        app.advance(Duration.ofSeconds(1));
        assertEquals("流量包(全国)", ((TextView) popupView(R.id.buyflow_title)).getText().toString());
        popupView(R.id.tv_gotobuy).performClick();
        assertTrue(toasts(app, "购买流量包成功，可通过手机营业厅查询流量"));
        assertTrue(shows(app, String.valueOf(balance - 2000)));
        assertEquals(balance - 2000, storedMoney());

        AppStart.click(flow, R.id.flowtype_03);
        app.advance(Duration.ofSeconds(1));
        AppStart.click(flow, R.id.tv_national_flowbuy);
        app.pump();
        assertEquals(ZhifuActivity.class, app.current().getClass());
        assertEquals(balance - 2000, NineShowApplication.currentUser.getMoney());
    }

    /** A game's order handed to the game-pay popup: unpaid Alipay answer, then a paid one. */
    @Test
    public void gamePayPopupHandlesTheUnpaidAnswerAndConfirmsAPaidOrder() throws Exception {
        AppStart app = AppStart.launch();
        Activity main = app.toMain();
        app.start(gamePay(app));
        assertTrue(shows(app, "支付失败."));
        assertTrue(AppStart.clickInDialog(android.R.id.button1));
        app.pump();
        assertEquals(main, app.current());

        // paid: the signature check fails (no key here); the order query confirms the order
        PayTask.setAnswerPaid(true);
        app.start(gamePay(app));
        assertTrue(shows(app, "支付结果校验失败"));
        app.advance(Duration.ofSeconds(2));
        assertTrue(toasts(app, "充值成功！"));
        assertEquals(main, app.current());
    }

    /** The order a game hands over: made through the app's order call, as the game's cashier makes it. */
    private static Intent gamePay(AppStart app) throws Exception {
        final String[] answer = new String[1];
        PayVerifyHelper.createOrder("6", "110", NineShowApplication.currentUser, 0, app.current(),
                new PayVerifyHelper.OrderRequestCallback() {
                    @Override
                    public void success(String result) {
                        answer[0] = result;
                    }

                    @Override
                    public void failure() {
                    }
                });
        for (int i = 0; i < 20 && answer[0] == null; i++) {
            app.pump();
        }
        String request = new JSONObject(answer[0]).getJSONObject("data").toString();
        return new Intent(app.current(), TranslucentThirdPayActivity.class).putExtra("gamePayRequest", request);
    }

    /** The signed-in user's coins as the stand-in's store holds them. */
    private static long storedMoney() {
        return StandInServer.get().store.user(NineShowApplication.currentUser.getUid()).get("money").getAsLong();
    }

    /** The discount screen's balance: in ten-thousands from 10000 coins. */
    private static String coins(long money) {
        return "九币余额：" + (money >= 10000 ? new DecimalFormat("0.##").format(money / 10000.0) + "万" : String.valueOf(money));
    }

    /** Pumps until the screen (or a dialog on it) shows the text, for up to ten seconds. */
    private static boolean shows(AppStart app, String text) throws Exception {
        for (int i = 0; i < 20 && !app.visibleTexts().contains(text); i++) {
            app.pump();
        }
        return app.visibleTexts().contains(text);
    }

    /** Pumps until the latest toast says the text, for up to ten seconds. */
    private static boolean toasts(AppStart app, String text) throws Exception {
        for (int i = 0; i < 20 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            app.pump();
        }
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** A view of the window shown last (a popup window). */
    private static View popupView(int id) {
        ArrayList<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no window shows view " + id);
    }

    /** The popup above is translucent: the screen under it pauses and resumes when it closes. */
    private static void returnTo(Activity a, AppStart app) throws Exception {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnResume(a);
        app.pump();
    }
}
