/*
 * Holds a snapshot of a 3v3 match. Each side has a center uid and a total price. The snapshot also
 * has timing, status, pk identifiers, the winning team name, the team rosters and an MVP. Roster
 * entries are MBLive3V3ListBean and the MVP is an MBLive3V3UserMvpBean. MBLive3V3DataInfo wraps
 * this class as its data. MBLive3V3ResultBean repeats pkid, pkType, the center uids and the MVP
 * shape, so a result can be matched to a snapshot by pkid. All members are plain accessors.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class MBLive3V3DataBean {

    private String blueCenterUid;
    /**
     * Both side totals are long, so large sums fit without int overflow.
     */
    private long blueTotalPrice;
    private String currentAdditionTeam;
    private int isMic;
    /**
     * isMic and is_pk are raw ints, and no value is checked here.
     */
    private int is_pk;
    private String pkType;
    private String pkid;
    private String redCenterUid;
    private long redTotalPrice;
    /**
     * remainTime (int) and startTime (long) are stored independently; neither is derived from the
     * other.
     */
    private int remainTime;
    private long startTime;
    private int status;
    private String succTeamName;
    /**
     * A list of lists: the outer list holds groups and each inner list holds member entries.
     * Nothing enforces how many groups or members there are. Callers must check sizes before
     * indexing. For example, get(1).get(2) needs at least two groups and at least three members in
     * the second.
     */
    private List<List<MBLive3V3ListBean>> teamList;
    /**
     * Null when the payload has no MVP.
     */
    private MBLive3V3UserMvpBean userMvp;

    public String getBlueCenterUid() {
        return blueCenterUid;
    }

    public long getBlueTotalPrice() {
        return blueTotalPrice;
    }

    public String getCurrentAdditionTeam() {
        return currentAdditionTeam;
    }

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

    public String getRedCenterUid() {
        return redCenterUid;
    }

    public long getRedTotalPrice() {
        return redTotalPrice;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getSuccTeamName() {
        return succTeamName;
    }

    public List<List<MBLive3V3ListBean>> getTeamList() {
        return teamList;
    }

    public MBLive3V3UserMvpBean getUserMvp() {
        return userMvp;
    }

    public void setBlueCenterUid(String blueCenterUid) {
        this.blueCenterUid = blueCenterUid;
    }

    public void setBlueTotalPrice(long blueTotalPrice) {
        this.blueTotalPrice = blueTotalPrice;
    }

    public void setCurrentAdditionTeam(String currentAdditionTeam) {
        this.currentAdditionTeam = currentAdditionTeam;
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

    public void setRedCenterUid(String redCenterUid) {
        this.redCenterUid = redCenterUid;
    }

    public void setRedTotalPrice(long redTotalPrice) {
        this.redTotalPrice = redTotalPrice;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuccTeamName(String succTeamName) {
        this.succTeamName = succTeamName;
    }

    public void setTeamList(List<List<MBLive3V3ListBean>> teamList) {
        this.teamList = teamList;
    }

    public void setUserMvp(MBLive3V3UserMvpBean userMvp) {
        this.userMvp = userMvp;
    }

}
