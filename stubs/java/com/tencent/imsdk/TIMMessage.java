// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): one message with its elements.
package com.tencent.imsdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    static final int SENDING = 1, SENT = 2, FAILED = 3;

    private final List<TIMElem> elems = new ArrayList<>();
    long seq;
    String sender;
    long time = System.currentTimeMillis() / 1000;
    boolean self = true;
    boolean read = true;
    int status = SENDING;
    TIMConversation conversation;

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    /** The element at i, or null when there is none. */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return self || read;
    }

    public long timestamp() {
        return time;
    }

    public String getSender() {
        return sender;
    }

    public String getMsgId() {
        return String.valueOf(seq);
    }

    public long getSeq() {
        return seq;
    }

    public boolean isSendFailed() {
        return status == FAILED;
    }

    /** Deletes this message from the local store. */
    public boolean remove() {
        return conversation != null && conversation.removeLocal(this);
    }

    /**
     * Only text and custom payloads are written; other element types go out as their type name
     * alone, where the SDK would send their content.
     */
    JSONArray elemsJson() throws JSONException {
        JSONArray a = new JSONArray();
        for (TIMElem e : elems) {
            JSONObject o = new JSONObject().put("type", e.getType().name());
            if (e instanceof TIMTextElem) {
                o.put("text", ((TIMTextElem) e).getText());
            } else if (e instanceof TIMCustomElem) {
                TIMCustomElem c = (TIMCustomElem) e;
                o.put("data", new String(c.getData(), StandardCharsets.UTF_8)).put("desc", c.getDesc())
                        .put("ext", new String(c.getExt(), StandardCharsets.UTF_8));
            }
            a.put(o);
        }
        return a;
    }

    /** A message as the service keeps it: {seq, from, to, time, read, elems}; me is the logged-in user. */
    static TIMMessage fromJson(JSONObject o, String me) {
        TIMMessage m = new TIMMessage();
        m.seq = o.optLong("seq");
        m.sender = o.optString("from");
        m.time = o.optLong("time");
        m.self = me.equals(m.sender);
        m.read = o.optBoolean("read");
        m.status = SENT;
        JSONArray a = o.optJSONArray("elems");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject e = a.optJSONObject(i);
            // Any element not marked Custom is rebuilt as text, so the SDK's image or sound
            // elements come back as text elements.
            if ("Custom".equals(e.optString("type"))) {
                TIMCustomElem c = new TIMCustomElem();
                c.setData(e.optString("data").getBytes(StandardCharsets.UTF_8));
                c.setDesc(e.optString("desc"));
                c.setExt(e.optString("ext").getBytes(StandardCharsets.UTF_8));
                m.elems.add(c);
            } else {
                TIMTextElem t = new TIMTextElem();
                t.setText(e.optString("text"));
                m.elems.add(t);
            }
        }
        return m;
    }
}
