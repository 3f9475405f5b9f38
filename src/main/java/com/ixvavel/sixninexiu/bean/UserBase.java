/*
 * Serializable holder of one user's profile, account, currency, level, badge and room fields.
 * Almost every member is a plain getter or setter over one private field, and nothing validates or
 * links values. A few members carry logic: getNickname falls back to username when nickname is
 * empty, and setBadge moves the first badge whose id appears in a fixed id string to the front of
 * the list before storing it. copyUserBase builds a fresh instance from a chosen subset of
 * another's fields, and toString prints a fixed subset followed by both badge lists. Lists passed
 * to setters are stored as the same reference, so reordering done by setBadge is visible to every
 * holder of that list, and fields with near-identical names are separate values that never sync.
 */
package com.ixvavel.sixninexiu.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable without a declared serialVersionUID, so the JVM computes one from the class shape;
 * adding, removing or retyping a field changes it and makes earlier serialized bytes fail to read
 * back. Every element type held here, such as ZodiacGiftInfo, TaskBadge, Badge, BadgeNewBean and
 * SignDataNew, must itself be Serializable for writing to succeed.
 */
public class UserBase implements Serializable {
    /**
     * Starts at 0 until setUid or the two-argument constructor sets it; copyUserBase carries it
     * over.
     */
    private long uid = 0L;
    /**
     * Defaults to the empty string, not null; getNickname returns this value whenever nickname is
     * null or empty, so a user with neither set reads as an empty nickname.
     */
    private String username = "";
    private String accountid;
    /**
     * Set by setNickname or the two-argument constructor and read through getNickname, which
     * substitutes username when this is null or empty, while toString prints this raw field.
     */
    private String nickname = "";
    private String imei;
    private String mLoginCoinKey; // 保存用户登录金币key值
    private String sex;
    private String avatarUrl120;
    private String token;
    private long money = 0L;
    private long tokencoin = 0L;
    private int vipId;
    private int viplevel;
    private int stealthCard; // 隐身卡
    private int carId;
    private String carName;
    private String province;
    private String city;
    private int wealthlevel = 0;
    private long wealth;
    private int managerLevel;
    private int weight;
    private String credit;
    private long totalprice;
    private int star;
    private int os;
    private String password;
    private String openId;
    private String third;
    private List<ZodiacGiftInfo> gifts;
    /**
     * Defaults to -1 rather than 0, so an instance whose setter was never called can be told apart
     * from one explicitly set to 0; copyUserBase does not copy it, so a copy reads -1.
     */
    private int is_anchor = -1;
    /**
     * Defaults to the empty string, so getRid returns an empty string rather than null until set.
     */
    private String rid = "";
    private long nextlevelvalues;
    private int stealthState; // 是否开启隐身
    private long stealthDueTime = 0L; // 隐身到期时间
    private boolean isRobot = false;
    private int isBanSpeak; // 是否被禁言
    private int isOneBag;
    private int isLove;
    private String fbadge;
    private int unRead;
    private int is_black;
    /**
     * Starts at 1, not 0, and copyUserBase leaves it at that default.
     */
    private int nextScore = 1;
    /**
     * Independent of is_olduser below: each has its own getter and setter, and writing one leaves
     * the other unchanged.
     */
    private int is_old_user; // 是否是老用户
    private String remark_name = "";
    /**
     * Defaults to 2 when no value is set.
     */
    private int family_module = 2;
    private String identity;
    private int is_olduser;
    private String dt_ticket = "";
    private int taskStatus;
    private int isCharge;
    private int isManageHost;
    private List<TaskBadge> taskBadge;
    private long score;
    private int memberType;
    /**
     * Like headimage120 and headimage below, starts as an empty string rather than null.
     */
    private String phone = "";
    private String headimage120 = "";
    private String headimage = "";
    /**
     * Defaults to -1, like is_anchor, so an unset value differs from 0.
     */
    private int isCert = -1;
    private int grade;
    private String familyBadge;
    /**
     * Holds the list exactly as passed to setBadge, after that setter has moved one matching badge
     * to index 0.
     */
    private List<Badge> badge; // 徽章
    private List<BadgeNewBean> badgeNew; // 新徽章
    private String badgeTitle; // 徽章标题
    /**
     * Separate from fansNum below; getFansnum and getFansNum read different fields, so a value
     * written through one accessor pair is not seen through the other.
     */
    private long fansnum;
    /**
     * Separate from followNum below in the same way; getFollownum and getFollowNum never share a
     * value.
     */
    private long follownum;
    private int livetime;
    private int show_gift_ident;
    /**
     * Defaults to 1.
     */
    private int hasBuyOneAr = 1;
    private boolean isPlayer = false;
    private String memberTitle;
    private int loverCard;
    private String fid;
    private boolean isEditedPwd;
    private boolean isFirstLogin;
    private int dan;
    private int gradeStar;
    private int dstDan;
    private int dstGrade;
    private int dstGradeStar;
    /**
     * Boxed Double, so it is null until set; unboxing getMultiple into a primitive double throws
     * NullPointerException in that case.
     */
    private Double multiple;
    private int srcDan;
    private int srcGrade;
    private int srcGradeStar;
    private int srcLoveLevel;
    private String srcLoveTitle;
    private int srcLoveBadge;
    private int guardLevel;
    private int guardId;
    private String pictureDueTime;
    private int pictureState;
    private int inVoiceLive;
    private int task_num;
    private int is_friend; // 是否好友
    private String im_token;
    private long fansNum; // 粉丝数
    private long followNum; // 关注人数
    private int rank_num;
    private String headframe; // 头像框
    private int isVipSeat;
    private String applytime;
    private int loginNum;
    private int loveLevel;
    /**
     * Returns the field declared right after the setter; since that field is also public, callers
     * can read or assign it directly and bypass these accessors.
     */
    public SignDataNew getmSignDataNew() {
        return mSignDataNew;
    }

