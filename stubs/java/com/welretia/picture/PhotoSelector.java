// Stand-in for the photo picker library's entry point: keeps the picking settings and starts the album screen.
package com.welretia.picture;

import android.app.Activity;
import android.content.Intent;

import com.welretia.picture.engine.ImageEngine;
import com.welretia.picture.result.SelectionResult;
import com.welretia.picture.ui.PhotoPickerActivity;

public class PhotoSelector {
    public static ImageEngine imageEngine;
    public static String fileProviderAuthority;
    public static int count = 1;
    public static boolean crop;
    public static int resultType;
    private final Activity activity;

    private PhotoSelector(Activity activity, ImageEngine engine) {
        this.activity = activity;
        imageEngine = engine;
        count = 1;
        crop = false;
        SelectionResult.photos.clear();
    }

    /**
     * The showCamera argument is ignored in this stub, and the grid has no camera cell.
     */
    public static PhotoSelector create(Activity activity, boolean showCamera, ImageEngine engine) {
        return new PhotoSelector(activity, engine);
    }

    public static PhotoSelector createAlbum(Activity activity, boolean showCamera, ImageEngine engine) {
        return new PhotoSelector(activity, engine);
    }

    public PhotoSelector setFileProviderAuthority(String authority) {
        fileProviderAuthority = authority;
        return this;
    }

    public PhotoSelector setCount(int selectorMaxCount) {
        count = selectorMaxCount;
        return this;
    }

    public PhotoSelector setMaxCount(int selectorMaxCount) {
        return setCount(selectorMaxCount);
    }

    /**
     * The crop flag is only stored: nothing here opens a crop screen, and Photo.getCropPath gives
     * the uncropped file.
     */
    public PhotoSelector setCrop(boolean isCrop) {
        crop = isCrop;
        return this;
    }

    public PhotoSelector setResultType(int type) {
        resultType = type;
        return this;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(new Intent(activity, PhotoPickerActivity.class), requestCode);
    }
}
