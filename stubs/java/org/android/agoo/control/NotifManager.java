// Stand-in for the Umeng/agoo notification manager (push SDK, not reachable here): token reports go nowhere.
package org.android.agoo.control;

import android.content.Context;

public class NotifManager {
    public void init(Context context) {
    }

    public void reportThirdPushToken(String token, String type, boolean force) {
    }
}
