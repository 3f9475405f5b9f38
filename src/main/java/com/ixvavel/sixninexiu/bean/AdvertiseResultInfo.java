/*
 * Wraps a response made of an int code, a message string and a list of AdvertiseInfo items. Unlike
 * AdvertiseMentResult, it types data as List and adds a message. code reads 0, and data and
 * message read null, until set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AdvertiseResultInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    private int               code;
    private List<AdvertiseInfo> data;
    private String            message;

    public int getCode()
    {
        return this.code;
    }

    public List<AdvertiseInfo> getData()
    {
        return this.data;
    }

    public String getMessage()
    {
        return this.message;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setData(List<AdvertiseInfo> data)
    {
        this.data = data;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
}
