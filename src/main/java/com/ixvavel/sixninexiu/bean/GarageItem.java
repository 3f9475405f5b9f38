package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/** A car in the user's garage: its days left (deadline) and whether it is the car in use. */
public class GarageItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private int carId;
    private String carName;
    private String carIconUrl;
    private int deadline;
    private boolean active;

    public int getCarId() {
        return carId;
    }

    public String getCarName() {
        return carName;
    }

    public String getCarIconUrl() {
        return carIconUrl;
    }

    public int getDeadline() {
        return deadline;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
