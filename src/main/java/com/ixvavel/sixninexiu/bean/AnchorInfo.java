/*
 * Carries one record of profile, room, ranking and list-row fields as a mutable bean, mostly
 * private fields read and written through accessors that store and return values unchanged. It
 * also serves as a row of a multi-type list: getItemType hands the public itemType to the
 * BaseRecyclerViewAdapterHelper adapter, and the ITEM_ constants give named values for that field.
 * Identity rests only on rid and uid. equals and hashCode both read just those two, so lists, sets
 * and map keys treat two instances with the same pair as one entry, whatever else differs. Nothing
 * here validates or derives a value, and toString writes most fields into one string.
 */
package com.ixvavel.sixninexiu.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing MultiItemEntity is what lets a BaseRecyclerViewAdapterHelper multi-type adapter ask
 * each element for its view type through getItemType. Implementing Serializable lets the object
 * travel through Java serialization.
 */
public class AnchorInfo implements Serializable , MultiItemEntity {
    /**
     * These four constants are distinct values for itemType. Only getItemType reads that field in
     * this class.
     */
    public static final int ITEM_ATTENTION = 0;
    public static final int ITEM_NO_BROADCASTING = 1;
    public static final int ITEM_GUESS_YOU_LIKE_IT = 2;
    public static final int ITEM_GUESS_YOU_LIKE_IT_TEXT = 3;
    /**
     * This field is public and has no setter, so code elsewhere assigns it directly. Left
     * untouched it is 0, which is the same value as ITEM_ATTENTION.
     */
    public int itemType;

    /**
     * The fixed value lets serialized instances still be read after compatible edits to the class.
     * Changing it makes reading older streams throw InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * rid and uid together make up the whole identity used by equals and hashCode. Either may be
     * null, and two nulls count as matching.
     */
    private String rid;
    private String uid;
    private String nickname;
    private String ownernickname;
    private String headimage;
    /**
     * The explicit 0 is the same as Java's default for an int field, so an instance whose
     * card_type is never set reports 0.
     */
    private int  card_type=0;
    private String image;
    private String phonehallposter;
    private String usercount;//非下播主播是几个多人游戏房
    private int isplay;
    private int isfollow;
    private int creditLevel;
    private int roomType;//房间类型
    private int recommend;//是否是实力推荐
    private String province;
    private int status;
    private int sort;
    private String opentime;
    private long timeLength;
    private long credit;
    private long hotValue;
    private int label;//房间标签字段
    private String publicnotice;//房间公告
    private int fanscount;//粉丝数量
    private String city;//城市
    private String familyBadge;//家族名字
    private int is_friend;//1微信好有房间 0微信陌生房间
    private int follow_num;//关注
    private int guardcount;//守护
    private int dynamiccount;//动态数量
    private String groupnick;
    /**
     * Java serialization also writes every non-null object this list holds, and the same goes for
     * the other lists and for subTag and todayHost. Each of them must therefore be Serializable,
     * or writeObject throws NotSerializableException.
     */
    private List<TaskBadge> taskBadge;
    private String accountid;
    private int tag;
    private int photocount;
    private String headimage120;
    private String mobilelivetitle;
    private String slogan;
    private String mobileliveimg;
    private int is_black;
    private int remindStatus;//是否被提醒
    private String addtime;
    private List<GuardEntity> guardList;
    private int winnum;//连胜局数
    private String video_flow;//回放视频
    private String video_domain;//直播域名
    private String pktype;//pk类型 1：单场pk 2：连麦pk 3：赛季pk
    private int dan;    //主播段位(天梯段位)
    private int grade;    //主播等级
    private int gradeStar;    //主播天梯段位星级
    private long fans;    //主播自己的粉丝数
    private long score;   //所在厅的主播积分
    private int rank;   //所在厅的主播排名
    private int is_love; //是否关注 0否 1是
    private int isTop;//是否置顶主播
    private String identity;
    private String remark_name;
    private String school_name;//学校名称
    /**
     * advertiseInfo, subscribeAnchorInfoList, dataBeanList and count are public fields with no
     * accessors. They are also absent from toString, so their state never shows up in that output.
     */
    public List<AdvertiseInfo> advertiseInfo; // 小喇叭广告
    public List<SubscribeAnchorInfo> subscribeAnchorInfoList;//预约主播
    public List<HomeTagInfo.DataBean> dataBeanList;//猜你喜欢
    public int count;
    private boolean isShowAd;
    /**
     * This field is reached only through getTagId and setTagId, and toString prints it under the
     * label tagId. Searching for the field name alone misses those uses.
     */
    private int tagImgId;
    private SubLabelsAnchor subTag;//二级标签名称
    private TodayHost todayHost;
    private String gameTag;

    public String getGameTag() {
        return gameTag;
    }

    public void setGameTag(String gameTag) {
        this.gameTag = gameTag;
    }

    public TodayHost getTodayHost() {
        return todayHost;
    }

    public void setTodayHost(TodayHost todayHost) {
        this.todayHost = todayHost;
    }

    public SubLabelsAnchor getSubTag() {
        return subTag;
    }

