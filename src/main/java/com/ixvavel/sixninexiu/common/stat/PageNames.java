/*
 * Holds the display names that label app pages, one public string constant per page, such as 设置
 * for settings. The class has no methods or state. The values are compile-time constants, so Java
 * copies them into calling code at build time, and a changed value reaches those callers only
 * after they are recompiled.
 */
package com.ixvavel.sixninexiu.common.stat;

/**********************************************************************
 * 各个界面名称约定
 */
public class PageNames {

    /**
     * Each value is a Chinese label, and changing a string changes the label every caller receives
     * for that page.
     */
    public static final String pageTitleMessageCenter = "消息中心";
    public static final String pageTitlePhoneRegister = "手机注册页面";
    /**
     * Shares the value 修改密码 with pageTitleModifyPassword, so the two cannot be told apart by
     * value.
     */
    public static final String pageTitleChangePassword = "修改密码";
    public static final String pageTitleNewbieTask = "新手任务";
    /**
     * Differs in value from pageTitleCityPicker (城市选择), so the two location pages stay distinct.
     */
    public static final String pageTitleSelectLocation = "选择所在地";
    public static final String pageTitleRanking = "排行榜";
    public static final String pageTitleRegister = "注册页面";
    public static final String pageTitleCustomerService = "客服中心";
    public static final String pageTitleSettings = "设置";
    public static final String pageTitlePhoneBind = "手机绑定";
    public static final String pageTitleMessageSettings = "消息设置";
    public static final String pageTitlePersonalCenter = "个人中心";
    public static final String pageTitleShopMount = "商城座驾";
    public static final String pageTitleShop = "商城";
    public static final String pageTitleVideoDetail = "视频详情";
    public static final String pageTitleShopGuard = "商城守护";
    public static final String pageTitleSongRequest = "点歌";
    public static final String pageTitleLogin = "登录";
    public static final String pageTitleLoginGuide = "登录引导页";
    public static final String pageTitleRechargeCardInput = "输入充值卡界面";
    public static final String pageTitleActivityMessage = "活动消息";
    public static final String pageTitleDynamicSquare = "动态广场";
    public static final String pageTitleShopPrettyNumber = "商城靓号";
    public static final String pageTitlePropShop = "道具商城";
    public static final String pageTitleShopVip = "商城VIP";
    public static final String pageTitleCityPicker = "城市选择";
    
    /**
     * The extra spacing in these declarations changes nothing; these fields have the same type and
     * modifiers as those above.
     */
    public static final String  pageTitleSplash = "启动页";
    public static final String  pageTitleAnchorAlbum = "主播相册";
    public static final String  pageTitleSignIn = "签到";
    public static final String  pageTitleAnchorVideo = "主播视频";
    public static final String  pageTitleHomeHot = "首页热门";
    public static final String  pageTitleReviewDone = "审核完成";
    /**
     * Shares the value 首页关注 with pageTitleHomeFollowTab.
     */
    public static final String  pageTitleHomeFollow = "首页关注";
    public static final String  pageTitleReviewing = "正在审核";
    public static final String  pageTitleHomeNearby = "首页同城";
    public static final String  pageTitleUserHome = "个人主页";
    public static final String  pageTitleHomeChannel = "首页频道";
    public static final String  pageTitleMyGuard = "我的守护";
    public static final String  pageTitleHomeDiscover = "首页发现";
    public static final String  pageTitleMobileLiveRoomRanking = "手机直播间排行";
    /**
     * The English word fragment is part of the label string itself.
     */
    public static final String  pageTitleNormalLiveRoomFragment = "普通直播间fragment";
    public static final String  pageTitleFamilyRichRanking = "家族富豪排行榜";
    public static final String  pageTitleEventLiveRoomFragment = "活动直播间fragment";
    public static final String  pageTitleFamilyRanking = "家族排行榜";
    /**
     * Shares the value 引导页 with pageTitleGuidePage, so a lookup by value finds both.
     */
    public static final String  pageTitleGuide = "引导页";
    public static final String  pageTitleFamilyList = "家族列表";
    public static final String  pageTitleHome = "首页";
    public static final String  pageTitlePay = "支付";
    public static final String  pageTitleZodiac = "十二生肖";
    public static final String  pageTitleCreateFamilyAgreement = "创建家族协议";
    public static final String  pageTitleMobileLiveList = "手机直播列表";
    public static final String  pageTitleAnchorDynamicDetail = "主播动态详情";
    public static final String  pageTitleAbout = "关于";
    public static final String  pageTitleFollowedAnchorDynamic = "关注主播动态";
    public static final String  pageTitleStartLive = "开播页面";
    public static final String  pageTitleAnchorDynamic = "主播动态";
    public static final String  pageTitleImageViewer = "图片查看页";
    public static final String  pageTitleFamilyMemberSearch = "家族成员搜索";
    public static final String  pageTitleForgotPassword = "忘记密码页";
    public static final String  pageTitleEffectSettings = "特效设置";
    public static final String  pageTitleEvent = "活动页";
    /**
     * Same value as pageTitleHomeFollow, so only the field name separates the two.
     */
    public static final String  pageTitleHomeFollowTab = "首页关注";
    /**
     * Same value as pageTitleChangePassword.
     */
    public static final String  pageTitleModifyPassword = "修改密码";
    public static final String  pageTitleSearch = "搜索";
    public static final String  pageTitleLuxuryRoomList = "豪华间列表";
    public static final String  pageTitlePkRankedHall = "pk排位赛大厅";
    public static final String  pageTitleEditUserInfo = "用户信息修改页";
    public static final String  pageTitlePkRankedDailyTask = "pk排位赛每日任务";
    public static final String  pageTitleFamily = "家族";
    public static final String  pageTitlePkRankedReward = "PK排位赛奖励";
    public static final String  pageTitleGameCenter = "游戏中心";
    public static final String  pageTitlePkRankedChest = "PK排位赛宝箱";
    public static final String  pageTitleGuidePage = "引导页";
    /**
     * The Latin letters are kept as they are inside the label, so matching by value must use the
     * exact same case.
     */
    public static final String  pageTitleMobileLiveRoomMbLive = "手机直播间MBLive";
    /**
     * Last constant in the list. A new page gets its own public static final String field with a
     * value that no other field uses.
     */
    public static final String  pageTitleMobileLiveMbPlay = "手机直播MBplay";  	






}
