package com.ixvavel.sixninexiu.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldano.h5sdk.NJH5WebViewInterface;
import com.aldano.h5sdk.utils.NJH5ResourceUtil;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TranslucentThirdPayActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.game.GameFileUtil;
import com.ixvavel.sixninexiu.game.UpdateService;
import com.ixvavel.sixninexiu.gamebuttjoint.InstallApkTask;
import com.ixvavel.sixninexiu.start.AppStart;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import android.content.pm.PackageInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.Duration;

import standin.StandInServer;

/** The H5 game centre, reached from the hall of the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameCentreJobsTest {

    @Test
    public void gameCentreFromTheHallOpensAGamePaysAndDownloads() throws Exception {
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
        // The game's cashier hands its order to the app's third-party pay page, whose wallet answers unpaid.
        NJH5WebViewInterface gameJs = (NJH5WebViewInterface) shadowOf(gameView).getJavascriptInterface("myFun");
        UserBase user = NineShowApplication.currentUser;
        gameJs.setUserInfo("{\"uid\":\"" + user.getUid() + "\",\"token\":\"" + user.getToken() + "\"}"); // the centre's signed-in user
        int toasts = ShadowToast.shownToastCount();
        gameJs.gotoPay("G5001-0001", "alipay", "110");
        for (int i = 0; i < 10 && !(app.current() instanceof TranslucentThirdPayActivity); i++) {
            app.pump();
        }
        assertEquals(TranslucentThirdPayActivity.class, app.current().getClass());
        assertTrue(new JSONObject(app.current().getIntent().getStringExtra("gamePayRequest")).optString("orderid").equals("G5001-0001"));
        for (int i = 0; i < 10 && !app.visibleTexts().contains("支付失败."); i++) {
            app.pump();
        }
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("支付失败."));
        AppStart.clickInDialog(android.R.id.button1);
        app.pump();
        // the pay page's query finds the order, unpaid, until its polling ends: one notice that the coins may come later
        app.advance(Duration.ofSeconds(8));
        assertEquals(1, ShadowToast.shownToastCount() - toasts);
        assertEquals("确认充值成功后在三十分钟内到账,如未到账请联系客服处理!", ShadowToast.getTextOfLatestToast());
        // The game list opens a game of the game centre in its proxy page.
        app.openSubPage("com.ixvavel.sixninexiu.fragment.DiscoveryGameFragment", null);
        app.advance(Duration.ofSeconds(1));
        app.clickText("星球大作战");
        Activity listed = app.current();
        assertEquals("com.aldano.h5sdk.view.activity.NJH5GameActivity", listed.getClass().getName());
        assertTrue(shadowOf(AppStart.find(listed.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl().contains("gid=5001"));
        while (!AppStart.SUB_PAGE.equals(app.current().getClass().getName())) {
            app.back(); // the game, then its proxy page
        }
        // A native game not installed yet: its download runs in the game download service, from the stand-in.
        app.advance(Duration.ofSeconds(1));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage
        app.clickText("欢乐斗地主");
        assertTrue(AppStart.clickInDialog(R.id.update));
        Application application = RuntimeEnvironment.getApplication();
        Intent download = shadowOf(application).getNextStartedService();
        while (download != null && (download.getComponent() == null || !UpdateService.class.getName().equals(download.getComponent().getClassName()))) {
            download = shadowOf(application).getNextStartedService(); // the ones the start asked for
        }
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        File apk = new File(GameFileUtil.getApkLocalPath(download.getStringExtra("KeyDownUrl")));
        Intent install = null;
        for (int i = 0; i < 300 && install == null; i++) {
            Thread.sleep(50); // the download thread; the install page it asks for is read before a pump takes it
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(application).getNextStartedActivity();
        }
        assertEquals(16 * 1024, apk.length());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the plug-in host installs no plug-in from it: the install task reports the failure
        new InstallApkTask(NineShowApplication.getApkOperator(), "com.standin.game3001", apk.getPath()).executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("安装失败", ShadowToast.getTextOfLatestToast());
    }

    /** The centre's, a game's, its pay page's and a third page's bridged WebViews keep other sites out: those open outside the app. */
    @Test
    public void bridgedPagesOpenOtherSitesOutsideTheApp() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        AppStart.click(app.current(), R.id.iv_hall_game);
        app.pump();
        WebView centre = AppStart.find(app.current().getWindow().getDecorView(), WebView.class);
        keepsOtherSitesOutside(centre);
        ((NJH5WebViewInterface) shadowOf(centre).getJavascriptInterface("myFun")).openPage("https://h5games.standin.example/game/5001/index.html?gid=5001&screenType=1");
        app.pump();
        Activity game = app.current();
        WebView gameView = AppStart.find(game.getWindow().getDecorView(), WebView.class);
        keepsOtherSitesOutside(gameView);
        NJH5WebViewInterface gameJs = (NJH5WebViewInterface) shadowOf(gameView).getJavascriptInterface("myFun");
        gameJs.showPayView("https://h5games.standin.example/pay/index.html", "G5001-0002");
        app.pump();
        keepsOtherSitesOutside(game.findViewById(NJH5ResourceUtil.getId(game, "nj_pay")));
        gameJs.openPage("https://h5games.standin.example/service.html?pageTitle=客服");
        app.pump();
        assertEquals("com.aldano.h5sdk.view.activity.NJH5ThirdActivity", app.current().getClass().getName());
        keepsOtherSitesOutside(AppStart.find(app.current().getWindow().getDecorView(), WebView.class));
    }

    /** A link to another site is handed to the system and the page stays; a link on the page's own host loads in place. */
    private static void keepsOtherSitesOutside(WebView view) {
        String page = shadowOf(view).getLastLoadedUrl();
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(view, "https://elsewhere.example/news.html"));
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (outside != null && !Intent.ACTION_VIEW.equals(outside.getAction())) {
            outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("https://elsewhere.example/news.html", outside == null ? null : outside.getDataString());
        String own = "https://" + Uri.parse(page).getHost() + "/more.html";
        assertTrue(client.shouldOverrideUrlLoading(view, own));
        assertEquals(own, shadowOf(view).getLastLoadedUrl());
    }

    /** Leaving a game of the centre offers the centre's other games; one of them opens. */
    @Test
    public void leavingAGameOffersTheCentresOtherGames() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        app.openSubPage("com.ixvavel.sixninexiu.fragment.DiscoveryGameFragment", null);
        app.advance(Duration.ofSeconds(1));
        app.clickText("星球大作战");
        Activity game = app.current();
        WebView view = AppStart.find(game.getWindow().getDecorView(), WebView.class);
        ((NJH5WebViewInterface) shadowOf(view).getJavascriptInterface("myFun")).screenType("1"); // the game page runs
        app.pump();
        app.back();
        assertTrue(app.visibleTexts().toString(), JobSteps.shows(app, "泡泡龙") && app.visibleTexts().contains("极速赛车"));
        AppStart.click(game, R.id.game_01);
        app.pump();
        WebView next = AppStart.find(app.current().getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(next).getLastLoadedUrl(), shadowOf(next).getLastLoadedUrl().contains("gid=5002"));
    }

    /** An installed native game starts with the signed-in user's login: the uid and the stand-in's game token. */
    @Test
    public void installedNativeGameStartsWithTheUsersGameToken() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Application application = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.standin.game3001";
        installed.versionCode = 1;
        shadowOf(application.getPackageManager()).installPackage(installed);
        app.openSubPage("com.ixvavel.sixninexiu.fragment.DiscoveryGameFragment", null);
        app.advance(Duration.ofSeconds(1));
        JobSteps.tapText(app, "欢乐斗地主"); // the game's page is started outside the app: read before a pump follows it
        Intent started = null;
        for (int i = 0; i < 100 && (started == null || started.getComponent() == null
                || !"com.standin.game3001".equals(started.getComponent().getPackageName())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(application).getNextStartedActivity();
        }
        assertEquals("com.standin.game3001.GameActivity", started.getComponent().getClassName());
        long uid = NineShowApplication.currentUser.getUid();
        String token = null;
        for (JsonElement e : StandInServer.get().store.table("game_tokens")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("uid").getAsLong() == uid && t.get("game_id").getAsString().equals("3001")) {
                token = t.get("token").getAsString();
            }
        }
        String login = started.getStringExtra("login");
        assertTrue(login, token != null && login.contains("'openid':'" + uid + "'") && login.contains("'session':'" + token + "'"));
    }
}
