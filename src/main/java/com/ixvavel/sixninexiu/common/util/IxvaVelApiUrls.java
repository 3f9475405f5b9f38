package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.R;

/**
 * The live room's endpoint URLs and its face sets. The faces are paired by index with the codes of
 * R.array.live_face_list: the common set first, then the VIP set; LiveFaceResourcesAll holds both.
 */
public class IxvaVelApiUrls {
    public static final String UserGiftUrl = "https://api.liveshow.example/gift/getUserGift";
    public static final String SendGiftUrl = "https://api.liveshow.example/gift/sendGift";
    public static final String HeadFrameInfoUrl = "https://api.liveshow.example/user/getHeadFrameInfo";
    public static final String SendFlywordUrl = "https://api.liveshow.example/chat/sendFlyword";
    public static final String SendLoudspeakerUrl = "https://api.liveshow.example/chat/sendLoudspeaker";
    public static final String MyGuardUrl = "https://api.liveshow.example/user/myGuard";
    public static final String AccountClearSendMessageUrl = "https://api.liveshow.example/user/accountClear/sendMessage";
    public static final String AccountClearApplyUrl = "https://api.liveshow.example/user/accountClear/apply";

    public static final Integer[] LiveFaceResourcesFirst = {
            R.drawable.live_face_1, R.drawable.live_face_2, R.drawable.live_face_3};
    public static final Integer[] LiveFaceResourcesSecond = {
            R.drawable.live_face_4, R.drawable.live_face_5};
    public static final Integer[] LiveFaceResourcesAll = {
            R.drawable.live_face_1, R.drawable.live_face_2, R.drawable.live_face_3,
            R.drawable.live_face_4, R.drawable.live_face_5};
}
