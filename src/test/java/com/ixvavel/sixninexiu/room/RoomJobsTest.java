package com.ixvavel.sixninexiu.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.VoiceMicAdapter;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DateTimeUtils;
import com.ixvavel.sixninexiu.common.util.LiveVoiceMicController;
import com.ixvavel.sixninexiu.common.util.StreamIpResolver;
import com.ixvavel.sixninexiu.adapter.AudienceListAdapter;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.ixvavel.sixninexiu.voice2.VoiceConnectManager;
import com.ixvavel.sixninexiu.start.AppStart;
import com.ixvavel.sixninexiu.view.ScrollTextView;
import com.ixvavel.sixninexiu.view.floatingwindow.FloatingWindowShowService;
import com.alipay.sdk.app.PayTask;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.routes.RoomRoutes;

/**
 * The jobs of the live room and the voice room, each from the manifest's launcher:
 * the hall's daily anchors (tab 0) enter a room.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {

    /** From the start to the room of the hall's first daily anchor. */
    public static Activity enterRoomFromHall(AppStart app) throws Exception {
        app.toMain();
        app.openTab(0);
        View hall = null;
        for (Fragment f : app.visibleFragments()) {
            if ("HallFragment".equals(f.getClass().getSimpleName())) {
                hall = f.getView();
            }
        }
        RecyclerView daily = hall.findViewById(R.id.rclv_daily_anchor);
        // the daily anchors come from the stand-in; a refresh of the list within the second lays it out anew
        java.util.function.BooleanSupplier laidOut = () -> {
            daily.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            daily.layout(0, 0, 1080, daily.getMeasuredHeight());
            return daily.findViewHolderForAdapterPosition(0) != null;
        };
        app.waitUntil(laidOut);
        app.advance(java.time.Duration.ofSeconds(1));
        app.waitUntil(laidOut);
        daily.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.pump();
        return app.current();
    }

    /** From the start: Olive's voice room (20124), entered as the hall's radio section and hot list's audio rooms enter it. */
    public static Activity enterVoiceRoom(AppStart app) throws Exception {
        AnchorInfo olive = new AnchorInfo();
        olive.setRid("20124");
        olive.setNickname("Olive");
        olive.setRoomType(19);
        return enterAnchorRoom(app, olive);
    }

    /** Enters the live room rid as the hall's anchors enter theirs (enterAnchorRoom with its AnchorInfo). */
    public static Activity enterAnchorRoom(AppStart app, String rid) throws Exception {
        AnchorInfo anchor = new AnchorInfo();
        anchor.setRid(rid);
        return enterAnchorRoom(app, anchor);
    }

    /** From the start: the live anchor's room, entered as the hall's anchors enter theirs (CommonUtils.enterAnchorRoom). */
    public static Activity enterAnchorRoom(AppStart app, AnchorInfo anchor) throws Exception {
        Activity main = app.toMain();
        anchor.setStatus(1);
        anchor.setIsplay(1);
        CommonUtils.enterAnchorRoom(main, anchor);
        app.advance(java.time.Duration.ofSeconds(1));
        return app.current();
    }

    static List<String> fragmentNames(Activity a) {
        List<String> names = new ArrayList<>();
        collect(((FragmentActivity) a).getSupportFragmentManager().getFragments(), names);
        return names;
    }

    private static void collect(List<Fragment> fragments, List<String> names) {
        for (Fragment f : fragments) {
            names.add(f.getClass().getSimpleName());
            if (f.isAdded()) {
                collect(f.getChildFragmentManager().getFragments(), names);
            }
        }
    }

    static LiveRoomFragment roomFragment(Activity a) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof LiveRoomFragment) {
                    return (LiveRoomFragment) c;
                }
            }
        }
        throw new AssertionError("no room in " + fragmentNames(a));
    }

    /** Pumps until the stand-in's room socket has n clients in room rid. */
    static void awaitClients(AppStart app, String rid, int n) throws Exception {
        for (int i = 0; i < 50 && StandInServer.get().rooms.count(rid) < n; i++) {
            app.pump();
        }
        assertEquals(n, StandInServer.get().rooms.count(rid));
    }

    /** A second client in the room: logs in with a token of the room as the socket's frames go. */
    static final class SecondClient implements AutoCloseable {
        final Socket socket;
        final DataInputStream in;

        SecondClient(String rid, long uid) throws Exception {
            StandInServer server = StandInServer.get();
            socket = new Socket(server.roomHost(), server.roomPort);
            socket.setSoTimeout(300);
            in = new DataInputStream(socket.getInputStream());
            byte[] text = ("{\"msghead\":{\"msgid\":1,\"rid\":\"" + rid + "\",\"uid\":" + uid + ",\"transmode\":0},"
                    + "\"msgbody\":{\"token\":\"" + server.store.issueRoomToken(rid) + "\",\"uid\":" + uid + "}}\r\n")
                    .getBytes(StandardCharsets.UTF_8);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeShort(text.length + 2);
            out.writeShort(text.length);
            out.write(text);
            out.flush();
        }

        /** The messages that came within the time the app was pumped. */
        List<String> received(AppStart app) throws Exception {
            app.pump();
            List<String> texts = new ArrayList<>();
            try {
                while (true) {
                    int frame = in.readUnsignedShort();
                    byte[] text = new byte[in.readUnsignedShort()];
                    in.readFully(text);
                    in.skipBytes(frame - 4 - text.length);
                    texts.add(new String(text, StandardCharsets.UTF_8));
                }
            } catch (SocketTimeoutException e) {
                return texts;
            }
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }

    @Test
    public void aTapOnAHallAnchorEntersTheRoomWhoseChatReachesASecondClient() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = enterRoomFromHall(app);
        assertEquals("com.ixvavel.sixninexiu.activity.MBLiveRoomActivity", room.getClass().getName());
        LiveRoomFragment live = roomFragment(room);
        String rid = live.getRoomId();
        app.waitUntil(() -> live.getRoomInfo() != null);
        assertEquals(rid, String.valueOf(live.getRoomInfo().getRid()));
        awaitClients(app, rid, 1);

        try (SecondClient other = new SecondClient(rid, 9001)) {
            awaitClients(app, rid, 2);
            other.received(app);
            EditText input = room.findViewById(R.id.live_chat_input);
            View send = room.findViewById(R.id.live_chat_send);
            // an empty message is not sent
            input.setText("  ");
            send.performClick();
            assertEquals(List.of(), other.received(app));
            input.setText("hello room");
            send.performClick();
            List<String> got = other.received(app);
            assertEquals(got.toString(), 1, got.size());
            assertTrue(got.get(0), got.get(0).contains("\"content\":\"hello room\""));
            // the line names its sender: "name：text"
            assertTrue(app.visibleTexts().toString(), app.visibleTexts().stream().anyMatch(t -> t.endsWith("：hello room")));
        }
        // leaving the room for another screen: with the overlay allowed, its video goes on in the floating window,
        // whose tap opens the room again
        ShadowSettings.setCanDrawOverlays(true);
        room.findViewById(R.id.live_exit).performClick();
        app.pump();
        assertTrue(room.isFinishing());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!FloatingWindowShowService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(FloatingWindowShowService.class, service).create().startCommand(0, 1);
        View video = (View) MBLiveRoomActivity.mVideoView.getParent();
        assertEquals(R.id.ll_video, video.getId());
        restartTapThrottles();
        app.advance(Duration.ofSeconds(1));
        ((View) video.getParent()).performClick();
        app.pump();
        assertEquals(rid, roomFragment(app.current()).getRoomId());
        assertEquals(R.id.live_video_linear, ((View) MBLiveRoomActivity.mVideoView.getParent()).getId());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        while (stopped != null && !FloatingWindowShowService.class.getName().equals(stopped.getComponent().getClassName())) {
            stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        }
        assertTrue(stopped != null);
        // then an anchor who is not live: the empty page instead of the room
        AppConfig.getInstance().setShowWindow(false);
        app.current().findViewById(R.id.live_exit).performClick();
        app.pump();
        AnchorInfo offline = new AnchorInfo();
        offline.setRid("20003");
        offline.setStatus(0);
        CommonUtils.enterAnchorRoom(app.current(), offline);
        app.waitUntil(() -> fragmentNames(app.current()).contains("EmptyStateFragment"));
        assertTrue(fragmentNames(app.current()).toString(), fragmentNames(app.current()).contains("EmptyStateFragment"));
    }

    static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** Pumps until the view's text is the one expected (the socket's messages come in on the stand-in's threads). */
    static void awaitText(AppStart app, Activity a, int id, String expected) throws Exception {
        for (long end = System.currentTimeMillis() + 5_000; !expected.equals(text(a, id)) && System.currentTimeMillis() < end; ) {
            app.pump();
        }
        assertEquals(expected, text(a, id));
    }

    @Test
    public void theRoomsHeaderNamesItsAnchorAndCountsItsAudienceAsASecondClientComesAndGoes() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = enterRoomFromHall(app);
        LiveRoomFragment live = roomFragment(room);
        String rid = live.getRoomId();
        awaitClients(app, rid, 1);
        // whose room: the anchor's name and avatar; the audience the room API counts, the app's own client with it
        assertEquals(live.getRoomInfo().getNickname(), text(room, R.id.live_anchor_name));
        android.widget.ImageView head = room.findViewById(R.id.live_anchor_head);
        for (int i = 0; i < 20 && head.getDrawable() == null; i++) {
            app.pump();
        }
        assertTrue(head.getDrawable() != null);
        int count = StandInServer.get().rooms.headCount(rid);
        awaitText(app, room, R.id.live_user_count, "观众 " + count);
        try (SecondClient other = new SecondClient(rid, 10004)) {
            awaitClients(app, rid, 2);
            awaitText(app, room, R.id.live_user_count, "观众 " + (count + 1));
        }
        awaitText(app, room, R.id.live_user_count, "观众 " + count);
        // the room's true-love club: the hall anchor's own, though no one has joined it yet
        String club = openPanel(app, room, live, R.id.live_true_love, "ActiveFansFragment");
        assertTrue(club, club.contains(live.getRoomInfo().getNickname()));
        // the stream hosts the app asked for at its start: the stand-in's
        assertEquals(List.of(StandInServer.get().roomHost()), StreamIpResolver.qiniuIpList);
    }

    /** Leo's card (his row in his room's audience) offers his room, which it enters by his rid alone: that room's header names him. */
    @Test
    public void theAnchorsCardEntersHisRoom() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = tapLeosCard(app, R.id.tv_watch);
        awaitRoomOf(app, room, "Leo");
    }

    /** From the start: Leo's room with Leo in its audience, where a control of his card (from his row) is tapped; returns that room. */
    static Activity tapLeosCard(AppStart app, int id) throws Exception {
        Activity room = enterAnchorRoom(app, "20002");
        restartTapThrottles();
        try (SecondClient leo = new SecondClient("20002", 10002)) {
            awaitClients(app, "20002", 2);
            tapCard(app, userCard(app, room, "Leo"), id, leo);
        }
        return room;
    }

    /** His page from his card shows his live record, whose tap enters his room by its rid and type. */
    @Test
    public void theLiveAnchorsPageShowsHisRecordWhoseTapEntersHisRoom() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = tapLeosCard(app, R.id.iv_bg);
        Activity page = app.current();
        app.waitUntil(() -> page.findViewById(R.id.fl_record).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_record).getVisibility());
        app.advance(Duration.ofSeconds(1));
        page.findViewById(R.id.fl_record).performClick();
        awaitRoomOf(app, room, "Leo");
    }

    /** A row of the room rank's day board of anchors (its head) enters the anchor's room by its rid alone. */
    @Test
    public void aFanRankRowEntersTheAnchorsRoom() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = enterAnchorRoom(app, "20002");
        LiveRoomFragment live = roomFragment(room);
        awaitClients(app, "20002", 1);
        restartTapThrottles();
        openPanel(app, room, live, R.id.live_room_rank, "MoreTabFragment");
        androidx.viewpager.widget.ViewPager pages = anchorsRank(app, live);
        android.widget.ListView rows = ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView().findViewById(R.id.list_view);
        // the first row past the list's header
        View leo = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertTrue(textsUnder(leo), textsUnder(leo).contains("|Leo|"));
        app.advance(Duration.ofSeconds(1));
        leo.findViewById(R.id.iv_head).performClick();
        awaitRoomOf(app, room, "Leo");
    }

    /** The room rank's panel (open) on its second page: the day's anchors by the gifts they received. */
    static androidx.viewpager.widget.ViewPager anchorsRank(AppStart app, LiveRoomFragment live) throws Exception {
        androidx.viewpager.widget.ViewPager pages = live.getChildFragmentManager().findFragmentById(R.id.fl_content_float).getView().findViewById(R.id.moretab_viewPager);
        pages.setCurrentItem(1);
        app.pump();
        return pages;
    }

    /** The tap throttles' statics outlive the earlier tests of this JVM (whose clocks ran further): they restart now. */
    public static void restartTapThrottles() {
        CommonUtils.isTapThrottled600();
        CommonUtils.isFastClick();
    }

    /** Pumps until a room screen other than the one left shows its header, which names the anchor. */
    public static void awaitRoomOf(AppStart app, Activity left, String nickname) throws Exception {
        app.waitUntil(() -> app.current() != left && app.current().findViewById(R.id.live_anchor_name) != null
                && nickname.equals(text(app.current(), R.id.live_anchor_name)));
        assertTrue(fragmentNames(app.current()).toString(), app.current() != left && app.current().findViewById(R.id.live_anchor_name) != null);
        assertEquals(nickname, text(app.current(), R.id.live_anchor_name));
    }

    /** Opens the audience panel and the card of the audience's user named, as a tap on the user's row does. */
    static android.app.Dialog userCard(AppStart app, Activity room, String nickname) throws Exception {
        LiveRoomFragment live = roomFragment(room);
        openPanel(app, room, live, R.id.live_audience, "AudienceFragment");
        View panel = live.getChildFragmentManager().findFragmentById(R.id.fl_content_float).getView();
        android.widget.ListView online = panel.findViewById(R.id.audienceListView);
        layout(online, 1080, 1200);
        List<com.ixvavel.sixninexiu.bean.UserBase> users = ((AudienceListAdapter) online.getAdapter()).getUsers();
        int at = 0;
        while (!nickname.equals(users.get(at).getNickname())) {
            at++;
        }
        app.advance(Duration.ofSeconds(1));
        online.performItemClick(online.getChildAt(at), at, at);
        app.pump();
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** The stand-in's table as text (what the room's management left there). */
    static String table(String name) {
        return StandInServer.get().store.table(name).toString();
    }

    /** Taps a control of the user card (a second past the last tap) and returns what the second client's socket got meanwhile. */
    static List<String> tapCard(AppStart app, android.app.Dialog card, int id, SecondClient other) throws Exception {
        app.advance(Duration.ofSeconds(1));
        card.findViewById(id).performClick();
        app.pump();
        return other.received(app);
    }

    @Test
    public void theRoomsCarsShowAndTheAnchorBansAppointsAndKicksAUserOfTheAudienceWhoseClientIsToldAndRemovesTheManager() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = enterAnchorRoom(app, "20001");
        awaitClients(app, "20001", 1);
        try (SecondClient tom = new SecondClient("20001", 10004)) {
            awaitClients(app, "20001", 2);
            tom.received(app);
            // the room's cars (the seat panel's car tab): Tom's, who came in with it (the anchor drives none)
            app.advance(Duration.ofSeconds(1));
            room.findViewById(R.id.live_guard).performClick();
            app.pump();
            room.findViewById(R.id.ll_car_space_button).performClick();
            app.pump();
            String cars = textsUnder(room.findViewById(R.id.car_listview));
            assertTrue(cars, cars.startsWith("Tom|"));
            android.app.Dialog card = userCard(app, room, "Tom");
            // speaking: banned (16 to the room, Tom's client included), then allowed again (17)
            List<String> got = tapCard(app, card, R.id.tv_forbidden, tom);
            assertTrue(got.toString(), got.size() == 1 && got.get(0).contains("\"msgid\":16") && got.get(0).contains("\"dstuid\":10004"));
            assertTrue(table("banned"), table("banned").contains("\"rid\":\"20001\",\"uid\":10004"));
            assertEquals("恢复发言", ((android.widget.TextView) card.findViewById(R.id.tv_forbidden)).getText().toString());
            got = tapCard(app, card, R.id.tv_forbidden, tom);
            assertTrue(got.toString(), got.size() == 1 && got.get(0).contains("\"msgid\":17"));
            assertTrue(table("banned"), !table("banned").contains("\"rid\":\"20001\",\"uid\":10004"));
            // a room manager: set (14), the card offers to take it back, which it does (15)
            got = tapCard(app, card, R.id.tv_manage, tom);
            assertTrue(got.toString(), got.size() == 1 && got.get(0).contains("\"msgid\":14"));
            assertTrue(table("managers"), table("managers").contains("\"rid\":\"20001\",\"uid\":10004"));
            assertEquals("取消管理", ((android.widget.TextView) card.findViewById(R.id.tv_manage)).getText().toString());
            got = tapCard(app, card, R.id.tv_manage, tom);
            assertTrue(got.toString(), got.size() == 1 && got.get(0).contains("\"msgid\":15"));
            assertTrue(table("managers"), !table("managers").contains("\"rid\":\"20001\",\"uid\":10004"));
            tapCard(app, card, R.id.tv_manage, tom);
            // kicked out after the confirmation: 18 to Tom's client, and the room API keeps him out
            tapCard(app, card, R.id.tv_out, tom);
            got = tapCard(app, org.robolectric.shadows.ShadowDialog.getLatestDialog(), R.id.tv_first, tom);
            assertTrue(got.toString(), got.size() == 1 && got.get(0).contains("\"msgid\":18") && got.get(0).contains("\"dstnickname\":\"Tom\""));
            assertTrue(table("kicked"), table("kicked").contains("\"rid\":\"20001\",\"uid\":10004"));
        }
        // the anchor's list of managers (the mine tab's page) shows Tom, whom it removes after the confirmation
        Activity managers = app.openSubPage("com.ixvavel.sixninexiu.fragment.ManagerListFragment", null);
        android.widget.ListView list = managers.findViewById(R.id.guard_me_list);
        layout(list, 1080, 1600);
        assertTrue(textsUnder(list), textsUnder(list).contains("Tom|"));
        list.getChildAt(0).findViewById(R.id.ll_cancel_btn).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        app.pump();
        assertTrue(table("managers"), !table("managers").contains("\"rid\":\"20001\",\"uid\":10004"));
    }

    /** Drops the stand-in's kick of user uid from room rid (a kick lasts an hour; there is no API to lift it). */
    static void forgetKick(String rid, long uid) {
        com.google.gson.JsonArray kicked = StandInServer.get().store.table("kicked");
        synchronized (StandInServer.get().store) {
            for (int i = kicked.size() - 1; i >= 0; i--) {
                com.google.gson.JsonObject row = kicked.get(i).getAsJsonObject();
                if (row.get("rid").getAsString().equals(rid) && row.get("uid").getAsLong() == uid) {
                    kicked.remove(i);
                }
            }
        }
    }

    /** The room's anchor acts through the stand-in's API as the anchor's own client would: a GET of path with the anchor's token. */
    static String asAnchor(long anchorUid, String pathAndQuery) throws Exception {
        StandInServer server = StandInServer.get();
        String token = server.store.issueToken(server.store.user(anchorUid));
        java.net.URL url = new java.net.URL("http://api.example" + pathAndQuery + "&token=" + token);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) url.openConnection(
                new java.net.Proxy(java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress("127.0.0.1", server.httpPort)));
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aUserTheAnchorBansAppointsAndKicksIsToldAndKeptOutAndListsTheRoomsManaged() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = enterAnchorRoom(app, "20002");
        awaitClients(app, "20002", 1);
        long me = NineShowApplication.currentUser.getUid();
        // banned: told so, and the chat the user then sends is refused by the room
        assertTrue(asAnchor(10002, "/userright/banspeak?rid=20002&type=1&dstuid=" + me).contains("\"code\":200"));
        app.pump();
        assertEquals("您被禁言", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) room.findViewById(R.id.live_chat_input)).setText("may I speak");
        room.findViewById(R.id.live_chat_send).performClick();
        app.pump();
        assertEquals("您已经被禁言了。", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // a refusal: the anchor cannot ban the user twice
        assertTrue(asAnchor(10002, "/userright/banspeak?rid=20002&type=1&dstuid=" + me).contains("\"code\":4217"));
        // made a manager of the room, which the user's list of managed rooms then shows
        assertTrue(asAnchor(10002, "/userright/setRoomManager?rid=20002&type=1&dstuid=" + me).contains("\"code\":200"));
        // kicked: the room closes, and the room refuses the user's return
        assertTrue(asAnchor(10002, "/userright/kickuser?rid=20002&dstuid=" + me).contains("\"code\":200"));
        app.pump();
        assertTrue(room.isFinishing());
        assertEquals("您被踢出房间", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        enterAnchorRoom(app, "20002");
        app.pump();
        assertEquals("你已被踢出房间", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Activity managed = app.openSubPage("com.ixvavel.sixninexiu.fragment.ManagerRoomFragment", null);
        android.widget.ListView list = managed.findViewById(R.id.guard_me_list);
        assertTrue(textsUnder(list), textsUnder(list).contains("Leo|") && textsUnder(list).contains("直播中"));
        list.requestLayout(); // back to the screen's width after the texts were read at 1080 pixels
        app.advance(java.time.Duration.ofSeconds(1));
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, list, "Leo", "关注", "直播中"); // the row: name, followers, its state at the right
        // Leo takes it all back, so that the user may enter the room in this JVM's other tests
        asAnchor(10002, "/userright/banspeak?rid=20002&type=2&dstuid=" + me);
        asAnchor(10002, "/userright/setRoomManager?rid=20002&type=2&dstuid=" + me);
        forgetKick("20002", me);
    }

    /** Lays v out at w x h pixels (twice, for lists that fill on the first layout). */
    static void layout(View v, int w, int h) {
        for (int pass = 0; pass < 2; pass++) {
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, w, h);
        }
    }

    /** Taps the item of the room's more menu whose icon is the drawable icon. */
    public static void tapMoreItem(AppStart app, Activity room, int icon) throws Exception {
        ViewGroup container = room.findViewById(R.id.live_more_container);
        if (container.getChildCount() == 0) {
            room.findViewById(R.id.live_more).performClick();
            app.pump();
        }
        GridView menu = container.findViewById(R.id.live_more_grid);
        layout(container, 1080, 900);
        View item = null;
        for (int i = 0; i < menu.getChildCount(); i++) {
            View cell = menu.getChildAt(i).findViewById(R.id.more_item);
            if (Integer.valueOf(icon).equals(cell.getTag(R.id.tag_live_more))) {
                item = cell;
            }
        }
        item.performClick();
        app.pump();
    }

    /** Taps the more menu's item (fly word, loudspeaker), then types text into its popup and sends it. */
    static void sendFromMoreMenu(AppStart app, Activity room, int icon, String text) throws Exception {
        tapMoreItem(app, room, icon);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.editcontent)).setText(text);
        popup.findViewById(R.id.submit).performClick();
        app.pump();
    }

    /** Sends gift gid to the room's anchor from the room's gift panel; returns the gift. */
    public static GiftInfo sendGift(AppStart app, Activity room, int gid) throws Exception {
        room.findViewById(R.id.live_gift_button).performClick();
        app.pump();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        layout(panel, 1080, 1200);
        GridView grid = AppStart.find(panel, GridView.class);
        int at = 0;
        while (((GiftInfo) grid.getAdapter().getItem(at)).getGid() != gid) {
            at++;
        }
        grid.performItemClick(grid.getChildAt(at), at, at);
        GiftInfo gift = (GiftInfo) grid.getAdapter().getItem(at);
        panel.findViewById(R.id.iv_giftGiveing_button).performClick();
        app.pump();
        return gift;
    }

    @Test
    public void aGiftSentInTheRoomLowersTheBalanceAndShowsItsEffectAndFlyWordsAndLoudspeakersShow() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = enterRoomFromHall(app);
        LiveRoomFragment live = roomFragment(room);
        String rid = live.getRoomId();
        awaitClients(app, rid, 1);
        long before = NineShowApplication.currentUser.getMoney();
        try (SecondClient other = new SecondClient(rid, 9002)) {
            awaitClients(app, rid, 2);
            other.received(app);
            // the gift with an SVGA effect
            GiftInfo gift = sendGift(app, room, 104);
            assertEquals(before - gift.getPrice(), NineShowApplication.currentUser.getMoney());
            List<String> got = other.received(app);
            assertEquals(got.toString(), 1, got.size());
            assertTrue(got.get(0), got.get(0).contains("\"msgid\":8") && got.get(0).contains("\"gid\":" + gift.getGid()));
            // the chat's line of it, and its effect: the stand-in's SVGA movie, parsed and playing over the room
            assertTrue(app.visibleTexts().toString(), app.visibleTexts().stream().anyMatch(t -> t.contains(" 送给") && t.endsWith(gift.getName() + "×1")));
            SVGAImageView effect = room.findViewById(R.id.live_gift_svga);
            for (int i = 0; i < 20 && !(effect.getDrawable() instanceof SVGADrawable); i++) {
                app.pump();
            }
            assertTrue(effect.isAnimating());
            assertEquals(RoomRoutes.SVGA_FRAMES, ((SVGADrawable) effect.getDrawable()).getVideoItem().getFrames());

            // a gift dearer than the balance: refused (4202), nothing taken, the recharge screen opens
            long left = RoomGamesJobsTest.storeMoney();
            app.advance(Duration.ofSeconds(1));
            assertTrue(sendGift(app, room, 106).getPrice() > left);
            assertEquals("ZhifuActivity", app.current().getClass().getSimpleName());
            assertEquals(left, RoomGamesJobsTest.storeMoney());
            assertTrue(other.received(app).isEmpty());
            app.back();

            // a fly word crosses the video; a loudspeaker runs along the runway
            sendFromMoreMenu(app, room, R.drawable.ns_live_more_subtitle, "fly high");
            got = other.received(app);
            assertTrue(got.toString(), got.size() == 1 && got.get(0).contains("\"msgid\":13"));
            ScrollTextView fly = AppStart.find(room.findViewById(R.id.live_fly_layer), ScrollTextView.class);
            assertTrue(String.valueOf(fly), fly != null && fly.getText().toString().endsWith("fly high"));
            sendFromMoreMenu(app, room, R.drawable.ns_live_more_broadcast, "hear ye");
            got = other.received(app);
            assertTrue(got.toString(), got.size() == 1 && got.get(0).contains("\"msgid\":12"));
            assertEquals(View.VISIBLE, room.findViewById(R.id.live_broadcast_linear).getVisibility());
            assertTrue(AppStart.find(room.findViewById(R.id.runway), android.widget.TextView.class).getText().toString().contains("hear ye"));
        }
    }

    /** The texts under v (laid out at 1080 x 1920 first, so that lists have their rows). */
    static String textsUnder(View v) {
        layout(v, 1080, 1920);
        StringBuilder out = new StringBuilder();
        collectTexts(v, out);
        return out.toString();
    }

    private static void collectTexts(View v, StringBuilder out) {
        if (v instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps a top-bar entry of the room and returns the fragment its float panel shows, with the panel's texts. */
    static String openPanel(AppStart app, Activity room, LiveRoomFragment live, int entry, String fragment) throws Exception {
        app.advance(Duration.ofSeconds(1));
        room.findViewById(entry).performClick();
        app.pump();
        Fragment shown = live.getChildFragmentManager().findFragmentById(R.id.fl_content_float);
        assertEquals(fragment, shown.getClass().getSimpleName());
        for (int i = 0; i < 3; i++) {
            textsUnder(shown.getView());
            app.pump();
        }
        return textsUnder(shown.getView());
    }

    @Test
    public void theRoomsPanelsShowTheRoomsSongsAudienceRanksFansAndGuardsAndTheAnchorIsFollowedAndShared() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = enterAnchorRoom(app, "20002");
        LiveRoomFragment live = roomFragment(room);
        awaitClients(app, "20002", 1);

        String songs = openPanel(app, room, live, R.id.live_songs, "SongTabFragment");
        String audience = openPanel(app, room, live, R.id.live_audience, "AudienceFragment");
        assertTrue(audience, audience.contains("Mia"));
        String fans = openPanel(app, room, live, R.id.live_fans_rank, "FansRankFragment");
        assertTrue(fans, fans.indexOf("Tom") >= 0 && fans.indexOf("Tom") < fans.indexOf("Zoe"));
        String trueLove = openPanel(app, room, live, R.id.live_true_love, "ActiveFansFragment");
        // a member of the anchor's club sees the club (its name) and its daily tasks
        assertTrue(trueLove, trueLove.contains("LeoPride") && trueLove.contains("赠送礼物|每日赠送任意礼物"));
        // the room's rank: its first page the mic order (the anchor on the mic), then the anchors by the gifts they received
        String rank = openPanel(app, room, live, R.id.live_room_rank, "MoreTabFragment");
        assertTrue(rank, rank.contains("出场主播|") && rank.contains("|1|Leo|") && !rank.contains("网络不给力"));
        androidx.viewpager.widget.ViewPager rankPages = anchorsRank(app, live);
        rank = textsUnder(rankPages);
        assertTrue(rank, rank.contains("|1|Leo|本房间|收礼|35|"));
        openPanel(app, room, live, R.id.live_private_chat, "ConversationFragment");

        // the guards: the seat panel's guard tab lists the room's guards
        app.advance(Duration.ofSeconds(1));
        room.findViewById(R.id.live_guard).performClick();
        app.pump();
        room.findViewById(R.id.ll_guard_button).performClick();
        app.pump();
        String guards = textsUnder(room.findViewById(R.id.guard_listview));
        assertTrue(guards, guards.contains("Tom"));

        // following the anchor from the room; sharing the room (no share client is installed)
        app.advance(Duration.ofSeconds(1));
        room.findViewById(R.id.live_follow_layout).performClick();
        app.pump();
        assertTrue(StandInServer.get().store.isFollowing(NineShowApplication.currentUser.getUid(), 10002));
        assertEquals("粉丝数", ((android.widget.TextView) room.findViewById(R.id.live_follow)).getText().toString());
        app.advance(Duration.ofSeconds(1));
        room.findViewById(R.id.live_share).performClick();
        app.pump();
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        GridView platforms = share.findViewById(R.id.gv_share);
        layout(platforms, 1080, 400);
        platforms.performItemClick(platforms.getChildAt(0), 0, 0);
        app.pump();
        assertTrue(!share.isShowing());
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("分享失败"));

        // the user's own clubs (the mine tab's true-love page) list the anchor
        Activity loves = app.openSubPage("com.ixvavel.sixninexiu.fragment.TrueLoveFragment", null);
        app.pump();
        android.widget.ListView list = loves.findViewById(R.id.subscribe_list);
        String anchors = textsUnder(list.getAdapter().getView(0, null, list));
        assertTrue(anchors, anchors.contains("Leo"));
        // the user speaks for Leo's club (its badge worn), then no longer, after the confirmation
        layout(list, 1080, 1600);
        list.getChildAt(0).findViewById(R.id.set_represent_btn).performClick();
        app.advance(Duration.ofSeconds(1));
        assertTrue(StandInServer.get().store.table("truelove").toString().contains("\"uid\":10001,\"points\":80,\"loveLevel\":1,\"expire\":1900000000,\"is_rep\":1"));
        layout(list, 1080, 1600);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.cancel_represent_btn).getVisibility());
        list.getChildAt(0).findViewById(R.id.cancel_represent_btn).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        app.advance(Duration.ofSeconds(1));
        assertTrue(StandInServer.get().store.table("truelove").toString().contains("\"uid\":10001,\"points\":80,\"loveLevel\":1,\"expire\":1900000000,\"is_rep\":0"));
    }

    /**
     * Joining Zoe's club from her room's true-love panel pays cash: unpaid, nothing changes; paid (the
     * test's own call), the user is a member for 30 days, as the panel and 真爱主播 show, and no coins come.
     */
    @Test
    public void aPaidTrueLoveOrderMakesTheUserAMemberOfTheRoomsClubAndAnUnpaidOneChangesNothing() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = enterAnchorRoom(app, "20003");
        LiveRoomFragment live = roomFragment(room);
        awaitClients(app, "20003", 1);
        openPanel(app, room, live, R.id.live_true_love, "ActiveFansFragment");
        View panel = live.getChildFragmentManager().findFragmentById(R.id.fl_content_float).getView();
        // the panel's words for one not in the club, as the room lays it out (openPanel laid it out large to read its texts):
        // the anchor and the club's page, its figures and ranks, then join
        panel.requestLayout();
        app.advance(Duration.ofSeconds(1));
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, panel, "Zoe", "真爱团", "团员", "月排名", "真爱值", "粉丝榜", "魅力榜", "立即加入");
        long coins = StandInServer.get().store.user(10001).get("money").getAsLong();
        String clubs = table("truelove");
        try {
            for (boolean paid : new boolean[]{false, true}) {
                PayTask.setAnswerPaid(paid);
                // the panel's join, then the way to pay (Alipay); the pay screen polls the order
                app.advance(Duration.ofSeconds(1));
                panel.findViewById(R.id.bt_recharge).performClick();
                assertTrue(AppStart.clickInDialog(R.id.bt_recharge));
                app.advance(Duration.ofSeconds(7));
                assertEquals(coins, StandInServer.get().store.user(10001).get("money").getAsLong());
                assertEquals(paid ? View.VISIBLE : View.GONE, panel.findViewById(R.id.my_truelove_info).getVisibility());
                assertEquals(paid, !clubs.equals(table("truelove")));
            }
        } finally {
            PayTask.setAnswerPaid(false);
        }
        // a member's part in its place: my points and renew above the tasks
        panel.requestLayout();
        app.advance(Duration.ofSeconds(1));
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, panel, "Zoe", "真爱团", "真爱值", "续费", "观看直播", "去观看");
        long expire = StandInServer.get().store.find("truelove", "rid", "20003").get("expire").getAsLong();
        assertEquals(30, Math.round((expire - System.currentTimeMillis() / 1000) / 86400.0));
        Activity loves = app.openSubPage("com.ixvavel.sixninexiu.fragment.TrueLoveFragment", null);
        app.pump();
        String anchors = textsUnder(loves.findViewById(R.id.subscribe_list));
        assertTrue(anchors, anchors.contains("Zoe|") && anchors.contains("到期 " + DateTimeUtils.formatDate(expire * 1000)));
    }

    @Test
    public void theRoomIsReportedFromItsMoreMenuWithAnImagePickedAsEvidence() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = enterRoomFromHall(app);
        String rid = roomFragment(room).getRoomId();
        // the more menu's report item, then report: the report page for the room
        app.advance(Duration.ofSeconds(1));
        tapMoreItem(app, room, R.drawable.ns_live_more_black);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_report).performClick();
        app.pump();
        Activity report = app.current();
        assertEquals("ReportActivity", report.getClass().getSimpleName());
        ((EditText) report.findViewById(R.id.et_contactway)).setText("123456789");
        report.findViewById(R.id.ll_selector_2).performClick();
        ((EditText) report.findViewById(R.id.et_report_content)).setText("直播内容不雅");
        // without an image as evidence the page sends nothing
        int reports = StandInServer.get().store.table("room_reports").size();
        report.findViewById(R.id.tv_submit).performClick();
        app.pump();
        assertEquals("请提供图片作为证据！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(reports, StandInServer.get().store.table("room_reports").size());
        // the image the gallery hands back for the page's pick
        report.findViewById(R.id.iv_add_icon).performClick();
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        java.io.File picked = new java.io.File(report.getCacheDir(), "evidence.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        app.advance(Duration.ofSeconds(1));
        report.findViewById(R.id.tv_submit).performClick();
        // the image goes up first, then the report with its address
        app.waitUntil(report::isFinishing);
        assertEquals("举报成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        com.google.gson.JsonArray rows = StandInServer.get().store.table("room_reports");
        assertEquals(reports + 1, rows.size());
        com.google.gson.JsonObject row = rows.get(reports).getAsJsonObject();
        assertEquals(rid, row.get("rid").getAsString());
        assertEquals("直播内容不雅", row.get("reason").getAsString());
        assertEquals("1", row.get("type").getAsString());
        com.google.gson.JsonArray uploads = StandInServer.get().store.table("uploads");
        com.google.gson.JsonObject image = uploads.get(uploads.size() - 1).getAsJsonObject();
        assertEquals("report", image.get("path").getAsString());
        assertEquals(image.get("url").getAsString(), row.get("screenshot").getAsString());
    }

    /** From the start: the anchor (Mia) goes live in the own room from the mine tab. */
    static Activity goLive(AppStart app) throws Exception {
        mineTabReadyToGoLive(app).findViewById(R.id.fl_live).performClick();
        app.pump();
        awaitClients(app, "20001", 1);
        return app.current();
    }

    /** From the start: the anchor's mine tab, camera and microphone allowed, its go-live button ready. */
    static Activity mineTabReadyToGoLive(AppStart app) throws Exception {
        app.toMain();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        Activity mine = app.openTab(4);
        app.advance(Duration.ofSeconds(1));
        return mine;
    }

    /** The live anchor invites Leo to a linked-screen PK from the PK menu, with a subject and a punishment of the stand-in's lists; returns the toast. */
    static String inviteLeo(AppStart app, Activity live) throws Exception {
        RoomGamesJobsTest.pkMenu(app, live).findViewById(R.id.rl_pk_video_confront).performClick();
        app.pump();
        RoomGamesJobsTest.tapInDialog(app, R.id.iv_randam);
        android.widget.ListView friends = RoomGamesJobsTest.dialogWith(R.id.lv_frident).findViewById(R.id.lv_frident);
        app.waitUntil(() -> friends.getAdapter() != null && friends.getAdapter().getCount() > 0); // the friends come from the stand-in
        RoomGamesJobsTest.tapRow(app, R.id.lv_frident, "Leo", R.id.tv_btn);
        RoomGamesJobsTest.tapInDialog(app, R.id.select_theme);
        RoomGamesJobsTest.tapRow(app, R.id.lv_select, "舞蹈对决", R.id.tv_item);
        RoomGamesJobsTest.tapInDialog(app, R.id.select_content);
        RoomGamesJobsTest.tapRow(app, R.id.lv_select, "跳一段舞", R.id.tv_item);
        RoomGamesJobsTest.tapInDialog(app, R.id.sponsor_pk_buy);
        return RoomGamesJobsTest.toast();
    }

    /** Leo answers the open invitation (refusedPk, acceptPkInvite) as his room's invitation dialog does. */
    static void leoAnswers(AppStart app, String answer) throws Exception {
        String pkid = StandInServer.get().store.find("pk_invites", "status", "open").get("pkid").getAsString();
        assertTrue(asAnchor(10002, "/live/roompk/" + answer + "?pkid=" + pkid).contains("\"code\":200"));
        app.pump();
    }

    @Test
    public void anAnchorInvitesAgainAfterTheInvitationIsRefusedAndAfterTheAcceptedPkHasEnded() throws Exception {
        AppStart app = AppStart.launch();
        Activity live = goLive(app);
        assertEquals("发起PK成功", inviteLeo(app, live));
        // Leo refuses: the banner goes and the anchor invites him again
        leoAnswers(app, "refusedPk");
        assertEquals(View.INVISIBLE, live.findViewById(R.id.live_pk_invite).getVisibility());
        assertEquals("发起PK成功", inviteLeo(app, live));
        // Leo accepts: once the PK has ended the anchor invites him a third time
        leoAnswers(app, "acceptPkInvite");
        StandInServer.get().rooms.endPk("20001");
        app.pump();
        assertEquals("发起PK成功", inviteLeo(app, live));
    }

    @Test
    public void aPkOfAnAcceptedInvitationShowsItsSubjectItsPunishmentAndBothAnchors() throws Exception {
        AppStart app = AppStart.launch();
        Activity live = goLive(app);
        inviteLeo(app, live);
        leoAnswers(app, "acceptPkInvite");
        // the PK under the top bar: the subject chosen, and Leo as the opponent in its header (Mia's name is the room's)
        ViewGroup battle = live.findViewById(R.id.live_pk_container);
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, battle, "舞蹈对决", "我方 0");
        assertTrue(battle.getTop() >= live.findViewById(R.id.live_top_bar).getBottom());
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_pk_anchor_info_header).getVisibility());
        assertEquals("Leo", ((android.widget.TextView) live.findViewById(R.id.tv_pk_anchor_nickname)).getText().toString());
        // Leo wins: the punishment chosen shows in the punishment time
        StandInServer.get().rooms.pkScore("20001", 10002, 100);
        StandInServer.get().rooms.endPk("20001");
        app.advance(Duration.ofSeconds(2));
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, battle, "跳一段舞");
    }

    /** A user entering the invited anchor's room (Leo's) during the PK sees it with that room's side first: Mia, the inviter, as the opponent. */
    @Test
    public void theInvitedAnchorsRoomShowsThePkWithTheInviterAsTheOpponent() throws Exception {
        AppStart app = AppStart.launch();
        asAnchor(10001, "/live/roompk/sendGamePkInvite?rid=20002&type=9&subject=" + java.net.URLEncoder.encode("舞蹈对决", "UTF-8") + "&des=x");
        leoAnswers(app, "acceptPkInvite");
        try {
            Activity room = enterAnchorRoom(app, "20002");
            android.widget.TextView opponent = room.findViewById(R.id.tv_pk_anchor_nickname);
            app.waitUntil(() -> "Mia".equals(opponent.getText().toString()));
            assertEquals("Mia", opponent.getText().toString());
            com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, room.findViewById(R.id.live_pk_container), "舞蹈对决", "我方 0");
        } finally {
            StandInServer.get().rooms.endPk("20001");
        }
    }

    /** Two taps on going live ask twice for the room info: the answers, one after the other, open one room; after leaving it the anchor goes live again. */
    @Test
    public void twoRoomInfoAnswersOpenOneRoomAndTheAnchorGoesLiveAgainAfterLeavingIt() throws Exception {
        AppStart app = AppStart.launch();
        Activity main = mineTabReadyToGoLive(app);
        main.findViewById(R.id.fl_live).performClick();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(700)); // the second tap, before the first answer is handled
        main.findViewById(R.id.fl_live).performClick();
        app.pump();
        Activity live = app.current();
        assertEquals("MBPlayLiveRoomActivity", live.getClass().getSimpleName());
        app.back();
        assertEquals(main, app.current());

        app.advance(Duration.ofSeconds(1));
        main.findViewById(R.id.fl_live).performClick();
        app.pump();
        assertEquals("MBPlayLiveRoomActivity", app.current().getClass().getSimpleName());
        assertTrue(live != app.current());
    }

    /** @ on the card of the room's anchor before her anchor info has come (none comes for a room info without its rid): the chat turns to her. */
    @Test
    public void atOnTheAnchorsCardBeforeHerAnchorInfoHasComeTurnsTheChatToHer() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = enterAnchorRoom(app, "20002");
        LiveRoomFragment live = roomFragment(room);
        com.ixvavel.sixninexiu.bean.RoomInfo leo = new com.ixvavel.sixninexiu.bean.RoomInfo();
        leo.setArtistuid(10002);
        leo.setNickname("Leo");
        com.ixvavel.sixninexiu.common.util.RoomEnterManager.getInstance().showPersonalDialog(room, live,
                new com.ixvavel.sixninexiu.bean.UserBean(null, null, leo, 0, 4, 3));
        android.app.Dialog card = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        app.advance(Duration.ofSeconds(1)); // the card's profile comes
        card.findViewById(R.id.tv_at).performClick();
        app.advance(Duration.ofSeconds(1));
        assertTrue(live.getUserList().stream().anyMatch(u -> u.getUid() == 10002));
    }

    /** The PK ceremony's answer, filled, is serialized whole (as a screen's extras carry it). */
    @Test
    public void aFilledCeremonyAnswerIsSerialized() throws Exception {
        com.ixvavel.sixninexiu.bean.CeremonyDataBean answer = new com.google.gson.Gson().fromJson(
                "{\"code\":200,\"data\":{\"nickname\":\"Mia\",\"racenickname\":\"Leo\",\"imgArr\":[\"a.png\"],\"natInfo\":{\"rid\":\"20001\",\"count\":1}}}",
                com.ixvavel.sixninexiu.bean.CeremonyDataBean.class);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
            out.writeObject(answer);
        }
        com.ixvavel.sixninexiu.bean.CeremonyDataBean back = (com.ixvavel.sixninexiu.bean.CeremonyDataBean)
                new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Leo", back.getData().getRacenickname());
        assertEquals("20001", back.getData().getNatInfo().getRid());
    }

    @Test
    public void aVoiceRoomSeatsTheUserOnTheEmptySeatTapped() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = enterVoiceRoom(app);
        LiveRoomFragment live = roomFragment(room);
        assertEquals(19, live.getRoomInfo().getRoomType());

        RecyclerView seats = room.findViewById(R.id.live_voice_gridview);
        seats.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        seats.layout(0, 0, 1080, 800);
        assertEquals(8, seats.getAdapter().getItemCount());
        seats.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.fl_root).performClick();
        app.pump();
        assertEquals(3, VoiceConnectManager.getInstance().getMicStatus());
        String me = String.valueOf(NineShowApplication.currentUser.getUid());
        assertTrue(LiveVoiceMicController.isUserOnMic(me));
        assertEquals(me, ((VoiceMicAdapter) seats.getAdapter()).getUserList().get(2).userId);
    }
}
