/*
 * Response envelope pairing a numeric code and a message with a list of GuardItem records.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class GuardItemInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    private int code;

    private String message;

    private List<GuardItem> data;

    public int getCode()
    {
        return code;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change this bean. The list
     * is null until setData runs.
     */
    public List<GuardItem> getData()
    {
        return data;
    }

    public String getMessage()
    {
        return message;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setData(List<GuardItem> data)
    {
        this.data = data;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
}
