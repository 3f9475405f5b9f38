/*
 * One-method contract for objects that are told to tear down through destory().
 */
package com.lzx.sdk.reader_business.ui.base;

public interface WindowLifecycle {

    void destory();

}
