package com.ixvavel.sixninexiu.im;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.im.db.Friend;
import com.ixvavel.sixninexiu.im.db.FriendDao;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * The local contact list of the IM screens and the friend calls made on it.
 */
public class IMUserInfoManager {

    private static final IMUserInfoManager instance = new IMUserInfoManager();
    private final FriendDao friendDao = new FriendDao();

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFailure();

        void onError(String code);
    }

    public static IMUserInfoManager getInstans() {
        return instance;
    }

    public FriendDao getFriendDao() {
        return friendDao;
    }

    public Friend getFriendByID(String uid) {
        return friendDao.load(uid);
    }

    /** Answers the local record (null when there is none) through the callback. */
    public void getFriendByID(String uid, ResultCallback<Friend> callback) {
        callback.onSuccess(friendDao.load(uid));
    }

    public void deleteFriendByID(String uid) {
        friendDao.deleteByKey(uid);
    }

    /** Sends the friend's new remark name; the callback gets the server's BaseResultInfo. */
    public void setFriendRemark(final ResultCallback<Object> callback, String friendId, String remark) {
        NSRequestParams params = new NSRequestParams();
        params.put("dstuid", friendId);
        params.put("remark_name", remark);
        NSAsyncHttpClient.getInstance().postSigned("https://api.liveshow.example/tcmsg/tim/setFriendRemarkName", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                BaseResultInfo result;
                try {
                    result = new Gson().fromJson(body, BaseResultInfo.class);
                } catch (Exception e) {
                    callback.onError(String.valueOf(statusCode));
                    return;
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable throwable) {
                callback.onFailure();
            }
        });
    }

    // the friend list screen's sync with the server list
    /** The stored friends, or null while none are stored (the list is then fetched). */
    public java.util.List<Friend> getFriends() {
        java.util.List<Friend> friends = friendDao.loadAll();
        return friends.isEmpty() ? null : friends;
    }

    /** Drops every stored friend before the server's list is stored again. */
    public void syncDeleteFriends() {
        for (Friend friend : friendDao.loadAll()) {
            friendDao.deleteByKey(friend.getUid());
        }
    }

    /** Stores the given friends and answers the whole stored list. */
    public java.util.List<Friend> addFriends(java.util.List<Friend> friends) {
        for (Friend friend : friends) {
            friendDao.insertOrReplace(friend);
        }
        return friendDao.loadAll();
    }
}
