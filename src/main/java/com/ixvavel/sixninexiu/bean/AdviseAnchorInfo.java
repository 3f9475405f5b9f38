/*
 * Holds one anchor record as a wide Serializable bean: mostly strings, four ints, a list of
 * untyped objects, and two Level values for level and wealthlevel. Each field has a getter and
 * setter that store and return the same reference with no checks or conversion. Level is a private
 * inner class, so code outside this file can receive a Level from getLevel or getWealthlevel but
 * cannot name its type, and its members are only reachable from code inside AdviseAnchorInfo.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AdviseAnchorInfo implements Serializable
{
    /**
     * Fixed at 1, but a change to a field's type, including Level's, still makes earlier
     * serialized anchors fail to read.
     */
    private static final long   serialVersionUID = 1L;
    private String              accountid;
    /**
     * Elements are typed as Object, so anything can be stored; serializing the anchor throws
     * NotSerializableException if any element in this list is not Serializable.
     */
    private ArrayList<Object>   activity_haibao_bage;
    /**
     * activityroom_newanchor, follownum, usercount and weekxing_rank are ints that read 0 when
     * never set, so an absent value and a real 0 look the same.
     */
    private int                 activityroom_newanchor;
    private String              artist_id;
    private String              avatar;
    /**
     * credit and wealth are strings, so numeric comparisons or sums require the caller to parse
     * them and handle null.
     */
    private String              credit;
    private int                 follownum;
    /**
     * headimage, headimage120, avatar, image, phonehallposter and speadimage are separate image
     * fields; nothing here falls back from one to another, so each may be null independently.
     */
    private String              headimage;
    private String              headimage120;
    private String              identity;
    private String              image;

    /**
     * level and wealthlevel share the Level type but are separate fields. Both start null, because
     * the class never creates a Level on its own.
     */
    private Level level;
    private String              mobilelivetitle;
    private String              nickname;
    private String              open_uid;
    private String              opentime;
    private String              ownernickname;
    private String              phonehallposter;
    /**
     * Stored as a string rather than a boolean, so a flag value arrives as text and must be
     * compared as text.
     */
    private String              recommend;                   // 推荐
    private String              rid;
    private String              room_type;
    private String              speadimage;
    /**
     * status and statussrt are independent strings, and this class keeps no rule tying one to the
     * other.
     */
    private String              status;
    private String              statussrt;
    private String              tag;
    private String              timestr;
    private String              uid;
    private int                 usercount;
    private String              userstylestr;
    private String              usertagstr;
    private String              video_line;
    private String              wealth;
    private Level wealthlevel;
    private int                 weekxing_rank;

    public String getAccountid()
    {
        return this.accountid;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * anchor's contents.
     */
    public ArrayList<Object> getActivity_haibao_bage()
    {
        return this.activity_haibao_bage;
    }

    public int getActivityroom_newanchor()
    {
        return this.activityroom_newanchor;
    }

    public String getArtist_id()
    {
        return this.artist_id;
    }

    public String getAvatar()
    {
        return this.avatar;
    }

    public String getCredit()
    {
        return this.credit;
    }

    public int getFollownum()
    {
        return this.follownum;
    }

    public String getHeadimage()
    {
        return this.headimage;
    }

    public String getHeadimage120()
    {
        return this.headimage120;
    }

    public String getIdentity()
    {
        return this.identity;
    }

    public String getImage()
    {
        return this.image;
    }

    public Level getLevel()
    {
        return this.level;
    }

    public String getMobilelivetitle()
    {
        return this.mobilelivetitle;
    }

    public String getNickname()
    {
        return this.nickname;
    }

    public String getOpen_uid()
    {
        return this.open_uid;
    }

    public String getOpentime()
    {
        return this.opentime;
    }

    public String getOwnernickname()
    {
        return this.ownernickname;
    }

    public String getPhonehallposter()
    {
        return this.phonehallposter;
    }

    public String getRecommend()
    {
        return this.recommend;
    }

    public String getRid()
    {
        return this.rid;
    }

    public String getRoom_type()
    {
        return this.room_type;
    }

    public String getSpeadimage()
    {
        return this.speadimage;
    }

    public String getStatus()
    {
        return this.status;
    }

    public String getStatussrt()
    {
        return this.statussrt;
    }

    public String getTag()
    {
        return this.tag;
    }

    public String getTimestr()
    {
        return this.timestr;
    }

    public String getUid()
    {
        return this.uid;
    }

    public int getUsercount()
    {
        return this.usercount;
    }

    public String getUserstylestr()
    {
        return this.userstylestr;
    }

    public String getUsertagstr()
    {
        return this.usertagstr;
    }

    public String getVideo_line()
    {
        return this.video_line;
    }

    public String getWealth()
    {
        return this.wealth;
    }

    public Level getWealthlevel()
    {
        return this.wealthlevel;
    }

    public int getWeekxing_rank()
    {
        return this.weekxing_rank;
    }

    public void setAccountid(String accountid)
    {
        this.accountid = accountid;
    }

    public void setActivity_haibao_bage(ArrayList<Object> activity_haibao_bage)
    {
        this.activity_haibao_bage = activity_haibao_bage;
    }

    public void setActivityroom_newanchor(int activityroom_newanchor)
    {
        this.activityroom_newanchor = activityroom_newanchor;
    }

    public void setArtist_id(String artist_id)
    {
        this.artist_id = artist_id;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public void setCredit(String credit)
    {
        this.credit = credit;
    }

    public void setFollownum(int follownum)
    {
        this.follownum = follownum;
    }

    public void setHeadimage(String headimage)
    {
        this.headimage = headimage;
    }

    public void setHeadimage120(String headimage120)
    {
        this.headimage120 = headimage120;
    }

    public void setIdentity(String identity)
    {
        this.identity = identity;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    /**
     * Since Level is private and inner, only code in this class can construct a new Level to pass
     * here, and each one must be created through an existing AdviseAnchorInfo.
     */
    public void setLevel(Level level)
    {
        this.level = level;
    }

    public void setMobilelivetitle(String mobilelivetitle)
    {
        this.mobilelivetitle = mobilelivetitle;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public void setOpen_uid(String open_uid)
    {
        this.open_uid = open_uid;
    }

    public void setOpentime(String opentime)
    {
        this.opentime = opentime;
    }

    public void setOwnernickname(String ownernickname)
    {
        this.ownernickname = ownernickname;
    }

    public void setPhonehallposter(String phonehallposter)
    {
        this.phonehallposter = phonehallposter;
    }

    public void setRecommend(String recommend)
    {
        this.recommend = recommend;
    }

    public void setRid(String rid)
    {
        this.rid = rid;
    }

    public void setRoom_type(String room_type)
    {
        this.room_type = room_type;
    }

    public void setSpeadimage(String speadimage)
    {
        this.speadimage = speadimage;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setStatussrt(String statussrt)
    {
        this.statussrt = statussrt;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public void setTimestr(String timestr)
    {
        this.timestr = timestr;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public void setUsercount(int usercount)
    {
        this.usercount = usercount;
    }

    public void setUserstylestr(String userstylestr)
    {
        this.userstylestr = userstylestr;
    }

    public void setUsertagstr(String usertagstr)
    {
        this.usertagstr = usertagstr;
    }

    public void setVideo_line(String video_line)
    {
        this.video_line = video_line;
    }

    public void setWealth(String wealth)
    {
        this.wealth = wealth;
    }

    public void setWealthlevel(Level wealthlevel)
    {
        this.wealthlevel = wealthlevel;
    }

    public void setWeekxing_rank(int weekxing_rank)
    {
        this.weekxing_rank = weekxing_rank;
    }

    /**
     * Non-static inner class, so each Level keeps a reference to its enclosing AdviseAnchorInfo.
     * It is Serializable, so an anchor with a non-null level or wealthlevel can be serialized.
     */
    private class Level implements Serializable
    {
        /**
         * Starts at 0, so a Level that is created but never set reports level 0.
         */
        private int level;

        /**
         * Returns the stored int directly, which is 0 until setLevel runs.
         */
        public int getLevel()
        {
            return this.level;
        }

        /**
         * Stores any int, negative values included, with no bounds check.
         */
        public void setLevel(int level)
        {
            this.level = level;
        }
    }
}
