/*
 * Carries a 3v3 outcome: pk id and type, both center uids, the winning team, an int type and an
 * MVP. It shares pkid, pkType, the center uids and MBLive3V3UserMvpBean with MBLive3V3DataBean, so
 * a result can be tied to a snapshot by pkid. All members are plain accessors.
 */
package com.ixvavel.sixninexiu.bean;

public class MBLive3V3ResultBean {

    private String blueCenterUid;
    private String pkType;
    private String pkid;
    private String redCenterUid;
    /**
     * Named succTeam here but succTeamName in MBLive3V3DataBean. Name-based mapping treats them as
     * different fields.
     */
    private String succTeam;
    /**
     * A raw int with no checks.
     */
    private int type;
    private MBLive3V3UserMvpBean userMvp;

    public String getBlueCenterUid() {
        return blueCenterUid;
    }

    public String getPkType() {
        return pkType;
    }

    public String getPkid() {
        return pkid;
    }

    public String getRedCenterUid() {
        return redCenterUid;
    }

    public String getSuccTeam() {
        return succTeam;
    }

    public int getType() {
        return type;
    }

    public MBLive3V3UserMvpBean getUserMvp() {
        return userMvp;
    }

    public void setBlueCenterUid(String blueCenterUid) {
        this.blueCenterUid = blueCenterUid;
    }

    public void setPkType(String pkType) {
        this.pkType = pkType;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public void setRedCenterUid(String redCenterUid) {
        this.redCenterUid = redCenterUid;
    }

    public void setSuccTeam(String succTeam) {
        this.succTeam = succTeam;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserMvp(MBLive3V3UserMvpBean userMvp) {
        this.userMvp = userMvp;
    }

}
