/*
 * Extends AnchorInfo with a name, a price and a user count, and fixes its room type when it is
 * built.
 */
package com.ixvavel.sixninexiu.bean;

public class WwjAnchor extends AnchorInfo {
    private String name;
    private int price;
    private int userCount;
    /**
     * Calls the inherited setRoomType with 9 before any other setter runs, so each new instance
     * carries that room type unless it is changed later.
     */
    public WwjAnchor(){
        setRoomType(9);
    }


    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}
