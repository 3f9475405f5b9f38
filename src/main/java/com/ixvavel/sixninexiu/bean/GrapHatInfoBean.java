/*
 * Holds one snapshot of a hat game between a red and a blue side. It stores the current phase,
 * then three parallel groups of six fields each: one prefixed upMax, one prefixed downMax and one
 * prefixed only max. Each group has a uid, nickname, head image, mic number, hat grade and hat
 * level. It also holds the two side scores with the pk outcome, and nested beans for eight heart
 * slots and the mvp and clown entries. Every accessor is a bare getter or setter with no checks,
 * and toString prints all twenty-nine fields in declaration order.
 */
package com.ixvavel.sixninexiu.bean;

public class GrapHatInfoBean {

    /**
     * An unset instance reads 0 here, which is none of the three phases listed, so code that
     * switches on the phase needs a default branch.
     */
    private int gameStatus;     //游戏状态:1准备阶段 2抢帽子阶段 3投票阶段
    /**
     * The six upMax fields form one record, but their setters are independent. A caller that
     * changes the holder must set all six, or the nickname and image can describe a different uid
     * than upMaxUid.
     */
    private int upMaxUid;
    private String upMaxNickname;
    private String upMaxHeadImage;
    private int upMaxMicNum;
    private int upMaxHatGrade;
    private int upMaxHatLevel;
    /**
     * Same six-field layout as the upMax group, and likewise kept consistent only by whoever calls
     * the setters.
     */
    private int downMaxUid;
    private String downMaxNickname;
    private String downMaxHeadImage;
    private int downMaxMicNum;
    private int downMaxHatGrade;
    private int downMaxHatLevel;
    /**
     * Unprefixed max group with the same layout. Nothing here derives it from the up or down
     * group, so whatever fills the bean decides which one it matches.
     */
    private int maxUid;
    private String maxNickname;
    /**
     * Spelled with a lowercase i, unlike upMaxHeadImage and downMaxHeadImage, so its accessors are
     * getMaxHeadimage and setMaxHeadimage.
     */
    private String maxHeadimage;
    private int maxMicNum;
    private int maxHatGrade;
    private int maxHatLevel;
    /**
     * updateTime and overTime are raw longs; nothing in this class converts, compares or orders
     * them.
     */
    private long updateTime;
    private String topic;
    private long overTime;
    /**
     * The scores and pkResult are stored separately and nothing compares redScore with blueScore.
     * For example, with redScore 50 and blueScore 0, pkResult still reads 0 until the producer
     * sets it.
     */
    private int redScore;
    private int blueScore;
    private int pkResult; //pk结果 0 继续pk 1 蓝方赢 2 红方赢
    private String svga;
    /**
     * Null until set, so readers must null-check before reading its mic slots; toString then
     * prints heartResult=null.
     */
    private HeartResultBean heartResult;
    /**
     * mvpInfo and clownInfo are also null until set, and toString prints them as null without
     * failing.
     */
    private MicBean mvpInfo;
    private MicBean clownInfo;


    public long getOverTime() {
        return overTime;
    }

    public void setOverTime(long overTime) {
        this.overTime = overTime;
    }

    public int getRedScore() {
        return redScore;
    }

    public void setRedScore(int redScore) {
        this.redScore = redScore;
    }

    public int getBlueScore() {
        return blueScore;
    }

    public void setBlueScore(int blueScore) {
        this.blueScore = blueScore;
    }

    public int getPkResult() {
        return pkResult;
    }

    public void setPkResult(int pkResult) {
        this.pkResult = pkResult;
    }

    public int getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(int gameStatus) {
        this.gameStatus = gameStatus;
    }

    public int getUpMaxUid() {
        return upMaxUid;
    }

    public void setUpMaxUid(int upMaxUid) {
        this.upMaxUid = upMaxUid;
    }

    public String getUpMaxNickname() {
        return upMaxNickname;
    }

    public void setUpMaxNickname(String upMaxNickname) {
        this.upMaxNickname = upMaxNickname;
    }

    public String getUpMaxHeadImage() {
        return upMaxHeadImage;
    }

    public void setUpMaxHeadImage(String upMaxHeadImage) {
        this.upMaxHeadImage = upMaxHeadImage;
    }

    public int getUpMaxMicNum() {
        return upMaxMicNum;
    }

    public void setUpMaxMicNum(int upMaxMicNum) {
        this.upMaxMicNum = upMaxMicNum;
    }

    public int getUpMaxHatGrade() {
        return upMaxHatGrade;
    }

    public void setUpMaxHatGrade(int upMaxHatGrade) {
        this.upMaxHatGrade = upMaxHatGrade;
    }

    public int getUpMaxHatLevel() {
        return upMaxHatLevel;
    }

