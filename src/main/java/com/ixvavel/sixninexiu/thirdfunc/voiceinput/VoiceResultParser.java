package com.ixvavel.sixninexiu.thirdfunc.voiceinput;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text out of a dictation result ({"sn":..,"ws":[{"cw":[{"w":".."}]},..]}): the first
 * candidate word of each word slot, joined. Unreadable JSON gives "".
 */
class VoiceResultParser {

    static String parse(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).optJSONArray("ws");
            for (int i = 0; words != null && i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
                if (candidates != null && candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