    public void setmSignDataNew(SignDataNew mSignDataNew) {
        this.mSignDataNew = mSignDataNew;
    }
    /**
     * Public and not transient, so it is written out with the rest of the object when serialized.
     */
    public SignDataNew mSignDataNew;

    /**
     * Leaves every field at its declared default, for example uid 0, is_anchor -1 and nickname
     * empty.
     */
    public UserBase() {}

    /**
     * The name goes into nickname only; username stays empty, so getNickname returns an empty name
     * when name is null or empty.
     */
    public UserBase(long uid, String name) {
        this.uid = uid;
        this.nickname = name;
    }

    /**
     * Instance method that never reads this: it builds a new UserBase from the argument alone,
     * copying uid, account id, nickname, avatar, money, tokencoin, VIP, car, wealth, os, manager
     * level, weight, credit, member title, lover card, task badges, badges and fid. Every other
     * field of the result keeps its default, so username stays empty and is_anchor stays -1. A
     * null argument throws NullPointerException at the first getter.
     */
    public UserBase copyUserBase(UserBase userBase) {
        UserBase userBase1 = new UserBase();
        userBase1.setUid(userBase.getUid());
        userBase1.setAccountid(userBase.getAccountid());
        // Goes through getNickname, so when the source nickname is empty the copy stores the
        // source username as its own nickname.
        userBase1.setNickname(userBase.getNickname());
        userBase1.setAvatarUrl120(userBase.getAvatarUrl120());
        userBase1.setMoney(userBase.getMoney());
        userBase1.setTokencoin(userBase.getTokencoin());
        userBase1.setVipId(userBase.getVipId());
        userBase1.setViplevel(userBase.getViplevel());
        userBase1.setCarId(userBase.getCarId());
        userBase1.setWealth(userBase.getWealth());
        userBase1.setOs(userBase.getOs());
        userBase1.setManagerLevel(userBase.getManagerLevel());
        userBase1.setWeight(userBase.getWeight());
        userBase1.setCredit(userBase.getCredit());
        userBase1.setMemberTitle(userBase.getMemberTitle());
        userBase1.setLoverCard(userBase.getLoverCard());
        // Passes the same list reference, so later changes to the list show in both objects.
        userBase1.setTaskBadge(userBase.getTaskBadge());
        // Reads the field directly and runs setBadge on the shared list. If that list was stored
        // through setBadge and not changed since, its matching badge already sits at index 0, so
        // the remove-then-add at 0 leaves the order as it was.
        userBase1.setBadge(userBase.badge);
        userBase1.setFid(userBase.getFid());
        return userBase1;
    }

