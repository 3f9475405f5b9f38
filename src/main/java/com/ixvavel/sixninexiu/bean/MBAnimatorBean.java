/*
 * Pairs an int position with a finished flag. Until set, they read 0 and false.
 */
package com.ixvavel.sixninexiu.bean;

public class MBAnimatorBean {

    private boolean isFinish;//是否结束
    private int position;

    public int getPosition() {
        return position;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
