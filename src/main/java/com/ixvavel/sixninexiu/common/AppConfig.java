/*
 * Holds app-wide flags, counters and cached strings in one preference store named app_config. Each
 * pair of accessors reads and writes a fixed key with a fixed default. The single instance is
 * built when the class is first loaded, and its constructor reads NineShowApplication.appContext,
 * so that context must be set before any caller touches AppConfig. Setters that return boolean
 * pass back the helper's write result, and the others drop it. Several key names also appear in
 * ConfigStore, which opens its helper under the name config instead.
 */
package com.ixvavel.sixninexiu.common;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.DeviceInfoHelper;
import com.ixvavel.sixninexiu.common.util.PreferenceHelper;

/**
 * 配置信息，单例
 */
public class AppConfig {
    /**
     * 配置文件名
     */
    private static final String PREF_NAME = "app_config";

    /**
     * 实例
     */
    private static final AppConfig INSTANCE = new AppConfig();

    /**
     * Assigned once in the private constructor and shared by every accessor; clear() empties the
     * whole store through it.
     */
    private PreferenceHelper prefs = null;

    /**
     * Runs during static initialisation of INSTANCE, the only place a helper for app_config is
     * made here.
     */
    private AppConfig() {
        prefs = new PreferenceHelper(NineShowApplication.appContext, PREF_NAME);
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Stored under skip_time_check; isSkipTimeCheck reads it back with false as the default when
     * nothing has been written.
     */
    public boolean setSkipTimeCheck(boolean value) {
        return prefs.putBoolean("skip_time_check", value);
    }

    public boolean isSkipTimeCheck() {
        return prefs.getBoolean("skip_time_check", false);
    }

    /**
     * 声明币头像隐藏 0隐藏 1显示
     */
    public void setShowGameCenter(int show) {
        // Any int is stored as given. getShowGameCenter falls back to 1, so the avatar counts as
        // shown until a 0 is written.
        prefs.putInt("show_game_center", show);
    }

    public int getShowGameCenter() {
        return prefs.getInt("show_game_center", 1);
    }


    /**
     * 声明币历史头像隐藏 0隐藏 1显示
     */
    public void setShowGameHistoryCenter(int show) {
        prefs.putInt("show_gamehistory_center", show);
    }

    public int getShowGameHistoryCenter() {
        // Unlike the current-avatar setting, this default is 0, so the history avatar counts as
        // hidden until 1 is stored.
        return prefs.getInt("show_gamehistory_center", 0);
    }


    /**
     * 设置声音播放模式
     */
    public boolean setVoiceBgmPlayMode(int state) {
        return prefs.putInt("voiceBGMPlayMode", state);
    }

    public int getVoiceBgmPlayMode() {
        return prefs.getInt("voiceBGMPlayMode", 0);
    }

    /**
     * 设置是否要运行点击发现tab
     */
    public void setClickDiscover(boolean flag) {
        prefs.putBoolean("is_click_discover", flag);
    }

    public boolean isClickDiscover() {
        return prefs.getBoolean("is_click_discover", false);
    }

    public void setFirstUseWwj(boolean flag) {
        prefs.putBoolean("is_first_use_wwj", flag);
    }

    public boolean isFirstUseWwj() {
        // Defaults to true, so a fresh install counts as first use until setFirstUseWwj(false) is
        // written; isFirstShortVideo below follows the same pattern.
        return prefs.getBoolean("is_first_use_wwj", true);
    }
    //微视精选第一次弹出引导浮层
    public boolean setFirstShortVideo(boolean flag) {
        return prefs.putBoolean("is_first_short_video", flag);
    }
    public boolean isFirstShortVideo() {
        return prefs.getBoolean("is_first_short_video", true);
    }
    public boolean setFirstOpen(boolean flag) {
        return prefs.putBoolean("is_first_open", flag);
    }

    public boolean isFirstOpen() {
        // Defaults to false, the opposite of the other first-use flags, so a first open is only
        // recorded once true has been written.
        return prefs.getBoolean("is_first_open", false);
    }

    public boolean setGdtAdRatio(int gdtAdRatio) {
        return prefs.putInt("gdt_ad_ratio", gdtAdRatio);
    }

    public int getGdtAdRatio() {
        return prefs.getInt("gdt_ad_ratio", 0);
    }

    public boolean setAdClick(boolean flag) {
        return prefs.putBoolean("adclick", flag);
    }

    public boolean isAdClick() {
        return prefs.getBoolean("adclick", false);
    }

    public boolean setDenyReqLoc(boolean allow) {
        // The argument is stored unchanged under deny_req_loc and read back by isDenyReqLoc with
        // false as the default.
        return prefs.putBoolean("deny_req_loc", allow);
    }

    public boolean isDenyReqLoc() {
        return prefs.getBoolean("deny_req_loc", false);
    }

    /** 新版安装包已下载完（自更新下载服务写入）。 */
    public void setApkDownloaded(boolean downloaded) {
        prefs.putBoolean("apk_downloaded", downloaded);
    }

    /**
     * Stores the account id joined with the status as one string. For example, account id 1001 and
     * status 2 give "10012". The call reads DeviceInfoHelper's deviceInfo, which must already be
     * set.
     */
    public void setMineUpdateStatus(int status) {
        //登录后缓存不同账号数据
        prefs.putString("mine_update_status", DeviceInfoHelper.getInstance().deviceInfo.getAccountId() + status);
    }

    public String getMineUpdateStatus() {
        // Returns the raw joined string, or an empty string when nothing has been stored.
        return prefs.getString("mine_update_status", "");
    }

    public void setRoomGameList(String content) {
        prefs.putString("roomGameList", content);
    }

    public String getRoomGameList() {
        return prefs.getString("roomGameList", "");
    }

    public String getDateDdId() {
        // Defaults to the literal "nodate" rather than an empty string, so a date that was never
        // set differs from a stored empty id.
        return prefs.getString("date_dd_id", "nodate");
    }

    public int getDateNumberId() {
        return prefs.getInt("date_number_id", 0);
    }

    public boolean setDateInfo(String dateDdId, int dateNumberId) {
        // The int is written first. Because && short-circuits, date_dd_id is only written if that
        // write reported success, and the method returns true only when both writes succeed.
        boolean flag = prefs.putInt("date_number_id", dateNumberId);
        flag = flag && prefs.putString("date_dd_id", dateDdId);
        return flag;
    }

    public void setTeensModelDay(String day) {
        prefs.putString("teens_model_day", day);
    }

    public String getTeensModelDay() {
        return prefs.getString("teens_model_day", "");
    }

    //腾讯系列开关
    public String getTencentSystemLast() {
        return prefs.getString("tencent_systemLast", "");
    }

    public void setTencentSystemLast(String value) {
        prefs.putString("tencent_systemLast", value);
    }

    public Boolean getFirstSaveData() {
        // The primitive read is boxed into a Boolean on return; getPrivacyProtocolAgree and
        // getPushRoomMsg do the same.
        return prefs.getBoolean("first_save_data", false);
    }

    public void setFirstSaveData(boolean value) {
        prefs.putBoolean("first_save_data", value);
    }


    public boolean isChildrenModel() {
        return prefs.getBoolean("is_childrenmodle", false);
    }

    public void setChildrenModel(boolean value) {
        prefs.putBoolean("is_childrenmodle", value);
    }

    /*
     * 保存对象
     */
    public boolean setTeenagersPassword(String password) {
        // Read back by getTeenagersPassword, which returns null rather than an empty string when
        // nothing has been written.
        return prefs.putString("teenagers_password", password);
    }

    public String getChannel() {
        return prefs.getString("channel", "");
    }

    public void setChannel(String user) {
        prefs.putString("channel", user);
    }

    public String getChannelAn() {
        return prefs.getString("ch_an", "");
    }

    public void setChannelAn(String user) {
        prefs.putString("ch_an", user);
    }

    public String getSmDeviceId() {
        return prefs.getString("sm_device_id", "");
    }

    public boolean setSmDeviceId(String deviceId) {
        return prefs.putString("sm_device_id", deviceId);
    }

    public boolean setStDlTime(String user) {
        return prefs.putString("st_dl_time", user);
    }

    public String getStDlTime() {
        return prefs.getString("st_dl_time", "");
    }

    /*
     * 保存版本号
     */
    public void setAnnouceVersion(int version) {
        prefs.putInt("annouce_version", version);
    }

    public int getAnnouceVersion() {
        // Defaults to -1 when no version has been stored.
        return prefs.getInt("annouce_version", -1);
    }

    //获取附近
    public String getNeary() {
        // Defaults to the label 附近 rather than an empty string, so an unset value still yields
        // displayable text.
        return prefs.getString("neary", "附近");
    }

    //设置附近
    public void setNeary(String neary) {
        prefs.putString("neary", neary);
    }

    public String getTeenagersPassword() {
        return prefs.getString("teenagers_password", null);
    }

    //设置用户协议是否同意
    public void setPrivacyProtocolAgree(boolean isAgree) {
        prefs.putBoolean("privacy_protocl_agree", isAgree);
    }

    public Boolean getPrivacyProtocolAgree() {
        return prefs.getBoolean("privacy_protocl_agree", false);
    }

    //清掉所有值
    public void clear() {
        // Empties the whole app_config store, including the privacy-agreement and first-launch
        // flags, so every getter falls back to its default afterwards.
        prefs.clearAll();
    }

    //获取第一次进入主页
    public boolean isFirstEnterMain() {
        return prefs.getBoolean("first_enter_main", true);
    }

    // 设置第一次进入主页
    public void setFirstEnterMain(boolean firstEnterMain) {
        prefs.putBoolean("first_enter_main", firstEnterMain);
    }

    //获取显示悬浮窗
    public boolean isShowWindow() {
        // Defaults to true, while the background variant below defaults to false; the two are
        // stored under separate keys.
        return prefs.getBoolean("is_show_window", true);
    }

    //回到后台时候是否显示悬浮框
    public boolean isBackShowWindow() {
        return prefs.getBoolean("is_back_show_window", false);
    }


    //设置显示悬浮窗
    public void setShowWindow(boolean isShowWindow) {
        prefs.putBoolean("is_show_window", isShowWindow);
    }

    //设置回到后台时候是否显示悬浮框
    public void setBackShowWindow(boolean isBackShow) {
        prefs.putBoolean("is_back_show_window", isBackShow);
    }

    public void setPushRoomRids(String rids) {
        prefs.putString("push_room_rids", rids);
    }

    public String getPushRoomRids() {
        return prefs.getString("push_room_rids", "");
    }

    public void setPushRoomMsg(boolean open) {
        prefs.putBoolean("push_room_msg", open);
    }

    public Boolean getPushRoomMsg() {
        return prefs.getBoolean("push_room_msg", false);
    }

    //存储keyboard高度
    public void setKeyboardHeight(int height) {
        prefs.putInt("keyboard_height", height);
    }

    //游戏交易开关
    public boolean isInappFlag() {
        // Defaults to true, as isUpdataFlag does, so both switches count as on until false is
        // written.
        return prefs.getBoolean("inappflag", true);
    }

    public boolean setInappFlag(boolean value) {
        return prefs.putBoolean("inappflag", value);
    }

    public int getKeyboardHeight() {
        return prefs.getInt("keyboard_height", 0);
    }

    //弹框宽度
    public void setDialogWidth(int width) {
        prefs.putInt("dialog_width", width);
    }

    public int getDialogWidth() {
        return prefs.getInt("dialog_width", 0);
    }

    public boolean isUpdataFlag() {
        return prefs.getBoolean("updataflag", true);
    }

    public boolean setUpdataFlag(boolean value) {
        return prefs.putBoolean("updataflag", value);
    }

    public boolean isVf() {
        return prefs.getBoolean("vf", false);
    }

    public void setVf(boolean value) {
        prefs.putBoolean("vf", value);
    }

    public boolean isUseThird() {
        return prefs.getBoolean("useThird", false);
    }

    public void setUseThird(boolean value) {
        prefs.putBoolean("useThird", value);
    }

    public Long getChildrenStatistics() {
        // The stored long is read with 0 as the default and returned boxed as a Long.
        return prefs.getLong("children_statistics", 0L);
    }

    public void setChildrenStatistics(Long childrenSt) {
        prefs.putLong("children_statistics", childrenSt);
    }

    public String getSvgDownloadStatus() {
        return prefs.getString("svg_download_status", "");
    }

    public void setSvgDownloadStatus(String svgStatus) {
        prefs.putString("svg_download_status", svgStatus);
    }

    public String getGiftDownloadStatus() {
        return prefs.getString("gift_download_status", "");
    }

    public void setGiftDownloadStatus(String giftStatus) {
        prefs.putString("gift_download_status", giftStatus);
    }

    public void setSvgGiftList(String value) {
        prefs.putString("svg_gift_list", value);
    }

    public String getSvgGiftList() {
        return prefs.getString("svg_gift_list", "");
    }

    public String getArEffectDts() {
        return prefs.getString("ar_effect_dts", "");
    }

    public void setArEffectDts(String value) {
        prefs.putString("ar_effect_dts", value);
    }

    public Boolean getShortVideoVerV2() {
        return prefs.getBoolean("short_video_ver_v2", false);
    }

    public void setShortVideoVerV2(boolean value) {
        prefs.putBoolean("short_video_ver_v2", value);
    }

    public String getDiscoveryGameList() {
        return prefs.getString("discoveryGameList", "");
    }

    public void setDiscoveryGameList(String discoveryGameList) {
        prefs.putString("discoveryGameList", discoveryGameList);
    }

    public String getSplashAdJson() {
        return prefs.getString("splash_ad_json", "");
    }

    public boolean setSplashAdJson(String splashAdJson) {
        return prefs.putString("splash_ad_json", splashAdJson);
    }

    public String getMineSignLoadTime() {
        return prefs.getString("mine_sign_load_time", "");
    }

    public void setMineSignLoadTime(String loadtime) {
        // Only writes when a user is logged in; otherwise the call does nothing and the previous
        // value stays. The stored value is the uid followed by loadtime, so uid 55 and "20" give
        // "5520".
        if (NineShowApplication.currentUser != null){
            prefs.putString("mine_sign_load_time", NineShowApplication.currentUser.getUid() + loadtime);
        }
    }
}
