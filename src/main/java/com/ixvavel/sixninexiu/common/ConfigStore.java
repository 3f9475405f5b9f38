/*
 * Keeps user and session settings in a single preference store named config, each accessor pairing
 * a fixed key with a fixed default. Like AppConfig, the single instance is created when the class
 * loads and needs NineShowApplication.appContext to be set by then. Besides the typed accessors,
 * it offers list storage and a string get and put for arbitrary keys, all through the same helper.
 * Some keys read here, such as teens_model_day and push_room_rids, have setters only in AppConfig,
 * which stores them under app_config.
 */
package com.ixvavel.sixninexiu.common;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.PreferenceHelper;

import java.util.ArrayList;

/**
 * 配置信息，单例
 */
public class ConfigStore {
    /**
     * 配置文件名
     */
    private static final String PREF_NAME = "config";

    /**
     * Key for the client id; getCid returns null, not an empty string, when it is unset.
     */
    private static final String KEY_CID = "cid";

    /**
     * Login flag key, defaulting to false, so a fresh or cleared store reads as logged out.
     */
    private static final String KEY_IS_LOGIN = "is_login";

    /**
     * 实例
     */
    private static final ConfigStore INSTANCE = new ConfigStore();

    /**
     * Assigned once in the private constructor; every accessor and clear() go through it.
     */
    private PreferenceHelper prefs = null;

    private ConfigStore() {
        prefs = new PreferenceHelper(NineShowApplication.appContext, PREF_NAME);
    }

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the helper's write result. getAddFriendType falls back to 1 when nothing is stored.
     */
    public boolean setAddFriendType(int value){
        return prefs.putInt("add_friend_type", value);
    }

    public int getAddFriendType(){
        return prefs.getInt("add_friend_type", 1);
    }

    /**
     * 获取手机网络数据开启状态  关闭为0 开启开启播放为1 开启不播放为2
     */
    public int getSpAdType() {
        return prefs.getInt("sp_AD_Type", 1);
    }

    /**
     * 保存手机网络数据开启状态  关闭为0 开启开启播放为1 开启不播放为2
     */
    public void setSpAdType(int spADType) {
        prefs.putInt("sp_AD_Type", spADType);
    }

    public boolean isCanAddFriendStatus() {
        return prefs.getBoolean("can_add_friend_status", true);
    }

    public boolean setCanAddFriendStatus(boolean value) {
        return prefs.putBoolean("can_add_friend_status", value);
    }

    public void setMbPlayBtLevel(float value) {
        prefs.putFloat("mb_play_bt_level", value);
    }

    public float getMbPlayBtLevel() {
        // Defaults to 1.0f when no level has been saved.
        return prefs.getFloat("mb_play_bt_level", 1.0f);
    }

    //腾讯预约
    public String getTencentInteractive() {
        return prefs.getString("tencent_interactive", "");
    }

    public void setTencentInteractive(String value) {
        prefs.putString("tencent_interactive", value);
    }

    //给我好友
    public String getTencentFriendApply() {
        return prefs.getString("tencent_friendapply", "");
    }

    public void setTencentFriendApply(String value) {
        prefs.putString("tencent_friendapply", value);
    }

    public boolean isFriendsMsgNotice() {
        return prefs.getBoolean("friends_msg_notice", true);
    }

    public boolean setFriendsMsgNotice(boolean value) {
        return prefs.putBoolean("friends_msg_notice", value);
    }

    public boolean isStrangerMsgNotice() {
        return prefs.getBoolean("stranger_msg_notice", true);
    }

    public boolean setStrangerMsgNotice(boolean value) {
        return prefs.putBoolean("stranger_msg_notice", value);
    }

    public void setDanmuCount(int value) {
        prefs.putInt("danmu_count", value);
    }

    public int getDanmuCount() {
        return prefs.getInt("danmu_count", 0);
    }

    public void setReciveStranger(boolean value) {
        prefs.putBoolean("recive_stranger", value);
    }

    public boolean isReciveStranger() {
        // Defaults to true, so stranger messages are accepted until false is written.
        return prefs.getBoolean("recive_stranger", true);
    }


    /**
     * 特效默认显示
     */
    public int getShowMagicNew() {
        // Defaults to 0 when unset.
        return prefs.getInt("showMagic_new", 0);
    }

    public void setShowMagicNew(int showMagicNew) {
        prefs.putInt("showMagic_new", showMagicNew);
    }

    public boolean isLogin() {
        return prefs.getBoolean(KEY_IS_LOGIN, false);
    }

    public void setLogin(boolean isLogin) {
        prefs.putBoolean(KEY_IS_LOGIN, isLogin);
    }

    public String getCid() {
        return prefs.getString(KEY_CID, null);
    }

    public void setCid(String cid) {
        prefs.putString(KEY_CID, cid);
    }

    public boolean isMsgShowAll() {
        return prefs.getBoolean("msg_show_all", true);
    }

    public boolean setMsgShowAll(boolean value) {
        return prefs.putBoolean("msg_show_all", value);
    }

    public boolean isMsgNotice() {
        return prefs.getBoolean("msg_notice", true);
    }

