package com.ixvavel.sixninexiu.common.util;

/**
 * 进程内共享的标志值 (我的页绑定手机提示: 0 未显示过, 1 已显示)。
 */
public class SharedValues {
    public static int sharedValue = 0;
}
