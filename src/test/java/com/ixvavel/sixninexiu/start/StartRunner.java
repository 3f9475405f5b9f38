package com.ixvavel.sixninexiu.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import java.io.FileOutputStream;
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
 * key; the room's gift
 * panel: -Droom=20002 -Dtap=live_gift_button); the PNG shows the popups and dialogs over the screen.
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
            List<View> roots = windows(app);
            View top = roots.get(roots.size() - 1);
            View v = null;
            try {
                v = top.findViewById(R.id.class.getField(tap.trim()).getInt(null));
            } catch (NoSuchFieldException byWord) {
                v = AppStart.findText(top, tap.trim());
                while (v != null && !v.isClickable() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
            }
            if (v == null) {
                throw new AssertionError(tap + " not in the topmost window " + top + ": " + AppStart.texts(top, new ArrayList<>()));
            }
            app.advance(Duration.ofSeconds(1));
            v.performClick();
            app.pump();
            app.advance(Duration.ofSeconds(2));
        }
        shown = app.current();
        System.out.println("activity: " + shown.getClass().getName());
        System.out.println("fragments: " + app.visibleFragments());
        System.out.println("texts: " + app.visibleTexts());
        String name = (room.isEmpty() ? screen : "room_" + room) + System.getProperty("tap", "");
        File png = new File("target/screens/" + name.replaceAll("[^\\w.]", "_") + ".png");
        // the screen, then the popups and dialogs over it, each drawn where its window lies
        List<View> roots = windows(app);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, roots.get(0).getWidth()), Math.max(1, roots.get(0).getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            if (root != roots.get(0)) {
                System.out.println("texts over it: " + AppStart.texts(root, new ArrayList<>()));
            }
            android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) root.getLayoutParams();
            android.graphics.Rect at = new android.graphics.Rect();
            android.view.Gravity.apply(lp.gravity == 0 ? android.view.Gravity.TOP | android.view.Gravity.START : lp.gravity, root.getWidth(), root.getHeight(),
                    new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    /** The current activity's window, then the popups and dialogs shown over it, in the order they were added. */
    @SuppressWarnings("unchecked")
    static List<View> windows(AppStart app) throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> all = new ArrayList<>((List<View>) views.get(global));
        View screen = app.current().getWindow().getDecorView();
        List<View> roots = new ArrayList<>();
        roots.add(screen);
        for (View root : all.subList(all.indexOf(screen) + 1, all.size())) {
            if (root.isShown() && root.getWidth() > 0
                    && ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).type != android.view.WindowManager.LayoutParams.TYPE_TOAST
                    && ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).type != android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                roots.add(root);
            }
        }
        return roots;
    }
}
