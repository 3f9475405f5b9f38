/*
 * Robolectric tests that launch the app through AppStart and then drive its services, broadcast
 * receivers and notification paths, checking what they leave behind in files, preferences,
 * notifications, started activities and the in-app bus. Services are either taken from the app's
 * started-service queue by nextStarted or built directly, and each runs once through run, which
 * first checks that the manifest resolves the intent. Work finished on background threads is
 * awaited with waitFor, which polls a condition while idling the main looper so that callbacks
 * posted back to the main thread get delivered. listenOnBus records bus actions into the shared
 * bus list that the assertions compare against.
 */
package com.ixvavel.sixninexiu.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TeensModelVerActivity;
import com.ixvavel.sixninexiu.activity.VideoDialogDownloadActivity;
import com.ixvavel.sixninexiu.bean.Anchor;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.game.UpdateService;
import com.ixvavel.sixninexiu.room.RoomJobsTest;

import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GiftPicDownManage;
import com.ixvavel.sixninexiu.start.AppStart;
import com.ixvavel.sixninexiu.storage.AppCache;
import com.ixvavel.sixninexiu.view.storage.PathConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.routes.ServiceRoutes;

/**
 * The jobs of the services, receivers, push, notifications, downloads and the in-app bus, each
 * after the app has started: mvn -q test -Dtest=ServiceJobsTest
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    /**
     * The Robolectric application; its shadow holds the queues of started services and activities
     * that nextStarted and the activity checks drain.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();
    /**
     * Entries recorded by listenOnBus in arrival order, as "action" or "action:id"; JUnit 4 builds
     * a new test object per method, so each test starts empty.
     */
    private final List<String> bus = new ArrayList<>();

    /**
     * Runs before each test so that paths built from Environment and those fixed in PathConfig
     * resolve under one root, taken two levels above DOWNLOAD_DIR.
     */
    @Before
    public void storageAsTheAppFirstSawIt() {
        // PathConfig fixed its directories when this JVM first loaded it (maybe in an earlier test
        // class): on a device the storage stays there, so it does here too, mounted
        ShadowEnvironment.setExternalStorageDirectory(new File(PathConfig.DOWNLOAD_DIR).getParentFile().getParentFile().toPath());
        // The self-update step below depends on this mounted state.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    @Test
    public void downloadServicesFetchFromTheStandInIntoTheirDirectoriesAndReport() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        // Registered before any service runs, so no success broadcast is missed.
        listenOnBus("short_video_download_success", "record_music_download");

        // the splash starts the gift service: gift images into the zip directory, then the version
        Intent gifts = nextStarted(DownLoadService.class);
        // Runs the gift service with the exact intent the splash queued, so its extras are the
        // app's own.
        run(DownLoadService.class, gifts);
        File zip = CommonUtils.getZipDir(ctx);
        // The version is written after the images, so once it reads 1, the count of six files can
        // be checked.
        waitFor(app, () -> ctx.getSharedPreferences("gift_version", Context.MODE_PRIVATE).getLong("giftversion", 0) == 1);
        assertEquals(6, zip.list().length);

        // each gift's update time is kept, and marked fetched
        assertEquals("1700000000", GiftPicDownManage.Companion.getInstance().getDownloadFailureGift("101"));

        // on a later start (once SVGA gifts have made .gift) the splash fetches the big SVGA resources
        File svga = new File(android.os.Environment.getExternalStorageDirectory(), "nineShow/.gift/teampk_mvp_man.svga");
        svga.getParentFile().mkdirs();
        // The directory must exist before this launch, because the SVGA fetch depends on it.
        app.startLauncher();

        // that start's gift service finds the version unchanged: nothing is fetched again
        File first = zip.listFiles()[0];
        // One gift file is removed so that a refetch would be visible: if the service fetched
        // again, the file would reappear.
        assertTrue(first.delete());
        ServiceController<DownLoadService> again = run(DownLoadService.class, nextStarted(DownLoadService.class));
        // Waiting until the service stops itself ensures it has finished before the absence is
        // checked.
        waitFor(app, () -> shadowOf(again.get()).isStoppedBySelf());
        assertFalse(first.exists());
        waitFor(app, () -> svga.length() == 2048);
        // The bytes must equal what ServiceRoutes serves for that path at 2048 bytes, not merely
        // have the right length.
        assertArrayEquals(ServiceRoutes.content("/resource/mobile/activeSvga/teampk_mvp_man.svga", 2048), Files.readAllBytes(svga.toPath()));

        // PK punishment and gift sticker effects
        run(DownLoadSpecialService.class, new Intent(ctx, DownLoadSpecialService.class));
        waitFor(app, () -> new File(PathConfig.BEAUTY_DIR, "gift_crown.zip").length() == 4096
                && new File(PathConfig.BEAUTY_DIR, "punish_cat.zip").length() == 4096);

        // a short video, as the video screens ask for it: once saved, no download of it shows as under way
        ServiceController<DownLoadVideoService> video = run(DownLoadVideoService.class, new Intent(ctx, DownLoadVideoService.class)
                .putExtra("videoId", "40002").putExtra("videoUrl", "https://media.standin.example/video/40002.mp4"));
        // The suffix comes from the videoId extra of the success broadcast; see listenOnBus.
        waitFor(app, () -> bus.contains("short_video_download_success:40002"));
        assertEquals(20000, new File(PathConfig.SHORT_VIDEO_DIR, "40002.mp4").length());
        // The shutdown, wait and idle let the worker's last main-thread posts run before the
        // in-progress count for 40002 is checked.
        video.get().executorService.shutdown();
        assertTrue(video.get().executorService.awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppCache.intCounts.containsKey("40002"));

        // music for a recording
        run(DownLoadMusicServer.class, new Intent(ctx, DownLoadMusicServer.class)
                .putExtra("musicId", "2").putExtra("musicUrl", "https://media.standin.example/music/2.mp3"));
        waitFor(app, () -> AppCache.stringList.contains("2"));
        assertTrue(bus.contains("record_music_download:2"));
        // The saved name is expected as "2_2.mp3" for musicId "2" with a URL ending in "2.mp3".
        assertEquals(12000, new File(PathConfig.MUSIC_DIR, "2_2.mp3").length());

        // the self-update (storage mounted): the package, then the install prompt
        run(UpdateApkService.class, new Intent(ctx, UpdateApkService.class)
                .putExtra("Key_App_Name", "app").putExtra("Key_Down_Url", "https://download.standin.example/app.apk")
                .putExtra("version_name", "2.5.0"));
        // The package name joins Key_App_Name and version_name: "app" + "2.5.0" + ".apk".
        waitFor(app, () -> new File(PathConfig.DOWNLOAD_DIR, "app2.5.0.apk").length() == 30000);
        Intent install = null;
        // The install prompt is started off the main thread, so this polls up to 50 times at 100
        // ms, about five seconds.
        for (int i = 0; i < 50 && install == null; i++) {
            Thread.sleep(100);
            install = shadowOf(ctx).getNextStartedActivity();
        }
        assertNotNull(install);
        // The APK MIME type is what marks this activity as the install prompt.
        assertEquals("application/vnd.android.package-archive", install.getType());

        // the short-video package: the dialog starts the download and shows its progress
        Activity dialog = app.start(new Intent(ctx, VideoDialogDownloadActivity.class));
        // Opening the dialog queues the package download service, which is run here by hand.
        Intent pkg = nextStarted(UpdateService.class);
        run(UpdateService.class, pkg);
        TextView button = dialog.findViewById(R.id.bt_cancel);
        // The cancel button's text changing to "打开视频" marks the finished download; the percent
        // label is then checked at 100%.
        waitFor(app, () -> "打开视频".contentEquals(button.getText()));
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.notificationPercent)).getText().toString());
    }

    /** A song whose download has finished is downloaded: no progress of a download under way is kept for it. */
    @Test
    public void aFinishedSongShowsNoDownloadUnderWay() throws Exception {
        AppStart app = AppStart.launch();
        ServiceController<DownLoadMusicServer> music = run(DownLoadMusicServer.class, new Intent(ctx, DownLoadMusicServer.class)
                .putExtra("musicId", "5").putExtra("musicUrl", "https://media.standin.example/music/2.mp3"));
        waitFor(app, () -> AppCache.stringList.contains("5"));
        // Same drain as in the video step: after this, the map of progress values must no longer
        // hold id 5.
        music.get().executorService.shutdown();
        assertTrue(music.get().executorService.awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppCache.intValues.containsKey("5"));
    }

    @Test
    public void pushesAndLiveNoticesShowNotificationsWhoseTapsOpenTheirScreens() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // pushes the stand-in holds, handed to the Umeng service as its SDK does
        String[] screens = {"InteractionNoticeFragment", "NewFriendFragment", "ConversationActivity"};
        JsonArray pushes = StandInServer.get().store.table("pushes");
        for (int i = 0; i < pushes.size(); i++) {
            // Clearing first makes get(0) below the notification of the current push only.
            nm.cancelAll();
            // The whole row goes in as the body extra; its nested "body" object carries the text
            // that the notification must show.
            run(UmengNotificationService.class, new Intent(ctx, UmengNotificationService.class).putExtra("body", pushes.get(i).toString()));
            // Read with no wait, so this service posts its notification during startCommand.
            Notification shown = shadowOf(nm).getAllNotifications().get(0);
            JsonObject body = pushes.get(i).getAsJsonObject().getAsJsonObject("body");
            assertEquals(body.get("text").getAsString(), shown.extras.getString(Notification.EXTRA_TEXT));
            shown.contentIntent.send();
            // Lets the activity that the PendingIntent launched come up before the current screen
            // is inspected.
            app.pump();
            // SubPageActivity hosts fragments, so for it the first visible fragment's class is
            // compared, not the activity's.
            String screen = app.current() instanceof SubPageActivity
                    ? app.visibleFragments().get(0).getClass().getSimpleName() : app.current().getClass().getSimpleName();
            assertEquals(screens[i], screen);
        }

        // an anchor going live: the notification with the anchor's picture, a tap opens the room
        nm.cancelAll();
        // The anchor carries the picture URL used for the notification's large view.
        Anchor anchor = new Gson().fromJson("{\"hostImage\":\"https://img.standin.example/img/avatar_10001.png\",\"time\":1700000000}", Anchor.class);
        AnchorNotification live = new AnchorNotification();
        live.setRoomid("20001");
        live.setName("Mia");
        live.setStatus("1");
        live.setRoom_type("0");
        run(NotificationIconService.class, new Intent(ctx, NotificationIconService.class).putExtra("data", anchor)
                .putExtra("notification", live).putExtra("title", "Mia").putExtra("body", "Mia 正在直播"));
        // Unlike the push service, this one posts later, so the count is polled.
        waitFor(app, () -> shadowOf(nm).size() == 1);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertNotNull(shown.bigContentView);
        // The sound URI must open and yield at least one byte through the content resolver.
        try (InputStream sound = ctx.getContentResolver().openInputStream(shown.sound)) {
            assertTrue(sound.read() >= 0);
        }
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent room = shadowOf(ctx).getNextStartedActivity();
        assertEquals(MBLiveRoomActivity.class.getName(), room.getComponent().getClassName());
        // The room id travels inside a "bundle" extra, not as a top-level extra.
        assertEquals("20001", room.getBundleExtra("bundle").getString("roomId"));

        // the same tap when the push came while the app was away goes through the main screen
        nm.cancelAll();
        // Same anchor and notice, but marked offline and with no title or body extras.
        run(NotificationIconService.class, new Intent(ctx, NotificationIconService.class).putExtra("data", anchor)
                .putExtra("notification", live).putExtra("pushAppstatus", "offline"));
        waitFor(app, () -> shadowOf(nm).size() == 1);
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(ctx).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        // Through the main screen the bundle carries notificationtype -1 instead of a room id.
        assertEquals(-1, main.getBundleExtra("bundle").getInt("notificationtype"));
    }

    /** A room push (msgtype 400000 with Leo's rid alone) tapped: his room, whose header names him. */
    @Test
    public void aTappedRoomPushEntersTheRoom() throws Exception {
        AppStart app = AppStart.launch();
        Activity main = app.toMain();
        // The tap throttles shared with RoomJobsTest are restarted and the clock moved on one
        // second before the push is handled.
        RoomJobsTest.restartTapThrottles();
        app.advance(java.time.Duration.ofSeconds(1));
        run(UmengNotificationService.class, new Intent(ctx, UmengNotificationService.class).putExtra("body", "{\"display_type\":\"notification\","
                + "\"body\":{\"title\":\"Leo\",\"text\":\"Leo 正在直播\"},\"extra\":{\"msgtype\":400000,\"rid\":\"20002\"}}"));
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        // Passes only when a room opens whose header shows "Leo", the title of the push.
        RoomJobsTest.awaitRoomOf(app, main, "Leo");
    }

    @Test
    public void receiversPassSystemEventsToTheInAppBus() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        listenOnBus("action_switch_network", "nineshow_coin_updata", "nineshow_voice_off", "action_phone_comein", "action_phone_cacel");

        // None of these intents carry a videoId or musicId, so the bus entries are bare actions,
        // in send order.
        for (String action : new String[]{ConnectivityManager.CONNECTIVITY_ACTION, "nineshow_coin_updata", "nineshow_voice_off"}) {
            ctx.sendBroadcast(new Intent(action));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // CONNECTIVITY_ACTION reaches the bus as action_switch_network; the other two keep their
        // names.
        assertEquals(Arrays.asList("action_switch_network", "nineshow_coin_updata", "nineshow_voice_off"), bus);

        // a call while in a room: ringing pauses the room, hanging up resumes it
        bus.clear();
        TelephonyManager phone = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Idling after each broadcast makes the receiver read the ringing state before it is
        // switched to idle; otherwise only the second state might be seen.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        ctx.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        ctx.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("action_phone_comein", "action_phone_cacel"), bus);

        // the teens-mode timer: the time-limit screen, with the day's use set to 40 minutes
        ctx.sendBroadcast(new Intent("action_teens_model_timer"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(ctx).getNextStartedActivity();
        assertEquals(TeensModelVerActivity.class.getName(), lock.getComponent().getClassName());
        // 40 minutes in milliseconds: 40 × 60 × 1000 = 2400000.
        assertEquals(2400000L, (long) AppConfig.getInstance().getChildrenStatistics());
    }

    /** The next service the app started, of this class. */
    private Intent nextStarted(Class<? extends Service> cls) {
        // Drains the queue: services of other classes found before the match are discarded, so a
        // later call cannot find them.
        for (Intent s = shadowOf(ctx).getNextStartedService(); s != null; s = shadowOf(ctx).getNextStartedService()) {
            if (s.getComponent() != null && s.getComponent().getClassName().equals(cls.getName())) {
                return s;
            }
        }
        // Reached when the queue runs out without a match.
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /** Runs the service the manifest declares for this intent, as the system does on startService. */
    private <T extends Service> ServiceController<T> run(Class<T> cls, Intent intent) {
        // A null resolveService means the manifest does not declare the service for this intent.
        assertNotNull("manifest declares " + cls.getSimpleName(), ctx.getPackageManager().resolveService(intent, 0));
        // Creates the service, then delivers one start with flags 0 and start id 1.
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    private void listenOnBus(String... actions) {
        // The manager is initialised first so that the dispatcher below exists.
        BroadcastManager.init();
        BroadcastDispatcher d = BroadcastManager.getInstance().getDispatcher();
        IntentFilter filter = new IntentFilter();
        for (String a : actions) {
            filter.addAction(a);
        }
        d.registerReceiver(d.createReceiver((action, type, extras) -> {
            // videoId is preferred over musicId; e.g. a success broadcast with videoId "40002" is
            // recorded as "short_video_download_success:40002", and one with neither extra as the
            // bare action.
            String id = extras.getString("videoId", extras.getString("musicId"));
            bus.add(action + (id == null ? "" : ":" + id));
        }), filter);
    }

    /**
     * A condition for waitFor, allowed to throw so that checks can do file or service calls.
     */
    private interface Check {
        boolean ok() throws Exception;
    }

    private static void waitFor(AppStart app, Check check) throws Exception {
        // Up to 100 rounds of idle plus 100 ms sleep, about ten seconds, stopping early once the
        // check holds.
        for (int i = 0; i < 100 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // The check is evaluated once more, so a timeout fails here with the condition's final
        // value.
        assertTrue(check.ok());
    }
}
