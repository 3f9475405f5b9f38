/*
 * Holds string keys that components send and listen for as broadcast actions; NicknameEditPopup
 * and PrivateChatPanel pass them as the first argument to BroadcastManager.sendBroadcast together
 * with BroadcastDispatcher.DEFAULT_TYPE. The class has no methods or state, only public static
 * final String constants. Because these are compile-time String constants, javac copies their
 * values into every class that uses them, so after a value changes, each using class must be
 * recompiled to see it.
 */
package com.ixvavel.sixninexiu.common.util;

/**
 * The key is the string value, not the constant name, and several values do not spell their names
 * letter for letter (DYNAMIC_SQUARE_REFRESH, NEWS_UPDATE, PHONE_CANCEL). Always refer to the
 * constant rather than retyping a literal.
 */
public class ActionNames {
    /**
     * These first three use a dotted "com.nineshow." prefix, while most later keys use "action_",
     * "act_" or no prefix. The prefix is part of the key, so LOGIN here and LOGIN_SUCCESS below
     * are separate actions.
     */
    public static final String LOGINING = "com.nineshow.logining";
    public static final String LOGIN = "com.nineshow.login";
    public static final String LOGOUT = "com.nineshow.logout";
    /**
     * Unlike its neighbours, this value starts with "android." even though it sits among app-level
     * keys. Keep the literal exactly as written, including its spelling, or listeners registered
     * under it will stop matching.
     */
    public static final String DYNAMIC_SQUARE_REFRESH = "android.dynamic.square.refersh";//刷新广场;
    public static final String DYNAMIC_COMMENT = "com.nineshow.dynamic.comment";//评论动态后发的广播;
    public static final String DYNAMIC_PRAISE = "com.nineshow.dynamic.praise";//点赞之后发的广播
    public static final String MAIN_TAB_ACTIVITY = "com.nineshow.maintabactivity";
    public static final String MBLIVE_BACK = "action_mblive_back";

    /**
     * This value is the platform's own volume-change action string rather than an app key, so
     * registering for it concerns the system broadcast.
     */
    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";//设备音量改变时;
    /**
     * Show and hide are separate keys rather than one key with a flag. A listener that cares about
     * both directions must register for both keys of the pair.
     */
    public static final String SHOW_CHAT_AND_FOOTER_VIEW = "action_show_chat_and_footer_view";
    public static final String HIDE_CHAT_AND_FOOTER_VIEW = "action_hide_chat_and_footer_view";
    public static final String HIDE_BACKGROUND_VIEW = "action_hide_background_view";
    /**
     * The constant name reads BACKGROUD while its value reads background, so search for both
     * spellings when tracing its use. NicknameEditPopup sends it from its popup's dismiss
     * listener.
     */
    public static final String SHOW_BACKGROUD_VIEW = "action_show_background_view";
    public static final String SWITCH_NETWORK = "action_switch_network";//手机切换网络;
    public static final String NEWS_UPDATE = "action_news_updata";//消息刷新;
    public static final String HIDE_AUDIENCE_VIEW = "action_hide_audience_view";
    public static final String HIDE_FOOTER_AND_SHOW_CLICKBG = "action_hide_footer_and_show_clickbg";
    public static final String HIDE_MBLIVE_CLOSE_BTN = "action_hide_mblive_close_btn";
    public static final String HIDE_MBLIVE_CHAT = "action_hide_mblive_chat";
    /**
     * PrivateChatPanel.hidePanel sends this on every call, whether or not its panel was visible.
     */
    public static final String SHOW_MBLIVE_CLOSE_BTN = "action_show_mblive_close_btn";


    public static final String PHONE_COME_IN = "action_phone_comein";//来电;
    public static final String PHONE_CANCEL = "action_phone_cacel";//拒接来电;
    public static final String GOTO_CLOSE_LIVEROOM = "action_gotoclose_liveroom";
    public static final String CLOSING_LIVEROOM = "action_closeing_liveroom";//正在关闭视频或者直播;
    public static final String CLOSING_FRAGMENT = "action_closeing_fragment";//正在关闭碎片
    public static final String NEED_PAUSE_PLAYER = "action_needpause_player";//可以暂停视频
    /**
     * This key is distinct from LOGIN above; the two values differ, so a receiver of one does not
     * get the other.
     */
    public static final String LOGIN_SUCCESS = "action_login_success";//登录成功
    public static final String ATTENTION_SUCCESS = "action_attention_success";//关注成功;
    public static final String IS_PK_ATTENTION = "action_is_pk_attention";
    public static final String REFRESH_MESSAGE_CENTER = "action_refersh_message_center";

