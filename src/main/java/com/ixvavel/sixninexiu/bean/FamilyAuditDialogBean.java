/*
 * Holds the display state of one selectable grade entry: on/off flags for its dot and its text, a
 * clickable flag and the grade it sets. The flags are ints using the 1 and 0 values their comments
 * give, so a flag that is never set reads 0.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyAuditDialogBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int dotStatus; //点状态 1为亮灯状态、 0为灭灯状态
    private int fontStatus;//字体状态  1为亮灯状态、 0为灭灯状态
    private int isClick;    // 1为可点击、0为不可点击
    private String setGrade; //设置的等级
    
    public int getDotStatus() {
        return dotStatus;
    }
    public int getFontStatus() {
        return fontStatus;
    }
    public int getIsClick() {
        return isClick;
    }
    public String getSetGrade() {
        return setGrade;
    }
    public void setDotStatus(int dotStatus) {
        this.dotStatus = dotStatus;
    }
    public void setFontStatus(int fontStatus) {
        this.fontStatus = fontStatus;
    }
    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }
    /**
     * The field is named setGrade, so its accessors come out as getSetGrade and setSetGrade.
     */
    public void setSetGrade(String setGrade) {
        this.setGrade = setGrade;
    }
    
    
}
