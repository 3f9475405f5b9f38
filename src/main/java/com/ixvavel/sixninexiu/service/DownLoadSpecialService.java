/*
 * Keeps punishment and gift sticker effects present in PathConfig.BEAUTY_DIR. Every start reloads
 * the last saved sticker response from AppConfig into a name-to-addtime map and then fetches the
 * current lists. On code 200 it saves the new raw response when it differs, and downloads each
 * sticker whose file is missing or whose addtime changed. Downloads go through DownloadFacade,
 * whose callbacks only log, so nothing here waits for or reacts to their outcome.
 */
package com.ixvavel.sixninexiu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.PasterEffectResp;
import com.ixvavel.sixninexiu.bean.SpecialBean;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.view.storage.PathConfig;
import com.senseme.effects.download.DownloadCallback;
import com.senseme.effects.download.DownloadFacade;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownLoadSpecialService extends Service {

    /**
     * Raw JSON saved by a previous fetch. It is compared with the new body so that AppConfig is
     * rewritten only when the response text changes.
     */
    private String lastStickerDatas;
    /**
     * Filled by initData from the saved response, with gift and punish entries in one map. put
     * overwrites matching names, but old entries are never cleared.
     */
    private Map<String, String> stickerAddTimes = new HashMap<>();

    /**
     * 下载特效文件
     */
    private void downloadFile(String url, String filePath){
        if (!FileUtils.isFileExist(PathConfig.BEAUTY_DIR)) {
            new File(PathConfig.BEAUTY_DIR).mkdirs();
        }
        // The callback only logs: success, failure and progress update no state, and pause does
        // nothing.
        DownloadFacade.getFacade().startDownload(url, filePath,
                PathConfig.BEAUTY_DIR, new DownloadCallback() {
                    @Override
                    public void onSuccess(File file) {
                        Logger.logError("RRRRRR","onSuccess:多线程下载成功 "+file.getAbsolutePath());
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Logger.logError("RRRRRR","onFailure: 多线程下载失败 "+e.toString());
                    }

                    @Override
                    public void onProgress(long current, long total) {
                        Logger.logError("RRRRRR","onFailure: 多线程下载"+current);
                    }

                    @Override
                    public void onPause(long current, long total) {

                    }
                });
    }

    /**
     * 创建文件夹和下载文件
     */
    private void downloadStickerList(ArrayList<SpecialBean> stickerList){
        if (null != stickerList) {
            boolean isChange = false;
            for (int i = 0; i < stickerList.size(); i++) {
                // Change detection runs only when a saved response existed. For example, a saved
                // addtime of 100 and a new one of 120 mark a change, while a name absent from the
                // map or an empty saved addtime does not.
                if (stickerAddTimes.size() > 0) {
                    String addTime = stickerAddTimes.get(stickerList.get(i).getName());
                    if (!TextUtils.isEmpty(addTime) && !TextUtils.equals(addTime, stickerList.get(i).getAddtime())) {
                        isChange = true;
                    }
                }
                // Existence is checked under BEAUTY_DIR by the URL's last segment; a missing file
                // alone is enough to start a download.
                boolean check = checkFile(stickerList.get(i).getUrl(), PathConfig.BEAUTY_DIR);//文件是否存在
                if (!check || isChange) {
                    downloadFile(stickerList.get(i).getUrl(), stickerList.get(i).getFileName());
                }
            }
        }
    }

    /**
     * 获取惩罚和礼物特效贴纸
     */
    private void getStickerData(){
        Logger.logError("RRRRRR","getStickerData");
        NSAsyncHttpClient baseClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // The body is parsed by parseResponse below, and onSuccess acts only when both the raw
        // text and the parsed object are non-null.
        baseClient.getSigned("https://api.liveshow.example/common/getPkPunishEffects", params, new BaseJsonHttpResponseHandler<PasterEffectResp>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PasterEffectResp response) {
                if (rawJsonResponse != null && response != null) {
                    int code = response.getCode();
                    switch (code) {
                        case 200:
                            // lastStickerDatas is not updated here, so within one start it still
                            // holds the response that initData read.
                            if (!TextUtils.equals(lastStickerDatas, rawJsonResponse))
                                AppConfig.getInstance().setArEffectDts(rawJsonResponse);
                            //下载惩罚贴纸资源
                            ArrayList<SpecialBean> stickerList = response.getData().getPunishList();
                            // Punishment stickers are handled before gift stickers, and both are
                            // checked against the addtimes of the previous response.
                            downloadStickerList(stickerList);
                            //下载礼物贴纸资源
                            ArrayList<SpecialBean> giftList = response.getData().getGiftList();
                            downloadStickerList(giftList);
                            break;
                        default:
                            // Any code other than 200 shows a toast and downloads nothing.
                            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "获取贴纸失败 错误=" + code);
                            break;
                    }
                }
            }

            @Override
            protected PasterEffectResp parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseJson(rawJsonData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PasterEffectResp errorResponse) {
                ToastUtils.showToastWithFallback(NineShowApplication.appContext, "网络连接失败 ");
            }
        });
    }

    /**
     * 解析
     */
    private PasterEffectResp parseJson(String json) {
        // Empty input returns null before Gson is built; a JsonSyntaxException is logged and also
        // yields null.
        if (TextUtils.isEmpty(json)) return null;
        Gson mGson = new GsonBuilder().create();
        PasterEffectResp resp = null;
        try {
            resp = mGson.fromJson(json, PasterEffectResp.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * 判断文件是否存在
     */
    public boolean checkFile(String url, String cache) {
        if (TextUtils.isEmpty(url)) return false;
        // With BEAUTY_DIR as D and a URL ending in /fx.zip, the first check is for D/fx.zip.
        String filepath = cache + "/" + url.substring(url.lastIndexOf("/") + 1);
        if (fileIsExists(filepath)) return true;
        // A URL without ".zip" has no second path to check, so it counts as not cached.
        if (url.lastIndexOf(".zip") < 0) return false;
        String fileName = url.substring(0, url.lastIndexOf(".zip"));
        if (fileIsExists(fileName)) return true;
        return false;
    }

    /**
     * Any exception while building or probing the File, such as one from a null path, counts as
     * missing.
     */
    public boolean fileIsExists(String pathStr) {
        try {
            File f = new File(pathStr);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void initData() {
        // Reads the response saved by an earlier start; a missing or unparseable value leaves the
        // map as it was.
        lastStickerDatas = AppConfig.getInstance().getArEffectDts();
        PasterEffectResp stickerLastAll = parseJson(lastStickerDatas);
        if (null != stickerLastAll) {
            PasterEffectResp.PasterEffectData data = stickerLastAll.getData();
            if (null != data) {
                for (SpecialBean bean : data.getGiftList()) {
                    stickerAddTimes.put(bean.getName(), bean.getAddtime());
                }
                // Punish entries are added after gift entries, so a name found in both lists keeps
                // the punish addtime.
                for (SpecialBean bean : data.getPunishList()) {
                    stickerAddTimes.put(bean.getName(), bean.getAddtime());
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logError("RRRRRR","onStartCommand");
        // initData runs before getStickerData so that the change check compares against the
        // previously saved response; every start triggers a new fetch.
        initData();
        getStickerData();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }
}