    public static final String REFRESH_BADGE = "action_refersh_badge";

    public static final String REFRESH = "action_refersh";
    public static final String FOLLOW_CHANGE = "action_follow_change";
    public static final String SOUNDS_ROOM_LIST = "action_sounds_room_list";//声音房间列表;

    public static final String MAIN_PAGE_DOUBLE_CLICK = "action_main_page_double_click";//主页双击


    /**
     * The three IM keys share the "action_im_" prefix and differ only in their last word.
     */
    public static final String IM_FETCH_FRIENDS = "action_im_fetch_friends";
    public static final String IM_REFRESH_FRIENDS = "action_im_refresh_friends";
    public static final String IM_DELETE_FRIEND = "action_im_delete_friend";


    public static final String RECORD_MUSIC_DOWNLOAD = "record_music_download";
    public static final String RECORD_MUSIC_USE = "record_music_use";

    /**
     * VOICE_OFF and COIN_UPDATE use a "nineshow_" prefix instead of "action_". The COIN_UPDATE
     * value ends in "updata", not "update".
     */
    public static final String VOICE_OFF = "nineshow_voice_off";

    public static final String COIN_UPDATE = "nineshow_coin_updata";

    public static final String KEY_SHOW = "act_key_show";
    public static final String KEY_HIDE = "act_key_hide";

    /**
     * The three VD keys and the download keys below have bare values with no prefix.
     */
    public static final String VD_UP_OK = "vd_up_ok"; //小视频一键上传完成
    public static final String VD_DELETE_OK = "vd_delete_ok";
    public static final String VD_R_E_CLOSE = "vd_r_e_close";

    /**
     * Download start, failure and success are three separate keys, so a listener following one
     * download must register all three to learn how it ended.
     */
    public static final String SHORT_VIDEO_DOWNLOAD = "short_video_download"; //小视频下载
    public static final String SHORT_VIDEO_DOWNLOAD_FAILED = "short_video_download_failed"; //小视频下载失败
    public static final String SHORT_VIDEO_DOWNLOAD_SUCCESS = "short_video_download_success"; //小视频下载成功
    public static final String SHORT_VIDEO_DOUBLE_CLICK = "action_short_video_double_click"; //短视频页,双击刷新

    public static final String MV_TAB_CHANGE = "mv_tab_change"; //音乐页的滑动
    public static final String RECOMMEND_HIDE = "recommend_hide";
    public static final String MV_HIDE_COVER = "mv_hide_cover";
    public static final String MV_FOLLOW_CHANGE = "mv_follow_change";// 关注状态改变
    public static final String PK_GO_PK = "pk_go_pk";
    public static final String SHOW_PK_CHARGE_HUODONG = "show_pk_charge_huodong";
    public static final String SET_MAIN_TAB_POSITION = "act_set_main_tab_position"; // 修改主联tab位置

    public static final String LOVE_FANS_PAY_SUCCESS = "act_love_fans_pay_success";// 爱心粉丝团支付成功
    public static final String GO_TO_SECRET_ALBUM = "act_go_to_secret_album";//去秘密相册设置
    public static final String PHOTO_SHARE_ACTIVITY = "photo_share_activity";//相册分享
    public static final String REFRESH_SECRET_ALBUM = "act_refresh_secret_album"; //刷新秘密相册
    public static final String REFRESH_NORMAL_ALBUM = "act_refresh_narmal_album";  //  刷新普通相册
    public static final String GUARD_SUCCESS = "act_guard_success";  //守护成功
    public static final String SHOW_TRUE_LOVE = "show_true_love";   //展示超级真爱粉动画
    public static final String SEARCH_CONCERN_CLICK = "search_concern_clicke";  //搜索关注成功
    public static final String TASK_CLICK = "act_task_click"; //点击任务
    public static final String TASK_REFRESH_GAMELIST = "action_task_refresh_gamelist"; //刷新游戏列表
    public static final String USER_REFRESH_VIEW = "action_user_refresh_view";



    public static final String NAVICE_LAYOUT_DISMISS = "navice_layout_dismiss" ; //通栏支付隐藏

