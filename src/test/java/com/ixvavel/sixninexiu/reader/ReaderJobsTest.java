package com.ixvavel.sixninexiu.reader;

import static com.ixvavel.sixninexiu.reader.JobSteps.readerPage;
import static com.ixvavel.sixninexiu.reader.JobSteps.readerUser;
import static com.ixvavel.sixninexiu.reader.JobSteps.shows;
import static com.ixvavel.sixninexiu.reader.JobSteps.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvavel.sixninexiu.game.MySharedPrefs;
import com.ixvavel.sixninexiu.start.AppStart;
import com.lzx.reception.LZXReadSDKRute;
import com.lzx.sdk.reader_business.ui.CommonFragmentAct;
import com.lzx.sdk.reader_business.ui.account.AccountActivity;
import com.lzx.sdk.reader_business.ui.noveldetial.NovelDetialActivity;
import com.lzx.sdk.reader_business.ui.orderlist.OrderListActivity;
import com.lzx.sdk.reader_widget.dialog.BuyChaptersDialog;
import com.lzx.sdk.reader_business.ui.zxreadermain.ZXReaderMainActivity;
import com.lzx.sdk.reader_widget.ReadPageActivity;
import com.lzx.sdk.reader_widget.page.PageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The novel reader, reached from the game list of the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    @Test
    public void readerFromTheGameListShowsAChapterAndShelvesTheNovel() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        app.openSubPage("com.ixvavel.sixninexiu.fragment.DiscoveryGameFragment", null);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("星球大作战"));
        app.clickText("阅读");
        app.advance(Duration.ofSeconds(2));
        // The reader entry fetched the user's game token and handed it to the reader as its signature.
        String token = MySharedPrefs.read(app.current(), "10001", "4016");
        assertTrue(token, !token.isEmpty() && LZXReadSDKRute.getClientUserInfo().contains(token));
        // The reader SDK's app-key check (its secret lives in a native library not to be had)
        // keeps its routes shut; the test opens each reader screen as the SDK's route would.
        assertEquals("com.ixvavel.sixninexiu.activity.SubPageActivity", app.current().getClass().getName());
        app.start(readerPage(ZXReaderMainActivity.class, LZXReadSDKRute.RUTE_MAIN_ACTIVITY, null));
        app.advance(Duration.ofSeconds(2));
        assertTrue(app.visibleTexts().toString(), shows(app, "山海旧梦"));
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
        // Added to the shelf, the novel shows on the bookshelf the detail's button opens next.
        AppStart.click(detail, com.lzx.sdk.R.id.btn_novel_detial_add_to_bookshelf);
        app.pump();
        assertEquals("查看书架", ((TextView) detail.findViewById(com.lzx.sdk.R.id.btn_novel_detial_add_to_bookshelf)).getText().toString());
        AppStart.click(detail, com.lzx.sdk.R.id.btn_novel_detial_add_to_bookshelf);
        app.pump();
        assertEquals(CommonFragmentAct.class, app.current().getClass());
        assertTrue(app.visibleTexts().toString(), shows(app, "山海旧梦"));
    }

    /** Read again without a chapter named (the detail's read button), a novel opens at the page where the reader stopped. */
    @Test
    public void aNovelReadAgainOpensAtThePageWhereTheReaderStopped() throws Exception {
        AppStart app = AppStart.launch();
        JsonObject chapter = StandInServer.get().store.find("novels", "id", "102").getAsJsonArray("chapters").get(0).getAsJsonObject();
        String text = chapter.get("text").getAsString();
        chapter.addProperty("text", text + new String(new char[600]).replace('\0', '山') + "第二页"); // two pages
        try {
            Activity detail = JobSteps.tapOnDetail(app, "102", com.lzx.sdk.R.id.btn_novel_detial_read_now);
            PageView first = ((ReadPageActivity) app.current()).getPageController().getPageView();
            app.waitUntil(() -> first.getPageCount() > 1);
            first.nextPage();
            app.back();
            step(app, detail, com.lzx.sdk.R.id.btn_novel_detial_read_now);
            PageView again = ((ReadPageActivity) app.current()).getPageController().getPageView();
            app.waitUntil(() -> again.getText().toString().contains("第二页"));
            assertTrue(again.getText().toString(), again.getText().toString().contains("第二页"));
        } finally {
            chapter.addProperty("text", text);
        }
    }

    /**
     * A priced chapter is bought with the reader's coins in its buy dialog (refused while the coins fall
     * short); it opens, and the order list shows the order.
     */
    @Test
    public void buyingAChapterShowsItInTheOrderList() throws Exception {
        AppStart app = AppStart.launch();
        JobSteps.tapOnDetail(app, "103", com.lzx.sdk.R.id.hnd_ll_lastest_chapter);
        ReadPageActivity page = (ReadPageActivity) app.current();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BuyChaptersDialog && ShadowDialog.getLatestDialog().isShowing());
        // a new reader has no coins: refused, nothing bought
        assertTrue(AppStart.clickInDialog(com.lzx.sdk.R.id.db_tv_pay));
        app.pump();
        assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && StandInServer.get().store.table("reader_orders").size() == 0);
        readerUser().addProperty("money", 50); // the test's reader coins
        assertTrue(AppStart.clickInDialog(com.lzx.sdk.R.id.db_tv_pay));
        String text = "";
        for (int i = 0; i < 20 && !text.contains("灯塔守望人"); i++) {
            app.pump();
            text = page.getPageController().getPageView().getText().toString();
        }
        assertTrue(text, text.contains("灯塔守望人"));
        assertEquals(30, readerUser().get("money").getAsInt());
        app.back();
        app.back();
        // the reader's account: its purchases
        Activity main = app.start(readerPage(ZXReaderMainActivity.class, LZXReadSDKRute.RUTE_MAIN_ACTIVITY, null));
        step(app, main, com.lzx.sdk.R.id.rb_mine);
        step(app, main, com.lzx.sdk.R.id.fm_rl_account);
        assertEquals(AccountActivity.class, app.current().getClass());
        step(app, app.current(), com.lzx.sdk.R.id.ll_account_activity_purchase_history);
        assertEquals(OrderListActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().toString(), shows(app, "星河信使") && app.visibleTexts().contains("-20贝壳"));
    }

    /** A bookshop of 33 boys' categories, many with the same novel count: the category tab lists them, largest first. */
    @Test
    public void categoriesWithEqualCountsAreListed() throws Exception {
        AppStart app = AppStart.launch();
        JobSteps.toReader(app);
        Activity main = app.start(readerPage(ZXReaderMainActivity.class, LZXReadSDKRute.RUTE_MAIN_ACTIVITY, null));
        assertTrue(app.visibleTexts().toString(), shows(app, "山海旧梦"));
        JsonArray novels = StandInServer.get().store.table("novels");
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < 32; i++) { // categories 分类0.. of 1, 2, 3, 1, ... novels
            for (int n = 0; n <= i % 3; n++) {
                JsonObject novel = novels.get(0).getAsJsonObject().deepCopy();
                novel.addProperty("id", 1000 + added.size());
                novel.addProperty("novelId", 1000 + added.size());
                JsonObject classify = new JsonObject();
                classify.addProperty("id", 100 + i);
                classify.addProperty("name", "分类" + i);
                classify.addProperty("sex", 1);
                novel.add("classify", classify);
                added.add(novel);
            }
        }
        try {
            added.forEach(novels::add);
            step(app, main, com.lzx.sdk.R.id.rb_category);
            assertTrue(app.visibleTexts().toString(), shows(app, "奇幻冒险") && app.visibleTexts().contains("分类2"));
        } finally {
            added.forEach(novels::remove);
        }
    }
}
