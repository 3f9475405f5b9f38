/*
 * Creates the table on first open, fills it from ROWS, and answers picker queries as lists of
 * names. Every query groups by the name column and orders by MIN(_id), so repeated names collapse
 * and the first appearance in ROWS decides the position. Queries open the database lazily through
 * getReadableDatabase, which runs onCreate the first time.
 */
package com.ixvavel.sixninexiu.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 省市区数据库: 表 city(province, city, district), 首次打开时写入数据。
 */
public class CityDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "city.db";
    private static final String TABLE = "city";

    /** 省, 市, 区(直辖市按区划分) */
    private static final String[][] ROWS = {
            {"北京", "北京", "东城区"}, {"北京", "北京", "西城区"}, {"北京", "北京", "朝阳区"}, {"北京", "北京", "海淀区"},
            {"上海", "上海", "黄浦区"}, {"上海", "上海", "徐汇区"}, {"上海", "上海", "浦东新区"},
            {"天津", "天津", "和平区"}, {"天津", "天津", "南开区"},
            {"重庆", "重庆", "渝中区"}, {"重庆", "重庆", "江北区"},
            {"广东", "广州", "天河区"}, {"广东", "广州", "越秀区"}, {"广东", "深圳", "南山区"}, {"广东", "深圳", "福田区"},
            {"广东", "珠海", "香洲区"},
            {"浙江", "杭州", "西湖区"}, {"浙江", "宁波", "海曙区"}, {"浙江", "温州", "鹿城区"},
            {"江苏", "南京", "玄武区"}, {"江苏", "苏州", "姑苏区"}, {"江苏", "无锡", "梁溪区"},
            {"四川", "成都", "锦江区"}, {"四川", "绵阳", "涪城区"},
            {"湖北", "武汉", "江岸区"}, {"湖北", "宜昌", "西陵区"},
    };

    public CityDatabase(Context context) {
        // Version 1 with an empty onUpgrade: onCreate runs once per database file, so a later
        // change to ROWS only reaches newly created databases.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, province TEXT, city TEXT, district TEXT)");
        // Rows go in array order, so _id follows ROWS, and the queries rely on that for their
        // ordering.
        for (String[] row : ROWS) {
            ContentValues values = new ContentValues();
            values.put("province", row[0]);
            values.put("city", row[1]);
            values.put("district", row[2]);
            db.insert(TABLE, null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<String> getProvinces() {
        // Gives 北京, 上海, 天津, 重庆, 广东, 浙江, 江苏, 四川, 湖北.
        return query("SELECT province FROM " + TABLE + " GROUP BY province ORDER BY MIN(_id)", null);
    }

    public ArrayList<String> getCities(String province) {
        // For example, 广东 gives 广州, 深圳, 珠海; an unknown province gives an empty list.
        return query("SELECT city FROM " + TABLE + " WHERE province = ? GROUP BY city ORDER BY MIN(_id)", new String[]{province});
    }

    public ArrayList<String> getDistricts(String province) {
        // Groups by province, not by city, so 广东 gives 天河区, 越秀区, 南山区, 福田区, 香洲区 across all of its
        // cities.
        return query("SELECT district FROM " + TABLE + " WHERE province = ? GROUP BY district ORDER BY MIN(_id)", new String[]{province});
    }

    public ArrayList<String> getCityNames() {
        // City names across all provinces; a municipality appears under its own name.
        return query("SELECT city FROM " + TABLE + " GROUP BY city ORDER BY MIN(_id)", null);
    }

    private ArrayList<String> query(String sql, String[] args) {
        ArrayList<String> names = new ArrayList<>();
        // The cursor is closed in finally even if reading fails; column 0 is the only column each
        // query selects.
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return names;
    }
}
