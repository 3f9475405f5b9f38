/*
 * Public entry point for the host app that forwards each call to SdkRoute, ClientUserManager or
 * UserSession, and keeps no state of its own. Page methods wrap a route code from the constants
 * below in a ReceptionParams and hand it to SdkRoute.openPage. Fragment builders pass a null
 * context and return openPage's result, while the jump methods pass the caller's context and
 * ignore the result. The user-info overloads write profile data through ClientUserManager, and the
 * overloads that take a uid and sign update the shared UserSession first.
 */
package com.lzx.reception;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.lzx.sdk.route.ClientUserManager;
import com.lzx.sdk.route.SdkRoute;
import com.lzx.sdk.route.UserSession;

public class LZXReadSDKRute {

    /**
     * Broadcast action strings. UserRegistrar sends the register-success and missing-permission
     * actions only to the app's own package, with the detail in the "extra" string.
     */
    public static final String EVENT_ON_REGISTER_SUCCESS = "com.lzx.reception_event_onregister_success";
    public static final String EVENT_ONMISSING_PERMISSION = "com.lzx.reception_event_onmissing_permission";
    public static final String EVENT_ON_BALANCE_NOT_ENOUGH = "com.lzx.reception_event_on_balance_not_enough";

    /**
     * Route codes carried in ReceptionParams.receptionType that tell SdkRoute.openPage which page
     * to build; for example, jumpToNovelDetail uses 104.
     */
    public static final Integer RUTE_MAIN_ACTIVITY = 101;
    public static final Integer RUTE_MAIN_FRAGMENT_TOP = 102;
    public static final Integer RUTE_BOOKSHOP = 103;
    public static final Integer RUTE_NOVEL_DETAIL = 104;
    public static final Integer RUTE_BOOKSHELF = 105;
    public static final Integer RUTE_MAIN_FRAGMENT_BOTTOM = 106;
    public static final Integer RUTE_BOOKSHELF_ACT = 107;

    /**
     * sdk初始化，必须参数
     *
     * @param application 应用上下文
     * @param appkey      应用key
     * @param channel     应用渠道标识
     * @param debugLog    是否打开调试log
     */
    public static void init(Context application, String appkey, String channel, boolean debugLog) {
        // The application context is cast to Application because SdkRoute.init takes that type.
        SdkRoute.init((Application) application.getApplicationContext(), appkey, channel, debugLog);
    }

    /**
     * 阅读主界面的顶部Fragment，需要嵌套在app的框架中
     *
     * @return Fragment
     */
    public static Fragment createReadMainFragmentTop() {
        // No context is passed because the page comes back as a Fragment for the host to embed.
        return SdkRoute.openPage(null, new ReceptionParams(RUTE_MAIN_FRAGMENT_TOP));
    }

    /**
     * 阅读主界面的底部Fragment，需要嵌套在app的框架中
     *
     * @return Fragment
     */
    public static Fragment createReadMainFragmentBottom() {
        return SdkRoute.openPage(null, new ReceptionParams(RUTE_MAIN_FRAGMENT_BOTTOM));
    }

    /**
     * 阅读书城界面,需要嵌套在app的框架中
     *
     * @return Fragment
     */
    public static Fragment createBookFlowFragment() {
        return SdkRoute.openPage(null, new ReceptionParams(RUTE_BOOKSHOP));
    }

    /**
     * 阅读书架界面,需要嵌套在app的框架中
     *
     * @return Fragment
     */
    public static Fragment createBookshelfFragment() {
        return SdkRoute.openPage(null, new ReceptionParams(RUTE_BOOKSHELF));
    }

    /**
     * 跳转到阅读主界面
     */
    public static void jumpToReadMainActivity(Context context) {
        // Here the caller's context is passed and openPage's return value is ignored.
        SdkRoute.openPage(context, new ReceptionParams(RUTE_MAIN_ACTIVITY));
    }

