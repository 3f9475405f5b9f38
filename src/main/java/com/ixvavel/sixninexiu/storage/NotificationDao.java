/*
 * Stores system, activity and followed-anchor notifications in notification.db. Every row is
 * tagged with the uid of NineShowApplication.currentUser, so each user's queries see only that
 * user's rows. getInstance hands out one shared helper. Activity and anchor notices can be
 * inserted, listed, marked clicked and deleted. The list methods also raise unread counters held
 * on NineShowApplication, while countUnread gets unread totals directly from SQL. Each reading or
 * writing method does nothing, or returns an empty list or 0, while currentUser is null.
 */
package com.ixvavel.sixninexiu.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ActivityNotification;
import com.ixvavel.sixninexiu.bean.AnchorNotification;

import java.util.ArrayList;
import java.util.List;

public class NotificationDao extends SQLiteOpenHelper{
	/**
	 * Created on the first getInstance call using that call's context. Contexts passed in later
	 * calls are ignored.
	 */
	private static  NotificationDao instance;
	
	public static  final String TABLE_SYSTEM = "notisystem";
	public static final String SYSTEM_ID = "_id";
	public static final String SYSTEM_URL = "url";
	public static final String SYSTEM_TITLE = "title";
	public static final String SYSTEM_CONTENT = "content";
	public static final String SYSTEM_TIME = "time";
	public static final String SYSTEM_CLICKED = "clicked";
	public static final String SYSTEM_USERID = "userid";
	
	public static  final String TABLE_ACTIVITY = "notiactivity";
	public static final String ACTIVITY_ID = "_id";
	public static final String ACTIVITY_URL = "url";
	public static final String ACTIVITY_TITLE = "title";
	public static final String ACTIVITY_IMAGE = "image";
	public static final String ACTIVITY_TIME = "time";
	public static final String ACTIVITY_CLICKED = "clicked";
	public static final String ACTIVITY_USERID = "userid";
	
	public static  final String TABLE_ANCHOR = "notianchor";
	public static final String ANCHOR_ID = "_id";
	public static final String ANCHOR_UID = "uid";
	public static final String ANCHOR_NICKNAME = "nickname";
	public static final String ANCHOR_WEALTH = "wealth";
	public static final String ANCHOR_AVATAR = "avatar";
	public static final String ANCHOR_ROOMID = "roomid";
	public static final String ANCHOR_ROOMTAG = "roomtag";
	public static final String ANCHOR_AUDICE = "audice";
	public static final String ANCHOR_STATUS = "status";
	public static final String ANCHOR_HOSTIMAGE = "hostimage";
	public static final String ANCHOR_CLICKED = "clicked";
	public static final String ANCHOR_TIME = "time";
	public static final String ANCHOR_USERID = "userid";
	
	public static final String DATABASE_NAME = "notification.db";
	/**
	 * Raising this triggers onUpgrade, which wipes all three tables instead of migrating them.
	 */
	public static final int DATABASE_VERSION = 12;

	public NotificationDao(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
	}

