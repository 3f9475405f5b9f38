/*
 * Holds one scoring update for a mic-linked live session: the anchor's score, a countdown, the mic
 * slot, the user's id and two fields about the user's own scoring. Each value is read and written
 * through a plain getter and setter with no checks.
 */
package com.ixvavel.sixninexiu.bean;

public class MbLiveScoreDataBean {
    private int anthorNewScore;// 主播评分
    private int countDown;// 倒计时(秒)
    private String micNum;// 连麦位
    /**
     * Held as a long, while MicBean keeps uid as a String, so ids taken from there need parsing
     * before comparison.
     */
    private long uid;// 用户id
    private boolean userSetScore;// 用户评分，true为评分
    private int userSetStatus;// 1：开始评分，2：倒计时结束，自己连麦位用户手动评分后变2，3：自己停止连麦自动评分变3，4：其他连麦用户结束连麦，上麦用户变4

    public int getAnthorNewScore() {
        return anthorNewScore;
    }

    public void setAnthorNewScore(int anthorNewScore) {
        this.anthorNewScore = anthorNewScore;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public String getMicNum() {
        return micNum;
    }

    public void setMicNum(String micNum) {
        this.micNum = micNum;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isUserSetScore() {
        return userSetScore;
    }

    public void setUserSetScore(boolean userSetScore) {
        this.userSetScore = userSetScore;
    }

    public int getUserSetStatus() {
        return userSetStatus;
    }

    public void setUserSetStatus(int userSetStatus) {
        this.userSetStatus = userSetStatus;
    }
}
