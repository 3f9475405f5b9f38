package com.ixvavel.sixninexiu.mine;

import static com.ixvavel.sixninexiu.mine.MineTestSupport.click;
import static com.ixvavel.sixninexiu.mine.MineTestSupport.enterCode;
import static com.ixvavel.sixninexiu.mine.MineTestSupport.toLogin;
import static com.ixvavel.sixninexiu.mine.MineTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.activity.SettingActivity;
import com.ixvavel.sixninexiu.activity.TeenagersAcitvity;
import com.ixvavel.sixninexiu.activity.TeenagersVerActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.TeensModeManager;
import com.ixvavel.sixninexiu.start.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** From the app's start: the teens-mode password is set in the settings, then the login waits for it. */
@RunWith(RobolectricTestRunner.class)
public class TeensModeTest {

    /** App statics and the config they hold outlive a test class in Robolectric's sandbox: the next class starts with the mode off. */
    @After
    public void switchTheModeOff() {
        TeensModeManager.INSTANCE.saveTeensModeSwitch(false);
        NineShowApplication.currentUser = null;
    }

    @Test
    public void teensPasswordIsSetThenHoldsTheLogin() throws Exception {
        AppStart app = toLogin();
        assertEquals(MainTabActivity.class, click(app, R.id.id_entry_guest_layout).getClass());
        app.openTab(4);
        Activity settings = click(app, R.id.iv_setting);
        assertEquals(SettingActivity.class, settings.getClass());
        Activity teens = click(app, R.id.rl_childrenmodle_out);
        assertEquals(TeenagersAcitvity.class, teens.getClass());
        Activity setPassword = click(app, R.id.tv_confrim);
        assertEquals(TeenagersVerActivity.class, setPassword.getClass());
        enterCode(setPassword, "1234");
        enterCode(setPassword, "1234");
        app.pump();
        assertTrue(TeensModeManager.INSTANCE.isTeensModeLocked());

        app.back();
        app.back();
        Activity login = click(app, R.id.ll_login_layout);
        type(login, R.id.login_account, AppStart.ACCOUNT);
        type(login, R.id.login_password, AppStart.PASSWORD);
        Activity held = click(app, R.id.login_login_btn);
        assertEquals(TeenagersVerActivity.class, held.getClass());
        enterCode(held, "0000");
        app.pump();
        assertEquals("密码错误，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertNull("the login waits for the teens password", NineShowApplication.currentUser);

        enterCode(held, "1234");
        app.pump();
        assertEquals(AppStart.ACCOUNT, NineShowApplication.currentUser.getUsername());
    }
}
