// Stand-in for the device-fingerprint SDK (DeviceIdUtil): a stable id derived from the device's ANDROID_ID and model.
package sdk.device.fingerprint;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DeviceIdUtil {

    public static class DeviceIdConfig {
        private String appKey;

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getAppKey() {
            return appKey;
        }
    }

    private static String deviceId;

    public static synchronized void init(Context context, DeviceIdConfig config) {
        if (deviceId != null) {
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String source = androidId + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + (config == null ? "" : config.getAppKey());
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder("D");
            for (int i = 0; i < 16; i++) {
                sb.append(String.format("%02x", d[i] & 0xff));
            }
            deviceId = sb.toString();
        } catch (Exception e) {
            deviceId = "";
        }
    }

    public static String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }
}
