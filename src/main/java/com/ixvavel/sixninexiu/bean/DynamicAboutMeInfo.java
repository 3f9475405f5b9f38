/*
 * Describes one comment: who wrote it, whom it answers, when, its text, and the Dynamic post it
 * belongs to. Each field sits next to its own getter and setter, with no checks. The whole object,
 * nested Dynamic included, goes through Java serialization.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class DynamicAboutMeInfo implements Serializable {

    /**
     * Fixed at 1 to keep serialized forms compatible.
     */
    private static final long serialVersionUID = 1L;

    private long commentid;// 评论ID
    public long getCommentid() {
        return commentid;
    }

    public void setCommentid(long commentid) {
        this.commentid = commentid;
    }

    private long uid;// 用户ID
    public long getUid() {

        return uid;
    }

    /**
     * The parameter is spelled Uid but assigns the uid field; the value is stored as given, with 0
     * as the default when unset.
     */
    public void setUid(long Uid) {
        this.uid = Uid;
    }

    private String nickname;// 用户昵称
    public String getNickname() {

        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    private String headimage;// 头像连接
    public String getHeadimage() {

        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    /**
     * Kept as an int; 0 when never set.
     */
    private int guardgid;// 守护ID

    public int getGuardgid() {

        return guardgid;
    }

    public void setGuardgid(int guardgid) {
        this.guardgid = guardgid;
    }

    /**
     * Stored as an int, as is uidcredit, unlike other beans here that keep similar values as text.
     */
    private int uidwealth;
    public int getUidwealth() {
        return uidwealth;
    }

    public void setUidwealth(int uidwealth) {
        this.uidwealth = uidwealth;
    }

    private int uidcredit;
    public int getUidcredit() {
        return uidcredit;
    }

    public void setUidcredit(int uidcredit) {
        this.uidcredit = uidcredit;
    }

    private int uididentity;// 用户类型
    public int getUididentity() {

        return uididentity;
    }

    public void setUididentity(int uididentity) {
        this.uididentity = uididentity;
    }

    private int os;
    public int getOs() {

        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    private long addtime;// 评论时间
    public long getAddtime() {

        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    private String tonickname;// 回复的对象
    public String getTonickname() {

        return tonickname;
    }

    public void setTonickname(String tonickname) {
        this.tonickname = tonickname;
    }

    private long touid;// 被回复的用户ID
    public long getTouid() {

        return touid;
    }

    public void setTouid(long touid) {
        this.touid = touid;
    }

    private String content;// 评论的内容
    public String getContent() {

        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Nested post; when set, it is serialized with this object, and getDynamicInfo returns that
     * same Dynamic instance rather than a copy.
     */
    private Dynamic dynamicInfo;// 动态信息
    public Dynamic getDynamicInfo() {

        return dynamicInfo;
    }

    public void setDynamicInfo(Dynamic dynamic) {
        this.dynamicInfo = dynamic;
    }

}