    public static final String NAVICE_PAY_SUCCEED = "navice_pay_succeed"; //通栏支付成功刷新广播

    public static final String GUARD_PAY_DIALOG = "act_guard_pay_dialog";

    //声音直播
    public static final String BUY_SONG_REFRESH = "act_buy_song_refresh"; //购买歌曲 刷新歌曲列表

    /**
     * MB_PLAY_STATE and MB_PLAY_STATUS are different keys with different values despite their
     * near-identical names; use the one the matching receiver registers.
     */
    public static final String MB_PLAY_CONTROL = "act_mb_play_control";

    public static final String MB_PLAY_STATE = "act_mb_play_state";

    public static final String MB_PLAY_STATUS = "act_mb_play_status";

    public static final String MB_PK_PLAY_CONTROL = "act_mb_pk_play_control";

    public static final String MB_PK_STATUS_CONTROL = "act_mb_pk_status_control";

    public static final String UPDATE_HALL_TITLE = "action_update_hall_title";

    public static final String TABACTIVITY_LOGIN = "action_tabactivity_login";

    public static final String DOWN_APK_FAIL = "action_down_apk_fail";
    /**
     * GIFT_UP and GIFT_DOWN carry the same comment but are two keys; the sender picks the
     * direction by which key it sends.
     */
    public static final String GIFT_UP = "action_gift_up"; //更新礼物赠送状态的
    public static final String GIFT_DOWN = "action_gift_down"; //更新礼物赠送状态的
    public static final String SHOW_PAY = "action_show_pay";

    public static final String ENTER_READ = "action_enter_read";
    public static final String PK_IMMORTAL_WATER_VISIBLE = "pk_immortal_water_visible";
    public static final String PK_IMMORTAL_WATER_INVISIBLE = "pk_immortal_water_invisible";

    public static final String END_THE_PK = "end_the_pk";
    public static final String PK_VIDEO_SCREEN_CONTROL = "pk_video_screen_control";
    public static final String AR_SPECIAL_EFFECTS = "ar_special_effects";
    public static final String CUT_SCREEN_TYPE = "cut_screen_type";
    //点击主页主播触发
    public static final String CLICK_HOME_ANCHOR = "click_home_anchor";

    // 本地歌曲开始播放
    public static final String START_PLAYING_MUSIC = "start_playing_music";
    // 更新播放页详细数据
    public static final String UPDATE_MUSIC_PATTERN = "updata_music_pattern";
    // 替换歌曲
    public static final String REPLACE_THE_SONGS = "replace_the_songs";

    // 专辑封面更新
    public static final String UPDATE_PLAYBACK_JACKET = "update_playback_jacket";
    // 更新歌曲列表
    public static final String UPDATE_LIST_MUSIC = "updata_list_music";
    // PC转盘显示
    public static final String TURNTABLE_SHOW_POPUP = "turntable_show_popup";

    // 刷新用户信息
    public static final String REFRESH_USER_INFO = "refresh_user_info";

    //AR 抱脸付费成功
    public static final String AR_PAY_SUCCESS = "action_on_ar_pay_succes";
    // 去八音盒直播间
    public static final String ENTER_VOICE_ROOM = "enter_voice_room";

    public static final String ENTER_VOICE_ROOM_MIC_SUCCESS = "enter_voice_room_michael_success";

    public static final String SELECT_IMAGE_RETURN = "select_image_return";

    public static final String LIVE_OPEN_CAMERA = "live_open_camera";

    public static final String MBPLAY_OPEN_PK_PANEL = "mbplay_open_pk_pannel";

    public static final String TIPS_START_DOWNLOAD_APK = "tips_start_download_apk";

    public static final String START_NJ_GAME_IN_MAINTAB = "start_nj_game_in_maintab";

    public static final String OPEN_LIVE_OPTION = "action_open_live_option";

    public static final String HOME_PAGE_DRAW_OPTION = "action_home_page_draw_option";

    public static final String HOME_PAGE_USER_GAME = "action_home_page_user_game";


    public static final String INTERCEPT_PRESS_BACK = "action_intercept_press_back";

    public static final String HIDE_PHOTO_VIEW = "action_hide_photo_view";

    public static final String MORE_VOICE_MICPER = "action_more_voice_micper";



    // 显示操作框
    public static final String SHOW_OPT_DIALOG =  "show_opt_dialog";

