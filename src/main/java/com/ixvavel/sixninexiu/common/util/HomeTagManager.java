/*
 * Fetches the home tab list from a signed endpoint and caches the raw response JSON in the
 * "NineShowHomeTag" preference store, with a string resource as the fallback value. A successful
 * code-200 response that differs from the cache is saved only if it has more than two entries, and
 * that save also sets a run flag. Two or fewer entries store the default instead. On failure the
 * default is written only while the run flag is unset, so a cache that once held a good list keeps
 * it. A separate static method uses the "nslive" store to decide whether to send a guide report.
 */
package com.ixvavel.sixninexiu.common.util;

import android.text.TextUtils;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.HomeTagInfo;
import com.ixvavel.sixninexiu.bean.OperationGiftResultInfo;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

public class HomeTagManager {
    private static final String LOG_TAG = "y3";
    /**
     * Static store shared by every instance, opened once in the static initializer below and read
     * only by reportGuideTotal.
     */
    private static PreferenceHelper liveStore;
    private static boolean initialized;
    private static final String PREF_NAME = "NineShowHomeTag";
    /**
     * Per-instance store that holds the cached tab JSON under "home_tab_json" and the
     * "app_run_tag" flag.
     */
    private final PreferenceHelper homeTagStore;

    static {
        liveStore = new PreferenceHelper(NineShowApplication.appContext, "nslive");
    }

    public HomeTagManager() {
        this.homeTagStore = new PreferenceHelper(NineShowApplication.appContext, PREF_NAME);
    }

    private String getCachedTabJson() {
        // Returns an empty string when nothing is cached, so the first non-empty response compares
        // as different.
        return this.homeTagStore.getString("home_tab_json", "");
    }

    private boolean getAppRunTag() {
        return this.homeTagStore.getBoolean("app_run_tag", false);
    }

    public void fetchHomeTags() {
        NSRequestParams params = new NSRequestParams();
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveroom.example/common/getHomeTagList", params, new JsonResponseHandler2<HomeTagInfo>() {
            public void onSuccess(int statusCode, String rawJson, HomeTagInfo parsed) {
                // parsed is logged here, before the null check on the next line.
                Logger.logError("NineShowOtherHttpManager", "response" + parsed);
                if (parsed != null && parsed.getCode() == 200) {
                    String existing = HomeTagManager.this.getCachedTabJson();
                    // Compares raw text, so a response that differs only in whitespace still
                    // counts as new and is written again.
                    if (!TextUtils.equals(existing, rawJson)) {
                        // Example: a list of 3 tags is saved and the run flag is set, while a list
                        // of 2 saves the default string and leaves the flag unchanged.
                        if (parsed.getData().size() > 2) {
                            Logger.logError("----" + rawJson);
                            HomeTagManager.this.saveTabJson(rawJson);
                            HomeTagManager.this.saveAppRunTag(true);
                        } else {
                            HomeTagManager.this.saveTabJson(NineShowApplication.appContext.getResources().getString(R.string.home_tab_defult));
                        }
                    }
                }
            }

            public void onFailure(int statusCode, String rawJson) {
                // The flag becomes true only after a list of more than two tags is saved, and from
                // then on failures leave that cached JSON in place.
                if (!HomeTagManager.this.getAppRunTag()) {
                    HomeTagManager.this.saveTabJson(NineShowApplication.appContext.getResources().getString(R.string.home_tab_defult));
                }
            }
        });
    }

    private void saveTabJson(String json) {
        this.homeTagStore.putString("home_tab_json", json);
    }

    private void saveAppRunTag(boolean value) {
        this.homeTagStore.putBoolean("app_run_tag", value);
    }

    public static void reportGuideTotal(int type) {
        // Sends no request unless "showGuideTag" is true in the shared nslive store.
        if (!liveStore.getBoolean("showGuideTag", false)) {
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("channel", NineShowApplication.appChannel);
        params.put("type", type);
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveroom.example/guide/guide/reportTotal", params, new JsonResponseHandler2<OperationGiftResultInfo>() {
            public void onSuccess(int statusCode, String rawJson, OperationGiftResultInfo info) {
                // The result code is read but not stored, so the outcome of the report changes no
                // state.
                if (info != null) info.getCode();
            }

            public void onFailure(int statusCode, String rawJson) {
            }
        });
    }

}
