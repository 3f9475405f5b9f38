/*
 * Holds a nested reward object of its own type, a rank object, two parallel lists, an id and a
 * list of uid strings, all set and read through plain accessors. It does not implement
 * Serializable.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

public class UserRewardBean {

    /**
     * Has the enclosing type, so one instance can nest further UserRewardBean instances; walking
     * them means following getRewardList() until it returns null.
     */
    private UserRewardBean rewardList;

    private PKRankBean rankbean;

    /**
     * The accessors use ArrayList rather than List, so callers must pass an ArrayList. The getters
     * hand back the stored list itself, not a copy.
     */
    private ArrayList<PkUserThmeBean> list0;
    private ArrayList<PkUserThmeBean> list1;

    private String pkid;

    private ArrayList<String> pkuidList;

    public UserRewardBean getRewardList() {
        return rewardList;
    }

    public void setRewardList(UserRewardBean rewardList) {
        this.rewardList = rewardList;
    }

    public PKRankBean getRankbean() {
        return rankbean;
    }

    public void setRankbean(PKRankBean rankbean) {
        this.rankbean = rankbean;
    }

    public ArrayList<PkUserThmeBean> getList0() {
        return list0;
    }

    public void setList0(ArrayList<PkUserThmeBean> list0) {
        this.list0 = list0;
    }

    public ArrayList<PkUserThmeBean> getList1() {
        return list1;
    }

    public void setList1(ArrayList<PkUserThmeBean> list1) {
        this.list1 = list1;
    }

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public ArrayList<String> getPkuidList() {
        return pkuidList;
    }

    public void setPkuidList(ArrayList<String> pkuidList) {
        this.pkuidList = pkuidList;
    }
}
