/*
 * Starts social shares through the Umeng ShareAction API for live rooms, advertisements, short
 * videos, plain text and images, either straight to one platform, through a bottom grid dialog, or
 * through the Umeng share board. Each link share builds a title, description, thumbnail and URL,
 * wraps them with buildWebMedia, and attaches either the internal ShareListener or a listener from
 * the caller. The static fields shareSource, roomId and videoId carry what was shared from the
 * share call to the listener callback, so they must be set before share() runs. When ShareListener
 * sees success or cancel, it sends a signed statistics request for the room or video, and that
 * request then clears the stored id.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.ShareStyleAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.NativeVideo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.ShareAdvertise;
import com.ixvavel.sixninexiu.bean.SharePhoneLive;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.view.ShareAlerDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享工具类
 * QQ，微信，qq空间，朋友圈，微博
 *
 */
public class ShareUtil {

    /**
     * Platform keys shown in the share grid. The same strings are sent as shareType by
     * reportRoomShare, which writes them as literals, so a change here must also be made there.
     */
    public static final String WX_CIRCLE_KEY = "wx_circle";
    public static final String WX_FRIEND_KEY = "wx_frend";
    public static final String QQ_FRIEND_KEY = "qq_frend";
    public static final String QQ_ZONE_KEY = "qq_zone";
    public static final String WEIBO_KEY = "wb";
    /**
     * Platform codes accepted by shareRoomByType, shareVideoByType and shareVideoWithListener. Any
     * code not listed, including TYPE_NONE, falls to that method's default platform.
     */
    public static final int TYPE_NONE = -1;//其他分享
    public static final int TYPE_WEIBO = 5; //微博分享
    public static final int TYPE_QZONE = 4; //QQ空间分享
    public static final int TYPE_WEIXIN_CIRCLE = 3;//朋友圈分享
    public static final int TYPE_WEIXIN = 2;//微信分享
    public static final int TYPE_QQ = 1;//QQ分享

    /**
     * Values stored in shareSource. Only SOURCE_ROOM and SOURCE_VIDEO make ShareListener send a
     * report; SOURCE_ADVERT sends none.
     */
    public static final int SOURCE_ADVERT = 0; // 从广告分享
    public static final int SOURCE_ROOM = 1; //从直播间分享
    public static final int SOURCE_VIDEO = 2; //从短视频分享

    /**
     * Room id of the pending room share, stored as text by the room share methods. It is reset to
     * empty once the report request finishes, and reportRoomShare sends nothing while it is empty.
     */
    public static String roomId = "";

    /**
     * Video id of the pending video share, set by shareVideoByType and shareVideoWithListener. It
     * is reset to empty when the statistics request finishes, whether it succeeds or fails.
     */
    public static String videoId = "";

    /**
     * Kind of the share most recently started. It is global, so if an earlier share completes
     * after a later share call, its listener reports under the later source and id. It starts at
     * 0, which is SOURCE_ADVERT.
     */
    public static int shareSource = 0;

    public interface UrlProvider {
        void getUrl();
    }

    /**
     * Umeng callback used by the share methods that take no listener from the caller. It shows a
     * toast, reports room or video shares according to shareSource, and forwards the outcome to an
     * optional ShareCallback.
     */
    static class ShareListener implements UMShareListener {
        private Context context;
        private ShareCallback callback;

        @Override
        public void onStart(SHARE_MEDIA media) {

        }

        @Override
        public void onResult(SHARE_MEDIA media) {
            // shareSource is read when the callback runs, not when the share started. For
            // SOURCE_ADVERT nothing is sent; only the toast and the callback run.
            Toast.makeText(NineShowApplication.appContext, "分享成功啦", Toast.LENGTH_SHORT).show();
            if (shareSource == SOURCE_ROOM) {
                reportRoomShare(media);
            } else if (shareSource == SOURCE_VIDEO) {
                handleVideoShared();
            }

            if (callback != null) {
                callback.onShareDone();
            }
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable throwable) {
            // A failed share sends no report, so roomId or videoId keeps its value until a later
            // share call or report replaces or clears it.
            Toast.makeText(NineShowApplication.appContext, " 分享失败啦，请重试", Toast.LENGTH_SHORT)
                    .show();
            if (callback != null) {
                callback.onShareError();
            }
        }

