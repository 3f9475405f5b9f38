/*
 * Carries one stage's state for a two-sided contest. Each own-side field (nickname, fname,
 * headimg, score, allscore, num, fid, imgArr) has a race-prefixed counterpart that holds the other
 * side's value. Shared fields cover the stage, the result, timing and display flags, and an
 * optional reward object. Everything is plain getter and setter pairs with no validation, and
 * toString dumps every field for logging.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no serialVersionUID. Java serialization therefore derives one from the class shape, and
 * adding or removing a field changes it, breaking reads of data serialized before.
 */
public class CeremonyBean implements Serializable {

    /**
     * stage is text; any ordering or numeric comparison of stages needs parsing first.
     */
    private String stage;	//阶段
    private String nickname;	//昵称
    private String racenickname;	//昵称
    private String fname;	//厅名
    private String racefname;
    private String headimg; //头像
    private String raceheadimg;

    /**
     * Scores and counts are Strings. Sums, or comparisons such as score against racescore, need
     * parsing first, and a null or non-numeric value fails at that parse, not when it is set here.
     */
    private String score; // 当前阶段自己投的番茄数量
    private String racescore;
    private String allscore; //总得票数
    private String allracescore;
    private String num;
    private String racenum;

    private String format; //直播用的流地址
    /**
     * Because fid is text, the greater-than-zero owner check in this comment requires parsing it
     * to a number first; racefid has the same shape.
     */
    private String fid; //如果大于0 即为房主
    private String racefid;

    // 1 胜利(显示胜利动画)	2 失败(不显示失败动画)0 比赛阶段
    private String succ;
    /**
     * Both image lists stay null until set; the getters return the stored list itself, so edits by
     * callers change this bean.
     */
    private List<String> imgArr;
    private List<String> raceImgArr;
    /**
     * Int flags default to 0 until set, which for haveTime matches the no-time state in its
     * comment.
     */
    private int haveTime; //0没时间 1已有时间
    private int isshow;
    /**
     * No range check is applied; whatever percent value is set comes back unchanged.
     */
    private int percent;

    // 打赏礼物
    private SalvageBean natInfo;

    public String getAllracescore() {
        return allracescore;
    }

    public String getAllscore() {
        return allscore;
    }

    public String getFid() {
        return fid;
    }

    public String getFname() {
        return fname;
    }

    public String getFormat() {
        return format;
    }

    public int getHaveTime() {
        return haveTime;
    }

    public String getHeadimg() {
        return headimg;
    }

    public List<String> getImgArr() {
        return imgArr;
    }

    public int getIsshow() {
        return isshow;
    }

    public SalvageBean getNatInfo() {
        return natInfo;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNum() {
        return num;
    }

    public int getPercent() {
        return percent;
    }

    public List<String> getRaceImgArr() {
        return raceImgArr;
    }

    public String getRacefid() {
        return racefid;
    }

    public String getRacefname() {
        return racefname;
    }

    public String getRaceheadimg() {
        return raceheadimg;
    }

    public String getRacenickname() {
        return racenickname;
    }

    public String getRacenum() {
        return racenum;
    }

    public String getRacescore() {
        return racescore;
    }

    public String getScore() {
        return score;
    }

    public String getStage() {
        return stage;
    }

    public String getSucc() {
        return succ;
    }

    public void setAllracescore(String allracescore) {
        this.allracescore = allracescore;
    }

    public void setAllscore(String allscore) {
        this.allscore = allscore;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setHaveTime(int haveTime) {
        this.haveTime = haveTime;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setImgArr(List<String> imgArr) {
        this.imgArr = imgArr;
    }

    public void setIsshow(int isshow) {
        this.isshow = isshow;
    }

    public void setNatInfo(SalvageBean natInfo) {
        this.natInfo = natInfo;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setRaceImgArr(List<String> raceImgArr) {
        this.raceImgArr = raceImgArr;
    }

    public void setRacefid(String racefid) {
        this.racefid = racefid;
    }

    public void setRacefname(String racefname) {
        this.racefname = racefname;
    }

    public void setRaceheadimg(String raceheadimg) {
        this.raceheadimg = raceheadimg;
    }

    public void setRacenickname(String racenickname) {
        this.racenickname = racenickname;
    }

    public void setRacenum(String racenum) {
        this.racenum = racenum;
    }

    public void setRacescore(String racescore) {
        this.racescore = racescore;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public void setSucc(String succ) {
        this.succ = succ;
    }

    /**
     * Includes both image lists and natInfo through their own toString, giving a full snapshot of
     * the stage for logs; null fields print as "null".
     */
    @Override
    public String toString() {
        return "CeremonyBean{" +
                "stage='" + stage + '\'' +
                ", nickname='" + nickname + '\'' +
                ", racenickname='" + racenickname + '\'' +
                ", fname='" + fname + '\'' +
                ", racefname='" + racefname + '\'' +
                ", headimg='" + headimg + '\'' +
                ", raceheadimg='" + raceheadimg + '\'' +
                ", score='" + score + '\'' +
                ", racescore='" + racescore + '\'' +
                ", allscore='" + allscore + '\'' +
                ", allracescore='" + allracescore + '\'' +
                ", num='" + num + '\'' +
                ", racenum='" + racenum + '\'' +
                ", format='" + format + '\'' +
                ", fid='" + fid + '\'' +
                ", racefid='" + racefid + '\'' +
                ", succ='" + succ + '\'' +
                ", imgArr=" + imgArr +
                ", raceImgArr=" + raceImgArr +
                ", haveTime=" + haveTime +
                ", isshow=" + isshow +
                ", percent=" + percent +
                ", natInfo=" + natInfo +
                '}';
    }
}