    public boolean setMsgNotice(boolean value) {
        return prefs.putBoolean("msg_notice", value);
    }

    public boolean isMsgTabTips() {
        return prefs.getBoolean("msg_tab_tips", true);
    }

    public boolean setMsgTabTips(boolean value) {
        return prefs.putBoolean("msg_tab_tips", value);
    }

    public boolean isFriendSettingTips() {
        return prefs.getBoolean("friend_setting_tips", true);
    }

    public boolean setFriendSettingTips(boolean value) {
        return prefs.putBoolean("friend_setting_tips", value);
    }

    public boolean setMbplayGuideShow(boolean value) {
        return prefs.putBoolean("mbplay_guide_show", value);
    }

    public boolean isMbplayGuideShow() {
        return prefs.getBoolean("mbplay_guide_show", true);
    }

    public int getMbplaySoundEffect() {
        return prefs.getInt("mbplay_sound_effect", 0);
    }

    public void setMbplaySoundEffect(int value) {
        prefs.putInt("mbplay_sound_effect", value);
    }

    public void setMbplayPkGuideShow(boolean value) {
        prefs.putBoolean("mbplay_pk_guide_show", value);
    }

    public boolean isMbplayPkGuideShow() {
        return prefs.getBoolean("mbplay_pk_guide_show", true);
    }

    public String getFilterEffectConfig() {
        // Returns null rather than an empty string when no filter config is stored, as
        // getCameraEffectConfig does for its key.
        return prefs.getString("filter_effect_config", null);
    }

    public boolean setFilterEffectConfig(String value) {
        return prefs.putString("filter_effect_config", value);
    }

    //获取保存启动时间状态
    public String getStartReminder() {
        return prefs.getString("startreminder", "");
    }

    //保存启动时间状态
    public void setStartReminder(String starttime) {
        prefs.putString("startreminder", starttime);
    }

    /**
     * 以Arraylist形式将key对应的value取出。
     */
    public ArrayList getArrayList(String key) {
        // Delegates to the helper's list storage; the stored form depends on PreferenceHelper's
        // getList and putList.
        return prefs.getList(key);
    }

    /**
     * 以Arraylist形式将key和对应的ArrayList value存入PreferenceHelper
     */
    public void setArrayList(String key, ArrayList list) {
        prefs.putList(key, list);
    }

    public String getCameraEffectConfig() {
        return prefs.getString("camera_effect_config", null);
    }

    public boolean setCameraEffectConfig(String value) {
        return prefs.putString("camera_effect_config", value);
    }

    public String getTeensModelDay() {
        // Read-only here: this class has no setter for teens_model_day, teenagers_password or
        // is_childrenmodle, so these getters return what was written to the config store under
        // these keys.
        return prefs.getString("teens_model_day", "");
    }

    public String getTeenagersPassword() {
        return prefs.getString("teenagers_password", null);
    }

    public boolean isChildrenModel() {
        return prefs.getBoolean("is_childrenmodle", false);
    }

    public int getStealthState() {
        // Returns the stored int, defaulting to 0.
        return prefs.getInt("SP_Stealth_State", 0);
    }

    public long getStealthStateLong() {
        // Reads the same key as a long, while setStealthState writes an int.
        return prefs.getLong("SP_Stealth_State", 0L);
    }

    public void setStealthState(int isA) {
        prefs.putInt("SP_Stealth_State", isA);
    }

    public boolean isMbFirstDoutu() {
        return prefs.getBoolean("mb_is_first_doutu", true);
    }

    public void setMbFirstDoutu(boolean flag) {
        prefs.putBoolean("mb_is_first_doutu", flag);
    }

    public void setNotificationStatus(boolean Status) {
        prefs.putBoolean("SP_Notification_Status", Status);
    }

    public boolean isNotificationStatus() {
        return prefs.getBoolean("SP_Notification_Status", false);
    }

    //存储停止状态时候的时间
    public void setStealthDueTime(long time) {
        // Stored as a long under its own key, separate from SP_Stealth_State.
        prefs.putLong("SP_Stealth_Due_Time", time);
    }

    public String getPushRoomRids() {
        return prefs.getString("push_room_rids", "");
    }

    public Boolean getPushRoomMsg() {
        return prefs.getBoolean("push_room_msg", false);
    }


    public Long getChildrenStatistics() {
        // Read-only here, with 0 as the default, returned boxed as a Long.
        return prefs.getLong("children_statistics", 0l);
    }

    public void setThirdHitData(String data){
        prefs.putString("ThirdHitData", data);
    }

    public String getThirdHitData(){
        // Defaults to the literal "none" rather than an empty string.
        return prefs.getString("ThirdHitData", "none");
    }

    /**
     * Writes any key in the config store, so it can overwrite a typed setting such as cid.
     */
    public void setString(String key, String value){
        prefs.putString(key, value);
    }

    public String getString(String key){
        // Defaults to an empty string. For example, getString("cid") returns "" when unset, while
        // getCid returns null for the same key.
        return prefs.getString(key, "");
    }

    //清掉所有值
    public void clear() {
        // Clears every key in the config store, including the login flag and cid, so isLogin reads
        // false afterwards.
        prefs.clearAll();
    }
}
