package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * The anniversary artwork block of the room settings (RoomSystemMsgResult.yearCelebration).
 */
public class YearCelebrationImgBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
