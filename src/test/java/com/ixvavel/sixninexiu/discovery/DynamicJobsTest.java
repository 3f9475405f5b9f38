/*
 * Robolectric tests that drive the app's dynamics screens end to end: viewing a dynamic's photo,
 * praising, commenting on, reporting and deleting a dynamic, publishing one with a photo,
 * rebuilding the photo share page, and blocking a commenter. Each test launches the app through
 * AppStart, moves its clock with advance and runs pending work with pump before asserting on
 * views, toasts or the StandInServer store. Per-test setup and teardown are delegated to a
 * DiscoveryJobsTest instance. The private helpers openMine, tap and shownOnDecor keep the steps
 * between taps uniform.
 */
package com.ixvavel.sixninexiu.discovery;

import static com.ixvavel.sixninexiu.discovery.DiscoveryJobsTest.fragment;
import static com.ixvavel.sixninexiu.discovery.DiscoveryJobsTest.layout;
import static com.ixvavel.sixninexiu.discovery.DiscoveryJobsTest.texts;
import static com.ixvavel.sixninexiu.discovery.ShortVideoJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.start.AppStart;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The dynamics jobs of tab 1 beyond the feed: a dynamic's page, and publishing one. */
@RunWith(RobolectricTestRunner.class)
public class DynamicJobsTest {
    /**
     * Held only to reuse DiscoveryJobsTest's setup and teardown; its static helpers are imported
     * directly instead.
     */
    private final DiscoveryJobsTest statics = new DiscoveryJobsTest();

    @Before
    public void clockPastEarlierTaps() {
        // Runs DiscoveryJobsTest's per-test setup so these tests start from the same conditions as
        // that class's tests.
        statics.clockPastEarlierTaps();
    }

    @After
    public void freshAppConfig() throws Exception {
        // Delegates teardown the same way, after each test here.
        statics.freshAppConfig();
    }

    @Test
    public void detailPraiseCommentDelete() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity main = app.openTab(3);
        ViewPager pager = fragment(main, "DynamicSquareFragment2", 0).getView().findViewById(R.id.dynamic_viewPager);
        // Page 1 of the square's pager holds DynamicFragment; switching without animation and then
        // pumping lets that fragment build its list before it is looked up.
        pager.setCurrentItem(1, false);
        app.pump();
        ListView mine = fragment(main, "DynamicFragment", 0).getView().findViewById(R.id.subscribe_list);

