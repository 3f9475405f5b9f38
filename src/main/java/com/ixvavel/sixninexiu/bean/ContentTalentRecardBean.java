package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * The talent-card counts (getCardInfo reply): code and message from BaseResultInfo, the counts per card kind in data.
 */
public class ContentTalentRecardBean extends BaseResultInfo implements Serializable {

    public DataBean data;

    public static class DataBean implements Serializable {
        public int sing_card_nums;
        public int dance_card_nums;
        public int nvteam_card_nums;
    }
}
