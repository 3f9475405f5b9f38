/*
 * Carries one seat-change broadcast as a plain object and converts it to and from a JSON string
 * with the top-level keys from, operations and seats. infoWithOperationGroup builds the object for
 * sending, jsonString produces the text, and infoFromJsonString rebuilds the same structure on the
 * receiving side. userToJson and userFromJson are the shared pair that map a user, or its absence,
 * in both directions. Both conversions log and return null on JSONException instead of throwing,
 * so callers must check the result for null.
 */
package com.zego.chatroom.entity;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 座位同步信息：谁(mFromUser)做了哪些业务操作(mBusinessOperations)，操作后的座位(mSeats)；以 JSON 串在房间内同步
 */
public class ZegoChatroomSeatUpdateInfo {
    private static final String TAG = "ZegoChatroomSeatUpdateInfo";

    public ZegoChatroomUser mFromUser;
    /**
     * Both lists start empty so infoFromJsonString can append to them directly; the factory
     * replaces them with copies.
     */
    public List<ZegoChatroomSeatBusinessOperation> mBusinessOperations = new ArrayList<>();
    public List<ZegoChatroomSeat> mSeats = new ArrayList<>();

    public static ZegoChatroomSeatUpdateInfo infoWithOperationGroup(List<ZegoChatroomSeatBusinessOperation> operations,
                                                                    ZegoChatroomUser fromUser,
                                                                    List<ZegoChatroomSeat> seats) {
        ZegoChatroomSeatUpdateInfo info = new ZegoChatroomSeatUpdateInfo();
        info.mFromUser = fromUser;
        // The copies are new lists holding the same element objects, so adding to or removing from
        // the caller's lists afterwards does not change this info, but editing one of the
        // operations or seats does.
        info.mBusinessOperations = new ArrayList<>(operations);
        info.mSeats = new ArrayList<>(seats);
        return info;
    }

    public String jsonString() {
        try {
            JSONObject json = new JSONObject();
            // userToJson yields JSONObject.NULL for a null user, which keeps the key present with
            // a null value; org.json's put with a plain null would remove the key instead.
            json.put("from", userToJson(mFromUser));
            JSONArray operations = new JSONArray();
            for (ZegoChatroomSeatBusinessOperation operation : mBusinessOperations) {
                JSONObject item = new JSONObject();
                item.put("type", operation.mOperationType);
                item.put("fromIndex", operation.mFromIndex);
                item.put("targetIndex", operation.mTargetIndex);
                item.put("toUser", userToJson(operation.mToUser));
                // mute and close are written for every operation whatever its type, so each item
                // always carries all six keys.
                item.put("mute", operation.isMute);
                item.put("close", operation.isClose);
                operations.put(item);
            }
            json.put("operations", operations);
            JSONArray seats = new JSONArray();
            for (ZegoChatroomSeat seat : mSeats) {
                JSONObject item = new JSONObject();
                item.put("status", seat.mStatus);
                item.put("mute", seat.isMute);
                item.put("user", userToJson(seat.mZegoUser));
                seats.put(item);
            }
            json.put("seats", seats);
            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "jsonString: " + e.getMessage());
            return null;
        }
    }

    public static ZegoChatroomSeatUpdateInfo infoFromJsonString(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            ZegoChatroomSeatUpdateInfo info = new ZegoChatroomSeatUpdateInfo();
            // optJSONObject gives null both for an absent key and for a JSON null, so a null
            // sender written by jsonString reads back as null.
            info.mFromUser = userFromJson(json.optJSONObject("from"));
            // operations and seats are required: a missing array, a missing type or a missing
            // status throws, and the whole parse returns null, while the other fields fall back to
            // defaults.
            JSONArray operations = json.getJSONArray("operations");
            for (int i = 0; i < operations.length(); i++) {
                JSONObject item = operations.getJSONObject(i);
                ZegoChatroomSeatBusinessOperation operation = new ZegoChatroomSeatBusinessOperation();
                operation.mOperationType = item.getInt("type");
                // Absent indexes become -1 and absent flags false, so an item holding only type
                // yields an operation with both indexes -1.
                operation.mFromIndex = item.optInt("fromIndex", -1);
                operation.mTargetIndex = item.optInt("targetIndex", -1);
                operation.mToUser = userFromJson(item.optJSONObject("toUser"));
                operation.isMute = item.optBoolean("mute");
                operation.isClose = item.optBoolean("close");
                info.mBusinessOperations.add(operation);
            }
            JSONArray seats = json.getJSONArray("seats");
            for (int i = 0; i < seats.length(); i++) {
                JSONObject item = seats.getJSONObject(i);
                ZegoChatroomSeat seat = new ZegoChatroomSeat();
                seat.mStatus = item.getInt("status");
                seat.isMute = item.optBoolean("mute");
                seat.mZegoUser = userFromJson(item.optJSONObject("user"));
                info.mSeats.add(seat);
            }
            return info;
        } catch (JSONException e) {
            Log.e(TAG, "infoFromJsonString: " + e.getMessage());
            return null;
        }
    }

    private static Object userToJson(ZegoChatroomUser user) throws JSONException {
        if (user == null) {
            return JSONObject.NULL;
        }
        // A null userID or userName makes put drop that key, and userFromJson's null fallback
        // restores it as null, so a user with ID u1 and a null name round-trips unchanged.
        return new JSONObject().put("userID", user.userID).put("userName", user.userName);
    }

    private static ZegoChatroomUser userFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ZegoChatroomUser user = new ZegoChatroomUser();
        user.userID = json.optString("userID", null);
        user.userName = json.optString("userName", null);
        return user;
    }

    @Override
    public String toString() {
        return "ZegoChatroomSeatUpdateInfo{from=" + mFromUser + ", operations=" + mBusinessOperations + ", seats=" + mSeats + "}";
    }
}
