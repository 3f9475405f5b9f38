package com.ixvavel.sixninexiu.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aldano.h5sdk.NJH5GameCenterSDK;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.activity.TranslucentThirdPayActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseMent;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.ActionNames;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.thirdfunc.aldano.ui.NjProxyActivity;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;

/**
 * Entry to the H5 game centre: opens a game or the centre in NjProxyActivity, an ad's page in
 * AdvertiseActivity, and keeps the signed-in user's token for the games.
 */
public class GameCenterManager {

    /** A game to open once the game list is loaded. */
    public static String pendingGameId;
    private static String gameToken = "";
    private static WeakReference<Activity> mainActivity;

    /** Takes the game token from the signed-in user ("" when signed out). */
    public static void requestGameToken() {
        gameToken = NineShowApplication.currentUser == null || NineShowApplication.currentUser.getToken() == null
                ? "" : NineShowApplication.currentUser.getToken();
    }

    public static void refreshGameToken() {
        requestGameToken();
    }

    /**
     * The main screen, to which a game returns: it becomes the game centre SDK's host callback
     * (login, third-party login, the recharge page when coins run short, and a game's payment,
     * which the third-party pay page takes).
     */
    public static void registerCallback(Activity activity) {
        mainActivity = new WeakReference<>(activity);
        NJH5GameCenterSDK.getInstance().setNjCallback(new NJH5GameCenterSDK.NJCallback() {
            @Override
            public void startLogin() {
                startFromHost(new Intent(hostContext(), LoginActivity.class));
            }

            @Override
            public void thirdPartyLogin(Activity from, String type) {
                Activity main = mainActivity.get();
                String name = type == null ? "" : type.toLowerCase();
                int loginType = name.contains("qq") ? 1 : name.contains("wx") || name.contains("weixin") ? 2
                        : name.contains("baidu") ? 3 : 0;
                if (main instanceof MainTabActivity && loginType != 0) {
                    ((MainTabActivity) main).threeLogin(loginType);
                } else {
                    startLogin();
                }
            }

            @Override
            public void showPayView(String orderNumber) {
                BroadcastManager.getInstance().sendBroadcast(ActionNames.SHOW_PAY);
            }

            @Override
            public void gotoPay(String payData) {
                startFromHost(new Intent(hostContext(), TranslucentThirdPayActivity.class).putExtra("gamePayRequest", payData));
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                UMShareAPI.get(hostContext()).onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /** The main screen while it lives, else the application. */
    private static Context hostContext() {
        Activity main = mainActivity == null ? null : mainActivity.get();
        return main != null && !main.isFinishing() ? main : NineShowApplication.appContext;
    }

    private static void startFromHost(Intent intent) {
        Context context = hostContext();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void enterGame(Context context, String gameUrl) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, NjProxyActivity.class);
        intent.putExtra("gameUrl", gameUrl == null ? "" : gameUrl);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openGameCenter(Activity activity, String gameUrl) {
        enterGame(activity, gameUrl);
    }

    public static void enterAdvertiseGame(Activity activity, AdvertiseMent advertiseMent) {
        if (advertiseMent != null) {
            enterGame(activity, advertiseMent.getLink_url());
        }
    }

    /** Opens the ad's page. */
    public static void openAdvertise(Context context, AdvertiseMent advertiseMent) {
        if (context == null || advertiseMent == null || TextUtils.isEmpty(advertiseMent.getLink_url())) {
            return;
        }
        Intent intent = new Intent(context, AdvertiseActivity.class);
        intent.putExtra("url", advertiseMent.getLink_url());
        intent.putExtra("title", advertiseMent.getTitle());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
