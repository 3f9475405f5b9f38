package com.ixvavel.sixninexiu.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import standin.StandInServer;

/**
 * Starts the app as a user would under Robolectric: the backend stand-in first, then the manifest's
 * launcher, and drives it through the permission prompt, the splash and the login to the main
 * screen, following each activity the current one starts. The main looper is pumped while the
 * app's HTTP threads run. App classes are reached by name only, so this compiles whatever of the
 * app the build leaves out.
 */
public final class AppStart {

    public static final String PERMISSION_PROMPT = "com.ixvavel.sixninexiu.activity.PermissionPromptActivity";
    public static final String SPLASH = "com.ixvavel.sixninexiu.activity.SplashActivity";
    public static final String LOGIN = "com.ixvavel.sixninexiu.login.LoginActivity";
    public static final String MAIN = "com.ixvavel.sixninexiu.activity.MainTabActivity";
    public static final String SIGN = "com.ixvavel.sixninexiu.activity.SignActivity";
    public static final String SUB_PAGE = "com.ixvavel.sixninexiu.activity.SubPageActivity";
    /** The stand-in data set's user the runner signs in with. */
    public static final String ACCOUNT = "anchor_mia";
    public static final String PASSWORD = "123456";

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The launch before this one in this JVM, whose screens stop hearing broadcasts when the next launch starts. */
    private static AppStart previous;
    private String account = ACCOUNT;
    private String password = PASSWORD;

    /** Signs in with this account on the login screen instead of the data set's user. */
    public AppStart as(String account, String password) {
        this.account = account;
        this.password = password;
        return this;
    }

    /** Starts the backend stand-in and the manifest's launcher activity. */
    public static AppStart launch() throws Exception {
        StandInServer.start();
        endPrevious();
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppStart start = new AppStart();
        previous = start;
        start.startLauncher();
        return start;
    }

    /**
     * The screens of the launch before hear no more of the app's broadcasts, as its process's end
     * takes them: Robolectric keeps the app's broadcast receivers from one test to the next, so a
     * main screen of an earlier test would still answer this one's (going live: each would ask for
     * the room and open it). Nothing else of those screens runs.
     */
    private static void endPrevious() throws Exception {
        if (previous == null) {
            return;
        }
        java.lang.reflect.Field receiver = Class.forName("com.ixvavel.sixninexiu.activity.NoTitleBaseActivity").getDeclaredField("receiver");
        receiver.setAccessible(true);
        for (ActivityController<? extends Activity> c : previous.stack) {
            if (receiver.getDeclaringClass().isInstance(c.get()) && receiver.get(c.get()) != null) {
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(c.get())
                        .unregisterReceiver((android.content.BroadcastReceiver) receiver.get(c.get()));
            }
        }
        previous = null;
    }

    /**
     * The app statics as a new process has them: Robolectric keeps static fields from one test to
     * the next while it sets the clock back, so no one is signed in and the tap guards
     * (CommonUtils.last*, clock times) start at 0.
     */
    private static void freshProcess() throws Exception {
        Class.forName("com.ixvavel.sixninexiu.application.NineShowApplication").getField("currentUser").set(null, null);
        for (java.lang.reflect.Field f : Class.forName("com.ixvavel.sixninexiu.common.util.CommonUtils").getDeclaredFields()) {
            if (f.getType() == long.class && f.getName().startsWith("last") && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.setLong(null, 0);
            }
        }
    }

