/*
 * Mutable pair of an int id and an int position. Both default to 0, so a 0 cannot be told apart
 * from a value that was never set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class ZodiacPositionEntity implements Serializable {

    private int id;
    private int position;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
