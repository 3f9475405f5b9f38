/*
 * Describes one guard record as a flat set of fields. Most fields are Strings even where they hold
 * numbers, times or flags. Beside them are a few int fields for the expiration kind, the
 * experience levels, the remaining days and the guard type. Accessor names mirror the field names,
 * underscores included, and none of them parse or check values.
 */
package com.ixvavel.sixninexiu.bean;

public class GuardItem
{
    //守护的主播是否在直播，0-未直播，1-直播状态
    private String anchor_isplay;

    private String anchor_nickname;
    //是否快速到期的守护，0-非快速到期，1-点亮灯灯，2私密房内进入私密财神
    private int is_fast_expiration;


    /**
     * endtime and starttime stay as unparsed Strings, so any date arithmetic falls to the caller.
     * dueTime is stored on its own rather than derived from them.
     */
    private String endtime;
    private String gid;

    private String guard_status;

    private String id;

    private String isactive;

    /**
     * num is a String, so callers that need a count must parse it and handle null or non-numeric
     * text.
     */
    private String num;


    private String stocktype;

    private String starttime;







    /**
     * uid is a String here, while GuardEntity stores uid as a long, so matching the two needs a
     * conversion that fails on non-numeric text.
     */
    private String uid;

    private String rid;

    private String url;

    private String headimage;

    private String room_type;

    private String headframe;

    //升仙等级字段
    private String userExp;

    /**
     * userExp is a String while userExpLevel and userExpNextLevel are ints. Nothing here ties the
     * level pair to the userExp value or checks that the next level is above the current one.
     */
    private int userExpLevel;

    private int  userExpNextLevel;

    /**
     * setDueTime accepts any int, including 0 and negatives, without clamping.
     */
    private int dueTime; //剩余时间/单位：天

    private int guardType;

    /**
     * Returns the stored string unchanged, so the two live states must be compared as "0" and "1",
     * not as numbers. An unset value stays null.
     */
    public String getAnchor_isplay()
    {
        return anchor_isplay;
    }

    public String getAnchor_nickname()
    {
        return anchor_nickname;
    }

    public int getDueTime() {
        return dueTime;
    }
    /**
     * An unset value reads 0, the same as the explicit non-fast case, so a missing value cannot be
     * told apart from 0.
     */
    public int getIs_fast_expiration()
    {
        return is_fast_expiration;
    }


    public String getEndtime()
    {
        return endtime;
    }

    public String getGid()
    {
        return gid;
    }

    public int getGuardType() {
        return guardType;
    }

    public String getGuard_status()
    {
        return guard_status;
    }

    public String getHeadframe()
    {
        return headframe;
    }

    public String getHeadimage()
    {
        return headimage;
    }


    public String getId()
    {
        return id;
    }

    public String getIsactive()
    {
        return isactive;
    }

    public String getNum()
    {
        return num;
    }


    public String getRid()
    {
        return rid;
    }

    public String getRoom_type()
    {
        return room_type;
    }

    public String getStarttime()
    {
        return starttime;
    }

    public String getStocktype()
    {
        return stocktype;
    }

    public String getUid()
    {
        return uid;
    }

    public String getUrl()
    {
        return url;
    }

    public String getUserExp()
    {
        return userExp;
    }

    public int getUserExpLevel()
    {
        return userExpLevel;
    }

    public int getUserExpNextLevel()
    {
        return userExpNextLevel;
    }

    public void setAnchor_isplay(String anchor_isplay)
    {
        this.anchor_isplay = anchor_isplay;
    }

    public void setAnchor_nickname(String anchor_nickname)
    {
        this.anchor_nickname = anchor_nickname;
    }

    public void setDueTime(int dueTime) {
        this.dueTime = dueTime;
    }
    public void setIs_fast_expiration(int is_fast_expiration) {
        this.is_fast_expiration = is_fast_expiration;
    }

    public void setEndtime(String endtime)
    {
        this.endtime = endtime;
    }

    public void setGid(String gid)
    {
        this.gid = gid;
    }

    public void setGuardType(int guardType) {
        this.guardType = guardType;
    }

    public void setGuard_status(String guard_status)
    {
        this.guard_status = guard_status;
    }

    public void setHeadframe(String headframe)
    {
        this.headframe = headframe;
    }

    public void setHeadimage(String headimage)
    {
        this.headimage = headimage;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setIsactive(String isactive)
    {
        this.isactive = isactive;
    }

    public void setNum(String num)
    {
        this.num = num;
    }

    public void setRid(String rid)
    {
        this.rid = rid;
    }

    public void setRoom_type(String room_type)
    {
        this.room_type = room_type;
    }

    public void setStarttime(String starttime)
    {
        this.starttime = starttime;
    }

    public void setStocktype(String stocktype)
    {
        this.stocktype = stocktype;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setUserExp(String userExp)
    {
        this.userExp = userExp;
    }

    public void setUserExpLevel(int userExpLevel)
    {
        this.userExpLevel = userExpLevel;
    }

    public void setUserExpNextLevel(int userExpNextLevel)
    {
        this.userExpNextLevel = userExpNextLevel;
    }
}
