/*
 * Carries one activity entry as Serializable fields, almost all strings, with one getter and
 * setter per field; ActivitiesResult collects these in its page list. No accessor converts or
 * validates anything, so times stay as text and unset fields read null, except state, which reads
 * 0.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class ActivityInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String            act_desc;
    private String            act_id;
    private String            act_img;            //活动图片
    /**
     * Held separately from act_img, and nothing here falls back from one image to the other, so an
     * unset vertical image stays null even when act_img is present.
     */
    private String 			  act_img_vertical;
    private String            act_name;
    /**
     * end_time, start_time, time and update_time are all strings. Comparing them as dates requires
     * the caller to parse them, and ordering them as plain strings only matches time order when
     * every value uses the same fixed-width format.
     */
    private String            end_time;
    private String            link;               //活动链接
    private String            sort;
    private String            start_time;
    /**
     * state is an int while status is a String, so an unset state cannot be told apart from an
     * explicit 0.
     */
    private int               state;
    private String            status;
    private String            time;
    private String            update_time;

    public String getAct_desc()
    {
        return this.act_desc;
    }

    public String getAct_id()
    {
        return this.act_id;
    }

    public String getAct_img()
    {
        return this.act_img;
    }

    public String getAct_img_vertical() {
        return act_img_vertical;
    }

    public String getAct_name()
    {
        return this.act_name;
    }

    public String getEnd_time()
    {
        return this.end_time;
    }

    public String getLink()
    {
        return this.link;
    }

    public String getSort()
    {
        return this.sort;
    }

    public String getStart_time()
    {
        return this.start_time;
    }

    public int getState()
    {
        return this.state;
    }

    public String getStatus()
    {
        return this.status;
    }

    public String getTime()
    {
        return this.time;
    }

    public String getUpdate_time()
    {
        return this.update_time;
    }

    public void setAct_desc(String act_desc)
    {
        this.act_desc = act_desc;
    }

    public void setAct_id(String act_id)
    {
        this.act_id = act_id;
    }

    public void setAct_img(String act_img)
    {
        this.act_img = act_img;
    }

    public void setAct_img_vertical(String act_img_vertical) {
        this.act_img_vertical = act_img_vertical;
    }

    public void setAct_name(String act_name)
    {
        this.act_name = act_name;
    }

    public void setEnd_time(String end_time)
    {
        this.end_time = end_time;
    }

    public void setLink(String link)
    {
        this.link = link;
    }

    public void setSort(String sort)
    {
        this.sort = sort;
    }

    public void setStart_time(String start_time)
    {
        this.start_time = start_time;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public void setUpdate_time(String update_time)
    {
        this.update_time = update_time;
    }
}