    public boolean isPlayer() {
        return isPlayer;
    }

    public void setPlayer(boolean player) {
        isPlayer = player;
    }

    public int getShow_gift_ident() {
        return show_gift_ident;
    }

    public void setShow_gift_ident(int show_gift_ident) {
        this.show_gift_ident = show_gift_ident;
    }

    /**
     * Default false; declared among the accessors rather than with the other fields, and printed
     * last among the scalar values in toString.
     */
    private boolean isAudienceVisiable;
    public int getLivetime() {
        return livetime;
    }

    public void setLivetime(int livetime) {
        this.livetime = livetime;
    }

    public int getHasBuyOneAr() {
        return hasBuyOneAr;
    }

    public void setHasBuyOneAr(int hasBuyOneAr) {
        this.hasBuyOneAr = hasBuyOneAr;
    }

    public long getFollownum() {
        return follownum;
    }

    public void setFollownum(long follownum) {
        this.follownum = follownum;
    }

    public boolean isAudienceVisiable() {
        return isAudienceVisiable;
    }

    public void setAudienceVisiable(boolean audienceVisiable) {
        isAudienceVisiable = audienceVisiable;
    }

    public int getIsVipSeat() {
        return isVipSeat;
    }

    public void setIsVipSeat(int isVipSeat) {
        this.isVipSeat = isVipSeat;
    }

    public String getHeadframe() {
        return headframe;
    }

    public void setHeadframe(String headframe) {
        this.headframe = headframe;
    }

    public int getRank_num() {
        return rank_num;
    }

    public void setRank_num(int rank_num) {
        this.rank_num = rank_num;
    }

    public long getFansnum() {
        return fansnum;
    }

    public void setFansnum(long fansnum) {
        this.fansnum = fansnum;
    }

