package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.R;

/**
 * The app's URL table (also called as ApiUrls and UrlConstants) and the live-room face images,
 * in the order of R.array.live_face_list.
 */
public class IxvaVelApiUrls {
    public static final String UserGiftUrl = "https://api.liveshow.example/gift/getUserGift";
    public static final String SendGiftUrl = "https://api.liveshow.example/gift/sendGift";
    public static final String SendFlywordUrl = "https://api.liveshow.example/room/sendFlyword";
    public static final String SendLoudspeakerUrl = "https://api.liveshow.example/room/sendLoudspeaker";
    public static final String HeadFrameInfoUrl = "https://api.liveshow.example/user/getHeadFrameInfo";
    public static final String MyGuardUrl = "https://api.liveshow.example/guard/getMyGuard";
    public static final String AccountClearSendMessageUrl = "https://api.liveshow.example/user/accountClearSendMessage";
    public static final String AccountClearApplyUrl = "https://api.liveshow.example/user/accountClearApply";

    /** The free faces, then the faces of the second (vip) page; All is both in that order. */
    public static final Integer[] LiveFaceResourcesFirst = {R.drawable.live_face_1, R.drawable.live_face_2, R.drawable.live_face_3};
    public static final Integer[] LiveFaceResourcesSecond = {R.drawable.live_face_4, R.drawable.live_face_5};
    public static final Integer[] LiveFaceResourcesAll = {R.drawable.live_face_1, R.drawable.live_face_2, R.drawable.live_face_3,
            R.drawable.live_face_4, R.drawable.live_face_5};
}
