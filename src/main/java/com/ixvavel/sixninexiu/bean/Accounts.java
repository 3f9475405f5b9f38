/*
 * Wraps a list of Account records together with a length value; the two are set independently, and
 * nothing here checks length against accounts.size().
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Accounts implements Serializable
{
    private static final long serialVersionUID = 1L;
    private ArrayList<Account> accounts;
    private String             length;

    public ArrayList<Account> getAccounts()
    {
        return this.accounts;
    }

    public String getLength()
    {
        return this.length;
    }

    public void setAccounts(ArrayList<Account> accounts)
    {
        this.accounts = accounts;
    }

    public void setLength(String length)
    {
        this.length = length;
    }
}
