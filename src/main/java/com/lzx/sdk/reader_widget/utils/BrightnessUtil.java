/*
 * Reads the system brightness setting, and sets brightness for one activity's window only. Both
 * use the 0 to 255 scale.
 */
package com.lzx.sdk.reader_widget.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/** The reading window's brightness, 0 to 255. */
public class BrightnessUtil {

    public static int getScreenBrightness(Activity activity) {
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // Falls back to 128, near the middle of the scale, when the system has no brightness
            // setting.
            return 128;
        }
    }

    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Clamps the value to 0..255 and scales it to the window's 0..1 range. For example, 300
        // becomes 1.0 and 51 becomes 0.2.
        lp.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
