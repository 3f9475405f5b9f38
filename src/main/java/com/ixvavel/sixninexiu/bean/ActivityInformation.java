/*
 * Describes a poster or activity shown as a banner item: poster image, background, size, open mode
 * and activity details, with a nested DanBean. It implements BannerItem, but getType returns -1
 * whatever activity_type holds. Fields keep their initial values until set: the sizes and openType
 * are 0, and activity_type is 2.
 */
package com.ixvavel.sixninexiu.bean;

import com.ixvavel.sixninexiu.view.banner.live.BannerItem;

import java.io.Serializable;

public class ActivityInformation implements Serializable,BannerItem{

    /**
     * No serialVersionUID is declared, so the runtime computes one from the class shape, and
     * adding or changing members makes earlier serialized instances unreadable.
     */
    private int id;
    private String posterurl;
    private String posterbg;
    /**
     * Width and height start at 0, so code that derives an aspect ratio from them must guard
     * against dividing by zero when they were never set.
     */
    private int poster_w = 0;
    private int poster_h=0;
    private int openType=0;

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public int getId() {
        return id;
    }


    public String getPosterurl() {
        return posterurl;
    }

    public String getPosterbg() {
        return posterbg;
    }

    public int getPoster_w() {
        return poster_w;
    }

    public int getPoster_h() {
        return poster_h;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPosterurl(String posterurl) {
        this.posterurl = posterurl;
    }

    public void setPosterbg(String posterbg) {
        this.posterbg = posterbg;
    }

    public void setPoster_w(int poster_w) {
        this.poster_w = poster_w;
    }

    public void setPoster_h(int poster_h) {
        this.poster_h = poster_h;
    }

    private String activity_name;
    private int activity_type = 2;
    private int curGeneration;
    private int totalGeneration;
    private DanBean dan;

    public String getActivity_name() {
        return activity_name;
    }

    public int getActivity_type() {
        return activity_type;
    }

    public int getCurGeneration() {
        return curGeneration;
    }

    public int getTotalGeneration() {
        return totalGeneration;
    }

    public DanBean getDan() {
        return dan;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public void setActivity_type(int activity_type) {
        this.activity_type = activity_type;
    }

    public void setCurGeneration(int curGeneration) {
        this.curGeneration = curGeneration;
    }

    public void setTotalGeneration(int totalGeneration) {
        this.totalGeneration = totalGeneration;
    }

    public void setDan(DanBean dan) {
        this.dan = dan;
    }

    /**
     * Returns the constant -1 regardless of activity_type, so code that branches on
     * BannerItem.getType treats every instance of this class alike.
     */
    @Override
    public int getType() {
        return -1;
    }

    /**
     * Static nested and Serializable, so a DanBean serializes without pulling in an outer
     * ActivityInformation; its two ints read 0 until set.
     */
    public static class DanBean implements Serializable{

        private int dan;
        private int grade;

        public int getDan() {
            return dan;
        }

        public int getGrade() {
            return grade;
        }

        public void setDan(int dan) {
            this.dan = dan;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }
    }
}
