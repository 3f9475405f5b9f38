/*
 * Parcelable bundle of page-routing options passed to SdkRoute.openPage: a route code, an optional
 * source id and type, and four display flags. writeToParcel and the Parcel constructor must keep
 * the same field order. Each Integer is stored as a presence byte, followed by its value only when
 * it is non-null. CREATOR lets Android rebuild the object from a Parcel.
 */
package com.lzx.reception;

import android.os.Parcel;
import android.os.Parcelable;

public class ReceptionParams implements Parcelable {

    private String sourceId;
    private  String sourceType;
    private  Integer receptionType;
    /**
     * The four display flags start at -1 rather than null, so a flag that is never set is still
     * written with presence byte 1.
     */
    private  Integer showTitleBar = -1;
    private  Integer showBack = -1;
    private  Integer showStatusBar = -1;
    private  Integer showSearch = -1;

    public ReceptionParams() {
    }

    /**
     * Sets only the route code; source id and type stay null.
     */
    public ReceptionParams(Integer receptionType) {
        this.receptionType = receptionType;
    }

    public Integer getReceptionType() {
        return receptionType;
    }

    public Integer getShowBack() {
        return showBack;
    }

    public Integer getShowSearch() {
        return showSearch;
    }

    public Integer getShowStatusBar() {
        return showStatusBar;
    }

    public Integer getShowTitleBar() {
        return showTitleBar;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setReceptionType(Integer receptionType) {
        this.receptionType = receptionType;
    }

    public void setShowBack(Integer showBack) {
        this.showBack = showBack;
    }

    public void setShowSearch(Integer showSearch) {
        this.showSearch = showSearch;
    }

    public void setShowStatusBar(Integer showStatusBar) {
        this.showStatusBar = showStatusBar;
    }

    public void setShowTitleBar(Integer showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so the two strings need no presence byte of their own.
        dest.writeString(this.sourceId);
        dest.writeString(this.sourceType);
        // Nullable Integers use a marker: null writes the single byte 0, otherwise byte 1 and then
        // the int. For example, route 104 is written as 1 followed by 104, and the constructor
        // reads back this same layout.
        if (this.receptionType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.receptionType);
        }
        if (this.showTitleBar == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.showTitleBar);
        }
        if (this.showBack == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.showBack);
        }
        if (this.showStatusBar == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.showStatusBar);
        }
        if (this.showSearch == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.showSearch);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any mismatch would shift every
     * later value.
     */
    protected ReceptionParams(Parcel in) {
        this.sourceId = in.readString();
        this.sourceType = in.readString();
        // A 0 marker restores null and skips reading an int, because none was written.
        if (in.readByte() == 0) {
            this.receptionType = null;
        } else {
            this.receptionType = in.readInt();
        }
        if (in.readByte() == 0) {
            this.showTitleBar = null;
        } else {
            this.showTitleBar = in.readInt();
        }
        if (in.readByte() == 0) {
            this.showBack = null;
        } else {
            this.showBack = in.readInt();
        }
        if (in.readByte() == 0) {
            this.showStatusBar = null;
        } else {
            this.showStatusBar = in.readInt();
        }
        if (in.readByte() == 0) {
            this.showSearch = null;
        } else {
            this.showSearch = in.readInt();
        }
    }

    /**
     * Required by the Parcelable contract; Android looks up this static field by name to unparcel
     * the class.
     */
    public static final Parcelable.Creator<ReceptionParams> CREATOR = new Parcelable.Creator<ReceptionParams>() {
        @Override
        public ReceptionParams createFromParcel(Parcel source) {
            return new ReceptionParams(source);
        }

        @Override
        public ReceptionParams[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new ReceptionParams[size];
        }
    };
}
