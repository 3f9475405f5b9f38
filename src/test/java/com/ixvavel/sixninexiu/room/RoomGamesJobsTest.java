package com.ixvavel.sixninexiu.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.adapter.HallExpandableAdapter;
import com.ixvavel.sixninexiu.adapter.VoiceMicAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.common.util.LiveVoiceMicController;
import com.ixvavel.sixninexiu.common.util.SubPageLauncher;
import com.ixvavel.sixninexiu.common.util.WebViewInterface;
import com.ixvavel.sixninexiu.fragment.LiveGiftFragment;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.ixvavel.sixninexiu.start.AppStart;
import com.ixvavel.sixninexiu.view.ScaleLinearLayout;
import com.ixvavel.sixninexiu.voice.agora.AgoraManager;
import com.ixvavel.sixninexiu.voice2.VoiceConnectManager;
import com.ixvavel.sixninexiu.zego.ZegoVoiceRoomManager;
import com.zego.chatroom.ZegoChatroom;
import com.zego.chatroom.manager.entity.ZegoUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import standin.StandInServer;

/**
 * The voice room, the PK and the game rooms, each from the manifest's launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGamesJobsTest {

    /** From the main screen, the hall's radio section (its voice rooms) enters the room of the anchor named. */
    static Activity enterVoiceRoomFromHall(AppStart app, String nickname) throws Exception {
        ExpandableListView sections = app.openTab(0).findViewById(R.id.expand_listview);
        HallExpandableAdapter adapter = (HallExpandableAdapter) sections.getExpandableListAdapter();
        int group = 0;
        while (adapter.getTitleIndex(group) != 1) {
            group++;
        }
        for (int child = 0; child < adapter.getChildrenCount(group); child++) {
            View row = adapter.getChildView(group, child, false, null, sections);
            for (int side : new int[]{R.id.item_left, R.id.item_right}) {
                if (texts(row.findViewById(side)).contains(nickname)) {
                    return open(app, row.findViewById(side));
                }
            }
        }
        throw new AssertionError(nickname + " is not in the hall's radio section");
    }

    /** Lays a view out 1080 wide and height high, as the screen would. */
    static <T extends View> T laidOut(T v, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, height);
        return v;
    }

    /** Taps a view that opens a screen, a second past the last tap (the app's tap throttle). */
    static Activity open(AppStart app, View v) throws Exception {
        app.advance(Duration.ofSeconds(1));
        v.performClick();
        app.pump();
        return app.current();
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    static RecyclerView seats(Activity room) {
        RecyclerView seats = room.findViewById(R.id.live_voice_gridview);
        laidOut(seats, 800);
        return seats;
    }

    static void tapSeat(AppStart app, Activity room, int position) throws Exception {
        app.advance(Duration.ofSeconds(1));
        seats(room).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fl_root).performClick();
        app.pump();
    }

    /** Taps the user's own seat and picks an item of the seat's menu. */
    static void seatMenu(AppStart app, Activity room, int position, int item) throws Exception {
        tapSeat(app, room, position);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.getListView().performItemClick(null, item, item);
        app.pump();
    }

    static MoreVoiceUserInfo seat(Activity room, int position) {
        return ((VoiceMicAdapter) seats(room).getAdapter()).getUserList().get(position);
    }

    @Test
    public void aVoiceRoomOfTheHallSeatsTheUserWhoMutesSpeaksAndLeavesAndItsHostSetsTheTopic() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity room = enterVoiceRoomFromHall(app, "Olive");
        LiveRoomFragment live = RoomJobsTest.roomFragment(room);
        String rid = live.getRoomId();
        assertEquals("20124", rid);
        RoomJobsTest.awaitClients(app, rid, 1);
        // the scoring of the anchor on the mic: the user gives Olive 8 of 10
        View score = room.findViewById(R.id.live_score_container);
        assertEquals(View.VISIBLE, score.getVisibility());
        assertTrue(texts(score).toString(), texts(score).contains("当前得分：0分"));
        app.advance(Duration.ofSeconds(1));
        score.findViewById(R.id.fl_score).performClick();
        app.pump();
        laidOut((RecyclerView) score.findViewById(R.id.recycler_view), 200).findViewHolderForAdapterPosition(7).itemView.performClick();
        app.advance(Duration.ofSeconds(1));
        score.findViewById(R.id.fl_score).performClick();
        app.pump();
        assertEquals("评分成功", toast());
        assertTrue(RoomJobsTest.table("voice_scores"), RoomJobsTest.table("voice_scores").contains("{\"rid\":\"20124\",\"uid\":10001,\"aid\":10124,\"score\":8}"));
        // a room without Agora connect data speaks through Zego
        assertEquals(0, VoiceConnectManager.getInstance().getConnectMode());
        String me = String.valueOf(NineShowApplication.currentUser.getUid());

        tapSeat(app, room, 2);
        assertEquals(3, VoiceConnectManager.getInstance().getMicStatus());
        assertEquals(3, ZegoVoiceRoomManager.getInstance().getCurrentOptMicNum());
        assertEquals(me, seat(room, 2).userId);

        // the engine's sound level of the seated user shows on the seat
        ZegoChatroom.shared().onGetSoundLevel(new ZegoUser(me, NineShowApplication.currentUser.getNickname()), 60f);
        app.pump();
        assertEquals(1, seat(room, 2).isSound);

        // the seat's menu: mute (the room tells every client), then leave the seat
        seatMenu(app, room, 2, 0);
        assertEquals(1, seat(room, 2).isVoice);
        seatMenu(app, room, 2, 1);
        assertFalse(LiveVoiceMicController.isUserOnMic(me));
        assertTrue(seat(room, 2).userId, TextUtils.isEmpty(seat(room, 2).userId));
        // the engine holds no seat any more
        assertEquals(-1, ZegoVoiceRoomManager.getInstance().getCurrentOptMicNum());

        // a room whose connect data names Agora speaks through Agora (the room left without the floating window)
        AppConfig.getInstance().setShowWindow(false);
        room.findViewById(R.id.live_exit).performClick();
        app.pump();
        Activity agoraRoom = enterVoiceRoomFromHall(app, "Nana");
        assertEquals("20123", RoomJobsTest.roomFragment(agoraRoom).getRoomId());
        assertEquals(1, VoiceConnectManager.getInstance().getConnectMode());
        assertFalse(AgoraManager.getInstance().isChannelLeft());
        agoraRoom.findViewById(R.id.live_exit).performClick();
        app.advance(Duration.ofSeconds(1));
        assertTrue(agoraRoom.isFinishing());

        // starting a voice room: the rooms the user hosts, one of them entered
        SubPageLauncher.INSTANCE.openVoiceLiveStart(app.current(), 19);
        app.pump();
        // the room, closed once the next page opened, left the Agora channel
        assertTrue(AgoraManager.getInstance().isChannelLeft());
        RecyclerView hosted = AppStart.find(app.current().getWindow().getDecorView(), RecyclerView.class);
        // the hosted rooms come from the stand-in, on a busy machine after the first quiet spell
        for (int i = 0; i < 20 && hosted.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(100);
            app.pump();
        }
        // the user's own entry heads the list, the hosted rooms follow
        View olive = laidOut(hosted, 1600).findViewHolderForAdapterPosition(1).itemView;
        assertTrue(texts(olive).toString(), texts(olive).contains("Olive"));
        Activity hostedRoom = open(app, olive.findViewById(R.id.parent));
        assertEquals("20124", RoomJobsTest.roomFragment(hostedRoom).getRoomId());
        assertEquals(8, seats(hostedRoom).getAdapter().getItemCount());
        // the room's host sets its topic, which the room hands out from then on
        app.advance(Duration.ofSeconds(1));
        hostedRoom.findViewById(R.id.tv_title).performClick();
        app.pump();
        ((android.widget.EditText) dialogWith(R.id.cv_send).findViewById(R.id.et_account_content)).setText("一起唱歌");
        tapInDialog(app, R.id.cv_send);
        assertEquals("一起唱歌", ((TextView) hostedRoom.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(StandInServer.get().store.find("anchors", "rid", "20124").get("audoData").toString().contains("\"topicContent\":\"一起唱歌\""));
    }

    @Test
    public void aPkOfTheRoomShowsItsBattleItsScoresAndItsResult() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = RoomJobsTest.enterRoomFromHall(app);
        String rid = RoomJobsTest.roomFragment(room).getRoomId();
        RoomJobsTest.awaitClients(app, rid, 1);
        // the server starts a PK with another live anchor: the battle shows over the video
        JsonObject pk = StandInServer.get().rooms.startPk(rid, 31);
        app.pump();
        ViewGroup battle = room.findViewById(R.id.live_pk_container);
        assertEquals(1, battle.getChildCount());
        assertEquals(View.VISIBLE, battle.getChildAt(0).getVisibility());
        List<String> shown = texts(battle);
        assertTrue(shown.toString(), shown.contains("才艺比拼") && shown.contains("我方 0"));
        // the anchors are on the mic together: the opponent's header offers to follow the anchor the user does not follow
        assertEquals(View.VISIBLE, room.findViewById(R.id.tv_pk_anchor_attention).getVisibility());
        // the header's words: the opponent's name, then its follow
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, room.findViewById(R.id.ll_pk_anchor_info_header),
                pk.getAsJsonArray("user").get(1).getAsJsonObject().get("nickname").getAsString(), "关注");
        // the user's gift to this room's anchor during the PK: the MVP rank of this side names the user
        RoomJobsTest.sendGift(app, room, 104);
        app.advance(Duration.ofSeconds(1));
        room.findViewById(R.id.rl_mvp_1).performClick();
        app.pump();
        AlertDialog mvp = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(mvp.getWindow().getDecorView()).toString(), mvp.isShowing() && texts(mvp.getWindow().getDecorView()).contains("Mia"));
        // the contributors: the two sides' tabs and close over the list
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, mvp.getWindow().getDecorView(), "我方贡献榜", "对方贡献榜", "关闭");
        mvp.dismiss();
        // the gifts of the opponent's side raise its score
        JsonObject opponent = pk.getAsJsonArray("user").get(1).getAsJsonObject();
        StandInServer.get().rooms.pkScore(rid, opponent.get("uid").getAsLong(), 300);
        app.pump();
        assertTrue(texts(battle).toString(), texts(battle).contains("300 对方"));
        // the end: the result names both anchors, this room's (500 of the user's gift against 300) the winner
        StandInServer.get().rooms.endPk(rid);
        app.pump();
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        List<String> names = texts(result.getWindow().getDecorView());
        assertTrue(names.toString(), names.contains(opponent.get("nickname").getAsString()));
        assertTrue(texts(battle).toString(), texts(battle).contains("300 对方"));
        result.dismiss();
        // the user gave the winner the most: as the PK's MVP the user picks the loser's punishment
        app.advance(Duration.ofSeconds(1));
        room.findViewById(R.id.select_punishment).performClick();
        app.pump();
        tapRow(app, R.id.lv_punish, "跳一段舞", R.id.tv_item);
        tapInDialog(app, R.id.btn_select);
        assertEquals("选择成功", toast());
        assertTrue(RoomJobsTest.table("pk_history"), RoomJobsTest.table("pk_history").contains("\"mvpuid\":\"10001\",\"punish\":\"跳一段舞\""));

        // a gift PK (type 10) shows its own panel in the same place, its theme and time
        StandInServer.get().rooms.startPk(rid, 10);
        app.pump();
        assertTrue(texts(battle).toString(), texts(battle).contains("才艺比拼") && texts(battle).contains("05:00"));

        // the PK ranks of this week: the anchors by their wins
        Bundle thisWeek = new Bundle();
        thisWeek.putInt("which", 1);
        Activity ranks = app.openSubPage("com.ixvavel.sixninexiu.fragment.PkRankFragment", thisWeek);
        ListView list = AppStart.find(ranks.getWindow().getDecorView(), ListView.class);
        laidOut(list, 1600);
        assertTrue(texts(list).toString(), texts(list).contains("Mia"));
        Bundle lastWeek = new Bundle();
        lastWeek.putInt("which", 2);
        ListView last = AppStart.find(app.openSubPage("com.ixvavel.sixninexiu.fragment.PkRankFragment2", lastWeek)
                .getWindow().getDecorView(), ListView.class);
        laidOut(last, 1600);
        assertTrue(texts(last).toString(), texts(last).contains("Leo"));
    }

    @Test
    public void theRoomsMoreMenuAndTheGameListOpenTheGamesWhoseBetsArePaid() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = RoomJobsTest.enterRoomFromHall(app);
        RoomJobsTest.awaitClients(app, RoomJobsTest.roomFragment(room).getRoomId(), 1);
        room.findViewById(R.id.live_more).performClick();
        app.pump();
        // a web game of the room: its page, which loads its own hosts and hands other links to the
        // system, closed again through the page's bridge
        moreItem(app, room, "动感足球");
        Activity game = app.current();
        assertEquals("com.ixvavel.sixninexiu.game.LiveRoomGamesActivity", game.getClass().getName());
        WebView page = AppStart.find(game.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("football"));
        com.ixvavel.sixninexiu.reader.WebPagesJobsTest.assertLinksStayOnTheirHosts(game, "https://www.liveshow.example/mobilegame/football/rule");
        ((WebViewInterface) shadowOf(page).getJavascriptInterface("myFun")).closePage();
        app.pump();
        assertTrue(game.isFinishing());

        // the zodiac game room: the room is left for it, and a bet of 1000 is paid; its draw records show the last draw
        StandInServer.get().rooms.drawRound("99001", "7", "3");
        moreItem(app, room, "十二生肖");
        assertTrue(room.isFinishing());
        Activity zodiac = app.current();
        assertEquals("com.ixvavel.sixninexiu.activity.ZodiacActivity", zodiac.getClass().getName());
        RoomJobsTest.awaitClients(app, "99001", 1);
        // the room's red packets; its gift page opens the gift panel
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("红包 x2  30s"));
        // (the records come with the room's entry; on a busy machine the popup is opened again until they are in)
        ListView draws = null;
        for (long end = System.currentTimeMillis() + 30_000; draws == null || (texts(draws).isEmpty() && System.currentTimeMillis() < end); Thread.sleep(100)) {
            if (draws != null) {
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
                app.pump();
            }
            zodiac.findViewById(R.id.zodiac_history).performClick();
            app.pump();
            draws = laidOut((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.zodiac_history_lv), 600);
        }
        assertTrue(texts(draws).toString(), texts(draws).get(0).contains("马") && texts(draws).get(0).contains("虎"));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        Fragment zodiacRoom = ((FragmentActivity) zodiac).getSupportFragmentManager().findFragmentById(R.id.main);
        for (Fragment tab : zodiacRoom.getChildFragmentManager().getFragments()) {
            if (tab instanceof LiveGiftFragment) {
                tab.getView().performClick();
            }
        }
        app.pump();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // a round with a minute of bets, which ends after this test
        StandInServer.get().rooms.openRound("99001", 60);
        app.pump();
        long before = NineShowApplication.currentUser.getMoney();
        zodiac.findViewById(R.id.iv_tab_type).performClick();
        app.pump();
        View bets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        bets.findViewById(R.id.cattle_b).performClick();
        for (int i = 0; i < 20 && NineShowApplication.currentUser.getMoney() == before; i++) {
            app.pump();
        }
        assertEquals(before - 1000, NineShowApplication.currentUser.getMoney());
        assertEquals(before - 1000, storeMoney());

        // the game list opens the cupid game: a bet on its first option with the chip of 1000
        Activity cupid = enterGameRoom(app, "爱神之箭", "99002");
        assertEquals("com.ixvavel.sixninexiu.activity.ZodiacActivity", cupid.getClass().getName());
        StandInServer.get().rooms.openRound("99002", 60);
        app.pump();
        cupidBet(app, cupid, 0, 1);
        for (int i = 0; i < 20 && NineShowApplication.currentUser.getMoney() == before - 1000; i++) {
            app.pump();
        }
        assertEquals(before - 2000, NineShowApplication.currentUser.getMoney());
    }

    /** Opens the game room of the game list (DiscoveryGameFragment) with the title, whose chat socket joins room rid. */
    static Activity enterGameRoom(AppStart app, String title, String rid) throws Exception {
        app.openSubPage("com.ixvavel.sixninexiu.fragment.DiscoveryGameFragment", null);
        app.advance(Duration.ofSeconds(1));
        app.clickText(title);
        RoomJobsTest.awaitClients(app, rid, 1);
        return app.current();
    }

    /** In the cupid room, bets on the option at the position with the chip at the position (100, 1000, ...). */
    static void cupidBet(AppStart app, Activity cupid, int option, int chip) throws Exception {
        laidOut((RecyclerView) cupid.findViewById(R.id.rc_bet_on_choice), 400).findViewHolderForAdapterPosition(option).itemView.performClick();
        ListView chips = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop_chip_list);
        app.advance(Duration.ofSeconds(1));
        chips.performItemClick(null, chip, chip);
    }

    /** Lets the time pass on the main looper at once (a countdown's seconds), then pumps. */
    static void jump(AppStart app, Duration d) throws Exception {
        org.robolectric.shadows.ShadowSystemClock.advanceBy(d);
        app.pump();
    }

    /** The texts of the room's public chat, its last lines. */
    static List<String> chat(Activity room) {
        return texts(laidOut((ListView) room.findViewById(R.id.live_chat_list), 1600));
    }

    /** The last draw of game room rid in the stand-in's records. */
    static JsonObject lastDraw(String rid) {
        JsonObject last = null;
        synchronized (StandInServer.get().store) {
            for (com.google.gson.JsonElement draw : StandInServer.get().store.table("game_rounds")) {
                last = draw.getAsJsonObject().get("rid").getAsString().equals(rid) ? draw.getAsJsonObject() : last;
            }
        }
        return last;
    }

    static long storeMoney() {
        return StandInServer.get().store.user(NineShowApplication.currentUser.getUid()).get("money").getAsLong();
    }

    @Test
    public void aZodiacRoundEndsByItselfOnTheWheelWithTheUsersWinInTheChatTheBalanceAndTheRecords() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity zodiac = enterGameRoom(app, "十二生肖", "99001");
        // a round of 8 s of bets: the user bets 1000 on each animal of the wheel's inner ring, 马 and 狗
        JsonObject last = lastDraw("99001");
        StandInServer.get().rooms.openRound("99001", 8);
        app.pump();
        long before = storeMoney();
        zodiac.findViewById(R.id.iv_tab_type).performClick();
        app.pump();
        View bets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // (the first row, cattle_* in the code, bets on 马: nid 7)
        bets.findViewById(R.id.cattle_b).performClick();
        bets.findViewById(R.id.dog_b).performClick();
        app.waitUntil(() -> NineShowApplication.currentUser.getMoney() == before - 2000);
        assertEquals(before - 2000, NineShowApplication.currentUser.getMoney());
        // the bets close and the wheel turns; the round ends by itself: the stand-in draws a cell of each ring
        jump(app, Duration.ofSeconds(8));
        app.waitUntil(() -> lastDraw("99001") != last);
        JsonObject draw = lastDraw("99001");
        String inner = draw.get("inner_name").getAsString();
        String outer = draw.get("outer_name").getAsString();
        // the wheel slows down and stops on them; then the chat shows the result and the user's win: 1000 at 2 to 1 on the
        // inner ring, which the chat counts as two 小色孩 (1000 each); the balance has it back
        for (int i = 0; i < 30 && NineShowApplication.currentUser.getMoney() != before; i++) {
            app.advance(Duration.ofMillis(500));
        }
        List<String> stoppedOn = new ArrayList<>();
        for (int id : new int[]{R.id.a, R.id.b, R.id.c, R.id.d, R.id.e, R.id.f, R.id.g, R.id.h, R.id.i, R.id.j, R.id.k, R.id.l, R.id.m, R.id.n, R.id.o, R.id.p}) {
            android.widget.CheckBox cell = zodiac.findViewById(id);
            if (cell.isChecked()) {
                stoppedOn.add(cell.getText().toString());
            }
        }
        assertTrue(stoppedOn.toString(), stoppedOn.size() == 2 && stoppedOn.contains(inner) && stoppedOn.contains(outer));
        List<String> chat = chat(zodiac);
        assertTrue(chat.toString(), chat.stream().anyMatch(line -> line.contains("本轮中奖生肖为 " + inner + " " + outer)));
        assertTrue(chat.toString(), chat.stream().anyMatch(line -> line.contains("恭喜 Mia 十二生肖中获得 2个小色孩")));
        assertEquals(before, NineShowApplication.currentUser.getMoney());
        assertEquals(before, storeMoney());
        assertEquals(String.valueOf(before), ((TextView) bets.findViewById(R.id.zodiac_bets_money)).getText().toString());
        // the records list the draw first (a draw of 大 or 小 with its image alone)
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        zodiac.findViewById(R.id.zodiac_history).performClick();
        app.pump();
        ListView records = laidOut((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.zodiac_history_lv), 600);
        assertEquals(draw.get("time").getAsString().substring(0, 5) + " 开奖结果：" + (draw.get("outer_id").getAsInt() > 12 ? "" : inner + "image" + outer) + "image",
                texts(records).get(0));
    }

    @Test
    public void aCupidRoundDrawnOnTheUsersBetShowsTheWinInTheGameTheChatTheBalanceAndTheRecords() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity cupid = enterGameRoom(app, "爱神之箭", "99002");
        StandInServer.get().rooms.openRound("99002", 20);
        app.pump();
        long before = storeMoney();
        // bets of 1000 on 丘比特 (10 to 1) and 100 on 维纳斯 (20 to 1)
        cupidBet(app, cupid, 0, 1);
        cupidBet(app, cupid, 1, 0);
        app.waitUntil(() -> NineShowApplication.currentUser.getMoney() == before - 1100);
        assertEquals(before - 1100, NineShowApplication.currentUser.getMoney());
        // the round is drawn for 丘比特: the game shows the win once the clouds have scrolled to it (8.2 s and 1 s on)
        StandInServer.get().rooms.drawRound("99002", "2");
        app.pump();
        jump(app, Duration.ofMillis(8200));
        jump(app, Duration.ofSeconds(1));
        assertEquals("恭喜押中丘比特（1赔10）", ((TextView) cupid.findViewById(R.id.tv_result_desc)).getText().toString());
        assertEquals(View.VISIBLE, cupid.findViewById(R.id.ll_result).getVisibility());
        // the chat: the round's result and the user's 10000 won (ten 小色孩); the balance has the win
        List<String> chat = chat(cupid);
        assertTrue(chat.toString(), chat.stream().anyMatch(line -> line.contains("本轮丘比特选中了：丘比特")));
        assertTrue(chat.toString(), chat.stream().anyMatch(line -> line.contains("恭喜 Mia 爱神之箭中获得 10个小色孩")));
        assertEquals(before + 8900, NineShowApplication.currentUser.getMoney());
        assertEquals(before + 8900, storeMoney());
        assertEquals(String.valueOf(before + 8900), ((TextView) cupid.findViewById(R.id.tv_coin_value)).getText().toString());
        // the records list the draw with its winner first
        cupid.findViewById(R.id.iv_zodiac_history).performClick();
        app.pump();
        ListView records = laidOut((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.zodiac_history_lv), 600);
        assertTrue(texts(records).toString(), texts(records).get(0).contains("丘比特"));
    }

    /** Opens the anchor's PK menu from the room's bottom bar; returns the menu. */
    static View pkMenu(AppStart app, Activity live) throws Exception {
        live.findViewById(R.id.live_pk).performClick();
        app.pump();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The dialog shown last that still shows and has a view with the id (a loading dialog may have come and gone since). */
    static android.app.Dialog dialogWith(int id) {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog shows view " + id);
    }

    /** Taps the view with the id of the dialog that shows it and returns the dialog shown then. */
    static android.app.Dialog tapInDialog(AppStart app, int id) throws Exception {
        dialogWith(id).findViewById(id).performClick();
        app.pump();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the row of a list of the dialog that shows it whose texts hold the text, on its view with the id. */
    static void tapRow(AppStart app, int list, String text, int id) throws Exception {
        ListView rows = laidOut((ListView) dialogWith(list).findViewById(list), 1200);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                rows.getChildAt(i).findViewById(id).performClick();
                app.pump();
                return;
            }
        }
        throw new AssertionError(text + " is not in " + texts(rows));
    }

    static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anAnchorGoesLiveInTheOwnRoomInvitesToPksTakesThemBackKeepsAPkBlackListAndAnswersInvitations() throws Exception {
        AppStart app = AppStart.launch();
        Activity mine = RoomJobsTest.mineTabReadyToGoLive(app);
        mine.findViewById(R.id.fl_live).performClick();
        app.pump();
        // the room the anchor goes live in: the own one, as the room API gives it
        Activity live = app.current();
        assertEquals("com.ixvavel.sixninexiu.activity.MBPlayLiveRoomActivity", live.getClass().getName());
        RoomJobsTest.awaitClients(app, "20001", 1);
        assertEquals("Mia", ((TextView) live.findViewById(R.id.live_anchor_name)).getText().toString());

        // the PK menu: rules, title and records on its bar, the modes, the black list
        View menu = pkMenu(app, live);
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, menu, "PK规则", "主播PK", "PK记录", "礼物比拼", "联屏对抗", "MVP激战", "PK黑名单");
        // the gift race's sheet: back and title, its ranked mark and linked mic, the send button; back reopens the menu
        menu.findViewById(R.id.rl_pk_gift_finals).performClick();
        app.pump();
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, dialogWith(R.id.ll_mic).getWindow().getDecorView(), "返回", "礼物比拼", "排位赛", "连麦", "发起PK");
        tapInDialog(app, R.id.iv_dismiss);
        // the PK menu's linked-screen sheet: back and title, a random match or a friend; its switch lets friends invite the anchor
        menu.findViewById(R.id.rl_pk_video_confront).performClick();
        app.pump();
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, dialogWith(R.id.pk_choose_import).getWindow().getDecorView(), "返回", "联屏对抗", "随机匹配", "邀请好友", "接受好友PK邀请");
        tapInDialog(app, R.id.pk_choose_import);
        assertEquals("接受好友邀请已开启", toast());
        assertTrue(RoomJobsTest.table("pk_config"), RoomJobsTest.table("pk_config").contains("{\"uid\":\"10001\",\"is_receive_friend_pk\":1}"));
        // a friend invited (Leo: they follow each other), with a subject and a punishment of the stand-in's lists
        tapInDialog(app, R.id.iv_randam);
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, dialogWith(R.id.lv_frident).getWindow().getDecorView(), "返回", "Leo", "邀请");
        tapRow(app, R.id.lv_frident, "Leo", R.id.tv_btn);
        // the theme and punishment: each with its hinted field and its list's button, then the send button; a theme of one's own has its hinted input, cancel and confirm
        android.app.Dialog punish = dialogWith(R.id.sponsor_pk_buy);
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, punish.getWindow().getDecorView(), "返回", "主题和惩罚", "主题", "选择主题", "惩罚", "选择惩罚", "发起PK");
        assertEquals("点击自定义主题", ((TextView) punish.findViewById(R.id.tv_select_pk_theme)).getHint().toString());
        android.app.Dialog own = tapInDialog(app, R.id.tv_select_pk_theme);
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, own.getWindow().getDecorView(), "自定义主题", "取消", "确定");
        assertEquals("请输入内容", ((TextView) own.findViewById(R.id.et_content)).getHint().toString());
        own.findViewById(R.id.tv_cancel).performClick();
        app.pump();
        tapInDialog(app, R.id.select_theme);
        tapRow(app, R.id.lv_select, "舞蹈对决", R.id.tv_item);
        tapInDialog(app, R.id.select_content);
        tapRow(app, R.id.lv_select, "跳一段舞", R.id.tv_item);
        tapInDialog(app, R.id.sponsor_pk_buy);
        assertEquals("发起PK成功", toast());
        assertTrue(RoomJobsTest.table("pk_invites"), RoomJobsTest.table("pk_invites").contains("\"type\":10,\"fromUid\":10001,\"fromRid\":\"20001\",\"toRid\":\"20002\",\"subject\":\"舞蹈对决\",\"des\":\"跳一段舞\",\"status\":\"open\""));
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_pk_invite).getVisibility());
        // taken back from its banner
        live.findViewById(R.id.pk_beging_close).performClick();
        app.pump();
        assertEquals("取消成功", toast());
        assertTrue(RoomJobsTest.table("pk_invites"), RoomJobsTest.table("pk_invites").contains("\"status\":\"cancelled\"") && !RoomJobsTest.table("pk_invites").contains("\"open\""));
        assertEquals(View.INVISIBLE, live.findViewById(R.id.live_pk_invite).getVisibility());

        // Leo's invitations: one refused, the next accepted, which starts the PK between the two rooms
        assertTrue(RoomJobsTest.asAnchor(10002, "/live/roompk/sendGamePkInvite?rid=20001&type=10&subject=x&des=y").contains("\"code\":200"));
        app.pump();
        assertEquals("Leo", ((TextView) dialogWith(R.id.tv_affirm).findViewById(R.id.tv_user_name)).getText().toString());
        // the invitation: title and close, who invites, refuse (counting down) and accept
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, dialogWith(R.id.tv_affirm).getWindow().getDecorView(), "PK邀请", "关闭", "Leo", "接受");
        assertTrue(((TextView) dialogWith(R.id.tv_affirm).findViewById(R.id.tv_cancel)).getText().toString().startsWith("拒绝"));
        tapInDialog(app, R.id.tv_cancel);
        assertTrue(RoomJobsTest.table("pk_invites"), RoomJobsTest.table("pk_invites").contains("\"fromRid\":\"20002\",\"toRid\":\"20001\",\"subject\":\"x\",\"des\":\"y\",\"status\":\"refused\""));
        assertTrue(RoomJobsTest.asAnchor(10002, "/live/roompk/sendGamePkInvite?rid=20001&type=10&subject=x&des=y").contains("\"code\":200"));
        app.pump();
        tapInDialog(app, R.id.tv_affirm);
        assertEquals("接受成功，开始PK", toast());
        assertTrue(StandInServer.get().store.find("pk_battles", "pkid", "pk20002") != null);
        StandInServer.get().rooms.endPk("20002");
        app.pump();

        // the PK black list: Leo found by name and added, after which he cannot be invited
        pkMenu(app, live).findViewById(R.id.iv_black_list_token_ico).performClick();
        app.pump();
        // back, title and help over the list, the add button; the help shows over the list until tapped
        android.app.Dialog blacks = dialogWith(R.id.tv_add_black);
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, blacks.getWindow().getDecorView(), "返回", "PK黑名单", "帮助", "添加黑名单");
        blacks.findViewById(R.id.pk_help).performClick();
        app.pump();
        assertEquals(View.VISIBLE, blacks.findViewById(R.id.rl_blacklist_help_bg).getVisibility());
        assertTrue(((TextView) blacks.findViewById(R.id.rl_blacklist_help_bg)).getText().toString().startsWith("加入PK黑名单的主播"));
        blacks.findViewById(R.id.rl_blacklist_help_bg).performClick();
        app.pump();
        assertEquals(View.GONE, blacks.findViewById(R.id.rl_blacklist_help_bg).getVisibility());
        android.app.Dialog seek = tapInDialog(app, R.id.tv_add_black);
        android.widget.EditText key = seek.findViewById(R.id.search_input);
        // the search box's hint and cancel; what is typed can be cleared
        assertEquals("输入主播昵称或房间号", key.getHint().toString());
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, seek.getWindow().getDecorView(), "取消");
        key.setText("Leo");
        app.pump();
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, seek.getWindow().getDecorView(), "清除", "取消");
        key.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        app.pump();
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, seek.findViewById(R.id.lv_frident), "Leo", "加入黑名单"); // a found anchor's row: the name, then its button
        tapRow(app, R.id.lv_frident, "Leo", R.id.tv_add_black);
        assertTrue(RoomJobsTest.table("pk_blacks"), RoomJobsTest.table("pk_blacks").contains("{\"uid\":10001,\"dstuid\":10002}"));
        seek.findViewById(R.id.cacle_btn).performClick();
        app.pump();
        pkMenu(app, live).findViewById(R.id.rl_pk_video_confront).performClick();
        app.pump();
        tapInDialog(app, R.id.iv_randam);
        tapRow(app, R.id.lv_frident, "Leo", R.id.tv_btn);
        assertEquals("对方在PK黑名单中", toast());

        // the anchor's PK records: a PK fought and ended meanwhile
        pkMenu(app, live).findViewById(R.id.pk_record).performClick();
        app.pump();
        assertEquals("1", ((TextView) dialogWith(R.id.tv_overoll_number).findViewById(R.id.tv_overoll_number)).getText().toString());
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, dialogWith(R.id.tv_overoll_number).getWindow().getDecorView(), "返回", "PK记录", "总场次", "胜场", "胜率");
        // the one record's row (after the header) shows its first anchor
        ListView records = laidOut(dialogWith(R.id.tv_overoll_number).findViewById(R.id.lv_record), 1600);
        assertEquals("Leo", ((TextView) records.getChildAt(1).findViewById(R.id.tv_left_name)).getText().toString());
    }

    /** PK records (PkRecordAdapter) read again with none leave one blank row, no earlier record. */
    @Test
    public void pkRecordsReadAgainEmptyLeaveNoEarlierRecord() {
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        com.ixvavel.sixninexiu.adapter.PkRecordAdapter adapter = new com.ixvavel.sixninexiu.adapter.PkRecordAdapter(host);
        list.setAdapter(adapter);
        com.ixvavel.sixninexiu.bean.PKRecord.PkRecordInfo won = new com.ixvavel.sixninexiu.bean.PKRecord.PkRecordInfo();
        won.setPktime("2024-05-01");
        won.setPkresult("1");
        adapter.setRecords(java.util.Arrays.asList(won, won), true);
        assertEquals(2, laidOut(list, 1600).getChildCount());
        adapter.setRecords(new ArrayList<>(), true);
        assertEquals(1, laidOut(list, 1600).getChildCount());
        assertFalse(texts(list).contains("2024-05-01"));
    }

    /** Taps the item of the room's more menu whose title is given. */
    static void moreItem(AppStart app, Activity room, String title) throws Exception {
        GridView grid = room.findViewById(R.id.live_more_grid);
        laidOut(grid, 1600);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(title)) {
                open(app, AppStart.find(grid.getChildAt(i), ScaleLinearLayout.class));
                return;
            }
        }
        throw new AssertionError(title + " is not in the more menu");
    }

    /** The room's activity banner hides when the room asks it to, and shows again when asked. */
    @Test
    public void theRoomsActivityBannerHidesAndShowsAgain() {
        Activity room = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        View banner = android.view.LayoutInflater.from(room).inflate(R.layout.mblive_activity_pageitem, null);
        com.ixvavel.sixninexiu.common.util.ActivityBannerManager manager =
                new com.ixvavel.sixninexiu.common.util.ActivityBannerManager(room, null, new com.ixvavel.sixninexiu.bean.RoomInfo(), banner);
        manager.setHidden(true);
        assertEquals(View.GONE, banner.getVisibility());
        manager.setHidden(false);
        assertEquals(View.VISIBLE, banner.getVisibility());
        manager.release();
    }
}
