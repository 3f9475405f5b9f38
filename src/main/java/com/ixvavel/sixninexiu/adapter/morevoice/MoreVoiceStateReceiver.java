/*
 * Acts as the loader for one room's mic list. It fetches pending requests and performs invite,
 * mic-down, mute and unmute through signed HTTP calls, sending results to the listener. The
 * constructor registers itself with that listener, which then holds the instance it will drive.
 * Every method returns at once when no user is logged in. For mic-down, mute and unmute aimed at
 * the logged-in user, a local broadcast is sent instead of a request. The four action replies are
 * parsed with Gson, and a null result or a non-200 code never reaches a listener callback.
 */
package com.ixvavel.sixninexiu.adapter.morevoice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.adapter.MoreVoiceAnchorAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.GetRequestListInfo;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.FastClickGuard;
import com.ixvavel.sixninexiu.common.util.LiveConnectApi;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.UserChecks;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * 更多榜单
 */
public class MoreVoiceStateReceiver implements MoreVoiceConnectHelper.MoreVoiceDataLoader<MoreVoiceUserInfo> {
    /**
     * Assigned only in onFailure, and passed along with every onListLoaded call.
     */
    private boolean loadFailed;
    /**
     * Holds the count from the last successful load, so a later failure reports that earlier
     * count.
     */
    private int dataCount;

    /**
     * Used as the log tag for every response that gets logged.
     */
    private String tag;
    private MoreVoiceConnectHelper.MoreVoiceActionListener listener;
    private Context context;

    public MoreVoiceStateReceiver(Context context, MoreVoiceConnectHelper.MoreVoiceActionListener listener, String tag) {
        this.listener = listener;
        this.tag = tag;
        this.context = context;
        // Registration happens during construction, so listener must not be null, and the listener
        // gets this object before any load or action is run.
        listener.register(this);
    }

