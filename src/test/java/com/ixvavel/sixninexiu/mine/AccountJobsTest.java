package com.ixvavel.sixninexiu.mine;

import static com.ixvavel.sixninexiu.mine.MineTestSupport.click;
import static com.ixvavel.sixninexiu.mine.MineTestSupport.settle;
import static com.ixvavel.sixninexiu.mine.MineTestSupport.toLogin;
import static com.ixvavel.sixninexiu.mine.MineTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.SettingActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.storage.GiftUserDb;
import com.ixvavel.sixninexiu.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** From the app's start: a new user registers with an SMS code, logs out from the mine tab's settings, logs in again. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void newUserRegistersLogsOutAndLogsInWithThePassword() throws Exception {
        AppStart app = toLogin();
        StandInServer server = StandInServer.get();
        String phone = "13900000001";

        Activity register = click(app, R.id.quick_regist);
        assertEquals(RegisterActivity.class, register.getClass());
        type(register, R.id.regist_account, phone);
        type(register, R.id.regist_password, "abc123");
        click(app, R.id.get_vercation_code);
        type(register, R.id.regist_verifyCode, server.store.smsCode(phone));
        click(app, R.id.register_regist_btn);
        Activity main = settle(app);
        assertEquals(MainTabActivity.class, main.getClass());
        assertEquals(phone, NineShowApplication.currentUser.getUsername());
        assertEquals(NineShowApplication.currentUser.getUid(), GiftUserDb.getInstance(main).getUserInfo().getUid());

        app.openTab(4);
        Activity settings = click(app, R.id.iv_setting);
        assertEquals(SettingActivity.class, settings.getClass());
        click(app, R.id.bt_login_out);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.pump();
        assertNull(NineShowApplication.currentUser);
        assertNull(GiftUserDb.getInstance(main).getUserInfo());

        Activity login = click(app, R.id.ll_login_layout);
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.login_account, phone);
        click(app, R.id.login_login_btn);
        assertEquals(login.getString(R.string.ERROR_CODE_4110), ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_password, "wrong1");
        click(app, R.id.login_login_btn);
        assertEquals("错误码 ：4113   错误信息 = wrong account name or password", ShadowToast.getTextOfLatestToast());
        assertNull(NineShowApplication.currentUser);
        type(login, R.id.login_password, "abc123");
        click(app, R.id.login_login_btn);
        assertNotNull(NineShowApplication.currentUser);
        assertEquals(phone, NineShowApplication.currentUser.getUsername());
    }
}
