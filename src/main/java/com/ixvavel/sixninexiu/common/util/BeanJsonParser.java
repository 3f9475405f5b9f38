/*
 * Turns org.json arrays from server replies into lists of the app's bean objects, and holds two
 * helpers that update existing beans in place. Each parse method walks the array in index order
 * and reads fields with the opt* getters, so a missing key leaves empty text or 0; each element
 * becomes one new bean appended to the list. Six list methods create a list when given null, clear
 * it and return it, so callers must use the returned reference. parseAnchorList,
 * parseFamilyHallList and parseAnchorListWithOwner append to what the caller passed instead. An
 * element that is not a JSON object makes getJSONObject throw JSONException, which stops the parse
 * with the earlier beans already added.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.CARDInfo;
import com.ixvavel.sixninexiu.bean.DeluxeRoomAnchorInfo;
import com.ixvavel.sixninexiu.bean.FamilyHallInfo;
import com.ixvavel.sixninexiu.bean.StarRichInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state: every method is static and works only on its arguments.
 */
public class BeanJsonParser {
	
	/**
	 * 	 解析主播列表json返回主播信息列表
	 * @param data 
	 * @param jsonarray
	 */
	public static void parseAnchorList(List<AnchorInfo> data, JSONArray jsonarray) throws JSONException {
		// A null list makes the call do nothing. Otherwise entries are appended and the list is
		// not cleared first, so parsing the same array twice into one list doubles it.
		if (data == null || !(data instanceof List)) {
			return;
		}
		for (int i = 0; i < jsonarray.length(); i++) {
			JSONObject childrenobj = jsonarray.getJSONObject(i);
			AnchorInfo info = new AnchorInfo();
			info.setRid(childrenobj.optString("rid"));
			info.setUid(childrenobj.optString("uid"));
			info.setNickname(childrenobj.optString("nickname"));
			info.setUsercount(childrenobj.optString("usercount"));
			info.setHeadimage(childrenobj.optString("headimage"));
			info.setImage(childrenobj.optString("image"));
			info.setPhonehallposter(childrenobj.optString("phonehallposter"));
			// The JSON "status" is read as an int into isplay; a missing or non-numeric value
			// gives 0.
			info.setIsplay(childrenobj.optInt("status"));
			data.add(info);
		}
	}


	/**
	 * 	 解析工会列表json返回工会信息列表
	 * 
	 * @param jsonarray
	 */
	public static void parseFamilyHallList(List<FamilyHallInfo> data,
			JSONArray jsonarray) throws JSONException {
		// Follows the same contract as parseAnchorList: null data returns at once and nothing is
		// cleared. Unlike parseFamilyHallListSimple, this method also reads "value".
		if (data == null) {
			return;
		}
		for (int i = 0; i < jsonarray.length(); i++) {
			JSONObject childrenobj = jsonarray.getJSONObject(i);
			FamilyHallInfo info = new FamilyHallInfo();
			info.setFid(childrenobj.optString("fid"));
			info.setUid(childrenobj.optString("uid"));
			info.setFname(childrenobj.optString("fname"));
			info.setFbackground(childrenobj.optString("fbackground"));
			info.setFbadge(childrenobj.optString("fbadge"));
			info.setFnotic(childrenobj.optString("fnotic"));
			// membernum and anchornum are ints, so an absent or non-numeric count becomes 0.
			info.setMembernum(childrenobj.optInt("membernum"));	
			info.setAnchornum(childrenobj.optInt("anchornum"));	
			info.setValue(childrenobj.optString("value"));
			info.setNickname(childrenobj.optString("nickname"));
			info.setAddtime(childrenobj.optString("addtime"));
			data.add(info);
		}
	}
	
