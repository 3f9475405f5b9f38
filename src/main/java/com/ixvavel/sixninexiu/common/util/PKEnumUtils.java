/*
 * Groups PK-related integer constants, small enums and a callback for theme changes; it holds no
 * state and no logic.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.PkUserThmeBean;

import java.util.ArrayList;

public class PKEnumUtils {

    public static final int SIX_PLAYER_MODE = 6;

    public static final int THREE_USER_LIMIT = 3;

    public static final int NINE_SCORE = 9;

    public static final int TEN_USER_LIMIT = 10;

    public static final int THIRTY_ONE_ID = 31;

    public static final int THIRTY_TWO_ID = 32;

    public static final int PK_MSG_START = 1001;

    public static final int PK_MSG_STOP = 1002;

    public static final int PK_MSG_UPDATE = 1003;

    public static final int PK_MSG_RESULT = 1004;

    public static final int PK_CODE_101 = 101;

    /**
     * 更换对应的主题
     */
    interface PkCallback {

        /**
         * Receives the side, colour class and user list when a theme is applied; onThemeClear
         * takes the same three arguments.
         */
        void onThemeUpdate(PKTypeEnum pkTypeEnum,
                           ColorTypeEnum colorTypeEnum,
                           ArrayList<PkUserThmeBean> pkUserThmeBeans);

        void onThemeClear(PKTypeEnum pkTypeEnum,
                          ColorTypeEnum colorTypeEnum,
                          ArrayList<PkUserThmeBean> pkUserThmeBeans);
    }

    /**
     * PK类型
     */
    public enum PKTypeEnum {
        ONESELF, OPPOSITE
    }

    /**
     * 颜色分类
     */
    public enum ColorTypeEnum {
        GRAY, DEFAULT, MVP
    }

    /**
     * 视频模式
     */
    public enum PhoneVideoType {
        SCREEN, FULLSCREEN
    }

    /**
     * OrienTation and UserNumber each carry an EXCEPTION constant besides their regular values,
     * for input that fits neither.
     */
    public enum OrienTation {
        LEFT, RIGHT, EXCEPTION
    }

    public enum UserNumber {
        THREE, TEN, EXCEPTION
    }
}
