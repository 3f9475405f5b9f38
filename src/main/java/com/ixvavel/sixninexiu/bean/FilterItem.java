/*
 * One selectable filter: a display name, an int kept in drawableID and a model string. All three
 * are public and set once by the constructor.
 */
package com.ixvavel.sixninexiu.bean;

public class FilterItem {
    public String name;
    public int drawableID;
    public String model;
    /**
     * The id parameter is stored in drawableID.
     */
    public FilterItem(String name,int id,String model) {
        super();
        this.name = name;
        this.drawableID = id;
        this.model = model;
    }
    
}
