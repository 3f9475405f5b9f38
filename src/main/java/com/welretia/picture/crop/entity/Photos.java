/*
 * Holds one image record, filled either from a Cursor row or from a Parcel, and implements IImage
 * by mapping its path to filePath and its timestamp to dateAdded. The Cursor constructor reads
 * fourteen values by fixed position, so the query feeding it must return its columns in exactly
 * the order of the *_COLUMN constants. writeToParcel and the Parcel constructor move the same
 * fields in the same order, which is what lets CREATOR rebuild an equal object.
 */
package com.welretia.picture.crop.entity;

import android.database.Cursor;
import android.os.Parcel;

import com.welretia.picture.crop.callback.IImage;

public class Photos implements IImage {
    /**
     * Column positions 0 to 13 of the cursor row; changing one means the query projection must
     * change to match, or values land in the wrong fields.
     */
    private static final int ID_COLUMN = 0;
    public String displayName;

    private static final int DISPLAY_NAME_COLUMN = 1;
    private static final int MIME_TYPE_COLUMN = 2;
    private static final int LATITUDE_COLUMN = 3;
    private static final int LONGITUDE_COLUMN = 4;
    private static final int SIZE_COLUMN = 5;
    private static final int DATE_TAKEN_COLUMN = 6;
    private static final int DATE_ADDED_COLUMN = 7;
    private static final int PATH_COLUMN = 8;
    private static final int ORIENTATION_COLUMN = 9;
    private static final int BUCKET_ID_COLUMN = 10;
    private static final int DURATION_COLUMN = 11;
    private static final int WIDTH_COLUMN = 12;
    private static final int HEIGHT_COLUMN = 13;

    public int mediaId; // Media ID for a image file

    public double latitude;

    public double longitude;

    public long size; // Size of the image file

    public String mimeType;
    public long dateTaken; // Time of the picture being taken

    public long dateAdded;
    public String filePath; // Path of the image file
    public int orientation; // Orientation of the image

    public int bucketId; // Id of the media bucket (folder)

    public long duration;
    public int width;

    public int height;

    /**
     * Reads the row the cursor currently points at, so the cursor must already be moved onto a
     * valid row that has at least fourteen columns in this order.
     */
    public Photos(Cursor cursor) {
        mediaId = cursor.getInt(ID_COLUMN);
        displayName = cursor.getString(DISPLAY_NAME_COLUMN);
        mimeType = cursor.getString(MIME_TYPE_COLUMN);
        latitude = cursor.getDouble(LATITUDE_COLUMN);
        longitude = cursor.getDouble(LONGITUDE_COLUMN);
        size = cursor.getLong(SIZE_COLUMN);
        dateTaken = cursor.getLong(DATE_TAKEN_COLUMN);
        dateAdded = cursor.getLong(DATE_ADDED_COLUMN);
        filePath = cursor.getString(PATH_COLUMN);
        orientation = cursor.getInt(ORIENTATION_COLUMN);
        bucketId = cursor.getInt(BUCKET_ID_COLUMN);
        duration = cursor.getLong(DURATION_COLUMN);
        width = cursor.getInt(WIDTH_COLUMN);
        height = cursor.getInt(HEIGHT_COLUMN);

    }

    /**
     * Leaves every number at zero and every string null until the setters fill them.
     */
    public Photos() {

    }

    /**
     * Must read in exactly the order writeToParcel writes: int, two strings, two doubles, three
     * longs, string, two ints, long, two ints. Reordering one side alone shifts every later field.
     */
    public Photos(Parcel in) {
        mediaId = in.readInt();
        displayName = in.readString();
        mimeType = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        size = in.readLong();
        dateTaken = in.readLong();
        dateAdded = in.readLong();
        filePath = in.readString();
        orientation = in.readInt();
        bucketId = in.readInt();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();

    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public int getMediaId() {
        return this.mediaId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setMimeType(String mimetype) {
        this.mimeType = mimetype;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getDateAdded() {
        return this.dateAdded;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getDateTaken() {
        return this.dateTaken;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public int getBucketId() {
        return this.bucketId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return this.size;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public int getOrientation() {
        return this.orientation;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * The IImage path is the file path field.
     */
    @Override
    public String getPath() {
        return getFilePath();
    }

    /**
     * The timestamp reported to IImage callers is dateAdded, not dateTaken.
     */
    @Override
    public long getTimestamp() {
        return getDateAdded();
    }

    /**
     * Zero because the parcel holds only plain values, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fourteen values; any field added to the class must be added here and in the Parcel
     * constructor at the same position, or it is lost across a parcel round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mediaId);
        dest.writeString(this.displayName);
        dest.writeString(this.mimeType);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeLong(this.size);
        dest.writeLong(this.dateTaken);
        dest.writeLong(this.dateAdded);
        dest.writeString(this.filePath);
        dest.writeInt(this.orientation);
        dest.writeInt(this.bucketId);
        dest.writeLong(this.duration);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * Parcelable requires this static field; it rebuilds instances through the Parcel constructor
     * and sizes arrays for unparceling.
     */
    public static final Creator<Photos> CREATOR = new Creator<Photos>() {

        @Override
        public Photos createFromParcel(Parcel source) {
            return new Photos(source);
        }

        @Override
        public Photos[] newArray(int size) {
            return new Photos[size];
        }
    };

}
