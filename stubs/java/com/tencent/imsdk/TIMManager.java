// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): login, the logged-in user's local conversations, and message delivery through the backend stand-in (sent at once, received by polling).
package com.tencent.imsdk;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    static final int ERR_KICKED = 6208;
    /**
     * New messages arrive only through the /im/sync poll run every POLL_MS, so listeners hear of
     * them up to three seconds plus the request time late, unlike the SDK, which has messages
     * pushed over its connection.
     */
    static final long POLL_MS = 3000;

    private static final TIMManager instance = new TIMManager();

    /** Local store per user: conversations by peer, and the last sequence taken from the service. */
    private final Map<String, Map<String, TIMConversation>> stores = new HashMap<>();
    private final Map<String, Long> syncedSeq = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<TIMRefreshListener> refreshListeners = new CopyOnWriteArrayList<>();
    private final List<TIMUserStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private TIMUserConfig userConfig = new TIMUserConfig();
    private TIMOfflinePushSettings offlinePushSettings;
    private int sdkAppId;
    private String loginUser;
    private String session;
    private boolean syncing;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (loginUser != null) {
                sync(null);
                ImChannel.MAIN.postDelayed(this, POLL_MS);
            }
        }
    };

    public static TIMManager getInstance() {
        return instance;
    }

    public int init(Context context, TIMSdkConfig config) {
        // The context is ignored and 0 is always returned, with only the app id kept, unlike the
        // SDK, which uses the context to set itself up.
        sdkAppId = config == null ? 0 : config.getSdkAppId();
        return 0;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config == null ? new TIMUserConfig() : config;
    }

    public TIMUserConfig getUserConfig() {
        return userConfig;
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    public TIMOfflinePushSettings getOfflinePushSettings() {
        return offlinePushSettings;
    }

    public String getLoginUser() {
        return loginUser;
    }

    /** Logs in with the user sig the app server issued; the local conversations are synced before cb succeeds. */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        ImChannel.IO.execute(() -> {
            JSONObject body = new JSONObject();
            try {
                body.put("uid", identifier).put("sig", userSig).put("appId", sdkAppId);
            } catch (Exception ignored) {
            }
            JSONObject r = ImChannel.call("/im/login", body);
            ImChannel.MAIN.post(() -> {
                if (!ImChannel.ok(r)) {
                    if (cb != null) {
                        cb.onError(r.optInt("code"), r.optString("message"));
                    }
                    return;
                }
                ImChannel.MAIN.removeCallbacks(poll);
                loginUser = identifier;
                session = r.optJSONObject("data").optString("session");
                sync(() -> {
                    if (cb != null) {
                        cb.onSuccess();
                    }
                    ImChannel.MAIN.postDelayed(poll, POLL_MS);
                });
            });
        });
    }

    public void logout(TIMCallBack cb) {
        if (loginUser == null) {
            ImChannel.fail(cb, TIMConversation.error(TIMConversation.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        JSONObject body = session();
        endSession();
        ImChannel.IO.execute(() -> {
            JSONObject r = ImChannel.call("/im/logout", body);
            if (ImChannel.ok(r)) {
                ImChannel.done(cb);
            } else {
                ImChannel.fail(cb, r);
            }
        });
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** Stand-in wiring for the UI kit: told after every change of the local conversations. */
    public void addRefreshListener(TIMRefreshListener listener) {
        if (!refreshListeners.contains(listener)) {
            refreshListeners.add(listener);
        }
    }

    /** Stand-in wiring for the UI kit: told when this login is taken over by another. */
    public void addUserStatusListener(TIMUserStatusListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        Map<String, TIMConversation> store = store();
        TIMConversation c = store.get(peer);
        if (c == null) {
            c = new TIMConversation(type, peer);
            store.put(peer, c);
        }
        return c;
    }

    /** The conversations that hold local messages, the latest first. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation c : store().values()) {
            if (c.getLastMsg() != null) {
                list.add(c);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getLastMsg().time, a.getLastMsg().time));
        return list;
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        TIMConversation c = store().get(peer);
        if (c == null) {
            return false;
        }
        c.clearLocal();
        refreshed();
        return true;
    }

    private Map<String, TIMConversation> store() {
        String key = loginUser == null ? "" : loginUser;
        Map<String, TIMConversation> store = stores.get(key);
        if (store == null) {
            store = new LinkedHashMap<>();
            stores.put(key, store);
        }
        return store;
    }

    JSONObject session() {
        JSONObject o = new JSONObject();
        try {
            o.put("uid", loginUser).put("session", session);
        } catch (Exception ignored) {
        }
        return o;
    }

    private void endSession() {
        ImChannel.MAIN.removeCallbacks(poll);
        loginUser = null;
        session = null;
    }

    /** Takes the messages the service has for this user since the last sync, then runs done on the main thread. */
    void sync(Runnable done) {
        if (loginUser == null || (syncing && done == null)) {
            return;
        }
        syncing = true;
        String user = loginUser;
        JSONObject body = session();
        Long since = syncedSeq.get(user);
        try {
            body.put("since", since == null ? 0 : since);
        } catch (Exception ignored) {
        }
        ImChannel.IO.execute(() -> {
            JSONObject r = ImChannel.call("/im/sync", body);
            ImChannel.MAIN.post(() -> {
                syncing = false;
                if (user.equals(loginUser)) {
                    if (r.optInt("code") == ERR_KICKED) {
                        kicked();
                    } else if (ImChannel.ok(r)) {
                        apply(r.optJSONObject("data").optJSONArray("msgs"));
                    }
                }
                if (done != null) {
                    done.run();
                }
            });
        });
    }

    private void apply(JSONArray msgs) {
        List<TIMMessage> received = new ArrayList<>();
        long max = syncedSeq.containsKey(loginUser) ? syncedSeq.get(loginUser) : 0;
        for (int i = 0; msgs != null && i < msgs.length(); i++) {
            JSONObject o = msgs.optJSONObject(i);
            TIMMessage m = TIMMessage.fromJson(o, loginUser);
            max = Math.max(max, m.seq);
            TIMConversation c = getConversation(TIMConversationType.C2C, m.self ? o.optString("to") : m.sender);
            if (m.seq <= c.deletedUpTo || contains(c, m.seq)) {
                continue;
            }
            m.conversation = c;
            c.messages.add(m);
            if (!m.self) {
                received.add(m);
            }
        }
        syncedSeq.put(loginUser, max);
        if (!received.isEmpty()) {
            for (TIMMessageListener l : messageListeners) {
                if (l.onNewMessages(received)) {
                    break;
                }
            }
            refreshed();
        }
    }

    private static boolean contains(TIMConversation c, long seq) {
        for (TIMMessage m : c.messages) {
            if (m.seq == seq) {
                return true;
            }
        }
        return false;
    }

    void sent(TIMMessage m) {
        refreshed();
    }

    void refreshed() {
        List<TIMConversation> list = getConversationList();
        for (TIMRefreshListener l : refreshListeners) {
            l.onRefreshConversation(list);
        }
        if (userConfig.getRefreshListener() != null) {
            userConfig.getRefreshListener().onRefreshConversation(list);
        }
    }

    private void kicked() {
        endSession();
        for (TIMUserStatusListener l : statusListeners) {
            l.onForceOffline();
        }
        if (userConfig.getUserStatusListener() != null) {
            userConfig.getUserStatusListener().onForceOffline();
        }
    }
}
