/*
 * Groups AnchorInfo values as two single entries, left and right, plus an ArrayList of further
 * entries, all set and read through plain accessors.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable without a declared serialVersionUID, so the runtime computes one from the class
 * shape and any field change alters it.
 */
public class TodayHost implements Serializable {
  private AnchorInfo anchorInfoLeft;
  
  private AnchorInfo anchorInfoRight;
  
  private ArrayList<AnchorInfo> todayHostList;
  
  public AnchorInfo getAnchorInfoLeft() {
    return this.anchorInfoLeft;
  }
  
  public AnchorInfo getAnchorInfoRight() {
    return this.anchorInfoRight;
  }
  
  public ArrayList<AnchorInfo> getTodayHostList() {
    return this.todayHostList;
  }
  
  public void setAnchorInfoLeft(AnchorInfo anchorInfoLeft) {
    this.anchorInfoLeft = anchorInfoLeft;
  }
  
  public void setAnchorInfoRight(AnchorInfo anchorInfoRight) {
    this.anchorInfoRight = anchorInfoRight;
  }
  
  public void setTodayHostList(ArrayList<AnchorInfo> todayHostList) {
    this.todayHostList = todayHostList;
  }
}
