/*
 * Models one feed post as a serializable bean: its author details through an AnchorInfo, text
 * content, photos, an optional short video, counts, flags and a short list of comments. Beside the
 * data it keeps three display fields, isShowLines, isUnfold and lines, which are set and read like
 * the others. None of the fields is transient, so all of them are serialized with the rest.
 * Getters return the stored objects and lists themselves, not copies, so changes made through them
 * alter this instance.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 动态基础bean
 *
 */
public class Dynamic  implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay readable after compatible changes to the field list.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Starts at 0 unless setRoomType changes it; the other numeric fields default to 0 as well.
     */
    private int roomType = 0 ;
    private long dynamicid;// 动态ID
    private String age;
    private String sex;
    /**
     * Because this class uses default Java serialization, a non-null info, shortvideo, photo or
     * comment value must also be serializable, or writing the object throws
     * NotSerializableException.
     */
    private AnchorInfo info; // 用户信息
    private long addtime; // 添加时间
    private String content; // 内容
    private List<DynamicPhotoInfo> photo; // 图片
    private long upnum; // 赞数量
    private long fanscount;
    private int type; // 动态类型
    private long isplay;
    private long replynum; // 回复数量
    private long isfollow; // 是否关注
    private int ispraise; // 是否已点赞
    private long rid;
    private int istop; // 是否置顶
    private int os;
    private DynamicVideoInfo shortvideo;// 视频信息
    private List<DynamicCommentSimple> comment; // 评论信息
    private boolean isShowLines; // 判断动态内容是否需要折叠
    private boolean isUnfold; // 是否展开动态内容
    private int headimgAuth; // 主播头像是否认证

    /**
     * Stored count read through getLines and written through setLines, with no link to content
     * inside this class; callers decide its value.
     */
    private int lines;

    public long getAddtime() {
        return addtime;
    }

    public String getAge() {
        return age;
    }

    public List<DynamicCommentSimple> getComment() {
        return comment;
    }

    public String getContent() {
        return content;
    }

    public long getDynamicid() {
        return dynamicid;
    }

    public long getFanscount() {
        return fanscount;
    }

    public int getHeadimgAuth(){
        return headimgAuth;
    }

    public AnchorInfo getInfo() {
        return info;
    }

    public long getIsfollow() {
        return isfollow;
    }

    public long getIsplay() {
        return isplay;
    }

    public int getIspraise() {
        return ispraise;
    }

    public int getIstop() {
        return istop;
    }

    public int getLines(){
        return lines;
    }
    public int getOs() {
        return os;
    }

    /**
     * Returns the list held by the object, which is null if it was never set; adding to it changes
     * this Dynamic's photos.
     */
    public List<DynamicPhotoInfo> getPhoto() {
        return photo;
    }

    public long getReplynum() {
        return replynum;
    }

    public long getRid() {
        return rid;
    }

    public int getRoomType() {
        return roomType;
    }

    public String getSex() {
        return sex;
    }

    public DynamicVideoInfo getShortvideo() {
        return shortvideo;
    }

    public int getType() {
        return type;
    }

    public long getUpnum() {
        return upnum;
    }

    public boolean isShowLines() {
        return isShowLines;
    }

    public boolean isUnfold() {
        return isUnfold;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setComment(List<DynamicCommentSimple> comment) {
        this.comment = comment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDynamicid(long dynamicid) {
        this.dynamicid = dynamicid;
    }

    public void setFanscount(long fanscount) {
        this.fanscount = fanscount;
    }

    public void setHeadimgAuth(int headimgAuth){
        this.headimgAuth = headimgAuth;
    }

    public void setInfo(AnchorInfo info) {
        this.info = info;
    }

    public void setIsfollow(long isfollow) {
        this.isfollow = isfollow;
    }

    public void setIsplay(long isplay) {
        this.isplay = isplay;
    }

    public void setIspraise(int ispraise) {
        this.ispraise = ispraise;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }

    public void setLines(int lines){
        this.lines= lines;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public void setPhoto(List<DynamicPhotoInfo> photo) {
        this.photo = photo;
    }

    public void setReplynum(long replynum) {
        this.replynum = replynum;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setShortvideo(DynamicVideoInfo shortvideo) {
        this.shortvideo = shortvideo;
    }

    /**
     * Setter for the isShowLines flag; its name matches the isShowLines getter, so the property
     * reads as showLines.
     */
    public void setShowLines(boolean b) {
        isShowLines = b;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sets isUnfold, which is read back through isUnfold and starts false.
     */
    public void setUnfold(boolean b) {
        isUnfold = b;
    }

    public void setUpnum(long upnum) {
        this.upnum = upnum;
    }
}
