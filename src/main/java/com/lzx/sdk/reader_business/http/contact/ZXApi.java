package com.lzx.sdk.reader_business.http.contact;

import com.lzx.sdk.route.ClientUserManager;
import com.lzx.sdk.icore.LzxKeys;

import okhttp3.MediaType;

public class ZXApi {

    /**
     * These initializers run in textual order and call getH5IP, so the debug flag must already be
     * set before ZXApi is first touched.
     */
    public static final String  PAY_H5_WEIXIN =buildH5Api("/html/android_wxobserver.html");
    /**
     * This path already carries a query part, so anything appended to it should start with &
     * rather than ?.
     */
    public static final String  PAY_H5_ZHIFUBAO =buildH5Api("/html/android_zfbobserver.html?get_from");

    /**
     * Plain concatenation: host "h" plus "/x1/api/user/feedback/add" gives
     * "h/x1/api/user/feedback/add", so a host ending in a slash would produce a double slash.
     */
    private static final String buildApi(String ext){
        return getIP()+ext;
    }
    private static final String buildH5Api(String ext){
        return getH5IP()+ext;
    }

    /**
     * Uses the same concatenation as buildApi, but it is public and evaluated on each call, so it
     * follows the debug flag at call time, unlike the static endpoint fields.
     */
    public static final String buildImgUrl(String ext){
        return getIP()+ext;
    }
    /**
     * OkHttp media type for PNG image bodies.
     */
    public static final MediaType FORM_IMG = MediaType.parse("image/png");



    /**获取主机IP+端口*/
    public static final String getIP() {
        String host="";
        // Reads the debug flag on every call, and the result is fixed only where it is stored into
        // a static field.
        if (ClientUserManager.isDebugEnabled())
            host= LzxKeys.apiHostTEST();
        else
            host= LzxKeys.apiHostPRD();
        return host;
    }
    public static final String getH5IP() {
        String h5Host="";
        // Both branches return the API host, so H5 pages share it in debug and release.
        if (ClientUserManager.isDebugEnabled())
            h5Host=getIP();
        else
            h5Host=getIP();
        return h5Host;
    }



//............................................用户接口..............................................
    //注册
    public static final String post_sdkPartyReg = buildApi("/x1/api/user/sdkPartyReg");
    //查询用户资料接口
    public static final String get_queryUserInfo = buildApi("/x1/api/user/queryUserInfo");
    //更新用户信息接口
    public static final String get_updateUserInfo = buildApi("/x1/api/user/updateUserInfo");
    //问题反馈
    public static final String get_feedback = buildApi("/x1/api/user/feedback/add");
    //手机号注册接口
    public static final String get_mobileReg = buildApi("/x1/api/user/mobileReg");
    //二方登录
    public static final String get_mobileLogin = buildApi("/x1/api/user/mobileLogin");
    //注册第三方账号
    public static final String get_thirdPartyReg = buildApi("/x1/api/user/thirdPartyReg");
    //验证是否已经注册第三方账号
    public static final String get_verifyThirdParty = buildApi("/x1/api/user/verifyThirdParty");
    //用户设置新的登录密码
    public static final String get_setPwd = buildApi("/x1/api/user/setPwd");
    //发送短信验证码
    public static final String get_sendCode = buildApi("/x1/api/idcode/sendCode");
    //基本区域库信息查取
    public static final String get_queryRegion = buildApi("/x1/api/region/queryRegion");
    //所有分类信息
    public static final String get_getAllClassIfy = buildApi("/x1/api/classify/getAllClassIfy");
    //查询小说详情
    public static final String get_queryNovelById = buildApi("/x1/api/novel/queryNovelById");
    //查询小说章节内容
    public static final String get_queryNovelChapterByChapterId = buildApi("/x1/api/novel/queryNovelChapterByChapterId");
    //homepage/queryHomePageInfo
    public static final String get_queryHomePageInfo = buildApi("/x1/api/homepage/queryHomePageInfo");
    //分类详情
    public static final String get_queryClassIfyById = buildApi("/x1/api/classify/queryClassIfyById");
    //获取排行榜信息
    public static final String get_queryRankInfo = buildApi("/x1/api/rank/queryRankInfo");
    //查询推荐小说列表
    public static final String get_queryRecommend = buildApi("/x1/api/recommend/queryRecommend");
    //搜索小说
    public static final String get_searchNovel = buildApi("/x1/api/novel/searchNovel");
    //添加收藏
    public static final String get_addCollect = buildApi("/x1/api/collect/addCollect");
    //收藏书籍列表
    public static final String get_queryCollectList = buildApi("/x1/api/collect/queryCollectList");
    //删除收藏记录（单本）
    public static final String get_deleteCollect = buildApi("/x1/api/collect/deleteCollect");
    //删除书籍（多本）
    public static final String get_deleteCollects = buildApi("/x1/api/collect/deleteCollects");
    //提交订单
    public static final String get_addorder = buildApi("/x1/api/order/addOrder");
    //订单入库
    public static final String get_saveRecord = buildApi("/x1/api/pay/saveRecord");
    //支付返回通知
    public static final String get_rechargeMoney = buildApi("/x1/api/pay/rechargeMoney");
    //微信支付H5
    public static final String get_wxpayH5 = buildApi("/x1/api/pay/wxpayH5");
    //支付宝支付H5
    public static final String get_alipayH5 = buildApi("/x1/api/pay/aliWapPay");
    //微信支付查询
    public static final String get_wxPayQuery = buildApi("/x1/api/pay/wxPayQuery");
    //支付宝支付查询
    public static final String get_aliPayQuery = buildApi("/x1/api/pay/alipayQuery");
    //获取钱包列表
    public static final String get_walletList = buildApi("/x1/api/pay/walletList");
    //获取消费订单列表
    public static final String get_queryUserOrderList = buildApi("/x1/api/order/queryUserOrderList");

    //获取用户信息
    public static final String get_queryJiuXiuUserInfo = buildApi("/x1/api/user/queryJiuXiuUserInfo");
    //用户打赏
    public static final String get_jiuXiuPay = buildApi("/x1/api/pay/jiuXiuPay");
    //获取充值列表
    public static final String get_jiuXiuRecharge = buildApi("/x1/api/pay/queryJiuXiuRecharge");
//版权文件
    public final static String COPYRIGHT_H5 = "http://doc.sdkdocs.example/book_preview.html";


}
