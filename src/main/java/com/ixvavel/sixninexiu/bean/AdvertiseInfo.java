/*
 * Represents one advertising or list entry with image, link, timing and app-launch fields. It also
 * acts as a MultiItemEntity, so a multi-type list adapter can pick a row layout from getItemType.
 * The four ITEM_ constants are the type values, and itemType is a public field with no setter that
 * is returned as is. toString prints most fields for logging, but it leaves out download_url,
 * package_name and open_name.
 */
package com.ixvavel.sixninexiu.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class AdvertiseInfo implements Serializable, MultiItemEntity {
    private static final long serialVersionUID = 1L;
    /**
     * The type codes run from 0 to 3. Because itemType defaults to 0, an instance whose itemType
     * is never assigned reports ITEM_ATTENTION. Codes 2 and 3 carry the same label comment, but
     * they are distinct values and need separate handling.
     */
    public static final int ITEM_ATTENTION = 0;//关注
    public static final int ITEM_NO_BROADCASTING = 1;//无人播报
    public static final int ITEM_GUESS_YOU_LIKE_IT = 2;//猜你喜欢
    public static final int ITEM_GUESS_YOU_LIKE_IT_TEXT = 3;//猜你喜欢


    /**
     * Public, with no setter or validation, so any int can be stored, including values outside 0
     * to 3.
     */
    public int itemType;

    private String id;
    private String focus_pic_url;  //图片链接
    private String focus_thumb_url;

    private String focus_link_url;  //链接
    /**
     * A second link field held beside focus_link_url; neither accessor derives one from the other.
     */
    private String focus_link_url_f;

    private String focus_title;
    /**
     * The int fields read 0 when never set, so a stored 0 cannot be told apart from an absent
     * value.
     */
    private int focus_kind;
    private int focus_order;  //排序
    private int focus_status; //状态
    private int focus_position; //位置
    private int focus_type;
    /**
     * focus_rid, focus_stime and focus_etime are longs, so they hold values beyond the int range;
     * this class does not fix their units.
     */
    private long focus_rid;
    private long focus_stime;  //开始时间
    private long focus_etime;  //结束时间
    /**
     * Stored as an opaque string; nothing in this class interprets it.
     */
    private String filter;

    private String download_url; //下载地址
    private String package_name; //包名
    private String open_name;   //打开软件名称名称
    private String focus_pic_url_big;  //大图图片链接

    private String focus_desc; //描述
    private String mobile_find_url;  //跳转达网页链接

    public String getDownload_url() {
        return download_url;
    }

    public String getFilter() {
        return filter;
    }

    public String getFocus_desc() {
        return focus_desc;
    }

    public long getFocus_etime() {
        return focus_etime;
    }

    public int getFocus_kind() {
        return focus_kind;
    }

    public String getFocus_link_url() {
        return focus_link_url;
    }

    public String getFocus_link_url_f() {
        return focus_link_url_f;
    }

    public int getFocus_order() {
        return focus_order;
    }

    public String getFocus_pic_url() {
        return focus_pic_url;
    }

    public String getFocus_pic_url_big() {
        return focus_pic_url_big;
    }

    public int getFocus_position() {
        return focus_position;
    }

    public long getFocus_rid() {
        return focus_rid;
    }

    public int getFocus_status() {
        return focus_status;
    }

    public long getFocus_stime() {
        return focus_stime;
    }

    public String getFocus_thumb_url() {
        return focus_thumb_url;
    }

    public String getFocus_title() {
        return focus_title;
    }

    public int getFocus_type() {
        return focus_type;
    }

    public String getId() {
        return id;
    }

    public String getMobile_find_url() {
        return mobile_find_url;
    }

    public String getOpen_name() {
        return open_name;
    }

    public String getPackage_name() {
        return package_name;
    }


    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setFocus_desc(String focus_desc) {
        this.focus_desc = focus_desc;
    }

    public void setFocus_etime(long focus_etime) {
        this.focus_etime = focus_etime;
    }

    public void setFocus_kind(int focus_kind) {
        this.focus_kind = focus_kind;
    }

    public void setFocus_link_url(String focus_link_url) {
        this.focus_link_url = focus_link_url;
    }

    public void setFocus_link_url_f(String focus_link_url_f) {
        this.focus_link_url_f = focus_link_url_f;
    }

    public void setFocus_order(int focus_order) {
        this.focus_order = focus_order;
    }

    public void setFocus_pic_url(String focus_pic_url) {
        this.focus_pic_url = focus_pic_url;
    }

    public void setFocus_pic_url_big(String focus_pic_url_big) {
        this.focus_pic_url_big = focus_pic_url_big;
    }

    public void setFocus_position(int focus_position) {
        this.focus_position = focus_position;
    }

    public void setFocus_rid(long focus_rid) {
        this.focus_rid = focus_rid;
    }

    public void setFocus_status(int focus_status) {
        this.focus_status = focus_status;
    }

    public void setFocus_stime(long focus_stime) {
        this.focus_stime = focus_stime;
    }

    public void setFocus_thumb_url(String focus_thumb_url) {
        this.focus_thumb_url = focus_thumb_url;
    }

    public void setFocus_title(String focus_title) {
        this.focus_title = focus_title;
    }

    public void setFocus_type(int focus_type) {
        this.focus_type = focus_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobile_find_url(String mobile_find_url) {
        this.mobile_find_url = mobile_find_url;
    }

    public void setOpen_name(String open_name) {
        this.open_name = open_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    /**
     * Concatenates the field values, so a null string prints as the word null inside quotes, for
     * example focus_title='null'. Numeric fields appear unquoted, such as focus_order=0 for an
     * unset order.
     */
    @Override
    public String toString() {
        return "AdvertiseInfo{" +
                "itemType=" + itemType +
                ", id='" + id + '\'' +
                ", focus_pic_url='" + focus_pic_url + '\'' +
                ", focus_thumb_url='" + focus_thumb_url + '\'' +
                ", focus_link_url='" + focus_link_url + '\'' +
                ", focus_link_url_f='" + focus_link_url_f + '\'' +
                ", focus_title='" + focus_title + '\'' +
                ", focus_kind=" + focus_kind +
                ", focus_order=" + focus_order +
                ", focus_status=" + focus_status +
                ", focus_position=" + focus_position +
                ", focus_type=" + focus_type +
                ", focus_rid=" + focus_rid +
                ", focus_stime=" + focus_stime +
                ", focus_etime=" + focus_etime +
                ", filter='" + filter + '\'' +
                ", focus_pic_url_big='" + focus_pic_url_big + '\'' +
                ", focus_desc='" + focus_desc + '\'' +
                ", mobile_find_url='" + mobile_find_url + '\'' +
                '}';
    }

    /**
     * Satisfies MultiItemEntity by returning the stored field unchanged, with no mapping from
     * focus_type or focus_kind, so setting those does not change the row type.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
}