        // 取消也按分享成功处理
        @Override
        public void onCancel(SHARE_MEDIA media) {
            // Runs the same steps as onResult, so a cancel also sends the room or video report and
            // calls onShareDone.
            Toast.makeText(NineShowApplication.appContext, "分享成功啦", Toast.LENGTH_SHORT).show();
            if (shareSource == SOURCE_ROOM) {
                reportRoomShare(media);
            } else if (shareSource == SOURCE_VIDEO) {
                handleVideoShared();
            }

            if (callback != null) {
                callback.onShareDone();
            }
        }

        public void setContext(Context ctx) {
            this.context = ctx;
        }

        /**
         * callback may be null; onResult, onCancel and onError check it before use.
         */
        public ShareListener(Context context, ShareCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        /**
         * With no callback, this listener only shows toasts and sends reports.
         */
        public ShareListener() {

        }
    }

    /**
     * Hooks a caller passes through shareAdvertiseWithCallback or shareRoomWithCallback.
     * ShareListener calls onShareDone on success or cancel and onShareError on failure.
     */
    public interface ShareCallback {
        void onShareStart();

        void onShareDone();

        void onShareError();
    }

    /**
     * Called from ShareListener for SOURCE_VIDEO; it sends the current videoId to the video
     * statistics endpoint.
     */
    static void handleVideoShared() {
        reportVideoShare();
    }

    /**
     * Platforms, in display order, on the Umeng share board that shareAdvertiseWithCallback opens.
     */
    static final SHARE_MEDIA[] SHARE_PLATFORMS = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.SINA,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE};

    /**
     * Opens the advertisement share board with no ShareCallback, so only ShareListener's toasts
     * run and no caller hooks fire.
     */
    public static void shareAdvertise(Activity activity, ShareAdvertise info) {
        shareAdvertiseWithCallback(activity, info, null);
    }

