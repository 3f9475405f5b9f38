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
}
