/*
 * Holds the string keys used as request parameter names, grouped by request kind: shared keys at
 * the top level, then nested groups for login, user info, day and time, and gift requests.
 * Interface fields are implicitly public static final, so callers read them as constants.
 */
package com.ixvavel.sixninexiu.common.net;

public interface CommonParams {
	String TOKEN = "token";
	String IMEI = "imei";
	String REQTIME = "reqtime";
	String OS = "os";
	String CHANNEL = "channel";
	String SUBCHANNEL = "subchannel";
	String CID = "cid";
	String NCODE = "ncode";
	String UID = "uid";

	public interface LoginParams {
		String ACCOUNTNAME = "accountname";
		String PASSWORD = "password";
	}

	public interface UserInfoParams {
		String OPENID = "openid";
		String SOURCE = "source";
		String ACCESSTOKEN = "accesstoken";
		String NICKNAME = "nickname";
		String HEADIMAGE = "headimage";
		String SIGN = "sign";
		
		String MOBILE = "mobile";
		
		String MDK = "mdk";
		String CODE = "code";
		String ICODE = "icode";
	}

	public interface DayTimeParams {
		String RID = "rid";
		String DAY = "day";
		String TIME = "time";
	}
	public interface GiftParams {
		/**
		 * RID has the same value here and in DayTimeParams, so either constant names the same
		 * parameter.
		 */
		String RID = "rid";
		String GID = "gid";
		String COUNT = "count";
		String DSTUID = "dstuid";
		String THDUID = "thduid";
		String ISSTOCK = "isstock";
	}
}
