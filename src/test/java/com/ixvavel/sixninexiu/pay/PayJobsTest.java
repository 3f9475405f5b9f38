package com.ixvavel.sixninexiu.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.RadioGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.sdk.app.PayTask;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.start.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * The pay jobs (issue 10), each from the manifest's launcher: mvn -q test -Dtest=PayJobsTest.
 * The payment stand-ins answer unpaid unless a test sets them paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    @After
    public void unpaidAgain() {
        PayTask.setAnswerPaid(false);
    }

    /** Mine tab → Recharge → amount and way → the recharge popup orders, pays, polls and answers. */
    @Test
    public void rechargeScreenHandlesUnpaidAnswersAndRefreshesTheBalanceOncePaid() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        app.openTab(4);
        AppStart.click(app.current(), R.id.layout_recharge);
        app.pump();
        Activity zhifu = app.current();
        assertEquals(ZhifuActivity.class, zhifu.getClass());
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("余额：5000 九币"));

        // WeChat: the client is not installed, the popup closes with that toast.
        AppStart.click(zhifu, R.id.recharge_pay);
        app.pump();
        assertEquals("未安装微信或微信版本过低", ShadowToast.getTextOfLatestToast());
        assertEquals(zhifu, app.current());

        // Alipay, unpaid: the failure dialog, then polling runs out and the popup closes.
        ((RadioGroup) zhifu.findViewById(R.id.recharge_ways)).check(R.id.recharge_way_alipay);
        AppStart.click(zhifu, R.id.recharge_pay);
        app.pump();
        assertEquals("com.ixvavel.sixninexiu.activity.TranslucentPayActivity", app.current().getClass().getName());
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("支付失败."));
        assertTrue(AppStart.clickInDialog(android.R.id.button1));
        app.advance(Duration.ofSeconds(7));
        assertEquals(zhifu, app.current());
        returnTo(zhifu, app);
        assertTrue(app.visibleTexts().contains("余额：5000 九币"));

        // Paid: the order settles, polling sees it, the popup closes and the balance shows the coins.
        PayTask.setAnswerPaid(true);
        AppStart.click(zhifu, R.id.recharge_pay);
        app.advance(Duration.ofSeconds(3));
        assertEquals(zhifu, app.current());
        returnTo(zhifu, app);
        List<String> texts = app.visibleTexts();
        assertTrue(texts.toString(), texts.contains("余额：11000 九币"));
    }

    /** The popup above is translucent: the screen under it pauses and resumes when it closes. */
    private static void returnTo(Activity a, AppStart app) throws Exception {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnResume(a);
        app.pump();
    }
}
