/*
 * Serializable record of one guard entry for a user. It holds display fields such as nickname,
 * head image, head frame and badge, plus numeric level, wealth, end time and flag fields. Each
 * field is exposed through a bare getter and setter.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 守护实体
 */

public class GuardEntity implements Serializable
{

    /**
     * A fixed id keeps instances written earlier readable after compatible field changes. Changing
     * this value makes those older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * endtime is a long here, while GuardItem keeps its endtime as a String, so values moved
     * between the two need converting.
     */
    private long endtime;
    private String fbadge;
    private int gid;
    private String headframe;
    private String headimage;
    private int level;
    private String nickname;
    private int online;
    private long uid;
    private String url;
    private long wealth;
    private int wealthlevel;
    private int stealthCard;

    public GuardEntity() {}

    /**
     * Leaves every other field at its default of 0 or null, so an entity built from a uid alone
     * has no nickname or image until the setters run. The class has no equals or hashCode
     * override, so two entities built with the same uid are still distinct keys in a set or map.
     */
    public GuardEntity(long uid)
    {
        this.uid = uid;
    }

    public long getEndtime()
    {
        return endtime;
    }

    public String getFbadge()
    {
        return fbadge;
    }

    public int getGid()
    {
        return gid;
    }

    public String getHeadframe()
    {
        return headframe;
    }

    public String getHeadimage()
    {
        return headimage;
    }

    public int getLevel()
    {
        return level;
    }

    public String getNickname()
    {
        return nickname;
    }

    public int getOnline()
    {
        return online;
    }

    public int getStealthCard() {
        return stealthCard;
    }

    public long getUid()
    {
        return uid;
    }

    public String getUrl()
    {
        return url;
    }
    public long getWealth()
    {
        return wealth;
    }

    public int getWealthlevel()
    {
        return wealthlevel;
    }

    public void setEndtime(long endtime)
    {
        this.endtime = endtime;
    }

    public void setFbadge(String fbadge)
    {
        this.fbadge = fbadge;
    }

    public void setGid(int gid)
    {
        this.gid = gid;
    }

    public void setHeadframe(String headframe)
    {
        this.headframe = headframe;
    }

    public void setHeadimage(String headimage)
    {
        this.headimage = headimage;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public void setOnline(int online)
    {
        this.online = online;
    }

    public void setStealthCard(int stealthCard) {
        this.stealthCard = stealthCard;
    }

    public void setUid(long uid)
    {
        this.uid = uid;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setWealth(long wealth)
    {
        this.wealth = wealth;
    }

    public void setWealthlevel(int wealthlevel)
    {
        this.wealthlevel = wealthlevel;
    }


}