    /**
     * 跳转到阅读书架界面,非fragment，是独立的Activity
     */
    public static void jumpToBookshelf(Context context) {
        SdkRoute.openPage(context, new ReceptionParams(RUTE_BOOKSHELF_ACT));
    }

    /**
     * 跳转到书籍详情
     *
     * @param context
     * @param sourceId   书籍id
     * @param sourceType 内容类型
     */
    public static void jumpToNovelDetail(Context context, String sourceId, String sourceType) {
        // Built field by field because the detail page needs the source id and type as well as the
        // route code; the display flags keep their -1 defaults.
        ReceptionParams params = new ReceptionParams();
        params.setReceptionType(RUTE_NOVEL_DETAIL);
        params.setSourceId(sourceId);
        params.setSourceType(sourceType);
        SdkRoute.openPage(context, params);
    }

    /**
     * 获取书架数据
     *
     * @param bookshelfDataLoadListener 书架数据回调
     */
    public static void getBookshelfData(BookshelfDataLoadListener bookshelfDataLoadListener) {
        SdkRoute.loadBookshelfNovels(bookshelfDataLoadListener);
    }

    /**
     * 更新客户用户信息,主要更新用户签名，其他信息保持不变；签名为空时所有信息恢复默认值
     *
     * @param clientSignature 用户签名
     */
    public static void updateClientUserInfo(String clientSignature) {
        // Keeps the stored nickname, avatar, gender, birthday and area. An empty signature resets
        // all of them to defaults, as ClientUserManager.saveUserInfo does in that case.
        ClientUserManager.saveUserSignature(clientSignature);
    }

    /**
     * 更新客户用户信息
     * @param clientSignature 用户签名
     * @param clientUid 用户ID
     * @param clientSign 用户签名
     */
    public static void updateClientUserInfo(String clientSignature, String clientUid, String clientSign) {
        // The session is updated before the profile. An empty clientUid or clientSign leaves the
        // earlier session value in place.
        UserSession.getInstance().setClientInfo(clientUid, clientSign);
        ClientUserManager.saveUserSignature(clientSignature);
    }

    /**
     * 更新客户用户信息
     *
     * @param clientSignature 用户签名
     * @param nickName        昵称
     * @param avatarUrl       头像的绝对路径
     * @param gender          性别
     * @param birthday        生日
     * @param area            地区
     */
    public static void updateClientUserInfo(String clientSignature, String nickName,
                                            String avatarUrl, Integer gender,
                                            String birthday, String area) {
        // Every profile field is replaced with the given values, including nulls. The exception is
        // an empty clientSignature: then the given fields are ignored and defaults are stored.
        ClientUserManager.saveUserInfo(clientSignature, nickName, avatarUrl, gender,
                birthday, area);
    }

    /**
     * 更新客户用户信息
     * @param clientSignature 用户签名
     * @param clientUid 用户ID
     * @param clientSign 用户签名
     * @param nickName 昵称
     * @param avatarUrl 头像
     * @param gender 性别
     * @param birthday 生日
     * @param area 地区
     */
    public static void updateClientUserInfo(String clientSignature, String clientUid, String clientSign, String nickName,
                                            String avatarUrl, Integer gender,
                                            String birthday, String area) {
        // Same session update as the three-argument overload, followed by a full profile replace.
        UserSession.getInstance().setClientInfo(clientUid, clientSign);
        ClientUserManager.saveUserInfo(clientSignature, nickName, avatarUrl, gender,
                birthday, area);
    }

    /**
     * 获取客户用户信息
     *
     * @return clientUserInfo的json信息
     */
    public static String getClientUserInfo() {
        // Loads the profile from preferences on first use and returns its toString.
        return ClientUserManager.getUserInfo().toString();
    }

    /**
     * Callback pair handed unchanged to SdkRoute.loadBookshelfNovels.
     */
    public interface BookshelfDataLoadListener {
        public void onSuccess(String responce);

        public void onFailure();
    }
}
