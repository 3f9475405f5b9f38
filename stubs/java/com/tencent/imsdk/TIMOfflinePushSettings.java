// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): offline push settings (kept, no push service here).
package com.tencent.imsdk;

import android.net.Uri;

public class TIMOfflinePushSettings {
    private boolean enabled;
    private Uri c2cMsgRemindSound;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setC2cMsgRemindSound(Uri uri) {
        this.c2cMsgRemindSound = uri;
    }

    public Uri getC2cMsgRemindSound() {
        return c2cMsgRemindSound;
    }
}