    public void setUpMaxHatLevel(int upMaxHatLevel) {
        this.upMaxHatLevel = upMaxHatLevel;
    }

    public int getDownMaxUid() {
        return downMaxUid;
    }

    public void setDownMaxUid(int downMaxUid) {
        this.downMaxUid = downMaxUid;
    }

    public String getDownMaxNickname() {
        return downMaxNickname;
    }

    public void setDownMaxNickname(String downMaxNickname) {
        this.downMaxNickname = downMaxNickname;
    }

    public String getDownMaxHeadImage() {
        return downMaxHeadImage;
    }

    public void setDownMaxHeadImage(String downMaxHeadImage) {
        this.downMaxHeadImage = downMaxHeadImage;
    }

    public int getDownMaxMicNum() {
        return downMaxMicNum;
    }

    public void setDownMaxMicNum(int downMaxMicNum) {
        this.downMaxMicNum = downMaxMicNum;
    }

    public int getDownMaxHatGrade() {
        return downMaxHatGrade;
    }

    public void setDownMaxHatGrade(int downMaxHatGrade) {
        this.downMaxHatGrade = downMaxHatGrade;
    }

    public int getDownMaxHatLevel() {
        return downMaxHatLevel;
    }

    public void setDownMaxHatLevel(int downMaxHatLevel) {
        this.downMaxHatLevel = downMaxHatLevel;
    }

    public int getMaxUid() {
        return maxUid;
    }

    public void setMaxUid(int maxUid) {
        this.maxUid = maxUid;
    }

    public String getMaxNickname() {
        return maxNickname;
    }

    public void setMaxNickname(String maxNickname) {
        this.maxNickname = maxNickname;
    }

    public String getMaxHeadimage() {
        return maxHeadimage;
    }

    public void setMaxHeadimage(String maxHeadimage) {
        this.maxHeadimage = maxHeadimage;
    }

    public int getMaxMicNum() {
        return maxMicNum;
    }

    public void setMaxMicNum(int maxMicNum) {
        this.maxMicNum = maxMicNum;
    }

    public int getMaxHatGrade() {
        return maxHatGrade;
    }

    public void setMaxHatGrade(int maxHatGrade) {
        this.maxHatGrade = maxHatGrade;
    }

    public int getMaxHatLevel() {
        return maxHatLevel;
    }

    public void setMaxHatLevel(int maxHatLevel) {
        this.maxHatLevel = maxHatLevel;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getSvga() {
        return svga;
    }

    public void setSvga(String svga) {
        this.svga = svga;
    }

    public HeartResultBean getHeartResult() {
        return heartResult;
    }

    public void setHeartResult(HeartResultBean heartResult) {
        this.heartResult = heartResult;
    }

    public MicBean getMvpInfo() {
        return mvpInfo;
    }

    public void setMvpInfo(MicBean mvpInfo) {
        this.mvpInfo = mvpInfo;
    }

    public MicBean getClownInfo() {
        return clownInfo;
    }

    public void setClownInfo(MicBean clownInfo) {
        this.clownInfo = clownInfo;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation, wrapping only the String fields in single
        // quotes. A null String therefore appears as 'null', and the nested beans contribute
        // whatever their own toString returns, so the eight heart slots appear inline.
        return "GrapHatInfoBean{" +
                "gameStatus=" + gameStatus +
                ", upMaxUid=" + upMaxUid +
                ", upMaxNickname='" + upMaxNickname + '\'' +
                ", upMaxHeadImage='" + upMaxHeadImage + '\'' +
                ", upMaxMicNum=" + upMaxMicNum +
                ", upMaxHatGrade=" + upMaxHatGrade +
                ", upMaxHatLevel=" + upMaxHatLevel +
                ", downMaxUid=" + downMaxUid +
                ", downMaxNickname='" + downMaxNickname + '\'' +
                ", downMaxHeadImage='" + downMaxHeadImage + '\'' +
                ", downMaxMicNum=" + downMaxMicNum +
                ", downMaxHatGrade=" + downMaxHatGrade +
                ", downMaxHatLevel=" + downMaxHatLevel +
                ", maxUid=" + maxUid +
                ", maxNickname='" + maxNickname + '\'' +
                ", maxHeadimage='" + maxHeadimage + '\'' +
                ", maxMicNum=" + maxMicNum +
                ", maxHatGrade=" + maxHatGrade +
                ", maxHatLevel=" + maxHatLevel +
                ", updateTime=" + updateTime +
                ", topic='" + topic + '\'' +
                ", overTime=" + overTime +
                ", redScore=" + redScore +
                ", blueScore=" + blueScore +
                ", pkResult=" + pkResult +
                ", svga='" + svga + '\'' +
                ", heartResult=" + heartResult +
                ", mvpInfo=" + mvpInfo +
                ", clownInfo=" + clownInfo +
                '}';
    }
}
