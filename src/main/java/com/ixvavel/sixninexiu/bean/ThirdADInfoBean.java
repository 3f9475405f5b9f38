/*
 * Holds a third-party ad response: top-level status and count fields plus a list of ObjAdsBean
 * entries, each carrying one ad's text, image links, size, flags and several lists of tracking
 * URLs. The outer object is filled through setters, and consumers reach each ad through
 * getObjAds() and then that entry's getters. Both classes store references as given, without
 * copies or checks, and each has a toString, the outer one nesting the ad entries inside its
 * summary.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Title:ThirdADInfoBean </p>
 * <p>Description: 第三方广告信息</p>
*/

public class ThirdADInfoBean implements Serializable {
    /**
     * The int literal 1 is widened to long; keeping it fixed keeps previously serialized instances
     * readable.
     */
    private static final long serialVersionUID = 1;
    /**
     * Stored separately from objAds, so nothing here keeps it equal to objAds.size(); the two can
     * disagree.
     */
    private int intADCount;//广告数量
    /**
     * Typed as String despite its prefix, so it carries text and the setter accepts any string,
     * including null.
     */
    private String intAdType; //广告类型
    private int intError;
    /**
     * Null until setObjAds is called; the getter then returns null rather than an empty list, so
     * iterate only after a null check.
     */
    private List<ObjAdsBean> objAds;
    private String strApiVersion;
    private String strMsg;

    /**
     * Static nested, so entries can be created and filled on their own without an outer
     * ThirdADInfoBean instance; it holds no link back to the outer object.
     */
    public static class ObjAdsBean {

        private List<String> arrClickTrackUrl;
        /**
         * Declared List<?>, so elements come back as Object and nothing but null can be added
         * through this reference; the actual element type is whatever list the setter received.
         */
        private List<?> arrClickTrackUrl2;
        private List<?> arrConvertTrackUrl;
        private List<String> arrDownloadTrackUrl;
        private List<String> arrDownloadedTrakUrl;
        private List<?> arrIntalledAppOpenTrackUrl;
        private List<String> arrIntalledTrackUrl;
        private List<String> arrViewTrackUrl;
        private List<?> arrViewTrackUrl2;
        /**
         * Like every int field in this class it defaults to 0 when never set, so 0 cannot be told
         * apart from a missing value.
         */
        private int intActionType; //广告点击事件动作类型
        private int intFullScreen; //是否全屏
        private int intStuffType; //广告类型，图片，gif, 文字
        private String strADtypeId;
        private String strAdId;
        private String strContent;
        private String strExt;
        private String strIconImageUrl;
        private String strImageUrl;
        private String strLinkUrl;
        /**
         * An int despite its str prefix; together with strStuffWidth it defaults to 0, so a width
         * or height of 0 may just mean the value was never set.
         */
        private int strStuffHeight;
        private String strStuffId;
        private int strStuffWidth;
        private String strTitle;

        /**
         * Returns the stored list itself, so changes made through it alter this entry; every list
         * getter here behaves the same way.
         */
        public List<String> getArrClickTrackUrl() {
            return this.arrClickTrackUrl;
        }

        public List<?> getArrClickTrackUrl2() {
            return this.arrClickTrackUrl2;
        }

        public List<?> getArrConvertTrackUrl() {
            return this.arrConvertTrackUrl;
        }

        public List<String> getArrDownloadTrackUrl() {
            return this.arrDownloadTrackUrl;
        }

        public List<String> getArrDownloadedTrakUrl() {
            return this.arrDownloadedTrakUrl;
        }

        public List<?> getArrIntalledAppOpenTrackUrl() {
            return this.arrIntalledAppOpenTrackUrl;
        }

        public List<String> getArrIntalledTrackUrl() {
            return this.arrIntalledTrackUrl;
        }

        public List<String> getArrViewTrackUrl() {
            return this.arrViewTrackUrl;
        }

        public List<?> getArrViewTrackUrl2() {
            return this.arrViewTrackUrl2;
        }

        public int getIntActionType() {
            return this.intActionType;
        }

        public int getIntFullScreen() {
            return this.intFullScreen;
        }

        public int getIntStuffType() {
            return this.intStuffType;
        }

        public String getStrADtypeId() {
            return this.strADtypeId;
        }

        public String getStrAdId() {
            return this.strAdId;
        }

        public String getStrContent() {
            return this.strContent;
        }

        public String getStrExt() {
            return this.strExt;
        }

        public String getStrIconImageUrl() {
            return this.strIconImageUrl;
        }

        public String getStrImageUrl() {
            return this.strImageUrl;
        }

        public String getStrLinkUrl() {
            return this.strLinkUrl;
        }

        public int getStrStuffHeight() {
            return this.strStuffHeight;
        }

        public String getStrStuffId() {
            return this.strStuffId;
        }

        public int getStrStuffWidth() {
            return this.strStuffWidth;
        }

        public String getStrTitle() {
            return this.strTitle;
        }

        /**
         * Keeps the caller's list reference, so later edits the caller makes to that list show up
         * here too.
         */
        public void setArrClickTrackUrl(List<String> arrClickTrackUrl) {
            this.arrClickTrackUrl = arrClickTrackUrl;
        }

        public void setArrClickTrackUrl2(List<?> arrClickTrackUrl2) {
            this.arrClickTrackUrl2 = arrClickTrackUrl2;
        }

        public void setArrConvertTrackUrl(List<?> arrConvertTrackUrl) {
            this.arrConvertTrackUrl = arrConvertTrackUrl;
        }

