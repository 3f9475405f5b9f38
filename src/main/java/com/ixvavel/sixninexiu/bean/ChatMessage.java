/*
 * Holds one decoded live-room IM message as a mutable bean that extends UserBase, together with
 * the parser that fills it. A caller creates an instance and passes the raw packet text to
 * parseJson. That method first reads msghead for the message id, room id and sender uid, then
 * takes one branch per message id and copies msgbody keys into fields here and into inherited
 * setters. Which fields mean anything therefore depends on msgId, and fields a branch does not
 * touch keep their declared defaults. When message 1001 describes the same user as
 * NineShowApplication.currentUser, it also writes love, stealth and badge data into that shared
 * global object.
 */
package com.ixvavel.sixninexiu.bean;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.JsonUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.LogHelper;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No field is final and no method synchronizes, so parsing into an instance while another thread
 * reads it is not coordinated by this class. Most fields are written by only one or two message
 * branches in parseJson; the rest of the time they hold their initializer values.
 */
public class ChatMessage extends UserBase {
	private String content; // 内容
	private int msgId; //消息ID
	private int os;
	private long uid;
	private String dstusername; //被送的用户昵称
	private long dstuid;
	private long dstmoney;
	private long dsttokencoin;
	private int code;
	private String isplay;
	/**
	 * -1 marks an unknown level. Message 3/-33 keeps -1 when the key is missing, while messages 34
	 * and 35 read these keys with optInt and store 0 instead. Message 212 copies its own
	 * srcWealthLevel default of -1 into srclevel.
	 */
	private int dstlevel = -1;//被送(被抱，被送炮)玩家的财富等级
	private int srclevel = -1;//玩家的财富等级
	private String micIndex;//麦的序号
	private int micStatus;
	private int on_off;
	/**
	 * Starts as an empty string rather than null, and message 1001 replaces it through optString,
	 * which yields "" for a missing key rather than null.
	 */
	private String intoRoomIdentity = "";
	/**
	 * Only message 59 writes sendType; it stays 0 for every other message.
	 */
	private int sendType = 0;
	private int isGroup;
	private int group;
	private int streamerId;
	private int streamerNum;
	private long hotprice;
	private int result;
	private int gepktype;
	private String video_linedown;
	private int anchorRid;
	private int srcLoveLevel;
	private String srcLoveTitle;
	private int srcLoveBadge;
	private int srcPictureCard;
	private int dstPictureCard;

	/**
	 * Returns exactly what getFirstChargeBadgeId returns. parseJson calls this name to decide
	 * which entries of a badge array are kept, in message 1001 and in message 3/-33.
	 */
	public boolean findBadgeId(String Badgeid) {
		return getFirstChargeBadgeId(Badgeid);
	}

	@Override
	public int getSrcLoveBadge() {
		return srcLoveBadge;
	}

	@Override
	public void setSrcLoveBadge(int srcLoveBadge) {
		this.srcLoveBadge = srcLoveBadge;
	}

	@Override
	public int getSrcLoveLevel() {
		return srcLoveLevel;
	}

	@Override
	public void setSrcLoveLevel(int srcLoveLevel) {
		this.srcLoveLevel = srcLoveLevel;
	}

	public int getSrcPictureCard() {
		return srcPictureCard;
	}

	public void setSrcPictureCard(int srcPictureCard) {
		this.srcPictureCard = srcPictureCard;
	}

	public int getDstPictureCard() {
		return dstPictureCard;
	}

	public void setDstPictureCard(int dstPictureCard) {
		this.dstPictureCard = dstPictureCard;
	}

	@Override
	public String getSrcLoveTitle() {
		return srcLoveTitle;
	}

	@Override
	public void setSrcLoveTitle(String srcLoveTitle) {
		this.srcLoveTitle = srcLoveTitle;
	}

	public int getAnchorRid() {
		return anchorRid;
	}

	public void setAnchorRid(int anchorRid) {
		this.anchorRid = anchorRid;
	}

	public String getVideo_linedown() {
		return video_linedown;
	}

	public void setVideo_linedown(String video_linedown) {
		this.video_linedown = video_linedown;
	}

	public int getGepktype() {
		return gepktype;
	}

