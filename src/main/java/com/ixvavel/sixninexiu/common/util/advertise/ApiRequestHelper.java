/*
 * Wraps server endpoints in the methods of a lazily created singleton. Each method builds request
 * parameters and sends them with the signed GET or POST of the client that
 * NSAsyncHttpClient.getInstance() returns. The reply becomes a call on a callback from
 * ApiCallbacks, often with a toast as well. Replies are read in one of three ways:
 * JsonResponseHandler2 hands over a typed bean, the library's BaseJsonHttpResponseHandler relies
 * on a parseResponse override that runs Gson and yields null on malformed JSON, and
 * TextHttpResponseHandler gives the raw string, which is read with org.json. List endpoints also
 * pass one of the STATE_ constants with the bean, so a screen can tell content, an empty page, a
 * bad reply and an offline device apart. Many methods read NineShowApplication.currentUser, mostly
 * for its token, and refreshUserInfo writes server data back into it; no method blocks, and every
 * result arrives later through a handler.
 */
package com.ixvavel.sixninexiu.common.util.advertise;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ActivitiesResult;
import com.ixvavel.sixninexiu.bean.AdvertiseResultInfo;
import com.ixvavel.sixninexiu.bean.AnchorDetailResult;
import com.ixvavel.sixninexiu.bean.AnchorFanDataBean;
import com.ixvavel.sixninexiu.bean.AnchorFanListBean;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorPhotoDatas;
import com.ixvavel.sixninexiu.bean.BadgesResult;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.CommentData;
import com.ixvavel.sixninexiu.bean.CommentResult;
import com.ixvavel.sixninexiu.bean.DynamicAnchorInfo;
import com.ixvavel.sixninexiu.bean.DynamicResultInfo;
import com.ixvavel.sixninexiu.bean.FamilyDetailResulyInfo;
import com.ixvavel.sixninexiu.bean.FamilyHallResultInfo;
import com.ixvavel.sixninexiu.bean.FamilyHonouyBean;
import com.ixvavel.sixninexiu.bean.FamilyRank;
import com.ixvavel.sixninexiu.bean.FamilyRankBean;
import com.ixvavel.sixninexiu.bean.FamilyRankData;
import com.ixvavel.sixninexiu.bean.FriendLimitBean;
import com.ixvavel.sixninexiu.bean.FriendListDataBean;
import com.ixvavel.sixninexiu.bean.GameAcobaen;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.InitRemindInfo;
import com.ixvavel.sixninexiu.bean.LabelBean;
import com.ixvavel.sixninexiu.bean.MBLive3V3DataInfo;
import com.ixvavel.sixninexiu.bean.MBUserInfo;
import com.ixvavel.sixninexiu.bean.MbLiveScoreBean;
import com.ixvavel.sixninexiu.bean.MicroVideoAttentionBean;
import com.ixvavel.sixninexiu.bean.MicroVideoRecommendBean;
import com.ixvavel.sixninexiu.bean.OldUserBean;
import com.ixvavel.sixninexiu.bean.PersonalInfoResult;
import com.ixvavel.sixninexiu.bean.RankingAnchorBean;
import com.ixvavel.sixninexiu.bean.S8PKCareerBean;
import com.ixvavel.sixninexiu.bean.SearchFriendDataBean;
import com.ixvavel.sixninexiu.bean.SingleTypeResultInfo;
import com.ixvavel.sixninexiu.bean.SoundsRoomRankInfo;
import com.ixvavel.sixninexiu.bean.UploadTokenResult;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.HttpRequestHelper;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.IxvaVelApiUrls;
import com.ixvavel.sixninexiu.common.util.JsonUtils;
import com.ixvavel.sixninexiu.common.util.LiveConnectApi;
import com.ixvavel.sixninexiu.common.util.RoomEnterManager;
import com.ixvavel.sixninexiu.common.util.NetworkUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state; its only field is the singleton reference, so calls share nothing
 * here beyond the client object and the NineShowApplication globals they read and write.
 */
public class ApiRequestHelper {
    /**
     * STATE_NONE marks a successful reply whose list is empty: a page that comes back with code
     * 200 and zero items is reported as STATE_NONE, with the bean still attached so paging data
     * can be read.
     */
    public static final int STATE_NONE = 0;
    /**
     * STATE_HAS_DATA is only ever sent together with a non-null bean whose list holds at least one
     * item.
     */
    public static final int STATE_HAS_DATA = 1;
    /**
     * Despite its name, STATE_EMPTY is used only when a request fails while NetworkUtils reports
     * no network; it always comes with a null bean and after the no-network toast.
     */
    public static final int STATE_EMPTY = 2;
    /**
     * STATE_ERROR covers two cases: a reply that is not code 200 or lacks its data, and a failed
     * request while the network is up; the bean is null in both.
     */
    public static final int STATE_ERROR = 3;
    /**
     * Set once by getInstance on first use and never reset or replaced afterwards.
     */
    private static ApiRequestHelper instance;


