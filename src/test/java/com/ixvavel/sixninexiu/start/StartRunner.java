package com.ixvavel.sixninexiu.start;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): mvn -q test -Dtest=StartRunner [-Dscreen=...] [-Dextras=k=v,k2=v2]
 * starts the backend stand-in and the app from the manifest's launcher, goes to the main screen,
 * opens the screen asked for, prints the activity and its visible texts and writes a PNG of it
 * (target/screens/). screen: a tab index of the main screen (0-4, default 0), or the class of a
 * fragment to open in SubPageActivity with the extras given (string values). -Droom=rid enters that
 * room as a room push does; -Dtap=a,b,... then taps, one after another, the view of the topmost
 * window (popup, dialog or activity) with that id name, or else with that word ("back": the back
 * key; the room's gift panel: -Droom=20002 -Dtap=live_gift_button); the PNG shows the popups and
 * dialogs over the screen.
 * Not a *Test class: it runs only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "0").trim();
        AppStart app = AppStart.launch();
        app.toMain();
        Activity shown;
        String room = System.getProperty("room", "").trim();
        if (!room.isEmpty()) {
            AnchorInfo anchor = new AnchorInfo();
            anchor.setRid(room);
            CommonUtils.enterAnchorRoom(app.current(), anchor);
            app.pump();
            app.advance(Duration.ofSeconds(3));
            shown = app.current();
        } else if (screen.matches("\\d+")) {
            shown = app.openTab(Integer.parseInt(screen));
        } else {
            Bundle extras = new Bundle();
            for (String kv : System.getProperty("extras", "").split(",")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    extras.putString(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
                }
            }
            shown = app.openSubPage(screen, extras);
        }
        // the camera and microphone, as the user allows them when going live
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.trim().isEmpty()) {
                continue;
            }
            if (tap.trim().equals("back")) {
                app.back();
                continue;
            }
            List<View> roots = app.windows();
            View top = roots.get(roots.size() - 1);
            app.advance(Duration.ofSeconds(1));
            try {
                View v = top.findViewById(R.id.class.getField(tap.trim()).getInt(null));
                if (v == null) {
                    throw new AssertionError(tap + " not in the topmost window " + top + ": " + AppStart.texts(top, new ArrayList<>()));
                }
                v.performClick();
                app.pump();
            } catch (NoSuchFieldException byWord) {
                app.clickText(top, tap.trim());
            }
            app.advance(Duration.ofSeconds(2));
        }
        shown = app.current();
        System.out.println("activity: " + shown.getClass().getName());
        System.out.println("fragments: " + app.visibleFragments());
        System.out.println("texts: " + app.visibleTexts());
        String name = (room.isEmpty() ? screen : "room_" + room) + System.getProperty("tap", "");
        List<View> roots = app.windows();
        for (View over : roots.subList(1, roots.size())) {
            System.out.println("texts over it: " + AppStart.texts(over, new ArrayList<>()));
        }
        File png = app.snapshot(new File("target/screens/" + name.replaceAll("[^\\w.]", "_") + ".png"));
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
