/*
 * Builds one flat list for a multi-type adapter: a header AnchorInfo that carries the
 * advertisements, followed by the anchors. The constructor stores both input lists and fills
 * allList once, so anchors added to anchorList later do not show up in allList.
 */
package com.ixvavel.sixninexiu.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseSingleTypeResultInfo implements Serializable, MultiItemEntity {

    private static final long serialVersionUID = 1L;

    /* data 中的 标签 */
    public static final int ITEM_ATTENTION = 0;
    /**
     * ITEM_ATTENTION and ITEM_NO_BROADCASTING are the item-type tags; the header built in initData
     * uses ITEM_ATTENTION.
     */
    public static final int ITEM_NO_BROADCASTING = 1;


    public List<AnchorInfo> anchorList;
    public List<AdvertiseInfo> advertiseList;

    /**
     * Initialized at its declaration, which runs before the constructor body, so initData can add
     * to it.
     */
    public List<AnchorInfo> allList = new ArrayList<>();

    public int code;
    public String message;
    /**
     * Never assigned in this class, so getItemType returns 0 (ITEM_ATTENTION) unless a caller sets
     * it.
     */
    public int itemType;

    public BaseSingleTypeResultInfo(List<AnchorInfo> anchorList, List<AdvertiseInfo> advertiseList) {

        this.anchorList = anchorList;
        this.advertiseList = advertiseList;

        initData(anchorList,advertiseList);

    }

    /**
     * For example, two ads and three anchors give an allList of four items: the header holding its
     * own copy of both ads, then the three anchors in order. A null list makes addAll throw
     * NullPointerException.
     */
    private void initData(List<AnchorInfo> anchorList, List<AdvertiseInfo> advertiseList) {

        AnchorInfo anchorInfo = new AnchorInfo();
        anchorInfo.itemType = BaseSingleTypeResultInfo.ITEM_ATTENTION;
        anchorInfo.advertiseInfo = new ArrayList<>();
        anchorInfo.advertiseInfo.addAll(advertiseList);
        allList.add(anchorInfo);

        allList.addAll(anchorList);

    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    @Override
    public String toString() {
        // Delegates to Object.toString, so the output is the class name and hash code, not the
        // list contents.
        return super.toString();
    }
}
