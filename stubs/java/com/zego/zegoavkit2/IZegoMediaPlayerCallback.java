// Stand-in for the ZegoLiveRoom voice SDK engine (native, not on Maven Central; not rebuilt here).
package com.zego.zegoavkit2;

import android.graphics.Bitmap;

public interface IZegoMediaPlayerCallback {
    void onPlayStart();

    void onPlayPause();

    void onPlayResume();

    void onPlayError(int errorCode);

    void onVideoBegin();

    void onAudioBegin();

    void onPlayEnd();

    void onPlayStop();

    void onBufferBegin();

    void onBufferEnd();

    void onSeekComplete(int errorCode, long millisecond);

    void onSnapshot(Bitmap bitmap);

    void onLoadComplete();

    void onProcessInterval(long millisecond);
}