    /**
     * Shares a live room straight to one platform. shareSource and roomId are set first, so
     * ShareListener can report the room with its platform when the share completes; for example,
     * rid 123 is stored as "123". The title and description fall back to fixed text, the
     * description built from the anchor nickname, unless the room's share info supplies them.
     */
    public static void shareRoom(Activity activity, SHARE_MEDIA share_media, RoomInfo rInfo) {
        shareSource = SOURCE_ROOM;
        roomId = rInfo.getRid() + "";
        //设置分享标题
        String title = "8169秀美女直播 ";
        if (rInfo.getShare() != null && !TextUtils.isEmpty(rInfo.getShare().getTitle())) {
            title = rInfo.getShare().getTitle();
        }
        String content = rInfo.getNickname() + "正在直播，快来看看我吧！";
        if (rInfo.getShare() != null && !TextUtils.isEmpty(rInfo.getShare().getContent())) {
            content = rInfo.getShare().getContent();
        }

        ShareListener shareListener = new ShareListener();
        shareListener.setContext(activity);
        // Without share info there is no link, so nothing is shared and no callback fires,
        // although shareSource and roomId are already set.
        if (rInfo.getShare() != null) {
            UMImage image = null;
            // The share image falls back to the anchor head image when the share info has none;
            // the image's title is the chosen title.
            if (rInfo.getShare() != null && !TextUtils.isEmpty(rInfo.getShare().getImage())) {
                image = new UMImage(activity, rInfo.getShare().getImage());
            } else {
                image = new UMImage(activity, rInfo.getHeadimage());
            }
            image.setTitle(title);
            // For the Moments platform the description also serves as the link title; other
            // platforms get the title and description separately. The link is the room's share URL
            // unchanged.
            if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                new ShareAction(activity).setPlatform(share_media)
                        .withMedia(buildWebMedia(rInfo.getShare().getUrl(), content, content, image))
                        .setCallback(shareListener).share();
            } else {
                new ShareAction(activity).setPlatform(share_media)
                        .withMedia(buildWebMedia(rInfo.getShare().getUrl(), title, content, image))
                        .setCallback(shareListener).share();
            }
        }
    }

    /**
     * Shows the grid dialog for a room with all five platforms in this order. The grid position of
     * a tap picks the key from this same list.
     */
    public static void showRoomDialog(RoomInfo roomInfo, Activity activity) {
        List<String> shareList = new ArrayList<String>();
        shareList.add(WX_FRIEND_KEY);
        shareList.add(WX_CIRCLE_KEY);
        shareList.add(WEIBO_KEY);
        shareList.add(QQ_FRIEND_KEY);
        shareList.add(QQ_ZONE_KEY);
        showRoomShareGrid(activity, roomInfo, shareList);
    }

    /**
     * Same five-platform grid as the room dialog, but a tap goes to shareAdvertiseOnPlatform.
     */
    public static void showAdvertiseDialog(Activity activity, ShareAdvertise info) {
        List<String> shareList = new ArrayList<String>();
        shareList.add(WX_FRIEND_KEY);
        shareList.add(WX_CIRCLE_KEY);
        shareList.add(WEIBO_KEY);
        shareList.add(QQ_FRIEND_KEY);
        shareList.add(QQ_ZONE_KEY);
        showAdvertiseShareGrid(activity, info, shareList);
    }

    /**
     * Builds the bottom share dialog. The dialog is shown first, then its window is sized,
     * anchored to the bottom with the slide animation, and given the ns_share_dialog layout as its
     * content.
     */
    private static void showAdvertiseShareGrid(Activity activity, final ShareAdvertise info, final List<String> shareList) {
        final AlertDialog shareDialog = new ShareAlerDialog(activity, R.style.share_dialog);
        shareDialog.show();
        // The window is sized after show(). Width comes from
        // NineShowApplication.getScreenShortSide, and height is 190.5 dp converted to pixels by
        // CommonUtils.dpToPx.
        shareDialog.getWindow().setLayout(NineShowApplication.getScreenShortSide(activity), CommonUtils.dpToPx(activity, 190.5f));
        shareDialog.setCanceledOnTouchOutside(true);
        Window window = shareDialog.getWindow();
        // 设置显示动画
        View view = LayoutInflater.from(activity).inflate(R.layout.ns_share_dialog, null);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        window.setWindowAnimations(R.style.bottomAnimation);
        GridView gvShare = (GridView) view.findViewById(R.id.gv_share);
        TextView tvShareCancle = (TextView) view.findViewById(R.id.tv_share_cache);
        // The adapter gets the same list used to resolve taps, so grid positions and keys stay
        // aligned.
        ShareStyleAdapter adapter = new ShareStyleAdapter(activity, shareList);
        gvShare.setAdapter(adapter);
        gvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The dialog is closed before the share call is made.
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                // The tapped position indexes shareList. A key that matches none of the five
                // constants only dismisses the dialog.
                String key = shareList.get(position);

                if (WX_FRIEND_KEY.equals(key)) {
                    shareAdvertiseOnPlatform(activity, SHARE_MEDIA.WEIXIN, info);
                } else if (WX_CIRCLE_KEY.equals(key)) {
                    shareAdvertiseOnPlatform(activity, SHARE_MEDIA.WEIXIN_CIRCLE, info);
                } else if (QQ_FRIEND_KEY.equals(key)) {
                    shareAdvertiseOnPlatform(activity, SHARE_MEDIA.QQ, info);
                } else if (QQ_ZONE_KEY.equals(key)) {
                    shareAdvertiseOnPlatform(activity, SHARE_MEDIA.QZONE, info);
                } else if (WEIBO_KEY.equals(key)) {
                    shareAdvertiseOnPlatform(activity, SHARE_MEDIA.SINA, info);
                }

            }
        });
        // The cancel text only closes the dialog; tapping outside it closes it as well.
        tvShareCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shares plain text with the caller's listener and leaves shareSource unchanged. A null text
     * shows a failure toast and returns without sharing, while empty text is passed on.
     */
    public static void shareText(Activity activity, SHARE_MEDIA share_media, String text, UMShareListener umShareListener) {

        if (text == null) {
            ToastUtils.showToast(NineShowApplication.appContext, "分享失败");
            return;
        }
        new ShareAction(activity).setPlatform(share_media).withText(text).setCallback(umShareListener).share();
    }


    /**
     * Sends the room-share statistic with rid and a platform key. Platforms other than the five
     * mapped ones are reported as wx_frend, the initial value; for example, a QZONE share of room
     * 123 sends rid=123 and shareType=qq_zone. roomId is cleared on both success and failure, so a
     * second callback with no new room share sends nothing.
     */
    private static void reportRoomShare(SHARE_MEDIA share_media) {
        if (!TextUtils.isEmpty(roomId)) {
            NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
            NSRequestParams p = new NSRequestParams();
            p.put("rid", roomId);
            String shareType = "wx_frend";
            if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(share_media)) {
                shareType = "wx_circle";
            } else if (SHARE_MEDIA.WEIXIN.equals(share_media)) {
                shareType = "wx_frend";
            } else if (SHARE_MEDIA.SINA.equals(share_media)) {
                shareType = "wb";
            } else if (SHARE_MEDIA.QQ.equals(share_media)) {
                shareType = "qq_frend";
            } else if (SHARE_MEDIA.QZONE.equals(share_media)) {
                shareType = "qq_zone";
            }

            p.put("shareType", shareType);
            // The request is asynchronous. Both outcomes only log through Logger and clear roomId;
            // the response body is not read.
            client.getSigned("https://api.liveshow.example/channel/follow/shareSock", p, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable throwable) {
                    Logger.logError("FOLLOW_SHARESOCK req onFailure");
                    roomId = "";
                }

                @Override
                public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                    Logger.logError("FOLLOW_SHARESOCK req onSuccess");
                    roomId = "";
                }
            });
        }
    }

    /**
     * Shares an advertisement to one platform, using a fixed logo as the thumbnail and the ad's
     * share URL as the link. shareSource becomes SOURCE_ADVERT, so the listener sends no report.
     */
    public static void shareAdvertiseOnPlatform(Activity activity, SHARE_MEDIA share_media, ShareAdvertise info) {
        shareSource = SOURCE_ADVERT;

        String title = "8169秀美女直播 ";
        if (info != null && !TextUtils.isEmpty(info.getShareTitle())) {
            title = info.getShareTitle();
        }

        // Example: with empty share content and the title "Promo", both title and content become
        // "Promo". With both empty, content equals the fixed default title.
        String content = title;
        if (!TextUtils.isEmpty(info.getShareContent())) {
            content = info.getShareContent();
        } else if (!TextUtils.isEmpty(info.getShareTitle())) {
            content = info.getShareTitle();
        }

        ShareListener shareListener = new ShareListener();
        shareListener.setContext(activity);

        // The logo is decoded from drawable resources on every call.
        UMImage umImage = new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_logo));
        // Moments gets only the web media; other platforms also get the description as text
        // alongside it.
        if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            new ShareAction(activity).setPlatform(share_media).setCallback(shareListener)
                    .withMedia(buildWebMedia(info.getShareUrl(), title, content, umImage))
                    .share();
        } else {
            new ShareAction(activity).setPlatform(share_media).setCallback(shareListener)
                    .withText(content)
                    .withMedia(buildWebMedia(info.getShareUrl(), title, content, umImage))
                    .share();
        }
    }

    /**
     * Sends the video-share statistic with videoid and the app channel. The request goes out with
     * videoId as it stands, empty or not.
     */
    private static void reportVideoShare() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams p = new NSRequestParams();
        p.put("videoid", videoId);
        p.put("channel", NineShowApplication.appChannel);
        // Both outcomes only log and clear videoId; the response body is not read.
        client.getSigned("https://api.liveshow.example/dynamic/videoshort/statisticShare", p, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable throwable) {
                Logger.logError("FOLLOW_SHARESOCK req onFailure");
                videoId = "";
            }

            @Override
            public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                Logger.logError("FOLLOW_SHARESOCK req onSuccess");
                videoId = "";
            }
        });
    }

    /**
     * 广告分享
     */
    public static void shareAdvertiseWithCallback(Activity activity, ShareAdvertise info, ShareCallback callback) {
        // Opens the Umeng share board instead of sharing to one platform: the user picks from
        // SHARE_PLATFORMS, and ShareListener forwards completion to callback.
        shareSource = SOURCE_ADVERT;
        UMImage umImage = new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_logo));
        ShareListener shareListener = new ShareListener(activity, callback);
        // A missing title, description or URL is written back into info itself, so the caller's
        // object keeps these defaults after the call.
        if (TextUtils.isEmpty(info.getShareTitle())) {
            info.setShareTitle("8169秀美女直播");
        }
        if (TextUtils.isEmpty(info.getShareContent())) {
            info.setShareContent("一大波美女想要跟你视频，速来直播间相见。");
        }
        if (TextUtils.isEmpty(info.getShareUrl())) {
            info.setShareUrl("https://www.liveshow.example");
        }
        ShareAction shareAction = new ShareAction(activity);
        shareAction.setDisplayList(SHARE_PLATFORMS);
        // open() shows the board, and the result for the chosen platform reaches shareListener.
        shareAction.withMedia(buildWebMedia(info.getShareUrl(), info.getShareTitle(), info.getShareContent(), umImage)).setCallback(shareListener).open();
    }

    /**
     * Builds the same dialog as showAdvertiseShareGrid, but taps go to shareRoomOnPlatform.
     */
    private static void showRoomShareGrid(Activity activity, final RoomInfo info, final List<String> shareList) {
        final AlertDialog shareDialog = new ShareAlerDialog(activity, R.style.share_dialog);
        shareDialog.show();
        shareDialog.getWindow().setLayout(NineShowApplication.getScreenShortSide(activity), CommonUtils.dpToPx(activity, 190.5f));
        shareDialog.setCanceledOnTouchOutside(true);
        Window window = shareDialog.getWindow();
        // 设置显示动画
        View view = LayoutInflater.from(activity).inflate(R.layout.ns_share_dialog, null);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        window.setWindowAnimations(R.style.bottomAnimation);
        GridView gvShare = (GridView) view.findViewById(R.id.gv_share);
        TextView tvShareCancle = (TextView) view.findViewById(R.id.tv_share_cache);
        ShareStyleAdapter adapter = new ShareStyleAdapter(activity, shareList);
        gvShare.setAdapter(adapter);
        gvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                String key = shareList.get(position);

                if (WX_FRIEND_KEY.equals(key)) {
                    shareRoomOnPlatform(activity, SHARE_MEDIA.WEIXIN, info);
                } else if (WX_CIRCLE_KEY.equals(key)) {
                    shareRoomOnPlatform(activity, SHARE_MEDIA.WEIXIN_CIRCLE, info);
                } else if (QQ_FRIEND_KEY.equals(key)) {
                    shareRoomOnPlatform(activity, SHARE_MEDIA.QQ, info);
                } else if (QQ_ZONE_KEY.equals(key)) {
                    shareRoomOnPlatform(activity, SHARE_MEDIA.QZONE, info);
                } else if (WEIBO_KEY.equals(key)) {
                    shareRoomOnPlatform(activity, SHARE_MEDIA.SINA, info);
                }

            }
        });
        tvShareCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
            }
        });
    }

    /**
     * 房间界面分享
     */
    public static void shareRoomOnPlatform(Activity activity, SHARE_MEDIA share_media, RoomInfo rInfo) {
        // Room share used by the grid and by shareRoomByType. It uses the same title, description
        // and image fallbacks as shareRoom, but every platform gets the description as the link
        // title, and the link is tagged with the platform.
        shareSource = SOURCE_ROOM;
        roomId = rInfo.getRid() + "";
        //设置分享标题
        String title = "8169秀美女直播 ";
        if (rInfo.getShare() != null && !TextUtils.isEmpty(rInfo.getShare().getTitle())) {
            title = rInfo.getShare().getTitle();
        }
        String content = rInfo.getNickname() + "正在直播，快来看看我吧！";
        if (rInfo.getShare() != null && !TextUtils.isEmpty(rInfo.getShare().getContent())) {
            content = rInfo.getShare().getContent();
        }

        ShareListener shareListener = new ShareListener();
        shareListener.setContext(activity);
        if (rInfo.getShare() != null) {
            UMImage image = null;
            if (rInfo.getShare() != null && !TextUtils.isEmpty(rInfo.getShare().getImage())) {
                image = new UMImage(activity, rInfo.getShare().getImage());
            } else {
                image = new UMImage(activity, rInfo.getHeadimage());
            }
            image.setTitle(title);
            // 链接末尾附加平台名
            if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                // The suffix is an underscore plus the platform's toString() in lower case. Both
                // branches build the same media and differ only in the order of calls on the
                // builder.
                new ShareAction(activity).setPlatform(share_media)
                        .withMedia(buildWebMedia(rInfo.getShare().getUrl() + "_" + share_media.toString().toLowerCase(), content, content, image))
                        .setCallback(shareListener).share();
            } else {
                new ShareAction(activity).setPlatform(share_media).setCallback(shareListener)
                        .withMedia(buildWebMedia(rInfo.getShare().getUrl() + "_" + share_media.toString().toLowerCase(), content, content, image))
                        .share();
            }
        }
    }

    /**
     * 房间界面分享
     */
    public static void shareRoomByType(Activity activity, int type, RoomInfo rInfo) {
        // Maps a TYPE_ code to a platform and delegates to shareRoomOnPlatform. An unknown code
        // such as TYPE_NONE (-1) keeps the WEIXIN_CIRCLE default.
        SHARE_MEDIA share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
        switch (type) {
            case TYPE_QQ:
                share_media = SHARE_MEDIA.QQ;
                break;
            case TYPE_QZONE:
                share_media = SHARE_MEDIA.QZONE;
                break;
            case TYPE_WEIXIN:
                share_media = SHARE_MEDIA.WEIXIN;
                break;
            case TYPE_WEIXIN_CIRCLE:
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case TYPE_WEIBO:
                share_media = SHARE_MEDIA.SINA;
                break;
            default:
                break;
        }

        shareRoomOnPlatform(activity, share_media, rInfo);
    }


    /**
     * Works like shareRoom, but ShareListener also forwards completion to callback. When the room
     * has no share info, nothing is shared and callback never fires.
     */
    public static void shareRoomWithCallback(Activity activity, SHARE_MEDIA share_media, RoomInfo rInfo, ShareCallback callback) {
        shareSource = SOURCE_ROOM;
        roomId = rInfo.getRid() + "";
        //设置分享标题
        String title = "8169秀美女直播 ";
        if (rInfo.getShare() != null && !TextUtils.isEmpty(rInfo.getShare().getTitle())) {
            title = rInfo.getShare().getTitle();
        }
        String content = rInfo.getNickname() + "正在直播，快来看看我吧！";
        if (rInfo.getShare() != null && !TextUtils.isEmpty(rInfo.getShare().getContent())) {
            content = rInfo.getShare().getContent();
        }

        ShareListener shareListener = new ShareListener(activity, callback);
        shareListener.setContext(activity);
        if (rInfo.getShare() != null) {
            UMImage image = null;
            if (rInfo.getShare() != null && !TextUtils.isEmpty(rInfo.getShare().getImage())) {
                image = new UMImage(activity, rInfo.getShare().getImage());
            } else {
                image = new UMImage(activity, rInfo.getHeadimage());
            }
            image.setTitle(title);
            if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                new ShareAction(activity).setPlatform(share_media)
                        .withMedia(buildWebMedia(rInfo.getShare().getUrl(), content, content, image))
                        .setCallback(shareListener).share();
            } else {
                new ShareAction(activity).setPlatform(share_media)
                        .withMedia(buildWebMedia(rInfo.getShare().getUrl(), title, content, image))
                        .setCallback(shareListener).share();
            }
        }
    }

    /**
     * 直播分享
     */
    public static void shareLive(Activity activity, SHARE_MEDIA share_media, SharePhoneLive pl, UMShareListener umShareListener) {
        // Shares a phone live stream with the caller's listener, using the stream's thumbnail URL
        // as the link image. shareSource is set to SOURCE_ADVERT, so any later ShareListener
        // callback sends no room or video report.
        shareSource = SOURCE_ADVERT;
        new ShareAction(activity).setPlatform(share_media)
                .withMedia(buildWebMedia(pl.getShareUrl(), pl.getShareTitle(), pl.getShareContent(), new UMImage(activity, pl.getThumbUrl()))).setCallback(umShareListener).share();
    }

    /**
     * 视频分享
     */
    public static void shareVideoByType(Activity activity, int type, NativeVideo nativeVideo) {
        // Maps a TYPE_ code to a platform, defaulting to QQ for unknown codes such as TYPE_NONE,
        // and shares the video page with a fixed title and description. videoId and shareSource
        // are set first, so ShareListener reports the video on success or cancel.
        shareSource = SOURCE_VIDEO;
        videoId = nativeVideo.getVideoid() + "";
        SHARE_MEDIA share_media = SHARE_MEDIA.QQ;
        switch (type) {
            case TYPE_QQ:
                share_media = SHARE_MEDIA.QQ;
                break;
            case TYPE_QZONE:
                share_media = SHARE_MEDIA.QZONE;
                break;
            case TYPE_WEIXIN:
                share_media = SHARE_MEDIA.WEIXIN;
                break;
            case TYPE_WEIXIN_CIRCLE:
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case TYPE_WEIBO:
                share_media = SHARE_MEDIA.SINA;
                break;
            default:
                break;
        }

        ShareListener shareListener = new ShareListener();
        shareListener.setContext(activity);
        // An empty video image is passed to UMImage as an empty string; a null image is too, since
        // TextUtils.isEmpty treats null as empty.
        new ShareAction(activity).setPlatform(share_media)
                .withMedia(buildWebMedia(nativeVideo.getUrl(), "我在8169秀发布了一个精彩短视频，快来围观吧！！！", "精彩短视频，记录每一刻  你想看的，尽在8169秀直播！", new UMImage(activity, !TextUtils.isEmpty(nativeVideo.getImage()) ? nativeVideo.getImage() : "")))
                .setCallback(shareListener).share();
    }

    /**
     * 图片分享
     */
    public static void shareBitmap(Activity activity, SHARE_MEDIA share_media, Bitmap bitmap) {
        // Shares one bitmap as an image with the internal listener. shareSource is not changed, so
        // the report sent on completion follows whatever the last share call stored.
        if (bitmap == null) {
            ToastUtils.showToast(NineShowApplication.appContext, "分享失败");
            return;
        }
        UMImage umImage = new UMImage(activity, bitmap);
        // compressStyle ends as QUALITY because it is assigned last, and the format is PNG.
        umImage.compressStyle = UMImage.CompressStyle.SCALE;
        umImage.compressStyle = UMImage.CompressStyle.QUALITY;
        umImage.compressFormat = Bitmap.CompressFormat.PNG;
        ShareListener shareListener = new ShareListener();
        shareListener.setContext(activity);
        new ShareAction(activity).setPlatform(share_media).withMedia(umImage).setCallback(shareListener).share();
    }

    /**
     * Same as shareBitmapWithListener, but the image comes from a URL; only a null URL is
     * rejected.
     */
    public static void shareImageUrl(Activity activity, SHARE_MEDIA share_media, String imageUrl, UMShareListener shareListener) {
        if (imageUrl == null) {
            ToastUtils.showToast(NineShowApplication.appContext, "分享失败");
            return;
        }
        UMImage umImage = new UMImage(activity, imageUrl);
        umImage.compressStyle = UMImage.CompressStyle.SCALE;
        umImage.compressStyle = UMImage.CompressStyle.QUALITY;
        umImage.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction(activity).setPlatform(share_media).withMedia(umImage).setCallback(shareListener).share();
    }

    /**
     * Bitmap share with the caller's listener, so ShareListener sends no report.
     */
    public static void shareBitmapWithListener(Activity activity, SHARE_MEDIA share_media, Bitmap bitmap, UMShareListener shareListener) {
        if (bitmap == null) {
            ToastUtils.showToast(NineShowApplication.appContext, "分享失败");
            return;
        }
        UMImage umImage = new UMImage(activity, bitmap);
        umImage.compressStyle = UMImage.CompressStyle.SCALE;
        umImage.compressStyle = UMImage.CompressStyle.QUALITY;
        umImage.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction(activity).setPlatform(share_media).withMedia(umImage).setCallback(shareListener).share();
    }

    /**
     * Maps the type as shareVideoByType does, defaulting to QQ, and shares with the video's own
     * title, description and image. It sets videoId and shareSource, but the caller's listener
     * decides what happens on completion.
     */
    public static void shareVideoWithListener(Activity activity, int type, NativeVideo nativeVideo, UMShareListener umShareListener) {
        shareSource = SOURCE_VIDEO;
        videoId = nativeVideo.getVideoid() + "";
        SHARE_MEDIA share_media = SHARE_MEDIA.QQ;
        switch (type) {
            case TYPE_QQ:
                share_media = SHARE_MEDIA.QQ;
                break;
            case TYPE_QZONE:
                share_media = SHARE_MEDIA.QZONE;
                break;
            case TYPE_WEIXIN:
                share_media = SHARE_MEDIA.WEIXIN;
                break;
            case TYPE_WEIXIN_CIRCLE:
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case TYPE_WEIBO:
                share_media = SHARE_MEDIA.SINA;
                break;
            default:
                break;
        }
        new ShareAction(activity).setPlatform(share_media)
                .withMedia(buildWebMedia(nativeVideo.getUrl(), nativeVideo.getTitle(), nativeVideo.getContent(), new UMImage(activity, nativeVideo.getImage())))
                .setCallback(umShareListener).share();
    }

    /**
     * Wraps a link with its title, description and thumbnail into the UMWeb that every link share
     * here passes to withMedia.
     */
    public static UMWeb buildWebMedia(String url, String title, String content, UMImage thumb) {
        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(title);
        umWeb.setDescription(content);
        umWeb.setThumb(thumb);
        return umWeb;
    }

}
