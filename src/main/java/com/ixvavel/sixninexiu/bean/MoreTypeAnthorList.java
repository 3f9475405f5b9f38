/*
 * Groups anchors into named lists, one per category, in a serializable holder. Each setter stores
 * the given list itself and each getter returns that same list, so nothing is copied, and a
 * category never set stays null. Some lists are declared as ArrayList and others as List, which
 * fixes what each setter accepts.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoreTypeAnthorList implements Serializable {
    /**
     * Pinned to 1 so the serialization id does not change when the class is recompiled. Changing a
     * field in an incompatible way still makes old serialized data fail to load.
     */
    private static final long serialVersionUID = 1L;


    /**
     * Declared as ArrayList, so setHot accepts only ArrayList at compile time, unlike chat,
     * room999 and room666.
     */
    private ArrayList<AnchorInfo> hot;
    private List<AnchorInfo> chat;
    private List<AnchorInfo> room999;
    private List<AnchorInfo> room666;


    private ArrayList<AnchorInfo> recommend; //推荐
    private ArrayList<AnchorInfo>  newRecommend; //新秀
    private ArrayList<AnchorInfo>  pkShow; //PK表演

    private ArrayList<AnchorInfo> excelRecommend; //颜值推荐
    private ArrayList<AnchorInfo> pkAnchor; //主播PK


    /**
     * Declared as List like chat, so any List implementation can be stored here.
     */
    private List<AnchorInfo> recommendAudoRoom;

    private ArrayList<AnchorInfo> useCardRoom; //新推荐-使用魔法卡房间


    public List<AnchorInfo> getChat() {
        return chat;
    }

    public ArrayList<AnchorInfo> getExcelRecommend() {
        return excelRecommend;
    }

    public ArrayList<AnchorInfo> getHot() {
        return hot;
    }

    public ArrayList<AnchorInfo> getNewRecommend() {
        return newRecommend;
    }

    public ArrayList<AnchorInfo> getPkAnchor() {
        return pkAnchor;
    }

    public ArrayList<AnchorInfo> getPkShow() {
        return pkShow;
    }

    public ArrayList<AnchorInfo> getRecommend() {
        return recommend;
    }

    public List<AnchorInfo> getRecommendAudoRoom() {
        return recommendAudoRoom;
    }

    public List<AnchorInfo> getRoom666() {
        return room666;
    }

    public List<AnchorInfo> getRoom999() {
        return room999;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this bean.
     */
    public ArrayList<AnchorInfo> getUseCardRoom() {
        return useCardRoom;
    }

    public void setChat(List<AnchorInfo> chat) {
        this.chat = chat;
    }


    public void setExcelRecommend(ArrayList<AnchorInfo> excelRecommend) {
        this.excelRecommend = excelRecommend;
    }

    public void setHot(ArrayList<AnchorInfo> hot) {
        this.hot = hot;
    }

    public void setNewRecommend(ArrayList<AnchorInfo> newRecommend) {
        this.newRecommend = newRecommend;
    }

    public void setPkAnchor(ArrayList<AnchorInfo> pkAnchor) {
        this.pkAnchor = pkAnchor;
    }

    public void setPkShow(ArrayList<AnchorInfo> pkShow) {
        this.pkShow = pkShow;
    }

    public void setRecommend(ArrayList<AnchorInfo> recommend) {
        this.recommend = recommend;
    }

    public void setRecommendAudoRoom(List<AnchorInfo> recommendAudoRoom) {
        this.recommendAudoRoom = recommendAudoRoom;
    }

    public void setRoom666(List<AnchorInfo> room666) {
        this.room666 = room666;
    }

    public void setRoom999(List<AnchorInfo> room999) {
        this.room999 = room999;
    }

    public void setUseCardRoom(ArrayList<AnchorInfo> useCardRoom) {
        this.useCardRoom = useCardRoom;
    }

}
