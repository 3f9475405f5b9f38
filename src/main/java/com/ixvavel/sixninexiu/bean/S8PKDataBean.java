/*
 * Describes the state of one PK as plain fields: identifiers, type and status strings, a stage
 * number, timing values, and the teams. teamList nests S8TeamListBean entries two levels deep,
 * grouping members into inner lists; no number of groups or members is fixed here. Unlike
 * S8PKDataInfo, this type does not extend BaseResultInfo; S8PKDataInfo.getData() returns it.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class S8PKDataBean {

    /**
     * isMic and is_pk are int flags rather than booleans and read 0 when unset.
     */
    private int isMic;
    private int is_pk;
    /**
     * pkType is a String here but an int in S8TeamListBean, so matching the two needs a
     * conversion.
     */
    private String pkType;  //PK类型
    private String pkid;
    private int pkstage;
    /**
     * remaintTime is an int while startTime is a String, so relating the two requires parsing
     * startTime first.
     */
    private int remaintTime;
    private String startTime;
    private String status;  //PK状态
    /**
     * Held by reference, so edits made through getTeamList change this bean's own list; it is null
     * if never set.
     */
    private List<List<S8TeamListBean>> teamList;

    public int getIsMic() {
        return isMic;
    }

    public int getIs_pk() {
        return is_pk;
    }

    public String getPkType() {
        return pkType;
    }

    public String getPkid() {
        return pkid;
    }

    public int getPkstage() {
        return pkstage;
    }

    public int getRemaintTime() {
        return remaintTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public List<List<S8TeamListBean>> getTeamList() {
        return teamList;
    }

    public void setIsMic(int isMic) {
        this.isMic = isMic;
    }

    public void setIs_pk(int is_pk) {
        this.is_pk = is_pk;
    }

    public void setPkType(String pkType) {
        this.pkType = pkType;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public void setPkstage(int pkstage) {
        this.pkstage = pkstage;
    }

    public void setRemaintTime(int remaintTime) {
        this.remaintTime = remaintTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTeamList(List<List<S8TeamListBean>> teamList) {
        this.teamList = teamList;
    }
}
