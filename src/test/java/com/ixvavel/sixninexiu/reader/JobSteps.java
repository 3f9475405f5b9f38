package com.ixvavel.sixninexiu.reader;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavel.sixninexiu.start.AppStart;
import com.lzx.reception.ReceptionParams;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Steps the part's job tests share. */
final class JobSteps {

    /** Clicks the first visible view under the current window whose text is exactly this. */
    static void clickText(AppStart app, String text) throws Exception {
        View v = findText(app.current().getWindow().getDecorView(), text);
        assertNotNull(text + " not shown in " + app.current().getClass().getName() + ": " + app.visibleTexts(), v);
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        v.performClick();
        app.pump();
    }

    /** Whether the current screen shows the text, pumping for up to ten rounds while requests answer. */
    static boolean shows(AppStart app, String text) throws Exception {
        for (int i = 0; i < 10 && !app.visibleTexts().contains(text); i++) {
            app.advance(Duration.ofMillis(500));
        }
        return app.visibleTexts().contains(text);
    }

    /** The intent the reader SDK's route makes for one of its screens (ReceptionParams as SdkRoute sets them). */
    static Intent readerPage(Class<?> page, Integer route, String novelId) {
        ReceptionParams params = new ReceptionParams(route);
        params.setSourceId(novelId);
        params.setShowTitleBar(1);
        params.setShowBack(1);
        params.setShowStatusBar(1);
        params.setShowSearch(-1);
        return new Intent(RuntimeEnvironment.getApplication(), page).putExtra("params", params);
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
}
