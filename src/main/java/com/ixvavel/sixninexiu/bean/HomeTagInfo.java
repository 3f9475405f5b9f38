/*
 * Mirrors the tag reply with its own code, message and list of DataBean tags instead of extending
 * BaseResultInfo. Each DataBean is both Serializable and Parcelable, so it can travel through Java
 * serialization or through a Parcel. It also implements MultiItemEntity, so a multi-type adapter
 * chooses its row layout from itemType.
 */
package com.ixvavel.sixninexiu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Home tags (common/getHomeTagList), cached as JSON under "home_tab_json": the hall's tag pager and
 * the hot page's category row are built from them.
 */
public class HomeTagInfo implements Serializable {

    /**
     * code and message are declared here rather than inherited, so a HomeTagInfo cannot be passed
     * where a BaseResultInfo is expected.
     */
    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One tag; itemType 0 is a tag row in the category list, 1 the "all" entry at its end.
     */
    public static class DataBean implements Serializable, Parcelable, MultiItemEntity {

        private int id;
        private String name;
        private String pic;
        /**
         * Public and without a setter, so it is assigned by direct field access; it defaults to 0,
         * the tag-row type.
         */
        public int itemType;

        public DataBean() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them (id, name, pic, itemType);
         * changing one order without the other shifts every later value.
         */
        protected DataBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            pic = in.readString();
            itemType = in.readInt();
        }

        /**
         * The static CREATOR field is what Android's Parcelable mechanism looks up to rebuild
         * DataBean instances and arrays from a Parcel.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(pic);
            dest.writeInt(itemType);
        }

        @Override
        public String toString() {
            // Leaves out pic and itemType, so two tags with the same id and name print alike.
            return "DataBean{id=" + id + ", name=" + name + "}";
        }
    }
}
