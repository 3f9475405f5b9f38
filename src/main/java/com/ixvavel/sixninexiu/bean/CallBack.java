package com.ixvavel.sixninexiu.bean;

/**
 * Click on a picker row: the row's text and position.
 */
public interface CallBack {
    void doClick(String value, int index);
}