	/**
	 * 	 解析轮播图列表json返回轮播图信息列表  
	 * @param data 
	 * @param jsonarray
	 */
	public static List<AdvertiseInfo> parseAdvertiseList(List<AdvertiseInfo> data, JSONArray jsonarray) throws JSONException {
		// Null data gets a fresh list. The clear below then makes the result hold exactly one bean
		// per array element: a 3-element array always yields 3 entries, whatever the list held
		// before.
		if (data == null || !(data instanceof List)) {
			data = new ArrayList<AdvertiseInfo>();
		}
			data.clear();
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject childrenobj = jsonarray.getJSONObject(i);
				AdvertiseInfo info = new AdvertiseInfo();
				info.setId(childrenobj.optString("id"));
				info.setFocus_title(childrenobj.optString("focus_title"));
				info.setFocus_link_url(childrenobj.optString("focus_link_url"));
				info.setFocus_pic_url(childrenobj.optString("focus_pic_url"));
				data.add(info);
			}
		return data;
	}
	
	/**
	 * 	 解析主播列表json返回主播信息列表  包含ownernickname
	 * @param data 
	 * @param jsonarray
	 */
	public static List<AnchorInfo> parseAnchorListWithOwner(List<AnchorInfo> data, JSONArray jsonarray) throws JSONException {
		// Creates a list for null data but does not clear it, so new anchors follow any existing
		// entries. Compared with parseAnchorList, it also reads ownernickname.
		if (data == null || !(data instanceof List)) {
			data = new ArrayList<AnchorInfo>();
		}
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject childrenobj = jsonarray.getJSONObject(i);
				AnchorInfo info = new AnchorInfo();
				info.setRid(childrenobj.optString("rid"));
				info.setUid(childrenobj.optString("uid"));
				info.setNickname(childrenobj.optString("nickname"));
				info.setOwnernickname(childrenobj.optString("ownernickname"));
				info.setUsercount(childrenobj.optString("usercount"));
				info.setHeadimage(childrenobj.optString("headimage"));
				info.setImage(childrenobj.optString("image"));
				info.setPhonehallposter(childrenobj.optString("phonehallposter"));
				info.setIsplay(childrenobj.optInt("status"));
				// throws when the "level" object is missing
				childrenobj.getJSONObject("level");
				data.add(info);
			}
		return data;
	}
	
	/***
	 * 更新是否关注
	 * @param data
	 * @param jsonarray
	 */
	public static List<DeluxeRoomAnchorInfo> updateDeluxeFollowState(List<DeluxeRoomAnchorInfo> data, JSONArray jsonarray) throws JSONException {
		// Uses a nested scan, so the cost is the array length times the list size. Every bean
		// whose uid equals the entry's uid is updated, and entries with no matching bean are
		// ignored.
		for (int i = 0; i < jsonarray.length(); i++) {
			JSONObject childrenobj = jsonarray.getJSONObject(i);
			String uid = childrenobj.optString("uid");
			String status = childrenobj.optString("status");
			int isLove = childrenobj.optInt("is_love");
			for (int j = 0; j < data.size(); j++) {
				DeluxeRoomAnchorInfo info = data.get(j);
				// If the array holds the same uid twice, the later entry's status and is_love
				// overwrite the earlier ones.
				if(info.getUid().equals(uid)){
					// status is kept as text in isfollow, while is_love was read as an int and is
					// 0 when absent.
					info.setIsfollow(status);
					info.setIs_love(isLove);
				}
			}
		}
		// Returns the same list it was given, changed in place; no beans are added or removed.
		return data;
	}
	/**
	 * 	 解析卡片列表json返回卡片信息列表  
	 * @param data
	 * @param jsonarray
	 */
	public static List<CARDInfo> parseCardList(List<CARDInfo> data, JSONArray jsonarray) throws JSONException {
		// Null data gets a new list, and the clear makes the result match the array one bean per
		// element.
		if (data == null || !(data instanceof List)) {
			data = new ArrayList<CARDInfo>();
		}
			data.clear();
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject childrenobj = jsonarray.getJSONObject(i);
				CARDInfo info = new CARDInfo();
				if(childrenobj!=null){
					// id, rid and addtime are read as longs and are 0 when absent; name, content
					// and time stay text.
					info.setId(childrenobj.optLong("id"));
					info.setRid(childrenobj.optLong("rid"));
					info.setName(childrenobj.optString("name"));
					info.setAddtime(childrenobj.optLong("addtime"));
					info.setContent(childrenobj.optString("content"));
					info.setTime(childrenobj.optString("time"));
				}
				data.add(info);
			}
		return data;
	}
	
	/**
	 * 	 解析豪华间列表json返回用户信息列表  
	 * @param data 
	 * @param jsonarray
	 */
	public static List<DeluxeRoomAnchorInfo> parseDeluxeRoomUserList(List<DeluxeRoomAnchorInfo> data, JSONArray jsonarray) throws JSONException {
		if (data == null || !(data instanceof List)) {
			data = new ArrayList<DeluxeRoomAnchorInfo>();
		}
			data.clear();
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject childrenobj = jsonarray.getJSONObject(i);
				DeluxeRoomAnchorInfo info = new DeluxeRoomAnchorInfo();
				// weight and time come from the outer element; every other field comes from its
				// nested "user" object.
				info.setWeight(childrenobj.optString("weight"));
				info.setTime(childrenobj.optString("time"));
				// getJSONObject throws JSONException when "user" is missing or is not an object.
				// One such entry aborts the whole parse, with the earlier beans already in data.
				JSONObject userjson = childrenobj.getJSONObject("user");
				if(userjson!=null){
					info.setUid(userjson.optString("uid"));
					info.setNickname(userjson.optString("nickname"));
					info.setAccountid(userjson.optString("accountid"));
					info.setIdentity(userjson.optString("identity"));
					info.setHeadimage(userjson.optString("headimage"));
					info.setMoney(userjson.optString("money"));
					info.setTokencoin(userjson.optString("tokencoin"));
					info.setWealth(userjson.optString("wealth"));
					info.setCredit(userjson.optString("credit"));
					info.setVipId(userjson.optString("vipId"));
					info.setViplevel(userjson.optString("viplevel"));
					info.setVipName(userjson.optString("vipName"));
					info.setCarId(userjson.optString("carId"));
					info.setCarName(userjson.optString("carName"));
					info.setGuardId(userjson.optString("guardId"));
					info.setGuardName(userjson.optString("guardName"));
					info.setLoverCard(userjson.optString("loverCard"));
					info.setStealthCard(userjson.optString("stealthCard"));
					info.setManagerlevel(userjson.optString("managerlevel"));
					info.setStar(userjson.optString("star"));
					info.setBadge(userjson.optString("badge"));
					info.setOs(userjson.optString("os"));
					info.setVideo_lineup(userjson.optString("video_lineup"));
					info.setVideo_linedown(userjson.optString("video_linedown"));
					info.setMic(userjson.optString("mic"));
					info.setRid(userjson.optString("rid"));
					info.setVideo_flow(userjson.optString("video_flow"));
				}
				data.add(info);
			}
		return data;
	}
	
	/**
	 * 	 解析主播列表json返回主播信息列表  status按整数解析
	 * @param data 
	 * @param jsonarray
	 */
	public static List<AnchorInfo> parseAnchorListWithStatus(List<AnchorInfo> data, JSONArray jsonarray) throws JSONException {
		if (data == null || !(data instanceof List)) {
			data = new ArrayList<AnchorInfo>();
		}
			data.clear();
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject childrenobj = jsonarray.getJSONObject(i);
				AnchorInfo info = new AnchorInfo();
				info.setRid(childrenobj.optString("rid"));
				info.setUid(childrenobj.optString("uid"));
				info.setNickname(childrenobj.optString("nickname"));
				info.setUsercount(childrenobj.optString("usercount"));
				info.setHeadimage(childrenobj.optString("headimage"));
				info.setImage(childrenobj.optString("image"));
				info.setPhonehallposter(childrenobj.optString("phonehallposter"));
				// status goes through Integer.parseInt on its text form. A missing key (empty
				// text) or a non-integer such as "1.5" throws NumberFormatException, which is not
				// a JSONException and reaches the caller unchecked.
				info.setStatus(Integer.parseInt(childrenobj.optString("status")));
				data.add(info);
			}
		return data;
	}
	
	/**
	 * 	 解析工会列表json返回工会信息列表
	 *   不包含倍率信息
	 */
	public static List<FamilyHallInfo> parseFamilyHallListSimple(List<FamilyHallInfo> data, JSONArray jsonarray) throws JSONException {
		// Reads the same fields as parseFamilyHallList except "value", but clears and returns the
		// list instead of appending to it.
		if (data == null || !(data instanceof List)) {
			data = new ArrayList<FamilyHallInfo>();
		}
			data.clear();
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject childrenobj = jsonarray.getJSONObject(i);
				FamilyHallInfo info = new FamilyHallInfo();
				info.setFid(childrenobj.optString("fid"));
				info.setUid(childrenobj.optString("uid"));
				info.setFname(childrenobj.optString("fname"));
				info.setFbackground(childrenobj.optString("fbackground"));
				info.setFbadge(childrenobj.optString("fbadge"));
				info.setFnotic(childrenobj.optString("fnotic"));
				info.setMembernum(childrenobj.optInt("membernum"));	
				info.setAnchornum(childrenobj.optInt("anchornum"));	
				info.setNickname(childrenobj.optString("nickname"));
				info.setAddtime(childrenobj.optString("addtime"));
				data.add(info);
			}
		return data;
	}
	
	/**
	 * 	 解析富豪榜列表json返回富豪信息列表  
	 * @param data
	 * @param jsonarray
	 */
	public static List<StarRichInfo> parseStarRichList(List<StarRichInfo> data, JSONArray jsonarray) throws JSONException {
		if (data == null || !(data instanceof List)) {
			data = new ArrayList<StarRichInfo>();
		}
			data.clear();
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject childrenobj = jsonarray.getJSONObject(i);
				StarRichInfo info = new StarRichInfo();
				if(childrenobj!=null){
					// uid, totalprice and the level and star fields are longs and are 0 when
					// absent; wealth stays text.
					info.setUid(childrenobj.optLong("uid"));
					info.setTotalprice(childrenobj.optLong("totalprice"));
					info.setNickname(childrenobj.optString("nickname"));
					info.setHeadimage(childrenobj.optString("headimage"));
					info.setWealth(childrenobj.optString("wealth"));
					info.setCredit_level(childrenobj.optLong("credit_level"));
					info.setWealth_level(childrenobj.optLong("wealth_level"));
					info.setStar(childrenobj.optLong("star"));
				}
				data.add(info);
			}
		return data;
	}
	
	//update familyhallinfo
	public static FamilyHallInfo updateFamilyHallInfo(FamilyHallInfo info, JSONObject obj){
		// A null bean is replaced by a new one. Otherwise the given bean is overwritten in place
		// and returned, so every listed field is reset and any absent key becomes empty text or 0.
		if(info == null){
			info = new FamilyHallInfo();
		}
			info.setFid(obj.optString("fid"));
			// Here the owner uid comes from the key "fuid", not "uid" as in the list parsers.
			info.setUid(obj.optString("fuid"));
			info.setFname(obj.optString("fname"));
			info.setFbackground(obj.optString("fbackground"));
			info.setFbadge(obj.optString("fbadge"));
			info.setFnotic(obj.optString("fnotic"));
			info.setMembernum(obj.optInt("membernum"));	
			info.setAnchornum(obj.optInt("anchornum"));	
			info.setNickname(obj.optString("nickname"));
			info.setAddtime(obj.optString("addtime"));
		return info;
	}
}