    // 显示礼物对话框
    public static final String SHOW_GIFT_DIALOG = "show_gift_dialog";

    // 礼物聊天切换
    public static final String GIFT_SWITCH_CHAT = "action_gift_switch_chat";

    //  聊天广播
    public static final String CHAT_EMOJI_ANIMATION = "action_chat_emojy_animation";

    //  操作上麦
    public static final String MORE_VOICE_MIC_OPERATION_PER = "action_more_voice_mic_operation_per";

    /**
     * The mute and down operations are keys separate from MORE_VOICE_MIC_OPERATION_PER above, and
     * all three values start with "action_more_voice_mic".
     */
    public static final String MORE_VOICE_MIC_MUTE_OPERATION = "action_more_voice_mic_mute_operation";

    public static final String MORE_VOICE_MIC_DOWN_OPERATION = "action_more_voice_mic_down_operation";

    public static final String RED_PACKAGE_HINT = "action_red_package_hint";

    /**
     * The teen and children-mode keys below span two value prefixes, "action_teens" and
     * "action_childrenmodle", so their constant names are the easier way to find them.
     */
    public static final String TEENAGERS_STATE = "action_teenagers_state";
    // 登录密码成功
    public static final String TEENAGERS_IS_LOGIN = "action_teenagers_is_login";
    // 切换黑夜主题
    public static final String CHILDREN_MODE_NIGHT = "action_childrenmodle_night";

    //切换白天主题
    public static final String CHILDREN_MODE_LIGHT = "action_childrenmodle_light";

    public static final String CHILDREN_MODE_LOGIN = "action_childrenmodle_login";

    public static final String TEENS_MODEL_TIMER = "action_teens_model_timer";

    public static final String TEENS_PARENTS_MODEL_REFRESH = "action_teens_parentsmodel_refresh";

    public static final String TEENS_CONTENT_TALENT_USE_ROOM = "action_teens_contenttalent_useroom";

    public static final String TEENS_CONTENT_TALENT_USE_CARD_INFORMATION = "action_teens_contenttalent_usecardinformation";

    public static final String FRIEND_LIST_REFRESH = "action_friend_list_refersh";

    public static final String FRIEND_SEARCH_ADD_WAIT = "action_friend_search_add_wait";

    /**
     * The five UPLOAD_*_READ keys differ only in the category word before "read"; UPLOAD_ALL_READ
     * is a key of its own.
     */
    public static final String UPLOAD_SYSTEM_READ = "action_upload_systemread";
    public static final String UPLOAD_ALL_READ = "action_upload_allread";
    public static final String UPLOAD_FRIEND_READ = "action_upload_friendread";
    public static final String UPLOAD_ANCHOR_READ = "action_upload_anchorread";
    public static final String UPLOAD_INTERACTIVE_READ = "action_upload_interactiveread";

    public static final String CLEAR_FRIEND_RECORD = "action_clear_friendrecord";
    public static final String ADDMSG_MESSAGE_ADD_FRIENDS = "action_addmsg_messageaddfriends";

    /**
     * UNREAD_SYSTEM_MSG and READ_SYSTEM_MSG are two separate keys, one for each state.
     */
    public static final String UNREAD_SYSTEM_MSG = "action_unread_systemmsg";

    public static final String READ_SYSTEM_MSG = "action_read_systemmsg";

    /**个人中心的消息数*/
    public static final String MINE_MESSAGE_NUM = "action_mine_message_num";

    /**
     * CLEAR_ALL_RECORD and CLEAR_FRIEND_RECORD above are separate keys with different values.
     */
    public static final String CLEAR_ALL_RECORD = "action_clear_allrecord";

    public static final String MINE_REFRESH_REMIND = "action_mine_refersh_remind";

    /**
     * Progress updates have their own key, apart from SHORT_VIDEO_DOWNLOAD and its failure and
     * success keys.
     */
    public static final String DOWNLOAD_SHORT_VIDEO_PROGRESS = "download_short_video_progress";

    public static final String LIVE_MORE_VOICE_LOG_UPLOAD = "live_more_voice_log_upload";

    /**
     * New keys added after this one need values distinct from every existing one, since two
     * constants sharing a value could not be told apart by a receiver.
     */
    public static final String VOICE_HOST_OFFLINE = "action_voice_hostoffline";

}
