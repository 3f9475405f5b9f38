/*
 * Holds the id, type and result of an emotion as three public ints, which toString prints for
 * logging.
 */
package com.ixvavel.sixninexiu.common.util;

public class EmotionBean {

    public int emotionId;
    public int emotionType;
    public int emotionResult;

    @Override
    public String toString() {
        return "EmotionBaen{" +
                "emotionId=" + emotionId +
                ", emotionType=" + emotionType +
                ", emotionResult=" + emotionResult +
                '}';
    }
}
