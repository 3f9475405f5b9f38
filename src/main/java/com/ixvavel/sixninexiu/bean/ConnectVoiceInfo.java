/*
 * Describes one mic-seat event exchanged with a server, with type selecting the event from the
 * TYPE_ constants. The public instance fields carry the room, the source and target users, seat
 * numbers, the billing result, speech state, volume and contest data for that event. Static
 * mutable fields hold process-wide session state: the token, join and reconnect flags, and the
 * viewer's own request status and chosen seat. Every instance and caller shares these statics, so
 * an update from one place is seen everywhere; toString prints only part of the instance fields.
 */
package com.ixvavel.sixninexiu.bean;

public class ConnectVoiceInfo {

	/**
	 * Type codes are neither in numeric order nor contiguous, so match type against these named
	 * constants rather than against ranges.
	 */
	public static final int TYPE_APPLY = 0; //客户端一向服务器发送上麦申请
	public static final int TYPE_USER_UP_MIC_RESULT = 1; //用户上麦的返回信息
	public static final int TYPE_APPLY_CANCLE = 3; //观众取消上麦申请
	public static final int TYPE_APPLY_REJECT = 2; //申请被拒绝
	public static final int TYPE_ROOM_OFF = 5; //房间被关闭(下一个房间重新开始启动该线程)
	public static final int TYPE_CLOSE_MIC_RESULT = 6; //观众被动被关闭麦克风
	public static final int TYPE_OPEN_MIC_RESULT = 7; //观众被打开麦克风
	public static final int TYPE_ACTRES_ERROR = 7;

	public static final int TYPE_MIC_SEAT_CHANGE = 9; //互动联麦成功换座
	public static final int TYPE_MIC_SEAT_VALUE_UPDATE = 10; //联麦过程中,座位价值更新的推送
	public static final int TYPE_NOTIFY_TAKE_VIP_SEAT = 11; //主播提醒VIP用户占位
	public static final int TYPE_VIP_SEAT_CHANGE = 12; //VIP占位的主播驱赶VIP麦序
	public static final int TYPE_VIP_SEAT_TIME_OUT = 13; //VIP占位时间到,离开麦序的通知
	public static final int TYPE_ON_SOUND = 14; //  发声
	public static final int TYPE_ON_MIC_REFERSH_RESULT = 15; //上坐麦克风的成员刷新
	public static final int TYPE_CLOSE_MIC_ACTION = 16; //传统联麦---坐麦用户申请关闭麦序，服务器收到后操作，成功返回TYPE_CLOSE_MIC_RESULT
	public static final int TYPE_OPEN_MIC_ACTION = 17; //传统联麦---坐麦用户关闭麦序，处于关闭状态时申请打开麦序，服务器收到后操作，成功返回TYPE_OPEN_MIC_RESULT
	public static final int TYPE_KICK_DOWN_MIC_ACTION = 18; //传统联麦---用户申请踢人下麦,随后刷新上麦列表
	public static final int TYPE_KICK_DOWN_MIC_RESULT = 21; //传统联麦---用户申请踢人下麦 api 推送状态
	public static final int TYPE_APPLY_AGREE_ACTION = 19; //传统联麦---用户处于连麦后手机挂断青接着联麦
	public static final int TYPE_APPLY_HAT_STATUS = 30;
	public static final int TYPE_APPLY_GAME_STATUS = 31;
	public static final int TYPE_APPLY_RESULT_STATUS = 32;

	public static final int TYPE_APPLY_TEAM_STATUS = 41; //组队申请到非组队申请
	public static final int TYPE_APPLY_TEAM_HAT_STATUS = 42;

	/**
	 * These statics are neither volatile nor synchronized, and each starts empty, 0 or false,
	 * except myRequsetStatus, which starts at -1. They keep their values across events until
	 * reassigned.
	 */
	public static  String agoia_token = ""; //声网token;
	public static  String m_s = "";
	public static  String video_domain = "";
	public static  int isRepeatConnect = 0; //用来区分是否重连成功
	public static  int isJoinRoomSuccess = 0; //用来区分是否加入房间成功
	public static  int myRequsetStatus = -1; //记录观众的申请状态  -1为未申请
	public static  int myRequsetLianMaiNumber; //自己申请的是哪个麦位
	public static  int myMicVoiceStutus; //麦士听见声音的os值
	public static  int currentOptMicNum; //麦克风编号  1-8号
	public static  boolean isHostMicUser; //是否是主播上麦
	public int type; //状态
	public int rid; //房间号
	public long srcuid; //操作用户的uid
	public String srcNickname; //操作用户的昵称
	public String dstNickname; //被操作用户的昵称
	/**
	 * dstuid is an int while srcuid is a long, so target ids beyond the int range cannot be stored
	 * here.
	 */
	public int dstuid; //被操作用户的uid
	public int srcOldMicNum; //原来的麦序编号
	public int srcNewMicNum; //新的麦序编号
	public int srcMicNum; //操作维序编号
	public int srcWealthLevel; //财富等级
	public String setQuietUid; //用于传统联麦，通知主播下麦的点对点用针对单个用户静音，不影响观众
	public long dstMoney; //被操作用户的经验值
	public int actType; //扣费操作 10为上坐麦 11为掉麦
	public int actRes; //扣费结果 0为成功 3为主播拒绝通话
	public int speakType; // 传统联麦控麦的状态   0是闭麦 1是开麦
	public int voiceDb; //音量
	public long overTime; //VIP用户下麦时间,标准时间戳
	public String content; //传统联麦内容
	public String topic; //传统联麦话题
	public int pkResult; //传统联麦pk结果  0无结果 1平局 2胜利 3失败
	/**
	 * Object-typed results stay null unless the event carries them, so readers must check before
	 * dereferencing.
	 */
	public HeartResultBean heartResult; //传统联麦pk结果    2是主播赢先显示 1是观众赢先显示 0是不确定显示
	public GrapHatInfoBean grapHatInfo; //抢麦贡献榜，点击麦位上的礼帽推送，用于刷新 贡献榜
	public int gameStatus; //组队游戏界面点击开始之后推送，用于刷新 推送状态，和观众申请状态

	/**
	 * Omits topic, pkResult, heartResult, grapHatInfo, gameStatus, overTime and every static
	 * field, so logged output does not show contest or session state.
	 */
	@Override
	public String toString() {
		return "ConnectVoiceInfo{" +
				"type=" + type +
				", rid=" + rid +
				", setQuietUid='" + setQuietUid + '\'' +
				", srcuid=" + srcuid +
				", srcNickname='" + srcNickname + '\'' +
				", dstuid=" + dstuid +
				", dstNickname='" + dstNickname + '\'' +
				", srcWealthLevel=" + srcWealthLevel +
				", srcOldMicNum=" + srcOldMicNum +
				", srcNewMicNum=" + srcNewMicNum +
				", srcMicNum=" + srcMicNum +
				", speakType=" + speakType +
				", actRes=" + actRes +
				", actType=" + actType +
				", dstMoney=" + dstMoney +
				", voiceDb=" + voiceDb +
				", content='" + content + '\'' +
				'}';
	}
}
