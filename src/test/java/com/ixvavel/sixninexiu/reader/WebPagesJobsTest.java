/*
 * Tests the host app's WebView pages under Robolectric. On the game list's 幸运转盘 page, the JS
 * bridge registered as myFun is driven step by step: it sets the title, shares, offers a rewarded
 * video, uploads a cropped image and opens registration. The second test covers URL routing: which
 * links load inside bridged pages and which go to the system. Bridge methods are called directly
 * on the object taken from the shadow WebView, and app.pump() runs their effects before each
 * check. assertLinksStayOnTheirHosts is public and static and is also used by the room games test.
 */
package com.ixvavel.sixninexiu.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.UriRouteUtil;
import com.ixvavel.sixninexiu.common.util.WebViewInterface;
import com.ixvavel.sixninexiu.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

/** A web page with its JS bridge, opened from the game list of the app's start. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobsTest {

    /**
     * Each bridge call is followed by pump so its effects reach the screen before the check.
     */
    @Test
    public void webPageFromTheGameListAnswersItsBridge() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        // openSubPage hosts DiscoveryGameFragment by class name; its 幸运转盘 entry opens
        // AdvertiseActivity.
        app.openSubPage("com.ixvavel.sixninexiu.fragment.DiscoveryGameFragment", null);
        app.clickText("幸运转盘");
        Activity page = app.current();
        assertEquals("com.ixvavel.sixninexiu.activity.AdvertiseActivity", page.getClass().getName());
        WebView web = AppStart.find(page.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("https://h5games.standin.example/act/wheel.html"));
        WebViewInterface js = (WebViewInterface) shadowOf(web).getJavascriptInterface("myFun");
        js.setNavTitle("转盘抽奖");
        app.pump();
        assertEquals("转盘抽奖", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // share: the page's share info goes to the share SDK's panel; no platform client is installed
        js.doShareavascript("{\"shareTitle\":\"转盘抽奖\",\"shareContent\":\"来转一转\",\"shareUrl\":\"https://h5games.standin.example/act/wheel.html\"}");
        app.pump();
        // The expected toast begins with a space, and assertEquals needs that exact text.
        assertEquals(" 分享失败啦，请重试", ShadowToast.getTextOfLatestToast());
        // gift count: a page with gifts left offers its rewarded video
        js.getGiftNum(1);
        app.pump();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("ExcitationVideoDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "看视频领礼物", "看完一段视频即可领取一份礼物", "关闭", "去看视频");
        // Dismissing the video dialog lets the upload's chooser become the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();
        // upload image: picked from the gallery, cropped, posted to the page's address; the page gets its url
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage
        js.getUploadImg("https://h5games.standin.example/act/upload");
        app.pump();
        ListView ways = ShadowDialog.getLatestDialog().findViewById(R.id.shop_pop_listview);
        // Item 1 of the chooser is the gallery way; performItemClick is given a row view built
        // from the adapter.
        ways.performItemClick(ways.getAdapter().getView(1, null, ways), 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        // Activities started earlier for result are skipped until the ACTION_PICK one. A null ends
        // the loop and the assert below fails.
        while (pick != null && !Intent.ACTION_PICK.equals(pick.intent.getAction())) {
            pick = shadowOf(page).getNextStartedActivityForResult(); // the ones the start made
        }
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returning a content URI as the pick result makes the page start the crop step.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop activity never runs here, so the test writes the EXTRA_OUTPUT file itself
        // before reporting success.
        Files.write(new File(cropped.getPath()).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Up to ten pumps wait for the page to be called back through a javascript: URL of
        // upLoadImgResult.
        for (int i = 0; i < 10 && !shadowOf(web).getLastLoadedUrl().startsWith("javascript:upLoadImgResult"); i++) {
            app.pump();
        }
        // The callback URL must carry the uploaded file's name as the server returned it.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("page_upload_1.png"));
        js.bindMobile();
        app.pump();
        assertEquals("com.ixvavel.sixninexiu.activity.RegisterActivity", app.current().getClass().getName());
    }

    @Test
    public void bridgedPagesLoadTheirOwnHostsAndHandOtherLinksToTheSystem() throws Exception {
        AppStart app = AppStart.launch();
        Activity main = app.toMain();
        // a link handed to the app opens the in-app page only for the app's own site
        UriRouteUtil.handleIntentUri(main, new Intent(Intent.ACTION_VIEW, Uri.parse("app://open?adurl=" + URLEncoder.encode("https://elsewhere.example/a.html", "UTF-8"))));
        assertNull(shadowOf(main).getNextStartedActivity());
        UriRouteUtil.handleIntentUri(main, new Intent(Intent.ACTION_VIEW, Uri.parse("app://open?adurl=" + URLEncoder.encode("https://www.liveshow.example/activity/801", "UTF-8"))));
        // For the app's own site, the link is passed on in the url extra of the started activity.
        assertEquals("https://www.liveshow.example/activity/801", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        app.openSubPage("com.ixvavel.sixninexiu.fragment.DiscoveryGameFragment", null);
        app.clickText("幸运转盘");
        assertLinksStayOnTheirHosts(app.current(), "https://h5games.standin.example/act/rules.html");
        // FunCatchH5Activity is started directly with its url extra, a second bridged page with
        // its own client.
        Activity funCatch = app.start(new Intent(main, com.ixvavel.sixninexiu.activity.FunCatchH5Activity.class)
                .putExtra("url", "https://h5games.standin.example/catch/index.html"));
        assertLinksStayOnTheirHosts(funCatch, "https://h5games.standin.example/catch/room.html");
    }

    /** A link to another site goes to the system as it is (no token) and the page stays; the page's host and the app's site load in place. */
    public static void assertLinksStayOnTheirHosts(Activity page, String sameHost) {
        WebView web = AppStart.find(page.getWindow().getDecorView(), WebView.class);
        // The client is taken from the shadow so shouldOverrideUrlLoading can be called as the
        // WebView would on a link.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The URL loaded before any link is kept, to show that the foreign link does not load in
        // place.
        String opened = shadowOf(web).getLastLoadedUrl();
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/a.html"));
        assertEquals(opened, shadowOf(web).getLastLoadedUrl());
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/a.html", outside.getDataString());
        // Both the page's host and the app's site must load in place: the client returns true and
        // loads the link itself, so the last loaded URL becomes the link.
        for (String link : new String[]{sameHost, "https://www.liveshow.example/mobileapp/mobile_bill"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, link));
            assertEquals(link, shadowOf(web).getLastLoadedUrl());
        }
        // No activity may start for these two links; the foreign link's intent was already taken
        // above.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
