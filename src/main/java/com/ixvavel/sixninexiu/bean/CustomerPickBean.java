/*
 * Picker row with an int id and a text label; getPickerViewText returns cardNo, so that string is
 * what the picker shows for the row.
 */
package com.ixvavel.sixninexiu.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class CustomerPickBean implements IPickerViewData {
    /**
     * Package-private fields, so code in the same package can read or change them directly,
     * bypassing the accessors.
     */
    String cardNo;

    int id;


    public CustomerPickBean(int id, String cardNo) {
        this.id = id;
        this.cardNo = cardNo;

    }

    public String getCardNo() {
        return cardNo;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getPickerViewText() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setId(int id) {
        this.id = id;
    }


}
