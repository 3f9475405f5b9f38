/*
 * Holds one account record as nine string fields plus a fixed serialization version, each with a
 * plain getter and setter. No method here parses, checks or links the values, so whatever a caller
 * stores comes back unchanged, and a field that was never set reads as null. Accounts groups these
 * records in a list.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class Account implements Serializable
{
    /**
     * Fixed at 1, so Java serialization keeps reading older streams after compatible edits;
     * changing a field's type still makes earlier serialized objects fail to read.
     */
    private static final long serialVersionUID = 1L;
    private String            accountid;
    private String            bit;
    private String            desc;
    private String            id;
    /**
     * Price and profit are kept as text, so any arithmetic on them needs the caller to parse the
     * string first and to handle null or non-numeric values.
     */
    private String            price;
    private String            profit;
    private String            show;
    private String            sort;
    private String            status;

    public String getAccountid()
    {
        return this.accountid;
    }

    public String getBit()
    {
        return this.bit;
    }

    public String getDesc()
    {
        return this.desc;
    }

    public String getId()
    {
        return this.id;
    }

    public String getPrice()
    {
        return this.price;
    }

    public String getProfit()
    {
        return this.profit;
    }

    public String getShow()
    {
        return this.show;
    }

    public String getSort()
    {
        return this.sort;
    }

    public String getStatus()
    {
        return this.status;
    }

    public void setAccountid(String accountid)
    {
        this.accountid = accountid;
    }

    public void setBit(String bit)
    {
        this.bit = bit;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public void setProfit(String profit)
    {
        this.profit = profit;
    }

    public void setShow(String show)
    {
        this.show = show;
    }

    public void setSort(String sort)
    {
        this.sort = sort;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }
}