    @Override
    public void loadData(final MoreVoiceAnchorAdapter mAnchorAdapter, final View emptyView, final List<MoreVoiceUserInfo> mList, String roomId) {
        if (NineShowApplication.currentUser == null) {
            return;
        }

        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        // The room id is the only parameter. The reply arrives as an already parsed
        // GetRequestListInfo.
        NSAsyncHttpClient.getInstance().getSigned(LiveConnectApi.getInstance().getRequestListUrl(), params, new JsonResponseHandler2<GetRequestListInfo>() {
            @Override
            public void onSuccess(int statusCode, String result, GetRequestListInfo data) {
                // data is logged before the null check below; a null result logs as "null".
                Logger.logInfo(tag, "===================" + result + "----" + String.valueOf(data));
                // When there is no data, a non-200 code or an empty payload, nothing changes: both
                // lists are left alone and no callback fires.
                if (data != null && data.getCode() == 200 && data.getData() != null) {
                    // Both lists are cleared before refilling, so a reload replaces entries
                    // instead of adding to them.
                    mList.clear();
                    mAnchorAdapter.getData().clear();

                    List<GetRequestListInfo.DataBean.ListBean> mLists = data.getData().getList();

                    for (int i = 0; i < mLists.size(); i++) {
                        GetRequestListInfo.DataBean.ListBean listBean = mLists.get(i);
                        // Each entry copies the same server values into both the setter-backed
                        // fields and the public fields, so code reading either set sees the same
                        // user.
                        MoreVoiceUserInfo bean = new MoreVoiceUserInfo(0);
                        bean.setHeadimage(listBean.getHeadimage());
                        bean.setMicNum(listBean.getMicNum());
                        bean.setConnectStatus(listBean.getConnectStatus());
                        bean.setIsQuiet(listBean.getIsQuiet());
                        bean.setUid(listBean.getUid());
                        bean.setWealth(listBean.getWealth());
                        bean.setNikename(listBean.getNickname());
                        bean.setIsStealth(listBean.getIsStealth());
                        bean.userName = listBean.getNickname();
                        bean.uLevel = listBean.getWealth();
                        bean.userId = listBean.getUid();
                        bean.headImage = listBean.getHeadimage();
                        bean.isVoice = listBean.getIsQuiet();
                        // The request count belongs to the whole reply, so every entry carries the
                        // same value.
                        bean.reqNum = data.getData().getReqNum();
                        // Only micIdentity 2 maps to 0, and every other value maps to 2. For
                        // example, 1 becomes 2, and 0 also becomes 2.
                        bean.isIdentity = listBean.getMicIdentity() == 2 ? 0 : 2;
                        mList.add(bean);
                    }

                    Logger.logError("----mList----", mList.size() + "");
                    // The count comes from the adapter's list, not from mList. That list was
                    // cleared above and is not refilled in this loop.
                    dataCount = mAnchorAdapter.getData().size();
                    mAnchorAdapter.loadMoreEnd();
                    // loadMoreEnd runs before the listener is told, so the adapter's paging state
                    // is final when onListLoaded runs.
                    listener.onListLoaded(dataCount, loadFailed, mList);
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                // On failure the listener gets the last good count together with the unchanged
                // mList, and the adapter is then put into its load-failed state.
                loadFailed = true;
                listener.onListLoaded(dataCount, loadFailed, mList);
                mAnchorAdapter.loadMoreFail();
            }
        });
    }

    @Override
    public void invite(final MoreVoiceUserInfo bean, final int position, String roomId) {
        // A tap must pass the FastClickGuard check, the login check and the isDoubleClick check in
        // that order; a rejected tap sends no request.
        if(FastClickGuard.isFastDoubleClick(110)){
            return;
        }
        if (NineShowApplication.currentUser == null) {
            return;
        }

        if (CommonUtils.isDoubleClick()) {
            return;
        }

        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        // userId was filled from the server's uid when the list was loaded.
        params.put("uid", bean.userId);

        NSAsyncHttpClient.getInstance().postSigned(LiveConnectApi.getInstance().getAcceptRequestActionUrl(), params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                Logger.logInfo(tag, "===================" + rawJsonResponse);
                if (response != null) {
                    if (response.getCode() == 200) {
                        // Only a 200 reply notifies the listener and records the statistics event.
                        // Any other code shows the server's message as a toast.
                        listener.onInviteSucceeded(bean, position);
                        StatisticsUtil.trackEvent("67771");
                    } else {
                        ToastUtils.showToast(context, response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, BaseResultInfo response) {
            }

            // Parse errors are caught and logged, and the method then returns null, which
            // onSuccess ignores. No exception reaches the HTTP client's handler.
            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                BaseResultInfo rs = null;
                try {
                    Gson gson = new Gson();
                    rs = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (Exception e) {
                    Logger.logError(e.toString());
                }
                return rs;
            }
        });
    }

    @Override
    public void micDown(final MoreVoiceUserInfo bean, final int position, String roomId) {
        if (NineShowApplication.currentUser == null) {
            return;
        }

        // Long.valueOf needs the non-empty uid to be numeric, otherwise it throws
        // NumberFormatException. When the target is the logged-in user, no request is sent.
        if (!TextUtils.isEmpty(bean.getUid()) && UserChecks.isCurrentUser(Long.valueOf(bean.getUid()))) {
            Bundle bundle = new Bundle();
            bundle.putInt("actType", 1);
            // The user's own mic-down is handed off as an app broadcast with actType 1. Whoever
            // receives it does the work, and the listener is not called.
            BroadcastManager.getInstance().sendBroadcast("action_more_voice_mic_down_operation", BroadcastDispatcher.DEFAULT_TYPE, bundle);
            return;
        }

        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        // The target goes in as micUid, not uid as in invite, and the URL here is a constant
        // rather than an instance getter.
        params.put("micUid", bean.getUid());
        NSAsyncHttpClient.getInstance().postSigned(LiveConnectApi.EXIT_CONNECT_KICKOUT_URL, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                Logger.logInfo(tag, "===================" + rawJsonResponse);
                if (response != null) {
                    if (response.getCode() == 200) {
                        listener.onMicDownSucceeded(bean, position);
                    } else {
                        // Unlike invite, a non-200 reply shows a fixed message here instead of the
                        // server's text.
                        ToastUtils.showToast(context, "抱用户下麦失败，请重试");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, BaseResultInfo response) {
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                BaseResultInfo rs = null;
                try {
                    Gson gson = new Gson();
                    rs = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (Exception e) {
                    Logger.logError(e.toString());
                }
                return rs;
            }
        });
    }

    @Override
    public void mute(final MoreVoiceUserInfo bean, final int position, String roomId) {
        if (NineShowApplication.currentUser == null) {
            return;
        }

        // Muting oneself sends a broadcast with micNum 0, actType 1 and isMute true instead of a
        // request.
        if (!TextUtils.isEmpty(bean.getUid()) && UserChecks.isCurrentUser(Long.valueOf(bean.getUid()))) {
            Bundle bundle = new Bundle();
            bundle.putInt("micNum", 0);
            bundle.putInt("actType", 1);
            bundle.putBoolean("isMute", true);
            BroadcastManager.getInstance().sendBroadcast("action_more_voice_mic_mute_operation", BroadcastDispatcher.DEFAULT_TYPE, bundle);
            return;
        }

        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        // The user's mic slot number is what the server needs to mute another user; the uid is not
        // sent.
        params.put("micNum", bean.getMicNum());
        NSAsyncHttpClient.getInstance().postSigned(LiveConnectApi.getInstance().getOpenQuietActionUrl(), params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                Logger.logInfo(tag, "===================" + rawJsonResponse);
                if (response != null) {
                    if (response.getCode() == 200) {

                    } else {
                        ToastUtils.showToast(context, response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, BaseResultInfo response) {
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                BaseResultInfo rs = null;
                try {
                    Gson gson = new Gson();
                    rs = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (Exception e) {
                    Logger.logError(e.toString());
                }
                return rs;
            }
        });
    }

    @Override
    public void unmute(final MoreVoiceUserInfo bean, final int position, String micNum, String roomId) {
        if (NineShowApplication.currentUser == null) {
            return;
        }

        // This mirrors mute: unmuting oneself sends the same broadcast action with isMute false.
        if (!TextUtils.isEmpty(bean.getUid()) && UserChecks.isCurrentUser(Long.valueOf(bean.getUid()))) {
            Bundle bundle = new Bundle();
            bundle.putInt("micNum", 0);
            bundle.putInt("actType", 1);
            bundle.putBoolean("isMute", false);
            BroadcastManager.getInstance().sendBroadcast("action_more_voice_mic_mute_operation", BroadcastDispatcher.DEFAULT_TYPE, bundle);
            return;
        }

        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        // The slot number comes from the bean, the same as in mute.
        params.put("micNum", bean.getMicNum());
        NSAsyncHttpClient.getInstance().postSigned(LiveConnectApi.getInstance().getCloseQuietActionUrl(), params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                Logger.logInfo(tag, "===================" + rawJsonResponse);
                if (response != null) {
                    if (response.getCode() == 200) {

                    } else {
                        ToastUtils.showToast(context, response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, BaseResultInfo response) {
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                BaseResultInfo rs = null;
                try {
                    Gson gson = new Gson();
                    rs = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (Exception e) {
                    Logger.logError(e.toString());
                }
                return rs;
            }
        });
    }
}
