/*
 * Builds robot users from four string resources and hands out fixed-size pages of them. Names come
 * Base64-encoded and are split on one separator, while wealth levels, account numbers and avatar
 * suffixes are plain lists read as parallel arrays by name position; every robot gets the same 14
 * badge URLs. Each paging method rebuilds the shared robotList, gives no page when there are fewer
 * than pageSize robots, wraps a start past the end with modulo and clamps a late start to the last
 * full page.
 */
package com.ixvavel.sixninexiu.common.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.TaskBadge;
import com.ixvavel.sixninexiu.bean.UserBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间机器人工具类
 *
 */

public class RobotUtil {

	/**
	 * Message.what used by loadRobotPage; its obj is an ArrayList of pageSize users.
	 */
	private static final int MSG_WHAT_ROBOTS = 101010;

	/**
	 * 每页条目数
	 */
	private int pageSize = 20;
	/**
	 * 长度必须不小于{@link #pageSize}
	 */
	private ArrayList<UserBase> robotList = new ArrayList<UserBase>();

	/**
	 * 获取用户信息集合的某页
	 * @param start //分页开始的索引
	 */
	public ArrayList<UserBase> getRobotPage(int start) {
		// robotList is instance state, cleared and refilled on every call including
		// loadRobotPage's worker thread, so calls on one instance share it.
		robotList.clear();
		String name = NineShowApplication.appContext.getString(R.string.name);
		try {
			// If decoding fails, name keeps the raw resource text and the method goes on with it.
			name = new String(Base64Util.decodeBase64(name));
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logError("RobotUtil", "getString() Base64解析出错");
		}
		String wealth = NineShowApplication.appContext.getString(R.string.wealth);
		String num = NineShowApplication.appContext.getString(R.string.num);
		String url = NineShowApplication.appContext.getString(R.string.url);
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		name = name.replace("$$$", "---");
		wealth = wealth.replace("$-", ",");
		num = num.replace("$", ",");
		// Entry i of every array belongs to name i, so wealth, num and url need at least as many
		// entries as names or the loop throws; wealth and num entries must parse as numbers.
		String nameArr[] = name.split("---");
		String wealthArr[] = wealth.split(",");
		String numArr[] = num.split(",");

		String urlArr[] = url.split(",");
		for(int i=0; i<nameArr.length; i++) {
			UserBase bean = new UserBase();
			bean.setNickname(nameArr[i]);
			bean.setWealthlevel(Integer.valueOf(wealthArr[i]));
			bean.setAccountid(numArr[i]);
			bean.setHeadimage120("https://cdn.example/public/img/avatar/user_pho"+urlArr[i]+"_50x50.jpg");
			// The account number doubles as uid.
			bean.setUid(Long.valueOf(numArr[i]));
			bean.setRobot(true);
            List<TaskBadge> badgeList = new ArrayList<TaskBadge>();
            // Badge ids run from 20150817001 to 20150817014.
            for(int badgeNo=1;badgeNo<=14;badgeNo++){//14为徽章的张数
                TaskBadge badge = new TaskBadge();
                badge.setUrl("https://cdn.example/public/img/badge/"+(20150817000L+badgeNo)+"_0_B.png");
                badgeList.add(badge);
            }
            bean.setTaskBadge(badgeList);
			robotList.add(bean);
		}

		if(robotList.size() < pageSize) {
			return null;
		}

		// A start past the end wraps: with 50 robots, start 120 becomes 20 and yields entries 20
		// to 39.
		if(start >= robotList.size()) {
			start = start % robotList.size();
		}


		ArrayList<UserBase> subList = new ArrayList<UserBase>();
		// A start that would overrun yields the last full page: with 50 robots, start 40 returns
		// 30 to 49. start must not be negative, or get throws.
		if(start > (robotList.size()-pageSize)) {
			for(int i=(robotList.size()-pageSize);i<robotList.size();i++) {
				subList.add(robotList.get(i));
			}
		}else {
			for(int i=start;i<start+pageSize;i++) {
				subList.add(robotList.get(i));
			}
		}

		return subList;
	}

