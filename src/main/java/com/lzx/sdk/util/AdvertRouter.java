/*
 * Routes an advert click to its target according to AdvertBean's action type. Type 1 opens the
 * in-app novel detail screen, using the action URL as the book id. Type 2 hands the URL to any app
 * that can view it, and type 3 opens it in the SDK's own WebView screen. Any other type does
 * nothing, as does an empty id or a URL that fails UrlUtils.isValidUrl. One shared instance is
 * reached through getInstance.
 */
package com.lzx.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lzx.sdk.reader_business.entity.AdvertBean;
import com.lzx.sdk.reader_business.ui.AdvertWebViewAct;
import com.lzx.sdk.reader_business.ui.noveldetial.NovelDetialActivity;

/**
 * 广告跳转路由
 *
 */

public class AdvertRouter {

//    在提供广告位和内容的时候需要提供对应的跳转参数实现AD跳转路由控制。
//    添加参数：
    // 1^null^源网页  	点击跳转到书本id的详情界面	 书本id必填
//    2^action地址　　	点击跳转到链接地址			链接必填 隐式启动 发返回地址
//    3^action地址 	点击跳转到webview的页面 	链接必填 打一个App下webview的页面





    private static class AdvertRouterHolder {
        /**
         * Created when the holder class is first loaded, on the first getInstance call; the JVM
         * initialises the holder only once.
         */
        public static final AdvertRouter instance = new AdvertRouter();
    }

    public static AdvertRouter getInstance() {
        return AdvertRouterHolder.instance;
    }

    /**
     * 根据广告点击类型配置进行跳转
     */
    public void jumpByAction(Context context, AdvertBean advertBean) {
        if (advertBean == null) {
            return;
        }
        switch (advertBean.getActionType()) {
            case 1:
                // 1^null^bookId  	点击跳转到书本id的详情界面	 书本id必填
                if (TextUtils.isEmpty(advertBean.getActionUrl())) {
                    return;
                }
                NovelDetialActivity.jumpToNovelDetialActivity(context, advertBean.getActionUrl());
                break;
            case 2:
                //2^action地址　　	点击跳转到链接地址			链接必填 隐式启动 发返回地址
                if(!UrlUtils.isValidUrl(advertBean.getActionUrl())){
                    return ;
                }
                // An implicit ACTION_VIEW intent, so the system chooses the app that handles the
                // URL.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(advertBean.getActionUrl())));
                break;
            case 3:
                //3^action地址 	点击跳转到webview的页面 	链接必填 打一个App下webview的页面
                if (!UrlUtils.isValidUrl(advertBean.getActionUrl())) {
                    return;
                }
                AdvertWebViewAct.jumpToAdvertWebviewAct(context, advertBean.getActionUrl());

                break;
            default:
                break;
        }

    }

    /**
     * Convenience form that packs the three values into a new AdvertBean and routes it the same
     * way.
     */
    public void jumpByParams(Context context, int actionType, String actionUrl, String actionTitle) {
        jumpByAction(context, new AdvertBean(actionType, actionUrl, actionTitle));
    }

}