    /** The manifest's launcher, started as the home screen starts it. */
    public void startLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("the manifest has no launcher activity");
        }
        start(launch);
    }

    /** Starts the activity the intent names and makes it the current one. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.push(c);
        pump();
        return current();
    }

    public Activity current() {
        for (ActivityController<? extends Activity> c : stack) {
            if (!c.get().isFinishing() && !c.get().isDestroyed()) {
                return c.get();
            }
        }
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Runs what the main looper has, while the app's HTTP threads answer, until it has been quiet
     * for a while; then follows the activities started meanwhile.
     */
    public void pump() throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            boolean ran = !shadowOf(Looper.getMainLooper()).isIdle();
            // what is due now, as idle() runs it, but bounded: an animation that reposts itself
            // never ends while the test clock stands still
            for (int i = 0; i < 5000 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                // still busy: a frame's time passes, as on a device, so that a scroll or animation can end
                org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            }
            if (ran) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
                break;
            }
            Thread.sleep(20);
        }
        followStarted();
    }

    /** Pumps until the condition holds: the stand-in answers on other threads, so up to 30 s of wall time, however busy the machine. */
    public void waitUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            pump();
            Thread.sleep(20);
        }
    }

    /** Lets time pass on the main looper (countdowns, delayed messages), pumping as it goes. */
    public void advance(Duration d) throws Exception {
        for (long ms = 0; ms < d.toMillis(); ms += 500) {
            // the clock moves on, and pump runs what falls due, bounded as ever (idleFor would run an
            // animation that reposts itself without end)
            org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            pump();
        }
    }

    private void followStarted() throws Exception {
        for (int i = 0; i < 10; i++) {
            Intent next = null;
            for (ActivityController<? extends Activity> c : stack) {
                next = shadowOf(c.get()).getNextStartedActivity();
                if (next != null) {
                    break;
                }
            }
            if (next == null || next.getComponent() == null) {
                return;
            }
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            }
            Class<?> cls;
            try {
                cls = Class.forName(next.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                System.out.println("not started (not built): " + next.getComponent().getClassName());
                return;
            }
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) cls, next).setup();
            stack.push(c);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Drives the start path until the main screen shows: prompt, privacy dialog, splash, login. */
    public Activity toMain() throws Exception {
        for (int step = 0; step < 40; step++) {
            Activity a = current();
            String name = a.getClass().getName();
            if (MAIN.equals(name)) {
                // the day's prompts come 1.5 s after the main screen: the teens-mode notice, closed
                // as a user does ("I know"), then the daily sign-in page once its info has come
                advance(Duration.ofSeconds(2));
                clickInDialog(R.id.btn_teens_model_know);
                pump();
                for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                        && !SIGN.equals(current().getClass().getName()) && !signInfoCame(); ) {
                    pump();
                }
                if (SIGN.equals(current().getClass().getName())) {
                    back();
                }
                return current();
            } else if (PERMISSION_PROMPT.equals(name)) {
                clickInDialog(R.id.dialog_btn_agree);
                click(a, R.id.btn_confirm);
            } else if (SPLASH.equals(name)) {
                advance(Duration.ofSeconds(1));
            } else if (LOGIN.equals(name)) {
                ((EditText) a.findViewById(R.id.login_account)).setText(account);
                ((EditText) a.findViewById(R.id.login_password)).setText(password);
                click(a, R.id.login_login_btn);
                advance(Duration.ofSeconds(1));
            } else if (SIGN.equals(name)) {
                back(); // the daily sign-in page the main screen opens after a sign-in: closed as a user does
            } else {
                throw new IllegalStateException("the start path stopped at " + name);
            }
            pump();
        }
        throw new IllegalStateException("the main screen did not show; at " + current().getClass().getName());
    }

    private static boolean signInfoCame() {
        com.ixvavel.sixninexiu.bean.UserBase user = com.ixvavel.sixninexiu.application.NineShowApplication.currentUser;
        return user == null || user.mSignDataNew != null;
    }

    /** Opens tab i of the main screen's tab host. */
    public Activity openTab(int index) throws Exception {
        Activity main = current();
        TabHost host = find(main.getWindow().getDecorView(), TabHost.class);
        if (host == null) {
            throw new IllegalStateException(main.getClass().getName() + " has no tab host");
        }
        host.setCurrentTab(index);
        pump();
        return current();
    }

    /** Opens a secondary screen: SubPageActivity with the fragment class and extras. */
    public Activity openSubPage(String fragmentClass, Bundle extras) throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), SUB_PAGE);
        intent.putExtra("CLASSFRAMENT", Class.forName(fragmentClass));
        if (extras != null) {
            intent.putExtras(extras);
            intent.putExtra("bundle", extras);
        }
        return start(intent);
    }

    /** The fragments the current activity shows (visible ones). */
    public List<Fragment> visibleFragments() {
        List<Fragment> out = new ArrayList<>();
        Activity a = current();
        if (a instanceof androidx.fragment.app.FragmentActivity) {
            for (Fragment f : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    out.add(f);
                }
            }
        }
        return out;
    }

    /** Presses back on the current activity. */
    public void back() throws Exception {
        current().onBackPressed();
        pump();
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v != null) {
            v.performClick();
        }
    }

    /** Clicks the view with this id in the dialog shown last, if it shows. */
    public static boolean clickInDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return false;
        }
        View v = d.findViewById(id);
        if (v == null) {
            return false;
        }
        v.performClick();
        return true;
    }

    /** The texts of the visible TextViews under the current window, and of a dialog on top. */
    public List<String> visibleTexts() {
        List<String> out = new ArrayList<>();
        texts(current().getWindow().getDecorView(), out);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) {
            texts(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    static List<String> texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
        return out;
    }

    /** Taps the first visible view of the current window whose text is exactly this (or its clickable parent). */
    public void clickText(String text) throws Exception {
        clickText(current().getWindow().getDecorView(), text);
    }

    /** Taps the first visible view under root whose text is exactly this (or its clickable parent). */
    public void clickText(View root, String text) throws Exception {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError(text + " not shown in " + current().getClass().getName() + ": " + visibleTexts());
        }
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        v.performClick();
        pump();
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the current window, then the popups and dialogs over it, each where its window lies, into a PNG. */
    public File snapshot(File png) throws Exception {
        List<View> roots = windows();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, roots.get(0).getWidth()), Math.max(1, roots.get(0).getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            Rect at = new Rect();
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity, root.getWidth(), root.getHeight(),
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** The current activity's window, then the popups and dialogs shown over it, in the order they were added. */
    @SuppressWarnings("unchecked")
    public List<View> windows() throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> all = new ArrayList<>((List<View>) views.get(global));
        View screen = current().getWindow().getDecorView();
        List<View> roots = new ArrayList<>();
        roots.add(screen);
        for (View root : all.subList(all.indexOf(screen) + 1, all.size())) {
            int type = ((WindowManager.LayoutParams) root.getLayoutParams()).type;
            if (root.isShown() && root.getWidth() > 0
                    && type != WindowManager.LayoutParams.TYPE_TOAST && type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                roots.add(root);
            }
        }
        return roots;
    }
}
