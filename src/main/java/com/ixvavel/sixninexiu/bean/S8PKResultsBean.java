/*
 * Holds the outcome of a PK stage: per-member results nested in pkResult, a result code, a score
 * string, succ and a list of MVP entries.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class S8PKResultsBean {

    private List<List<S8TeamListBean>> pkResult;
    private int pkstage;
    /**
     * The listed codes run from 2 to 6; 1 and the unset default 0 are not among them.
     */
    private int result;     //2:净胜局PK赢；3:胜点多PK赢；4:消耗气球多PK赢；5:战力值多PK赢；6:同分PK平
    /**
     * The number is a String, so a caller must parse it before doing arithmetic.
     */
    private String score;   //   2:净胜局；3:胜点；4:消耗气球；5:战力值
    private int succ;
    /**
     * A flat list, unlike the nested pkResult, so it may hold more than one entry or none.
     */
    private List<S8TeamListBean> userMvp;

    public List<List<S8TeamListBean>> getPkResult() {
        return pkResult;
    }

    public int getPkstage() {
        return pkstage;
    }

    public int getResult() {
        return result;
    }

    public String getScore() {
        return score;
    }

    public int getSucc() {
        return succ;
    }

    public List<S8TeamListBean> getUserMvp() {
        return userMvp;
    }

    public void setPkResult(List<List<S8TeamListBean>> pkResult) {
        this.pkResult = pkResult;
    }

    public void setPkstage(int pkstage) {
        this.pkstage = pkstage;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSucc(int succ) {
        this.succ = succ;
    }

    public void setUserMvp(List<S8TeamListBean> userMvp) {
        this.userMvp = userMvp;
    }
}
