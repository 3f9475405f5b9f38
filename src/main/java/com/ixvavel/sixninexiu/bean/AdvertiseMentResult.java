/*
 * Pairs an int result code with a list of AdvertiseMent entries. code reads 0 and data reads null
 * until set, so callers should null-check data before iterating.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AdvertiseMentResult implements Serializable
{
    private static final long     serialVersionUID = 1L;
    private int                   code;
    private ArrayList<AdvertiseMent> data;

    public int getCode()
    {
        return this.code;
    }

    public ArrayList<AdvertiseMent> getData()
    {
        return this.data;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setData(ArrayList<AdvertiseMent> data)
    {
        this.data = data;
    }
}
