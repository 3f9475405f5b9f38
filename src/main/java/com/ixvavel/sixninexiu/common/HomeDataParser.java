/*
 * Turns home page server JSON into lists of anchor, rank and advertisement beans. Each method
 * builds a fresh list and copies fields one by one. Most fields are read with opt getters, so a
 * missing key becomes an empty string or 0 rather than an error. A JSONException is caught and
 * printed, and the list built so far is returned, so callers get an empty or partial list instead
 * of that exception.
 */
package com.ixvavel.sixninexiu.common;

import android.text.TextUtils;

import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.RankInfo;
import com.ixvavel.sixninexiu.bean.SubLabelsAnchor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDataParser {

    public static ArrayList<AnchorInfo> parseAnchors(JSONArray anchorArray) {
        ArrayList<AnchorInfo> anchors = new ArrayList<>();
        JSONObject object;
        String usercount, nickname, rid, uid, headimage120;
        int tagImgId, tag;
        try {
            for (int i = 0; i < anchorArray.length(); i++) {
                // The output keeps the array order, with one bean per parsed element.
                AnchorInfo anchor = new AnchorInfo();
                // Every element must be a JSON object with a headimage120 key, because
                // getJSONObject and getString throw otherwise. That throw ends the loop, and only
                // the anchors parsed before it are kept.
                object = anchorArray.getJSONObject(i);

                usercount = object.optString("usercount");
                nickname = object.optString("nickname");
                rid = object.optString("rid");
                uid = object.optString("uid");
                headimage120 = object.getString("headimage120");
                SubLabelsAnchor subTagA = null;
                // The sub tag is attached only when the value is present and is an object. A plain
                // string there passes this check, but optJSONObject then returns null, so no sub
                // tag is set.
                if (!TextUtils.isEmpty(object.optString("subTag"))) {
                    JSONObject subTag = object.optJSONObject("subTag");
                    if (subTag != null) {
                        String name = subTag.optString("name");
                        String tagImg1 = subTag.optString("tagImg");
                        subTagA = new SubLabelsAnchor();
                        subTagA.setName(name);
                        subTagA.setTagImg(tagImg1);
                        anchor.setSubTag(subTagA);
                    }
                }

                // Missing numeric keys read as 0; tagImgId is stored as the tag id, which
                // findTagOne later compares with 1.
                tagImgId = object.optInt("tagImgId");
                tag = object.optInt("tag");
                String phonehallposter = object.optString("phonehallposter");

                int roomType = object.optInt("roomType");

                anchor.setUid(uid);
                anchor.setUsercount(usercount);
                anchor.setNickname(nickname);
                anchor.setRid(rid);
                anchor.setTagId(tagImgId);
                anchor.setTag(tag);
                anchor.setPhonehallposter(phonehallposter);
                anchor.setHeadimage120(headimage120);
                anchor.setRoomType(roomType);
                anchors.add(anchor);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return anchors;
    }

    public static List<RankInfo> parseRanks(String serverResponse) {
        List<RankInfo> ranks = new ArrayList<>();
        RankInfo rankInfo;
        JSONObject jsonData;
        JSONArray jsonList;
        JSONObject infoJson;
        try {
            // Malformed input throws here, and the method returns an empty list.
            infoJson = new JSONObject(serverResponse);
            // The expected shape is {"data":{"list":[...]}}. At each level optString checks for a
            // non-empty value, and the opt getters return null for a value of another type, hence
            // the null checks. Any missing level leaves the list empty.
            if(!TextUtils.isEmpty(infoJson.optString("data"))) {
                jsonData = infoJson.optJSONObject("data");
                if(jsonData !=null && !TextUtils.isEmpty(jsonData.optString("list"))) {
                    jsonList = jsonData.optJSONArray("list");

                    if(jsonList !=null){
                        for (int i = 0; i < jsonList.length(); i++) {
                            JSONObject object = jsonList.optJSONObject(i);
                            rankInfo = new RankInfo();

                            // All rank fields are kept as strings except roomType, which defaults
                            // to 0.
                            String headimage120 = object.optString("headimage120");
                            String nickname = object.optString("nickname");
                            String uid = object.optString("uid");
                            String rid = object.optString("rid");
                            String status = object.optString("status");
                            String score = object.optString("score");
                            String follow = object.optString("follow");
                            String headframe = object.optString("headframe");
                            String identity = object.optString("identity");
                            int roomType = object.optInt("roomType");
                            rankInfo.setHeadimage120(headimage120);
                            rankInfo.setNickname(nickname);
                            rankInfo.setUid(uid);
                            rankInfo.setRid(rid);
                            rankInfo.setStatus(status);
                            rankInfo.setScore(score);
                            rankInfo.setFollow(follow);
                            rankInfo.setHeadframe(headframe);
                            rankInfo.setIdentity(identity);
                            rankInfo.setRoomType(roomType);
                            ranks.add(rankInfo);

                        }
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ranks;
    }

    public static List<AdvertiseInfo> parseAdvertises(String serverResponse) {
        List<AdvertiseInfo> advertises = new ArrayList<>();
        JSONObject oneAdvertise;
        AdvertiseInfo advertiseInfo;
        try {
            JSONObject result = new JSONObject(serverResponse);
            // Here data must be the array itself, as in {"data":[{...}]}, not an object holding a
            // list.
            if (TextUtils.isEmpty(result.optString("data"))) return advertises;
            JSONArray arrayAdvertise = result.optJSONArray("data");
            for (int i = 0; i < arrayAdvertise.length(); i++) {
                oneAdvertise = arrayAdvertise.optJSONObject(i);
                advertiseInfo = new AdvertiseInfo();

                String id = oneAdvertise.optString("id");
                String focus_pic_url = oneAdvertise.optString("focus_pic_url");
                String focus_link_url = oneAdvertise.optString("focus_link_url");
                String focus_link_url_f = oneAdvertise.optString("focus_link_url_f");
                String focus_title = oneAdvertise.optString("focus_title");
                String focus_type = oneAdvertise.optString("focus_type");
                String filter = oneAdvertise.optString("filter");
                String focus_pic_url_big = oneAdvertise.optString("focus_pic_url_big");
                String focus_kind = oneAdvertise.optString("focus_kind");
                String focus_rid = oneAdvertise.optString("focus_rid");
                String mobile_find_url = oneAdvertise.optString("mobile_find_url");
                String download_url = oneAdvertise.optString("download_url");
                String package_name = oneAdvertise.optString("package_name");
                String open_name = oneAdvertise.optString("open_name");

                advertiseInfo.setId(id);
                advertiseInfo.setFocus_pic_url(focus_pic_url);
                advertiseInfo.setFocus_link_url(focus_link_url);
                advertiseInfo.setFocus_link_url_f(focus_link_url_f);
                advertiseInfo.setFocus_title(focus_title);
                // Empty type and kind strings become -1 rather than 0: a missing focus_type gives
                // -1, while "2" gives 2. The room id is parsed as a long with the same -1 default.
                advertiseInfo.setFocus_type(TextUtils.isEmpty(focus_type) ? -1 : Integer.parseInt(focus_type));
                advertiseInfo.setFilter(filter);
                advertiseInfo.setFocus_pic_url_big(focus_pic_url_big);
                advertiseInfo.setFocus_kind(TextUtils.isEmpty(focus_kind) ? -1 : Integer.parseInt(focus_kind));
                advertiseInfo.setFocus_rid(TextUtils.isEmpty(focus_rid) ? -1 : Long.parseLong(focus_rid));
                advertiseInfo.setMobile_find_url(mobile_find_url);
                advertiseInfo.setDownload_url(download_url);
                advertiseInfo.setPackage_name(package_name);
                advertiseInfo.setOpen_name(open_name);

                advertises.add(advertiseInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return advertises;
    }

}
