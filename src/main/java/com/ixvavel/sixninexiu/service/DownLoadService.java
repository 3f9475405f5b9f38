/*
 * Refreshes locally cached gift images and group resources in stages. A plain start asks for the
 * remote resource version and continues only when it exceeds the one saved in the gift_version
 * preferences, while an isReload start skips that check. When existing files are to be replaced,
 * ImageLoader's caches and the zip directory's contents are cleared first. loadGiftList hands the
 * list to GiftListLoader, which downloads each gift PNG on its own thread and posts
 * loadGroupResourceList back to the main thread; GroupResourceLoader then downloads each carlist
 * file, saves the new version and stops the service. isRunning blocks overlapping starts, and the
 * failure branches reset it and call stopSelf.
 */
package com.ixvavel.sixninexiu.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GiftPicDownManage;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadService extends Service {
    public static final String GET_GIFT_LIST = "com.ixvavel.sixninexiu.service.DownLoadService.getgiftlist";
    /**
     * Set when a run begins and cleared where the chain ends or fails, so a start that arrives
     * mid-run is ignored.
     */
    private boolean isRunning = false;
    /**
     * Passed as the third argument of both CommonUtils.downloadFileCached calls. It is true
     * whenever the cache directory was just emptied, and false on a reload with no PNGs or when
     * the version response is null.
     */
    private boolean needupdate = false;
    /**
     * Target directory for the downloads, taken from CommonUtils.getZipDir once in onCreate.
     */
    private File cache;
    /**
     * Stays 0 unless getRemoteGiftVersion parsed a value in this instance; only a non-zero value
     * is written back to preferences at the end.
     */
    private long remoteGiftVersion;
    /**
     * Read from preferences on each accepted start with a default of 0, so on first use any
     * positive remote version triggers an update.
     */
    private long localGiftVersion;
    private Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        cache = CommonUtils.getZipDir(this);
        isRunning = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A start during a run is dropped, but the service still returns the default start
            // mode.
            if (isRunning) {
                return super.onStartCommand(intent, flags, startId);
            }
            //如果是手动加载，不判断是否下载
            SharedPreferences preferences = getSharedPreferences(
                    "gift_version", MODE_PRIVATE);
            localGiftVersion = preferences.getLong("giftversion", 0);
            isRunning = true;
            boolean isReload = intent.getBooleanExtra("isReload", false);
            if (isReload) {
                // On a reload, an existing PNG means the old files must go: the caches are cleared
                // and the directory emptied before reloading with needupdate true. With no PNG
                // there is nothing to clear, and the list loads with needupdate false.
                if (!isHavePng(CommonUtils.getZipDir(this).getAbsolutePath())) {
                    needupdate = false;
                    loadGiftList();
                } else {
                    needupdate = true;
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiskCache();
                    if(CommonUtils.getZipDir(this)!=null){
                        delAllFile(CommonUtils.getZipDir(this).getAbsolutePath());
                    }
                    loadGiftList();
                }
            } else {
                // A start without isReload leaves the decision to the remote version check.
                getRemoteGiftVersion();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * 删除文件夹下的所有内容
     * @param path 文件夹路径
     * @return 是否删除过子文件夹
     */
    private boolean delAllFile(String path) {
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        if (tempList==null){
            return false;
        }else{
            for (int i = 0; i < tempList.length; i++) {
                // Adds a separator only when path lacks a trailing one, so dir/ and a.png give
                // dir/a.png rather than dir//a.png.
                if (path.endsWith(File.separator)) {
                    temp = new File(path +tempList[i]);
                } else {
                    temp = new File(path + File.separator +tempList[i]);
                }
                if (temp.isFile()) {
                    temp.delete();
                }
                if (temp.isDirectory()) {
                    delAllFile(path+"/"+tempList[i]);//先删除文件夹里面的文件
                    delFolder(path+"/"+tempList[i]);//再删除空文件夹
                    flag = true;
                }
            }
            return flag;
        }
    }
    /**
     * 删除文件夹
     * @param folderPath 文件夹完整绝对路径
     */
    private void delFolder(String folderPath) {
        // File.delete removes only an empty directory, which is why the contents are cleared
        // first. When this is called from delAllFile, the inner clearing has already been done and
        // this second pass finds nothing.
        try {
            delAllFile(folderPath); //删除完里面所有内容
            String filePath = folderPath.toString();
            java.io.File myFilePath = new java.io.File(filePath);
            myFilePath.delete(); //删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*
    判断本地是否存在png文件
     */
    private boolean isHavePng(String path) {
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        if (tempList==null){
            return flag;
        }else{
            for (int i = 0; i < tempList.length; i++) {
                if (tempList[i].contains(".png")) {
                    return true;
                }
            }
            return flag;
        }
    }

    /**
     * First stage of a plain start, where the version decides whether to rebuild. The new version
     * is not saved here but only after GroupResourceLoader finishes, so a run that stops partway
     * is retried on the next start.
     */
    private void getRemoteGiftVersion() {
        AsyncHttpClient asyncHttpClient = NSAsyncHttpClient.getInstance();
        asyncHttpClient.setURLEncodingEnabled(false);
        asyncHttpClient.get("https://api.liveshow.example/common/resourceversion",
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        if (responseString != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                // optLong yields 0 for a missing or non-numeric data field, so
                                // such a response never triggers an update while the stored
                                // version is 0 or more.
                                remoteGiftVersion = jsonObject.optLong("data");
                                // The comparison is strictly greater: stored 5 and remote 6
                                // rebuild the cache, while remote 5 or 4 stops the service with
                                // nothing changed.
                                if (remoteGiftVersion > localGiftVersion) {
                                    needupdate = true;
                                    ImageLoader.getInstance().clearMemoryCache();
                                    ImageLoader.getInstance().clearDiskCache();
                                    if(CommonUtils.getZipDir(DownLoadService.this)!=null){
                                        delAllFile(CommonUtils.getZipDir(DownLoadService.this).getAbsolutePath());
                                    }
                                    loadGiftList();
                                } else {
                                    isRunning = false;
                                    stopSelf();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                isRunning = false;
                                stopSelf();
                            }
                        }else{
                            // A null body skips the version check and loads the list without
                            // clearing the cache.
                            needupdate = false;
                            loadGiftList();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        isRunning = false;
                        stopSelf();
                    }
                });

    }

    /**
     * Signed GET with type 1. A non-null body is parsed on GiftListLoader's thread because that
     * work performs one download per gift.
     */
    private void loadGiftList() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("type", "1");
        client.getSigned("https://api.liveshow.example/index.php/common/getgiftlist", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    GiftListLoader loader = new GiftListLoader(responseString);
                    loader.start();
                } else {
                    isRunning = false;
                    stopSelf();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                isRunning = false;
                stopSelf();
            }
        });
    }

    /**
     * Second stage, reached only after GiftListLoader has gone through every gift; its body is
     * handled by GroupResourceLoader on another thread.
     */
    private void loadGroupResourceList() {
        AsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        client.get("https://api.liveshow.example/index.php/common/getresource", new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    GroupResourceLoader loader = new GroupResourceLoader(responseString);
                    loader.start();
                } else {
                    isRunning = false;
                    stopSelf();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                isRunning = false;
                stopSelf();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Parses the gift list and downloads one PNG per gift, then hands control back to the main
     * thread for the next stage.
     */
    class GiftListLoader extends Thread {

        private String json;
        private int progress = 0;

        public GiftListLoader(String json) {
            this.json = json;
        }

        @Override
        public void run() {
            try {
                JSONObject jo = new JSONObject(json);
                JSONArray ja = jo.getJSONArray("data");
                // A missing "data" array throws JSONException, which the handler below catches to
                // end the run.
                for (int i = 0; i < ja.length(); i++) {
                    // Each entry becomes a GiftInfo only to supply its gid; the other parsed
                    // fields and the resource URL are not used here.
                    JSONObject obj = ja.getJSONObject(i);
                    GiftInfo info = parseGiftJson(obj);
                    // 以礼物的更新时间戳作为图片地址的版本参数
                    String timestamp = GiftPicDownManage.Companion.getInstance().getUpdateTime("" + info.getGid());
                    // The v parameter carries the timestamp, so a gift whose update time changes
                    // is requested under a different URL.
                    String fileName = "https://img.img.liveshow.example/resource/mobile/image/chat/mgift" + info.getGid() + ".png?v=" + timestamp;
                    // Called in sequence on this thread for every gift before the next stage is
                    // posted.
                    CommonUtils.downloadFileCached(cache, fileName, needupdate);
                }
                Logger.logDebug("load gift json success");
                // loadGroupResourceList is posted to the main-thread handler so the next request
                // starts from the same thread as the earlier ones.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        loadGroupResourceList();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                isRunning = false;
                stopSelf();
            }
        }
    }

    /**
     * Final stage: checks the response code, downloads every carlist src, stores the version and
     * stops the service.
     */
    class GroupResourceLoader extends Thread {

        private String json;

        public GroupResourceLoader(String json) {
            this.json = json;
        }

        @Override
        public void run() {
            try {
                JSONObject jo = new JSONObject(json);
                // optInt gives 0 for a missing code, so anything other than an explicit 200 ends
                // the run without saving the version.
                if (jo.optInt("code") != 200) {
                    isRunning = false;
                    stopSelf();
                    return;
                }
                // data.carlist is required; if it is absent, getJSONObject or getJSONArray throws
                // and the catch below ends the run.
                JSONArray carlist = jo.getJSONObject("data").getJSONArray(
                        "carlist");
                for (int i = 0; i < carlist.length(); i++) {
                    JSONObject obj = carlist.getJSONObject(i);
                    String src = obj.getString("src");
                    CommonUtils.downloadFileCached(cache, src, needupdate);
                }
                Logger.logDebug("load group json success");
                //下载礼物列表以及资源文件成功再更新本地的资源版本号，不然可能造成不完全更新
                if (remoteGiftVersion != 0) {
                    // remoteGiftVersion is 0 unless a version was fetched in this instance, so a
                    // reload on a fresh instance leaves the stored version unchanged.
                    SharedPreferences preferences = getSharedPreferences(
                            "gift_version", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong("giftversion", remoteGiftVersion);
                    // commit writes synchronously, so the version is stored before stopSelf is
                    // called on this worker thread.
                    editor.commit();
                }
                isRunning = false;
                stopSelf();
            } catch (JSONException e) {
                e.printStackTrace();
                isRunning = false;
                stopSelf();
            }
        }
    }

    /**
     * Missing fields fall back to the opt* defaults of 0 or an empty string. restype 1 points
     * resource at a PNG, 2 points it at a ZIP package, and any other value leaves it unset; a null
     * object returns null.
     */
    private GiftInfo parseGiftJson(JSONObject jsonObj) {
        if (jsonObj != null) {
            GiftInfo info = new GiftInfo();
            info.setGid(jsonObj.optInt("gid"));
            info.setName(jsonObj.optString("name"));
            info.setType(jsonObj.optInt("type"));
            info.setPrice(jsonObj.optInt("price"));
            info.setProfit(jsonObj.optInt("profit"));
            info.setTab(jsonObj.optInt("tab"));
            info.setNewtab(jsonObj.optInt("newtab"));
            info.setRestype(jsonObj.optInt("restype"));
            info.setIsshow(jsonObj.optInt("isshow"));
            info.setAddtime(jsonObj.optLong("addtime"));
            info.setDesc(jsonObj.optString("desc"));
            info.setStreamer_num(jsonObj.optInt("streamer_num"));
            info.setStreamer_level(jsonObj.optInt("streamer_level"));
            info.setX(jsonObj.optInt("x"));
            info.setY(jsonObj.optInt("y"));
            info.setTarget(jsonObj.optInt("target"));
            info.setUsemeans(jsonObj.optInt("usemeans"));
            info.setQuantity(jsonObj.optInt("quantity"));
            info.setPosition(jsonObj.optInt("position"));
            switch (info.getRestype()) {
                case 1:
                    info.setResource("https://img.img.liveshow.example/resource/mobile/image/sendgift/mgift" + info.getGid() + ".png");
                    break;
                case 2:
                    info.setResource("https://img.img.liveshow.example/resource/mobile/Package/mgift" + info.getGid() + ".zip");
                    break;
            }

            return info;
        }
        return null;
    }
}
