/*
 * Builds the HTTP endpoint URLs for the mic-connect feature from the mutable static fields baseUrl
 * and modulePath. The static final constants are concatenated once, in declaration order, when the
 * class is initialised, so they keep whatever baseUrl and modulePath held at that moment. The
 * instance getters rebuild the same strings on every call and follow any later change to those
 * fields. normalizeUrl rewrites a URL carrying the default "/live/audoconnect" segment onto the
 * current modulePath. getInstance hands out one lazily created object for the getters.
 */
package com.ixvavel.sixninexiu.common.util;

import android.text.TextUtils;

/**
 * 连麦接口URL常量定义
 */
public class LiveConnectApi {

    /**
     * Created on the first getInstance call and returned unchanged on later calls; nothing else
     * assigns it.
     */
    private static LiveConnectApi instance;

    /** 接口模块路径 */
    public static String modulePath = "audoconnect";

    /** 基础URL */
    public static String baseUrl = "https://api.live-service.example";

    /**
     * 声网Token接口 URL
     */
    public static final String GET_AGORA_TOKEN_URL = baseUrl + "/live/audoconnectV2/getAgoraToken";

    /**
     * 规范化 URL：未包含当前模块路径时，将 /live/audoconnect 替换为当前模块路径
     */
    public static String normalizeUrl(String url) {
        // TextUtils.isEmpty treats null the same as "", so both give back an empty string rather
        // than an exception.
        if (TextUtils.isEmpty(url)) return "";
        // The check looks for modulePath anywhere in the string, host included, and returns such a
        // URL as is. With the default modulePath "audoconnect", every URL containing
        // "/live/audoconnect" stops here.
        if (url.contains(modulePath)) return url;
        // String.replace swaps every occurrence and also matches longer segments. With modulePath
        // "voiceconnect", ".../live/audoconnect/sendRequest" becomes
        // ".../live/voiceconnect/sendRequest", and ".../live/audoconnectV2/getAgoraToken" becomes
        // ".../live/voiceconnectV2/getAgoraToken". A URL without the segment comes back unchanged.
        return url.replace("/live/audoconnect", "/live/" + modulePath);
    }

    // ==================== 连麦核心流程接口 ====================

    /** 发起连麦请求 URL */
    public static final String SEND_REQUEST_URL = baseUrl + "/live/" + modulePath + "/sendRequest";

    /** 取消连麦请求 URL */
    public static final String CANCEL_REQUEST_URL = baseUrl + "/live/" + modulePath + "/cancelRequest";

    /** 获取连麦数据 URL */
    public static final String GET_CONNECT_DATA_URL = baseUrl + "/live/" + modulePath + "/getConnectData";

    /** 接受或拒绝连麦请求 URL */
    public static final String ACCEPT_REQUEST_ACTION_URL = baseUrl + "/live/" + modulePath + "/acceptRequestAction";

    /** 获取连麦请求列表 URL */
    public static final String GET_REQUEST_LIST_URL = baseUrl + "/live/" + modulePath + "/getRequestList";

    /** 退出连麦 URL */
    public static final String EXIT_CONNECT_ACTION_URL = baseUrl + "/live/" + modulePath + "/exitConnectAction";

    /** 开启静默 URL */
    public static final String OPEN_QUIET_ACTION_URL = baseUrl + "/live/" + modulePath + "/openQuietAction";

    /** 开启静默上报 URL */
    public static final String OPEN_QUIET_REPORT_URL = baseUrl + "/live/" + modulePath + "/openQuietReport";

    /** 关闭静默 URL */
    public static final String CLOSE_QUIET_ACTION_URL = baseUrl + "/live/" + modulePath + "/closeQuietAction";

    /** 关闭静默上报 URL */
    public static final String CLOSE_QUIET_REPORT_URL = baseUrl + "/live/" + modulePath + "/closeQuietReport";

    /** 更换连麦方式 URL */
    public static final String CHANGE_CONNECT_URL = baseUrl + "/live/" + modulePath + "/changeConnect";

    /** 清空用户麦位积分 URL */
    public static final String CLEAN_USER_MIC_SCORE_URL = baseUrl + "/live/" + modulePath + "/cleanUserMicScore";

    /** 获取主播房间列表 URL */
    public static final String GET_HOST_ROOM_LIST_URL = baseUrl + "/live/" + modulePath + "/getHostRoomList";

    /** 主播设置直播 URL */
    public static final String SET_HOST_LIVE_ACTION_URL = baseUrl + "/live/" + modulePath + "/setHostLiveAction";

    /** 主播设置直播上报 URL */
    public static final String SET_HOST_LIVE_REPORT_URL = baseUrl + "/live/" + modulePath + "/setHostLiveReport";

    /** 处理连麦请求上报 URL */
    public static final String ACCEPT_REQUEST_REPORT_URL = baseUrl + "/live/" + modulePath + "/acceptRequestReport";

    /** 退出连麦上报 URL */
    public static final String EXIT_CONNECT_REPORT_URL = baseUrl + "/live/" + modulePath + "/exitConnectReport";

    /** 踢出连麦 URL */
    public static final String EXIT_CONNECT_KICKOUT_URL = baseUrl + "/live/" + modulePath + "/exitConnectKickout";

    /** 心跳设置房间主播直播状态 URL */
    public static final String SET_HEART_LIVE_URL = baseUrl + "/live/" + modulePath + "/setHeartLive";