        // a tap on her dynamic's photo opens it over the screen: once it has flown in, 1/1 over it (a dynamic's
        // photo has no 删除 / 保存图片 foot); a tap on it flies it back, the list shown again under it
        app.advance(Duration.ofSeconds(1));
        // Laying the list out creates its row children, which dynamicRow searches.
        layout(mine);
        FollowTabJobsTest.dynamicRow(mine, "Mia").findViewById(R.id.iv_item).performClick();
        app.advance(Duration.ofSeconds(1));
        // The viewer is looked up on the main tab activity's root view, so the photo opens as an
        // overlay in the same activity rather than as a new activity.
        View photos = ((com.ixvavel.sixninexiu.activity.MainTabActivity) main).getRootView().findViewById(R.id.album_viewpager);
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, (View) photos.getParent(), "1/1");
        assertTrue(!app.visibleTexts().contains("保存图片") && !app.visibleTexts().contains("删除"));
        photos.performClick();
        app.advance(Duration.ofSeconds(1));
        // Both checks are needed: the counter must be gone and the list underneath must be visible
        // again.
        assertTrue(!app.visibleTexts().contains("1/1") && mine.isShown());

        openMine(app, mine);
        Activity detail = app.current();
        assertTrue(app.visibleTexts().contains("Live tonight at eight, see you there!"));
        TextView loves = detail.findViewById(R.id.love_num);
        // The count starts at 1, and one tap on love_iv makes it 2.
        assertEquals("1", loves.getText().toString());
        tap(app, detail, R.id.love_iv);
        assertEquals("2", loves.getText().toString());

        // an empty comment is refused before any request; a written one is sent
        tap(app, detail, R.id.live_chat_send);
        // Sending with an empty input must show this toast, and only the latest toast is read.
        assertEquals("您输入的数据为空", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.live_chat_input)).setText("Great show");
        tap(app, detail, R.id.live_chat_send);

        // the page opened again reads the praise and the comment from the stand-in
        app.back();
        app.advance(Duration.ofSeconds(1));
        openMine(app, mine);
        detail = app.current();
        assertEquals("2", ((TextView) detail.findViewById(R.id.love_num)).getText().toString());
        ViewPager tabs = detail.findViewById(R.id.tab_viewpager);
        // The comment rows live in the pager's fragments, so the pager is laid out before its
        // texts are read.
        layout(tabs);
        assertTrue(texts(tabs).contains("Great show"));

        // on a 1080x1920 screen the dynamic, its author, the comment rows and the bottom bar show
        View decor = detail.getWindow().getDecorView();
        // The decor gets an exact 1080x1920 size so that shownOnDecor measures each view against
        // that screen.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        ListView comments = fragment(detail, "CommentFragment", 0).getView().findViewById(R.id.listview);
        for (View v : new View[]{detail.findViewById(R.id.tv_dynamic_textAndImage_text), detail.findViewById(R.id.owner_name),
                comments.getChildAt(0), detail.findViewById(R.id.bottom_comment_ll), detail.findViewById(R.id.bottom_love_ll)}) {
            // isShown checks the visibility of the view and its ancestors; a non-empty
            // shownOnDecor rect checks that the view is not scrolled or clipped off screen. The
            // view's toString names the one that failed.
            assertTrue(v + " on screen", v.isShown() && !shownOnDecor(v).isEmpty());
        }

        // report opens the report page; the owner deletes the dynamic and it leaves the list
        tap(app, detail, R.id.ll_freshnews_report);
        assertEquals("ReportActivity", app.current().getClass().getSimpleName());
        app.back();
        // The bar's right button opens a dialog whose first item confirms the delete. Pumping and
        // then advancing lets the detail page finish and hand back to main.
        tap(app, detail, com.zr8169.live.R.id.right_tv);
        AppStart.clickInDialog(R.id.tv_first);
        app.pump();
        app.advance(Duration.ofSeconds(1));
        assertEquals(main, app.current());
        layout(mine);
        // Leo's dynamic is still listed while Mia's is gone.
        assertTrue(texts(mine).contains("Leo") && !texts(mine).contains("Mia"));
    }

    /** Publishing: a photo picked in the picker is uploaded with the stand-in's upload token, the dynamic added; the feed lists it next. */
    @Test
    public void publishWithPhoto() throws Exception {
        // A real 4x4 PNG is written so that the picked path points to a file that decodes.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path is set before the provider is registered, because Robolectric creates the
        // DeviceImages instance itself and it reads this static field.
        DeviceImages.path = png.getPath();
        // Registering under MediaStore.AUTHORITY sends the picker's media store queries to
        // DeviceImages.
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
        AppStart app = AppStart.launch();
        Activity main = app.toMain();
        Activity publish = app.openSubPage("com.ixvavel.sixninexiu.fragment.DynamicPublishFragment", null);
        // back and publish on the bar, the hinted input, then the photo, camera and face words above the picker
        app.pump();
        View page = publish.findViewById(R.id.main);
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, page, "返回", "发布", "图片", "拍照", "表情");
        assertEquals("分享新鲜事…", ((EditText) publish.findViewById(R.id.et_content)).getHint().toString());
        // The top of the picker bar's grandparent must sit at or below the bottom of the scroll
        // view, so the bar lies below the input area.
        assertTrue(((View) publish.findViewById(R.id.iv_photos).getParent().getParent()).getTop() >= publish.findViewById(R.id.scroll_view).getBottom());
        tap(app, publish, R.id.tv_public);
        assertEquals("发布的动态不能为空哦~", ShadowToast.getTextOfLatestToast());

        tap(app, publish, R.id.iv_photos);
        GridView picker = AppStart.find(publish.findViewById(R.id.fl_containers), GridView.class);
        layout(picker);
        // Position 0 is the only image DeviceImages lists.
        picker.performItemClick(picker.getChildAt(0), 0, 0);
        ((EditText) publish.findViewById(R.id.et_content)).setText("Beach day");
        tap(app, publish, R.id.tv_public);
        // The publish page finishing is the sign that the upload and the add request have
        // completed.
        waitFor(app, publish::isFinishing);

        app.back();
        Activity tabs = app.openTab(1);
        Fragment square = fragment(tabs, "DynamicSquareFragment", 0);
        ((OnRefreshLoadMoreListener) square).onRefresh(null);
        app.pump();
        RecyclerView feed = square.getView().findViewById(R.id.recycler_view);
        layout(feed);
        // The new dynamic is expected in the first row of the refreshed feed.
        assertTrue(texts(feed.getChildAt(0)).contains("Beach day"));
    }

    /** The photo share page recreated by the system (a rotation): the face panel it restores builds again, with no crash. */
    @Test
    public void photoSharePageRecreated() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        // setup() takes the activity through create, start and resume; recreate() then destroys it
        // and builds it again, as a rotation does.
        org.robolectric.android.controller.ActivityController<com.ixvavel.sixninexiu.view.photowings.PhotoShareActivity> share =
                Robolectric.buildActivity(com.ixvavel.sixninexiu.view.photowings.PhotoShareActivity.class).setup();
        share.recreate();
        app.pump();
        assertTrue(share.get().findViewById(R.id.vp_emotionview_layout) != null);
    }

    /** The device's images as the media store lists them: the one file the test made. */
    public static class DeviceImages extends ContentProvider {
        /**
         * Static because the test cannot reach the instance Robolectric creates; it is read on
         * every query.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri, projection, selection and sort are all ignored: every query returns one row
            // whose DATA column is path, for example the cache dir's beach.png.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Mia blocks a commenter from her dynamic's comments (a long press's menu): the stand-in keeps the block, which refuses his later comments on her dynamics. */
    @Test
    public void commenterBlockedFromADynamicsComments() throws Exception {
        // A comment by uid 10002 on dynamic 30001 is put into the dynamic_comments table before
        // launch, so the detail page loads it as its first comment.
        com.google.gson.JsonObject leos = new com.google.gson.JsonObject();
        leos.addProperty("commentid", 901);
        leos.addProperty("dynamicid", 30001);
        leos.addProperty("uid", 10002);
        leos.addProperty("touid", 0);
        leos.addProperty("content", "Count me in");
        // addtime is in whole seconds, given as a string; for example, 5000 ms becomes "5".
        leos.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        standin.StandInServer.start().store.table("dynamic_comments").add(leos);
        // The finally block removes the row even when an assertion fails, so later tests see the
        // table unchanged.
        try {
            AppStart app = AppStart.launch();
            app.toMain();
            Activity main = app.openTab(3);
            ViewPager pager = fragment(main, "DynamicSquareFragment2", 0).getView().findViewById(R.id.dynamic_viewPager);
            pager.setCurrentItem(1, false);
            app.pump();
            openMine(app, fragment(main, "DynamicFragment", 0).getView().findViewById(R.id.subscribe_list));
            Activity detail = app.current();
            ListView comments = fragment(detail, "CommentFragment", 0).getView().findViewById(R.id.listview);
            // Comments load asynchronously, so the test waits until the adapter holds at least
            // one.
            waitFor(app, () -> comments.getAdapter() != null && comments.getAdapter().getCount() > 0);
            layout(comments);
            // The long-click listener is called directly on row 0 to raise the block menu.
            comments.getOnItemLongClickListener().onItemLongClick(comments, comments.getChildAt(0), 0, 0);
            app.pump();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_second).performClick();
            app.pump();
            waitFor(app, () -> ShadowToast.showedToast("成功将此人拉黑~"));
            // The blacklist row for uid 10001, the dynamic's owner, must record 10002, the
            // commenter's uid from the row added above.
            assertEquals("10002", standin.StandInServer.get().store.find("dynamic_blacklist", "uid", "10001").get("blocked").getAsString());
        } finally {
            standin.StandInServer.get().store.table("dynamic_comments").remove(leos);
        }
    }

    /**
     * Taps the text of Mia's row (a tap on its photo opens the viewer instead), then pumps and
     * advances one second so the detail activity is started and current when openMine returns.
     */
    private static void openMine(AppStart app, ListView list) throws Exception {
        layout(list);
        FollowTabJobsTest.dynamicRow(list, "Mia").findViewById(R.id.tv_dynamic_textAndImage_text).performClick();
        app.pump();
        app.advance(Duration.ofSeconds(1));
    }

    /** The part of v its parents (scrolled and clipped) leave on the decor, which the test laid out as the screen. */
    private static Rect shownOnDecor(View v) {
        // The rect starts as v's own bounds in v's coordinates. Each step moves it into the
        // parent's coordinates, offset by the child's position less the parent's scroll, and clips
        // it to the parent. For example, a 100x50 view at top 1900 in a 1080x1920 parent with no
        // scroll becomes (0,1900,100,1950), then is clipped to (0,1900,100,1920).
        Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            View p = (View) c.getParent();
            r.offset(c.getLeft() - p.getScrollX(), c.getTop() - p.getScrollY());
            // intersect changes r in place; if nothing overlaps, the view is fully clipped and an
            // empty rect is returned.
            if (!r.intersect(0, 0, p.getWidth(), p.getHeight())) {
                return new Rect();
            }
        }
        // The loop stops at the first parent that is not a View, the one above the decor, so r is
        // in decor coordinates.
        return r;
    }

    private static void tap(AppStart app, Activity a, int id) throws Exception {
        // The clock moves one second before the click, so taps are spaced apart in app time.
        // Pumping and advancing after it lets the click's posted and delayed work run before the
        // caller asserts.
        app.advance(Duration.ofSeconds(1));
        a.findViewById(id).performClick();
        app.pump();
        app.advance(Duration.ofSeconds(1));
    }
}
