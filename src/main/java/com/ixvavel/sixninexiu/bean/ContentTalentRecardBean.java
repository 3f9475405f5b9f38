package com.ixvavel.sixninexiu.bean;

/**
 * The reply of the content-talent card info: how many sing, dance and team cards the user holds.
 */
public class ContentTalentRecardBean extends BaseResultInfo {

    private CardNums data;

    public CardNums getData() {
        return data;
    }

    public static class CardNums {
        public int sing_card_nums;
        public int dance_card_nums;
        public int nvteam_card_nums;
    }
}
