/*
 * Runs the app from its launcher under Robolectric and checks the start flow: the permission
 * prompt with the privacy dialog on a first start, the splash on later starts, the main screen's
 * five tabs and the exit dialog on back, a sub-page that hosts a named fragment, and the words on
 * the start, login, register, find-password and tab-bar screens. Each test drives an AppStart: it
 * launches, then pumps or advances the clock after each tap so that posted work runs before the
 * next check. newInstall runs before every test.
 */
package com.ixvavel.sixninexiu.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.view.MineViewsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The jobs of the start, each from the manifest's launcher:
 * mvn -q test -Dtest=StartJobsTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Each test starts as a new install: AppConfig is made once per JVM and keeps the preferences of
     * the first test's application, so an agreement given in one test would hide the next test's
     * privacy dialog.
     */
    @Before
    public void newInstall() {
        // Replaces the singleton's prefs field by reflection with a helper built on this test's
        // application, so reads and writes go to that application's "app_config" store.
        ReflectionHelpers.setField(com.ixvavel.sixninexiu.common.AppConfig.getInstance(), "prefs",
                new com.ixvavel.sixninexiu.common.util.PreferenceHelper(RuntimeEnvironment.getApplication(), "app_config"));
    }

    @Test
    public void launcherShowsPermissionsAndPrivacyThenSplashAndLaterStartsGoStraightToSplash() throws Exception {
        // On a first start the launcher shows the permission prompt with six rows, and the privacy
        // dialog opens over it.
        AppStart app = AppStart.launch();
        Activity prompt = app.current();
        assertEquals(AppStart.PERMISSION_PROMPT, prompt.getClass().getName());
        RecyclerView list = prompt.findViewById(R.id.rv_permission);
        assertEquals(6, list.getAdapter().getItemCount());
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy != null && privacy.isShowing());

        // Agreeing closes the privacy dialog. The prompt's confirm then leads to the splash, but
        // only after pump runs the posted start.
        assertTrue(AppStart.clickInDialog(R.id.dialog_btn_agree));
        AppStart.click(prompt, R.id.btn_confirm);
        app.pump();
        assertEquals(AppStart.SPLASH, app.current().getClass().getName());

        // A second launcher start skips the prompt because the agreement is now stored in the
        // prefs set in newInstall.
        app.startLauncher();
        assertEquals(AppStart.SPLASH, app.current().getClass().getName());
    }

    @Test
    public void mainScreenOpensEachOfItsFiveTabsAndBackAsksBeforeLeaving() throws Exception {
        AppStart app = AppStart.launch();
        Activity main = app.toMain();
        // Expected fragment simple names, indexed by tab position as passed to openTab.
        String[] tabs = {"HallFragment", "DiscoveryParentFragment", "MessageFragment", "DynamicSquareFragment2", "PersonalFragment"};
        for (int i = 0; i < tabs.length; i++) {
            app.openTab(i);
            List<String> shown = new ArrayList<>();
            for (Fragment f : app.visibleFragments()) {
                shown.add(f.getClass().getSimpleName());
            }
            // A tab may show nested fragments as well, so the check is that the list contains the
            // tab's fragment, not that it equals it.
            assertTrue("tab " + i + " shows " + shown, shown.contains(tabs[i]));
        }

        // Back on the main screen must show a confirm dialog instead of finishing the activity.
        app.back();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit);
        assertTrue(exit.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void subPageShowsTheFragmentItsExtraNames() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        // With null extras the fragment's class name alone picks the page, and exactly one
        // fragment is visible.
        Activity sub = app.openSubPage("com.ixvavel.sixninexiu.fragment.NotifyFragment", null);
        assertEquals(AppStart.SUB_PAGE, sub.getClass().getName());
        List<Fragment> shown = app.visibleFragments();
        assertEquals(1, shown.size());
        assertEquals("NotifyFragment", shown.get(0).getClass().getSimpleName());
    }

    @Test
    public void startScreensAndTheTabBarShowTheWordsOfTheirControls() throws Exception {
        AppStart app = AppStart.launch();
        Activity prompt = app.current();
        Dialog privacy = ShadowDialog.getLatestDialog();
        MineViewsTest.assertWordsInOrder(app, privacy.getWindow().getDecorView(), "用户协议与隐私政策", "不同意", "同意并继续");
        // declining first: the next dialog says why, and offers exit or agree
        AppStart.clickInDialog(R.id.dialog_btn_disagree);
        app.pump();
        Dialog rights = ShadowDialog.getLatestDialog();
        assertTrue(rights != privacy && rights.isShowing());
        MineViewsTest.assertWordsInOrder(app, rights.getWindow().getDecorView(),
                "为了保障您的个人权益，不同意\n将无法使用本产品和相关服务，\n并会退出APP", "不同意并退出", "同意并继续");
        AppStart.clickInDialog(R.id.dialog_btn_agree);
        MineViewsTest.assertWordsInOrder(app, prompt.getWindow().getDecorView(), "权限申请", "定位信息", "我知道了");
        AppStart.click(prompt, R.id.btn_confirm);
        app.pump();
        // Steps the clock one second at a time until the splash moves on. The loop has no bound,
        // so a splash that never leaves hangs the test.
        while (AppStart.SPLASH.equals(app.current().getClass().getName())) {
            app.advance(Duration.ofSeconds(1));
        }

        Activity login = app.current();
        // With no stored login, the splash leads to the login screen.
        assertEquals(AppStart.LOGIN, login.getClass().getName());
        EditText account = login.findViewById(R.id.login_account);
        EditText password = login.findViewById(R.id.login_password);
        assertEquals("请输入手机号/用户名", account.getHint().toString());
        assertEquals("请输入密码", password.getHint().toString());
        MineViewsTest.assertHidesText(password);
        MineViewsTest.assertWordsInOrder(app, login.getWindow().getDecorView(), "返回", "登录", "登录", "快速注册", "忘记密码",
                "QQ登录", "微信登录", "微博登录", "百度登录", "登录即表示同意《用户协议》");

        // clickText taps by visible word. Back returns to login before the next word is tapped.
        app.clickText("快速注册");
        Activity register = app.current();
        assertEquals("请输入手机号", ((EditText) register.findViewById(R.id.regist_account)).getHint().toString());
        MineViewsTest.assertHidesText(register.findViewById(R.id.regist_password));
        MineViewsTest.assertWordsInOrder(app, register.getWindow().getDecorView(), "注册账号", "获取验证码", "注册", "注册即表示同意《用户协议》");
        app.back();
        app.clickText("忘记密码");
        MineViewsTest.assertHidesText(app.current().findViewById(R.id.regist_password));
        MineViewsTest.assertWordsInOrder(app, app.current().getWindow().getDecorView(), "找回密码", "获取验证码", "提交",
                app.current().getString(R.string.find_tips));
        app.back();

        Activity main = app.toMain();
        // The tab bar is searched under the whole decor view, so the words are checked in the bar
        // alone.
        TabWidget tabs = AppStart.find(main.getWindow().getDecorView(), TabWidget.class);
        MineViewsTest.assertWordsInOrder(app, tabs, "直播", "发现", "消息", "关注", "我的");
        int[] at = new int[2];
        tabs.getLocationInWindow(at);
        // For example, a decor 1920 high with the bar at 1776 and 144 tall gives 1776 + 144 =
        // 1920.
        assertEquals(main.getWindow().getDecorView().getHeight(), at[1] + tabs.getHeight()); // the bar stands last, at the bottom
    }
}
