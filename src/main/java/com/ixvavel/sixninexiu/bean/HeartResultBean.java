/*
 * Holds eight MicBean slots as separate fields, mic1 through mic8, each with its own getter and
 * setter, and prints them in order in toString.
 */
package com.ixvavel.sixninexiu.bean;

public class HeartResultBean {

    /**
     * The slots are named fields rather than an array. Code that walks all eight must therefore
     * call each getter in turn, and any slot left unset is null.
     */
    private MicBean mic1;
    private MicBean mic2;
    private MicBean mic3;
    private MicBean mic4;
    private MicBean mic5;
    private MicBean mic6;
    private MicBean mic7;
    private MicBean mic8;

    public MicBean getMic1() {
        return mic1;
    }

    public void setMic1(MicBean mic1) {
        this.mic1 = mic1;
    }

    public MicBean getMic2() {
        return mic2;
    }

    public void setMic2(MicBean mic2) {
        this.mic2 = mic2;
    }

    public MicBean getMic3() {
        return mic3;
    }

    public void setMic3(MicBean mic3) {
        this.mic3 = mic3;
    }

    public MicBean getMic4() {
        return mic4;
    }

    public void setMic4(MicBean mic4) {
        this.mic4 = mic4;
    }

    public MicBean getMic5() {
        return mic5;
    }

    public void setMic5(MicBean mic5) {
        this.mic5 = mic5;
    }

    public MicBean getMic6() {
        return mic6;
    }

    public void setMic6(MicBean mic6) {
        this.mic6 = mic6;
    }

    public MicBean getMic7() {
        return mic7;
    }

    public void setMic7(MicBean mic7) {
        this.mic7 = mic7;
    }

    public MicBean getMic8() {
        return mic8;
    }

    public void setMic8(MicBean mic8) {
        this.mic8 = mic8;
    }

    @Override
    public String toString() {
        // Concatenates the slots without quotes, so an unset slot prints as, for example,
        // mic3=null.
        return "HeartResultBean{" +
                "mic1=" + mic1 +
                ", mic2=" + mic2 +
                ", mic3=" + mic3 +
                ", mic4=" + mic4 +
                ", mic5=" + mic5 +
                ", mic6=" + mic6 +
                ", mic7=" + mic7 +
                ", mic8=" + mic8 +
                '}';
    }
}
