/*
 * Central constants for the game features: the game-list endpoint, H5 activity pages, token
 * endpoints, and the package, launch activity, id and key of each bundled game.
 * GUODONG_APK_PACKNAME is the one non-final field, so any code can reassign it at runtime.
 * ApkOperator.openApk uses GUODONG_GETTOKEN_URL when authorizing every installed game it launches.
 */
package com.ixvavel.sixninexiu.gamebuttjoint;

public class GameValue { 

	//网络加载游戏列表
	public static final String LOAD_GAMEVERSION_LIST = "https://api.liveshow.example/game/common/newGameList";
	

	// ==== 当前打开的活动 =================
	public static final String EGG_H5_URL = "https://www.liveshow.example/mobilegame/egg";								// 蛋

	public static final String FOOTBALL_H5_URL = "https://www.liveshow.example/mobilegame/football";				// 足球游戏

	// ==== 各种游戏相关信息 ================

	// ==== 德州扑克 ===============


	public static final String DZPK_LAUNCH_ACTIVITY_NAME = "com.zhihu.dzpk.AppActivity";	// 游戏启动类
	public static final String DZPK_PACKAGE_NAME = "com.zhihu.jiuxiu.dzpk";									// 打包之后的包名
	/**
	 * Ids are strings so they can be compared directly with Version.getGameId().
	 */
	public static final String DZPK_GAMEID = "4005";									// 游戏ID
	public static final String DZPK_GETTOKEN_URL = "https://api.liveshow.example/game/gameEnter/createToken";	// 获取token
	public static final String DZPK_GAME_KEY = "\u5fb7\u5dde\u6251\u514b";			// 游戏key


	// ==== 海底总动员 ===============
	public static  String GUODONG_APK_PACKNAME = "com.d2eam.qipai.dyj";    // 游戏包名
	public static final String GUODONG_LAUNCH_ACTIVITY_NAME = "org.cocos2dx.lua.AppActivity";			// 启动页面类
	public static final String GUODONG_HDZDY_GAMEID = "4009";						// 海底总动员游戏ID
	public static final String GUODONG_FKDN_GAMEID = "4010";						// 疯狂斗牛游戏ID
	/**
	 * Used by ApkOperator.openApk for all plugin games, not only the ones in this section.
	 */
	public static final String GUODONG_GETTOKEN_URL = "https://api.liveshow.example/game/common/genToken";
	public static final String HDZDY_GAME_KEY = "\u6d77\u5e95\u603b\u52a8\u5458";			// 游戏key
	public static final String FKDN_GAME_KEY = "\u75af\u72c2\u6597\u725b";			// 游戏key

	// ==== 直播间设置 ==========
	public static final String DCJD_H5_URL = "https://api.liveshow.example/game/common/loginGame?game_id=4011"; // 抽奖


}
