/*
 * Shared base for the SDK's fragments: it holds the orientation flag that subclasses fill from
 * arguments or page callbacks, rotates a given layout by it, and wraps pause, resume and teardown
 * of a hosted WebView so subclasses can call these helpers from their own lifecycle methods.
 */
package com.aldano.h5sdk.view.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class NJBaseFragment extends Fragment {

    public String screenType;// 0 表示横向  1表示 竖向

    /**
     * 判断横竖屏处理ui
     */
    public void handleGameOrientation(View layout) {
        if (layout != null) {
            // String.valueOf turns a null screenType into "null", so only the exact value "0"
            // gives the 90-degree rotation; null or any other value resets it to 0.
            if (TextUtils.equals("0", String.valueOf(screenType))) {
                layout.setRotation(90);
            } else {
                layout.setRotation(0);
            }
        }
    }


    public void onWebViewPause(WebView nj_h5_game_webView) {
        if(nj_h5_game_webView == null) return;
        if(!TextUtils.isEmpty(nj_h5_game_webView.getUrl())) {
            nj_h5_game_webView.onPause();
        }
    }

    public void onWebViewResume(WebView nj_h5_game_webView) {
        if(nj_h5_game_webView == null) return;
        if(!TextUtils.isEmpty(nj_h5_game_webView.getUrl())) {
            // resumeTimers restarts JavaScript timers for every WebView in the process, not just
            // this one.
            nj_h5_game_webView.resumeTimers();
            nj_h5_game_webView.onResume();
        }
    }

    public void onWebViewDestroy(WebView nj_h5_game_webView) {
        //防止内存泄漏
        if (nj_h5_game_webView != null) {
            try {
                // The view is stopped and detached from its parent before destroy; a Throwable at
                // any step skips the remaining steps, but super.onDestroy still runs in finally,
                // just as on the null branch.
                nj_h5_game_webView.stopLoading();
                nj_h5_game_webView.freeMemory();

                ((ViewGroup) nj_h5_game_webView.getParent()).removeView(nj_h5_game_webView);
                nj_h5_game_webView.removeAllViewsInLayout();
                nj_h5_game_webView.removeAllViews();
                CookieSyncManager.getInstance().stopSync();
                nj_h5_game_webView.destroy();
            } catch (Throwable ex) {
                ex.printStackTrace();
            } finally {
                super.onDestroy();
            }
        }else{
            super.onDestroy();
        }
    }
}
