package com.ixvavel.sixninexiu.reader;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvavel.sixninexiu.readbook.ReadBookManager;
import com.ixvavel.sixninexiu.start.AppStart;
import com.lzx.reception.LZXReadSDKRute;
import com.lzx.reception.ReceptionParams;
import com.lzx.sdk.reader_business.ui.noveldetial.NovelDetialActivity;
import com.lzx.sdk.route.ClientUserManager;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandInServer;

/** Steps the part's job tests share. */
public final class JobSteps {

    /** Whether the current screen shows the text, pumping for up to ten rounds while requests answer. */
    static boolean shows(AppStart app, String text) throws Exception {
        for (int i = 0; i < 10 && !app.visibleTexts().contains(text); i++) {
            app.advance(Duration.ofMillis(500));
        }
        return app.visibleTexts().contains(text);
    }

    /** The intent the reader SDK's route makes for one of its screens (ReceptionParams as SdkRoute sets them). */
    public static Intent readerPage(Class<?> page, Integer route, String novelId) {
        ReceptionParams params = new ReceptionParams(route);
        params.setSourceId(novelId);
        params.setShowTitleBar(1);
        params.setShowBack(1);
        params.setShowStatusBar(1);
        params.setShowSearch(-1);
        return new Intent(RuntimeEnvironment.getApplication(), page).putExtra("params", params);
    }

    /** The reader's entry of the game list, as a user taps it after the start: it hands the reader its user. */
    static void toReader(AppStart app) throws Exception {
        // as in a new process: no receiver of the reader's events is left from an earlier test's main
        // screen (Robolectric keeps statics), so the main screen registers its own
        java.lang.reflect.Field receiver = ReadBookManager.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
        app.toMain();
        app.openSubPage("com.ixvavel.sixninexiu.fragment.DiscoveryGameFragment", null);
        app.clickText("阅读");
        app.advance(Duration.ofSeconds(2));
    }

    /** From the start into the reader, on a novel's detail page (past the app-key check), tapping a view of it. */
    static Activity tapOnDetail(AppStart app, String novelId, int id) throws Exception {
        toReader(app);
        Activity detail = app.start(readerPage(NovelDetialActivity.class, LZXReadSDKRute.RUTE_NOVEL_DETAIL, novelId));
        step(app, detail, id);
        return detail;
    }

    /** The stand-in's reader user of the signature the reader was handed (made by the reader's first screen). */
    static JsonObject readerUser() {
        return StandInServer.get().store.find("reader_users", "sign", ClientUserManager.getUserInfo().getClientSignature());
    }

    /** Taps a view of the reader's screen, then lets the tap throttle and the requests pass. */
    static void step(AppStart app, Activity screen, int id) throws Exception {
        app.advance(Duration.ofSeconds(1));
        AppStart.click(screen, id);
        app.pump();
        app.advance(Duration.ofSeconds(1));
    }

    /** Taps the visible text's clickable view, without the pump that follows started activities. */
    static void tapText(AppStart app, String text) {
        View v = textView(app.current().getWindow().getDecorView(), text);
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        v.performClick();
    }

    private static View textView(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = textView(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