    /** 设置VIP席位 URL */
    public static final String SET_VIP_SEAT_URL = baseUrl + "/live/" + modulePath + "/setVipSeat";

    /** 获取VIP席位 URL */
    public static final String GET_VIP_SEAT_URL = baseUrl + "/live/" + modulePath + "/getVipSeat";

    /** 发言回调 URL */
    public static final String SPEAK_CALLBACK_URL = baseUrl + "/live/" + modulePath + "/speakCallback";

    /** 获取发言图片 URL */
    public static final String GET_TALK_IMAGES_URL = baseUrl + "/live/" + modulePath + "/getTalkImages";

    /** 心跳返回值 URL */
    public static final String GET_HEART_BEAT_RESULT_URL = baseUrl + "/live/" + modulePath + "/getHeartBeatResult";

    /** 获取直播间排行榜 URL */
    public static final String GET_ROOM_RANK_URL = baseUrl + "/live/" + modulePath + "/getRoomRank";

    /** 声音直播间排名提醒 URL */
    public static final String GET_VOICE_ROOM_RANK_REMIND_URL = baseUrl + "/live/" + modulePath + "/getVoiceRoomRankRemind";

    /** 上报房间访问 pv/uv URL */
    public static final String SET_PV_UV_URL = baseUrl + "/live/" + modulePath + "/setPvUv";

    // ==================== URL方法 ====================

    public String getAcceptRequestActionUrl() {
        // Unlike ACCEPT_REQUEST_ACTION_URL, which was fixed at class load, this reads baseUrl and
        // modulePath at call time, so the two differ once either field is reassigned.
        return baseUrl + "/live/" + modulePath + "/acceptRequestAction";
    }

    public String getAcceptRequestReportUrl() {
        return baseUrl + "/live/" + modulePath + "/acceptRequestReport";
    }

    public String getCancelRequestUrl() {
        return baseUrl + "/live/" + modulePath + "/cancelRequest";
    }

    public String getChangeConnectUrl() {
        return baseUrl + "/live/" + modulePath + "/changeConnect";
    }

    public String getCleanUserMicScoreUrl() {
        return baseUrl + "/live/" + modulePath + "/cleanUserMicScore";
    }

    public String getCloseQuietActionUrl() {
        return baseUrl + "/live/" + modulePath + "/closeQuietAction";
    }

    public String getCloseQuietReportUrl() {
        return baseUrl + "/live/" + modulePath + "/closeQuietReport";
    }

    public String getExitConnectActionUrl() {
        return baseUrl + "/live/" + modulePath + "/exitConnectAction";
    }

    public String getExitConnectReportUrl() {
        return baseUrl + "/live/" + modulePath + "/exitConnectReport";
    }

    /**
     * The getter name drops the leading "get" of the path, but the path segment is still
     * "/getConnectData", matching GET_CONNECT_DATA_URL.
     */
    public String getConnectDataUrl() {
        return baseUrl + "/live/" + modulePath + "/getConnectData";
    }

    public String getHostRoomListUrl() {
        return baseUrl + "/live/" + modulePath + "/getHostRoomList";
    }

    public String getRequestListUrl() {
        return baseUrl + "/live/" + modulePath + "/getRequestList";
    }

    public String getRoomRankUrl() {
        return baseUrl + "/live/" + modulePath + "/getRoomRank";
    }

    public String getTalkImagesUrl() {
        return baseUrl + "/live/" + modulePath + "/getTalkImages";
    }

    public String getVipSeatUrl() {
        return baseUrl + "/live/" + modulePath + "/getVipSeat";
    }

    /**
     * Each getter concatenates anew on every call. A caller that needs the URL repeatedly may keep
     * the result, which stays valid until baseUrl or modulePath changes.
     */
    public String getVoiceRoomRankRemindUrl() {
        return baseUrl + "/live/" + modulePath + "/getVoiceRoomRankRemind";
    }

    public String getOpenQuietActionUrl() {
        return baseUrl + "/live/" + modulePath + "/openQuietAction";
    }

    public String getOpenQuietReportUrl() {
        return baseUrl + "/live/" + modulePath + "/openQuietReport";
    }

    public String getSendRequestUrl() {
        return baseUrl + "/live/" + modulePath + "/sendRequest";
    }

    public String getSetHeartLiveUrl() {
        return baseUrl + "/live/" + modulePath + "/setHeartLive";
    }

    public String getSetHostLiveActionUrl() {
        return baseUrl + "/live/" + modulePath + "/setHostLiveAction";
    }

    public String getSetHostLiveReportUrl() {
        return baseUrl + "/live/" + modulePath + "/setHostLiveReport";
    }

    /**
     * Follows the same rule as the other getters: the endpoint name is appended to baseUrl,
     * "/live/" and the current modulePath.
     */
    public String getSetPvUvUrl() {
        return baseUrl + "/live/" + modulePath + "/setPvUv";
    }

    public String getSetVipSeatUrl() {
        return baseUrl + "/live/" + modulePath + "/setVipSeat";
    }

    public String getSpeakCallbackUrl() {
        return baseUrl + "/live/" + modulePath + "/speakCallback";
    }

    // ==================== 单例 ====================

    public static LiveConnectApi getInstance() {
        // The object has no fields of its own, so every caller gets the URLs that the current
        // static fields produce at call time.
        if (null == instance) {
            instance = new LiveConnectApi();
        }
        return instance;
    }
}
