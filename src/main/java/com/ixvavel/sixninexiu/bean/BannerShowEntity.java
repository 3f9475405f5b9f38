/*
 * Banner entry holding an int picture value and an int tag, both plain fields with getters and
 * setters; the class is not Serializable.
 */
package com.ixvavel.sixninexiu.bean;

public class BannerShowEntity {
    /**
     * banner 图片
     */
    private int pic;

    /**
     * banner tag 标记
     */
    private int tag;

    public int getPic() {
        return pic;
    }

    public int getTag() {
        return tag;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
