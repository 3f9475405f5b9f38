/*
 * Wraps a response holding an isOpen flag, with a data field of this same type, so the flag can be
 * read at either level.
 */
package com.ixvavel.sixninexiu.bean;

public class YiDunVerification  extends BaseResultInfo  {
    /**
     * Because the nested object has the same shape, the inner flag is read as
     * getData().getIsOpen(). getData returns null when nothing was set.
     */
    public YiDunVerification data;
    public int isOpen;

    public YiDunVerification getData() {
        return data;
    }

    public void setData(YiDunVerification data) {
        this.data = data;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }
}
