package com.ixvavel.sixninexiu.reader;

import static com.ixvavel.sixninexiu.reader.JobSteps.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.aldano.h5sdk.NJH5WebViewInterface;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The H5 game centre, reached from the hall of the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameCentreJobsTest {

    @Test
    public void gameCentreFromTheHallOpensAGame() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        // The mine tab's entry shows the game centre's page too.
        app.openTab(4);
        AppStart.click(app.current(), R.id.layout_newgamecenter);
        app.pump();
        WebView fromMine = AppStart.find(app.current().getWindow().getDecorView(), WebView.class);
        assertTrue(app.current().getClass().getName(), fromMine != null && shadowOf(fromMine).getLastLoadedUrl().contains("gameCenter"));
        app.back();
        app.openTab(0);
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
        // The game list opens a game of the game centre in its proxy page.
        app.openSubPage("com.ixvavel.sixninexiu.fragment.DiscoveryGameFragment", null);
        app.advance(Duration.ofSeconds(1));
        clickText(app, "星球大作战");
        Activity listed = app.current();
        assertEquals("com.aldano.h5sdk.view.activity.NJH5GameActivity", listed.getClass().getName());
        assertTrue(shadowOf(AppStart.find(listed.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl().contains("gid=5001"));
    }
}
