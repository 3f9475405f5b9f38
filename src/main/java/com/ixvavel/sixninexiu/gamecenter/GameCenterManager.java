package com.ixvavel.sixninexiu.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseMent;
import com.ixvavel.sixninexiu.thirdfunc.aldano.ui.NjProxyActivity;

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

    public static String getGameToken() {
        return gameToken;
    }

    /** The main screen, to which a game returns. */
    public static void registerCallback(Activity activity) {
        mainActivity = new WeakReference<>(activity);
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
