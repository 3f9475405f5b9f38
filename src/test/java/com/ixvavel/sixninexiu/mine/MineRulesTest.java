package com.ixvavel.sixninexiu.mine;

import static com.ixvavel.sixninexiu.mine.MineTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.OneKeyConfirmPasswordActivity;
import com.ixvavel.sixninexiu.activity.TeenagersVerActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.TeensModeManager;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.login.SessionChecker;
import com.ixvavel.sixninexiu.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the account jobs rest on, at their error paths. */
@RunWith(RobolectricTestRunner.class)
public class MineRulesTest {

    @Test
    public void aTooShortNewPasswordShowsThePasswordLengthError() {
        UserBase user = new UserBase();
        user.setUsername("member01");
        user.setToken("t");
        NineShowApplication.currentUser = user;
        OneKeyConfirmPasswordActivity screen = Robolectric.buildActivity(OneKeyConfirmPasswordActivity.class).setup().get();
        type(screen, R.id.et_password, "12345");
        type(screen, R.id.et_confirm, "12345");
        AppStart.click(screen, R.id.btn_confirm);
        assertEquals(screen.getString(R.string.ERROR_CODE_4127), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMismatchedTeensConfirmationLeavesTheModeOff() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TeenagersVerActivity.class);
        TeenagersVerActivity screen = Robolectric.buildActivity(TeenagersVerActivity.class, intent).setup().get();
        MineTestSupport.enterCode(screen, "1234");
        MineTestSupport.enterCode(screen, "4321");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(TeensModeManager.INSTANCE.isTeensModeLocked());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anAbnormalAccountReplyEndsTheSessionAndOpensLogin() {
        UserBase user = new UserBase();
        user.setUid(5);
        NineShowApplication.currentUser = user;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new SessionChecker().handleErrorResponse(host, "{\"code\":400,\"message\":\"abnormal\"}");
        assertNull(NineShowApplication.currentUser);
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
    /** The parents' mode refuses a wrong password and takes the account's, signs and all. */
    @Test
    public void parentsModeRefusesAWrongPasswordAndTakesOneWithSigns() throws Exception {
        AppStart app = AppStart.launch();
        standin.Store store = standin.StandInServer.get().store;
        com.google.gson.JsonObject user = store.register("parent02", "a&b=c1");
        app.as("parent02", "a&b=c1").toMain();
        MineTestSupport.settle(app);
        app.openTab(4);
        MineTestSupport.click(app, R.id.iv_setting);
        MineTestSupport.click(app, R.id.rl_parentsmodle_out);
        Activity password = MineTestSupport.click(app, R.id.parentsafe_btn_confrim);
        type(password, R.id.et_password, "a&b=c");
        MineTestSupport.click(app, R.id.tv_finish);
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        type(password, R.id.et_password, "a&b=c1");
        MineTestSupport.click(app, R.id.tv_finish);
        assertEquals("密码正确，已开启家长模式", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user.get("family_module").getAsInt());
    }

    /**
     * The refusals the account jobs rest on, as the app shows them: binding a number another user
     * has, or with a wrong SMS code; claiming a task's reward with a wrong captcha; using a premium
     * id that has run out. Nothing changes at the stand-in.
     */
    @Test
    public void refusedBindingsClaimsAndPremiumIdsChangeNothing() throws Exception {
        AppStart app = AppStart.launch();
        standin.Store store = standin.StandInServer.get().store;
        com.google.gson.JsonObject user = MineTestSupport.newUserAtMain(app, "refused01", 0);
        String taken = "13900000009";
        synchronized (store) {
            store.user(10002).addProperty("phone", taken); // Leo's number
        }
        app.openTab(4);
        MineTestSupport.click(app, R.id.iv_setting);
        Activity bind = MineTestSupport.click(app, R.id.layout_mobile_register);
        type(bind, R.id.regist_account, taken);
        MineTestSupport.click(app, R.id.get_vercation_code);
        String code = store.smsCode(taken);
        type(bind, R.id.regist_verifyCode, code);
        MineTestSupport.click(app, R.id.register_regist_btn);
        assertEquals("该手机号已绑定其他账号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.regist_verifyCode, code.substring(1) + (code.charAt(0) == '1' ? '2' : '1'));
        MineTestSupport.click(app, R.id.register_regist_btn);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", user.get("phone").getAsString());
        app.back();
        app.back();

        // the registration task's reward with a captcha other than the one shown (the task list is opened by nothing: started as its manifest entry allows)
        Activity tasks = app.start(new Intent(app.current(), com.ixvavel.sixninexiu.activity.NewerTaskActivity.class));
        android.widget.ListView list = tasks.findViewById(R.id.tasklist);
        app.waitUntil(() -> list.getChildCount() > 0);
        app.advance(java.time.Duration.ofSeconds(1));
        list.getChildAt(0).findViewById(R.id.taskbtn).performClick();
        app.pump();
        com.google.gson.JsonArray captchas = store.table("captchas");
        String shown = captchas.get(captchas.size() - 1).getAsJsonObject().get("code").getAsString();
        android.app.Dialog captcha = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) captcha.findViewById(R.id.edittext)).setText(shown.equals("0000") ? "1111" : "0000");
        captcha.findViewById(R.id.confirm).performClick();
        app.pump();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("0", user.get("wealth").getAsString());
        app.back();

        // a premium id whose month has run out: my props shows it so, and using it is refused
        com.google.gson.JsonObject expired = new com.google.gson.JsonObject();
        for (String[] kv : new String[][] {{"id", "69001"}, {"stocktype", "12"}, {"gid", "6666"}, {"giftname", "6666"}, {"imgurl", ""}, {"price", "100000"}, {"isactive", "0"}, {"num", "1"}}) {
            expired.addProperty(kv[0], kv[1]);
        }
        expired.add("uid", user.get("uid"));
        expired.addProperty("endtime", System.currentTimeMillis() / 1000 - 86400);
        synchronized (store) {
            store.table("user_props").add(expired);
        }
        Activity props = MineTestSupport.click(app, R.id.layout_my_props);
        app.waitUntil(() -> props.findViewById(R.id.card_view) != null);
        assertEquals("已过期，请续费", ((android.widget.TextView) props.findViewById(R.id.tv_validity)).getText().toString());
        MineTestSupport.click(app, R.id.card_view);
        AppStart.clickInDialog(android.R.id.button1);
        app.pump();
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        assertEquals(user.get("uid").getAsString(), user.get("accountid").getAsString());
    }

    /** A sign-in turns the sound on but leaves the user seen; only a stealthed account shows as hidden. */
    @Test
    public void theUserShowsAsHiddenOnlyWhenTheAccountIsStealthed() throws Exception {
        AppStart app = AppStart.launch();
        standin.Store store = standin.StandInServer.get().store;
        com.google.gson.JsonObject user = MineTestSupport.newUserAtMain(app, "stealth01", 0);
        org.junit.Assert.assertFalse(NineShowApplication.appState.isHidden());
        synchronized (store) {
            user.addProperty("stealthState", 1);
        }
        NineShowApplication.appState.refreshUserInfo();
        app.waitUntil(() -> NineShowApplication.appState.isHidden());
        org.junit.Assert.assertTrue(NineShowApplication.appState.isHidden());
    }

    /** The main screen's user-info refresh leaves the shared client waiting 10 s, as every later request needs on a slow network. */
    @Test
    public void theMainScreensUserInfoRefreshKeepsTheSharedClientsTimeout() throws Exception {
        AppStart app = AppStart.launch();
        ((com.ixvavel.sixninexiu.activity.MainTabActivity) app.toMain()).getUserInfo();
        com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient client = com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient.getInstance();
        org.junit.Assert.assertTrue(client.getConnectTimeout() >= 10000 && client.getResponseTimeout() >= 10000);
    }
}
