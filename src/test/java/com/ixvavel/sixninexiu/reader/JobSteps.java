package com.ixvavel.sixninexiu.reader;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavel.sixninexiu.start.AppStart;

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
