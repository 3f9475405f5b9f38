package com.ixvavel.sixninexiu.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.aldano.h5sdk.NJH5WebViewInterface;
import android.content.Intent;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.game.MySharedPrefs;
import com.lzx.reception.LZXReadSDKRute;
import com.lzx.reception.ReceptionParams;
import com.lzx.sdk.reader_business.ui.noveldetial.NovelDetialActivity;
import com.lzx.sdk.reader_business.ui.zxreadermain.ZXReaderMainActivity;
import com.lzx.sdk.reader_widget.ReadPageActivity;
import com.ixvavel.sixninexiu.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game centre and the novel reader, reached from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    /** Clicks the first visible view under the current window whose text is exactly this. */
    private static void clickText(AppStart app, String text) throws Exception {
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
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent readerPage(Class<?> page, Integer route, String novelId) {
        ReceptionParams params = new ReceptionParams(route);
        params.setSourceId(novelId);
        params.setShowTitleBar(1);
        params.setShowBack(1);
        params.setShowStatusBar(1);
        params.setShowSearch(-1);
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), page).putExtra("params", params);
    }

    @Test
    public void gameCentreFromTheHallOpensAGame() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        AppStart.click(app.current(), R.id.iv_hall_game);
        app.pump();
        WebView centre = AppStart.find(app.current().getWindow().getDecorView(), WebView.class);
        assertNotNull(app.current().getClass().getName(), centre);
        assertTrue(shadowOf(centre).getLastLoadedUrl(), shadowOf(centre).getLastLoadedUrl().contains("gameCenter"));
        // The centre's page opens a game through its JS bridge, as a tap on a game does.
        NJH5WebViewInterface js = (NJH5WebViewInterface) shadowOf(centre).getJavascriptInterface("myFun");
        js.openPage("https://h5games.standin.example/game/5001/index.html?gid=5001&screenType=1");
        app.pump();
        Activity game = app.current();
        assertEquals("com.aldano.h5sdk.view.activity.NJH5GameActivity", game.getClass().getName());
        WebView gameView = AppStart.find(game.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(gameView).getLastLoadedUrl().contains("gid=5001"));
    }

    @Test
    public void readerFromTheGameListShowsAChapterAndShelvesTheNovel() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        app.openSubPage("com.ixvavel.sixninexiu.fragment.DiscoveryGameFragment", null);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("星球大作战"));
        clickText(app, "阅读");
        // The reader entry fetched the user's game token and handed it to the reader as its signature.
        String token = MySharedPrefs.read(app.current(), "10001", "4016");
        assertTrue(token, token != null && LZXReadSDKRute.getClientUserInfo().contains(token));
        // The reader SDK's app-key check (its secret lives in a native library not to be had)
        // keeps its routes shut; the test opens each reader screen as the SDK's route would.
        assertEquals("com.ixvavel.sixninexiu.activity.SubPageActivity", app.current().getClass().getName());
        app.start(readerPage(ZXReaderMainActivity.class, LZXReadSDKRute.RUTE_MAIN_ACTIVITY, null));
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("山海旧梦"));
        app.start(readerPage(NovelDetialActivity.class, LZXReadSDKRute.RUTE_NOVEL_DETAIL, "101"));
        Activity detail = app.current();
        AppStart.click(detail, com.lzx.sdk.R.id.btn_novel_detial_read_now);
        app.pump();
        ReadPageActivity page = (ReadPageActivity) app.current();
        String text = "";
        for (int i = 0; i < 20 && !text.contains("祖父的木箱"); i++) {
            app.pump();
            text = page.getPageController().getPageView().getText().toString();
        }
        assertTrue(text, text.contains("祖父的木箱"));
        app.back();
        AppStart.click(detail, com.lzx.sdk.R.id.btn_novel_detial_add_to_bookshelf);
        app.pump();
        String[] shelf = new String[1];
        LZXReadSDKRute.getBookshelfData(new LZXReadSDKRute.BookshelfDataLoadListener() {
            @Override
            public void onSuccess(String responce) {
                shelf[0] = responce;
            }

            @Override
            public void onFailure() {
            }
        });
        app.pump();
        assertTrue(String.valueOf(shelf[0]), shelf[0] != null && shelf[0].contains("山海旧梦"));
    }
}
