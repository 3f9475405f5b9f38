// Stand-in for the partner H5 game-centre SDK entry: no game service is here; it keeps the host's callback and context.
package com.aldano.h5sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class NJH5GameCenterSDK {

    /** The host's hooks the SDK's pages call back into. */
    public interface NJCallback {
        void startLogin();

        void thirdPartyLogin(Activity activity, String type);

        void showPayView(String orderNumber);

        void gotoPay(String payData);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public static boolean showTitleView = true;
    private static final NJH5GameCenterSDK instance = new NJH5GameCenterSDK();

    public NJCallback njCallback;
    private Context context;

    public static NJH5GameCenterSDK getInstance() {
        return instance;
    }

    public NJCallback getNjCallback() {
        return njCallback;
    }

    public Context getContext() {
        return context;
    }

    /** The host user signed in: no game session is open here to tell. */
    public void loginSuccess() {
    }

    /** No game server is here, so no game page opens; the caller's context is kept for the SDK's helpers. */
    public void enterGameApi(Activity activity, String gameUrl) {
        context = activity.getApplicationContext();
    }

    public void openThirdPage(Activity activity, String url) {
        context = activity.getApplicationContext();
    }
}
