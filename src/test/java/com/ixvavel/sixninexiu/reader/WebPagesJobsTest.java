package com.ixvavel.sixninexiu.reader;

import static com.ixvavel.sixninexiu.reader.JobSteps.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.WebViewInterface;
import com.ixvavel.sixninexiu.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A web page with its JS bridge, opened from the game list of the app's start. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobsTest {

    @Test
    public void webPageFromTheGameListAnswersItsBridge() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        app.openSubPage("com.ixvavel.sixninexiu.fragment.DiscoveryGameFragment", null);
        clickText(app, "幸运转盘");
        Activity page = app.current();
        assertEquals("com.ixvavel.sixninexiu.activity.AdvertiseActivity", page.getClass().getName());
        WebView web = AppStart.find(page.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("https://h5games.standin.example/act/wheel.html"));
        WebViewInterface js = (WebViewInterface) shadowOf(web).getJavascriptInterface("myFun");
        js.setNavTitle("转盘抽奖");
        app.pump();
        assertEquals("转盘抽奖", ((TextView) page.findViewById(R.id.title)).getText().toString());
        js.bindMobile();
        app.pump();
        assertEquals("com.ixvavel.sixninexiu.activity.RegisterActivity", app.current().getClass().getName());
    }
}
