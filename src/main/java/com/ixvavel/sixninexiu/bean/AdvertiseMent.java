/*
 * Holds one advertisement entry as Serializable fields, almost all strings, with getters and
 * setters that store and return values unchanged; AdvertiseMentResult carries a list of them. Only
 * down_time has a non-null default, "1". show_icon is the one int field and reads 0 when unset.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class AdvertiseMent implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String            action_class_and;
    private String            ad_type;
    /**
     * Initialised to the text "1" rather than left null, so getDown_time returns "1" until
     * setDown_time is called; calling setDown_time(null) removes that default.
     */
    private String down_time="1";
    private String            download_url;
    /**
     * etime and stime are text here, unlike the long focus_stime and focus_etime in AdvertiseInfo,
     * so code moving data between the two classes must parse them.
     */
    private String            etime;
    private String            icon_url;
    private String id;
    /**
     * link_url, download_url, package_name and open_name are independent strings, and this class
     * does not decide which one applies when several are set.
     */
    private String            link_url;      // 点击跳转

    private String            open_name;   //打开软件名称名称
    private String            package_name; // 包名
    private String            pic_url;

    /**
     * id and rid are strings, so ids with leading zeros or non-digit characters are kept exactly
     * as given.
     */
    private String rid;
    /**
     * Any int is accepted, and the class itself assigns no meaning to particular values.
     */
    private int               show_icon;
    private String            stime;
    private String            title;

    public String getAction_class_and()
    {
        return this.action_class_and;
    }

    public String getAd_type()
    {
        return this.ad_type;
    }

    public String getDown_time() {
        return down_time;
    }

    public String getDownload_url()
    {
        return this.download_url;
    }

    public String getEtime()
    {
        return this.etime;
    }

    public String getIcon_url()
    {
        return this.icon_url;
    }

    public String getId()
    {
        return this.id;
    }

    public String getLink_url()
    {
        return this.link_url;
    }

    public String getOpen_name()
    {
        return this.open_name;
    }

    public String getPackage_name()
    {
        return this.package_name;
    }

    public String getPic_url()
    {
        return this.pic_url;
    }

    public String getRid()
    {
        return this.rid;
    }

    public int getShow_icon()
    {
        return this.show_icon;
    }

    public String getStime()
    {
        return this.stime;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setAction_class_and(String action_class_and)
    {
        this.action_class_and = action_class_and;
    }

    public void setAd_type(String ad_type)
    {
        this.ad_type = ad_type;
    }

    public void setDown_time(String down_time) {
        this.down_time = down_time;
    }

    public void setDownload_url(String download_url)
    {
        this.download_url = download_url;
    }

    public void setEtime(String etime)
    {
        this.etime = etime;
    }

    public void setIcon_url(String icon_url)
    {
        this.icon_url = icon_url;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setLink_url(String link_url)
    {
        this.link_url = link_url;
    }

    public void setOpen_name(String open_name)
    {
        this.open_name = open_name;
    }

    public void setPackage_name(String package_name)
    {
        this.package_name = package_name;
    }

    public void setPic_url(String pic_url)
    {
        this.pic_url = pic_url;
    }

    public void setRid(String rid)
    {
        this.rid = rid;
    }

    public void setShow_icon(int show_icon)
    {
        this.show_icon = show_icon;
    }

    public void setStime(String stime)
    {
        this.stime = stime;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
