package com.ixvavel.sixninexiu.reader;

import android.content.Intent;

import com.ixvavel.sixninexiu.start.AppStart;
import com.lzx.reception.ReceptionParams;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Steps the part's job tests share. */
final class JobSteps {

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
}
