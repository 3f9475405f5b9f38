package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Wraps one named SharedPreferences file opened in private mode. Typed getters read with a caller
 * default, and each put and remove is committed synchronously, returning whether the write
 * succeeded. Lists are stored as a Gson JSON string under a single key and decoded back into an
 * untyped ArrayList.
 */
public class PreferenceHelper {
    public static final String DISCOVER_PREF_NAME = "sharepreference_discoverapp";
    public static final String MOBILE_PREF_NAME = "mobile";
    private SharedPreferences prefs;
    private String prefsName;
    private Context context;

    /**
     * initPrefs needs context and prefsName, so both are set before it runs.
     */
    public PreferenceHelper(Context context,String prefsName){
        this.context = context;
        this.prefsName = prefsName;
        initPrefs();
    }

    /**
     * Public, so callers can reopen the same named file; writes go through a fresh editor each
     * time.
     */
    public void initPrefs(){
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }


    /**
     * 获取键值对的String值
     */
    public String getString(String key,String defValue){
        return prefs.getString(key,defValue);
    }

    public int getInt(String key,int defValue){
        return prefs.getInt(key, defValue);
    }
    public float getFloat(String key,float defValue){
        return prefs.getFloat(key, defValue);
    }
    public long getLong(String key,long defValue){
        return prefs.getLong(key, defValue);
    }
    public boolean getBoolean(String key,boolean defValue){
        return prefs.getBoolean(key, defValue);
    }

    public Map getAll(){
        return prefs.getAll();
    }

    public boolean removeKey(String key){
        // commit writes synchronously and returns false if the write fails, unlike apply.
        return prefs.edit().remove(key).commit();
    }

    public boolean clearAll(){
        return prefs.edit().clear().commit();
    }

    public boolean putString(String key,String value){
       return prefs.edit().putString(key,value).commit();
    }
    public boolean putInt(String key,int value){
        return prefs.edit().putInt(key, value).commit();
    }
    public boolean putLong(String key,long value){
        return prefs.edit().putLong(key, value).commit();
    }
    public boolean putFloat(String key,float value){
        return prefs.edit().putFloat(key,value).commit();
    }
    public boolean putBoolean(String key,boolean value){
        return prefs.edit().putBoolean(key,value).commit();
    }


    /**
     * Serializes the whole list to JSON under the key. The commit result is discarded, so a failed
     * write goes unnoticed.
     */
    public void putList(String key,ArrayList list){
        Gson gson = new Gson();
        String jsonstr = gson.toJson( list);
        prefs.edit().putString(key,jsonstr).commit();
    }

    /**
     * A missing key yields "", which Gson decodes to null, so the method returns an empty list.
     * Because the token is a raw List, elements come back in Gson's generic forms, such as Double
     * for numbers and maps for objects, not in their original classes.
     */
    public ArrayList getList(String key){
        String json = prefs.getString(key, "");
        Gson gson = new Gson();
        ArrayList mList = gson.fromJson(json, new TypeToken<List>() {
        }.getType());
        return (null == mList)? new ArrayList():mList;
    }
    public boolean contains(String key){
        return prefs.contains(key);
    }

}