	/**
	 * 获取用户信息集合的某页
	 * @param start //分页开始的索引
	 */
	public List<UserBase> getRobotSublist(int start) {
		// Builds and pages like getRobotPage; the page is copied out of subList, so it stays valid
		// after robotList is cleared.
		robotList.clear();
		String name = NineShowApplication.appContext.getString(R.string.name);
		try {
			name = new String(Base64Util.decodeBase64(name));
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logError("RobotUtil", "getString() Base64解析出错");
		}
		String wealth = NineShowApplication.appContext.getString(R.string.wealth);
		String num = NineShowApplication.appContext.getString(R.string.num);
		String url = NineShowApplication.appContext.getString(R.string.url);
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		name = name.replace("$$$", "---");
		wealth = wealth.replace("$-", ",");
		num = num.replace("$", ",");
		String nameArr[] = name.split("---");
		String wealthArr[] = wealth.split(",");
		String numArr[] = num.split(",");

		String urlArr[] = url.split(",");
		for(int i=0; i<nameArr.length; i++) {
			UserBase bean = new UserBase();
			bean.setNickname(nameArr[i]);
			bean.setWealthlevel(Integer.valueOf(wealthArr[i]));
			bean.setAccountid(numArr[i]);
			bean.setHeadimage120("https://cdn.example/public/img/avatar/user_pho"+urlArr[i]+"_50x50.jpg");
			bean.setUid(Long.valueOf(numArr[i]));

			bean.setRobot(true);
			List<TaskBadge> badgeList = new ArrayList<TaskBadge>();
			//添加徽章
			for(int badgeNo=1;badgeNo<=14;badgeNo++){//14为徽章的张数
				TaskBadge badge = new TaskBadge();
				badge.setUrl("https://cdn.example/public/img/badge/"+(20150817000L+badgeNo)+"_0_B.png");
				badgeList.add(badge);
			}
			bean.setTaskBadge(badgeList);
			robotList.add(bean);
		}

		if(robotList.size() < pageSize) {
			return null;
		}

		if(start >= robotList.size()) {
			start = start % robotList.size();
		}

		if(start > (robotList.size()-pageSize)) {
			return new ArrayList<UserBase>(robotList.subList(robotList.size()-pageSize, robotList.size()));
		}else {
			return new ArrayList<UserBase>(robotList.subList(start, start+pageSize));
		}
	}

	/**
	 * The same 14 badge URLs, in the same order, that each robot receives.
	 */
	public List<String> getBadgeUrls() {
		List<String> logos = new ArrayList<>();
		for (int i = 1; i <= 14; i++) {
			logos.add("https://cdn.example/public/img/badge/" + (20150817000L + i) + "_0_B.png");
		}
		return logos;
	}

	/**
	 * {@link #getRobotPage(int)} 的 Handler 版本，结果通过 handler 发送
	 */
	public void loadRobotPage(final int start, final Handler handler) {
		// Nothing is sent when name is empty or fewer than pageSize robots exist, so the handler
		// gets no reply in those cases.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int rechange = start;
				robotList.clear();
				String name = NineShowApplication.appContext.getString(R.string.name);
				try {
					name = new String(Base64Util.decodeBase64(name));
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logError("RobotUtil", "getString() Base64解析出错");
				}
				String wealth = NineShowApplication.appContext.getString(R.string.wealth);
				String num = NineShowApplication.appContext.getString(R.string.num);
				String url = NineShowApplication.appContext.getString(R.string.url);
				if (TextUtils.isEmpty(name)) {
					return;
				}
				name = name.replace("$$$", "---");
				wealth = wealth.replace("$-", ",");
				num = num.replace("$", ",");
				String nameArr[] = name.split("---");
				String wealthArr[] = wealth.split(",");
				String numArr[] = num.split(",");
				String urlArr[] = url.split(",");

				for(int i=0; i<nameArr.length; i++) {
					UserBase bean = new UserBase();
					bean.setNickname(nameArr[i]);
					bean.setWealthlevel(Integer.valueOf(wealthArr[i]));
					bean.setAccountid(numArr[i]);
					bean.setHeadimage120("https://cdn.example/public/img/avatar/user_pho"+urlArr[i]+"_50x50.jpg");
					bean.setUid(Long.valueOf(numArr[i]));
					// Unlike the two synchronous methods, this marks robots with os 999 and leaves
					// the robot flag unset.
					bean.setOs(999);
					List<TaskBadge> badgeList = new ArrayList<TaskBadge>();
					//添加徽章
					for(int badgeNo=1;badgeNo<=14;badgeNo++){//14为徽章的张数
						TaskBadge badge = new TaskBadge();
						badge.setUrl("https://cdn.example/public/img/badge/"+(20150817000L+badgeNo)+"_0_B.png");
						badgeList.add(badge);
					}
					bean.setTaskBadge(badgeList);
					robotList.add(bean);
				}

				if(robotList.size() < pageSize) {
					return;
				}

				if(rechange >= robotList.size()) {
					rechange = rechange % robotList.size();
				}


				Message msg = Message.obtain();
				msg.what = MSG_WHAT_ROBOTS;
				if(rechange > (robotList.size()-pageSize)) {
					msg.obj = new ArrayList<UserBase>(robotList.subList(robotList.size()-pageSize, robotList.size()));
				}else {
					msg.obj = new ArrayList<UserBase>(robotList.subList(rechange, rechange+pageSize));
				}
				handler.sendMessage(msg);
			}
		}).start();
	}


	public String toJson3(List<UserBase> list) {
		Gson gson = new Gson();
		return gson.toJson(list);
	}

	/**
	 * 获取空字符串Base64编码
	 */
	public String encodeEmptyString() {
		// Replacing on an empty string changes nothing; an encoding exception is ignored and the
		// initial value is returned.
		String name = "";
		name = name.replace("$$$", "---");
		String robotString = "";
		try {
			robotString = Base64Util.encodeBase64(name.getBytes());
		} catch (Exception e) {
		}
		return robotString;
	}

}
