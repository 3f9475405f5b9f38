package com.lzx.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lzx.reception.LZXReadSDKRute;
import com.lzx.sdk.reader_widget.ReadPageActivity;
import com.lzx.sdk.reader_widget.page.PageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The reader, started as the host starts it, opens a novel of the stand-in and shows a chapter's text. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobTest {

    @Test
    public void readPageShowsTheChapterText() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        LZXReadSDKRute.init(app, "YOUR_READER_APP_KEY", "lkzm11008", false);
        LZXReadSDKRute.updateClientUserInfo("game-token-1", "1", "sign-1");

        Intent intent = new Intent(app, ReadPageActivity.class);
        intent.putExtra("bookId", "101");
        intent.putExtra("bookName", "山海旧梦");
        intent.putExtra("chapterIndex", 0);
        ReadPageActivity page = Robolectric.buildActivity(ReadPageActivity.class, intent).setup().get();
        PageView pageView = page.getPageController().getPageView();
        for (int i = 0; i < 100 && !pageView.getText().toString().contains("旧地图"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(pageView.getText().toString(), pageView.getText().toString().contains("祖父的木箱"));
    }
}