    public void setSubTag(SubLabelsAnchor subTag) {
        this.subTag = subTag;
    }

    public int getTagId() {
        return tagImgId;
    }

    public void setTagId(int tagImgId) {
        this.tagImgId = tagImgId;
    }

    /**
     * The field carries the is prefix, so the getter keeps its name and the setter drops the
     * prefix to become setShowAd.
     */
    public boolean isShowAd() {
        return isShowAd;
    }

    public void setShowAd(boolean showAd) {
        isShowAd = showAd;
    }

    /**
     * The class has no setter for remark_name. The getter returns whatever the field was given by
     * other means, and null by default.
     */
    public String getRemark_name() {
        return remark_name;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIs_love() {
        return is_love;
    }

    public void setIs_love(int is_love) {
        this.is_love = is_love;
    }

    public int getCard_type() {
        return card_type;
    }

    public void setCard_type(int card_type) {
        this.card_type = card_type;
    }

    public int getGradeStar() {
        return gradeStar;
    }

    public void setGradeStar(int gradeStar) {
        this.gradeStar = gradeStar;
    }

    public int getDan() {
        return dan;
    }

    public void setDan(int dan) {
        this.dan = dan;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getPktype() {
        return pktype;
    }

    public void setPktype(String pktype) {
        this.pktype = pktype;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getVideo_flow() {
        return video_flow;
    }

    public void setVideo_flow(String video_flow) {
        this.video_flow = video_flow;
    }

    public String getVideo_domain() {
        return video_domain;
    }

    public void setVideo_domain(String video_domain) {
        this.video_domain = video_domain;
    }

    public int getWinnum() {
        return winnum;
    }

    public void setWinnum(int winnum) {
        this.winnum = winnum;
    }

    /**
     * The usertag field this returns is declared after these accessors. Declaration order does not
     * matter for fields in Java.
     */
    public String getUsertag() {
        return usertag;
    }

    public void setUsertag(String usertag) {
        this.usertag = usertag;
    }

    private String usertag;//普通用户黄v
    /**
     * isBlack and is_black are two independent fields. setIsBlack never touches is_black, and
     * setIs_black never touches isBlack, so they can disagree.
     */
    private int isBlack = 0;//是否已拉黑，1-等于拉黑，0-未拉黑

    public int getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }

    public List<GuardEntity> getGuardList() {
        return guardList;
    }

    public void setGuardList(List<GuardEntity> guardList) {
        this.guardList = guardList;
    }

    /**
     * type is separate from itemType. getItemType reads itemType, so setting type has no effect on
     * the view type an adapter sees.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Unlike the other int fields, type starts at -1 rather than 0. An instance that never had
     * setType called reports -1.
     */
    private int type = -1;

    public int getRemindStatus() {
        return remindStatus;
    }

    public void setRemindStatus(int remindStatus) {
        this.remindStatus = remindStatus;
    }

    public int getIs_black() {
        return is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getIsplay() {
        return isplay;
    }

    public void setIsplay(int isplay) {
        this.isplay = isplay;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getMobileliveimg() {
        return mobileliveimg;
    }

    public void setMobileliveimg(String mobileliveimg) {
        this.mobileliveimg = mobileliveimg;
    }

    public String getMobilelivetitle() {
        return mobilelivetitle;
    }

    public void setMobilelivetitle(String mobilelivetitle) {
        this.mobilelivetitle = mobilelivetitle;
    }

    public String getHeadimage120() {
        return headimage120;
    }

    public void setHeadimage120(String headimage120) {
        this.headimage120 = headimage120;
    }

    public int getPhotocount() {
        return photocount;
    }

    public void setPhotocount(int photocount) {
        this.photocount = photocount;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }


    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public List<TaskBadge> getTaskBadge() {
        return taskBadge;
    }

    public void setTaskBadge(List<TaskBadge> taskBadge) {
        this.taskBadge = taskBadge;
    }

    public String getGroupnick() {
        return groupnick;
    }

    public void setGroupnick(String groupnick) {
        this.groupnick = groupnick;
    }

    public int getDynamiccount() {
        return dynamiccount;
    }

    public void setDynamiccount(int dynamiccount) {
        this.dynamiccount = dynamiccount;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public int getGuardcount() {
        return guardcount;
    }

    public void setGuardcount(int guardcount) {
        this.guardcount = guardcount;
    }

    public int getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(int is_friend) {
        this.is_friend = is_friend;
    }

    public String getFamilyBadge() {
        return familyBadge;
    }

    public void setFamilyBadge(String familyBadge) {
        this.familyBadge = familyBadge;
    }


    /**
     * fans is a long and fanscount an int, with separate accessors. Setting one leaves the other
     * unchanged.
     */
    public long getFans() {
        return fans;
    }

    public void setFans(long fans) {
        this.fans = fans;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getFanscount() {
        return fanscount;
    }

    public void setFanscount(int fanscount) {
        this.fanscount = fanscount;
    }


    public String getOwnernickname() {
        return ownernickname;
    }

    public void setOwnernickname(String ownernickname) {
        this.ownernickname = ownernickname;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public String getPublicnotice() {
        return publicnotice;
    }

    public void setPublicnotice(String publicnotice) {
        this.publicnotice = publicnotice;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPhonehallposter() {
        return phonehallposter;
    }

    public void setPhonehallposter(String phonehallposter) {
        this.phonehallposter = phonehallposter;
    }

    public String getUsercount() {
        return usercount;
    }

    public void setUsercount(String usercount) {
        this.usercount = usercount;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    public int getCreditLevel() {
        return creditLevel;
    }

    public void setCreditLevel(int creditLevel) {
        this.creditLevel = creditLevel;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public long getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
    }

    public long getCredit() {
        return credit;
    }

    public void setCredit(long credit) {
        this.credit = credit;
    }

    public long getHotValue() {
        return hotValue;
    }

    public void setHotValue(long hotValue) {
        this.hotValue = hotValue;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * equals compares only rid and uid. Two instances that differ in nickname, status or any other
     * field but share rid and uid are equal, so a HashSet keeps just the first one added.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass comparison, rather than instanceof, means an instance of a subclass is
        // never equal to a plain AnchorInfo, even with the same rid and uid.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AnchorInfo other = (AnchorInfo) obj;
        // TextUtils.equals returns true when both values are null. For example, rid null and uid
        // "7" on both sides gives true, while rid null on one side and "" on the other gives
        // false.
        return TextUtils.equals(this.rid, other.rid) && TextUtils.equals(this.uid, other.uid);
    }

    /**
     * hashCode combines the same two fields equals uses, so equal objects always hash alike.
     * Calling setRid or setUid on an object already stored in a HashSet, or used as a HashMap key,
     * changes its hash and leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        // A null field contributes 0. For example, rid null and uid "a" give 31 * 0 + 97, which is
        // 97, because "a".hashCode() is 97.
        int result = rid != null ? rid.hashCode() : 0;
        result = 31 * result + (uid != null ? uid.hashCode() : 0);
        return result;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    /**
     * The output leaves out itemType, card_type, identity, remark_name, the public lists and
     * count, todayHost, gameTag, usertag, isBlack, type and headframe. school_name is printed
     * without the quotes that surround the other strings. Lists and subTag print through their own
     * toString.
     */
    @Override
    public String toString() {
        return "AnchorInfo{" +
                "rid='" + rid + '\'' +
                ", uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", ownernickname='" + ownernickname + '\'' +
                ", headimage='" + headimage + '\'' +
                ", image='" + image + '\'' +
                ", phonehallposter='" + phonehallposter + '\'' +
                ", usercount='" + usercount + '\'' +
                ", isplay=" + isplay +
                ", isfollow=" + isfollow +
                ", creditLevel=" + creditLevel +
                ", roomType=" + roomType +
                ", recommend=" + recommend +
                ", province='" + province + '\'' +
                ", status=" + status +
                ", sort=" + sort +
                ", opentime='" + opentime + '\'' +
                ", timeLength=" + timeLength +
                ", credit=" + credit +
                ", hotValue=" + hotValue +
                ", label=" + label +
                ", publicnotice='" + publicnotice + '\'' +
                ", fanscount=" + fanscount +
                ", city='" + city + '\'' +
                ", familyBadge='" + familyBadge + '\'' +
                ", is_friend=" + is_friend +
                ", follow_num=" + follow_num +
                ", guardcount=" + guardcount +
                ", dynamiccount=" + dynamiccount +
                ", groupnick='" + groupnick + '\'' +
                ", taskBadge=" + taskBadge +
                ", accountid='" + accountid + '\'' +
                ", tag=" + tag +
                ", photocount=" + photocount +
                ", headimage120='" + headimage120 + '\'' +
                ", mobilelivetitle='" + mobilelivetitle + '\'' +
                ", slogan='" + slogan + '\'' +
                ", mobileliveimg='" + mobileliveimg + '\'' +
                ", is_black=" + is_black +
                ", remindStatus=" + remindStatus +
                ", addtime='" + addtime + '\'' +
                ", guardList=" + guardList +
                ", winnum=" + winnum +
                ", video_flow='" + video_flow + '\'' +
                ", video_domain='" + video_domain + '\'' +
                ", pktype='" +  pktype + '\'' +
                ", dan=" + dan +
                ", grade=" + grade +
                ", gradeStar=" + gradeStar +
                ", fans=" + fans +
                ", score=" + score +
                ", rank=" + rank +
                ", is_love=" + is_love +
                ", isTop=" + isTop +
                ", school_name=" + school_name +
                ", isShowAd=" + isShowAd +
                ", tagId=" + tagImgId +
                ", subTag=" + subTag +
                '}';
    }

    /**
     * This is the only method that reads itemType. It returns the raw field, so a value outside
     * the ITEM_ constants passes straight through to the adapter.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    // the anchor's avatar frame (as UserBase's), shown on the PK opponent's card
    private String headframe;

    /**
     * headframe has no setter in this class. The getter returns null unless the field is filled by
     * other means.
     */
    public String getHeadframe() {
        return headframe;
    }
}
