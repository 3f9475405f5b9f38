// Stand-in for the photo picker library's Photo: one picked image file.
package com.welretia.picture.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Photo implements Parcelable {
    private String path;

    public Photo() {
    }

    public Photo(String path) {
        this.path = path;
    }

    protected Photo(Parcel in) {
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    /** The picked file as the crop result: this stand-in makes no crop. */
    public String getCropPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Photo && TextUtils.equals(path, ((Photo) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