        public void setArrDownloadTrackUrl(List<String> arrDownloadTrackUrl) {
            this.arrDownloadTrackUrl = arrDownloadTrackUrl;
        }

        public void setArrDownloadedTrakUrl(List<String> arrDownloadedTrakUrl) {
            this.arrDownloadedTrakUrl = arrDownloadedTrakUrl;
        }

        public void setArrIntalledAppOpenTrackUrl(List<?> arrIntalledAppOpenTrackUrl) {
            this.arrIntalledAppOpenTrackUrl = arrIntalledAppOpenTrackUrl;
        }

        public void setArrIntalledTrackUrl(List<String> arrIntalledTrackUrl) {
            this.arrIntalledTrackUrl = arrIntalledTrackUrl;
        }

        public void setArrViewTrackUrl(List<String> arrViewTrackUrl) {
            this.arrViewTrackUrl = arrViewTrackUrl;
        }

        public void setArrViewTrackUrl2(List<?> arrViewTrackUrl2) {
            this.arrViewTrackUrl2 = arrViewTrackUrl2;
        }

        public void setIntActionType(int intActionType) {
            this.intActionType = intActionType;
        }

        public void setIntFullScreen(int intFullScreen) {
            this.intFullScreen = intFullScreen;
        }

        public void setIntStuffType(int intStuffType) {
            this.intStuffType = intStuffType;
        }

        public void setStrADtypeId(String strADtypeId) {
            this.strADtypeId = strADtypeId;
        }

        public void setStrAdId(String strAdId) {
            this.strAdId = strAdId;
        }

        public void setStrContent(String strContent) {
            this.strContent = strContent;
        }

        public void setStrExt(String strExt) {
            this.strExt = strExt;
        }

        public void setStrIconImageUrl(String strIconImageUrl) {
            this.strIconImageUrl = strIconImageUrl;
        }

        public void setStrImageUrl(String strImageUrl) {
            this.strImageUrl = strImageUrl;
        }

        public void setStrLinkUrl(String strLinkUrl) {
            this.strLinkUrl = strLinkUrl;
        }

        public void setStrStuffHeight(int strStuffHeight) {
            this.strStuffHeight = strStuffHeight;
        }

        public void setStrStuffId(String strStuffId) {
            this.strStuffId = strStuffId;
        }

        public void setStrStuffWidth(int strStuffWidth) {
            this.strStuffWidth = strStuffWidth;
        }

        public void setStrTitle(String strTitle) {
            this.strTitle = strTitle;
        }

        /**
         * Prints the scalar fields first and then all nine lists, an unset list appearing as null;
         * each list is shown through its own toString, which for standard lists prints every
         * element.
         */
        public String toString() {
            return "ObjAdsBean{strAdId='" + this.strAdId + "', intStuffType=" + this.intStuffType + ", strImageUrl='" + this.strImageUrl + "', strTitle='" + this.strTitle + "', strContent='" + this.strContent + "', strIconImageUrl='" + this.strIconImageUrl + "', strLinkUrl='" + this.strLinkUrl + "', strADtypeId='" + this.strADtypeId + "', strStuffId='" + this.strStuffId + "', strStuffWidth=" + this.strStuffWidth + ", strStuffHeight=" + this.strStuffHeight + ", intFullScreen=" + this.intFullScreen + ", intActionType=" + this.intActionType + ", strExt='" + this.strExt + "', arrViewTrackUrl=" + this.arrViewTrackUrl + ", arrViewTrackUrl2=" + this.arrViewTrackUrl2 + ", arrClickTrackUrl=" + this.arrClickTrackUrl + ", arrClickTrackUrl2=" + this.arrClickTrackUrl2 + ", arrDownloadTrackUrl=" + this.arrDownloadTrackUrl + ", arrDownloadedTrakUrl=" + this.arrDownloadedTrakUrl + ", arrIntalledTrackUrl=" + this.arrIntalledTrackUrl + ", arrConvertTrackUrl=" + this.arrConvertTrackUrl + ", arrIntalledAppOpenTrackUrl=" + this.arrIntalledAppOpenTrackUrl + '}';
        }
    }

    public int getIntADCount() {
        return this.intADCount;
    }

    public String getIntAdType() {
        return this.intAdType;
    }

    public int getIntError() {
        return this.intError;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ObjAdsBean> getObjAds() {
        return this.objAds;
    }

    public String getStrApiVersion() {
        return this.strApiVersion;
    }

    public String getStrMsg() {
        return this.strMsg;
    }

    public void setIntADCount(int intADCount) {
        this.intADCount = intADCount;
    }

    public void setIntAdType(String intAdType) {
        this.intAdType = intAdType;
    }

    public void setIntError(int intError) {
        this.intError = intError;
    }

    public void setObjAds(List<ObjAdsBean> objAds) {
        this.objAds = objAds;
    }

    public void setStrApiVersion(String strApiVersion) {
        this.strApiVersion = strApiVersion;
    }

    public void setStrMsg(String strMsg) {
        this.strMsg = strMsg;
    }

    /**
     * Prints objAds through the list's toString, which calls each ObjAdsBean.toString, so the
     * output grows with the number of ads and the size of their tracking lists.
     */
    public String toString() {
        return "ThirdADInfoBean{strApiVersion='" + this.strApiVersion + "', intError=" + this.intError + ", strMsg='" + this.strMsg + "', intAdType='" + this.intAdType + "', intADCount=" + this.intADCount + ", objAds=" + this.objAds + '}';
    }
}
