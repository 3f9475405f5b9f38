package com.ixvavel.sixninexiu.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SignActivity;
import com.ixvavel.sixninexiu.start.AppStart;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Steps the account tests share on top of the start runner. */
final class MineTestSupport {

    private MineTestSupport() {
    }

    /** Starts the app from the launcher and walks the start path (prompt, privacy, splash) to the login screen. */
    static AppStart toLogin() throws Exception {
        AppStart app = AppStart.launch();
        for (int step = 0; step < 40; step++) {
            Activity a = app.current();
            String name = a.getClass().getName();
            if (AppStart.LOGIN.equals(name)) {
                return app;
            } else if (AppStart.PERMISSION_PROMPT.equals(name)) {
                AppStart.clickInDialog(R.id.dialog_btn_agree);
                AppStart.click(a, R.id.btn_confirm);
            } else if (AppStart.SPLASH.equals(name)) {
                app.advance(Duration.ofSeconds(1));
            } else {
                throw new IllegalStateException("the start path stopped at " + name);
            }
            app.pump();
        }
        throw new IllegalStateException("the login screen did not show");
    }

    /**
     * Registers a new user at the stand-in with this much money, signs in with it from the app's
     * start and closes the main screen's daily prompts; returns the user's stand-in row.
     */
    static com.google.gson.JsonObject newUserAtMain(AppStart app, String account, long money) throws Exception {
        standin.Store store = standin.StandInServer.get().store;
        com.google.gson.JsonObject user = store.register(account, "pw1234");
        synchronized (store) {
            user.addProperty("money", money);
        }
        app.as(account, "pw1234").toMain();
        settle(app);
        return user;
    }

    /** Types a 4-digit code into the screen's code view. */
    static void enterCode(Activity screen, String code) {
        ViewGroup codeView = screen.findViewById(R.id.ver_code_view);
        ((EditText) codeView.getChildAt(0)).setText(code);
    }

    /**
     * Lets the main screen's prompts after a sign-in come (1.5 s on) and closes them as a user
     * does: the day's teens-mode notice ("I know") and the daily sign-in page (back).
     */
    static Activity settle(AppStart app) throws Exception {
        app.advance(Duration.ofSeconds(2));
        AppStart.clickInDialog(R.id.btn_teens_model_know);
        app.pump();
        if (app.current() instanceof SignActivity) {
            app.back();
        }
        return app.current();
    }

    /**
     * Presses back on the current screen and brings the one under it to the front again, as the
     * system does: it is paused and resumed (its fragments too).
     */
    static Activity back(AppStart app) throws Exception {
        app.back();
        Activity shown = app.current();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(shown);
        instrumentation.callActivityOnResume(shown);
        ReflectionHelpers.callInstanceMethod(shown, "onPostResume");
        app.pump();
        return shown;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks the view a second after the last step (the app drops taps that follow too closely) and
     * lets the app answer (HTTP included), following the screens it starts.
     */
    static Activity click(AppStart app, int id) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppStart.click(app.current(), id);
        app.pump();
        return app.current();
    }
}