	/**
	 * Every caller gets the same helper. The database file is opened lazily by the first
	 * getWritableDatabase or getReadableDatabase call.
	 */
	public static NotificationDao getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationDao(context);
		}
		return instance;
	}

	/**
	 * clicked is stored as text, so the rest of the class compares it with the strings "true" and
	 * "false". userid holds the current user's uid as a string.
	 */
	private void createTables(SQLiteDatabase db) {
		String systemTable = "CREATE TABLE IF NOT EXISTS notisystem("
				+ " _id INTEGER PRIMARY KEY AUTOINCREMENT," + "url text," + "title text,"
				+ "content text,time text,clicked text,userid text)";
		
		String activityTable = "CREATE TABLE IF NOT EXISTS notiactivity("
				+ " _id INTEGER PRIMARY KEY AUTOINCREMENT," + "url text," + "title text,"
				+ "image text,time text,clicked text,userid text)";
		
		String anchorTable = "CREATE TABLE IF NOT EXISTS notianchor("
				+ " _id INTEGER PRIMARY KEY AUTOINCREMENT," + "uid text," + "nickname text,"
				+ "wealth text,avatar text,roomid text,roomtag text,audice text,status text," +
					"hostimage text,clicked text,time text," + "userid text)";
		
		db.execSQL(systemTable);
		db.execSQL(activityTable);
		db.execSQL(anchorTable);
	}

	private void dropTables(SQLiteDatabase db) {
		String systemTable = "DROP TABLE IF EXISTS " + TABLE_SYSTEM;
		String activityTable = "DROP TABLE IF EXISTS " + TABLE_ACTIVITY;
		String anchorTable = "DROP TABLE IF EXISTS" + " "+TABLE_ANCHOR;

		db.execSQL(systemTable);
		db.execSQL(activityTable);
		db.execSQL(anchorTable);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		// Ignores oldVer. Each upgrade drops and recreates every table, so the stored
		// notifications of all users are lost.
		dropTables(db);
		createTables(db);
	}
	
	public void insertActivityNotification(ActivityNotification noti){
		if(noti == null)
			return;
		if(NineShowApplication.currentUser == null){
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(ACTIVITY_TITLE, noti.getTitle());
		cv.put(ACTIVITY_CLICKED, noti.getClicked());
		cv.put(ACTIVITY_IMAGE, noti.getImageUrl());
		cv.put(ACTIVITY_TIME, noti.getTime());
		cv.put(ACTIVITY_URL, noti.getUrl());
		// The uid is stored through String.valueOf so that it matches the string arguments used by
		// the update, delete and select methods.
		cv.put(ACTIVITY_USERID, String.valueOf(NineShowApplication.currentUser.getUid()));
		getWritableDatabase().insert(TABLE_ACTIVITY, null, cv);
	}
	
	public void updateActivityClicked(ActivityNotification noti){
		if(noti == null)
			return;
		if(NineShowApplication.currentUser == null){
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(ACTIVITY_CLICKED, noti.getClicked());
		// An activity row is identified by title, time and owner. Nothing makes that combination
		// unique, so every row sharing all three values is updated.
		getWritableDatabase().update(TABLE_ACTIVITY, cv, ACTIVITY_TITLE +"=? AND " + 
				ACTIVITY_TIME + "=? AND " + ACTIVITY_USERID + "=?", 
				new String[]{noti.getTitle(),noti.getTime(),String.valueOf(NineShowApplication.currentUser.getUid())});
	}
	
	public void deleteActivityNotification(ActivityNotification noti){
		if(noti == null)
			return;
		if(NineShowApplication.currentUser == null){
			return;
		}
		// Uses the same title, time and userid key as updateActivityClicked, so duplicate rows are
		// removed together.
		getWritableDatabase().delete(TABLE_ACTIVITY, ACTIVITY_TITLE +"=? AND " + ACTIVITY_TIME + "=? AND " + ACTIVITY_USERID + "=?", 
				new String[]{noti.getTitle(),noti.getTime(),String.valueOf(NineShowApplication.currentUser.getUid())});
	}
	
	public List<ActivityNotification> getActivityNotifications(){
		if(NineShowApplication.currentUser == null){
			return new ArrayList<ActivityNotification>();
		}
		List<ActivityNotification> results = new ArrayList<ActivityNotification>();
		Log.e("lop", NineShowApplication.currentUser.getUid()+"");
		// Reads through the writable handle. The userid filter keeps other users' rows out.
		Cursor cursor = getWritableDatabase().rawQuery("select * from "+
				TABLE_ACTIVITY + " where " +ACTIVITY_USERID +" =?",new String[]{String.valueOf(NineShowApplication.currentUser.getUid())});
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs and an empty list is returned.
		for(cursor.moveToFirst(); !cursor.isAfterLast();cursor.moveToNext()){
			ActivityNotification n = new ActivityNotification();
			n.setImageUrl(cursor.getString(cursor.getColumnIndex(ACTIVITY_IMAGE)));
			n.setTitle(cursor.getString(cursor.getColumnIndex(ACTIVITY_TITLE)));
			n.setUrl(cursor.getString(cursor.getColumnIndex(ACTIVITY_URL)));
			n.setTime(cursor.getString(cursor.getColumnIndex(ACTIVITY_TIME)));
			n.setClicked(cursor.getString(cursor.getColumnIndex(ACTIVITY_CLICKED)));
			results.add(n);
			// Each row whose clicked text is "false" adds one to the shared activityNotifyCount.
			// This method only increments that counter and never resets it.
			if(n.getClicked().equals("false"))
				NineShowApplication.activityNotifyCount ++;
		}
		cursor.close();
		
		return results;
	}
	
	public void insertAnchorNotification(AnchorNotification noti){
		if(noti == null)
			return;
		if(NineShowApplication.currentUser == null){
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(ANCHOR_UID, noti.getUid());
		cv.put(ANCHOR_NICKNAME, noti.getName());
		cv.put(ANCHOR_WEALTH, noti.getWealth());
		cv.put(ANCHOR_AVATAR, noti.getAvatar());
		cv.put(ANCHOR_ROOMID, noti.getRoomid());
		cv.put(ANCHOR_ROOMTAG, noti.getRoomtag());
		cv.put(ANCHOR_AUDICE, noti.getAudice());
		cv.put(ANCHOR_STATUS, noti.getStatus());
		cv.put(ANCHOR_HOSTIMAGE, noti.getHostimage());
		cv.put(ANCHOR_TIME, noti.getTime());
		cv.put(ANCHOR_CLICKED, noti.getClicked());
		cv.put(ANCHOR_USERID, String.valueOf(NineShowApplication.currentUser.getUid()));
		getWritableDatabase().insert(TABLE_ANCHOR, null, cv);
	}
	
	public void updateAnchorClicked(AnchorNotification noti){
		if(noti == null)
			return;
		if(NineShowApplication.currentUser == null){
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(ANCHOR_CLICKED, noti.getClicked());
		// Anchor rows are keyed by the anchor's uid, the notice time and the owner, and every
		// matching row is updated.
		getWritableDatabase().update(TABLE_ANCHOR, cv, ANCHOR_UID +"=? AND " + 
				ANCHOR_TIME + "=? AND " + ANCHOR_USERID + "=?", 
				new String[]{noti.getUid(),noti.getTime(),String.valueOf(NineShowApplication.currentUser.getUid())});
	}
	
	public void deleteAnchorNotification(AnchorNotification noti){
		if(noti == null)
			return;
		if(NineShowApplication.currentUser == null){
			return;
		}
		getWritableDatabase().delete(TABLE_ANCHOR, ANCHOR_UID +"=? AND " + ANCHOR_TIME + "=? AND " + ANCHOR_USERID + "=?", 
				new String[]{noti.getUid(),noti.getTime(),String.valueOf(NineShowApplication.currentUser.getUid())});
	}
	
	public List<AnchorNotification> getAnchorNotifications(){
		if(NineShowApplication.currentUser == null){
			return new ArrayList<AnchorNotification>();
		}
		List<AnchorNotification> results = new ArrayList<AnchorNotification>();
		Cursor cursor = getWritableDatabase().rawQuery("select * from "+
				TABLE_ANCHOR + " where " +ANCHOR_USERID +" =?",new String[]{String.valueOf(NineShowApplication.currentUser.getUid())});
		for(cursor.moveToFirst(); !cursor.isAfterLast();cursor.moveToNext()){
			AnchorNotification n = new AnchorNotification();
			n.setUid(cursor.getString(cursor.getColumnIndex(ANCHOR_UID)));
			n.setName(cursor.getString(cursor.getColumnIndex(ANCHOR_NICKNAME)));
			n.setWealth(cursor.getString(cursor.getColumnIndex(ANCHOR_WEALTH)));
			n.setAvatar(cursor.getString(cursor.getColumnIndex(ANCHOR_AVATAR)));
			n.setRoomid(cursor.getString(cursor.getColumnIndex(ANCHOR_ROOMID)));
			n.setRoomtag(cursor.getString(cursor.getColumnIndex(ANCHOR_ROOMTAG)));
			n.setAudice(cursor.getString(cursor.getColumnIndex(ANCHOR_AUDICE)));
			n.setStatus(cursor.getString(cursor.getColumnIndex(ANCHOR_STATUS)));
			n.setHostimage(cursor.getString(cursor.getColumnIndex(ANCHOR_HOSTIMAGE)));
			n.setTime(cursor.getString(cursor.getColumnIndex(ANCHOR_TIME)));
			n.setClicked(cursor.getString(cursor.getColumnIndex(ANCHOR_CLICKED)));
			results.add(n);
			// Same counting rule as for activity notices, applied to anchorNotifyCount.
			if(n.getClicked().equals("false"))
				NineShowApplication.anchorNotifyCount++;
		}
		cursor.close();
		
		return results;
	}

    /**
     * 标记关注主播通知为已点击状态
     */
    public void markAnchorNotificationsClicked() {
        if (NineShowApplication.currentUser == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        // Sets every anchor row of the current user to "true", whatever its previous value. After
        // this, queryUnreadMessages returns 0 for that user until new rows with "false" are
        // inserted.
        cv.put(ANCHOR_CLICKED, "true");
        getWritableDatabase().update(
				TABLE_ANCHOR,
                cv,
                ANCHOR_USERID + "=?",
                new String[]{String.valueOf(NineShowApplication.currentUser.getUid())}
        );
    }
	

	/** Unread system notices of the current user. */
	public int queryUnreadNotices() {
		// Reads notisystem, whose rows this class never inserts or updates.
		return countUnread(TABLE_SYSTEM, SYSTEM_CLICKED, SYSTEM_USERID);
	}

	/** Unread anchor messages of the current user. */
	public int queryUnreadMessages() {
		return countUnread(TABLE_ANCHOR, ANCHOR_CLICKED, ANCHOR_USERID);
	}

	/**
	 * Counts the current user's rows whose clicked column equals "false". Example: rows for uid 7
	 * marked "false", "true" and "false" give 2, and a row with NULL clicked is not counted. The
	 * table and column names are concatenated into the SQL, and the only callers pass the class's
	 * own constants.
	 */
	private int countUnread(String table, String clickedColumn, String userColumn) {
		if (NineShowApplication.currentUser == null) {
			return 0;
		}
		Cursor cursor = getReadableDatabase().rawQuery("select count(*) from " + table + " where " + userColumn
				+ " = ? and " + clickedColumn + " = ?", new String[]{String.valueOf(NineShowApplication.currentUser.getUid()), "false"});
		try {
			// count(*) without GROUP BY always yields exactly one row, so the 0 branch is only a
			// fallback. The finally block closes the cursor even if getInt throws.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}
}
