/*
 * Keeps gift rows and a single current-user row in one writable SQLite database, opened through
 * DatabaseHelper when getInstance first creates the shared instance. Most columns go through
 * CommonUtils.encodeString on write and decodeString on read, and numbers are stored as that
 * encoded text and parsed back. The nickname, wealthlevel, stealthState, is_anchor, dt_ticket and
 * groups columns are written and read raw, so each reader must decode exactly the columns its
 * writer encoded. The user-insert methods delete every userinfo row before inserting, and the user
 * readers look only at the first row. close() releases the database and clears the instance, so
 * the next getInstance call reopens it.
 */
package com.ixvavel.sixninexiu.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GiftUserDb {

	/**
	 * Created lazily by getInstance and set back to null by close().
	 */
	private static GiftUserDb instance;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;

	/**
	 * Opens the writable handle once; every method uses this same handle until close().
	 */
	private GiftUserDb(Context context) {
		this.dbHelper = new DatabaseHelper(context);
		this.database = this.dbHelper.getWritableDatabase();
	}

	/**
	 * Once an instance exists, the context passed on later calls is not used.
	 */
	public static GiftUserDb getInstance(Context context) {
		if (instance == null) {
			instance = new GiftUserDb(context);
		}
		return instance;
	}

	/**
	 * 清空礼物信息
	 */
	public void clearGifts() {
		// A null where clause removes every row in the table.
		database.delete("gift", null, null);
	}

	/**
	 * 清空用户信息
	 */
	public void clearUserInfo() {
		database.delete("userinfo", null, null);
	}

	/**
	 * 获得礼物列表
	 */
	public Map<Integer, List<GiftInfo>> getGiftGroups() {
		// Ordering by groups puts rows of the same group next to each other, which the grouping
		// loop below relies on.
		Cursor cursor = database.rawQuery(
				"select * from gift order by groups", null);
		Map<Integer, List<GiftInfo>> map = new HashMap<Integer, List<GiftInfo>>();
		List<GiftInfo> gifts = new ArrayList<GiftInfo>();
		// The current group starts at 0, so key 0 is always put into the map, even when no row has
		// group 0.
		int index = 0;
		while (cursor.moveToNext()) {
			int groupIndex = cursor.getInt(cursor.getColumnIndex("groups"));
			// When the group changes, the finished list is stored under the previous group. For
			// groups 0,0,2 the result is {0:[a,b], 2:[c]}. For groups 1,1,2 it is {0:[], 1:[a,b],
			// 2:[c]}.
			if (index != groupIndex) {
				map.put(index, gifts);
				gifts = new ArrayList<GiftInfo>();
				index = groupIndex;
			}
			GiftInfo gift = new GiftInfo();
			// The tab field is filled from the groups column, which the insert methods fill from
			// the tab argument or map key, not from the stored tab column.
			gift.setTab(groupIndex);
			// Numeric columns are decoded and then parsed. A decoded value that is not an integer
			// throws NumberFormatException out of this method.
			gift.setGid(Integer
					.parseInt(CommonUtils.decodeString(cursor.getString(cursor
							.getColumnIndex("gid")))));
			gift.setIsshow(Integer
					.parseInt(CommonUtils.decodeString(cursor.getString(cursor
							.getColumnIndex("isshow")))));
			gift.setName(CommonUtils.decodeString(cursor.getString(cursor
					.getColumnIndex("name"))));
			gift.setPosition(Integer
					.parseInt(CommonUtils.decodeString(cursor.getString(cursor
							.getColumnIndex("position")))));
			gift.setPrice(Integer
					.parseInt(CommonUtils.decodeString(cursor.getString(cursor
							.getColumnIndex("price")))));
			gift.setProfit(Integer
					.parseInt(CommonUtils.decodeString(cursor.getString(cursor
							.getColumnIndex("profit")))));
			gift.setQuantity(Integer
					.parseInt(CommonUtils.decodeString(cursor.getString(cursor
							.getColumnIndex("quantity")))));
			gift.setRestype(Integer
					.parseInt(CommonUtils.decodeString(cursor.getString(cursor
							.getColumnIndex("restype")))));
			gift.setTarget(Integer
					.parseInt(CommonUtils.decodeString(cursor.getString(cursor
							.getColumnIndex("target")))));
			gift.setType(Integer
					.parseInt(CommonUtils.decodeString(cursor.getString(cursor
							.getColumnIndex("type")))));
			gift.setUsemeans(Integer
					.parseInt(CommonUtils.decodeString(cursor.getString(cursor
							.getColumnIndex("usemeans")))));
			gift.setX(Integer
					.parseInt(CommonUtils.decodeString(cursor.getString(cursor
							.getColumnIndex("x")))));
			gift.setY(Integer
					.parseInt(CommonUtils.decodeString(cursor.getString(cursor
							.getColumnIndex("y")))));
			gift.setResource(CommonUtils.decodeString(cursor.getString(cursor
					.getColumnIndex("resource"))));

			gifts.add(gift);
		}
		// Stores the last group after the loop. With an empty table the result is {0:[]}.
		map.put(index, gifts);
		cursor.close();
		return map;
	}

	/**
	 * 返回用户信息
	 */
	public UserBase getUserInfo() {
		// Stays null when the table is empty or when any read or parse throws, because the catch
		// below swallows the exception.
		UserBase userBase = null;
		Cursor c = null;
		try {
			c = database.rawQuery("select * from userinfo", null);
			// Only the first row is read; the insert methods leave exactly one row.
			if (c.moveToNext()) {
				userBase = new UserBase();
				userBase.setUid(Long.parseLong(CommonUtils
						.decodeString(c.getString(c.getColumnIndex("uid")))));
				userBase.setUsername(CommonUtils.decodeString(c.getString(c
						.getColumnIndex("uname"))));
				userBase.setAccountid(CommonUtils.decodeString(c.getString(c
						.getColumnIndex("accountid"))));
				// Nickname is read raw because the writers store it unencoded. The same holds for
				// wealthlevel, stealthState, is_anchor and dt_ticket.
				userBase.setNickname(c.getString(c.getColumnIndex("nickname")));
				userBase.setSex(CommonUtils.decodeString(c.getString(c
						.getColumnIndex("sex"))));
				userBase.setAvatarUrl120(CommonUtils.decodeString(c.getString(c
						.getColumnIndex("avatar"))));
				userBase.setWealthlevel(c.getInt(c.getColumnIndex("wealthlevel")));
				userBase.setMoney(Long.parseLong(CommonUtils.decodeString(c.getString(c
						.getColumnIndex("money")))));
				userBase.setTokencoin(Long.parseLong(CommonUtils.decodeString(c.getString(c
						.getColumnIndex("tokencoin")))));
				userBase.setVipId(Integer.parseInt(CommonUtils.decodeString(c.getString(c
						.getColumnIndex("vipId")))));
				userBase.setViplevel(Integer.parseInt(CommonUtils.decodeString(c.getString(c
						.getColumnIndex("viplevel")))));
				userBase.setCarId(Integer.parseInt(CommonUtils.decodeString(c.getString(c
						.getColumnIndex("carId")))));
				// Column data1 holds the token and column data holds the password, matching how
				// the writers fill them.
				userBase.setToken(CommonUtils.decodeString(c.getString(c
						.getColumnIndex("data1"))));
				userBase.setPassword(CommonUtils.decodeString(c.getString(c
						.getColumnIndex("data"))));
				userBase.setOpenId(CommonUtils.decodeString(c.getString(c
						.getColumnIndex("ipenid"))));
				userBase.setThird(CommonUtils.decodeString(c.getString(c
						.getColumnIndex("third"))));
				userBase.setPhone(CommonUtils.decodeString(c.getString(c
						.getColumnIndex("phone"))));
				userBase.setRid(CommonUtils.decodeString(c.getString(c
						.getColumnIndex("rid"))));
				userBase.setStealthState(c.getInt(c
						.getColumnIndex("stealthState")));
				userBase.setIs_anchor(c.getInt(c
						.getColumnIndex("is_anchor")));
				// Parsed only when the decoded text is non-empty; otherwise stealthDueTime keeps
				// the UserBase default.
				String time = CommonUtils.decodeString(c.getString(c.getColumnIndex("stealthDueTime")));
				if(!TextUtils.isEmpty(time)){
					userBase.setStealthDueTime(Long.parseLong(time));
				}
				userBase.setDt_ticket(c.getString(c.getColumnIndex("dt_ticket")));
			}

		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}
		return userBase;
	}

	/**
	 * 获得用户名
	 */
	public String getUserName() {
		// Returns "" when there is no user row.
		Cursor cursor = database.rawQuery("select uname from userinfo", null);
		String username = "";
		if (cursor.moveToNext()) {
			username = CommonUtils.decodeString(cursor.getString(0));
		}
		cursor.close();
		return username;
	}

	/**
	 * 获得密码
	 */
	public String getUserData() {
		// Returns the decoded data column, which insertUserInfoWithParams fills from mUser and the
		// other writers fill from the user's password.
		Cursor cursor = database.rawQuery("select data from userinfo", null);
		String data = "";
		if (cursor.moveToNext()) {
			data = CommonUtils.decodeString(cursor.getString(0));
		}
		cursor.close();
		return data;
	}

	/**
	 * 更新用户信息
	 */
	public void updateUserInfo(UserBase uInfo) {
		// A null where clause updates every row. With the single row left by the insert methods
		// this is the current user; on an empty table nothing is written and no row is created.
		ContentValues values = toContentValues(uInfo);

		database.update("userinfo", values, null, null);
	}

	/**
	 * 关闭数据库连接
	 */
	public void close() {
		// The database and helper are closed before the instance is cleared. Any caller still
		// holding the old reference now has a closed database.
		if (database != null) {
			database.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
		instance = null;
	}

	/**
	 * 插入用户信息
	 */
	public void insertUserInfoWithParams(UserBase user, String mUser,
			String openid, String mthird) {
		Log.e("poi","poi");
		// A null user leaves the table untouched, including any existing row.
		if (user == null) {
			return;
		}
		
		Log.e("po","po");
		// Removing every row first keeps the table at one user after the insert.
		database.delete("userinfo", null, null);
		ContentValues values = new ContentValues();
		values.put("uid", CommonUtils.encodeString(user.getUid() + ""));
		values.put("uname", CommonUtils.encodeString(user.getUsername()));
		values.put("accountid",
				CommonUtils.encodeString(user.getAccountid()));
		values.put("nickname", user.getNickname());
		values.put("sex", CommonUtils.encodeString(user.getSex()));
		values.put("avatar", CommonUtils.encodeString(user.getAvatarUrl120()));
		values.put("money", CommonUtils.encodeString(user.getMoney() + ""));
		values.put("tokencoin",
				CommonUtils.encodeString(user.getTokencoin() + ""));
		values.put("vipId", CommonUtils.encodeString(user.getVipId() + ""));
		values.put("viplevel",
				CommonUtils.encodeString(user.getViplevel() + ""));
		values.put("carId", CommonUtils.encodeString(user.getCarId() + ""));
		values.put("wealthlevel", user.getWealthlevel());
		// Unlike the other writers, the data column comes from the mUser argument rather than the
		// user's password, and ipenid and third come from the arguments.
		values.put("data", CommonUtils.encodeString(mUser));
		values.put("data1", CommonUtils.encodeString(user.getToken()));
		values.put("ipenid", CommonUtils.encodeString(openid));
		values.put("third", CommonUtils.encodeString(mthird));
		values.put("phone", CommonUtils.encodeString(user.getPhone()));
		values.put("rid", CommonUtils.encodeString(user.getRid()));
		values.put("stealthDueTime", CommonUtils.encodeString(user.getStealthDueTime()+""));
		values.put("stealthState",  user.getStealthState());
		values.put("is_anchor",  user.getIs_anchor());
		values.put("dt_ticket", user.getDt_ticket());
		// The "_id" null-column hack lets the insert succeed even if values were empty.
		// SQLiteDatabase.insert returns -1 on failure rather than throwing.
		database.insert("userinfo", "_id", values);
	}

	/**
	 * 插入用户信息
	 */
	public void insertUserInfoWithOpenIds(UserBase user, String openid,
			String mthird) {
		Log.e("poi","poi");
		if (user == null) {
			return;
		}
		Log.e("po","po");
		// Same layout as insertUserInfoWithParams, except that data comes from user.getPassword().
		database.delete("userinfo", null, null);
		ContentValues values = new ContentValues();
		values.put("uid", CommonUtils.encodeString(user.getUid() + ""));
		values.put("uname", CommonUtils.encodeString(user.getUsername()));
		values.put("accountid",
				CommonUtils.encodeString(user.getAccountid()));
		values.put("nickname", user.getNickname());
		values.put("sex", CommonUtils.encodeString(user.getSex()));
		values.put("avatar", CommonUtils.encodeString(user.getAvatarUrl120()));
		values.put("money", CommonUtils.encodeString(user.getMoney() + ""));
		values.put("tokencoin",
				CommonUtils.encodeString(user.getTokencoin() + ""));
		values.put("vipId", CommonUtils.encodeString(user.getVipId() + ""));
		values.put("viplevel",
				CommonUtils.encodeString(user.getViplevel() + ""));
		values.put("carId", CommonUtils.encodeString(user.getCarId() + ""));
		values.put("wealthlevel", user.getWealthlevel());
		values.put("data", CommonUtils.encodeString(user.getPassword()));
		values.put("data1", CommonUtils.encodeString(user.getToken()));
		values.put("ipenid", CommonUtils.encodeString(openid));
		values.put("third", CommonUtils.encodeString(mthird));

		values.put("phone", CommonUtils.encodeString(user.getPhone()));
		values.put("rid", CommonUtils.encodeString(user.getRid()));

		values.put("stealthDueTime", CommonUtils.encodeString(user.getStealthDueTime()+""));
		values.put("stealthState",  user.getStealthState());
		values.put("is_anchor",  user.getIs_anchor());
		values.put("dt_ticket", user.getDt_ticket());
		// re is the new row id, or -1 if the insert failed.
		long re = database.insert("userinfo", "_id", values);
		Log.e("po","result = "+re);
	}

	public void insertGift(GiftInfo gift, int tab) {
		ContentValues values = new ContentValues();
		// The +"" concatenation turns a null name or resource into the text "null", which is
		// encoded and later read back as "null".
		values.put("gid", CommonUtils.encodeString(gift.getGid() + ""));
		values.put("isshow", CommonUtils.encodeString(gift.getIsshow() + ""));
		values.put("name", CommonUtils.encodeString(gift.getName() + ""));
		values.put("position",
				CommonUtils.encodeString(gift.getPosition() + ""));
		values.put("price", CommonUtils.encodeString(gift.getPrice() + ""));
		values.put("profit", CommonUtils.encodeString(gift.getProfit() + ""));
		values.put("quantity",
				CommonUtils.encodeString(gift.getQuantity() + ""));
		values.put("restype", CommonUtils.encodeString(gift.getRestype() + ""));
		// The gift's own tab goes into the tab column, while the tab argument goes into groups,
		// which is the column getGiftGroups groups by.
		values.put("tab", CommonUtils.encodeString(gift.getTab() + ""));
		values.put("target", CommonUtils.encodeString(gift.getTarget() + ""));
		values.put("type", CommonUtils.encodeString(gift.getType() + ""));
		values.put("usemeans",
				CommonUtils.encodeString(gift.getUsemeans() + ""));
		values.put("x", CommonUtils.encodeString(gift.getX() + ""));
		values.put("y", CommonUtils.encodeString(gift.getY() + ""));
		values.put("groups", tab);
		values.put("resource", CommonUtils.encodeString(gift.getResource() + ""));

		if (database != null) {
			database.insert("gift", "_id", values);
		}
	}

	/**
	 * Compiles one statement and reuses it for every gift. Bind positions 1 to 16 follow the
	 * column list order in the SQL.
	 */
	public void insertGifts(HashMap<Integer, List<GiftInfo>> map) {
		SQLiteStatement insert = database.compileStatement("insert into gift"
				+ "(gid,isshow,name,position,price,profit,quantity,"
				+ "restype,tab,target,type,usemeans,x,y,groups,resource) "
				+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		// All inserts run in one transaction and commit together.
		database.beginTransaction();
		Set<Integer> tabs = map.keySet();
		// Each map key becomes the groups value bound at position 15, while gift.getTab() is bound
		// at position 9.
		for (Integer integer : tabs) {
			List<GiftInfo> gifts = map.get(integer);
			for (GiftInfo gift : gifts) {
				insert.bindString(1, CommonUtils.encodeString(gift.getGid()
						+ ""));
				insert.bindString(2,
						CommonUtils.encodeString(gift.getIsshow() + ""));
				insert.bindString(3, CommonUtils.encodeString(gift.getName()
						+ ""));
				insert.bindString(4,
						CommonUtils.encodeString(gift.getPosition() + ""));
				insert.bindString(5, CommonUtils.encodeString(gift.getPrice()
						+ ""));
				insert.bindString(6, CommonUtils.encodeString(gift.getProfit()
						+ ""));
				insert.bindString(7,
						CommonUtils.encodeString(gift.getQuantity() + ""));
				insert.bindString(8, CommonUtils.encodeString(gift.getRestype()
						+ ""));
				insert.bindString(9,
						CommonUtils.encodeString(gift.getTab() + ""));
				insert.bindString(10, CommonUtils.encodeString(gift.getTarget()
						+ ""));
				insert.bindString(11, CommonUtils.encodeString(gift.getType()
						+ ""));
				insert.bindString(12,
						CommonUtils.encodeString(gift.getUsemeans() + ""));
				insert.bindString(13, CommonUtils.encodeString(gift.getX() + ""));
				insert.bindString(14, CommonUtils.encodeString(gift.getY() + ""));
				insert.bindLong(15, integer);
				insert.bindString(16,
						CommonUtils.encodeString(gift.getResource() + ""));
				// Every position is rebound before each execution, so no value carries over from
				// the previous gift.
				insert.executeInsert();
			}
		}
		// Marking success before endTransaction makes it commit; without this call endTransaction
		// would roll back all the inserts.
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * 转换为ContentValues
	 */
	public ContentValues toContentValues(UserBase uInfo) {
		// Uses the same columns and encoding as the insert methods, but openid and third come from
		// the user object itself. updateUserInfo relies on this.
		ContentValues values = new ContentValues();
		values.put("uid", CommonUtils.encodeString(uInfo.getUid() + ""));
		values.put("uname", CommonUtils.encodeString(uInfo.getUsername()));
		values.put("accountid",
				CommonUtils.encodeString(uInfo.getAccountid()));
		values.put("nickname", uInfo.getNickname());
		values.put("sex", CommonUtils.encodeString(uInfo.getSex()));
		values.put("avatar", CommonUtils.encodeString(uInfo.getAvatarUrl120()));
		values.put("money", CommonUtils.encodeString(uInfo.getMoney() + ""));
		values.put("tokencoin",
				CommonUtils.encodeString(uInfo.getTokencoin() + ""));
		values.put("vipId", CommonUtils.encodeString(uInfo.getVipId() + ""));
		values.put("viplevel",
				CommonUtils.encodeString(uInfo.getViplevel() + ""));
		values.put("carId", CommonUtils.encodeString(uInfo.getCarId() + ""));
		values.put("wealthlevel", uInfo.getWealthlevel());
		values.put("data", CommonUtils.encodeString(uInfo.getPassword()));
		values.put("data1", CommonUtils.encodeString(uInfo.getToken()));
		values.put("ipenid", CommonUtils.encodeString(uInfo.getOpenId()));
		values.put("third", CommonUtils.encodeString(uInfo.getThird()));
		values.put("phone", CommonUtils.encodeString(uInfo.getPhone()));
		values.put("rid", CommonUtils.encodeString(uInfo.getRid()));
		values.put("stealthDueTime", CommonUtils.encodeString(uInfo.getStealthDueTime()+""));
		values.put("stealthState",  uInfo.getStealthState());
		values.put("is_anchor",  uInfo.getIs_anchor());
		values.put("dt_ticket", uInfo.getDt_ticket());
		return values;
	}
}
