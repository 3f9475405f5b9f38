package com.ixvavel.sixninexiu.start;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): mvn -q test -Dtest=StartRunner [-Dscreen=...] [-Dextras=k=v,k2=v2]
 * starts the backend stand-in and the app from the manifest's launcher, goes to the main screen,
 * opens the screen asked for, prints the activity and its visible texts and writes a PNG of it
 * (target/screens/). screen: a tab index of the main screen (0-4, default 0), or the class of a
 * fragment to open in SubPageActivity with the extras given (string values).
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
        if (screen.matches("\\d+")) {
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
        System.out.println("activity: " + shown.getClass().getName());
        System.out.println("fragments: " + app.visibleFragments());
        System.out.println("texts: " + app.visibleTexts());
        File png = app.snapshot(new File("target/screens/" + screen.replaceAll("[^\\w.]", "_") + ".png"));
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
