package com.ixvavel.sixninexiu.reader;

import static com.ixvavel.sixninexiu.reader.JobSteps.readerPage;
import static com.ixvavel.sixninexiu.reader.JobSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.start.AppStart;
import com.lzx.reception.LZXReadSDKRute;
import com.lzx.sdk.reader_business.ui.AdvertWebViewAct;
import com.lzx.sdk.reader_business.ui.ExchangeJiuXiuAct;
import com.lzx.sdk.reader_business.ui.allofcomments.AllofCommentsActivity;
import com.lzx.sdk.reader_business.ui.cataloglistact.CatalogListActActivity;
import com.lzx.sdk.reader_business.ui.novelcollect.NovelCollectActivity;
import com.lzx.sdk.reader_business.ui.noveldetial.NovelDetialActivity;
import com.lzx.sdk.reader_business.ui.novellist.NovelListActivity;
import com.lzx.sdk.reader_business.ui.readhistoryact.ReadHistoryActActivity;
import com.lzx.sdk.reader_business.ui.zxreadermain.ZXReaderMainActivity;
import com.lzx.sdk.reader_widget.ReadPageActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

/** The reader's other screens, past its app-key check, with the backend stand-in's novels and user. */
@RunWith(RobolectricTestRunner.class)
public class ReaderScreensJobsTest {

    @Test
    public void readerScreensShowTheStandInsNovels() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        app.openSubPage("com.ixvavel.sixninexiu.fragment.DiscoveryGameFragment", null);
        app.clickText("阅读");
        app.advance(Duration.ofSeconds(2));
        Activity main = app.start(readerPage(ZXReaderMainActivity.class, LZXReadSDKRute.RUTE_MAIN_ACTIVITY, null));
        // the bookshop's banner opens its page in the reader's web page
        Banner banner = AppStart.find(main.getWindow().getDecorView(), Banner.class);
        AppStart.find(banner, ImageView.class).performClick();
        app.pump();
        assertEquals(AdvertWebViewAct.class, app.current().getClass());
        WebView page = AppStart.find(app.current().getWindow().getDecorView(), WebView.class);
        assertEquals("https://h5games.standin.example/act/reader_banner.html", shadowOf(page).getLastLoadedUrl());
        app.back();
        // categories: the stand-in's category, and its novels
        step(app, main, com.lzx.sdk.R.id.rb_category);
        app.clickText("奇幻冒险");
        assertEquals(NovelListActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().toString(), shows(app, "山海旧梦"));
        app.back();
        // search from the bookshop
        step(app, main, com.lzx.sdk.R.id.rb_bookstore);
        step(app, main, com.lzx.sdk.R.id.btn_home_search);
        EditText input = app.current().findViewById(com.lzx.sdk.R.id.et_search_activity_input);
        input.setText("城南");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.pump();
        assertTrue(app.visibleTexts().toString(), shows(app, "城南小馆") && !app.visibleTexts().contains("山海旧梦"));
        app.back();
        // the detail: collect it, its catalogue, its comments, and a read that goes into the history
        Activity detail = app.start(readerPage(NovelDetialActivity.class, LZXReadSDKRute.RUTE_NOVEL_DETAIL, "101"));
        step(app, detail, com.lzx.sdk.R.id.hnd_collection);
        step(app, detail, com.lzx.sdk.R.id.hnd_ll_catalog);
        assertEquals(CatalogListActActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().toString(), shows(app, "第2章 第二章 山口"));
        app.back();
        step(app, detail, com.lzx.sdk.R.id.hnd_tv_checkAllComment);
        assertEquals(AllofCommentsActivity.class, app.current().getClass());
        app.back();
        step(app, detail, com.lzx.sdk.R.id.btn_novel_detial_read_now);
        assertTrue(app.current() instanceof ReadPageActivity);
        app.back();
        app.back();
        // mine: the collection, the history, and the coin exchange with the host account's balance
        step(app, main, com.lzx.sdk.R.id.rb_mine);
        step(app, main, com.lzx.sdk.R.id.fm_rl_collect);
        assertEquals(NovelCollectActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().toString(), shows(app, "山海旧梦"));
        app.back();
        step(app, main, com.lzx.sdk.R.id.fm_rl_readRecord);
        assertEquals(ReadHistoryActActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().toString(), shows(app, "山海旧梦"));
        app.back();
        step(app, main, com.lzx.sdk.R.id.fm_tv_recharge);
        assertEquals(ExchangeJiuXiuAct.class, app.current().getClass());
        long coins = NineShowApplication.currentUser.getMoney();
        assertTrue(app.visibleTexts().toString(), shows(app, String.valueOf(coins)) && shows(app, "600贝壳")
                && app.visibleTexts().contains("售价 6000九币"));
        // exchanging 1000 of the host account's coins for 100 reader coins
        Activity exchangePage = app.current();
        app.clickText("100贝壳");
        step(app, exchangePage, com.lzx.sdk.R.id.fej_tv_confirm);
        assertTrue(AppStart.clickInDialog(android.R.id.button1));
        for (int i = 0; i < 10 && !"兑换成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            app.advance(Duration.ofMillis(500));
        }
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(coins - 1000, StandInServer.get().store.user(NineShowApplication.currentUser.getUid()).get("money").getAsLong());
        assertTrue(app.visibleTexts().toString(), shows(app, "余额:100贝壳"));
        // more than the account holds: the reader tells the app, which opens its recharge page
        step(app, main, com.lzx.sdk.R.id.fm_tv_recharge);
        exchangePage = app.current();
        app.clickText("600贝壳");
        step(app, exchangePage, com.lzx.sdk.R.id.fej_tv_confirm);
        assertEquals("九币不足，请先充值！", ShadowToast.getTextOfLatestToast());
        assertEquals(ZhifuActivity.class, app.current().getClass());
    }

    /** Taps a view of the reader's screen, then lets the tap throttle and the requests pass. */
    private static void step(AppStart app, Activity screen, int id) throws Exception {
        app.advance(Duration.ofSeconds(1));
        AppStart.click(screen, id);
        app.pump();
        app.advance(Duration.ofSeconds(1));
    }
}
