package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * One label of a tab strip: its title and its icon (a drawable resource).
 */
public class DataLableEntity implements Serializable {
    private String title;
    private int pic;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }
}
