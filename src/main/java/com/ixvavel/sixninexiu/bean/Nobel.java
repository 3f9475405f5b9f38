/*
 * Describes one entry with six String fields and is Serializable with a fixed serialVersionUID.
 * The fields are public as well as having getters and setters, so code may write them directly and
 * skip the setters; both paths reach the same field. NobelData keeps lists of these entries.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class Nobel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String gid;
    public String hostImage;
    /**
     * money is a String, so comparing amounts needs parsing by the caller.
     */
    public String money;
    public String name;
    public String nobelHostName;
    public String type;
    
    public String getGid() {
        return gid;
    }
    public String getHostImage() {
        return hostImage;
    }
    public String getMoney() {
        return money;
    }
    public String getName() {
        return name;
    }
    public String getNobelHostName() {
        return nobelHostName;
    }
    public String getType() {
        return type;
    }
    public void setGid(String gid) {
        this.gid = gid;
    }
    public void setHostImage(String hostImage) {
        this.hostImage = hostImage;
    }
    public void setMoney(String money) {
        this.money = money;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setNobelHostName(String nobelHostName) {
        this.nobelHostName = nobelHostName;
    }
    public void setType(String type) {
        this.type = type;
    }

}
