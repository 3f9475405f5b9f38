/*
 * Keeps a list of splash ads. The list starts from the JSON copy stored in AppConfig and is
 * refreshed from the server on construction or through loadAds. A good refresh replaces the list,
 * downloads every ad picture into the cover directory on a pool thread, and stores the new JSON if
 * it differs from the stored copy. randomAd picks from the list, and loadImage returns an ad's
 * picture from the directory, downloading it first if needed. cleanOldFiles prunes pictures
 * untouched for more than ten days. fetchRandomAd is a separate signed request whose single ad
 * goes to the caller and never enters the list.
 */
package com.ixvavel.sixninexiu.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.bean.AdvertiseMent;
import com.ixvavel.sixninexiu.bean.AdvertiseMentResult;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.callback.ActionCallback;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertiseManager {
    private static final String TAG = "f";

    /**
     * Current ad list. It stays null until the stored JSON or a server reply supplies one, and
     * loadAds replaces it whole rather than merging.
     */
    private ArrayList<AdvertiseMent> ads = null;

    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";
    public static final String TYPE_THREE = "3";
    public static final String TYPE_FOUR = "4";
    public static final String TYPE_FIVE = "5";

    /**
     * The 80 default is overwritten from AppConfig in the constructor, and setInterval writes
     * changes back there.
     */
    private int interval = 80;
    private Random random;

    /**
     * The stored list is loaded synchronously first, so randomAd can answer before the network
     * reply arrives; the refresh started by loadAds(null) later replaces it asynchronously.
     */
    public AdvertiseManager() {
        long time = System.currentTimeMillis();
        interval = AppConfig.getInstance().getGdtAdRatio();
        random = new Random();
        ensureCacheDir();
        String json = readCachedJson();
        if (!TextUtils.isEmpty(json)) {
            AdvertiseMentResult results = parseResult(json);
            if (results != null)
                ads = results.getData();
        }
        loadAds(null);
        Logger.logError(TAG, "admanager init  = " + (System.currentTimeMillis() - time));
    }

    /**
     * Returns null for a null or empty string; otherwise returns Gson's result, whose data list
     * may still be null or empty.
     */
    public static AdvertiseMentResult parseResult(String json) {
        AdvertiseMentResult results = null;
        if (!TextUtils.isEmpty(json)) {
            results = new Gson().fromJson(json, AdvertiseMentResult.class);
        }
        return results;
    }

    public static String readCachedJson() {
        return AppConfig.getInstance().getSplashAdJson();
    }

    /**
     * Keeps only ads of type 4 or 5, and returns null rather than an empty list when no list is
     * loaded.
     */
    private List<AdvertiseMent> getTypedAds() {
        if (ads != null) {
            List<AdvertiseMent> typedAds = new ArrayList<>();
            for (AdvertiseMent ad : ads)
                if (TextUtils.equals(ad.getAd_type(), TYPE_FOUR) || TextUtils.equals(ad.getAd_type(), TYPE_FIVE))
                    typedAds.add(ad);
            return typedAds;
        }
        return null;
    }

    /**
     * Complement of getTypedAds: every ad whose type is neither 4 nor 5, including ads with a null
     * type. Returns null when no list is loaded.
     */
    private List<AdvertiseMent> getOtherAds() {
        if (ads != null) {
            List<AdvertiseMent> typedAds = new ArrayList<>();
            for (AdvertiseMent ad : ads)
                if (!TextUtils.equals(ad.getAd_type(), TYPE_FOUR) && !TextUtils.equals(ad.getAd_type(), TYPE_FIVE))
                    typedAds.add(ad);

            return typedAds;
        }
        return null;
    }

    /**
     * Creates the cover directory and any missing parents, so the createNewFile calls in
     * downloadImage have a folder to write into.
     */
    private void ensureCacheDir() {
        File cacheDir = new File(ApiConstants.SplashCoverPath);
        if (!cacheDir.exists())
            cacheDir.mkdirs();

    }

    /**
     * attach is told of success only when the reply holds a non-empty list with code 200; a
     * failure or an empty list never calls it.
     */
    public void loadAds(final ActionCallback<Object> attach) {
        BaseJsonHttpResponseHandler<AdvertiseMentResult> resultHandler = new BaseJsonHttpResponseHandler<AdvertiseMentResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AdvertiseMentResult response) {
                // Any reply short of code 200 with a non-empty list leaves the current ads
                // untouched and only prunes old files.
                if (response != null && response.getCode() == 200 && response.getData() != null && response.getData().size() > 0) {
                    ads = response.getData();
                    // Runs on a pool thread, so the callback below may fire before any picture is
                    // saved.
                    cacheImages();
                    if (attach != null) {
                        attach.onSuccess(null);
                    }

                    //文件不一样就更新  json
                    if (!TextUtils.equals(readCachedJson(), rawJsonResponse)) {
                        cleanOldFiles();
                        saveCachedJson(rawJsonResponse);
                        Logger.logError("AdvertiseMentManager", "onSuccess= 文件不一样重新加载并且覆盖旧数据");
                    }
                } else {
                    cleanOldFiles();
                }
            }

            @Override
            protected AdvertiseMentResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                AdvertiseMentResult resp = parseResult(rawJsonData);
                // An empty data list clears the stored copy and turns the reply into null, so
                // onSuccess takes its else branch; the in-memory list keeps its previous ads.
                if (resp != null && resp.getData() != null && resp.getData().size() == 0) {
                    saveCachedJson("");//json为空解析为null，会删除缓存
                    return null;
                }
                return resp;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AdvertiseMentResult response) {
                throwable.printStackTrace();
            }
        };
        NSAsyncHttpClient.getInstance().post("https://api.liveshow.example/channel/mobileartist/openappad", resultHandler);
    }

    public static void saveCachedJson(String json) {
        AppConfig.getInstance().setSplashAdJson(json);
    }

    /**
     * Downloads run one after another inside a single pool task, and an exception escaping the
     * loop skips the remaining ads. downloadImage skips files that already hold data.
     */
    public void cacheImages() {
        if (ads != null)
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    long a = System.currentTimeMillis();
                    try {
                        for (AdvertiseMent ad : ads)
                            downloadImage(ad.getPic_url(), null);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger.logError(TAG, "- onSuccess ThreadPoolWrap  -" + (System.currentTimeMillis() - a));
                }
            });

    }

    /**
     * Picks uniformly among ads that are neither type 4 nor 5. With three such ads, nextInt(3)
     * gives index 0, 1 or 2. Returns null when no list is loaded or no ad qualifies.
     */
    public AdvertiseMent randomAd() {
        AdvertiseMent ad = null;
        if (ads != null && ads.size() > 0) {
            List<AdvertiseMent> typedAds = getOtherAds();
            if (typedAds != null && typedAds.size() > 0) {
                int index = random.nextInt(typedAds.size());
                ad = typedAds.get(index);
            }
        }
        return ad;
    }

    /**
     * Runs asynchronously and looks only at file age, never at which ads are current.
     */
    public void cleanOldFiles() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(ApiConstants.SplashCoverPath);
                if (dir.exists()) {
                    File[] childFiles = dir.listFiles();
                    if (childFiles == null) {
                        return;
                    }

                    for (int i = 0; i < childFiles.length; i++) {
                        File childFile = childFiles[i];
                        Logger.logError(TAG, "childFile = " + childFile.getPath());
                        long currTime = System.currentTimeMillis();
                        // Counts whole days since the last modification, rounded down. A file 10.9
                        // days old gives 10 and stays; one 11 days old gives 11 and is deleted.
                        long dayDifferent = (currTime - childFile.lastModified()) / (24 * 60 * 60 * 1000);
                        if (dayDifferent > 10) {
                            childFile.delete();
                        }
                    }
                }
            }
        });
    }

    private Bitmap.CompressFormat getCompressFormat(String url) {
        // Takes the text between the last "." and the last "?", so "a/b.jpg?x=1" gives "jpg". The
        // text runs to the end of the URL when there is no "?" after the dot. Unknown extensions
        // fall back to PNG.
        final int end = url.lastIndexOf("?") > url.lastIndexOf(".") ? url.lastIndexOf("?") : url.length();
        final String format = url.substring(url.lastIndexOf(".") + 1, end);
        if (TextUtils.equals("png", format)) {
            return Bitmap.CompressFormat.PNG;
        } else if (TextUtils.equals("jpg", format) || TextUtils.equals("jpeg", format)) {
            return Bitmap.CompressFormat.JPEG;
        } else if (TextUtils.equals("webp", format)) {
            return Bitmap.CompressFormat.WEBP;
        }

        return Bitmap.CompressFormat.PNG;
    }

    /**
     * Writes to AppConfig only when the value changes, so repeated calls with the same ratio do
     * nothing.
     */
    public void setInterval(int interval) {
        if (this.interval != interval) {
            this.interval = interval;
            AppConfig.getInstance().setGdtAdRatio(interval);
        }
    }

    /**
     * The picture is stored under the URL's last segment without its extension, so
     * .../covers/spring.jpg becomes spring. A cached hit decodes and calls back on the calling
     * thread, and does nothing for a null action. A miss downloads and calls back on a pool
     * thread.
     */
    public void loadImage(final AdvertiseMent ad, final ActionCallback<Bitmap> action) {
        final long time = System.currentTimeMillis();
        final String url = ad.getPic_url();
        final String name = fileNameFromUrl(url);

        File cachedCover = new File(ApiConstants.SplashCoverPath + "/" + name);
        if (cachedCover.exists()) {
            if (action != null) {
                Bitmap realImage = BitmapFactory.decodeFile(cachedCover.getPath());
                action.onSuccess(realImage);
                //更新广告闪屏图片的缓存文件最后修改时间
                cachedCover.setLastModified(System.currentTimeMillis());
            }
        } else {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (action != null) {
                        // The pruning runs on another pool task during this download; the file
                        // about to be created is new, so its age keeps it out of that pruning.
                        cleanOldFiles();
                        downloadImage(url, null);
                        // If the download failed, the file is empty or absent, decoding yields
                        // null, and that null is passed to the action.
                        Bitmap realImage = BitmapFactory.decodeFile(ApiConstants.SplashCoverPath + "/" + name);
                        action.onSuccess(realImage);
                    }
                    Logger.logError(TAG, "loadImage time = " + (System.currentTimeMillis() - time));
                }
            });
        }
        Logger.logError(TAG, "loadImage time = " + (System.currentTimeMillis() - time));
    }

    /**
     * A null or empty URL gives an empty name. In a/b.d/c the last dot comes before the last
     * slash, so the name is c, the same as for a/b/c.png.
     */
    private String fileNameFromUrl(String url) {
        String name = "";
        if (!TextUtils.isEmpty(url)) {
            // A last segment without a "." keeps its whole text instead of throwing.
            final int end = url.lastIndexOf(".") > url.lastIndexOf("/") ? url.lastIndexOf(".") : url.length();
            name = url.substring(url.lastIndexOf("/") + 1, end);
        }
        return name;
    }

    /**
     * Synchronized on the manager, so downloads from cacheImages and loadImage never run at the
     * same time. A file with any content counts as cached and is skipped; a missing file also
     * reports length 0 and is downloaded.
     */
    private synchronized void downloadImage(String url, ActionCallback<Bitmap> action) {
        if (TextUtils.isEmpty(url)) return;
        String name = fileNameFromUrl(url);
        File file = new File(ApiConstants.SplashCoverPath, name);
        if (file.length() == 0) {
            try {
                // The empty file is created before the request, so a failed or non-200 download
                // leaves a zero-length file that the next call retries.
                if (!file.exists()) {
                    file.createNewFile();
                }
                long time = System.currentTimeMillis();
                HttpURLConnection connection = null;
                InputStream is = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // The connect timeout totals 700000 ms; the read timeout is 50000 ms.
                    connection.setConnectTimeout(500000 + 200000);
                    connection.setReadTimeout(50000);
                    int code = connection.getResponseCode();
                    if (code == 200) {
                        is = connection.getInputStream();
                        // The stream is decoded to a bitmap and re-encoded on save, in the format
                        // chosen from the URL's extension, rather than copied byte for byte.
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        if (action != null)
                            action.onSuccess(bitmap);
                        Logger.logError(TAG, "download  time1  = " + (System.currentTimeMillis() - time));
                        FileUtils.saveBitmap(bitmap, file, getCompressFormat(url));
                        Logger.logError(TAG, "save  time2  = " + (System.currentTimeMillis() - time));
                    }
                } catch (Exception e) {
                    Logger.logError(TAG, "---Exception---");
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Independent of the ad list: sends a signed request with type 1 and passes only the first
     * returned ad, or null, to the callback.
     */
    public void fetchRandomAd(final ActionCallback<AdvertiseMent> callback) {
        String url = "https://api.liveshow.example/channel/mobileartist/openAppAdRand";
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.add("type", TYPE_ONE);
        BaseJsonHttpResponseHandler<AdvertiseMentResult> httpResponseHandler = new BaseJsonHttpResponseHandler<AdvertiseMentResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AdvertiseMentResult response) {
                Logger.logError("onSuccess = " + statusCode);
                AdvertiseMent ad = null;
                if (response != null && response.getCode() == 200 && response.getData() != null && response.getData().size() > 0) {
                    ad = response.getData().get(0);
                }
                if (callback != null) {
                    callback.onSuccess(ad);
                }
            }

            @Override
            protected AdvertiseMentResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                AdvertiseMentResult resp = null;
                // The reply is parsed only when its data field is a non-empty JSON array;
                // otherwise null reaches onSuccess and the callback gets a null ad.
                if (!TextUtils.isEmpty(rawJsonData)) {
                    String json = null;
                    Logger.logError(TAG, "json = " + json);
                    JSONObject jsonObject = new JSONObject(rawJsonData);
                    JSONArray array = jsonObject.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        resp = parseResult(rawJsonData);
                    }
                }
                return resp;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AdvertiseMentResult response) {
                Logger.logError("onFailure");
                throwable.printStackTrace();
                // Unlike loadAds, this request reports failures to the caller through onFail.
                if (callback != null) {
                    callback.onFail();
                }
            }
        };
        client.getSigned(url, params, httpResponseHandler);
    }
}
