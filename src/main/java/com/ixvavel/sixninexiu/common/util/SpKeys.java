/*
 * Declares two string key constants, which as interface fields are implicitly public, static and
 * final.
 */
package com.ixvavel.sixninexiu.common.util;

public interface SpKeys {


    public final static String AD_TYPE = "sp_AD_Type";
    public static final String SETTING_PASSWORD = "settingPassWord";

}
