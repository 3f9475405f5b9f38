/*
 * Groups room-level lists, nested beans and integer switches into one serializable bean: chat
 * words, room system messages, top user levels, a payment type, a face-tracking bean and an
 * anniversary image bean. Each getter and setter reads or writes exactly one field, with no checks
 * or derived values. A static getter also exposes the serialization version constant.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class RoomSystemMsgResult implements Serializable {
    /**
     * Fixed at 1L so that stored instances still deserialize after compatible changes to the
     * class; changing it makes older serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;
    private List<String> chatWord;
    private boolean doupic;
    private KwLibBin faceTrack;
    /**
     * The explicit 0 here, and on show_audo_tag and show_game_sdk, equals Java's default for int.
     * The other int switches, such as show_guide_tag and showwwj, start at 0 too.
     */
    private int gdt_ad_ratio = 0;
    private String oneArAnchorImg;
    private PayTypeBean payType;
    /**
     * Left null until set, so callers that iterate it must handle a missing list.
     */
    private List<RoomSystemMessage> priv;
    private int show_audo_tag = 0;
    private int show_game_sdk = 0;
    private int show_guide_tag;
    private int showwwj;
    private List<UserCustomLevel> topUserLevel;
    private YearCelebrationImgBean yearCelebration;

    public List<String> getChatWord() {
        return chatWord;
    }

    public KwLibBin getFaceTrack() {
        return faceTrack;
    }

    public int getGdt_ad_ratio() {
        return gdt_ad_ratio;
    }


    public String getOneArAnchorImg() {
        return oneArAnchorImg;
    }

    public PayTypeBean getPayType() {
        return payType;
    }

    public List<RoomSystemMessage> getPriv() {
        return priv;
    }

    public int getShow_audo_tag() {
        return show_audo_tag;
    }

    public int getShow_game_sdk() {
        return show_game_sdk;
    }

    public int getShow_guide_tag() {
        return show_guide_tag;
    }

    public int getShowwwj() {
        return showwwj;
    }

    public List<UserCustomLevel> getTopUserLevel() {
        return topUserLevel;
    }

    public YearCelebrationImgBean getYearCelebration() {
        return yearCelebration;
    }

    /**
     * The boolean getter uses the isX form, so bean tools see a property named "doupic".
     */
    public boolean isDoupic() {
        return doupic;
    }

    public void setChatWord(List<String> chatWord) {
        this.chatWord = chatWord;
    }

    public void setDoupic(boolean doupic) {
        this.doupic = doupic;
    }

    public void setFaceTrack(KwLibBin faceTrack) {
        this.faceTrack = faceTrack;
    }

    public void setGdt_ad_ratio(int gdt_ad_ratio) {
        this.gdt_ad_ratio = gdt_ad_ratio;
    }

    public void setOneArAnchorImg(String oneArAnchorImg) {
        this.oneArAnchorImg = oneArAnchorImg;
    }

    public void setPayType(PayTypeBean payType) {
        this.payType = payType;
    }

    public void setPriv(List<RoomSystemMessage> priv) {
        this.priv = priv;
    }

    public void setShow_audo_tag(int show_audo_tag) {
        this.show_audo_tag = show_audo_tag;
    }

    public void setShow_game_sdk(int show_game_sdk) {
        this.show_game_sdk = show_game_sdk;
    }

    public void setShow_guide_tag(int show_guide_tag) {
        this.show_guide_tag = show_guide_tag;
    }

    public void setShowwwj(int showwwj) {
        this.showwwj = showwwj;
    }

    public void setTopUserLevel(List<UserCustomLevel> topUserLevel) {
        this.topUserLevel = topUserLevel;
    }

    public void setYearCelebration(YearCelebrationImgBean yearCelebration) {
        this.yearCelebration = yearCelebration;
    }

    /**
     * Returns the private constant through a static accessor, so callers can read the
     * serialization version without reflection.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
