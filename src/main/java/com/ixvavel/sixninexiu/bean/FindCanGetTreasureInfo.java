/*
 * Response listing treasures that can be collected: code and message sit behind accessors, while
 * funcId, reason, result and data are public fields with none. Each TreasuresBean is a
 * MultiItemEntity whose getItemType returns itemType, which can be set through setItemType or
 * directly. A multi-type adapter can therefore choose a row layout per entry. Its toString prints
 * every field for logging.
 */
package com.ixvavel.sixninexiu.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class FindCanGetTreasureInfo {

    private int code;
    public String funcId;
    private String message;
    public String reason;
    public int result;
    /**
     * Public and null until set; callers read it directly and should check for null before
     * iterating.
     */
    public List<TreasuresBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested, so entries can be created without an outer instance. id, name, type and the
     * two URLs are private behind accessors, while the treasure fields, prizeUrl and itemType are
     * public and also have accessors.
     */
    public static class TreasuresBean implements MultiItemEntity {

        /**
         * Unlike the other MultiItemEntity beans here, this one also has a setter, so the view
         * type can be assigned either way; it defaults to 0.
         */
        public int itemType;
        private int id;
        private String name;
        private int type;
        private String sourceUrl;
        private String previewUrl;
        public int treasureId;
        public String treasureName;
        /**
         * A String kept exactly as received; nothing here computes or checks it.
         */
        public String treasureMD5;
        public int treasureStatus;
        public int treasureNum;
        public String prizeUrl;

        public int getId() {
            return id;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        public String getName() {
            return name;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }

        public String getPrizeUrl() {
            return prizeUrl;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        public int getTreasureId() {
            return treasureId;
        }

        public String getTreasureMD5() {
            return treasureMD5;
        }

        public String getTreasureName() {
            return treasureName;
        }

        public int getTreasureNum() {
            return treasureNum;
        }

        public int getTreasureStatus() {
            return treasureStatus;
        }

        public int getType() {
            return type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPreviewUrl(String previewUrl) {
            this.previewUrl = previewUrl;
        }

        public void setPrizeUrl(String prizeUrl) {
            this.prizeUrl = prizeUrl;
        }

        public void setSourceUrl(String sourceUrl) {
            this.sourceUrl = sourceUrl;
        }

        public void setTreasureId(int treasureId) {
            this.treasureId = treasureId;
        }

        public void setTreasureMD5(String treasureMD5) {
            this.treasureMD5 = treasureMD5;
        }

        public void setTreasureName(String treasureName) {
            this.treasureName = treasureName;
        }

        public void setTreasureNum(int treasureNum) {
            this.treasureNum = treasureNum;
        }

        public void setTreasureStatus(int treasureStatus) {
            this.treasureStatus = treasureStatus;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Builds a one-line dump of all twelve fields in declaration order. Ints print as plain
         * numbers and Strings are wrapped in single quotes, so name "gold" gives name='gold' and a
         * null name gives name='null'.
         */
        @Override
        public String toString() {
            return "TreasuresBean{" +
                    "itemType=" + itemType +
                    ", id=" + id +
                    ", name='" + name + '\'' +
                    ", type=" + type +
                    ", sourceUrl='" + sourceUrl + '\'' +
                    ", previewUrl='" + previewUrl + '\'' +
                    ", treasureId=" + treasureId +
                    ", treasureName='" + treasureName + '\'' +
                    ", treasureMD5='" + treasureMD5 + '\'' +
                    ", treasureStatus=" + treasureStatus +
                    ", treasureNum=" + treasureNum +
                    ", prizeUrl='" + prizeUrl + '\'' +
                    '}';
        }
    }
}
