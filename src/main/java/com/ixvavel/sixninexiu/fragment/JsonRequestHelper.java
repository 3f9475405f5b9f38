/*
 * A process-wide static flag; it stays set until code clears it or the process restarts.
 */
package com.ixvavel.sixninexiu.fragment;

/**
 * 登录状态变化后需要刷新数据的标志 (登录、注册、设置密码成功后置为 true)。
 */
public class JsonRequestHelper {
    public static boolean needRefresh = false;
}