    /**
     * Check, lock, check again: the outer test avoids taking the lock once the instance exists,
     * and the inner test stops two threads that both saw null from each building an instance.
     */
    public static ApiRequestHelper getInstance() {
        if (instance == null) {
            synchronized (ApiRequestHelper.class) {
                if (instance == null) {
                    instance = new ApiRequestHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Asks for the current user's friend list. No parameters are added, so the user is identified
     * only by what the signed request carries. The callback gets the bean only for code 200 with
     * data, and null for every other reply and for every failure.
     */
    public void getFriendList(final ApiCallbacks.FriendListCallback callback) {
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        // The encoding switch is set on the client object itself rather than passed with this
        // request, so it also applies to whatever that object sends afterwards.
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        restClient.getSigned("https://api.livestream.example/tcmsg/tim/getfriendlist",params,new JsonResponseHandler2<FriendListDataBean>(){

            @Override
            public void onSuccess(int statusCode, String content, FriendListDataBean result) {
                // Any other code, or code 200 with no data, is reported exactly like a failure, as
                // null, so callers cannot tell the two apart from the callback alone.
                if (result != null && result.getCode() == 200 && result.getData() != null) {
                    callback.onResult(result);
                } else {
                    callback.onResult(null);
                }
            }

            @Override
            public void onFailure(int errorCode,String msg) {
                // Both branches hand the callback null; the network check only decides whether the
                // no-network toast is shown first.
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * Same request shape and result rules as getFriendList, aimed at the online-friends endpoint
     * and reusing the FriendListDataBean type and the same callback type.
     */
    public void getOnlineFriendList(final ApiCallbacks.FriendListCallback callback) {
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        restClient.getSigned("https://api.livestream.example/tcmsg/tim/getOnlineFriendList",params,new JsonResponseHandler2<FriendListDataBean>(){

            @Override
            public void onSuccess(int statusCode, String content, FriendListDataBean result) {
                // Only code 200 with a non-null data part counts as a result; anything else
                // reaches the callback as null.
                if (result != null && result.getCode() == 200 && result.getData() != null) {
                    callback.onResult(result);
                } else {
                    callback.onResult(null);
                }
            }

            @Override
            public void onFailure(int errorCode,String msg) {
                // Offline failures add the no-network toast; online failures are silent apart from
                // the null result.
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * Searches users by the keywords parameter, passed through as given, empty or null included.
     * The callback receives the bean for code 200 with data and null for a non-200 reply, a
     * missing data part or a failed request.
     */
    public void searchFriend(String keyWord, final ApiCallbacks.SearchFriendCallback callback) {
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("keywords",keyWord);
        restClient.getSigned("https://api.livestream.example/tcmsg/tim/getUserInfo",params,new JsonResponseHandler2<SearchFriendDataBean>(){

            @Override
            public void onSuccess(int statusCode, String content, SearchFriendDataBean result) {
                // The bean is forwarded whole; callers read the matches from its data part
                // themselves.
                if (result != null && result.getCode() == 200 && result.getData() != null) {
                    callback.onResult(result);
                } else {
                    callback.onResult(null);
                }
            }

            @Override
            public void onFailure(int errorCode,String msg) {
                // As in the other friend calls, the result is null either way and the toast
                // appears only when the device is offline.
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * Asks whether the user may send messages to dstuid. On success the callback receives the
     * server's code and message as read with optInt and optString, so a reply missing either gives
     * 0 or an empty string in that slot.
     */
    public void getSendMsgState(String moodidtoUid, final ApiCallbacks.AcceptCallback callback){
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("dstuid",moodidtoUid);
        restClient.postSigned("https://api.livestream.example/tcmsg/tim/getSendMsgState",params,new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request reports code 0 and a null message, which a caller cannot tell
                // apart by code from a reply that simply lacks a code field.
                callback.getData(0,null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A null body skips the callback altogether; only a non-null body that fails to
                // parse as a JSON object produces the 0 and null fallback.
                if(responseString != null){
                    try {
                        JSONObject dataJson = new JSONObject(responseString);
                        int code = dataJson.optInt("code");
                        String msg = dataJson.optString("message");
                        callback.getData(code,msg);
                    }catch (Exception e){
                        e.printStackTrace();
                        callback.getData(0,null);
                    }
                }
            }
        });
    }


    /**
     * Fetches upload tokens for a batch of images before they are uploaded, with cat fixed at 0.
     * The callback gets the bean only when the code is 200 and the token list is non-empty;
     * otherwise it gets null, followed by the server's message as a toast when one exists.
     */
    public void getPhotoUploadToken(int imgsize, final ApiCallbacks.UploadTokenCallback callback){
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        StringBuffer stringBuffer = new StringBuffer();
        // One png entry per image, comma-separated with no trailing comma: imgsize 3 gives
        // png,png,png, imgsize 1 gives png, and imgsize 0 or less never enters the loop and sends
        // an empty suffix.
        for(int i = 0; i < imgsize; i++){
            if(i == imgsize-1){
                stringBuffer.append("png");
            }else{
                stringBuffer.append("png,");
            }
        }
        NSRequestParams params = new NSRequestParams();
        params.put("suffix",stringBuffer.toString());
        params.put("cat",0);

        // The typed handler calls parseResponse below to build the bean before onSuccess or
        // onFailure runs.
        restClient.getSigned("https://api.livestream.example/dynamic/photo/getUploadToken",params, new BaseJsonHttpResponseHandler<UploadTokenResult>(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, UploadTokenResult response) {
                // An empty token list is treated like any other failure even when the code is 200.
                if(response != null && response.getCode() == 200 && response.getData() != null && response.getData().size() > 0) {
                    callback.onResult(response);
                }else{
                    callback.onResult(null);
                    // The toast comes after the null callback, and only when a bean was parsed and
                    // carries a non-empty message.
                    if(response!= null && !TextUtils.isEmpty(response.getMessage())){
                        ToastUtils.show(response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UploadTokenResult errorResponse) {
                callback.onResult(null);
                // Transport failure always shows the fixed upload-failed toast; the errorResponse
                // bean is not consulted.
                ToastUtils.show("网络异常，上传图片失败");
            }

            // Called by the library to turn the raw body into the bean; a JsonSyntaxException is
            // caught and null returned, so malformed JSON reaches onSuccess as a null response and
            // comes out as the null callback.
            @Override
            protected UploadTokenResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                UploadTokenResult createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, UploadTokenResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return createBody;
            }
        });
    }

    /**
     * Reads the user's friend-request limit; result rules match getFriendList, the bean for code
     * 200 with data and null otherwise.
     */
    public void getRequestFriendLimit(final ApiCallbacks.FriendLimitCallback callback){
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        restClient.getSigned("https://api.livestream.example/tcmsg/tim/getRequestFriendLimit",params,new JsonResponseHandler2<FriendLimitBean>(){

            @Override
            public void onSuccess(int statusCode, String content, FriendLimitBean result) {
                // The limit values live in the bean's data part, which must be present for the
                // bean to be forwarded.
                if (result != null && result.getCode() == 200 && result.getData() != null) {
                    callback.onResult(result);
                } else {
                    callback.onResult(null);
                }
            }

            @Override
            public void onFailure(int errorCode,String msg) {
                // Offline failures toast first; the callback receives null in both branches.
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * Accepts the pending friend request from srcuid by signed POST. On success the callback gets
     * the server's code and message directly, so a non-200 code still arrives through getData and
     * callers must check it.
     */
    public void acceptFriendRequest(String moodidtoUid, final ApiCallbacks.AcceptCallback callback){
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("srcuid",moodidtoUid);
        client.postSigned("https://api.livestream.example/tcmsg/tim/assentFriendRequest", requestParams,new JsonResponseHandler2<BaseResultInfo>(){
            @Override
            public void onSuccess(int statusCode, String content, BaseResultInfo result) {
                // Both values come straight from the parsed bean; nothing is filtered here.
                callback.getData(result.getCode(),result.getMessage());
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // On failure the callback gets whatever error code and message
                // JsonResponseHandler2 reports, in the same two slots as a server reply.
                callback.getData(statusCode,msg);
            }
        });
    }

    /**
     * Registers the install channel as cid with os 1 by signed POST; both outcomes are ignored, so
     * callers learn nothing about success.
     */
    public void uploadClientId() {
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // currentChannel is read at call time; whatever it holds at that moment is what gets
        // registered.
        params.put("cid",NineShowApplication.currentChannel);
        params.put("os", "1");
        restClient.postSigned("https://api.livestream.example/tcmsg/tim/setClientId", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }
        });
    }

    /**
     * Sends a friend request to dstuid. The content argument goes out as remark_name, while the
     * request text itself is a fixed greeting built from the current user's nickname; ver_content
     * is always 1.
     */
    public void sendFriendRequest(String moodidtoUid, String content){
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("dstuid",moodidtoUid);
        // Reads currentUser.getNickname() directly, so a logged-in user is a precondition: with
        // currentUser null this line throws before any request starts.
        requestParams.put("content","你好，我是"+ NineShowApplication.currentUser.getNickname()+"，我想和你认识一下");
        requestParams.put("remark_name",content);
        requestParams.put("ver_content","1");

        // The handler's content parameter shadows the method's content argument inside onSuccess,
        // but neither is used there.
        client.postSigned("https://api.livestream.example/tcmsg/tim/sendFriendRequest", requestParams,new JsonResponseHandler2<BaseResultInfo>(){
            @Override
            public void onSuccess(int statusCode, String content, BaseResultInfo result) {
                // Only the server message is surfaced, as a toast when non-empty; the method takes
                // no callback, so callers get no result either way.
                if(result != null){
                    int code = result.getCode();
                    String msg = result.getMessage();
                    if(!TextUtils.isEmpty(msg)){
                        ToastUtils.show(msg);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode,String msg) {
                // Every failure shows the same retry toast, whatever the cause.
                ToastUtils.show("请求失败！请重试");
            }
        });
    }

    /**
     * Follows or unfollows moodid from a chat: type is sent unchanged as action, and
     * isStrangerChat is fixed at 1. The callback gets the server's code and message on success and
     * the handler's code and message on failure.
     */
    public void followUserInChat(String moodid, int type,final ApiCallbacks.AcceptCallback callback){
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("action",type);
        requestParams.put("followuid",moodid);
        // isStrangerChat is always 1 here, whether or not the two users already know each other.
        requestParams.put("isStrangerChat",1);
        client.getSigned("https://api.livestream.example/tcmsg/tim/followUser", requestParams,new JsonResponseHandler2<BaseResultInfo>(){
            @Override
            public void onSuccess(int statusCode, String content, BaseResultInfo result) {
                callback.getData(result.getCode(),result.getMessage());
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // Failure values share the callback slots with server values, so callers interpret
                // both through the same getData call.
                callback.getData(statusCode,msg);
            }
        });
    }


    /**
     * Reloads the logged-in user's profile and copies it into NineShowApplication.currentUser. The
     * reply is parsed here with Gson from the raw text rather than by a typed handler.
     */
    public void refreshUserInfo(){
        // The guard runs only before the request starts; the success branch later writes into
        // currentUser again without re-checking it.
        if(NineShowApplication.currentUser == null){
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.getSigned("https://api.livestream.example/user/getuserinfo", new NSRequestParams(), new TextHttpResponseHandler() {
            // Failures are ignored and currentUser keeps its previous values.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A null body ends the handler with no change.
                if (responseString != null) {
                    Gson gson = new Gson();
                    try {
                        UserInfoResult result = gson.fromJson(responseString, UserInfoResult.class);
                        if (result != null) {
                            // Code 4101 carries a fresh token instead of a profile: a non-empty
                            // token is saved through appState, an empty one raises a token-error
                            // toast, and no other field is touched.
                            if (result.getCode() == 4101) {
                                if (!TextUtils.isEmpty(result.getData().getToken())) {
                                    NineShowApplication.appState.saveToken(result.getData().getToken());
                                } else {
                                    ToastUtils.showToast(NineShowApplication.appContext, "token服务器异常");
                                }
                            } else {
                                // Every code other than 4101 takes this branch. Any exception
                                // while copying, for example from a missing data object, is
                                // swallowed by the catch below: fields already copied stay copied
                                // and the later ones are skipped.
                                UserBase data = result.getData();
                                NineShowApplication.currentUser.setMoney(data.getMoney());
                                NineShowApplication.currentUser.setPhone(data.getPhone());
                                NineShowApplication.currentUser.setNickname(data.getNickname());
                                NineShowApplication.currentUser.setHeadframe(data.getHeadframe());
                                // The Headimage120 URL is only overwritten when the server sends a
                                // non-empty one, so an empty value keeps the cached URL.
                                if (!TextUtils.isEmpty(data.getHeadimage120())) {
                                    NineShowApplication.currentUser.setAvatarUrl120(data.getHeadimage120());
                                }
                                NineShowApplication.currentUser.setWealth(data.getWealth());
                                NineShowApplication.currentUser.setWealthlevel(data.getWealthlevel());

                                // Balances, levels, flags and due times below are copied as the
                                // server sent them, with no checks on their ranges.
                                NineShowApplication.currentUser.setTokencoin(data.getTokencoin());
                                NineShowApplication.currentUser.setNextlevelvalues(data.getNextlevelvalues());
                                NineShowApplication.currentUser.setWealthlevel(data.getWealthlevel());
                                NineShowApplication.currentUser.setSex(data.getSex());
                                NineShowApplication.currentUser.setStealthState(data.getStealthState());
                                NineShowApplication.currentUser.setStealthDueTime(data.getStealthDueTime());
                                NineShowApplication.currentUser.setRid(data.getRid());
                                NineShowApplication.currentUser.setIs_anchor(data.getIs_anchor());
                                NineShowApplication.currentUser.setVipId(data.getVipId());
                                NineShowApplication.currentUser.setIsCharge(data.getIsCharge());
                                NineShowApplication.currentUser.setCredit(data.getCredit());
                                NineShowApplication.currentUser.setIsCert(data.getIsCert());
                                NineShowApplication.currentUser.setPictureState(data.getPictureState());
                                NineShowApplication.currentUser.setPictureDueTime(data.getPictureDueTime());
                                NineShowApplication.currentUser.setDt_ticket(data.getDt_ticket());
                                // appState.updateUser receives currentUser at this point; the
                                // three values set after it are applied to currentUser only after
                                // that call has already run.
                                NineShowApplication.appState.updateUser(NineShowApplication.currentUser);
                                NineShowApplication.currentUser.setHasBuyOneAr(data.getHasBuyOneAr());
                                // showGiftIdent is stored on the application class itself, not on
                                // the user object.
                                NineShowApplication.showGiftIdent = data.getShow_gift_ident();
                                NineShowApplication.currentUser.setManageHost(data.isManageHost());
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Loads anchor details for room rid. The callback fires only for code 200 with data; a non-200
     * reply, a parse failure or a transport failure produces no callback at all, so callers must
     * not wait for one.
     */
    public void getRoomAnchorInfo(int roomId, final ApiCallbacks.DynamicAnchorCallback callback) {
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // rid is sent as the integer room id passed in.
        params.put("rid", roomId);
        restClient.getSigned("https://api.livestream.example/v2/room_userlist/getAnchorInfo", params, new BaseJsonHttpResponseHandler<DynamicAnchorInfo>(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, DynamicAnchorInfo response) {
                if(response != null && response.getCode() == 200 && response.getData() != null){
                    callback.onResult(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DynamicAnchorInfo errorResponse) {
                // Failure only prints the stack trace; the caller's callback is not invoked.
                throwable.printStackTrace();
            }

            @Override
            protected DynamicAnchorInfo parseResponse(String rawJsonData, boolean isFailure){
                Gson gson = new GsonBuilder().create();
                DynamicAnchorInfo createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, DynamicAnchorInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return createBody;
            }
        });
    }

    /**
     * Loads a room member's profile card for uid resId in room rid. With isMobile true it returns
     * before doing anything, without calling back. The callback is reached only for code 200 with
     * data.
     */
    public void getRoomUserInfo(boolean isMobile, String resId, int rid, final ApiCallbacks.MBUserInfoCallback callback) {
        if(isMobile){
            return;
        }
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("uid", resId);
        // The token is added only when someone is logged in; anonymous viewers send the request
        // without it.
        if(NineShowApplication.currentUser != null){
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        // fromFansRank on RoomEnterManager is read and then reset to 0, so the flag travels with
        // exactly one request: a value set before opening a card is sent once, and the next call
        // sends 0 unless it is set again.
        params.put("fromFansRank", RoomEnterManager.getInstance().fromFansRank);
        RoomEnterManager.getInstance().fromFansRank = 0;
        restClient.getSigned("https://api.livestream.example/v2/room_userlist/getUserInfo", params, new BaseJsonHttpResponseHandler<MBUserInfo>(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, MBUserInfo response) {
                // Non-200 replies and a null bean are dropped without a callback.
                if(response != null && response.getCode() == 200 && response.getData() != null){
                    callback.onResult(response);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            // Empty on purpose or not, this means failures produce no callback for this method.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MBUserInfo errorResponse) {
            }

            // Same Gson parse as the other typed handlers, returning null on malformed JSON.
            @Override
            protected MBUserInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                MBUserInfo createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, MBUserInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return createBody;
            }
        });
    }

    /**
     * Grants or revokes room-manager rights for userBase in roomId, showing a login toast and
     * returning when nobody is logged in. Token, rid and dstuid go in the URL query while type
     * goes in the POST body; the callback gets 200 on success only, other codes toast the server
     * message.
     */
    public void setRoomManager(UserBase userBase, String roomId, final ApiCallbacks.FollowResultListener callback){
        if(NineShowApplication.currentUser == null){
            ToastUtils.show("请先登录！");
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // type follows the target's current managerLevel: level 0 sends 1, and any other value,
        // for example 3, sends 2; it is sent as a string.
        params.put("type", "" + ((userBase.getManagerLevel() == 0)?1:2));
        // The query values are joined by plain string concatenation, so roomId and the uid go out
        // exactly as their string forms.
        client.postSigned("https://api.livestream.example/userright/setRoomManager" + "?token=" + NineShowApplication.currentUser.getToken() + "&"+"rid="+roomId+"&dstuid=" + userBase.getUid(), params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, BaseResultInfo response) {
                // A null bean, from an empty or malformed body, ends the handler silently.
                if(response == null){
                    return;
                }
                if (response.getCode() == 200) {
                    callback.onResult(200);
                } else {
                    // A non-200 reply with an empty message shows nothing and does not call back.
                    if(!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.show(response.getMessage());
                    }
                }
            }

            // Transport failures are silent for this method.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {

            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // The parse-error toast is raised from inside parseResponse, before onSuccess
                    // receives the resulting null.
                    ToastUtils.show("数据解析异常，请重试");
                }
                return createBody;
            }
        });
    }

    /**
     * Runs a caller-chosen room action against url for dstuid in roomId, with the token taken from
     * currentUser. It returns without a request when nobody is logged in.
     */
    public void performUserAction(String url, int type, UserBase userInfo, String roomId, final ApiCallbacks.FollowResultListener callback) {
        if(NineShowApplication.currentUser== null){
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid",roomId);
        params.put("token",NineShowApplication.currentUser.getToken());
        params.put("dstuid", userInfo.getUid());
        // type is added only when non-zero, so passing 0 leaves the parameter out entirely rather
        // than sending 0.
        if(type != 0){
            params.put("type",type);
        }
        client.getSigned(url, params,new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Every transport failure is shown as a timeout toast, whatever the real cause.
                ToastUtils.show("连接超时");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if(responseString != null){
                    try {
                        JSONObject dataJson = new JSONObject(responseString);
                        int result = dataJson.optInt("code");
                        String msg = dataJson.optString("message");
                        // Only code 200 reaches the callback; other codes show the server message,
                        // or ToastUtils.getErrorMessage for that code when the message is empty,
                        // so a reply without a code field shows the text for 0.
                        if (result == 200) {
                            callback.onResult(200);
                        } else {
                            if(!TextUtils.isEmpty(msg)){
                                ToastUtils.show(msg);
                            }else{
                                ToastUtils.show(ToastUtils.getErrorMessage(result));
                            }
                        }

                    }catch (JSONException j){
                        j.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Loads the user's badges; the callback receives the bean for code 200 with data and null for
     * any other reply and for failures, with no toasts.
     */
    public void getMyBadges(final ApiCallbacks.BadgesCallback callback){
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.getSigned("https://api.livestream.example/ucenter/my/myBadge", new NSRequestParams(), new BaseJsonHttpResponseHandler<BadgesResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, BadgesResult response) {
                if (response != null && response.getCode() == 200 && response.getData() != null) {
                    callback.onResult(response);
                } else {
                    callback.onResult(null);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BadgesResult errorResponse) {
                // Failures report null without checking the network state.
                callback.onResult(null);
            }

            @Override
            protected BadgesResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BadgesResult createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, BadgesResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return createBody;
            }
        });
    }


    /**
     * Fetches an artist's profile for uid, adding the token when logged in. The result is
     * forwarded without checking its code or data, so callers must inspect the code themselves;
     * failure gives null.
     */
    public void getArtistInfo(long uid, final ApiCallbacks.DynamicAnchorCallback callback){
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("uid", uid);
        if(NineShowApplication.currentUser != null){
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        restClient.getSigned("https://api.livestream.example/dynamic/artist/getArtistInfo", params, new JsonResponseHandler2<DynamicAnchorInfo>(){
            @Override
            public void onSuccess(int statusCode, String content, DynamicAnchorInfo response) {
                // No filtering here, unlike getRoomAnchorInfo, which parses into the same type but
                // forwards only code 200 with data.
                callback.onResult(response);
            }

            @Override
            public void onFailure(int errorCode,String msg) {
                callback.onResult(null);
            }
        });
    }

    /**
     * Loads a personal-info page for suid, with site passed through. Whatever result the handler
     * produced is forwarded unchecked, so a non-200 bean can arrive through onSuccess.
     */
    public void getPersonalInfo(int site, long suid, final ApiCallbacks.PersonalInfoCallback callback) {
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("site", site);
        params.put("suid", suid);
        restClient.getSigned("https://api.livestream.example/userPerson/index", params, new JsonResponseHandler2<PersonalInfoResult>(){
            @Override
            public void onSuccess(int statusCode, String content, PersonalInfoResult personalInfoResult) {
                callback.onResult(personalInfoResult);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // Failures report null with no toast and no network check.
                callback.onResult(null);
            }
        });
    }



    /**
     * Loads page page of uid's short videos with type 1, parsed as MicroVideoAttentionBean.
     * Results follow the STATE_ rules: HAS_DATA with items, NONE with an empty list, ERROR for a
     * bad reply, and EMPTY when offline.
     */
    public void getUserVideoList(String uid, int page, final ApiCallbacks.VideoListCallback callback) {
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        params.put("uid", uid);
        // type is fixed at 1 for this listing.
        params.put("type",1);
        restClient.getSigned("https://api.livestream.example/dynamic/videoshort/userIndex", params, new BaseJsonHttpResponseHandler<MicroVideoAttentionBean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, MicroVideoAttentionBean response) {
                if(response != null && response.getCode() == 200 && response.getData() != null) {
                    // The list size decides between HAS_DATA and NONE; the bean is passed in both
                    // cases.
                    if(response.getData().size() > 0){
                        callback.onResult(response,STATE_HAS_DATA);
                    }else{
                        callback.onResult(response,STATE_NONE);
                    }
                }else {
                    callback.onResult(null,STATE_ERROR);
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,  MicroVideoAttentionBean errorResponse) {
                // Offline failures are reported as STATE_EMPTY after the no-network toast, other
                // failures as STATE_ERROR; the bean is null in both.
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null,STATE_ERROR);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null,STATE_EMPTY);
                }
            }

            @Override
            protected MicroVideoAttentionBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                MicroVideoAttentionBean createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, MicroVideoAttentionBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return createBody;
            }

        });
    }


    /**
     * Pages through one artist's posts, token attached when logged in. A uid of 0 means the
     * logged-in user: for example, user 12345 calling with uid 0 and page 2 requests page 2 of
     * user 12345's posts.
     */
    public void getArtistDynamicList(long uid, int page, final ApiCallbacks.DynamicResultCallback callback) {
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // With uid 0 and nobody logged in, no uid parameter is sent at all.
        if(uid == 0){
            if(NineShowApplication.currentUser != null){
                params.put("uid", NineShowApplication.currentUser.getUid());
            }
        }else{
            params.put("uid", uid);
        }
        params.put("page", page);
        if(NineShowApplication.currentUser != null){
            params.put("token", NineShowApplication.currentUser.getToken());
        }

        restClient.getSigned("https://api.livestream.example/dynamic/dynamic/getArtistDynamicList", params, new JsonResponseHandler2<DynamicResultInfo>(){
            @Override
            public void onSuccess(int statusCode, String content, DynamicResultInfo response) {

                // The STATE_ choice rests on the data list: non-empty gives HAS_DATA, empty gives
                // NONE, and a missing list or non-200 code gives ERROR.
                if(response != null && response.getCode() == 200  && response.getData() != null){
                    if(response.getData().size() > 0){
                        callback.onResult(response,STATE_HAS_DATA);
                    }else{
                        callback.onResult(response,STATE_NONE);
                    }
                }else{
                    callback.onResult(null,STATE_ERROR);
                }
            }

            @Override
            public void onFailure(int errorCode,String msg) {
                // The same failure mapping as the other list methods: ERROR when online, EMPTY
                // after the toast when offline.
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null,STATE_ERROR);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null,STATE_EMPTY);
                }
            }
        });
    }

    /**
     * Hits the same short-video endpoint as getUserVideoList with the same type 1, but parses into
     * MicroVideoRecommendBean through JsonResponseHandler2 and disables URL encoding first; the
     * STATE_ mapping is identical.
     */
    public void getUserShortVideos(long uid, int page, final ApiCallbacks.MicroVideoRecommendCallback callback) {
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("uid", uid);
        params.put("page", page);
        params.put("type",1);
        restClient.getSigned("https://api.livestream.example/dynamic/videoshort/userIndex", params,new JsonResponseHandler2<MicroVideoRecommendBean>(){
            @Override
            public void onSuccess(int statusCode, String content, MicroVideoRecommendBean response) {
                // An empty data list still passes the bean, with STATE_NONE.
                if(response != null && response.getCode() == 200 && response.getData() != null) {
                    if(response.getData().size() > 0){
                        callback.onResult(response,STATE_HAS_DATA);
                    }else{
                        callback.onResult(response,STATE_NONE);
                    }
                }else {
                    callback.onResult(null,STATE_ERROR);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null,STATE_ERROR);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null,STATE_EMPTY);
                }
            }
        });
    }


    /**
     * Same token flow as getPhotoUploadToken, one png per image and cat 0, but against the
     * personal-profile token endpoint; callers get null plus an optional server-message toast for
     * any reply without tokens.
     */
    public void getPersonalUploadToken(int imgsize, final ApiCallbacks.UploadTokenCallback callback) {
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        StringBuffer stringBuffer = new StringBuffer();
        // imgsize 2 gives png,png; imgsize 0 gives an empty suffix.
        for(int i = 0; i < imgsize; i++){
            if(i == imgsize-1){
                stringBuffer.append("png");
            }else{
                stringBuffer.append("png,");
            }
        }
        NSRequestParams params = new NSRequestParams();
        params.put("suffix",stringBuffer.toString());
        params.put("cat",0);
        restClient.getSigned("https://api.livestream.example/userPerson/getPersonToken", params, new BaseJsonHttpResponseHandler<UploadTokenResult>(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, UploadTokenResult response) {
                // Success needs code 200, a data list and at least one entry in it.
                if(response != null && response.getCode() == 200 && response.getData() != null && response.getData().size() > 0) {
                    callback.onResult(response);
                }else{
                    callback.onResult(null);
                    if(response!= null && !TextUtils.isEmpty(response.getMessage())){
                        ToastUtils.show(response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UploadTokenResult errorResponse) {
                callback.onResult(null);
                // Every transport failure shows the same upload-failed toast.
                ToastUtils.show("网络异常，上传图片失败");
            }

            @Override
            protected UploadTokenResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                UploadTokenResult createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, UploadTokenResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return createBody;
            }
        });
    }

    /**
     * 获取上传图片的token
     * @param callback
     */
    public void getMyUploadToken(final ApiCallbacks.UploadTokenCallback callback) {
        // Asks for a single token: suffix is the one value png and no cat parameter is sent,
        // unlike the batch token methods.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("suffix","png");
        restClient.getSigned("https://api.livestream.example/ucenter/my/getUploadToken", params, new BaseJsonHttpResponseHandler<UploadTokenResult>(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, UploadTokenResult response) {
                // Same acceptance rule as the batch methods: code 200 and at least one token
                // entry.
                if(response != null && response.getCode() == 200 && response.getData() != null && response.getData().size() > 0) {
                    callback.onResult(response);
                }else{
                    callback.onResult(null);
                    if(response!= null && !TextUtils.isEmpty(response.getMessage())){
                        ToastUtils.show(response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UploadTokenResult errorResponse) {
                callback.onResult(null);
                ToastUtils.show("网络异常，上传图片失败");
            }

            @Override
            protected UploadTokenResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                UploadTokenResult createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, UploadTokenResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return createBody;
            }
        });
    }

    //发布动态
    public void addDynamic( List<String> ids,  String content,final ApiCallbacks.FollowResultListener callback) {
        // The whole build-and-send sequence sits in a try whose catch only prints, so a
        // synchronous error such as a null ids list ends the call without invoking the callback.
        try {
            NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
            NSRequestParams params = new NSRequestParams();
            StringBuffer stringBuffer = new StringBuffer();
            // Joins photo ids with commas and no trailing separator: a, b, c gives a,b,c, a single
            // id gives just that id, and an empty list sends an empty photoId.
            for (int i = 0; i < ids.size(); i++) {
                if (i == ids.size() - 1) {
                    stringBuffer.append(ids.get(i));
                } else {
                    stringBuffer.append(ids.get(i) + ",");
                }
            }
            params.put("photoId", stringBuffer.toString());
            params.put("content",content);
            // os is put as the integer 1 here, while uploadClientId puts the string 1.
            params.put("os", 1);
            // Sets the client's timeout to 20000 ms; it is set on the client object, so later
            // requests through that same object keep it.
            restClient.setTimeout(20000);
            restClient.postSigned("https://api.livestream.example/dynamic/dynamic/addDynamicV2", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Transport failure reports 0 and toasts the publish-failed text.
                    callback.onResult(0);
                    ToastUtils.show("动态发布失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (responseString != null) {
                        try {
                            JSONObject dataJson = new JSONObject(responseString);
                            int code = dataJson.optInt("code");
                            String message = dataJson.optString("message");
                            // On code 200 the callback fires first, then the toast shows the
                            // server message or, when that is empty, a fixed notice that the post
                            // is under review.
                            if (code == 200) {
                                callback.onResult(200);
                                if(!TextUtils.isEmpty(message)){
                                    ToastUtils.show(message);
                                }else{
                                    ToastUtils.show("动态正在审核，请耐心等待~");
                                }
                            } else {
                                // Any other code reports 0 to the callback and shows the server
                                // message or the generic publish-failed toast.
                                callback.onResult(0);
                                if(!TextUtils.isEmpty(message)){
                                    ToastUtils.show(message);
                                }else{
                                    ToastUtils.show("动态发布失败");
                                }
                            }
                        } catch (JSONException jsonException) {
                            // A body that is not JSON shows the publish-failed toast but does not
                            // call the callback, unlike the transport-failure path.
                            jsonException.printStackTrace();
                            ToastUtils.show("动态发布失败");
                        }
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     *个人资料修改
     */
    public void editPersonalInfo(List<String> ids, String nickName, String province, String city, String birthday, int sex, String signature,
                    List<LabelBean> carftLabels, List<LabelBean> hopeLabels,String trade, final ApiCallbacks.AcceptCallback callback) {
        // As in addDynamic, the catch around everything only prints, so a null ids list throws
        // during joining and no request or callback follows.
        try {
            NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
            NSRequestParams params = new NSRequestParams();
            StringBuffer stringBuffer = new StringBuffer();
            // Image ids are joined with commas, no trailing separator: p1 and p2 give p1,p2, and
            // an empty list sends an empty image value.
            for(int i=0; i<ids.size(); i++){
                if(i == ids.size()-1){
                    stringBuffer.append(ids.get(i));
                }else{
                    stringBuffer.append(ids.get(i));
                    stringBuffer.append(",");
                }
            }

            // carftLabels ids joined the same way; a null or empty list leaves the buffer empty,
            // so label goes out as an empty string rather than being left out.
            StringBuffer carftBuffer = new StringBuffer();
            if(carftLabels != null && carftLabels.size() > 0){
                for(int i=0; i<carftLabels.size(); i++){
                    if(i == carftLabels.size()-1){
                        carftBuffer.append(carftLabels.get(i).getId());
                    }else{
                        carftBuffer.append(carftLabels.get(i).getId());
                        carftBuffer.append(",");
                    }
                }
            }else{
                carftBuffer.append("");
            }

            // hopeLabels ids become interest by the same rule: ids 3 and 7 give 3,7, and a null
            // list gives an empty string.
            StringBuffer hopeBuffer = new StringBuffer();
            if(hopeLabels != null && hopeLabels.size() > 0){
                for(int i=0; i<hopeLabels.size(); i++){
                    if(i == hopeLabels.size()-1){
                        hopeBuffer.append(hopeLabels.get(i).getId());
                    }else{
                        hopeBuffer.append(hopeLabels.get(i).getId());
                        hopeBuffer.append(",");
                    }
                }
            }else{
                hopeBuffer.append("");
            }

            // nickname, province, city, birthday and signature are passed through unchanged, empty
            // values included.
            params.put("nickname", nickName);
            params.put("province",province);
            params.put("city",city);
            params.put("birthday",birthday);
            params.put("sex",sex);
            // An empty or null trade is replaced by the integer 0, and a non-empty one is sent as
            // given; the Object casts let the single put call accept either type.
            params.put("trade",(!TextUtils.isEmpty(trade))?(Object) trade:(Object) Integer.valueOf(0));
            params.put("signature",signature);
            params.put("label",carftBuffer.toString());
            params.put("interest",hopeBuffer.toString());
            params.put("image", stringBuffer.toString());
            // Same 20000 ms timeout as addDynamic, again set on the client object.
            restClient.setTimeout(20000);
            restClient.getSigned("https://api.livestream.example/userPerson/edit", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Transport failure reports 0 and null and shows the edit-failed toast.
                    callback.getData(0,null);
                    ToastUtils.show("修改失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (responseString != null) {
                        try {
                            JSONObject dataJson = new JSONObject(responseString);
                            int code = dataJson.optInt("code");
                            String message = dataJson.optString("message");
                            // Code 200 passes the server message along with it; other codes pass
                            // their own code and message and also toast, falling back to the
                            // edit-failed text.
                            if (code == 200) {
                                callback.getData(200,message);
                            } else {
                                callback.getData(code,message);
                                if(!TextUtils.isEmpty(message)) {
                                    ToastUtils.show(message);
                                }else{
                                    ToastUtils.show("修改失败");
                                }
                            }
                        } catch (JSONException jsonException) {
                            // Unparseable JSON reports 0 and null and toasts, matching the
                            // transport-failure path.
                            jsonException.printStackTrace();
                            callback.getData(0,null);
                            ToastUtils.show("修改失败");
                        }
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Deletes post posId, token attached when logged in. The callback gets 200 on success and 0
     * for a non-200 reply, which also toasts the server message or a delete-failed text.
     */
    public void deleteDynamic(long posId, final ApiCallbacks.FollowResultListener callback) {
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("id", posId);
        if(NineShowApplication.currentUser != null){
            params.put("token", NineShowApplication.currentUser.getToken());
        }

        restClient.getSigned("https://api.livestream.example/dynamic/dynamic/delDynamic", params, new BaseJsonHttpResponseHandler<CommentResult>(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, CommentResult response) {
                // A null bean, from an empty or malformed body, skips both the callback and the
                // toast.
                if(response != null ){
                    if(response.getCode() == 200) {
                        callback.onResult(200);
                    }else{
                        callback.onResult(0);
                        if(!TextUtils.isEmpty(response.getMessage())){
                            ToastUtils.show(response.getMessage());
                        }else{
                            ToastUtils.show("删除失败");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommentResult errorResponse) {
                // Transport failure only toasts; the callback is not called.
                ToastUtils.show("删除失败");
            }

            @Override
            protected CommentResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                CommentResult createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, CommentResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return createBody;
            }

        });
    }


    /**
     * 动态评论列表
     * @param callback
     */
    public void getDynamicCommentList(long dynamicId, int currentPage, final ApiCallbacks.AnchorDetailCallback callback) {
        // Loads comment page currentPage of post dynamicId, token attached when logged in, parsed
        // as AnchorDetailResult.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("id", dynamicId);
        params.put("page",currentPage);
        if(NineShowApplication.currentUser != null){
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        restClient.getSigned("https://api.livestream.example/dynamic/comment/getDynamicCommentList", params, new JsonResponseHandler2<AnchorDetailResult>() {
            @Override
            public void onSuccess(int statusCode, String content, AnchorDetailResult response) {
                // HAS_DATA needs a code of 200 and at least one comment; an empty page comes back
                // as NONE with its bean.
                if (response != null && response.getCode() == 200 && response.getData() != null) {
                    if (response.getData().size() > 0) {
                        callback.onResult(response, STATE_HAS_DATA);
                    } else {
                        callback.onResult(response, STATE_NONE);
                    }
                } else {
                    callback.onResult(null, STATE_ERROR);
                }
            }

            @Override
            public void onFailure(int errorCode,String msg) {
                // Offline failures give EMPTY after the toast, online ones ERROR.
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null, STATE_ERROR);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null, STATE_EMPTY);
                }
            }
        });
    }

    /**
     * 删除评论
     * @param id
     * @param callback
     */
    public void deleteComment(final int id,  int dymanicId,final ApiCallbacks.FollowResultListener callback) {
        // id is the comment to delete, and the second argument is sent under type. A success reply
        // passes 200, any other reply passes 0 with the server message toasted when present.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("id", id);
        params.put("type", dymanicId);
        if(NineShowApplication.currentUser != null){
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        restClient.getSigned("https://api.livestream.example/dynamic/comment/delComment", params, new BaseJsonHttpResponseHandler<CommentResult>(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, CommentResult response) {
                // The success branch hands back response.getCode(), which can only be 200 here.
                if(response != null && 200 == response.getCode() ){
                        callback.onResult(response.getCode());
                    }else{
                    callback.onResult(0);
                    if(response != null && !TextUtils.isEmpty(response.getMessage())){
                        ToastUtils.show(response.getMessage());
                    }
                }
            }

            // Transport failure gives neither a callback nor a toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommentResult errorResponse) {

            }

            @Override
            protected CommentResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                CommentResult createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, CommentResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return createBody;
            }

        });
    }


    /**
     * Blocks the comment's author, commentData.getUid(), for anchoruid moodid. There is no
     * callback, so the outcome is only a success toast or the server message, and failures are
     * silent.
     */
    public void addToBlacklist(CommentData commentData, String moodid) {
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("anchoruid",moodid);
        // commentData must be non-null; its uid is read while the request is built.
        params.put("uid",commentData.getUid());
        if(NineShowApplication.currentUser != null){
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        restClient.getSigned("https://api.livestream.example/dynamic/dynamic/addBlack", params, new BaseJsonHttpResponseHandler<CommentResult>(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, CommentResult response) {
                // Code 200 shows the fixed success toast; other codes show only a non-empty server
                // message.
                if(response != null && 200 == response.getCode() ){
                    ToastUtils.show("成功将此人拉黑~");
                }else{
                    if(response != null && !TextUtils.isEmpty(response.getMessage())){
                        ToastUtils.show(response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommentResult errorResponse) {

            }

            @Override
            protected CommentResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                CommentResult createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, CommentResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return createBody;
            }
        });
    }

    /**
     * 发表评论，type 为 10 时按 3 提交
     * @param callback
     */
    public void addComment(int type, long id,final com.ixvavel.sixninexiu.bean.CommentData comments, final String content, final ApiCallbacks.CommentCallback callback) {
        // A logged-out user gets a login toast and no request; the callback is not called.
        if(NineShowApplication.currentUser == null){
            ToastUtils.show("请先登录！");
            return;
        }
        // Type 10 is sent as 3 and every other value as given: a type of 10 posts 3, a type of 2
        // posts 2.
        int commentType = type == 10 ? 3 : type;
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("type",commentType);
        params.put("subid",id);
        // With no target comment the reply goes to touid 0; otherwise to the author of comments.
        if(comments == null){
            params.put("touid",0);
        }else {
            params.put("touid", comments.getUid());
        }
        params.put("content",content);
        // The token rides in the URL query while type, subid, touid and content go in the POST
        // body.
        restClient.postSigned("https://api.livestream.example/dynamic/comment/addComment"+"?token="+NineShowApplication.currentUser.getToken(), params, new BaseJsonHttpResponseHandler<CommentResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, CommentResult response) {
                // On success the reply body is not used for content; a CommentData is assembled
                // locally from the current user and the arguments and handed to the callback.
                if(response != null && response.getCode() == 200){
                    CommentData commentData = new CommentData();
                    // curtime is whole seconds by integer division: a clock reading of
                    // 1700000000500 ms gives 1700000000.
                    commentData.setCurtime(System.currentTimeMillis()/1000);
                    commentData.setUid(NineShowApplication.currentUser.getUid());
                    commentData.setHeadimage(NineShowApplication.currentUser.getAvatarUrl120());
                    commentData.setNickname(NineShowApplication.currentUser.getNickname());
                    // Target fields are copied only when replying to a comment; for a top-level
                    // comment touid, toguardgid and tonickname keep CommentData's defaults.
                    if(comments!=null){
                        commentData.setTouid(comments.getUid());
                        commentData.setToguardgid(comments.getGuardgid());
                        commentData.setTonickname(comments.getNickname());
                    }
                    // Both arms store the same text, so content is set unchanged either way.
                    if(comments != null){
                        commentData.setContent(content);
                    }else{
                        commentData.setContent(content);
                    }

                    callback.onResult(commentData);
                }else if(response != null && !TextUtils.isEmpty(response.getMessage())){
                    ToastUtils.show(response.getMessage());
                }
            }

            // Failure is silent: no toast and no callback.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommentResult errorResponse) {

            }

            @Override
            protected CommentResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                CommentResult createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, CommentResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // The parse-error toast is raised inside parseResponse, before onSuccess
                    // receives null.
                    ToastUtils.show("数据解析异常，请重试");
                }
                return createBody;
            }

        });
    }

    /**
     * 活动
     * @param callback
     */
    public void getActivityList(int page, final ApiCallbacks.ActivitiesCallback callback) {
        // Requests activity page page, sent as a string under pagenum through add rather than put.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.add("pagenum",page+"");
        restClient.getSigned("https://api.livestream.example/activity/activity_list/index", params, new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Offline gives EMPTY after the toast, online ERROR.
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null,STATE_ERROR);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null,STATE_EMPTY);
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    // Parsed here with JsonUtils.parseObject; the items sit under data.list, and
                    // both data and list must be non-null for the reply to count.
                    ActivitiesResult activityList = JsonUtils.parseObject(responseString, ActivitiesResult.class);
                    if(activityList != null && activityList.getCode() == 200  && activityList.getData() != null && activityList.getData().getList() != null){
                        // An empty list still passes the bean, with NONE.
                        if(activityList.getData().getList().size() > 0){
                            callback.onResult(activityList,STATE_HAS_DATA);
                        }else{
                            callback.onResult(activityList,STATE_NONE);
                        }
                    }else{
                        callback.onResult(null,STATE_ERROR);
                    }
                }else{
                    // A null body counts as ERROR here, unlike several text-handler methods in
                    // this class that ignore it.
                    callback.onResult(null,STATE_ERROR);
                }
            }
        });
    }

    /**
     * Loads game anchors and hands the callback the dazzle list from the reply. No parameters are
     * sent; null is passed where other methods pass an NSRequestParams.
     */
    public void getGameAnchorList(final ApiCallbacks.AnchorListCallback callback) {
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.getSigned("https://api.livestream.example/game/common/getAnchorList", null, new BaseJsonHttpResponseHandler<GameAcobaen>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, GameAcobaen collectedAnchorInfos) {
                // Only code 200 reaches the callback; other codes or a null bean end silently, so
                // callers hear nothing in that case.
                if (collectedAnchorInfos != null && collectedAnchorInfos.getCode() == 200) {

                    ArrayList<AnchorInfo> dazzleAnchors = collectedAnchorInfos.getData().getDazzle();
                    callback.onResult(dazzleAnchors);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, GameAcobaen collectedAnchorInfos) {
                        // Failure passes null and shows a retry toast.
                        callback.onResult(null);
                        ToastUtils.showToast(NineShowApplication.appContext, "获取公告信息出错,请重试!");

            }

            @Override
            protected GameAcobaen parseResponse(String rawJsonData, boolean isFailure){
                // Same Gson parse as elsewhere, null on malformed JSON.
                Gson gson = new GsonBuilder().create();
                GameAcobaen createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, GameAcobaen.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return createBody;
            }
        });
    }

    /**
     * 首页广告位
     * @param position
     * @param callback
     */
    public void getAdvertiseList(String position, final ApiCallbacks.AdvertiseListCallback callback) {
        // Requests the ads for the slot named by position, which is added as a string parameter.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();

        NSRequestParams params = new NSRequestParams();
        params.add("position",position);

        restClient.getSigned("https://api.livestream.example/channel/main/ad", params, new BaseJsonHttpResponseHandler<AdvertiseResultInfo>(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, AdvertiseResultInfo response) {
                // Only the data list is handed over, not the bean, and only when it has at least
                // one item; an empty list is reported as null, the same as a failure.
                if(response != null && response.getCode() == 200 && response.getData() != null && response.getData().size() > 0) {
                    callback.onResult(response.getData());
                }else{
                    callback.onResult(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AdvertiseResultInfo errorResponse) {
                // Failures report null with no toast.
                callback.onResult(null);
            }

            @Override
            protected AdvertiseResultInfo parseResponse(String rawJsonData, boolean isFailure) {
                Gson gson = new GsonBuilder().create();
                AdvertiseResultInfo createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, AdvertiseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return createBody;
            }
        });
    }

    /**
     * 全部家族
     * @param page
     * @param callback
     */
    public void getFamilyList(int page, final ApiCallbacks.FamilyHallCallback callback) {
        // Loads family page page; the page number is sent as a string, and the token when logged
        // in.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        if(NineShowApplication.currentUser != null){
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        params.put("page",String.valueOf(page));
        restClient.getSigned("https://api.livestream.example/family/family/getFamilyList", params,new BaseJsonHttpResponseHandler<FamilyHallResultInfo>(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, FamilyHallResultInfo response) {
                // The families sit under data.familyList, which must be non-null for the reply to
                // count; its size then decides between HAS_DATA and NONE.
                if(response != null && response.getCode() == 200 && response.getData() != null && response.getData().getFamilyList() != null) {
                    if(response.getData().getFamilyList().size() > 0){
                        callback.onResult(response,STATE_HAS_DATA);
                    }else{
                        callback.onResult(response,STATE_NONE);
                    }
                }else {
                    callback.onResult(null,STATE_ERROR);
                }
            }

            @Override
            protected FamilyHallResultInfo parseResponse(String rawJsonData, boolean isFailure) {
                Gson gson = new GsonBuilder().create();
                FamilyHallResultInfo createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, FamilyHallResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return createBody;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FamilyHallResultInfo errorResponse) {
                // Offline gives EMPTY after the toast, online ERROR, with a null bean in both.
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null,STATE_ERROR);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null,STATE_EMPTY);
                }
            }
        });
    }

    /**
     * 全部频道
     * @param page
     * @param callback
     */
    public void getChannelTagList(String tagStr, int page, final ApiCallbacks.SingleTypeResultCallback callback) {
        // Loads channel entries for tag tagStr at page page; the STATE_ choice is made on the
        // top-level data list.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("tag",tagStr);
        params.put("page",page);

        restClient.getSigned("https://api.livestream.example/channel/main/channelTag", params, new JsonResponseHandler2<SingleTypeResultInfo>(){
            @Override
            public void onSuccess(int statusCode, String content, SingleTypeResultInfo singleTypeResultInfo) {
                // Code 200 with a data list passes the bean; its size picks HAS_DATA or NONE.
                if(singleTypeResultInfo != null&& singleTypeResultInfo.getCode() == 200 && singleTypeResultInfo.getData() != null) {
                    if(singleTypeResultInfo.getData().size() > 0) {
                        callback.onResult(singleTypeResultInfo,STATE_HAS_DATA);
                    }else{
                        callback.onResult(singleTypeResultInfo,STATE_NONE);
                    }
                }else {
                    callback.onResult(null,STATE_ERROR);
                }
            }
            @Override
            public void onFailure(int errorCode,String msg) {
                // Same failure mapping as the other list calls.
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null,STATE_ERROR);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null,STATE_EMPTY);
                }
            }

        });
    }

    /**
     * 动态接口
     * @param type 0 大厅动态 1 关注动态
     * @param page
     * @param callback
     */
    public void getDynamicList(final int type, int page, final ApiCallbacks.DynamicResultCallback callback) {
        // Loads the hall or the followed-users feed, chosen by type; the page is sent as a string,
        // and the token when logged in.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("page",String.valueOf(page));
        if(NineShowApplication.currentUser != null){
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        // type 0 selects the hall list; every other value, not only 1, selects the followed list.
        restClient.getSigned((type == 0)?"https://api.livestream.example/dynamic/dynamic/getHallList":"https://api.livestream.example/dynamic/dynamic/getFollowDynamicList", params, new BaseJsonHttpResponseHandler<DynamicResultInfo>(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, DynamicResultInfo response) {
                // Code 200 with a data list is required; its size then picks HAS_DATA or NONE.
                if(response != null && response.getCode() == 200 && response.getData() != null && response.getData() != null) {
                    if(response.getData().size() > 0) {
                        callback.onResult(response,STATE_HAS_DATA);
                    }else{
                        callback.onResult(response,STATE_NONE);
                    }
                }else {
                    callback.onResult(null,STATE_ERROR);
                }
            }

            @Override
            protected DynamicResultInfo parseResponse(String rawJsonData, boolean isFailure) {
                // Uses new Gson() where the other parsers use GsonBuilder().create(); with no
                // builder options both give the default configuration.
                Gson gson = new Gson();
                DynamicResultInfo createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, DynamicResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return createBody;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DynamicResultInfo errorResponse) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null,STATE_ERROR);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null,STATE_EMPTY);
                }
            }
        });
    }

    /**
     * 短视频推荐
     * @param page
     * @param callback
     */
    public void getRecommendVideoList(int page, final ApiCallbacks.MicroVideoRecommendCallback callback) {
        // Loads recommended short videos for page page, with the STATE_ mapping applied to the
        // data list.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        restClient.getSigned("https://api.livestream.example/dynamic/videoshort/recommendList", params, new BaseJsonHttpResponseHandler<MicroVideoRecommendBean>(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, MicroVideoRecommendBean response) {
                // A non-200 code or missing list gives ERROR and a null bean.
                if(response != null && response.getCode() == 200 && response.getData() != null) {
                    if(response.getData().size() > 0){
                        callback.onResult(response,STATE_HAS_DATA);
                    }else{
                        callback.onResult(response,STATE_NONE);
                    }
                }else {
                    callback.onResult(null,STATE_ERROR);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MicroVideoRecommendBean errorResponse) {
                // Offline failures give EMPTY after the toast; online failures give ERROR.
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null,STATE_ERROR);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null,STATE_EMPTY);
                }
            }

            @Override
            protected MicroVideoRecommendBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                MicroVideoRecommendBean createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, MicroVideoRecommendBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return createBody;
            }
        });
    }

    /**
     * Fetches a ranking from a caller-supplied URL with no parameters. The bean is non-null only
     * for code 200 with data; the boolean is true except in the offline failure case.
     */
    public void getRankingList(String url, final ApiCallbacks.RankingAnchorCallback callback) {
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        restClient.getSigned(url, params, new JsonResponseHandler2<RankingAnchorBean>(){
            @Override
            public void onSuccess(int statusCode, String content, RankingAnchorBean rankingAnchorBean) {
                if(rankingAnchorBean != null && rankingAnchorBean.getData() != null && rankingAnchorBean.getCode() == 200) {
                    callback.onResult(rankingAnchorBean,true);
                }else{
                    callback.onResult(null,true);
                }
            }

            @Override
            public void onFailure(int errorCode,String msg) {
                // Online failures report null with true, like a bad reply; only offline failures
                // pass false, after the no-network toast.
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null,true);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null,false);
                }
            }
        });
    }

    /**
     * 家族排行
     * @param type
     * @param callback
     */
    public void getFamilyRank( int type, final ApiCallbacks.FamilyRankCallback callback) {
        // Family ranking by type; type is placed in the URL query string and the params object
        // stays empty.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // Type 0 replies are parsed as FamilyRank and passed through; other types are parsed as
        // FamilyRankBean and rewrapped, so the callback always receives a FamilyRank.
        if(type == 0) {
            restClient.getSigned("https://api.livestream.example/family/family/getFamilyRank" + "?type=" + type, params, new JsonResponseHandler2<FamilyRank>(){

                @Override
                public void onSuccess(int statusCode, String content, FamilyRank familyRank) {
                    if (familyRank != null && familyRank.getData() != null && familyRank.getCode() == 200) {
                        callback.onResult(familyRank,true);
                    } else {
                        callback.onResult(null,true);
                    }
                }

                @Override
                public void onFailure(int errorCode,String msg) {
                    // Failure handling matches getRankingList: true when online, false after the
                    // toast when offline.
                    if (NetworkUtils.isNetworkAvailable()) {
                        callback.onResult(null,true);
                    } else {
                        ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                        callback.onResult(null,false);
                    }
                }
            });
        }else{
            restClient.getSigned("https://api.livestream.example/family/family/getFamilyRank" + "?type=" + type, params, new JsonResponseHandler2<FamilyRankBean>(){
                @Override
                public void onSuccess(int statusCode, String content, FamilyRankBean familyRankBean) {
                    if (familyRankBean != null && familyRankBean.getData() != null && familyRankBean.getCode() == 200) {
                        // The bean's data list becomes the day list of a new FamilyRankData, so
                        // results for a non-zero type appear where day results appear for type 0;
                        // the cast requires that list object to be an ArrayList.
                        FamilyRank rank = new FamilyRank();
                        FamilyRankData dataBean = new FamilyRankData();
                        dataBean.setDay((ArrayList) familyRankBean.getData());
                        rank.setData(dataBean);
                        callback.onResult(rank,true);
                    } else {
                        callback.onResult(null,true);
                    }
                }


                @Override
                public void onFailure(int errorCode,String msg) {
                    // Same online and offline rule as the type 0 branch.
                    if (NetworkUtils.isNetworkAvailable()) {
                        callback.onResult(null,true);
                    } else {
                        ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                        callback.onResult(null,false);
                    }
                }
            });
        }

    }


    /**
     * 家族详情
     * @param familyId
     * @param callback
     */
    public void getFamilyInfo(String familyId, final ApiCallbacks.FamilyDetailCallback callback) {
        // Loads details for family fid, token when logged in; the boolean follows the
        // getRankingList rule.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("fid",familyId);
        if(NineShowApplication.currentUser != null){
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        restClient.getSigned("https://api.livestream.example/family/family/getFamilyInfo", params, new BaseJsonHttpResponseHandler<FamilyDetailResulyInfo>(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, FamilyDetailResulyInfo response) {
                // Code 200 with data passes the bean with true; any other reply passes null with
                // true.
                if(response != null && response.getData() != null && response.getCode() == 200) {
                    callback.onResult(response,true);
                }else{
                    callback.onResult(null,true);
                }
            }

            @Override
            protected FamilyDetailResulyInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                FamilyDetailResulyInfo createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, FamilyDetailResulyInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return createBody;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FamilyDetailResulyInfo errorResponse) {
                // The stack trace is printed before the network check, on every failure.
                throwable.printStackTrace();
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null,true);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null,false);
                }
            }

        });
    }

    /**
     * 家族操作  加入/退出
     * @param familyId
     * @param type     1   退出     2  加入    3  取消申请
     * @param callback
     */
    public void operateFamily(String familyId, int type, final ApiCallbacks.FollowResultListener callback) {
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // Checked before the URL is chosen: a missing user or an empty token shows a toast and
        // returns without calling back.
        if(NineShowApplication.currentUser == null || TextUtils.isEmpty(NineShowApplication.currentUser.getToken())){
            ToastUtils.show("未登录或状态异常,请退出重试!");
            return;
        }
        String url = null;
        // Each branch sends the same fid and token and differs only in URL; a type outside 1 to 3
        // leaves url null and still reaches getSigned.
        if(type == 2) {
            params.put("fid", familyId);
            params.put("token",NineShowApplication.currentUser.getToken());
            url = "https://api.livestream.example/family/family/appyfamily";
        }else if(type == 1){
            params.put("fid", familyId);
            params.put("token",NineShowApplication.currentUser.getToken());
            url = "https://api.livestream.example/family/family/leavefamily";
        }else if(type == 3){
            params.put("fid", familyId);
            params.put("token",NineShowApplication.currentUser.getToken());
            url = "https://api.livestream.example/family/family/removeappyfamily";
        }
        restClient.getSigned(url, params, new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // -11 is the value this method uses for a transport failure or an unparseable
                // body; the success path forwards the server code as is, 0 when absent.
                callback.onResult(-11);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if(responseString != null){
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int code = jsonObject.optInt("code");
                        // Every parsed code is forwarded, so the caller decides what each one
                        // means.
                        callback.onResult(code);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onResult(-11);
                    }
                }
            }
        });
    }

    /**
     * 获取家族荣耀值
     * @param familyId
     * @param callback
     */
    public void getFamilyHonor(String familyId, final ApiCallbacks.FamilyHonourCallback callback) {
        // familyId is joined into the URL as fid by string concatenation rather than put in
        // params.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();

        restClient.getSigned("https://api.livestream.example/family/family/familyHonor"+"?fid="+familyId, params, new JsonResponseHandler2<FamilyHonouyBean>(){
            @Override
            public void onSuccess(int statusCode, String content, FamilyHonouyBean familyHonouyBean) {
                // Code 200 with data passes the bean and true; other replies pass null and true.
                if(familyHonouyBean != null && familyHonouyBean.getData() != null && familyHonouyBean.getCode() == 200) {
                    callback.onResult(familyHonouyBean,true);
                }else{
                    callback.onResult(null,true);
                }
            }
            @Override
            public void onFailure(int errorCode,String msg) {
                // Offline failures pass false after the toast; online failures pass true.
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null,true);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null,false);
                }
            }
        });
    }

    /**
     * 搜索家族
     * @param page
     * @param callback
     */
    public void searchFamily(int page, String searchKey, final ApiCallbacks.FamilyHallCallback callback) {
        // per_page is page times 10, sent as a string: page 1 sends 10 and page 3 sends 30; no
        // separate page parameter is sent.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("per_page",String.valueOf(page*10));
        // The search text is sent as given, and the token is added when logged in.
        params.put("search_txt",searchKey);
        if(NineShowApplication.currentUser != null){
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        restClient.getSigned("https://api.livestream.example/familySearch", params,new JsonResponseHandler2<FamilyHallResultInfo>(){
            @Override
            public void onSuccess(int statusCode, String content, FamilyHallResultInfo response) {
                // The matches sit under data.familyList; a missing list counts as ERROR, an empty
                // one as NONE.
                if(response != null && response.getCode() == 200 && response.getData() != null && response.getData().getFamilyList() != null) {
                    if(response.getData().getFamilyList().size() > 0){
                        callback.onResult(response,STATE_HAS_DATA);
                    }else{
                        callback.onResult(response,STATE_NONE);
                    }
                }else {
                    callback.onResult(null,STATE_ERROR);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // Same failure mapping as getFamilyList.
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null,STATE_ERROR);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null,STATE_EMPTY);
                }
            }
        });
    }


    /**
     * 密码校验
     * @param password
     * @param callback
     */
    public void checkPassword(String password, final ApiCallbacks.DataCallback callback) {
        // Sends the password by signed POST, token added when logged in; the callback gets the
        // string 200 on success and null otherwise.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("password", password);
        if(NineShowApplication.currentUser != null){
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        restClient.postSigned("https://api.livestream.example/user/checkPassword", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Transport failure reports null without a toast.
                callback.getData(null);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try{
                    JSONObject jsonObject = new JSONObject(responseString);
                    // When the reply has no code field neither branch runs, so the callback is not
                    // called.
                    if(jsonObject.has("code")){
                        if(jsonObject.optInt("code") == 200){
                            callback.getData("200");
                        }else{
                            callback.getData(null);
                            // Every non-200 code shows the wrong-password toast, whatever the
                            // server's reason.
                            ToastUtils.showToast(NineShowApplication.appContext,"密码错误，请重新输入");
                        }
                    }
                }catch (JSONException j){
                    // A body that is not valid JSON lands here: the callback gets null and a
                    // server-error toast is shown.
                    callback.getData(null);
                    ToastUtils.showToast(NineShowApplication.appContext,"服务器异常！");
                    j.printStackTrace();
                }
            }
        });
    }

    /**
     * 切换家长模式
     * @param callback
     */
    public void toggleParentMode(final ApiCallbacks.DataCallback callback) {
        // Returns silently when logged out; the callback is not called.
        if(NineShowApplication.currentUser== null){
            return;
        }
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        // Uses the library's plain RequestParams with an unsigned post, unlike the signed calls
        // elsewhere in this class.
        RequestParams params = new RequestParams();
        // The requested status is the opposite of the cached one: a family_module of 2 asks for 1,
        // and any other value asks for 2.
        int status = (NineShowApplication.currentUser.getFamily_module() == 2) ? 1 : 2;
        params.put("status", status);
        params.put("module", "family_module");
        restClient.post("https://api.livestream.example/user/setuserconfigonoff", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showToast(NineShowApplication.appContext,"连接超时");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject jObject = null;
                if (responseString != null) {
                    try {
                        jObject = new JSONObject(responseString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An unparseable body leaves jObject null and ends the handler without a toast
                    // or callback.
                    if (jObject == null) {
                        return;
                    }
                    int code = jObject.optInt("code");
                    // The fallback text is used only when the reply has no message field; a
                    // message that is present but empty stays empty.
                    String msg = jObject.optString("message","设置失败");
                    if (code == 200) {
                        // The new state comes from data.status in the reply, not from the
                        // requested value, and it is stored before the refresh broadcast is sent.
                        JSONObject data = jObject.optJSONObject("data");
                        int status = data.optInt("status");
                        if(NineShowApplication.currentUser != null){
                            NineShowApplication.currentUser.setFamily_module(status);
                        }
                        BroadcastManager.getInstance().sendBroadcast("action_teens_parentsmodel_refresh");
                        // The toast reads the stored state: 1 shows the enabled message, anything
                        // else the disabled one.
                        if(NineShowApplication.currentUser != null && NineShowApplication.currentUser.getFamily_module() == 1){
                            ToastUtils.showToast(NineShowApplication.appContext,"密码正确，已开启家长模式");
                        }else{
                            ToastUtils.showToast(NineShowApplication.appContext,"密码正确，已关闭家长模式");
                        }

                        // The callback receives the string 200 only after the state, broadcast and
                        // toast are done.
                        callback.getData("200");
                    }else{
                        // Non-200 replies toast the message and do not call back.
                        ToastUtils.showToast(NineShowApplication.appContext,msg);
                    }
                }
            }
        });
    }

    /**
     *    主播麦序列表
     */
    public void getAnchorMicList(String rid, final ApiCallbacks.MicListCallback callback){
        // Loads the mic list of room rid. A null bean produces no callback; a non-200 code gives
        // ERROR; code 200 gives HAS_DATA or NONE.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // An empty or null rid leaves the parameter out rather than sending an empty value.
        if(!TextUtils.isEmpty(rid)){
            params.put("rid",rid);
        }
        restClient.getSigned("https://api.livestream.example/voiceroom/anchorMicList", params, new BaseJsonHttpResponseHandler<SoundsRoomRankInfo>(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, SoundsRoomRankInfo response) {
                if(response != null) {
                    if(response.getCode() == 200){
                        // Unlike most list methods here, a missing data list on code 200 counts as
                        // NONE rather than ERROR.
                        if(response.getData() != null && response.getData().size() > 0){
                            callback.onResult(response,STATE_HAS_DATA);
                        }else{
                            callback.onResult(response,STATE_NONE);
                        }
                    }else{
                        callback.onResult(null,STATE_ERROR);
                    }
                }
            }

            @Override
            protected SoundsRoomRankInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                SoundsRoomRankInfo createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, SoundsRoomRankInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return createBody;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SoundsRoomRankInfo errorResponse) {
                // Offline gives EMPTY after the toast, online ERROR.
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null,STATE_ERROR);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null,STATE_EMPTY);
                }
            }
        });
    }

    /**
     * Ranking for room rid by type and page; the callback receives the inner data bean, not the
     * whole reply.
     */
    public void getArtSkillRank(String rid, int type, int page, final ApiCallbacks.FanListCallback callback){
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid",rid);
        params.put("type",type);
        params.put("page",page);

        restClient.getSigned("http://www.livestream.example/room/voiceroom/getArtSkillRank", params, new JsonResponseHandler2<AnchorFanListBean>(){
            @Override
            public void onSuccess(int statusCode, String content, AnchorFanListBean response) {
                if(response != null && response.getCode() == 200 && response.getData() != null) {
                    AnchorFanListBean.DataBean data = response.getData();
                    List<AnchorFanDataBean> list = data.getListRank();
                    List<AnchorFanDataBean> currentRank= data.getCurrentRank();
                    // HAS_DATA if either the list ranking or the current-rank list has an item: an
                    // empty list ranking with one current entry still counts as data.
                    if((list != null && list.size() > 0) || (currentRank != null && currentRank.size()>0)){
                        callback.onResult(response.getData(),STATE_HAS_DATA);
                    }else{
                        callback.onResult(response.getData(),STATE_NONE);
                    }
                }else{
                    // A non-200 code or missing data gives ERROR with null.
                    callback.onResult(null,STATE_ERROR);
                }
            }

            @Override
            public void onFailure(int errorCode,String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null,STATE_ERROR);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null,STATE_EMPTY);
                }
            }
        });
    }

     /**
     * 关注
     * @param rid
     * @param callback
     */
    public void subscribeFollow( String rid, String followUid, final ApiCallbacks.FollowResultListener callback) {
        // Follows followUid in room rid with identify 1; no token parameter is added here, unlike
        // followAnchor.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid",rid);
        params.put("followuid",followUid);
        params.put("identify", 1);

        restClient.getSigned("https://api.livestream.example/user/subscribeFollow", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return createBody;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, BaseResultInfo response) {
                // Each known refusal code maps to its own toast, and only 200 calls back, with
                // 200: code 4404, for example, shows the blacklist toast and returns nothing to
                // the caller.
                if (response != null) {
                    if (response.getCode() == 200) {
                        ToastUtils.show("关注成功！");
                        callback.onResult(200);
                    } else if(4403 == response.getCode()) {
                        ToastUtils.show("不是主播，无法关注！");
                    } else if(4404 == response.getCode()) {
                        ToastUtils.show("用户在您的黑名单列表，无法关注！");
                    } else if(4405 == response.getCode()) {
                        ToastUtils.show("您被对方拉黑了，无法关注！");
                    } else {
                        String msg = response.getMessage();
                        // Unknown codes show the server message or, when it is empty, a generic
                        // failure text with the code appended, such as the text followed by 500.
                        ToastUtils.show(TextUtils.isEmpty(msg) ? "关注失败！ 错误码 = " + response.getCode(): msg);
                    }
                }
            }

            // Transport failure is silent for this method.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {

            }
        });

    }

    /**
     * 短视频列表关注
     * @param followUid
     * @param callback
     */
    public void followVideoUser(String followUid, final ApiCallbacks.FollowResultListener callback) {
        // Follows from the short-video list. Only a 200 reply calls back, with 200 and a success
        // toast; any other reply or failure is silent.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("followuid",followUid);
        restClient.getSigned("https://api.livestream.example/dynamic/videoshort/followUser", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // The parse-error toast is raised from parseResponse before onSuccess receives
                    // null.
                    ToastUtils.showToast(NineShowApplication.appContext,"数据解析异常，请重试");
                }
                return createBody;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, BaseResultInfo response) {
                if (response != null && response.getCode() == 200) {
                        ToastUtils.show("关注成功！");
                        callback.onResult(200);
                }
            }
        });
    }


    /**
     * 获取背包礼物
     * @param callback
     */
    public void getBackpackGiftCount(final ApiCallbacks.ListenerCallback callback){
        // Logged-out users get 0 at once without a request.
        if(NineShowApplication.currentUser == null){
            callback.onResult(0);
            return;
        }
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // The URL comes from IxvaVelApiUrls.UserGiftUrl rather than a literal.
        restClient.getSigned(IxvaVelApiUrls.UserGiftUrl,params,new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onResult(0);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if(responseString != null){
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // Any code other than 200 reports 0.
                        if(jsonObject.optInt("code") == 200){
                            // Each gift entry becomes a GiftInfo, but only the number of entries
                            // reaches the callback: a data array of three gifts reports 3,
                            // whatever their num fields hold.
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            List<GiftInfo> giftInfoList = new ArrayList<>();
                            for(int i=0; i<jsonArray.length(); i++){
                                JSONObject giftObj = jsonArray.getJSONObject(i);
                                GiftInfo giftInfo = new GiftInfo();
                                giftInfo.setGid(giftObj.optInt("gid"));
                                giftInfo.setName(giftObj.optString("name"));
                                giftInfo.setPrice(giftObj.optInt("price"));
                                giftInfo.setNum(giftObj.optInt("num"));
                                giftInfo.setProfit(giftObj.optInt("profit"));
                                giftInfoList.add(giftInfo);
                            }
                            callback.onResult(giftInfoList.size());
                        }else{
                            callback.onResult(0);
                        }
                    }catch (JSONException j){
                        j.printStackTrace();
                        callback.onResult(0);
                    }
                }else{
                    // A null body reports 0, the same as every other failure path here.
                    callback.onResult(0);
                }
            }
        });
    }

    /**
     * 设置游戏状态
     * @param rid
     * @param gid
     * @param status
     * @param finishTimeCallback
     */
    public void setGameStatus(int rid, int gid, int status, final ApiCallbacks.PkResultListener finishTimeCallback){
        // Posts a game status change for room rid. The callback gets the server code and message,
        // or 0 and null on failure or an unparseable body; a null body produces no callback.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid",rid);
        params.put("gameId",gid);
        params.put("status",status);
        restClient.postSigned("https://api.livestream.example/live/audiogame/setGameStatus",params,new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Both branches report 0 and null; offline adds the no-network toast.
                if (NetworkUtils.isNetworkAvailable()) {
                    finishTimeCallback.getData(0,null);
                }else{
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    finishTimeCallback.getData(0,null);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if(responseString != null){
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("message");
                        // The raw code is forwarded, so callers decide which codes mean success.
                        finishTimeCallback.getData(code, msg);
                    }catch (Exception e){
                        e.printStackTrace();
                        finishTimeCallback.getData(0,null);
                    }
                }
            }
        });
    }

    /**
     * Sends the guest heartbeat for mic micNum in room roomId by signed POST.
     */
    public void setHeartBeatGuest(int roomId, int micNum, final ApiCallbacks.SettleCallback callback){
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid",roomId);
        params.put("micNum",micNum);
        restClient.postSigned("https://api.livestream.example/live/audiogame/setHeartBeatGuest",params,new JsonResponseHandler2<BaseResultInfo>(){
            @Override
            public void onSuccess(int statusCode, String content, BaseResultInfo music360Response) {
                // Any parsed bean is passed on whatever its code; null arrives for a null result
                // or a failure.
                if(music360Response != null){
                    callback.onResult(music360Response);
                }else{
                    callback.onResult(null);
                }
            }
            @Override
            public void onFailure(int errorCode,String msg) {
                // Both branches report null; the toast appears only when offline.
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * Shares the endpoint, reply handling and callback rules of setGameStatus; only the request
     * body differs.
     */
    public void setGameStatusWithTopic(int rid, int gid, int status, int gameLen, String topicId, final ApiCallbacks.PkResultListener finishTimeCallback){
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid",rid);
        params.put("gameId",gid);
        params.put("status",status);
        // Extra fields depend on status: 1 adds gameLen and topic from the arguments, 2 adds
        // gameLen fixed at 5 and ignores the argument, and any other status adds neither.
        if (status == 1)
        {
            params.put("gameLen", gameLen);
            params.put("topic", topicId);
        } else if (status == 2){
            params.put("gameLen", 5);
        }
        restClient.postSigned("https://api.livestream.example/live/audiogame/setGameStatus",params,new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (NetworkUtils.isNetworkAvailable()) {
                    finishTimeCallback.getData(0,null);
                }else{
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    finishTimeCallback.getData(0,null);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if(responseString != null){
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("message");
                        // The callback receives the server code and message as read; a missing
                        // field gives 0 or an empty string.
                        finishTimeCallback.getData(code, msg);
                    }catch (Exception e){
                        e.printStackTrace();
                        finishTimeCallback.getData(0,null);
                    }
                }
            }
        });
    }

    /**
     * 语音房分数信息
     * @param rid
     */
    public void getVoiceRoomScore(int rid, final ApiCallbacks.ScoreDataCallback finishTimeCallback){
        // Fetches the score data of room rid, token attached when logged in.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid",rid);
        if(NineShowApplication.currentUser != null){
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        restClient.getSigned("https://www.livestream.example/room/voiceroom/getVoiceRoomScoreDate", params, new JsonResponseHandler2<MbLiveScoreBean>() {
            @Override
            public void onSuccess(int statusCode, String content, MbLiveScoreBean mbLiveScoreBean) {
                // Only the data part of the bean is handed over, and only for code 200 with data;
                // every other outcome gives null.
                if (mbLiveScoreBean != null && mbLiveScoreBean.getCode() == 200
                        && mbLiveScoreBean.getData() != null) {
                    finishTimeCallback.onResult(mbLiveScoreBean.getData());
                } else {
                    finishTimeCallback.onResult(null);
                }
            }

            @Override
            public void onFailure(int errorCode,String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    finishTimeCallback.onResult(null);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    finishTimeCallback.onResult(null);
                }
            }
        });
    }

    /**
     * 用户给主播加分
     * @param rid
     * @param aid
     * @param score
     * @param finishTimeCallback
     */
    public void scoreToAnchor(int rid, final int aid, int score, final ApiCallbacks.AcceptCallback finishTimeCallback){
        // Sends score from the current user to anchor aid in room rid, token attached when logged
        // in. The callback gets the server code and message, 0 and null on failure or bad JSON,
        // and nothing for a null body.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid",rid);
        params.put("aid",aid);
        params.put("score",score);
        if(NineShowApplication.currentUser != null){
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        restClient.getSigned("https://www.livestream.example/room/voiceroom/userScoreToAnthor", params,new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                finishTimeCallback.getData(0,null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if(responseString != null){
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int code = jsonObject.optInt("code");
                        // The message is read with optString, so a reply without one passes an
                        // empty string.
                        finishTimeCallback.getData(code,jsonObject.optString("message"));
                    }catch (Exception e){
                        e.printStackTrace();
                        finishTimeCallback.getData(0,null);
                    }

                }
            }
        });
    }

    /**
     * Loads page currentPage of a user's photos with type 0, token attached when logged in.
     */
    public void getPhotoList(String uid, int currentPage, final ApiCallbacks.PhotoResultCallback callback){
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // An empty uid with a logged-in user means their own photos; an empty uid while logged out
        // is sent as given.
        if(TextUtils.isEmpty(uid) && NineShowApplication.currentUser != null){
            params.put("uid", NineShowApplication.currentUser.getUid());
        }else{
            params.put("uid", uid);
        }

        params.put("page", currentPage);
        if(NineShowApplication.currentUser != null){
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        params.put("type",0);
        restClient.getSigned("https://api.livestream.example/dynamic/photo/getNewPhotoList",params,new BaseJsonHttpResponseHandler<AnchorPhotoDatas>(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, AnchorPhotoDatas response) {
                // A null bean produces no callback; a non-200 code gives ERROR; code 200 needs
                // data.list with items for HAS_DATA, and a missing data part or list counts as
                // NONE.
                if (response != null) {
                    if (response.getCode() == 200) {
                        if(response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0){
                            callback.onResult(response,STATE_HAS_DATA);
                        }else{
                            callback.onResult(response,STATE_NONE);
                        }

                    } else {
                        callback.onResult(null,STATE_ERROR);
                    }
                }
            }

            @Override
            protected AnchorPhotoDatas parseResponse(String rawJsonData, boolean isFailure) {
                Gson gson = new GsonBuilder().create();
                AnchorPhotoDatas createBody = null;
                try {
                    createBody = gson.fromJson(rawJsonData, AnchorPhotoDatas.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return createBody;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorPhotoDatas errorResponse) {
                // The stack trace is printed before the STATE_ choice on every failure.
                throwable.printStackTrace();
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null,STATE_ERROR);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null,STATE_EMPTY);
                }
            }

        });
    }

    /**
     * 老用户 查询接口
     * @param callback
     */
    public void getOldUserFreeBag(final ApiCallbacks.OldUserCallback callback){
        // Asks the server about the free bag for the current user, whose uid is added only when
        // logged in.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        if(NineShowApplication.currentUser != null){
            params.put("uid", NineShowApplication.currentUser.getUid());
        }
        restClient.postSigned("https://www.livestream.example/activity/activity_2020comeBack/showFreeBag",params,new JsonResponseHandler2<OldUserBean>(){
            @Override
            public void onSuccess(int statusCode, String content, OldUserBean inputStream) {
                // Logs the raw reply at error level under the tag initEvents on every successful
                // request.
                Log.e("initEvents", "initEvents: "+content);
                // The bean is forwarded for code 200 with data, null otherwise.
                if (inputStream != null && inputStream.getCode() == 200 && inputStream.getData() != null) {
                    callback.onResult(inputStream);
                } else {
                    callback.onResult(null);
                }
            }

            @Override
            public void onFailure(int errorCode,String msg) {
                // Failures report null with no toast and no network check.
                callback.onResult(null);
            }
        });
    }

    /**
     * Claims the free gift for the current user, uid added only when logged in; the callback gets
     * the server code and message, 0 and null on failure or bad JSON, and nothing for a null body.
     */
    public void receiveOldUserFreeGift(final ApiCallbacks.AcceptCallback callback){
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        if(NineShowApplication.currentUser != null){
            params.put("uid", NineShowApplication.currentUser.getUid());
        }
        restClient.postSigned("https://www.livestream.example/activity/activity_2020comeBack/oldUserGetFreeGift",params,new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.getData(0,null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if(responseString != null){
                    try{
                        JSONObject jsonObject = new JSONObject(responseString);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("message");
                        callback.getData(code,msg);
                    }catch (Exception e){
                        e.printStackTrace();
                        callback.getData(0,null);
                    }
                }
            }
        });

    }

    /**
     * Reports a visit to room rid at the URL from LiveConnectApi; both outcomes are ignored.
     */
    public void reportPvUv(String rid){
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid",rid);
        restClient.getSigned(LiveConnectApi.getInstance().getSetPvUvUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData) {

            }
        });
    }

    /**
     * 生涯信息
     * @param uid
     */
    public void getS8PkHistory(String uid, final ApiCallbacks.CareerDataListener callback){
        // Loads the PK history for uid.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("uid",uid);
        restClient.getSigned("https://www.livestream.example/activity/activity_2020s8pk/getHistoryInfo", params, new JsonResponseHandler2<S8PKCareerBean>(){
            @Override
            public void onSuccess(int statusCode, String content, S8PKCareerBean s8PKCareerBean) {
                // Forwarded on code 200 without checking its data part; every other reply gives
                // null.
                if(s8PKCareerBean != null && s8PKCareerBean.getCode() == 200){
                    callback.onResult(s8PKCareerBean);
                }else{
                    callback.onResult(null);
                }
            }

            @Override
            public void onFailure(int errorCode,String msg) {
                // Null in both branches; the toast is added when offline.
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * 查询主播团队PK初始信息
     * @param rid
     */
    public void getPkInitInfo(String rid, final ApiCallbacks.MBLive3V3Callback callback){
        // Loads the team PK start data for room rid.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid",rid);
        restClient.getSigned("https://api.livestream.example/live/anchorTeampk/getPkInitInfo", params, new JsonResponseHandler2<MBLive3V3DataInfo>(){
            @Override
            public void onSuccess(int statusCode, String content, MBLive3V3DataInfo mbLive3V3DataInfo) {
                // Code 200 forwards the bean without checking its data; other codes give null.
                if(mbLive3V3DataInfo != null && mbLive3V3DataInfo.getCode() == 200){
                    callback.onResult(mbLive3V3DataInfo);
                }else{
                    callback.onResult(null);
                }
            }

            @Override
            public void onFailure(int errorCode,String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null);
                }
            }
        });
    }


    /**
     * 消息提醒查询
     * @param callback
     */
    public void getHotRemindMessage(final ApiCallbacks.RemindCallback callback){
        // Loads reminder messages with no parameters.
        NSAsyncHttpClient restClient = NSAsyncHttpClient.getInstance();
        restClient.setURLEncodingEnabled(false);
        restClient.getSigned("https://api.livestream.example/api/hotRemindMessage", new NSRequestParams(), new JsonResponseHandler2<InitRemindInfo>(){
            @Override
            public void onSuccess(int statusCode, String content, InitRemindInfo initRemindInfo) {
                // Code 200 forwards the bean through getData; other replies and failures give
                // null.
                if(initRemindInfo != null && initRemindInfo.getCode() == 200){
                    callback.getData(initRemindInfo);
                }else{
                    callback.getData(null);
                }
            }

            @Override
            public void onFailure(int errorCode,String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.getData(null);
                } else {
                    ToastUtils.show(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.getData(null);
                }
            }
        });
    }

    // Follow an anchor from a list row; answers 200 through the callback once followed
    public void followAnchor(String rid, String followUid, final ApiCallbacks.FollowResultListener callback) {
        // Returns without calling back when nobody is logged in.
        if(NineShowApplication.currentUser == null){
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("followuid", followUid);
        params.put("identify", 1);
        // The token is added explicitly here, unlike subscribeFollow.
        params.put("token", NineShowApplication.currentUser.getToken());
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/user/subscribeFollow", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Malformed JSON returns null without printing anything, and onSuccess then skips
                // the callback.
                try {
                    return new GsonBuilder().create().fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    return null;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, BaseResultInfo response) {
                if (response != null) {
                    // Whatever code the server sent is forwarded, refusals such as 4404 included;
                    // only a null bean or a failure leaves the callback uncalled.
                    callback.onResult(response.getCode());
                }
            }
        });
    }
}