	public void setGepktype(int gepktype) {
		this.gepktype = gepktype;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(int isGroup) {
		this.isGroup = isGroup;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public int getStreamerId() {
		return streamerId;
	}

	public void setStreamerId(int streamerId) {
		this.streamerId = streamerId;
	}

	public int getStreamerNum() {
		return streamerNum;
	}

	public void setStreamerNum(int streamerNum) {
		this.streamerNum = streamerNum;
	}

	public long getHotprice() {
		return hotprice;
	}

	public void setHotprice(long hotprice) {
		this.hotprice = hotprice;
	}

	public int getOn_off() {
		return on_off;
	}

	public void setOn_off(int on_off) {
		this.on_off = on_off;
	}

	public String getMicIndex() {
		return micIndex;
	}

	public void setMicIndex(String micIndex) {
		this.micIndex = micIndex;
	}

	public int getMicStatus() {
		return micStatus;
	}

	public void setMicStatus(int micStatus) {
		this.micStatus = micStatus;
	}

	public String getIntoRoomIdentity() {
		return intoRoomIdentity;
	}

	public void setIntoRoomIdentity(String intoRoomIdentity) {
		this.intoRoomIdentity = intoRoomIdentity;
	}

	public long getDsttokencoin() {
		return dsttokencoin;
	}

	public void setDsttokencoin(long dsttokencoin) {
		this.dsttokencoin = dsttokencoin;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getDstlevel() {
		return dstlevel;
	}

	public void setDstlevel(int dstlevel) {
		this.dstlevel = dstlevel;
	}

	public int getSrclevel() {
		return srclevel;
	}

	public void setSrclevel(int srcLevel) {
		this.srclevel = srcLevel;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public String getIsplay() {
		return isplay;
	}

	public void setIsplay(String isplay) {
		this.isplay = isplay;
	}
	
	public long getDstmoney() {
		return dstmoney;
	}

	public void setDstmoney(long dstmoney) {
		this.dstmoney = dstmoney;
	}

	/**
	 * Written only by message 1006, from its playTime key; -1 means that message has not been
	 * parsed into this object.
	 */
	private int playTime = -1;

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	/**
	 * Written only by message 25, which also falls back to -1 when the body has no roomheader key.
	 */
	private int roomheader = -1;

	public int getRoomheader() {
		return roomheader;
	}

	public void setRoomheader(int roomheader) {
		this.roomheader = roomheader;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	@Override
	public int getOs() {
		return os;
	}

	@Override
	public void setOs(int os) {
		this.os = os;
	}

	public String getDstusername() {
		return dstusername;
	}

	public void setDstusername(String dstusername) {
		this.dstusername = dstusername;
	}

	public long getDstuid() {
		return dstuid;
	}

	public void setDstuid(long dstuid) {
		this.dstuid = dstuid;
	}

	@Override
	public long getUid() {
		return uid;
	}

	@Override
	public void setUid(long uid) {
		this.uid = uid;
	}

	private String link;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	private String game_id;

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	private int star;

	@Override
	public int getStar() {
		return star;
	}

	@Override
	public void setStar(int star) {
		this.star = star;
	}

	/**
	 * Public as well as exposed through accessors, so callers can bypass the setter. The gift
	 * branch for messages 1008, 8, 11 and 61 writes it with a default of 0.
	 */
	public int issvg = 0;

	public int getIssvg() {
		return issvg;
	}

	public void setIssvg(int issvg) {
		this.issvg = issvg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	private int status;
	private int tickets = 0;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTickets() {
		return tickets;
	}

	public void setTickets(int tickets) {
		this.tickets = tickets;
	}

	/**
	 * Set only by message 94 when is_pk is 2 and type is "31" or "32"; in every other case it
	 * stays 0.
	 */
	private long failPunishId = 0;  //连输惩罚 礼物ID

	public void setFailPunishId(long failPunishId) {
		this.failPunishId = failPunishId;
	}

	public long getFailPunishId() {
		return failPunishId;
	}

	private String welcome = null;

	public void setWelcome(String welcome) {
		this.welcome = welcome;
	}

	public String getWelcome() {
		return welcome;
	}

	/**
	 * Message 3/-33 writes emotionId and emotionResult with a default of -1, but writes
	 * emotionType with a default of 0. After that branch runs, a missing emotionType therefore
	 * reads as 0, not as the -1 declared here.
	 */
	private int emotionId = -1;  //表情id
	private int emotionType = -1; //表情样式
	private int emotionResult;


	public void setEmotionId(int emotionId) {
		this.emotionId = emotionId;
	}

	public void setEmotionResult(int emotionResult) {
		this.emotionResult = emotionResult;
	}

	public void setEmotionType(int emotionType) {
		this.emotionType = emotionType;
	}

	public int getEmotionId() {
		return emotionId;
	}

	public int getEmotionResult() {
		return emotionResult;
	}

	public int getEmotionType() {
		return emotionType;
	}

    /**
     * Written only by message 201, which reads stickerId with getLong; a body without that key
     * ends the parse before this field is set.
     */
    private long stickerId  = 0; //自定义贴纸id
	private UserRewardBean userReward;

	public void setStickerId(long stickerId) {
		this.stickerId = stickerId;
	}

	public long getStickerId() {
		return stickerId;
	}

	public void setUserReward(UserRewardBean userReward) {
		this.userReward = userReward;
	}

	public UserRewardBean getUserReward() {
		return userReward;
	}

	private int isluck = 0;
	private int lucktime = 0;

	public int getIsluck() {
		return isluck;
	}

	public void setIsluck(int isluck) {
		this.isluck = isluck;
	}

	public int getLucktime() {
		return lucktime;
	}

	public void setLucktime(int lucktime) {
		this.lucktime = lucktime;
	}

	private String mvpuid;
	private String des;

	public void setMvpuid(String mvpuid) {
		this.mvpuid = mvpuid;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getMvpuid() {
		return mvpuid;
	}

	public String getDes() {
		return des;
	}


	/**
	 * Only message 92 fills srcnickname and srcheadimage. The other branches store the sender's
	 * name and head image through the inherited setNickname and setHeadimage120 instead, so these
	 * two fields stay null for them.
	 */
	private String srcnickname;
	private String srcheadimage;
	//礼物消息
	private String dstcredit;
	private long price;
	private int resType;
	private int giftCount;
	private long giftPrice;
	private String giftName;
	private int gid;
	/**
	 * Filled lazily by getTime with the current clock as HH:mm when it is still null or empty;
	 * setTime can preset it.
	 */
	private String time;
	/**
	 * The parse branches that read roomcount only assign it when the value is positive, so a later
	 * 0 or a missing key never clears an earlier count.
	 */
	private int roomcount; //人气
	private int stealthCard; //隐身状态

	@Override
	public int getStealthCard() {
		return stealthCard;
	}

	@Override
	public void setStealthCard(int stealthCard) {
		this.stealthCard = stealthCard;
	}

	public String getSrcnickname() {
		return srcnickname;
	}

	public void setSrcnickname(String srcnickname) {
		this.srcnickname = srcnickname;
	}

	public String getSrcheadimage() {
		return srcheadimage;
	}

	public void setSrcheadimage(String srcheadimage) {
		this.srcheadimage = srcheadimage;
	}

	public String getDstcredit() {
		return dstcredit;
	}

	public void setDstcredit(String dstcredit) {
		this.dstcredit = dstcredit;
	}

	public long getPrice() {
		return price;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public int getResType() {
		return resType;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public long getGiftPrice() {
		return giftPrice;
	}

	public void setGiftPrice(long giftPrice) {
		this.giftPrice = giftPrice;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	/**
	 * Fills in the current time when none is set; always returns an empty string.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getTime() {
		// The lazy fill happens only on the first call, or after the time has been cleared. A
		// value stored through setTime is never overwritten here.
		if (time == null || time.equals("")) {
			time = getTimeByDate();
		}
		return "";
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getRoomcount() {
		return roomcount;
	}

	public void setRoomcount(int roomcount) {
		this.roomcount = roomcount;
	}

	@SuppressLint("SimpleDateFormat")
	public String getTimeByDate() {
		// HH is the 24-hour clock in the device's default time zone, so 9:05 in the evening
		// formats as "21:05". A new formatter is built on every call, so no formatter instance is
		// shared between threads.
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		return df.format(new Date());
	}

	/**
	 * Everything starts from the field initializers; parseJson or the setters supply the rest.
	 */
	public ChatMessage(){
		
	}

	public boolean getFirstChargeBadgeId(String Badgeid) {
		// A null or empty id returns false before any comparison is made.
		if(!TextUtils.isEmpty(Badgeid)){
			// The test is String.contains against one comma-joined string, so it matches any
			// substring of that text and not only whole entries. A full listed id returns true,
			// and so does any fragment that appears inside the list, for example the first few
			// digits of an entry. An id absent from the text returns false.
			if (("201611154,201611153,201611152,20191127000,20191127001,20191127002,20191127003,20191127004,20191127005,20191127006,20191127007," +
					"20191127008,20181022002,20181022001,20181022003,20181101001,20200602001,20181130004,20181130005,20181130006,20181130007,20200604001,20201015001,20201015002,20201015003,20201015004")
					.contains(Badgeid)) {
				return true;
			}else {
				return false;
			}
		}else {
			return false;
		}
	}
	
	/**
	 * number comes from message 25, timer_num from message 95, pkPrice and pkPriceAnchorUid from
	 * message 96, and saveRid and saveType from message 97.
	 */
	private int number = 0;
	private int timer_num = 0;
	private long pkPriceAnchorUid;//PK价格的主播的Uid
	private String pkPrice; //最新PK分
	private String saveRid; // 保存存档主播用户id
	private int saveType;
	/**
	 * Declared as 0, but messages 4 and 3/-33 read emojiId with a default of -1. After those
	 * messages, a missing id therefore shows as -1.
	 */
	private int emojiId = 0;
	/**
	 * Public and never written by parseJson; it stays false unless a caller sets it.
	 */
	public boolean isShowCollectBtn = false;
	/**
	 * Both identities default to "1". The gift branch also uses "1" as its fallback, while message
	 * 3/-33 reads identity with getString, which throws when the key is absent.
	 */
	private String srcidentity = "1";
	private String dstidentity = "1";
	/**
	 * srcwealth starts at -1 and dstwealth at 0. The gift branch for 1008/8/11/61 replaces each
	 * with -1 when its key is absent, but keeps these starting values when the key is present and
	 * empty. Message 23 always replaces both, with -1 as its fallback.
	 */
	private BigInteger srcwealth = BigInteger.valueOf(-1L);
	private BigInteger dstwealth = BigInteger.valueOf(0L);
	/**
	 * Set only by message 210, which maps the whole body onto VoiceData with Gson.
	 */
	private VoiceData audoData;
	private String gameName;

	public String getSrcidentity() {
		return srcidentity;
	}

	public void setSrcidentity(String srcidentity) {
		this.srcidentity = srcidentity;
	}

	public String getDstidentity() {
		return dstidentity;
	}

	public void setDstidentity(String dstidentity) {
		this.dstidentity = dstidentity;
	}

	public BigInteger getSrcwealth() {
		return srcwealth;
	}

	public void setSrcwealth(BigInteger srcwealth) {
		this.srcwealth = srcwealth;
	}

	public BigInteger getDstwealth() {
		return dstwealth;
	}

	public void setDstwealth(BigInteger dstwealth) {
		this.dstwealth = dstwealth;
	}

	public VoiceData getAudoData() {
		return audoData;
	}

	public void setAudoData(VoiceData audoData) {
		this.audoData = audoData;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	/**
	 * The redbag fields are all written together by message 71 and by nothing else in this class.
	 */
	private String redbag_key;
    // 直播间领取红包的特殊key
	public String getRedbag_key() {
		return redbag_key;
	}
    // 直播间领取红包的特殊key
	public void setRedbag_key(String redbag_key) {
		this.redbag_key = redbag_key;
	}

	private int redbag_downtime;
    // 直播间领取红包倒计时
	public int getRedbag_downtime() {
		return redbag_downtime;
	}
    // 直播间领取红包倒计时
	public void setRedbag_downtime(int redbag_downtime) {
		this.redbag_downtime = redbag_downtime;
	}

	private int redbag_status;

	public int getRedbag_status() {
		return redbag_status;
	}

	public void setRedbag_status(int redbag_status) {
		this.redbag_status = redbag_status;
	}

	private int redbag_count;
    //直播间领取的红包数量
	public int getRedbag_count() {
		return redbag_count;
	}
    //直播间领取的红包数量
	public void setRedbag_count(int redbag_count) {
		this.redbag_count = redbag_count;
	}
	/**
	 * Message 92 stores its body's type here, not in the shared type field that other messages
	 * use.
	 */
	private String pkType;
	public String getPkType() {
		return pkType;
	}

	public void setPkType(String pkType) {
		this.pkType = pkType;
	}

	/**
	 * Message 39 fills less and rank from less_singleman and rank_singleman. Message 35 also
	 * writes less, taking it from the zhu key.
	 */
	private int less; //距离冠军
	private int rank; //排名

	public void setLess(int less) {
		this.less = less;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getLess() {
		return less;
	}

	public int getRank() {
		return rank;
	}

	/**
	 * Written by message 63 from the body's type key, next to starKey and voiceStar.
	 */
	private int natureType;

	public int getNatureType() {
		return natureType;
	}

	public void setNatureType(int natureType) {
		this.natureType = natureType;
	}

	/**
	 * posterurl and posterbg come only from the first element of message 79's activity array.
	 */
	private String posterurl;
	public String getPosterurl() {
		return posterurl;
	}

	public void setPosterurl(String posterurl) {
		this.posterurl = posterurl;
	}
	private String posterbg;

	public String getPosterbg() {
		return posterbg;
	}

	public void setPosterbg(String posterbg) {
		this.posterbg = posterbg;
	}

	/**
	 * type is shared text whose meaning depends on msgId. Messages 21, 25, 34, 35, 93, 94, 200 and
	 * 201 all write it. subType is written only by message 25.
	 */
	private String type;
	private int subType;
	/**
	 * Despite the name, messages 34 and 35 store their minutes value here unchanged, so 5 minutes
	 * reads back as 5. Message 40 stores its time key.
	 */
	private long seconds;
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	public void setSubType(int subType){
		this.subType = subType;
	}

	public int getSubType(){
		return subType;
	}
	public void setSeconds(long seconds) {
		this.seconds = seconds;
	}
	public long getSeconds() {
		return seconds;
	}

	/**
	 * Written only by message 38, from its pkSwitch key.
	 */
	private int switchPk;

	public int getSwitchPk() {
		return switchPk;
	}

	public void setSwitchPk(int switchPk) {
		this.switchPk = switchPk;
	}

	/**
	 * Message 221 fills at most one of these three beans, chosen by the message type stored in
	 * m3v3Type. Beans the current message does not cover keep whatever they held before.
	 */
	private MBLive3V3DataBean mbLive3V3DataBean;
	private MBLive3V3ResultBean mBLive3V3ResultBean;
	private MBLive3V3StageBean mBLive3V3StageBean;
	private int m3v3Type; //PK比赛阶段类型

	public MBLive3V3ResultBean getmBLive3V3ResultBean() {
		return mBLive3V3ResultBean;
	}

	public MBLive3V3StageBean getmBLive3V3StageBean() {
		return mBLive3V3StageBean;
	}

	public void setmBLive3V3StageBean(MBLive3V3StageBean mBLive3V3StageBean) {
		this.mBLive3V3StageBean = mBLive3V3StageBean;
	}

	public void setmBLive3V3ResultBean(MBLive3V3ResultBean mBLive3V3ResultBean) {
		this.mBLive3V3ResultBean = mBLive3V3ResultBean;
	}

	public int getM3v3Type() {
		return m3v3Type;
	}

	public void setM3v3Type(int m3v3Type) {
		this.m3v3Type = m3v3Type;
	}

	public MBLive3V3DataBean getMbLive3V3DataBean() {
		return mbLive3V3DataBean;
	}

	public void setMbLive3V3DataBean(MBLive3V3DataBean mbLive3V3DataBean) {
		this.mbLive3V3DataBean = mbLive3V3DataBean;
	}

	public int getM3v3Time() {
		return m3v3Time;
	}

	public void setM3v3Time(int m3v3Time) {
		this.m3v3Time = m3v3Time;
	}

	private int m3v3Time;

	public int getM3v3Status() {
		return m3v3Status;
	}

	public void setM3v3Status(int m3v3Status) {
		this.m3v3Status = m3v3Status;
	}

	private int m3v3Status;

	private int m3v3ResultType;

	public int getM3v3ResultType() {
		return m3v3ResultType;
	}

	public void setM3v3ResultType(int m3v3ResultType) {
		this.m3v3ResultType = m3v3ResultType;
	}

	/**
	 * The field is a boxed Long and stays null until message 135 sets it. A caller that assigns
	 * the result to a primitive long before then gets a NullPointerException from unboxing.
	 */
	public Long getAnchoruseCardDownTime() {
		return AnchoruseCardDownTime;
	}

	public void setAnchoruseCardDownTime(Long anchoruseCardDownTime) {
		AnchoruseCardDownTime = anchoruseCardDownTime;
	}

	private Long AnchoruseCardDownTime;

	private int card_type;

	public int getCard_type() {
		return card_type;
	}

	public void setCard_type(int card_type) {
		this.card_type = card_type;
	}


	/**
	 * curGeneration, totalGeneration and openType come from message 79. starKey and voiceStar come
	 * from message 63.
	 */
	private int curGeneration;
	private int totalGeneration;
	private int openType;
	private String starKey;
	private int voiceStar;

	public int getVoiceStar() {
		return voiceStar;
	}

	public void setVoiceStar(int voiceStar) {
		this.voiceStar = voiceStar;
	}

	public String getStarKey() {
		return starKey;
	}

	public void setStarKey(String starKey) {
		this.starKey = starKey;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public int getTotalGeneration() {
		return totalGeneration;
	}

	public void setTotalGeneration(int totalGeneration) {
		this.totalGeneration = totalGeneration;
	}

	public int getCurGeneration() {
		return curGeneration;
	}

	public void setCurGeneration(int curGeneration) {
		this.curGeneration = curGeneration;
	}

	public int getActivity_type() {
		return activity_type;
	}

	public void setActivity_type(int activity_type) {
		this.activity_type = activity_type;
	}

	/**
	 * Starts at 2, but message 79 overwrites it with optInt, so an activity entry without
	 * activity_type leaves 0.
	 */
	private int activity_type = 2;
	private int id;
	/**
	 * Message 41 stores its activity array here as JSON text rather than as parsed objects.
	 */
	private String activity;
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	/**
	 * Filled from roomtype by messages 12, 13 and 25, from room_type by message 34, and from the
	 * user object's roomType by message 1001.
	 */
	private int roomType;

	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	/**
	 * Built only by message 24. Each entry is a fresh UserBase that carries just uid, money and
	 * tokencoin.
	 */
	private List<UserBase> updateUsers;

	public List<UserBase> getUpdateUsers() {
		return updateUsers;
	}

	public void setUpdateUsers(List<UserBase> updateUsers) {
		this.updateUsers = updateUsers;
	}

	/**
	 * Message 51 stores its msgbody array here as is, without reading any element.
	 */
	private JSONArray jsonArray;

	public JSONArray getJsonArray() {
		return jsonArray;
	}

	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}


	private JSONArray rankingList;

	public JSONArray getRankingList() {
		return rankingList;
	}

	public void setRankingList(JSONArray rankingList) {
		this.rankingList = rankingList;
	}

	/**
	 * Holds the parsed body object itself for messages 2, 1101 and 56, so any later change to that
	 * object shows through this getter.
	 */
	private JSONObject jsonObj;

	public JSONObject getJsonObj() {
		return jsonObj;
	}

	public void setJsonObj(JSONObject jsonObj) {
		this.jsonObj = jsonObj;
	}
	public String getVideo_domain() {
		return video_domain;
	}

	public void setVideo_domain(String video_domain) {
		this.video_domain = video_domain;
	}

	/**
	 * Message 57 fills this field from the body's video_line key, while message 46 puts the same
	 * key into video_line.
	 */
	private String video_domain;

	public String getVideo_flow() {
		return video_flow;
	}

	public void setVideo_flow(String video_flow) {
		this.video_flow = video_flow;
	}

	private String video_flow;

	public String getVideo_line() {
		return video_line;
	}

	public void setVideo_line(String video_line) {
		this.video_line = video_line;
	}

	private String video_line;


	//PK结束返回的数据
	private int is_pk;
	private String pkid;
	private PKResult pkresult;
	private PKBlackHouse bhouse; //pk黑屋
	private String resource;
	private PKData mPkData;

	public PKResult getPkresult() {
		return pkresult;
	}

	public void setPkresult(PKResult pkresult) {
		this.pkresult = pkresult;
	}


	public void setIs_pk(int is_pk) {
		this.is_pk = is_pk;
	}


	public PKBlackHouse getBhouse() {
		return bhouse;
	}

	public void setBhouse(PKBlackHouse bhouse) {
		this.bhouse = bhouse;
	}

	public int getIs_pk() {
		return is_pk;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public PKData getmPkData() {
		return mPkData;
	}

	public void setmPkData(PKData mPkData) {
		this.mPkData = mPkData;
	}

	public int getEmojiId() {
		return emojiId;
	}

	public void setEmojiId(int emojiId) {
		this.emojiId = emojiId;
	}


	public String getSaveRid() {
		return saveRid;
	}

	public void setSaveRid(String saveRid) {
		this.saveRid = saveRid;
	}

	public int getSaveType() {
		return saveType;
	}

	public void setSaveType(int saveType) {
		this.saveType = saveType;
	}

	public String getPkPrice() {
		return pkPrice;
	}

	public void setPkPrice(String pkPrice) {
		this.pkPrice = pkPrice;
	}

	public long getPkPriceAnchorUid() {
		return pkPriceAnchorUid;
	}

	public void setPkPriceAnchorUid(long pkPriceAnchorUid) {
		this.pkPriceAnchorUid = pkPriceAnchorUid;
	}

	public int getTimer_num() {
		return timer_num;
	}

	public void setTimer_num(int timer_num) {
		this.timer_num = timer_num;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	private int num;
	public String getGifttype() {
		return gifttype;
	}

	public void setGifttype(String gifttype) {
		this.gifttype = gifttype;
	}

	private String gifttype;  //送礼类型
	public int getThestarnum() {
		return thestarnum;
	}

	public void setThestarnum(int thestarnum) {
		this.thestarnum = thestarnum;
	}

	private int thestarnum; //明星数量

	// 开出结果的礼物
	private List<GiftInfo> eggRewardList;
	private int isVipSeat; // 麦序是否为vip专座
	private String specialId;

	@Override
	public int getIsVipSeat() {
		return isVipSeat;
	}

	@Override
	public void setIsVipSeat(int isVipSeat) {
		this.isVipSeat = isVipSeat;
	}

	public String getSpecialId() {
		return specialId;
	}

	public void setSpecialId(String specialId) {
		this.specialId = specialId;
	}

	// 砸蛋活动中实际获得的礼物
	private int awardCount;
	private String awardGiftName;

	public int getAwardCount() {
		return awardCount;
	}

	public void setAwardCount(int awardCount) {
		this.awardCount = awardCount;
	}

	public String getAwardGiftName() {
		return awardGiftName;
	}

	public void setAwardGiftName(String awardGiftName) {
		this.awardGiftName = awardGiftName;
	}

	public List<GiftInfo> getEggRewardList() {
		return eggRewardList;
	}

	public void setEggRewardList(List<GiftInfo> eggRewardList) {
		this.eggRewardList = eggRewardList;
	}

	/**
	 * Message 1001 receives robotoffset as text and converts it to an int here.
	 */
	private int robotoffset;  // 机器人数据偏移量

	public int getRobotoffset() {
		return robotoffset;
	}

	public void setRobotoffset(int robotoffset) {
		this.robotoffset = robotoffset;
	}

	/**
	 * 直播间活动
	 */
	private String activityUrl;

	public String getActivityUrl() {
		return activityUrl;
	}

	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}

	/**
	 * win_price and win_beishu come from messages 9 and 25, both reading the win_totalprice key.
	 * win_num comes only from message 9's win_nums.
	 */
	private long win_price;

    private int win_beishu;

	public long getWin_price() {
		return win_price;
	}

	public void setWin_price(long win_price) {
		this.win_price = win_price;
	}

	public int getWin_beishu() {
		return win_beishu;
	}

	public void setWin_beishu(int win_beishu) {
		this.win_beishu = win_beishu;
	}

	public int getWin_num() {
		return win_num;
	}

	public void setWin_num(int win_num) {
		this.win_num = win_num;
	}

	private int win_num;

	public int getAttCount() {
		return attCount;
	}

	public void setAttCount(int attCount) {
		this.attCount = attCount;
	}

	/**
	 * Written only by message 31, from its count key.
	 */
	private int attCount;//收到的关注个数

	public int getBox_status() {
		return box_status;
	}

	public void setBox_status(int box_status) {
		this.box_status = box_status;
	}

	/**
	 * Written by the gift branch for messages 1008, 8, 11 and 61.
	 */
	private int box_status;

	private MbLiveScoreDataBean scoreBean;

	/**
	 * scoreBean is filled by message 219, and loverDayFlyingBean by messages 317 and 318.
	 */
	public MbLiveScoreDataBean getScoreBean() {
		return scoreBean;
	}

	public void setScoreBean(MbLiveScoreDataBean scoreBean) {
		this.scoreBean = scoreBean;
	}

	private LoverDayFlyingBean loverDayFlyingBean;

	public LoverDayFlyingBean getLoverDayFlyingBean() {
		return loverDayFlyingBean;
	}

	public void setLoverDayFlyingBean(LoverDayFlyingBean loverDayFlyingBean) {
		this.loverDayFlyingBean = loverDayFlyingBean;
	}


	/**
	 * Fills this message from a raw IM packet, dispatching on the head's msgid.
	 */
	public void parseJson(String json) {

		// Null or empty input leaves every field untouched, including msgId.
		if (TextUtils.isEmpty(json)) {
			return;
		}
		try {
			// The whole raw packet goes to the log before parsing, including any user text it
			// carries.
			LogHelper.logObjects("json  ->   " +  json);
			JSONObject jsonObj = new JSONObject(json);
			// If msghead is missing, headObj is null and the next line throws a
			// NullPointerException. The catch below logs it, and nothing is set.
			JSONObject headObj = jsonObj.optJSONObject("msghead");
			int msgId = headObj.optInt("msgid");
			// msgId, rid and uid from the head are stored before any branch runs. Many branches
			// later overwrite uid with a body key such as srcuid or uid, so the head value
			// survives only where no branch replaces it.
			setMsgId(msgId);
			String rid = headObj.optString("rid");
			setRid(rid);
			long uid = headObj.optLong("uid");
			setUid(uid);
			// Messages 24 and 51 carry an array as msgbody, so they must return before msgbody is
			// read as an object. For every other id a non-object msgbody makes body null, and the
			// first use of body throws a NullPointerException that is caught and logged.
			if(msgId == 24){
				JSONArray arr = jsonObj.optJSONArray("msgbody");
				List<UserBase> users = new ArrayList<UserBase>();
				for(int i = 0;i<arr.length();i++){
					JSONObject user = arr.getJSONObject(i);
					UserBase u = new UserBase();
					u.setUid(user.optLong("uid"));
					u.setMoney(user.optLong("money")); // Update money
					u.setTokencoin(user.optLong("tokencoin")); // Update tokencoin
					users.add(u);
				}
				setUpdateUsers(users); // Save
				return;
			}
			if(msgId == 51){
				JSONArray array = jsonObj.optJSONArray("msgbody");
				setJsonArray(array);
				return;
			}
			JSONObject body = jsonObj.optJSONObject("msgbody");
			// Messages 3001 and 4001 carry only a result, stored as code. Message 19 does the same
			// further down.
			if(msgId == 3001){
				int code = body.optInt("result");
				setCode(code);

				return;
			}
			if(msgId == 4001){
				int code = body.optInt("result");
				setCode(code);

				return;
			}
			if(msgId == 1100){
				long outUid = body.optLong("uid");
				setUid(outUid);//获取uid
				// The account id is prefixed with two zeros, so "12345" becomes "0012345". A
				// missing key still yields "00", because optString returns "".
				String acc = "00"+body.optString("accountid");
				setAccountid(acc);
				int carId = body.optInt("carId");
				setCarId(carId);//获取用户车车id
				String nickname = body.optString("nickname");
				nickname = parseNickName(nickname);
				setNickname(nickname);//获取用户昵称
				// Both the avatar and headimage120 are read from the same headimage key. Message
				// 1001 reads headimage120 for both instead.
				String avatarUrl120 = body.optString("headimage");
				setAvatarUrl120(avatarUrl120);
				String headimage120 = body.optString("headimage");
				setHeadimage120(headimage120);
				String carName = body.optString("carName");
				setCarName(carName);//获取用户车车名
				long wealth = body.optLong("wealth");
				setWealth(wealth);//获取财富值
				int wealthlevel = body.optInt("wealthlevel");
				setWealthlevel(wealthlevel);
				int os = body.optInt("os");
				setOs(os);
				int count = body.optInt("roomcount");
				if (count > 0) {
					setRoomcount(count);
				}

				return;
			}
			// Here the user sits two levels down, in userinfo.user. A missing userinfo makes obj
			// null and throws, which the NullPointerException catch handles.
			if(msgId == 1001){
				JSONObject obj = body.optJSONObject("userinfo");
				JSONObject userObj = obj.optJSONObject("user");
				if(userObj!=null){
					int weight = body.optJSONObject("userinfo").optInt("weight");
					super.setWeight(weight);
					String acc = userObj.optString("accountid");
					setAccountid(acc);
					int carId = userObj.optInt("carId");
					setCarId(carId);//获取用户车车id
					String nickname = userObj.optString("nickname");
					nickname = parseNickName(nickname);
					setNickname(nickname);//获取用户昵称
					String avatarUrl120 = userObj.optString("headimage120");
					setAvatarUrl120(avatarUrl120);
					String headimage120 = userObj.optString("headimage120");
					setHeadimage120(headimage120);
					String carName = userObj.optString("carName");
					setCarName(carName);//获取用户车车名
					int vipId = userObj.optInt("vipId");
					setVipId(vipId);
					int viplevel = userObj.optInt("viplevel");
					setViplevel(viplevel);
					int wealthlevel = userObj.optInt("wealthlevel");
					setWealthlevel(wealthlevel);
					long wealth = userObj.optLong("wealth");
					setWealth(wealth);//获取财富值
					int os = userObj.optInt("os");
					setOs(os);
					int managerlevel = userObj.optInt("managerlevel");
					setManagerLevel(managerlevel);
					int guardId = userObj.optInt("guardId");
					setGuardId(guardId);
					int guardLevel = userObj.optInt("guardLevel");
					setGuardLevel(guardLevel);
					int dan = userObj.optInt("dan", 0);
					setDan(dan);//设置段位
					int grade = userObj.optInt("grade", 0);
					setGrade(grade);
					int gradeStar = userObj.optInt("gradeStar", 0);
					setGradeStar(gradeStar);
					int loveLevel = userObj.optInt("loveLevel");
					setLoveLevel(loveLevel);
					long score = userObj.optLong("score");
					setScore(score);
					int stealthCard = userObj.optInt("stealthCard", 0);
					setStealthCard(stealthCard);//是否隐身
					String intoRoomIdentity = userObj.optString("intoRoomIdentity");
					setIntoRoomIdentity(intoRoomIdentity);
					// srclevel is the same wealthlevel value, but read with a default of -1, so a
					// user without the key shows as unknown rather than as level 0.
					setSrclevel(userObj.optInt("wealthlevel", -1));
					setStar(userObj.optInt("star", 0));
					long srcuid = userObj.optLong("uid");
					String srcidentity=userObj.optString("identity", "1");
					int srcPictureCard = userObj.optInt("pictureCard", 0);
					setSrcidentity(srcidentity);
					setSrcPictureCard(srcPictureCard);
					setUid(srcuid);
					setSrcLoveTitle(userObj.optString("loveTitle"));
					setSrcLoveBadge(userObj.optInt("loveBadge", 0));
					setSrcLoveLevel(userObj.optInt("loveLevel", 0));
					setIsVipSeat(userObj.optInt("isVipSeat", 0));
					setSpecialId(userObj.optString("specialId"));
					setRoomType(userObj.optInt("roomType"));
					// The badge key must be present. A null array throws at length(), skipping the
					// current-user sync, roomcount and robotoffset below. Only ids accepted by
					// findBadgeId go into the list.
					JSONArray badgeArr=userObj.optJSONArray("badge");
					ArrayList<Badge> badgesList= new ArrayList<>();
					for(int i=0;i<badgeArr.length();i++){
						JSONObject badgeObj=badgeArr.getJSONObject(i);
						Badge bean=new Badge();
						bean.setId(badgeObj.optString("id"));
						boolean isBadgeId = findBadgeId(badgeObj.optString("id"));
						if (isBadgeId) {
							badgesList.add(bean);
						}

					}
					setBadge(badgesList);
					// Only when the message describes the logged-in user are love title, badge,
					// level, stealth state and the filtered badges copied into the shared global
					// user. Other users' entries leave that global object as it was.
					if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.getUid() == srcuid) {
						NineShowApplication.currentUser.setSrcLoveTitle(userObj.optString("loveTitle"));
						NineShowApplication.currentUser.setSrcLoveBadge(userObj.optInt("loveBadge", 0));
						NineShowApplication.currentUser.setSrcLoveLevel(userObj.optInt("loveLevel", 0));
						NineShowApplication.currentUser.setStealthState(stealthCard);
						NineShowApplication.currentUser.setBadge(badgesList);
						// Unlike badge, the badgeNew entries are not filtered: every id in the
						// array is kept. A missing badgeNew array throws before setBadgeNew.
						JSONArray badgeArr1=userObj.optJSONArray("badgeNew");
						ArrayList<BadgeNewBean> badgeNewList= new ArrayList<>();
						for(int i=0;i<badgeArr1.length();i++){
							JSONObject badgeObj=badgeArr1.getJSONObject(i);
							BadgeNewBean bean=new BadgeNewBean();
							bean.setId(badgeObj.optString("id"));
							badgeNewList.add(bean);
						}
						NineShowApplication.currentUser.setBadgeNew(badgeNewList);
					}
				}
				int count = body.optJSONObject("userinfo").optInt("roomcount");
				if (count > 0) {
					setRoomcount(count);
				}
				// A missing robotoffset gives an empty string and is skipped. A non-numeric value
				// such as "abc" throws NumberFormatException, which none of the catch clauses
				// below handle, so it reaches the caller.
				String result1 = body.optJSONObject("userinfo").optString("robotoffset");
				if(!TextUtils.isEmpty(result1)) {
					setRobotoffset(Integer.valueOf(result1));
				}
				return;
			}
			// Message 1009 keeps only the head fields.
			if (msgId == 1009) {
				return;
			} else if (msgId == 1008 || msgId == 8 || msgId == 11 || msgId == 61) {
				setBox_status(body.optInt("box_status"));
				setStatus(body.optInt("status"));
				setThestarnum(body.optInt("thestarnum"));
				String srcnickname = body.optString("srcnickname");//玩家昵称
				srcnickname = parseNickName(srcnickname);
				setNickname(srcnickname);
				String srcheadimage = body.optString("srcheadimage");   //玩家头像
				setHeadimage120(srcheadimage);
				long srcuid = body.optLong("srcuid");   //用户ID
				setUid(srcuid);
				long dstuid = body.optLong("dstuid");
				setDstuid(dstuid);
				String dstusername = body.optString("dstnickname");
				dstusername = parseNickName(dstusername);
				setDstusername(dstusername);
				String giftname = body.optString("giftname");
				setGiftName(giftname);
				int giftcount = body.optInt("giftcount");
				setGiftCount(giftcount);
				// giftprice is read as an int and widened to long, so a price above the int range
				// cannot arrive intact through this key.
				int giftprice = body.optInt("giftprice");
				setGiftPrice(giftprice);
				int gid = body.optInt("gid");
				setGid(gid);
				int restype = body.optInt("restype");
				setResType(restype);
				String dstcredit = body.optString("dstcredit");
				setDstcredit(dstcredit);
				int group = body.optInt("group");
				setGroup(group);
				int isGroup = body.optInt("isGroup");
				setIsGroup(isGroup);
				int streamerId = body.optInt("streamerId");
				setStreamerId(streamerId);
				int streamerNum = body.optInt("streamerNum");
				setStreamerNum(streamerNum);
				long hotprice = body.optLong("hotprice");
				setHotprice(hotprice);
				setSrcidentity(body.optString("srcidentity", "1"));
				setDstidentity(body.optString("dstidentity", "1"));
				// The "-1" fallback applies only when the key is absent. An empty value keeps the
				// current field, which is -1 for src and 0 for dst, and a non-numeric value throws
				// a NumberFormatException that escapes parseJson.
				String srcwealth = body.optString("srcwealth", "-1");
				if (!TextUtils.isEmpty(srcwealth)) {
					setSrcwealth(new BigInteger(srcwealth));
				}
				String dstwealth = body.optString("dstwealth", "-1");
				if (!TextUtils.isEmpty(dstwealth)) {
					setDstwealth(new BigInteger(dstwealth));
				}
				// These ids arrive as text parsed with Integer.parseInt, so a number 5 becomes "5"
				// and then 5. An empty string present under the key throws NumberFormatException,
				// which escapes parseJson.
				setVipId(Integer.parseInt(body.optString("srcVipId","0")));
				setGuardId(Integer.parseInt(body.optString("srcGuardId","0")));
				setGuardLevel(Integer.parseInt(body.optString("srcGuardLevel","0")));
				// srcLoveLevel feeds both the inherited loveLevel and this class's srcLoveLevel a
				// few lines below.
				setLoveLevel(Integer.parseInt(body.optString("srcLoveLevel","0")));
				setDstDan(body.optInt("dstdan",0));
				setDstGrade(body.optInt("dstgrade",0));
				setDstGradeStar(body.optInt("dstGradeStar",0));
				setDan(body.optInt("srcdan",0));
				setGrade(body.optInt("srcgrade",0));
				setGradeStar(body.optInt("srcGradeStar",0));
				setSrcLoveTitle(body.optString("srcLoveTitle"));
				setSrcLoveBadge(body.optInt("srcLoveBadge", 0));
				setSrcLoveLevel(body.optInt("srcLoveLevel", 0));
				setSrcPictureCard(body.optInt("srcPictureCard", 0));
				setIssvg(body.optInt("issvg",0));
			}else if (msgId == 4) {
				String content = body.optString("content");
				setContent(content);
				String srcnickname = body.optString("srcnickname");
				srcnickname = parseNickName(srcnickname);
				setNickname(srcnickname);//获取用户昵称
				long dstuid = body.optLong("dstuid");
				setDstuid(dstuid);

				int os = body.optInt("os");
				setOs(os);

				uid = body.optLong("srcuid");
				setUid(uid);
				String dstusername = body.optString("dstnickname");
				dstusername = parseNickName(dstusername);
				setDstusername(dstusername);

				setSrcPictureCard(body.optInt("srcPictureCard", 0));
				int emojiId = body.optInt("emojiId", -1);
				setEmojiId(emojiId);
			} else if (msgId == 3
					|| msgId == -33) {
				long srcuid = body.optLong("srcuid");
				setUid(srcuid);
				int emotionId = body.optInt("emotionId", -1);// 表情
				setEmotionId(emotionId);
				int emotionType = body.optInt("emotionType", 0);
				setEmotionType(emotionType);
				int emotionResult = body.optInt("emotionResult", -1);
				setEmotionResult(emotionResult);
				// the sender's own non-fullscreen emotion is not parsed further
				if (NineShowApplication.currentUser != null && getUid() == NineShowApplication.currentUser.getUid()
						&& msgId == 3) {
					// Types 1 and 2 continue. Any other type, including a missing one that reads
					// as 0, stops here for the current user's own message 3. Message -33 never
					// takes this exit.
					if (emotionType != 1 && emotionType != 2) {
						return;
					}
				}
				String content = body.optString("content");
				setContent(content);
				String srcnickname = body.optString("srcnickname");
				srcnickname = parseNickName(srcnickname);
				setNickname(srcnickname);//获取用户昵称
				// dstuid defaults to -1 here, unlike the gift branch, which leaves 0 when the key
				// is missing.
				long dstuid = body.optLong("dstuid", -1);
				setDstuid(dstuid);
				int os = body.optInt("os");
				setOs(os);
				srcuid = body.optLong("srcuid");
				setUid(srcuid);
				String dstusername = body.optString("dstnickname");
				dstusername = parseNickName(dstusername);
				setDstusername(dstusername);
				int dstlevel = body.optInt("dstlevel", -1);
				setDstlevel(dstlevel);
				int srclevel = body.optInt("srclevel", -1);
				setSrclevel(srclevel);
				int bodyint = body.optInt("srcVipId",0);
				setVipId(bodyint);
				bodyint = body.optInt("srcGuardId",0);
				setGuardId(bodyint);
				bodyint = body.optInt("srcGuardLevel",0);
				setGuardLevel(bodyint);
				bodyint = body.optInt("srcLoveLevel",0);
				setLoveLevel(bodyint);
				int srcPictureCard = body.optInt("srcPictureCard", 0);
				setSrcPictureCard(srcPictureCard);
				// This branch reads camel-case keys (dstDan, srcGrade and the like), while the
				// gift branch reads dstdan and srcgrade. Each message type must therefore send its
				// own spelling.
				bodyint = body.optInt("dstDan", 0);
				setDstDan(bodyint);
				bodyint = body.optInt("dstGrade", 0);
				setDstGrade(bodyint);
				bodyint = body.optInt("dstGradeStar", 0);
				setDstGradeStar(bodyint);
				bodyint = body.optInt("srcDan", 0);
				setDan(bodyint);
				bodyint = body.optInt("srcGrade", 0);
				setGrade(bodyint);
				bodyint = body.optInt("srcGradeStar", 0);
				setGradeStar(bodyint);

				int emojiId = body.optInt("emojiId", -1);
				setEmojiId(emojiId);
				setSrcLoveTitle(body.optString("srcLoveTitle"));
				setSrcLoveBadge(body.optInt("srcLoveBadge", 0));
				setSrcLoveLevel(body.optInt("srcLoveLevel", 0));
				setIsVipSeat(body.optInt("isVipSeat"));

				JSONObject src = body.optJSONObject("src");
				if (src != null) {
					JSONObject srcUser = src.optJSONObject("user");
					if (srcUser != null) {
						// getString requires identity. If src.user exists without it, a
						// JSONException ends the parse, so the badges and the dst identity below
						// are not read.
						String identity = srcUser.getString("identity");
						setSrcidentity(identity);
						ArrayList<Badge> badgesList = new ArrayList<>();
						JSONArray badgeArr = srcUser.optJSONArray("badge");
						if (badgeArr != null) {
							for (int i = 0; i < badgeArr.length(); i++) {
								JSONObject badgeObj = badgeArr.getJSONObject(i);
								Badge bean = new Badge();
								bean.setId(badgeObj.optString("id"));
								boolean isBadgeId = findBadgeId(badgeObj.optString("id"));
								if (isBadgeId) {
									badgesList.add(bean);
								}
							}
						}
						setBadge(badgesList);
					}
				}
				JSONObject dst = body.optJSONObject("dst");
				if (dst != null) {
					JSONObject dstUser = dst.optJSONObject("user");
					if (dstUser != null) {
						String identity = dstUser.getString("identity");
						setDstidentity(identity);
					}
				}
			} else if (msgId == 9) {
				String srcnickname = body.optString("srcnickname");
				srcnickname = parseNickName(srcnickname);
				setNickname(srcnickname);//获取用户昵称
				long srcuid = body.optLong("srcuid");
				setUid(srcuid);
				long dstuid = body.optLong("dstuid");
				setDstuid(dstuid);
				String dstusername = body.optString("dstnickname");
				dstusername = parseNickName(dstusername);
				setDstusername(dstusername);
				String giftname = body.optString("giftname");
				setGiftName(giftname);
				int gid = body.optInt("gid");
				setGid(gid);
				long beishuprice = body.optLong("win_totalprice");
				setWin_price(beishuprice);
				int win_beishu = body.optInt("win_beishu");
				setWin_beishu(win_beishu);
				int win_nums = body.optInt("win_nums");
				setWin_num(win_nums);
			}else if (msgId == 18 || msgId == 16
						|| msgId == 17 || msgId == 14
						|| msgId == 15) {
					String srcnickname = body.optString("srcnickname");
					srcnickname = parseNickName(srcnickname);
					setNickname(srcnickname);//获取用户昵称
					long dstuid = body.optLong("dstuid");
					setDstuid(dstuid);
					long srcuid = body.optLong("srcuid");
					setUid(srcuid);
					String dstusername = body.optString("dstnickname");
					dstusername = parseNickName(dstusername);
					setDstusername(dstusername);
			}
			else if (msgId == 2 || msgId == 1101) {
				setJsonObj(body);
				int count = body.optInt("roomcount");
				if (count > 0) {
					setRoomcount(count);
				}
			} else if (msgId == 12 || msgId == 13) {
				// Unlike most branches, messages 12 and 13 store srcnickname without passing it
				// through parseNickName, so HTML markup and blank names are kept as sent.
				String nickname = body.optString("srcnickname");
				setNickname(nickname);
				String content = body.optString("content");
				setContent(content);
				// The body's rid replaces the head rid set earlier; a missing key leaves an empty
				// string.
				rid = body.optString("rid");
				setRid(rid);
				String dstusername = body.optString("dstnickname");
				dstusername = parseNickName(dstusername);
				setDstusername(dstusername);
				int roomtype = body.optInt("roomtype");
				setRoomType(roomtype);
				if (msgId == 13) {
					String srcheadimage = body.optString("srcheadimage120");
					setAvatarUrl120(srcheadimage);
				}
				// getLong requires srcwealth. If it is missing, the JSONException ends the parse
				// before uid, dstuid and hotprice are set. The level is derived from the wealth by
				// CommonUtils.getWealthLevel.
				long srcwealth=body.getLong("srcwealth");
				int srclevel=CommonUtils.getWealthLevel(srcwealth);
				setSrclevel(srclevel);
				long srcuid = body.optLong("srcuid");
				setUid(srcuid);
				long dstuid = body.optLong("dstuid");
				setDstuid(dstuid);
				long hotprice = body.optLong("hotprice");
				setHotprice(hotprice);
			} else if (msgId == 25) {
				Logger.logDebug("跑道 == " + body.toString());
				String type = body.optString("type");
				int roomheader = body.optInt("roomheader", -1);
				setRoomheader(roomheader);
				String link = body.optString("link");
				setLink(link);
				String game_id = body.optString("gameid");
				setGame_id(game_id);
				// optString returns "" for a missing type, so these equals calls cannot hit a
				// null. Type "19" stores names, result and rid; every other type takes the
				// gift-style path below.
				if (type.equals("19")) {
					String nickname = body.optString("srcnickname");
					nickname = parseNickName(nickname);
					setNickname(nickname);
					String dstusername = body.optString("dstnickname");
					dstusername = parseNickName(dstusername);
					setDstusername(dstusername);
					setResType(body.optInt("result"));
					setType(type);
					rid = body.optString("rid");
					setRid(rid);
				} else {
					// Here srcuid is read from the packet root, not from msgbody. When the root
					// has no such key the uid becomes 0, replacing the head uid.
					uid = jsonObj.optLong("srcuid");
					setUid(uid);
					String nickname;
					// Types 1, 6, 13 and 9 carry the sender's name under srcnickname; every other
					// type uses nickname.
					if (type.equals("1") || type.equals("6") || type.equals("13") || type.equals("9")) {
						nickname = body.optString("srcnickname");
					} else {
						nickname = body.optString("nickname");
					}
					nickname = parseNickName(nickname);
					setNickname(nickname);
					long dstuid = body.optLong("dstuid");
					setDstuid(dstuid);
					String dstusername = body.optString("dstnickname");
					dstusername = parseNickName(dstusername);
					setDstusername(dstusername);
					String giftname = body.optString("giftname");
					setGiftName(giftname);
					int giftcount = body.optInt("count");
					setGiftCount(giftcount);
					int gid = body.optInt("gid");
					setGid(gid);
					setType(type);
					setSubType(body.optInt("subType"));
					long price = body.optLong("price");
					setPrice(price);
					rid = body.optString("rid");
					setRid(rid);
					int room_type = body.optInt("roomtype");
					setRoomType(room_type);
					long beishuprice = body.optLong("win_totalprice");
					setWin_price(beishuprice);
					int win_beishu = body.optInt("win_beishu");
					setWin_beishu(win_beishu);
					int number = body.optInt("number");
					setNumber(number);
					String gameName = body.optString("gamename");
					setGameName(gameName);
				}
			} else if(msgId == 31){
				int count = body.optInt("count");
				setAttCount(count);
			}else if (msgId == 23) {
				String nickname = body.optString("srcnickname");
				nickname = parseNickName(nickname);
				setNickname(nickname);
				String srcheadimage = body.optString("srcheadimage");
				setHeadimage120(srcheadimage);
				long srcuid = body.optLong("srcuid");
				setUid(srcuid);
				long dstuid = body.optLong("dstuid");
				setDstuid(dstuid);
				String dstusername = body.optString("dstnickname");
				dstusername = parseNickName(dstusername);
				setDstusername(dstusername);
				int giftcount = body.optInt("giftcount");
				setGiftCount(giftcount);
				int gid = body.optInt("gid");
				setGid(gid);
				String dstcredit = body.optString("dstcredit");
				setDstcredit(dstcredit);
				String headframe = body.optString("headframe");
				setHeadframe(headframe);
				// Message 23 has no gift name key; a fixed literal is stored instead.
				setGiftName("沙发");
				int stealthState = body.optInt("stealthState");
				setStealthState(stealthState);
				String avatar_120 = body.optString("srcheadimage120");
				setAvatarUrl120(avatar_120);
				setWealth(body.optLong("wealth", -1));
				// These two conversions have no emptiness check, so an empty srcwealth or
				// dstwealth value throws a NumberFormatException that escapes parseJson.
				setSrcwealth(new BigInteger(body.optString("srcwealth", "-1")));
				setDstwealth(new BigInteger(body.optString("dstwealth", "-1")));
				setVipId(Integer.parseInt(body.optString("srcVipId","0")));
				setGuardId(Integer.parseInt(body.optString("srcGuardId","0")));
				setGuardLevel(Integer.parseInt(body.optString("srcGuardLevel","0")));
				setLoveLevel(Integer.parseInt(body.optString("srcLoveLevel","0")));
				setDstDan(body.optInt("dstdan",0));
				setDstGrade(body.optInt("dstgrade",0));
				setDstGradeStar(body.optInt("dstGradeStar",0));
				setDan(body.optInt("srcdan",0));
				setGrade(body.optInt("srcgrade",0));
				setGradeStar(body.optInt("srcGradeStar",0));
				setSrcPictureCard(body.optInt("srcPictureCard", 0));
			} else if (msgId == 41) {
				// A missing activity array makes this a null dereference, which is caught and
				// logged.
				setActivity(body.optJSONArray("activity").toString());
			} else if (msgId == 210) {
				VoiceData audioData = new Gson().fromJson(body.toString(), VoiceData.class);
				setAudoData(audioData);
				Logger.logError("打印语音直播间广播" + body.toString());
			}else if (msgId == 21) {
				String type = body.optString("type");
				setType(type);
				String content = body.optString("content");
				setContent(content);

				// For type "2" the asset object is looked up but nothing from it is stored. Type
				// "3" requires a bill object, and its absence throws a NullPointerException that
				// is caught.
				if("2".equals(type)){
					body.optJSONObject("asset");
				}else if("3".equals(type)){
					JSONObject credit = body.optJSONObject("bill");
					String dstcredit = credit.optString("dstcredit");
					setDstcredit(dstcredit);
				}
			} else if (msgId == 39) {
				int less = body.optInt("less_singleman");
				setLess(less);
				int rank = body.optInt("rank_singleman");
				setRank(rank);

			} else if (msgId == 34) {
				// With a srcuser, the content is built from the parts: srcuser "A", dstuser "B",
				// mictype "1" and mic "2" give "A 把 B 抱上了2". A mictype other than 1 or 2 adds no
				// verb suffix.
				StringBuffer sb = new StringBuffer();
				String srcuser = body.optString("srcuser");
				if (!TextUtils.isEmpty(srcuser)) {
					String dstuser = body.optString("dstuser");
					sb.append(srcuser + " 把 ");
					sb.append(dstuser + " 抱");
					if("1".equals(body.optString("mictype"))){
						sb.append("上了");
					}else if("2".equals(body.optString("mictype"))){
						sb.append("下了");
					}
					String mic = body.optString("mic");
					sb.append(mic);
					setContent(sb.toString());
				} else {
					String content = body.optString("content");
					setContent(content);
				}

				String url = body.optString("url");
				if (!TextUtils.isEmpty(url)) {
					// An absolute url is treated as an activity link: rid becomes null and the
					// parse returns at once, so name, gift, level and count fields below stay
					// unset.
					if(url.contains("http:") || url.contains("https:")){
						setRid(null);
						String rid1 = body.optString("url");
						setActivityUrl(rid1);
						return;
					}else{
						if (url.contains("/")) {
							// Otherwise every slash is removed, so "/12345" becomes rid "12345". A
							// url without a slash, or no url at all, gives rid "0".
							rid = url.replace("/", "");
							setRid(rid);
						} else {
							setRid("0");
						}
					}
				} else {
					setRid("0");
				}
				String nickname = body.optString("srcname");
				setNickname(nickname);
				String game_id = body.optString("game_id");
				setGame_id(game_id);
				int gid = body.optInt("gid");
				setGid(gid);
				String type = body.optString("type");
				setType(type);
				String gifName = body.optString("giftname");
				setGiftName(gifName);
				String destName = body.optString("dstname");
				setDstusername(destName);
				int roomType = body.optInt("room_type");
				setRoomType(roomType);
				// The wealth key is stored as the wealth level, not as a wealth amount. Message 35
				// does the same.
				int wealthLevel = body.optInt("wealth");
				setWealthlevel(wealthLevel);
				int giftCount = body.optInt("count");
				setGiftCount(giftCount);
				String is_play = body.optString("is_play");
				setIsplay(is_play);
				long minutes = body.optInt("minutes");
				setSeconds(minutes);
				int dstlevel = body.optInt("dstlevel");
				setDstlevel(dstlevel);
				int srclevel = body.optInt("srclevel");
				setSrclevel(srclevel);

			} else if (msgId == 35) {
				String content = body.optString("content");
				setContent(content);
				String nickname = body.optString("srcname");
				setNickname(nickname);

				String type = body.optString("type");
				setType(type);
				String gifName = body.optString("giftname");
				setGiftName(gifName);

				String destName = body.optString("dstname");
				setDstusername(destName);

				int wealthLevel = body.optInt("wealth");
				setWealthlevel(wealthLevel);

				Log.i("ChatMessage","财富等级"+body.optInt("wealth"));
				int giftCount = body.optInt("count");
				setGiftCount(giftCount);
				// Unlike message 34 there is no check for an absolute url: slashes are stripped
				// from whatever text is present, and a missing url gives rid "".
				setRid(body.optString("url").replace("/", ""));
				String is_play = body.optString("is_play");
				setIsplay(is_play);

				long minutes = body.optInt("minutes");
				setSeconds(minutes);

				int dstlevel = body.optInt("dstlevel");
				setDstlevel(dstlevel);

				int srclevel = body.optInt("srclevel");
				setSrclevel(srclevel);

				int less = body.optInt("zhu");
				setLess(less);
			} else if (msgId == 26
					|| msgId == 78) {
				int gid = body.optInt("gid");
				setGid(gid);
				String content = body.optString("content");
				setContent(content);
				String nickname = body.optString("nickname");
				nickname = parseNickName(nickname);
				setNickname(nickname);
				String giftName = body.optString("giftname");
				setGiftName(giftName);
				int giftCount = body.optInt("count");
				setGiftCount(giftCount);
				uid = body.optLong("srcuid");
				setUid(uid);

				// getJSONArray requires giftArr, so a missing key throws JSONException and skips
				// the award fields. Each element is cast to JSONObject; a non-object element
				// throws ClassCastException, which is not caught here.
				JSONArray giftArr = body.getJSONArray("giftArr");
				if (giftArr.length() > 0) {
					List<GiftInfo> eggrewardList = new ArrayList<GiftInfo>();
					for (int i = 0; i < giftArr.length(); i++) {
						GiftInfo giftInfo = new GiftInfo();
						JSONObject object = (JSONObject) giftArr.get(i);
						giftInfo.setGid(object.optInt("giftgid"));
						giftInfo.setName(object.optString("giftname"));
						giftInfo.setNum(object.optInt("giftcount"));
						eggrewardList.add(giftInfo);
					}
					setEggRewardList(eggrewardList);
				}

				setAwardGiftName(body.optString("awardGiftName"));
				setAwardCount(body.optInt("awardCount"));
			} else if (msgId == 90) {
				int gid = body.optInt("gid");
				setGid(gid);
				setNickname(parseNickName(body.optString("nickname")));
				String giftname = body.optString("giftname");
				setGiftName(giftname);
				// count arrives as text. A missing key yields "" and Integer.parseInt throws
				// NumberFormatException, which escapes parseJson before the award fields are read.
				int giftcount = Integer.parseInt(body.optString("count"));
				setGiftCount(giftcount);
				setAwardGiftName(body.optString("awardGiftName"));
				setAwardCount(body.optInt("awardCount"));
			} else if (msgId == 40) {
				setSeconds(body.optLong("time"));

			} else if (msgId == 36) {
				int gid = body.optInt("gid");
				setGid(gid);
				int count = body.optInt("nums");
				setGiftCount(count);

			} else if (msgId == 19) {
				int ticket = body.optInt("result");
				setCode(ticket);
			} else if (msgId == 48) {
				String micIndex = body.optString("mic");
				setMicIndex(micIndex);
				// Integer.valueOf on the status text throws NumberFormatException when the key is
				// missing or empty, and that exception reaches the caller.
				int micStatus = Integer.valueOf(body.optString("status"));
				setMicStatus(micStatus);
			} else if (msgId == 46) {
				// Messages 46, 47 and 45 take the uid from the body, replacing the head uid.
				uid = body.optLong("uid");
				setUid(uid);
				String micindex = body.optString("mic");
				setMicIndex(micindex);
				int anchorRid = body.optInt("anchorRid");
				setAnchorRid(anchorRid);
				String video_linedown = null;
				String video_flow = null;
				String video_line = null;
				// The three video keys are read with optString, so missing keys leave empty
				// strings rather than the nulls assigned above.
				video_linedown = body.optString("video_linedown");
				video_flow = body.optString("video_flow");
				video_line = body.optString("video_line");
				setVideo_linedown(video_linedown);
				setVideo_flow(video_flow);
				setVideo_line(video_line);
			} else if (msgId == 47) {
				uid = body.optLong("uid");
				setUid(uid);
				String micIndex = body.optString("mic");
				setMicIndex(micIndex);
				rid = body.optString("rid");
				setRid(rid);
			}else if(msgId == 45){
				uid = body.optLong("uid");
				setUid(uid);
			} else if (msgId == 49) {
				int ononff = body.optInt("on_off");
				setOn_off(ononff);
			} else if (msgId == 56) {
				setJsonObj(body);
			} else if (msgId == 57) {
				String video_domain = null;
				String video_flow = null;
				// The body's video_line value goes into video_domain, as that field's note
				// describes.
				video_domain = body.optString("video_line");
				video_flow = body.optString("video_flow");
				setVideo_domain(video_domain);
				setVideo_flow(video_flow);
			} else if (msgId == 38) {
				int pkSwitch = body.optInt("pkSwitch");
				setSwitchPk(pkSwitch);
			} else if (msgId == 93) {
				String type = body.optString("type");
				setType(type);
			} else if (msgId == 92) {
				int gepktype = body.optInt("gepktype");
				setGepktype(gepktype);
				String type = body.optString("type");
				setPkType(type);
				String srcnickname = body.optString("srcnickname");
				setSrcnickname(srcnickname);
				String pkid = body.optString("pkid");
				setPkid(pkid);
				String srcheadimage = body.optString("srcheadimage");
				setSrcheadimage(srcheadimage);

			} else if (msgId == 59) {
				setSendType(body.optInt("sendType"));
			} else if (msgId == 79) {
				// Only the first activity entry is read; an absent or empty array leaves all eight
				// activity fields unchanged.
				JSONArray activityArr = body.optJSONArray("activity");
				if (activityArr != null && activityArr.length() > 0) {
					JSONObject activityObj = (JSONObject) activityArr.get(0);
					setId(activityObj.optInt("id"));
					setGid(activityObj.optInt("gid"));
					setCurGeneration(activityObj.optInt("curGeneration"));
					setPosterurl(activityObj.optString("posterurl"));
					setPosterbg(activityObj.optString("posterbg"));
					setActivity_type(activityObj.optInt("activity_type"));
					setOpenType(activityObj.optInt("openType"));
					setTotalGeneration(activityObj.optInt("totalGeneration"));
				}
			} else if (msgId == 90) {
				int gid = body.optInt("gid");
				setGid(gid);
				setNickname(parseNickName(body.optString("nickname")));
				setGiftName(body.optString("giftname"));
				setGiftCount(Integer.parseInt(body.optString("count")));
			} else if (msgId == 71) {
				setRedbag_count(body.optInt("redbag_count"));
				setRedbag_downtime(body.optInt("redbag_downtime"));
				setRedbag_status(body.optInt("redbag_status"));
				setRedbag_key(body.optString("redbag_key"));
			} else if (msgId == 95) {
				setTimer_num(body.optInt("time"));
			} else if (msgId == 201) {
				// Both keys are required. A missing type or stickerId throws a JSONException,
				// which is caught and logged.
				setType(body.getString("type"));
				setStickerId(body.getLong("stickerId"));
			} else if (msgId == 96) {
				setPkPrice(body.optString("totalprice"));
				setPkPriceAnchorUid(body.optLong("uid"));
				String userReward = body.optString("userReward");
				// Types 31 and 32 map the userReward text directly onto UserRewardBean. Type 6
				// builds a PKRankBean from the processbar object and the equip list and wraps it
				// in a new UserRewardBean. Other types leave userReward unchanged.
				if (body.optInt("type") == 31 || body.optInt("type") == 32) {
					setUserReward(new Gson().fromJson(userReward, UserRewardBean.class));
				} else if (body.optInt("type") == 6) {
					Logger.logError(body.toString() + "打印排位赛更新数据");
					Gson gson = new Gson();
					UserRewardBean rewardBean = new UserRewardBean();
					String processbar = body.optString("processbar");
					String equip = body.optString("equip");
					PKAnchorInfo processInfo = gson.fromJson(processbar, PKAnchorInfo.class);
					ArrayList<PKAnchorInfo> equipList = gson.fromJson(equip,
							new TypeToken<ArrayList<PKAnchorInfo>>() {}.getType());
					PKRankBean rankBean = new PKRankBean();
					rankBean.setProcessbar(processInfo);
					rankBean.setEquip(equipList);
					rewardBean.setRankbean(rankBean);
					setUserReward(rewardBean);
				}
			} else if (msgId == 94) {

				// is_pk and type are required, and a missing key ends the parse here. Values 1, 2
				// and 3 each deserialize the whole body with Gson; any other is_pk value stores
				// only is_pk, type and pkid.
				setIs_pk(body.getInt("is_pk"));
				setType(body.getString("type"));
				setPkid(body.optString("pkid"));

				if (body.getInt("is_pk") == 1) {
					Gson gson = new Gson();
					setIs_pk(1);
					setmPkData(gson.fromJson(body.toString(), PKData.class));
					LogHelper.logFormat("1-->结束打印PK" + getDes());
				} else if (body.getInt("is_pk") == 2) {
					Gson gson = new Gson();
					PKResult pkResult = gson.fromJson(body.toString(), PKResult.class);
					// type was stored with getString, so it is never null here. Only "31" and "32"
					// add failPunishId and copy mvpuid into the result object.
					if (getType().equals("32") || getType().equals("31")) {
						setFailPunishId(body.optLong("failPunishId"));
						String mvpuid = body.optString("mvpuid");
						pkResult.setMvpuid(mvpuid);
					}
					setmPkData(gson.fromJson(body.toString(), PKData.class));
					setPkresult(pkResult);
					LogHelper.logFormat("2-->结束打印PK" + getDes());
					LogHelper.logFormat("2-->结束打印PK----pkResult" +pkResult.toString());
				} else if (body.getInt("is_pk") == 3) {
					Gson gson = new Gson();
					PKData pkData = gson.fromJson(body.toString(), PKData.class);
					// des is copied onto the PKData explicitly before the object is stored, so it
					// is present even if the Gson mapping does not fill it.
					pkData.setDes(body.optString("des"));
					setmPkData(pkData);
					String des = getmPkData().getDes();
					setPkresult(gson.fromJson(body.toString(), PKResult.class));
					Logger.logError("3-->结束打印PK" + des);
					Logger.logError("3-->结束打印PK----pkResult" + gson.fromJson(body.toString(), PKResult.class));
				}
				Logger.logError("结束打印PK" + body.toString());

			}else if(msgId == 200){
				setType(body.getString("type"));
				setUid(body.getLong("applyuid"));
			} else if (msgId == 97) {
				// Types 1 and 2 keep a rid, types 3 and 4 map the bhouse text onto PKBlackHouse,
				// and any other type stores only saveType.
				setSaveType(body.optInt("type"));
				if (getSaveType() == 1 || getSaveType() == 2) {
					setSaveRid(body.optString("rid"));
				}
				if (getSaveType() == 3 || getSaveType() == 4) {
					setBhouse(new Gson().fromJson(body.optString("bhouse"), PKBlackHouse.class));
				}
			} else if (msgId == 98) {
				setResource(body.optString("resource"));
				setHotprice(body.optLong("hotprice"));
				setContent(body.optString("content"));
			} else if (msgId == 99) {//触发积分===爱情值
				JSONObject user = body.optJSONObject("user");
				// user must exist and carry both keys. A null user throws a NullPointerException
				// and a missing key throws a JSONException; both are caught, and neither field is
				// then updated.
				setScore(user.getLong("score"));
				setLoveLevel(user.getInt("loveLevel"));
			}else if (msgId == 219) { // 积分更新

				setScoreBean(JsonUtils.parseObject(body.toString(), MbLiveScoreDataBean.class));

			}else if (msgId == 63) {
				setStarKey(body.optString("key"));
				setVoiceStar(body.optInt("voiceStar"));
				setNatureType(body.optInt("type"));

			} else if (msgId == 62) {
				// Both values go to inherited setters; nothing else is read for message 62.
				setInVoiceLive(body.optInt("inVoiceLive"));
				setInRid(body.optString("rid"));
			} else if (msgId == 1006) {
				setGid(body.optInt("gid"));
				setPlayTime(body.optInt("playTime"));
			} else if (msgId == 80) {
				// Messages 80 and 81 read a nested dan. A missing intermediate object throws a
				// NullPointerException, which is caught and leaves dan unchanged.
				setDan(body.optJSONObject("anchorData").optJSONObject("anchorDan").optInt("dan"));
			}else if (msgId == 81) {
				setDan(body.optJSONObject("userData").optJSONObject("userDan").optInt("dan"));
			}else if (msgId == 212) {
				// The local variable shares the class's name, so inside this block
				// ConnectVoiceInfo.x refers to fields of the new instance, not to static members.
				// Each type branch fills its own keys, then shared keys are applied to every type.
				ConnectVoiceInfo ConnectVoiceInfo =new ConnectVoiceInfo();
				ConnectVoiceInfo.type = body.optInt("type");
				ConnectVoiceInfo.rid = body.optInt("rid");
				if(ConnectVoiceInfo.type == 14){
					ConnectVoiceInfo.srcuid = body.optLong("uid");
					ConnectVoiceInfo.srcMicNum = body.optInt("micNum");
					ConnectVoiceInfo.speakType = body.optInt("speakType");
				}else if(ConnectVoiceInfo.type == 11){
					ConnectVoiceInfo.srcuid = body.optLong("uid");
				} else if (ConnectVoiceInfo.type == 12) {
					ConnectVoiceInfo.srcuid = body.optLong("vipUid");
				} else if (ConnectVoiceInfo.type == 19) {

					ConnectVoiceInfo.srcuid = body.optLong("uid");
					ConnectVoiceInfo.srcMicNum = body.optInt("micNum");

				} else if (ConnectVoiceInfo.type == 16 || ConnectVoiceInfo.type == 17 || ConnectVoiceInfo.type == 18) {
					String midUid = body.optString("micUid");
					if(!TextUtils.isEmpty(midUid)){
						ConnectVoiceInfo.srcuid = Long.valueOf(midUid);
					}else{
						ConnectVoiceInfo.srcuid = body.optLong("srcuid");
					}
					ConnectVoiceInfo.srcMicNum = body.optInt("micNum");
				} else if (ConnectVoiceInfo.type == 6 || ConnectVoiceInfo.type == 7) {
					ConnectVoiceInfo.srcuid = body.optLong("uid");
					ConnectVoiceInfo.dstuid =  body.optInt("dstuid");
					ConnectVoiceInfo.srcMicNum = body.optInt("micNum");
					ConnectVoiceInfo.actRes =  body.optInt("actRes");
					ConnectVoiceInfo.actType =  body.optInt("actType");
				} else if (ConnectVoiceInfo.type == 15){
					ConnectVoiceInfo.srcuid = body.optLong("srcuid");
					ConnectVoiceInfo.srcNickname = body.optString("srcNickname");
					ConnectVoiceInfo.srcWealthLevel = body.optInt("srcWealthLevel");
					ConnectVoiceInfo.content = body.optString("content");
				} else if (ConnectVoiceInfo.type == 30) {
					ConnectVoiceInfo.grapHatInfo = JsonUtils.parseObject(body.toString(), GrapHatInfoBean.class);
				} else if(ConnectVoiceInfo.type == 31){
					//心动游戏状态变化
					ConnectVoiceInfo.gameStatus = body.optInt("gameStatus");
					JSONObject object = body.optJSONObject("heartResult");
					if(object != null) {
						ConnectVoiceInfo.heartResult = JsonUtils.parseObject(object.toString(), HeartResultBean.class);
					}
				} else if (ConnectVoiceInfo.type == 32) {
					//心动游戏心跳
					JSONObject object = body.optJSONObject("heartResult");
					if(object != null) {
						ConnectVoiceInfo.heartResult = JsonUtils.parseObject(object.toString(), HeartResultBean.class);
					}
				} else if(ConnectVoiceInfo.type == 41){
					ConnectVoiceInfo.gameStatus = body.optInt("gameStatus");
					ConnectVoiceInfo.pkResult = body.optInt("pkResult");
					ConnectVoiceInfo.topic = body.optString("topic");
					ConnectVoiceInfo.overTime = body.optLong("overTime");
				} else if (ConnectVoiceInfo.type == 42) {
					ConnectVoiceInfo.grapHatInfo = JsonUtils.parseObject(body.toString(), GrapHatInfoBean.class);
				} else{
					ConnectVoiceInfo.srcuid = body.optLong("srcuid");
					ConnectVoiceInfo.srcMicNum = body.optInt("srcMicNum");
				}
				// These shared assignments run after the type branch and overwrite what it set.
				// Type 15's srcWealthLevel, read without a default, is replaced by the same key
				// read with a default of -1. dstuid and actRes are read again for types 6 and 7.
				ConnectVoiceInfo.dstuid = body.optInt("dstuid");
				ConnectVoiceInfo.srcNickname = body.optString("srcNickname");
				ConnectVoiceInfo.dstNickname = body.optString("dstNickname");
				ConnectVoiceInfo.setQuietUid =  body.optString("setQuietUid");
				ConnectVoiceInfo.srcOldMicNum = body.optInt("srcOldMicNum");
				ConnectVoiceInfo.srcNewMicNum = body.optInt("srcNewMicNum");
				ConnectVoiceInfo.srcWealthLevel = body.optInt("srcWealthLevel",-1);
				ConnectVoiceInfo.dstMoney = body.optInt("dstMoney",-1);
				ConnectVoiceInfo.actRes =  body.optInt("actRes");

				// The sender's wealth level and nickname are also copied onto the message itself,
				// so message 212 can be shown like other chat lines.
				setSrclevel(ConnectVoiceInfo.srcWealthLevel);
				setNickname(ConnectVoiceInfo.srcNickname);
				Logger.logInfo( "MessageUtil.MESSAGE_VOICE_CONNECT----",body.toString());
				setVoiceLianMaiInfo(ConnectVoiceInfo);

			} else if (msgId == 74) {
				String nickname = body.optString("nickname");
				nickname = parseNickName(nickname);
				setNickname(nickname);
				JSONArray giftArr = body.getJSONArray("giftArr");
				if (giftArr.length() > 0) {
					List<GiftInfo> eggrewardList = new ArrayList<GiftInfo>();
					for (int i = 0; i < giftArr.length(); i++) {
						GiftInfo giftInfo = new GiftInfo();
						JSONObject object = (JSONObject) giftArr.get(i);
						giftInfo.setGid(object.optInt("giftgid"));
						giftInfo.setName(object.optString("giftname"));
						giftInfo.setNum(object.optInt("giftcount"));
						eggrewardList.add(giftInfo);
					}
					setEggRewardList(eggrewardList);
				}
			} else if (msgId == 86) {
				setIsluck(body.optInt("isluck"));
				setLucktime(body.optInt("lucktime"));
				setGame_id(body.optString("gameid"));
			}else if (msgId == 135) {
				// The time value is multiplied by 1000 before storing, so 30 is kept as 30000 and
				// a missing key as 0.
				setAnchoruseCardDownTime(body.optLong("time") * 1000);
				setCard_type(body.optInt("card_type"));
				Logger.logDebug("svsdvsdvs", body.optLong("time") + "");
			}else if (msgId == 221) {
				// This inner catch takes any exception from the 3v3 parsing, so a bad body for
				// message 221 never reaches the outer handlers or the caller. Types other than 1,
				// 3, 4, 6 and 9 store only the type.
				try {
					setM3v3Type(body.optInt("type"));
					if(getM3v3Type() == 1 || getM3v3Type() == 3){
						setMbLive3V3DataBean(JsonUtils.parseObject(body.toString(), MBLive3V3DataBean.class));
					}else if(getM3v3Type() == 4){
						setM3v3Time(body.optInt("remainTime"));
						setM3v3Status(body.optInt("status"));
					}else if(getM3v3Type() == 6){
						setmBLive3V3StageBean(JsonUtils.parseObject(body.toString(), MBLive3V3StageBean.class));
					}else if(getM3v3Type() == 9){
						setmBLive3V3ResultBean(JsonUtils.parseObject(body.toString(), MBLive3V3ResultBean.class));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (msgId == 222) {
				setM3v3ResultType(body.optInt("type"));
			}else if (msgId == 317 || msgId == 318) {
				setLoverDayFlyingBean(JsonUtils.parseObject(body.toString(),LoverDayFlyingBean.class));
			}
		} catch (JSONException e) {
			Logger.logError("-------JSONException-------"+e.toString() +"json = "+ json);
			e.printStackTrace();
		}catch(NullPointerException e){
			Logger.logError("-------NullPointerException-------"+e.toString());
		}catch(IllegalStateException e){
			Logger.logError("-------IllegalStateException-------"+e.toString());
		}
	}

	/**
	 * Html.fromHtml strips markup and decodes entities, so "<b>Tom</b>" becomes "Tom". Because
	 * optString never returns null, most callers pass at least "".
	 */
	private String parseNickName(String nickName) {

		nickName = Html.fromHtml(nickName).toString();
		// A result that is empty or only whitespace becomes a single space rather than an empty
		// string, so a missing nickname still produces a non-empty value.
		if (nickName == null || nickName.trim().equals("")) {
			return " ";
		}
		return nickName;
	}

	public ConnectVoiceInfo getVoiceLianMaiInfo() {
		return voiceLianMaiInfo;
	}

	public void setVoiceLianMaiInfo(ConnectVoiceInfo voiceLianMaiInfo) {
		this.voiceLianMaiInfo = voiceLianMaiInfo;
	}

	private ConnectVoiceInfo voiceLianMaiInfo;

	@Override
	public String toString() {
		// Lists the fields this class declares, in one string, and none of the inherited ones.
		// Nested beans and JSON values appear through their own toString.
		return "ChatMessage{content='" + content + '\'' +
				", msgId=" + msgId +
				", os=" + os +
				", dstusername='" + dstusername + '\'' +
				", dstuid=" + dstuid +
				", dstmoney=" + dstmoney +
				", dsttokencoin=" + dsttokencoin +
				", code=" + code +
				", isplay='" + isplay + '\'' +
				", dstlevel=" + dstlevel +
				", srclevel=" + srclevel +
				", micIndex='" + micIndex + '\'' +
				", micStatus=" + micStatus +
				", on_off=" + on_off +
				", intoRoomIdentity='" + intoRoomIdentity + '\'' +
				", sendType=" + sendType +
				", isGroup=" + isGroup +
				", group=" + group +
				", streamerId=" + streamerId +
				", streamerNum=" + streamerNum +
				", hotprice=" + hotprice +
				", result=" + result +
				", gepktype=" + gepktype +
				", video_linedown='" + video_linedown + '\'' +
				", anchorRid=" + anchorRid +
				", srcLoveLevel=" + srcLoveLevel +
				", srcLoveTitle='" + srcLoveTitle + '\'' +
				", srcLoveBadge=" + srcLoveBadge +
				", srcPictureCard=" + srcPictureCard +
				", dstPictureCard=" + dstPictureCard +
				", game_id='" + game_id + '\'' +
				", star=" + star +
				", playTime=" + playTime +
				", roomheader=" + roomheader +
				", box_status=" + box_status +
				", status=" + status +
				", thestarnum=" + thestarnum +
				", gifttype='" + gifttype + '\'' +
				", num=" + num +
				", issvg=" + issvg +
				", tickets=" + tickets +
				", failPunishId=" + failPunishId +
				", welcome='" + welcome + '\'' +
				", isluck=" + isluck +
				", lucktime=" + lucktime +
				", emotionId='" + emotionId + '\'' +
				", emotionType='" + emotionType + '\'' +
				", emotionResult='" + emotionResult + '\'' +
				", stickerId=" + stickerId +
				", userReward=" + userReward +
				", mvpuid='" + mvpuid + '\'' +
				", des='" + des + '\'' +
				", srcnickname='" + srcnickname + '\'' +
				", srcheadimage='" + srcheadimage + '\'' +
				", dstcredit='" + dstcredit + '\'' +
				", price=" + price +
				", resType=" + resType +
				", giftCount=" + giftCount +
				", giftPrice=" + giftPrice +
				", giftName='" + giftName + '\'' +
				", gid=" + gid +
				", time='" + time + '\'' +
				", roomcount=" + roomcount +
				", stealthCard=" + stealthCard +
				", audoData=" + audoData +
				", gameName='" + gameName + '\'' +
				", redbag_key='" + redbag_key + '\'' +
				", redbag_downtime=" + redbag_downtime +
				", redbag_status=" + redbag_status +
				", redbag_count=" + redbag_count +
				", srcidentity='" + srcidentity + '\'' +
				", dstidentity='" + dstidentity + '\'' +
				", srcwealth=" + srcwealth +
				", dstwealth=" + dstwealth +
				", eggRewardList=" + eggRewardList +
				", awardCount=" + awardCount +
				", awardGiftName='" + awardGiftName + '\'' +
				", activityUrl='" + activityUrl + '\'' +
				", robotoffset=" + robotoffset +
				", win_price=" + win_price +
				", win_beishu=" + win_beishu +
				", win_num=" + win_num +
				", attCount=" + attCount +
				", isShowCollectBtn=" + isShowCollectBtn +
				", pkType='" + pkType + '\'' +
				", less=" + less +
				", rank=" + rank +
				", type='" + type + '\'' +
				", subType=" + subType +
				", seconds=" + seconds +
				", switchPk=" + switchPk +
				", number=" + number +
				", mPkData=" + mPkData +
				", timer_num=" + timer_num +
				", pkPriceAnchorUid=" + pkPriceAnchorUid +
				", pkPrice='" + pkPrice + '\'' +
				", saveRid='" + saveRid + '\'' +
				", saveType=" + saveType +
				", pkresult=" + pkresult +
				", is_pk=" + is_pk +
				", bhouse=" + bhouse +
				", pkid='" + pkid + '\'' +
				", resource='" + resource + '\'' +
				", emojiId=" + emojiId +
				", video_domain='" + video_domain + '\'' +
				", video_line='" + video_line + '\'' +
				", video_flow='" + video_flow + '\'' +
				", uid=" + uid +
				", updateUsers=" + updateUsers +
				", jsonArray=" + jsonArray +
				", jsonObj=" + jsonObj +
				", roomType=" + roomType +
				", activity='" + activity + '\'' +
				", id=" + id +
				", posterurl='" + posterurl + '\'' +
				", posterbg='" + posterbg + '\'' +
				", activity_type=" + activity_type +
				", curGeneration=" + curGeneration +
				", totalGeneration=" + totalGeneration +
				", openType=" + openType +
				", starKey='" + starKey + '\'' +
				", voiceStar=" + voiceStar +
				", natureType=" + natureType +
				", voiceLianMaiInfo=" + voiceLianMaiInfo +
				", specialId=" + specialId +
				", mPkData=" + mPkData +
				'}';
	}
}
