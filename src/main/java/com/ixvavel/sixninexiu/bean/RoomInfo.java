/*
 * Holds the state of one live room as a serializable bean: host and user details, stream and game
 * endpoints, share text, moderation flags, counters, and nested beans and lists for activities,
 * prizes, red packets and connection data. Values enter through the setters or through reflection.
 * The SerializedName annotation on the nested prize bean shows that Gson reads these classes, and
 * Gson matches JSON keys to field names, so renaming a field changes which key fills it. Identity
 * rests on rid alone, because equals and hashCode read only that field. toString joins most fields
 * into one line for logs.
 */
package com.ixvavel.sixninexiu.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RoomInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized rooms readable after compatible edits to the
     * class; changing it makes previously written instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String accountid;
    private List<ActivityInformation> activity;
    private String activity_status;
    private String activity_version;
    /**
     * Starts as the string "0" rather than null. Gson builds this class through its no-argument
     * constructor, so the initializer runs and the value survives when the JSON has no matching
     * key.
     */
    private String airdrop = "0";
    private String anchorWealth;
    /**
     * Starts at -1, not 0, so an id that was never set can be told apart from a zero sent in the
     * data.
     */
    private int artistuid = -1;
    private VoiceData audoData;
    private PKBlackHouse bhouse;
    private int blackHouse;
    private List<BoxPrizeBean> box_prize;
    private int box_start;
    private String city;
    private ConnectDataBean connectData;
    private String credit;
    private int creditlevel;
    private int fans_count;
    /**
     * Static, so one value is shared by every RoomInfo. Neither Java serialization nor Gson's
     * default settings read or write static fields, so this flag never travels with a serialized
     * or parsed room.
     */
    public static boolean isCompere;
    private String fbadge;
    private int firstSign;
    private String g_ip;
    private String g_port;
    private String game12ip;
    private String game12port;
    private int guardId;
    private int guardLevel;
    private String headframe;
    private String headimage;
    private String hellocontent;
    /**
     * Held as a long, while most counters here are int, so values past Integer.MAX_VALUE
     * (2147483647) fit.
     */
    private long hotprice = 0L;
    private int inVoiceLive;
    private String inrid;
    private int is_anchor;
    private int isBlack;
    private int isRecharge;
    private boolean is_kicked;//是否被踢出房间
    private boolean isbanspeek;//是否禁言
    private boolean is_block;
    private boolean isfollow;//是否关注
    private String liveup_domain;
    private int loveLevel;
    private int lovenum;
    private String m_s;
    private String mobileliveimg;
    private String mobilelivetitle;
    /**
     * Explicit 0 matches Java's default for int; it only documents the starting value.
     */
    private int needLocation = 0;
    private String nickname;
    private String opentime;
    private String phonehallposter;
    private int price = 0;
    private String province;
    private String publicnotice;
    private RedPacket redbag;
    /**
     * The sole identity key used by equals and hashCode. Changing it on an instance already stored
     * in a HashSet or HashMap leaves that entry in the wrong bucket, where lookups no longer find
     * it.
     */
    private int rid;
    private String roomId;//房间id
    private int roomType = 0;
    private String roomtoken;//房间口令
    private long score;
    private int sendType;
    private ShareInfo share;
    private String shareContent;
    private String shareImage;
    private String shareTitle;
    private String shareUrl;
    /**
     * Defaults to 2 rather than 0, so a room parsed without this key still reports 2.
     */
    private int showType = 2;
    private int signStatus;
    private int signed;
    private String streamId;//推流id
    private int status = 0;//房间状态
    private int tag;
    private String tagName;
    private int thestarnum;
    /**
     * An id kept as a String whose unset value is "-1", not null.
     */
    private String turntableId = "-1";
    private int uid;//此房间的用户id
    private int userCampStatus;
    private int usercount;
    private String video_domain;
    private String video_flow;
    private String video_line;
    private String video_port;
    private String videoline;
    private String voiceKey;
    private int voiceStar;
    private long wealth;

    /**
     * The first check returns at once for the same reference, and null compares false. getClass is
     * compared exactly rather than with instanceof, so a subclass instance never equals a plain
     * RoomInfo. After that only rid matters: two rooms with rid 5 but different nicknames or
     * statuses are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (RoomInfo.class != obj.getClass())
            return false;
        RoomInfo item = (RoomInfo) obj;
        if (rid != item.rid)
            return false;
        return true;
    }

    /**
     * Returns rid unchanged, which keeps it consistent with equals: rid 1024 hashes to 1024, and
     * equal rooms always share a hash.
     */
    @Override
    public int hashCode() {
        return rid;
    }

    public String getAccountid() {
        return accountid;
    }

    public List<ActivityInformation> getActivity() {
        return activity;
    }

    public String getActivity_status() {
        return activity_status;
    }

    public String getActivity_version() {
        return activity_version;
    }

    public String getAirdrop() {
        return airdrop;
    }

    public String getAnchorWealth() {
        return anchorWealth;
    }

    public int getArtistuid() {
        return artistuid;
    }

    public VoiceData getAudoData() {
        return audoData;
    }

    public PKBlackHouse getBhouse() {
        return bhouse;
    }

    public int getBlackHouse() {
        return blackHouse;
    }

    public List<BoxPrizeBean> getBox_prize() {
        return box_prize;
    }

    public int getBox_start() {
        return box_start;
    }

    public String getCity() {
        return city;
    }

    public ConnectDataBean getConnectData() {
        return connectData;
    }

    public String getCredit() {
        return credit;
    }

    public int getCreditlevel() {
        return creditlevel;
    }

    public int getFans_count() {
        return fans_count;
    }

    public String getFbadge() {
        return fbadge;
    }

    public int getFirstSign() {
        return firstSign;
    }

    public String getG_ip() {
        return g_ip;
    }

    public String getG_port() {
        return g_port;
    }

    public String getGame12ip() {
        return game12ip;
    }

    public String getGame12port() {
        return game12port;
    }

    public int getGuardId() {
        return guardId;
    }

    public int getGuardLevel() {
        return guardLevel;
    }

    public String getHeadframe() {
        return headframe;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getHellocontent() {
        return hellocontent;
    }

    public long getHotprice() {
        return hotprice;
    }

    public int getInVoiceLive() {
        return inVoiceLive;
    }

    public String getInrid() {
        return inrid;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public int getIsRecharge() {
        return isRecharge;
    }


    public int getIs_anchor() {
        return is_anchor;
    }

    public String getLiveup_domain() {
        return liveup_domain;
    }

    public int getLoveLevel() {
        return loveLevel;
    }

    public int getLovenum() {
        return lovenum;
    }

    public String getM_s() {
        return m_s;
    }

    public String getMobileliveimg() {
        return mobileliveimg;
    }

    public String getMobilelivetitle() {
        return mobilelivetitle;
    }

    public int getNeedLocation() {
        return needLocation;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpentime() {
        return opentime;
    }

    public String getPhonehallposter() {
        return phonehallposter;
    }

    public int getPrice() {
        return price;
    }

    public String getProvince() {
        return province;
    }

    public String getPublicnotice() {
        return publicnotice;
    }

    public RedPacket getRedbag() {
        return redbag;
    }

    public int getRid() {
        return rid;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getRoomType() {
        return roomType;
    }

    public String getRoomtoken() {
        return roomtoken;
    }

    public long getScore() {
        return score;
    }

    public int getSendType() {
        return sendType;
    }

    public ShareInfo getShare() {
        return share;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getShowType() {
        return showType;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public int getSigned() {
        return signed;
    }

    public int getStatus() {
        return status;
    }

    public String getStreamId() {
        return streamId;
    }

    public int getTag() {
        return tag;
    }

    public String getTagName() {
        return tagName;
    }

    public int getThestarnum() {
        return thestarnum;
    }

    public String getTurntableId() {
        return turntableId;
    }

    public int getUid() {
        return uid;
    }

    public int getUserCampStatus() {
        return userCampStatus;
    }

    public int getUsercount() {
        return usercount;
    }

    public String getVideo_domain() {
        return video_domain;
    }

    public String getVideo_flow() {
        return video_flow;
    }

    public String getVideo_line() {
        return video_line;
    }

    public String getVideo_port() {
        return video_port;
    }

    public String getVideoline() {
        return videoline;
    }

    public String getVoiceKey() {
        return voiceKey;
    }

    /**
     * Returns the field declared near the end of the class. Java allows a field to be declared
     * after the methods that use it.
     */
    public VoiceMicInfo getVoiceMicInfo() {
        return voiceMicInfo;
    }

    public int getVoiceStar() {
        return voiceStar;
    }

    public long getWealth() {
        return wealth;
    }

    /**
     * Reads the same is_block field as is_block() below, so both accessors always agree.
     */
    public boolean isIs_block() {
        return is_block;
    }

    public boolean isIs_kicked() {
        return is_kicked;
    }

    /**
     * A second getter for is_block, with a name that drops the usual "is" prefix.
     */
    public boolean is_block() {
        return is_block;
    }

    /**
     * Named without a get or is prefix, so tools that find boolean properties by the isX pattern
     * see a property called "banspeek" rather than "isbanspeek".
     */
    public boolean isbanspeek() {
        return isbanspeek;
    }

    /**
     * Like isbanspeek, this getter's name does not follow the isX pattern for the isfollow field.
     */
    public boolean isfollow() {
        return isfollow;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public void setActivity(List<ActivityInformation> activity) {
        this.activity = activity;
    }

    public void setActivity_status(String activity_status) {
        this.activity_status = activity_status;
    }

    public void setActivity_version(String activity_version) {
        this.activity_version = activity_version;
    }

    public void setAirdrop(String airdrop) {
        this.airdrop = airdrop;
    }

    public void setAnchorWealth(String anchorWealth) {
        this.anchorWealth = anchorWealth;
    }

    public void setArtistuid(int artistuid) {
        this.artistuid = artistuid;
    }

    public void setAudoData(VoiceData audoData) {
        this.audoData = audoData;
    }

    public void setBhouse(PKBlackHouse bhouse) {
        this.bhouse = bhouse;
    }

    public void setBlackHouse(int blackHouse) {
        this.blackHouse = blackHouse;
    }

    public void setBox_prize(List<BoxPrizeBean> box_prize) {
        this.box_prize = box_prize;
    }

    public void setBox_start(int box_start) {
        this.box_start = box_start;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setCreditlevel(int creditlevel) {
        this.creditlevel = creditlevel;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public void setFbadge(String fbadge) {
        this.fbadge = fbadge;
    }

    public void setFirstSign(int firstSign) {
        this.firstSign = firstSign;
    }

    public void setG_ip(String g_ip) {
        this.g_ip = g_ip;
    }

    public void setG_port(String g_port) {
        this.g_port = g_port;
    }

    public void setGame12ip(String game12ip) {
        this.game12ip = game12ip;
    }

    public void setGame12port(String game12port) {
        this.game12port = game12port;
    }

    public void setGuardId(int guardId) {
        this.guardId = guardId;
    }

    public void setGuardLevel(int guardLevel) {
        this.guardLevel = guardLevel;
    }

    public void setHeadframe(String headframe) {
        this.headframe = headframe;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setHellocontent(String hellocontent) {
        this.hellocontent = hellocontent;
    }

    public void setHotprice(long hotprice) {
        this.hotprice = hotprice;
    }

    public void setInVoiceLive(int inVoiceLive) {
        this.inVoiceLive = inVoiceLive;
    }

    public void setInrid(String inrid) {
         this.inrid = inrid;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }

    public void setIsRecharge(int isRecharge) {
        this.isRecharge = isRecharge;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    public void setIs_block(boolean is_block) {
        this.is_block = is_block;
    }

    public void setIs_kicked(boolean is_kicked) {
        this.is_kicked = is_kicked;
    }

    public void setIsbanspeek(boolean isbanspeek) {
        this.isbanspeek = isbanspeek;
    }

    public void setIsfollow(boolean isfollow) {
        this.isfollow = isfollow;
    }

    public void setLiveup_domain(String liveup_domain) {
        this.liveup_domain = liveup_domain;
    }

    public void setLoveLevel(int loveLevel) {
        this.loveLevel = loveLevel;
    }

    public void setLovenum(int lovenum) {
        this.lovenum = lovenum;
    }

    public void setM_s(String m_s) {
        this.m_s = m_s;
    }

    public void setMobileliveimg(String mobileliveimg) {
        this.mobileliveimg = mobileliveimg;
    }

    public void setMobilelivetitle(String mobilelivetitle) {
        this.mobilelivetitle = mobilelivetitle;
    }

    public void setNeedLocation(int needLocation) {
        this.needLocation = needLocation;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public void setPhonehallposter(String phonehallposter) {
        this.phonehallposter = phonehallposter;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setPublicnotice(String publicnotice) {
        this.publicnotice = publicnotice;
    }

    public void setRedbag(RedPacket redbag) {
        this.redbag = redbag;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setRoomtoken(String roomtoken) {
        this.roomtoken = roomtoken;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public void setShare(ShareInfo share) {
        this.share = share;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public void setSigned(int signed) {
        this.signed = signed;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setThestarnum(int thestarnum) {
        this.thestarnum = thestarnum;
    }

    public void setTurntableId(String turntableId) {
        this.turntableId = turntableId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUserCampStatus(int userCampStatus) {
        this.userCampStatus = userCampStatus;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    public void setVideo_domain(String video_domain) {
        this.video_domain = video_domain;
    }

    public void setVideo_flow(String video_flow) {
        this.video_flow = video_flow;
    }

    public void setVideo_line(String video_line) {
        this.video_line = video_line;
    }

    public void setVideo_port(String video_port) {
        this.video_port = video_port;
    }

    public void setVideoline(String videoline) {
        this.videoline = videoline;
    }

    public void setVoiceKey(String voiceKey) {
        this.voiceKey = voiceKey;
    }

    public void setVoiceMicInfo(VoiceMicInfo voiceMicInfo) {
        this.voiceMicInfo = voiceMicInfo;
    }

    public void setVoiceStar(int voiceStar) {
        this.voiceStar = voiceStar;
    }

    public void setWealth(long wealth) {
        this.wealth = wealth;
    }

    /**
     * Text fields are wrapped in single quotes. A null String prints as null without quotes.
     * Nested beans and lists print through their own toString. The output leaves out connectData,
     * turntableId, video_line and the static isCompere, so those values do not appear in log lines
     * built from it.
     */
    @Override
    public String toString() {
        return "RoomInfo{" +
                "usercount=" + usercount +
                ", lovenum=" + lovenum +
                ", creditlevel=" + creditlevel +
                ", artistuid=" + artistuid +
                ", nickname='" + nickname + '\'' +
                ", headimage='" + headimage + '\'' +
                ", publicnotice='" + publicnotice + '\'' +
                ", phonehallposter='" + phonehallposter + '\'' +
                ", isfollow=" + isfollow +
                ", rid=" + rid +
                ", roomtoken='" + roomtoken + '\'' +
                ", uid=" + uid +
                ", videoline='" + videoline + '\'' +
                ", is_kicked=" + is_kicked +
                ", isbanspeek=" + isbanspeek +
                ", is_block=" + is_block +
                ", credit='" + credit + '\'' +
                ", fans_count=" + fans_count +
                ", g_ip='" + g_ip + '\'' +
                ", tag=" + tag +
                ", audoData=" + audoData +
                ", roomId='" + roomId + '\'' +
                ", streamId='" + streamId + '\'' +
                ", showType=" + showType +
                ", needLocation=" + needLocation +
                ", is_anchor=" + is_anchor +
                ", game12ip='" + game12ip + '\'' +
                ", game12port='" + game12port + '\'' +
                ", hellocontent='" + hellocontent + '\'' +
                ", box_prize=" + box_prize +
                ", airdrop='" + airdrop + '\'' +
                ", isRecharge=" + isRecharge +
                ", opentime='" + opentime + '\'' +
                ", accountid='" + accountid + '\'' +
                ", video_domain='" + video_domain + '\'' +
                ", video_port='" + video_port + '\'' +
                ", mobileliveimg='" + mobileliveimg + '\'' +
                ", mobilelivetitle='" + mobilelivetitle + '\'' +
                ", isBlack=" + isBlack +
                ", status=" + status +
                ", tagName='" + tagName + '\'' +
                ", activity=" + activity +
                ", province='" + province + '\'' +
                ", fbadge='" + fbadge + '\'' +
                ", anchorWealth='" + anchorWealth + '\'' +
                ", activity_version='" + activity_version + '\'' +
                ", activity_status='" + activity_status + '\'' +
                ", wealth=" + wealth +
                ", signStatus=" + signStatus +
                ", sendType=" + sendType +
                ", share=" + share +
                ", voiceMicInfo=" + voiceMicInfo +
                ", shareUrl='" + shareUrl + '\'' +
                ", shareImage='" + shareImage + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", city='" + city + '\'' +
                ", box_start=" + box_start +
                ", thestarnum=" + thestarnum +
                ", userCampStatus=" + userCampStatus +
                ", firstSign=" + firstSign +
                ", m_s='" + m_s + '\'' +
                ", liveup_domain='" + liveup_domain + '\'' +
                ", roomType=" + roomType +
                ", price=" + price +
                ", g_port='" + g_port + '\'' +
                ", hotprice=" + hotprice +
                ", redbag=" + redbag +
                ", blackHouse=" + blackHouse +
                ", bhouse=" + bhouse +
                ", signed=" + signed +
                ", loveLevel=" + loveLevel +
                ", score=" + score +
                ", guardId=" + guardId +
                ", guardLevel=" + guardLevel +
                ", inVoiceLive=" + inVoiceLive +
                ", inrid='" + inrid + '\'' +
                ", video_flow='" + video_flow + '\'' +
                ", voiceStar=" + voiceStar +
                ", voiceKey='" + voiceKey + '\'' +
                '}';
    }

    /**
     * Placed after the methods that use it. Field order does not matter to Java, to Serializable,
     * or to Gson's reflective field lookup.
     */
    private VoiceMicInfo voiceMicInfo;
    /**
     * Declared without static, so each instance keeps a hidden reference to the RoomInfo it
     * belongs to, and serializing it also writes that enclosing room. It has getters only, so its
     * two fields change only through reflection or from code inside this file.
     */
    public  class  ConnectDataBean implements Serializable {
        private String agoraToken;
        private String serverType;


        public String getAgoraToken() {
            return agoraToken;
        }

        public String getServerType() {
            return serverType;
        }

    }

   /**
    * Static, so instances need no enclosing RoomInfo. These are the elements of the box_prize
    * list.
    */
   public static class  BoxPrizeBean implements Serializable {
      private int box_status;
      private int join_box_status;
      /**
       * The annotation maps the JSON key "status" onto statusX. Renaming the Java field keeps the
       * mapping, but removing the annotation makes Gson look for a key named "statusX" instead.
       */
      @SerializedName(value = "status")
      private int statusX;

      public int getBox_status() {
         return box_status;
      }

      public int getJoin_box_status() {
         return join_box_status;
      }

      public int getStatusX() {
         return statusX;
      }

      public void setBox_status(int box_status) {
         this.box_status = box_status;
      }

      public void setJoin_box_status(int join_box_status) {
         this.join_box_status = join_box_status;
      }

      public void setStatusX(int statusX) {
         this.statusX = statusX;
      }
   }
}
