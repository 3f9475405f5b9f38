// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): a conversation with one peer and its local messages.
package com.tencent.imsdk;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    static final int ERR_NOT_LOGGED_IN = 6014;

    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();
    /** Messages up to this sequence were deleted locally and are not taken again from the service. */
    long deletedUpTo;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage m : messages) {
            if (!m.isRead()) {
                n++;
            }
        }
        return n;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager manager = TIMManager.getInstance();
        String me = manager.getLoginUser();
        if (me == null) {
            msg.status = TIMMessage.FAILED;
            ImChannel.fail(cb, error(ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        msg.conversation = this;
        msg.sender = me;
        msg.self = true;
        msg.status = TIMMessage.SENDING;
        if (!messages.contains(msg)) {
            messages.add(msg);
        }
        JSONObject body = manager.session();
        ImChannel.IO.execute(() -> {
            JSONObject r;
            try {
                r = ImChannel.call("/im/send", body.put("to", peer).put("elems", msg.elemsJson()));
            } catch (Exception e) {
                r = error(ImChannel.ERR_NETWORK, String.valueOf(e.getMessage()));
            }
            JSONObject res = r;
            ImChannel.MAIN.post(() -> {
                if (ImChannel.ok(res)) {
                    JSONObject d = res.optJSONObject("data");
                    msg.seq = d.optLong("seq");
                    msg.time = d.optLong("time", msg.time);
                    msg.status = TIMMessage.SENT;
                    manager.sent(msg);
                    if (cb != null) {
                        cb.onSuccess(msg);
                    }
                } else {
                    msg.status = TIMMessage.FAILED;
                    if (cb != null) {
                        cb.onError(res.optInt("code"), res.optString("message"));
                    }
                }
            });
        });
    }

    /** Up to count local messages older than last (all when last is null), newest first. */
    public void getLocalMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> out = new ArrayList<>();
        int end = last == null ? messages.size() : messages.indexOf(last);
        for (int i = end - 1; i >= 0 && out.size() < count; i--) {
            out.add(messages.get(i));
        }
        ImChannel.done(cb, out);
    }

    /** The service's messages are synced into the local store, so this reads the same list. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        // Unlike the SDK, whose getMessage asks the service for history, no request is made here,
        // so a message removed from the local list cannot be fetched again.
        getLocalMessage(count, last, cb);
    }

    /** Marks msg and every earlier message read (all when msg is null), here and on the service. */
    public void setReadMessage(TIMMessage msg, TIMCallBack cb) {
        long upTo = 0;
        boolean changed = false;
        for (TIMMessage m : messages) {
            if (msg == null || m.seq <= msg.seq) {
                changed |= !m.read;
                m.read = true;
                upTo = Math.max(upTo, m.seq);
            }
        }
        TIMManager manager = TIMManager.getInstance();
        if (changed) {
            manager.refreshed();
        }
        if (manager.getLoginUser() == null) {
            ImChannel.fail(cb, error(ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        JSONObject body = manager.session();
        long seq = upTo;
        ImChannel.IO.execute(() -> {
            try {
                JSONObject r = ImChannel.call("/im/read", body.put("peer", peer).put("seq", seq));
                if (ImChannel.ok(r)) {
                    ImChannel.done(cb);
                } else {
                    ImChannel.fail(cb, r);
                }
            } catch (Exception e) {
                ImChannel.fail(cb, error(ImChannel.ERR_NETWORK, String.valueOf(e.getMessage())));
            }
        });
    }

    public void deleteLocalMessage(TIMCallBack cb) {
        clearLocal();
        TIMManager.getInstance().refreshed();
        ImChannel.done(cb);
    }

    void clearLocal() {
        for (TIMMessage m : messages) {
            deletedUpTo = Math.max(deletedUpTo, m.seq);
        }
        messages.clear();
    }

    boolean removeLocal(TIMMessage m) {
        boolean removed = messages.remove(m);
        if (removed) {
            TIMManager.getInstance().refreshed();
        }
        return removed;
    }

    static JSONObject error(int code, String message) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code).put("message", message);
        } catch (Exception ignored) {
        }
        return o;
    }
}
