/*
 * Holds one topic block for a multi-type list: title, desc, id, a template number, an optional
 * AdvertBean and a list of Novel items. getItemType returns template, which the adapter library's
 * MultiItemEntity contract uses to choose the item's layout.
 */
package com.lzx.sdk.reader_business.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 专题
 */
public class TopicBlock implements MultiItemEntity {

    //多类型
    public static final int TYPE_1 = 4;
    /**
     * Constant names do not follow their values (TYPE_1 is 4, TYPE_4 is 1), so compare template
     * against the values, not the name order.
     */
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 1;
    public static final int TYPE_5 = 5;
    public static final int TYPE_AD1 = 10001;//广告

    private int id;
    private String title;
    private String desc;
    /**
     * template starts at 0, which matches none of the TYPE constants, so getItemType gives 0 until
     * setTemplate runs.
     */
    private int template;
    //广告
    private AdvertBean ad;

    private List<Novel> topicItemList;

    public AdvertBean getAd() {
        return ad;
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    @Override
    public int getItemType() {
        return template;
    }

    public int getTemplate() {
        return template;
    }

    public String getTitle() {
        return title;
    }

    public List<Novel> getTopicItemList() {
        return topicItemList;
    }

    public void setAd(AdvertBean ad) {
        this.ad = ad;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicItemList(List<Novel> topicItemList) {
        this.topicItemList = topicItemList;
    }
}
