// Stand-in for the Umeng social SDK's image media (share service, not reachable here).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public enum CompressStyle { SCALE, QUALITY }

    public CompressStyle compressStyle;
    public Bitmap.CompressFormat compressFormat;
    private String title;

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
