/*
 * Holds one mic slot's data for a show-mode room: the occupant's names, ids, follow flag, slot
 * status and video link parts, all carried as plain fields with matching getters and setters. The
 * class implements Serializable so an instance can be passed whole between components, and it does
 * no checks or conversions of its own.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 秀场模式
 * 麦位信息
 */

public class VoiceMicInfo implements Serializable {


    /**
     * isFollow 关注状态，1已关注，0未关注
     * micNickname 用户昵称
     * micRid 用户房间号
     * micStatus 用户麦位状态
     * micUid 用户UID
     * micVideoDomain 用户视屏链接domain
     * micVideoLine 用户视屏链接
     * video_flow 是否开通视频
     */
    private int isFollow;
    private String micNickname;
    private int micRid;
    private int micStatus;
    private int micUid;
    private String micVideoDomain;
    private String micVideoLine;
    private String   video_flow;

    /**
     * Returns the raw int as stored; nothing here limits it to the 1 or 0 described above.
     */
    public int getIsFollow() {
        return isFollow;
    }

    public String getMicNickname() {
        return micNickname;
    }

    public int getMicRid() {
        return micRid;
    }

    public int getMicStatus() {
        return micStatus;
    }

    public int getMicUid() {
        return micUid;
    }

    public String getMicVideoDomain() {
        return micVideoDomain;
    }

    public String getMicVideoLine() {
        return micVideoLine;
    }

    /**
     * The accessor names keep the field's underscore, so tools that derive property names from
     * getters and setters see a property named video_flow here.
     */
    public String getVideo_flow() {
        return video_flow;
    }

    /**
     * Like every setter in this class, this stores the value unchecked; any int is accepted.
     */
    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setMicNickname(String micNickname) {
        this.micNickname = micNickname;
    }

    public void setMicRid(int micRid) {
        this.micRid = micRid;
    }

    public void setMicStatus(int micStatus) {
        this.micStatus = micStatus;
    }

    public void setMicUid(int micUid) {
        this.micUid = micUid;
    }

    public void setMicVideoDomain(String micVideoDomain) {
        this.micVideoDomain = micVideoDomain;
    }

    public void setMicVideoLine(String micVideoLine) {
        this.micVideoLine = micVideoLine;
    }

    public void setVideo_flow(String video_flow) {
        this.video_flow = video_flow;
    }


}
