package com.aldano.h5sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.aldano.h5sdk.view.activity.NJH5GameActivity;
import com.aldano.h5sdk.view.activity.NJH5ThirdActivity;
import com.aldano.h5sdk.view.fragment.NJH5GameCenterFragment;

/** Entry of the H5 game-centre SDK: opens games and third pages and keeps the host's callback. */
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

    public void setNjCallback(NJCallback njCallback) {
        this.njCallback = njCallback;
    }

    public Context getContext() {
        return context;
    }

    /** The host user signed in: the open game centre reloads with the new login. */
    public void loginSuccess() {
        NJH5GameCenterFragment fragment = NJH5GameCenterFragment.getGameCenterFragment();
        if (fragment != null) {
            fragment.refershGameCenter();
        }
    }

    /** Opens a game page in its own activity. */
    public void enterGameApi(Activity activity, String gameUrl) {
        context = activity.getApplicationContext();
        Intent intent = new Intent(activity, NJH5GameActivity.class);
        intent.putExtra("gameUrl", gameUrl);
        activity.startActivity(intent);
    }

    /** Opens a third party's page (service, QQ group, ...). */
    public void openThirdPage(Activity activity, String url) {
        context = activity.getApplicationContext();
        Intent intent = new Intent(activity, NJH5ThirdActivity.class);
        intent.putExtra("pageUrl", url);
        activity.startActivity(intent);
    }
}
