// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): profiles and the black list, kept by the backend stand-in.
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriendResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /** Sets the logged-in user's profile fields (Tag_Profile_IM_Nick, Tag_Profile_IM_Image, ...). */
    public void modifySelfProfile(HashMap<String, Object> profileMap, TIMCallBack cb) {
        JSONObject body = TIMManager.getInstance().session();
        ImChannel.IO.execute(() -> {
            try {
                JSONObject p = new JSONObject();
                for (Map.Entry<String, Object> e : profileMap.entrySet()) {
                    // Every value is sent as its string form, so numeric fields reach the service
                    // as text, unlike the SDK, which keeps numeric profile fields as numbers.
                    p.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
                JSONObject r = ImChannel.call("/im/profile", body.put("profile", p));
                if (ImChannel.ok(r)) {
                    ImChannel.done(cb);
                } else {
                    ImChannel.fail(cb, r);
                }
            } catch (Exception e) {
                ImChannel.fail(cb, TIMConversation.error(ImChannel.ERR_NETWORK, String.valueOf(e.getMessage())));
            }
        });
    }

    /** The profiles of the given users; without forceUpdate the ones already fetched are answered from memory. */
    public void getUsersProfile(List<String> ids, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> cb) {
        if (!forceUpdate && profiles.keySet().containsAll(ids)) {
            List<TIMUserProfile> out = new ArrayList<>();
            for (String id : ids) {
                out.add(profiles.get(id));
            }
            ImChannel.done(cb, out);
            return;
        }
        JSONObject body = TIMManager.getInstance().session();
        ImChannel.IO.execute(() -> {
            try {
                JSONObject r = ImChannel.call("/im/profiles", body.put("ids", new JSONArray(ids)));
                if (!ImChannel.ok(r)) {
                    ImChannel.fail(cb, r);
                    return;
                }
                JSONArray a = r.optJSONArray("data");
                List<TIMUserProfile> out = new ArrayList<>();
                for (int i = 0; a != null && i < a.length(); i++) {
                    JSONObject o = a.optJSONObject(i);
                    out.add(new TIMUserProfile(o.optString("id"), o.optString("Tag_Profile_IM_Nick"),
                            o.optString("Tag_Profile_IM_Image"), o.optString("Tag_Profile_IM_AllowType")));
                }
                ImChannel.MAIN.post(() -> {
                    for (TIMUserProfile p : out) {
                        profiles.put(p.getIdentifier(), p);
                    }
                    if (cb != null) {
                        cb.onSuccess(out);
                    }
                });
            } catch (Exception e) {
                ImChannel.fail(cb, TIMConversation.error(ImChannel.ERR_NETWORK, String.valueOf(e.getMessage())));
            }
        });
    }

    /** A profile fetched before, or null. */
    public TIMUserProfile queryUserProfile(String id) {
        return profiles.get(id);
    }

    public void addBlackList(List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        blackList(ids, true, cb);
    }

    public void deleteBlackList(List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        blackList(ids, false, cb);
    }

    private void blackList(List<String> ids, boolean add, TIMValueCallBack<List<TIMFriendResult>> cb) {
        JSONObject body = TIMManager.getInstance().session();
        ImChannel.IO.execute(() -> {
            try {
                JSONObject r = ImChannel.call("/im/blacklist", body.put("ids", new JSONArray(ids)).put("add", add));
                if (!ImChannel.ok(r)) {
                    ImChannel.fail(cb, r);
                    return;
                }
                List<TIMFriendResult> out = new ArrayList<>();
                for (String id : ids) {
                    // Each id is reported as result 0 with OK once the call succeeds, without
                    // reading any per-user answer from the service, unlike the SDK, which gives
                    // each id its own result code.
                    out.add(new TIMFriendResult(id, 0, "OK"));
                }
                ImChannel.done(cb, out);
            } catch (Exception e) {
                ImChannel.fail(cb, TIMConversation.error(ImChannel.ERR_NETWORK, String.valueOf(e.getMessage())));
            }
        });
    }
}
