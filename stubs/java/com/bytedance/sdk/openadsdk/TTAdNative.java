// Stand-in for the ad SDK's loader (no ad network here): every request answers that no ad is to be had.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
    public static final int ERROR_NO_AD = 20001;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        listener.onError(ERROR_NO_AD, "no ad");
    }
}