    public int getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(int is_friend) {
        this.is_friend = is_friend;
    }

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }

    public long getFansNum() {
        return fansNum;
    }

    public void setFansNum(long fansNum) {
        this.fansNum = fansNum;
    }

    public long getFollowNum() {
        return followNum;
    }

    public void setFollowNum(long followNum) {
        this.followNum = followNum;
    }

    public int getTask_num() {
        return task_num;
    }

    public void setTask_num(int task_num) {
        this.task_num = task_num;
    }

    public int getInVoiceLive() {
        return inVoiceLive;
    }

    public void setInVoiceLive(int inVoiceLive) {
        this.inVoiceLive = inVoiceLive;
    }

    public int getPictureState() {
        return pictureState;
    }

    public void setPictureState(int pictureState) {
        this.pictureState = pictureState;
    }

    public String getPictureDueTime() {
        return pictureDueTime;
    }

    public void setPictureDueTime(String pictureDueTime) {
        this.pictureDueTime = pictureDueTime;
    }

    public int getLoverCard() {
        return loverCard;
    }

    public void setLoverCard(int loverCard) {
        this.loverCard = loverCard;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public int getGuardLevel() {
        return guardLevel;
    }

    public void setGuardLevel(int guardLevel) {
        this.guardLevel = guardLevel;
    }

    public int getGuardId() {
        return guardId;
    }

    public void setGuardId(int guardId) {
        this.guardId = guardId;
    }

    public String getFbadge() {
        return fbadge;
    }

    public void setFbadge(String fbadge) {
        this.fbadge = fbadge;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public int getIsLove() {
        return isLove;
    }

    public void setIsLove(int isLove) {
        this.isLove = isLove;
    }

    public int getIsOneBag() {
        return isOneBag;
    }

    public void setIsOneBag(int isOneBag) {
        this.isOneBag = isOneBag;
    }

    /**
     * Returns the stored int as is rather than a boolean; the matching setter is setManageHost.
     */
    public int isManageHost() {
        return isManageHost;
    }

    public void setManageHost(int manageHost) {
        isManageHost = manageHost;
    }

    public boolean isEditedPwd() {
        return isEditedPwd;
    }

    public void setEditedPwd(boolean editedPwd) {
        isEditedPwd = editedPwd;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }

    public String getInRid() {
        return inRid;
    }

    public void setInRid(String inRid) {
        this.inRid = inRid;
    }

    /**
     * Separate from rid; setInRid and setRid write different fields.
     */
    private String inRid;

    public String getApplytime() {
        return applytime;
    }

    public void setApplytime(String applytime) {
        this.applytime = applytime;
    }

    public int getLoginNum() {
        return loginNum;
    }

    public void setLoginNum(int loginNum) {
        this.loginNum = loginNum;
    }

    public int getLoveLevel() {
        return loveLevel;
    }

    public void setLoveLevel(int loveLevel) {
        this.loveLevel = loveLevel;
    }

    public List<BadgeNewBean> getBadgeNew() {
        return badgeNew;
    }

    public void setBadgeNew(List<BadgeNewBean> badgeNew) {
        this.badgeNew = badgeNew;
    }

    public String getBadgeTitle() {
        return badgeTitle;
    }

    public void setBadgeTitle(String badgeTitle) {
        this.badgeTitle = badgeTitle;
    }

    public List<Badge> getBadge() {
        return badge;
    }

    /**
     * Moves at most one badge to the front before storing the list. The list is changed in place,
     * so it must support remove and add, and the caller's own list ends up reordered too. For
     * example, with badges [A, B, C] where only B's id appears in the id string, searchZhuLiBadge
     * returns 1, remove(1) yields B and leaves [A, C], and add(0, B) gives [B, A, C].
     */
    public void setBadge(List<Badge> badge) {
        // A null list is stored as null without searching, and toString then prints badge=null.
        if (badge != null) {
            int index = searchZhuLiBadge(badge);
            // An index of -1 means no badge matched, and the list is stored in its incoming order.
            if (index != -1) {
                badge.add(0, badge.remove(index));
            }
        }
        this.badge = badge;
    }

    /**
     * 返回第一个 id 出现在特殊徽章 id 串中的徽章下标，没有则返回 -1
     */
    private int searchZhuLiBadge(List<Badge> badge) {
        // Matching is a plain substring test against this whole comma-joined text, not a lookup of
        // separate entries, so a badge matches whenever its id occurs anywhere inside it.
        String ids = "201611154,201611153,201611152,20191127000,20191127001,20191127002,20191127003,20191127004,20191127005,20191127006,20191127007,20191127008,20181022002,20181022001,20181022003,20181101001,20200602001,20181130004,20181130005,20181130006,20181130007,20200604001,20201015001,20201015002,20201015003,20201015004";
        // Scans from index 0 and returns at the first hit, so when several badges match only the
        // earliest one is reported and moved.
        for (int i = 0; i < badge.size(); i++) {
            // String.contains throws NullPointerException when getId returns null, so every badge
            // in the list needs a non-null id.
            if (ids.contains(badge.get(i).getId())) {
                return i;
            }
        }
        // An empty list skips the loop and also ends here.
        return -1;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    public int getFamily_module() {
        return family_module;
    }

    public void setFamily_module(int family_module) {
        this.family_module = family_module;
    }

    public int getIs_black() {
        return is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public String getFamilyBadge() {
        return familyBadge;
    }

    public void setFamilyBadge(String familyBadge) {
        this.familyBadge = familyBadge;
    }

    public int getIs_anchor() {
        return is_anchor;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    public String getmLoginCoinKey() {
        return mLoginCoinKey;
    }

    public void setmLoginCoinKey(String mLoginCoinKey) {
        this.mLoginCoinKey = mLoginCoinKey;
    }

    public List<ZodiacGiftInfo> getGifts() {
        return gifts;
    }

    public void setGifts(List<ZodiacGiftInfo> gifts) {
        this.gifts = gifts;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public long getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(long totalprice) {
        this.totalprice = totalprice;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    /**
     * Returns username when nickname is null or empty as judged by TextUtils.isEmpty; a nickname
     * of only spaces counts as non-empty and is returned unchanged. With nickname empty and
     * username "abc" the result is "abc", and if username was set to null the result is null.
     */
    public String getNickname() {
        if (TextUtils.isEmpty(nickname)){
            return username;
        }
        return nickname;
    }

    /**
     * Stores null or empty as given; the username fallback happens only when reading.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatarUrl120() {
        return avatarUrl120;
    }

    public void setAvatarUrl120(String avatarUrl120) {
        this.avatarUrl120 = avatarUrl120;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public long getTokencoin() {
        return tokencoin;
    }

    public void setTokencoin(long tokencoin) {
        this.tokencoin = tokencoin;
    }

    public int getVipId() {
        return vipId;
    }

    public void setVipId(int vipId) {
        this.vipId = vipId;
    }

    public int getViplevel() {
        return viplevel;
    }

    public void setViplevel(int viplevel) {
        this.viplevel = viplevel;
    }

    public int getStealthCard() {
        return stealthCard;
    }

    public void setStealthCard(int stealthCard) {
        this.stealthCard = stealthCard;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getWealthlevel() {
        return wealthlevel;
    }

    public void setWealthlevel(int wealthlevel) {
        this.wealthlevel = wealthlevel;
    }

    public long getWealth() {
        return wealth;
    }

    public void setWealth(long wealth) {
        this.wealth = wealth;
    }

    public int getManagerLevel() {
        return managerLevel;
    }

    public void setManagerLevel(int managerLevel) {
        this.managerLevel = managerLevel;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public long getNextlevelvalues() {
        return nextlevelvalues;
    }

    public void setNextlevelvalues(long nextlevelvalues) {
        this.nextlevelvalues = nextlevelvalues;
    }

    public int getStealthState() {
        return stealthState;
    }

    public void setStealthState(int stealthState) {
        this.stealthState = stealthState;
    }

    public long getStealthDueTime() {
        return stealthDueTime;
    }

    public void setStealthDueTime(long stealthDueTime) {
        this.stealthDueTime = stealthDueTime;
    }

    public boolean isRobot() {
        return isRobot;
    }

    public void setRobot(boolean robot) {
        isRobot = robot;
    }

    public int getIsBanSpeak() {
        return isBanSpeak;
    }

    public void setIsBanSpeak(int isBanSpeak) {
        this.isBanSpeak = isBanSpeak;
    }

    public Double getMultiple() {
        return multiple;
    }

    public void setMultiple(Double multiple) {
        this.multiple = multiple;
    }

    public int getNextScore() {
        return nextScore;
    }

    public void setNextScore(int nextScore) {
        this.nextScore = nextScore;
    }

    public int getIs_old_user() {
        return is_old_user;
    }

    public void setIs_old_user(int is_old_user) {
        this.is_old_user = is_old_user;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public int getIs_olduser() {
        return is_olduser;
    }

    public void setIs_olduser(int is_olduser) {
        this.is_olduser = is_olduser;
    }

    public int getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getDt_ticket() {
        return dt_ticket;
    }

    public void setDt_ticket(String dt_ticket) {
        this.dt_ticket = dt_ticket;
    }

    public List<TaskBadge> getTaskBadge() {
        return taskBadge;
    }

    public void setTaskBadge(List<TaskBadge> taskBadge) {
        this.taskBadge = taskBadge;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadimage120() {
        return headimage120;
    }

    public void setHeadimage120(String headimage120) {
        this.headimage120 = headimage120;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public int getIsCert() {
        return isCert;
    }

    public void setIsCert(int isCert) {
        this.isCert = isCert;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getMemberTitle() {
        return memberTitle;
    }

    public void setMemberTitle(String memberTitle) {
        this.memberTitle = memberTitle;
    }

    public int getDan() {
        return dan;
    }

    public void setDan(int dan) {
        this.dan = dan;
    }

    public int getDstDan() {
        return dstDan;
    }

    public void setDstDan(int dstDan) {
        this.dstDan = dstDan;
    }

    public int getDstGrade() {
        return dstGrade;
    }

    public void setDstGrade(int dstGrade) {
        this.dstGrade = dstGrade;
    }

    public int getGradeStar() {
        return gradeStar;
    }

    public void setGradeStar(int gradeStar) {
        this.gradeStar = gradeStar;
    }

    public int getDstGradeStar() {
        return dstGradeStar;
    }

    public void setDstGradeStar(int dstGradeStar) {
        this.dstGradeStar = dstGradeStar;
    }

    public int getSrcDan() {
        return srcDan;
    }

    public void setSrcDan(int srcDan) {
        this.srcDan = srcDan;
    }

    public int getSrcGrade() {
        return srcGrade;
    }

    public void setSrcGrade(int srcGrade) {
        this.srcGrade = srcGrade;
    }

    public int getSrcGradeStar() {
        return srcGradeStar;
    }

    public void setSrcGradeStar(int srcGradeStar) {
        this.srcGradeStar = srcGradeStar;
    }

    public int getSrcLoveLevel() {
        return srcLoveLevel;
    }

    public void setSrcLoveLevel(int srcLoveLevel) {
        this.srcLoveLevel = srcLoveLevel;
    }

    public String getSrcLoveTitle() {
        return srcLoveTitle;
    }

    public void setSrcLoveTitle(String srcLoveTitle) {
        this.srcLoveTitle = srcLoveTitle;
    }

    public int getSrcLoveBadge() {
        return srcLoveBadge;
    }

    public void setSrcLoveBadge(int srcLoveBadge) {
        this.srcLoveBadge = srcLoveBadge;
    }

    /**
     * Prints a fixed subset of the fields; many, such as dan, grade, the src and dst values and
     * the fans and follow counts, are left out of the output.
     */
    @Override
    public String toString() {
        // Prints the raw nickname field, not the getNickname fallback; isRobot and loverCard are
        // wrapped in single quotes even though they are not strings.
        String baseUser = "UserBase{" +
                "uid=" + uid +
                ", username='" + username + '\'' +
                ", accountid='" + accountid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", imei='" + imei + '\'' +
                ", mLoginCoinKey='" + mLoginCoinKey + '\'' +
                ", sex='" + sex + '\'' +
                ", avatarUrl120='" + avatarUrl120 + '\'' +
                ", token='" + token + '\'' +
                ", money=" + money +
                ", tokencoin=" + tokencoin +
                ", vipId=" + vipId +
                ", viplevel=" + viplevel +
                ", stealthCard=" + stealthCard +
                ", carId=" + carId +
                ", carName='" + carName + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", wealthlevel=" + wealthlevel +
                ", wealth=" + wealth +
                ", managerLevel=" + managerLevel +
                ", weight=" + weight +
                ", credit='" + credit + '\'' +
                ", totalprice=" + totalprice +
                ", star=" + star +
                ", os=" + os +
                ", password='" + password + '\'' +
                ", openId='" + openId + '\'' +
                ", third='" + third + '\'' +
                ", gifts=" + gifts +
                ", is_anchor=" + is_anchor +
                ", rid='" + rid + '\'' +
                ", nextlevelvalues=" + nextlevelvalues +
                ", stealthState=" + stealthState +
                ", stealthDueTime=" + stealthDueTime +
                ", isBanSpeak=" + isBanSpeak +
                ", fbadge='" + fbadge + '\'' +
                ", unRead=" + unRead +
                ", is_black=" + is_black +
                ", memberType=" + memberType +
                ", familyBadge='" + familyBadge + '\'' +
                ", headimage120='" + headimage120 + '\'' +
                ", phone='" + phone + '\'' +
                ", isRobot='" + isRobot + '\'' +
                ", memberTitle='" + memberTitle + '\'' +
                ", loverCard='" + loverCard + '\'' +
                ", fid='" + fid + '\'' +
                ", isAudienceVisiable=" + isAudienceVisiable;
        // A non-null list is appended through its own toString without a field label, so only the
        // bracketed elements appear, while a null list is labelled as taskBadge=null.
        if (taskBadge != null) {
            baseUser += ", " + taskBadge.toString();
        } else {
            baseUser += ", taskBadge=null";
        }
        // Same pattern for badge; the printed order is whatever setBadge left in the list.
        if (badge != null) {
            baseUser += ", " + badge.toString();
        } else {
            baseUser += ", badge=null";
        }
        // The closing brace is added after both lists, so the class name and braces wrap the whole
        // string.
        return baseUser + '}';
    }
}
