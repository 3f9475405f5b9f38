/*
 * Read-only, parcelable view of an image's path, size, orientation and timestamp.
 */
package com.welretia.picture.crop.callback;

import android.os.Parcelable;

public interface IImage extends Parcelable {

    long getTimestamp();

    int getOrientation();

    int getHeight();

    String getPath();

    int getWidth();

}
