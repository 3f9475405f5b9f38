/*
 * Defines the nineshow.db SQLite schema, with gift, anchor and userinfo tables, and the
 * column-name constants used to address it. SQLiteOpenHelper calls onCreate for a new file, which
 * builds all three tables at the current layout. It calls onUpgrade when the stored version is
 * lower than DATABASE_VERSION; that method either drops and rebuilds the tables or adds the
 * userinfo columns that a version-12 or version-13 file lacks.
 */
package com.ixvavel.sixninexiu.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvavel.sixninexiu.common.util.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Last userinfo column. Files at version 12 or 13 receive it through addDtTicketColumn.
	 */
	public static final String DT_TICKET = "dt_ticket";

	public static final String TABLE_GIFT = "gift";
	public static final String CREDIT = "credit";
	public static final String GID = "gid";
	public static final String DETAIL = "detail";
	public static final String ISSHOW = "isshow";
	public static final String USERNUM = "usernum";
	public static final String NAME = "name";
	public static final String ROOMID = "roomid";
	public static final String POSITION = "position";
	public static final String ROOMTAG = "roomtag";
	public static final String PRICE = "price";
	public static final String IMPRESS = "impress";
	public static final String PROFIT = "profit";
	public static final String AUDICE = "audice";
	public static final String QUANTITY = "quantity";
	public static final String TOTAL = "total";
	public static final String RESTYPE = "restype";
	public static final String ISPLAY = "isplay";
	public static final String TAB = "tab";
	public static final String HOSTIMAGE = "hostimage";
	public static final String TARGET = "target";
	public static final String HOSTATTID = "hostattid";
	public static final String TYPE = "type";
	public static final String USEMEANS = "usemeans";
	public static final String X = "x";
	public static final String Y = "y";
	public static final String GROUPS = "groups";
	public static final String RESOURCE = "resource";

	public static final String TABLE_ANCHOR = "anchor";
	/**
	 * Shared with USERINFO_ID. Both anchor and userinfo use _id as their autoincrement key.
	 */
	public static final String ID = "_id";
	public static final String UID = "uid";
	public static final String NICKNAME = "nickname";
	public static final String WEALTH = "wealth";
	public static final String USERTYPE = "usertype";
	public static final String AVATAR = "avatar";
	public static final String VIPTYPE = "viptype";

	public static final String DATABASE_NAME = "nineshow.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVer. The
	 * branches there cover oldVer below 12, exactly 12 and exactly 13.
	 */
	public static final int DATABASE_VERSION = 14;

	public static final String TABLE_USERINFO = "userinfo";
	public static final String USERINFO_ID = "_id";
	public static final String USERINFO_UID = "uid";
	public static final String UNAME = "uname";
	public static final String ACCOUNT_ID = "accountid";
	public static final String USERINFO_NICKNAME = "nickname";
	public static final String SEX = "sex";
	public static final String USERINFO_AVATAR = "avatar";
	public static final String MONEY = "money";
	public static final String TOKENCOIN = "tokencoin";
	public static final String VIP_ID = "vipId";
	public static final String VIP_LEVEL = "viplevel";
	public static final String CAR_ID = "carId";
	public static final String DATA = "data";
	public static final String PLATFORM = "platform";
	public static final String DATA1 = "data1";
	public static final String IPENID = "ipenid";
	public static final String THIRD = "third";
	public static final String HEADFRAME = "headframe";
	public static final String WEALTH_LEVEL = "wealthlevel";
	public static final String PHONE = "phone";
	public static final String STEALTH_STATE = "stealthState";
	public static final String IS_ANCHOR = "is_anchor";
	public static final String STEALTH_DUE_TIME = "stealthDueTime";
	public static final String RID = "rid";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	private void createTables(SQLiteDatabase db) {
		// The leading space in " gift(" is what separates the table name from EXISTS. The split
		// strings in dropTables rely on the same kind of space.
		String giftTable = "CREATE TABLE IF NOT EXISTS"
				+ " gift("
				+ " _id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "gid text,"
				+ "isshow text,"
				+ "name text,"
				+ "resource text,"
				+ "position text,"
				+ "price text,"
				+ "profit text,"
				+ "quantity text,"
				+ "restype text,tab text,target text,type text,usemeans text,"
				+ "x text,y text,groups integer)";
		String roomTable = "CREATE TABLE IF NOT EXISTS anchor("
				+ " _id INTEGER PRIMARY KEY AUTOINCREMENT," + "uid text,"
				+ "nickname text," + "wealth text," + "usertype text,"
				+ "avatar text," + "viptype text,"
				+ "platform integer," + "credit text,"
				+ "detail text," + "usernum text,"
				+ "roomid text," + "roomtag text,"
				+ "impress text," + "audice text,"
				+ "total text," + "isplay text,"
				+ "hostimage text," + "hostattid text"
				+ ")";
		// Already includes phone, stealthState, is_anchor, stealthDueTime, rid and dt_ticket, so a
		// table built here must not also receive the ALTER statements below, because SQLite
		// rejects adding a column that already exists.
		String userInfoSql = "CREATE TABLE IF NOT EXISTS userinfo(" +
				" _id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"uid text," +
				"uname text," +
				"accountid text," +
				"nickname text," +
				"sex text," +
				"avatar text," +
				"money text," +
				"tokencoin text," +
				"vipId text," +
				"viplevel text," +
				"carId text," +
				"ipenid text," +
				"third text," +
				"data text," +
				"data1 text," +
				"wealthlevel INTEGER," +
				"phone text," +
				"stealthState INTEGER," +
				"is_anchor INTEGER," +
				"stealthDueTime text," +
				"rid text," +
				"dt_ticket text)";

		// IF NOT EXISTS leaves an existing table untouched, with whatever columns it already had.
		db.execSQL(giftTable);
		db.execSQL(userInfoSql);
		db.execSQL(roomTable);
	}

	/**
	 * Drops all three tables and every row in them. It is called only just before createTables,
	 * when oldVer is below 12.
	 */
	private void dropTables(SQLiteDatabase db) {
		String giftTable = "DROP TABLE IF EXISTS gift";
		String roomTable = "DROP TABLE IF EXISTS" + " anchor";
		String userinfo = "DROP TABLE IF EXISTS userinfo";

		db.execSQL(userinfo);
		db.execSQL(giftTable);
		db.execSQL(roomTable);
	}

	private void addUserinfoColumns(SQLiteDatabase db) {
		String phone = "alter table userinfo add phone text ";
		db.execSQL(phone);

		// DEFAULT 0 fills this column with 0 on existing rows. phone, stealthDueTime and rid read
		// as NULL on old rows.
		String stealthState = "alter table userinfo add stealthState INTEGER DEFAULT 0 ";
		db.execSQL(stealthState);

		String is_anchor = "alter table userinfo add is_anchor INTEGER DEFAULT 0 ";
		db.execSQL(is_anchor);


		String stealthDueTime = "alter table userinfo add stealthDueTime text ";
		db.execSQL(stealthDueTime);

		String rid = "alter table userinfo add rid text ";
		db.execSQL(rid);
	}


	/**
	 * Kept separate from addUserinfoColumns because a version-13 file already has the other five
	 * columns and needs only this one.
	 */
	private void addDtTicketColumn(SQLiteDatabase db) {
		String addDtTicket = "alter table userinfo add dt_ticket text ";
		db.execSQL(addDtTicket);
	}



	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when nineshow.db does not exist yet, so the new file starts at the current
		// layout and no ALTER is needed.
		createTables(db);
		Logger.logError("DB onCreate");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		Logger.logError("DB onUpgrade  = " + oldVer + "newVer  = " + newVer);
		// Files older than 12 lose all stored rows: the tables are dropped and rebuilt at the full
		// layout, and because 12 and 13 are tested by equality, no ALTER branch runs afterwards.
		// Example: oldVer 12 to 14 adds phone, stealthState, is_anchor, stealthDueTime and rid,
		// then dt_ticket. oldVer 13 adds only dt_ticket.
		if (oldVer < 12) {
			dropTables(db);
			createTables(db);
		}

		if (oldVer == 12) {
			Logger.logError("DB onUpgrade oldVersion == 12");
			addUserinfoColumns(db);
			addDtTicketColumn(db);
		}

		if (oldVer == 13) {
			addDtTicketColumn(db);
		}
	}
}
