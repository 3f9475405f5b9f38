package com.ixvavel.sixninexiu.discovery;

import static com.ixvavel.sixninexiu.discovery.DiscoveryJobsTest.discoveryChild;
import static com.ixvavel.sixninexiu.discovery.DiscoveryJobsTest.fragment;
import static com.ixvavel.sixninexiu.discovery.DiscoveryJobsTest.layout;
import static com.ixvavel.sixninexiu.discovery.DiscoveryJobsTest.texts;
import static com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The family jobs past the hall: an application approved by the patriarch lists the member; the patriarch's member management. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {
    private final DiscoveryJobsTest statics = new DiscoveryJobsTest();

    @Test
    public void applicationApprovedListsMember() throws Exception {
        statics.clockPastEarlierTaps();
        AppStart app = AppStart.launch().as("viewer_ann", "123456");
        app.toMain();
        // the hall's search: empty and one-letter words are refused, a word finds the family that holds it
        RecyclerView hall = openHall(app);
        app.advance(Duration.ofSeconds(1));
        hall.findViewById(R.id.iv_hall_search).performClick();
        app.pump();
        Activity search = app.current();
        tap(app, search, R.id.iv_search);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        EditText words = search.findViewById(R.id.et_search_content);
        words.setText("N");
        tap(app, search, R.id.iv_search);
        assertEquals("输入不能少于2个字", ShadowToast.getTextOfLatestToast());
        words.setText("night");
        tap(app, search, R.id.iv_search);
        RecyclerView found = search.findViewById(R.id.recycler_view);
        layout(found);
        assertTrue(texts(found).contains("Night Owls"));
        assertFalse(texts(found).contains("Starlight"));
        app.back();

        Activity family = openStarlight(app);
        AppStart.click(family, R.id.fl_join);
        app.pump();
        assertEquals("申请成功，审核中...", ShadowToast.getTextOfLatestToast());

        // the patriarch signs in (as on a fresh install) and approves from the family's management
        statics.freshAppConfig();
        statics.clockPastEarlierTaps();
        app = AppStart.launch().as("anchor_mia", "123456");
        app.toMain();
        family = openStarlight(app);
        tap(app, family, R.id.fl_join);
        Activity manager = app.current();
        tap(app, manager, R.id.audit);
        Activity audit = app.current();
        ListView applies = audit.findViewById(R.id.listview);
        layout(applies);
        assertTrue(texts(applies).contains("Ann"));
        app.advance(Duration.ofSeconds(1));
        applies.getChildAt(0).findViewById(R.id.tv_accept).performClick();
        app.pump();
        Dialog titles = ShadowDialog.getLatestDialog();
        titles.findViewById(R.id.txt_standard_dialog_confirm).performClick();
        app.pump();
        app.advance(Duration.ofSeconds(1));

        View list = reopenedMembers(app, manager);
        assertTrue(texts(list).contains("Ann"));
        assertTrue(texts(list).contains("族长"));

        // the patriarch kicks the new member: the member list read again lacks her
        app.advance(Duration.ofSeconds(1));
        ListView rows = AppStart.find(list, ListView.class);
        layout(rows);
        int ann = 0;
        while (!texts(rows.getChildAt(ann)).contains("Ann")) {
            ann++;
        }
        rows.performItemClick(rows.getChildAt(ann), ann, rows.getAdapter().getItemId(ann));
        app.pump();
        ShadowDialog.getLatestDialog().findViewById(R.id.family_manager_leave).performClick();
        app.pump();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.pump();
        app.advance(Duration.ofSeconds(1));
        list = reopenedMembers(app, manager);
        assertFalse(texts(list).contains("Ann"));
    }

    @Test
    public void patriarchEditsNoticeAndTitles() throws Exception {
        statics.freshAppConfig();
        statics.clockPastEarlierTaps();
        AppStart app = AppStart.launch().as("anchor_mia", "123456");
        app.toMain();
        Activity family = openStarlight(app);
        tap(app, family, R.id.fl_join);
        Activity manager = app.current();

        // the notice: an empty one is refused by the stand-in as the code words it, a new one shows on the next fetch
        tap(app, manager, R.id.notice);
        Activity edit = app.current();
        EditText notice = edit.findViewById(R.id.family_editor_et);
        notice.setText("");
        tap(app, edit, com.zr8169.live.R.id.right_tv);
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        notice.setText("Rehearsal moved to Saturday");
        tap(app, edit, com.zr8169.live.R.id.right_tv);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());

        // the titles: a custom set, then chosen, names the patriarch in the member list
        tap(app, manager, R.id.member_title);
        Activity titles = app.current();
        tap(app, titles, R.id.iv_editbutton);
        Dialog custom = ShadowDialog.getLatestDialog();
        assertWordsInOrder(app, custom.getWindow().getDecorView(), "自定义头衔", "六个等级的头衔都要填写", "取消", "确定");
        assertEquals("一级头衔", ((EditText) custom.findViewById(R.id.et_lv1)).getHint().toString());
        assertEquals("六级头衔", ((EditText) custom.findViewById(R.id.et_lv6)).getHint().toString());
        int[] fields = {R.id.et_lv1, R.id.et_lv2, R.id.et_lv3, R.id.et_lv4, R.id.et_lv5, R.id.et_lv6};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) custom.findViewById(fields[i])).setText("Rank" + (i + 1));
        }
        custom.findViewById(R.id.bt_confirm).performClick();
        app.pump();
        assertEquals("自定义头衔成功!", ShadowToast.getTextOfLatestToast());
        tap(app, titles, R.id.rl_customtitle);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.pump();
        assertEquals("设置头衔成功!", ShadowToast.getTextOfLatestToast());
        View list = reopenedMembers(app, manager);
        assertTrue(texts(list).contains("Rank6"));
        assertFalse(texts(list).contains("族长"));
        app.back();
        // a fixed set chosen again brings back the stand-in's own names (as the other test reads them)
        tap(app, manager, R.id.member_title);
        titles = app.current();
        tap(app, titles, R.id.rl_settile);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.pump();
        list = reopenedMembers(app, manager);
        assertTrue(texts(list).contains("族长"));

        // a member's role through the member dialog: Leo made deputy shows so on the list read again
        assertFalse(texts(list).contains("副族长"));
        ListView rows = AppStart.find(list, ListView.class);
        layout(rows);
        int leo = 0;
        while (!texts(rows.getChildAt(leo)).contains("Leo")) {
            leo++;
        }
        app.advance(Duration.ofSeconds(1));
        rows.performItemClick(rows.getChildAt(leo), leo, rows.getAdapter().getItemId(leo));
        app.pump();
        Dialog roles = ShadowDialog.getLatestDialog();
        // the dialog's rows name the grades from the top one down, each row its own grade (row 1, tapped below, is the deputy)
        ListView grades = roles.findViewById(R.id.family_manager_listView);
        layout(grades);
        assertEquals(java.util.List.of("族长", "副族长", "管理员", "精英", "成员", "新人"), texts(grades));
        ((ListView) roles.findViewById(R.id.family_manager_listView)).performItemClick(null, 1, 1);
        roles.findViewById(R.id.txt_standard_dialog_confirm).performClick();
        app.pump();
        app.advance(Duration.ofSeconds(1));
        list = reopenedMembers(app, manager);
        assertTrue(texts(list).contains("副族长"));
        app.back();
        app.back();
        app.back();
        family = openStarlight(app);
        assertTrue(texts(family.getWindow().getDecorView()).contains("Rehearsal moved to Saturday"));
    }

    /** The patriarch's poster: refused before an upload; a picked and cropped photo is uploaded, saved, and the family's page loads it from the stand-in. */
    @Test
    public void patriarchUploadsPoster() throws Exception {
        statics.freshAppConfig();
        statics.clockPastEarlierTaps();
        AppStart app = AppStart.launch().as("anchor_mia", "123456");
        app.toMain();
        Activity family = openStarlight(app);
        tap(app, family, R.id.fl_join);
        Activity manager = app.current();
        tap(app, manager, R.id.poster);
        Activity edit = app.current();
        tap(app, edit, com.zr8169.live.R.id.right_tv);
        assertEquals("请先上传海报", ShadowToast.getTextOfLatestToast());

        // the gallery (on a phone with its storage mounted), then the crop: their results come back to the page, which uploads the photo
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        tap(app, edit, R.id.family_surebtn);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.shop_pop_listview);
        app.advance(Duration.ofSeconds(1));
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        android.content.Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_PICK, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
        android.content.Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new android.content.Intent()
                .putExtra("data", android.graphics.Bitmap.createBitmap(320, 240, android.graphics.Bitmap.Config.ARGB_8888)));
        app.waitUntil(() -> "海报上传成功，请确认保存".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("海报上传成功，请确认保存", ShadowToast.getTextOfLatestToast());
        tap(app, edit, com.zr8169.live.R.id.right_tv);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        app.back();
        app.back();
        family = openStarlight(app);
        Object request = family.findViewById(R.id.iv_cover).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        java.lang.reflect.Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals("https://img.standin.example/img/fbackground/10001/1.jpg", model.get(request));
    }

    /** The family's sub-pages from its page: its anchors (a tap enters the anchor's room), its rich rank and its honours, as the stand-in reads them. */
    @Test
    public void familyAnchorsRichRankAndHonours() throws Exception {
        statics.freshAppConfig();
        statics.clockPastEarlierTaps();
        AppStart app = AppStart.launch();
        app.toMain();
        Activity family = openStarlight(app);

        // the anchors: the family's two anchors (not its plain member), two to a row; a tap enters Mia's room
        tap(app, family, R.id.ll_anchor);
        Activity anchors = app.current();
        ListView grid = anchors.findViewById(R.id.listview);
        app.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        layout(grid);
        assertEquals(java.util.List.of("120", "Mia", "45", "Leo"), texts(grid.getChildAt(1)));
        grid.getChildAt(1).findViewById(R.id.item_left).performClick();
        android.content.Intent room = shadowOf(anchors).getNextStartedActivity();
        assertTrue(String.valueOf(room.getExtras()).contains("roomId=20001"));
        app.back();

        // the rich rank: the members by wealth on each of the four boards
        tap(app, family, R.id.fl_family);
        Activity rich = app.current();
        ViewPager boards = rich.findViewById(R.id.family_rich_rankviewpager);
        assertEquals(4, boards.getAdapter().getCount());
        app.waitUntil(() -> boards.getChildCount() > 0 && ((ListView) boards.getChildAt(0)).getAdapter() != null);
        layout(boards);
        assertEquals(java.util.List.of("Mia", "Leo", "Tom"), texts(boards.getChildAt(0)));
        app.back();

        // the honours: the family's value, its members who are no anchors, its anchors
        tap(app, family, R.id.fl_rich);
        View honours = app.current().findViewById(R.id.refresh_layout);
        app.waitUntil(() -> honours.getVisibility() == View.VISIBLE);
        assertEquals(java.util.List.of("12000", "1", "2"), texts(honours));
    }

    /**
     * Ann creates a family on the creation form (opened by nothing in the code: opened here as a
     * sub-page): the agreement, the stand-in's check that she is in no family, a taken name refused
     * then a free name and badge, the declaration, the poster uploaded; the hall's search finds it.
     */
    @Test
    public void familyCreatedWithCheckedNameBadgeAndNotice() throws Exception {
        statics.freshAppConfig();
        statics.clockPastEarlierTaps();
        AppStart app = AppStart.launch().as("viewer_ann", "123456");
        app.toMain();
        Activity form = app.openSubPage("com.ixvavel.sixninexiu.fragment.FamilyCreateFragment", new android.os.Bundle());
        ((android.widget.CheckBox) form.findViewById(R.id.family_protocol_sure)).setChecked(true);
        tap(app, form, R.id.family_surebtn);
        assertEquals(View.VISIBLE, form.findViewById(R.id.family_createname).getVisibility());
        ((EditText) form.findViewById(R.id.family_username_et)).setText("Starlight");
        ((EditText) form.findViewById(R.id.family_badgename_et)).setText("Sun");
        tap(app, form, R.id.family_surebtn);
        assertEquals("家族名称已被使用", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.family_username_et)).setText("Sunrise");
        tap(app, form, R.id.family_surebtn);
        assertEquals(View.VISIBLE, form.findViewById(R.id.family_introduce_ll).getVisibility());
        ((EditText) form.findViewById(R.id.family_editor_et)).setText("Morning songs together");
        tap(app, form, R.id.family_surebtn);

        // the poster from the gallery, cropped and uploaded; then the family is created
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        tap(app, form, R.id.family_surebtn);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.shop_pop_listview);
        app.advance(Duration.ofSeconds(1));
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        android.content.Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.parse("content://media/external/images/media/8")));
        android.content.Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new android.content.Intent()
                .putExtra("data", android.graphics.Bitmap.createBitmap(320, 240, android.graphics.Bitmap.Config.ARGB_8888)));
        app.pump();
        tap(app, form, com.zr8169.live.R.id.right_tv);
        com.google.gson.JsonObject sunrise = standin.StandInServer.get().store.find("families", "fname", "Sunrise");
        assertEquals("10005", sunrise.get("uid").getAsString());
        assertEquals("Sun", sunrise.get("fbadge").getAsString());
        assertEquals("Morning songs together", sunrise.get("fdesc").getAsString());
        app.back();
        // the family hall's search finds it
        RecyclerView hall = openHall(app);
        app.advance(Duration.ofSeconds(1));
        hall.findViewById(R.id.iv_hall_search).performClick();
        app.pump();
        Activity search = app.current();
        ((EditText) search.findViewById(R.id.et_search_content)).setText("sunrise");
        tap(app, search, R.id.iv_search);
        RecyclerView found = search.findViewById(R.id.recycler_view);
        layout(found);
        assertTrue(texts(found).contains("Sunrise"));
    }

    /** The patriarch's member search on the family's member management: a word finds the members whose name holds it. */
    @Test
    public void membersSearchedFromTheManagement() throws Exception {
        statics.freshAppConfig();
        statics.clockPastEarlierTaps();
        AppStart app = AppStart.launch();
        app.toMain();
        Activity family = openStarlight(app);
        tap(app, family, R.id.fl_join);
        tap(app, app.current(), R.id.manager);
        Activity members = app.current();
        tap(app, members, R.id.family_search);
        Activity search = app.current();
        ((EditText) search.findViewById(R.id.family_search_input)).setText("le");
        tap(app, search, R.id.family_member_btn);
        ListView found = AppStart.find(search.findViewById(R.id.lv_content), ListView.class);
        app.waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        layout(found);
        assertTrue(texts(found).contains("Leo"));
        assertFalse(texts(found).contains("Tom"));
    }

    /** The patriarch files the family's dissolving from the manager page, once: a second filing is told it waits. */
    @Test
    public void patriarchFilesTheDissolvingFromTheManagerPage() throws Exception {
        statics.freshAppConfig();
        statics.clockPastEarlierTaps();
        AppStart app = AppStart.launch();
        app.toMain();
        Activity family = openStarlight(app);
        tap(app, family, R.id.fl_join);
        Activity manager = app.current();
        tap(app, manager, R.id.dissolve);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.pump();
        app.waitUntil(() -> ShadowToast.showedToast("解散家族申请成功，请等待审批"));
        assertEquals("10001", standin.StandInServer.get().store.find("family_dissolves", "fid", "501").get("uid").getAsString());
        tap(app, manager, R.id.dissolve);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.pump();
        app.waitUntil(() -> ShadowToast.showedToast("已提交过申请，请等待审批!"));
        assertTrue(ShadowToast.showedToast("已提交过申请，请等待审批!"));
    }

    /** The manager page opened after the session ran out (the stand-in answers its audit list 4101, with no data) shows, its audit dot hidden. */
    @Test
    public void managerPageOpensAfterTheSessionRanOut() throws Exception {
        statics.freshAppConfig();
        statics.clockPastEarlierTaps();
        AppStart app = AppStart.launch();
        app.toMain();
        Activity family = openStarlight(app);
        standin.StandInServer.get().store.expireToken(com.ixvavel.sixninexiu.application.NineShowApplication.currentUser.getToken());
        tap(app, family, R.id.fl_join);
        assertEquals(View.GONE, app.current().findViewById(R.id.family_audit_dot).getVisibility());
    }

    private Activity openStarlight(AppStart app) throws Exception {
        RecyclerView list = openHall(app);
        list.getChildAt(1).performClick();
        app.advance(Duration.ofSeconds(1));
        return app.current();
    }

    private RecyclerView openHall(AppStart app) throws Exception {
        Activity main = app.openTab(1);
        discoveryChild(app, main, 1);
        RecyclerView list = fragment(main, "FamilyHallFragment", 0).getView().findViewById(R.id.recycler_view);
        layout(list);
        return list;
    }

    /** The title the patriarch picks for an applicant in the title dialog is the title the member gets. */
    @Test
    public void applicantGetsTheTitlePickedInTheDialog() throws Exception {
        statics.clockPastEarlierTaps();
        AppStart app = AppStart.launch().as("viewer_ann", "123456");
        app.toMain();
        AppStart.click(openStarlight(app), R.id.fl_join);
        app.pump();
        statics.freshAppConfig();
        statics.clockPastEarlierTaps();
        app = AppStart.launch().as("anchor_mia", "123456");
        app.toMain();
        tap(app, openStarlight(app), R.id.fl_join);
        Activity manager = app.current();
        tap(app, manager, R.id.audit);
        ListView applies = app.current().findViewById(R.id.listview);
        layout(applies);
        app.advance(Duration.ofSeconds(1));
        applies.getChildAt(0).findViewById(R.id.tv_accept).performClick();
        app.pump();
        Dialog titles = ShadowDialog.getLatestDialog();
        ListView grades = titles.findViewById(R.id.family_manager_listView);
        layout(grades);
        int elite = texts(grades).indexOf("精英");
        app.advance(Duration.ofSeconds(1));
        grades.performItemClick(grades.getChildAt(elite), elite, elite);
        titles.findViewById(R.id.txt_standard_dialog_confirm).performClick();
        app.pump();
        app.advance(Duration.ofSeconds(1));
        assertTrue(texts(reopenedMembers(app, manager)).contains("精英"));
        // Ann out of the family again, as the other tests find her
        standin.StandInServer.get().store.find("families", "fid", "501").getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive(10005L));
    }

    /** Back to the family's management, then its member list again, laid out as read anew. */
    private static View reopenedMembers(AppStart app, Activity manager) throws Exception {
        app.back();
        tap(app, manager, R.id.manager);
        View list = app.current().findViewById(R.id.lv_content);
        layout(list);
        return list;
    }

    private static void tap(AppStart app, Activity a, int id) throws Exception {
        app.advance(Duration.ofSeconds(1));
        a.findViewById(id).performClick();
        app.pump();
        app.advance(Duration.ofSeconds(1));
    }
}
