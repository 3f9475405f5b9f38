/*
 * Bundles the parts of a family detail response: the family's own info, its leader, a per-user
 * family info block, the anchor and member lists, and an applied flag. It only stores what it is
 * given. Any object or list part that is never set stays null, so each getter's result needs a
 * null check before use.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class FamilyDetailData implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<String> anchorList;
    private FamilyInfoData familyInfo;
    /**
     * Being an int, an unset value reads 0, which is the not-applied state.
     */
    private int isApply; // 1 已申请 0未申请
    private LeaderInfoData leaderInfo;
    private List<String> memberList;
    private UserFamilyDataInfoData userFamilyinfo;
    
    public List<String> getAnchorList() {
        return anchorList;
    }
    public FamilyInfoData getFamilyInfo() {
        return familyInfo;
    }
    public int getIsApply() {
        return isApply;
    }
    public LeaderInfoData getLeaderInfo() {
        return leaderInfo;
    }
    public List<String> getMemberList() {
        return memberList;
    }
    public UserFamilyDataInfoData getUserFamilyinfo() {
        return userFamilyinfo;
    }
    public void setAnchorList(List<String> anchorList) {
        this.anchorList = anchorList;
    }
    public void setFamilyInfo(FamilyInfoData familyInfo) {
        this.familyInfo = familyInfo;
    }
    public void setIsApply(int isApply) {
        this.isApply = isApply;
    }
    public void setLeaderInfo(LeaderInfoData leaderInfo) {
        this.leaderInfo = leaderInfo;
    }
    public void setMemberList(List<String> memberList) {
        this.memberList = memberList;
    }
    public void setUserFamilyinfo(UserFamilyDataInfoData userFamilyinfo) {
        this.userFamilyinfo = userFamilyinfo;
    }
    
    
}
