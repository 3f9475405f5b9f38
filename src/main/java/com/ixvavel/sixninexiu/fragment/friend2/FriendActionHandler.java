/*
 * Handles the server reply to a delete, block or unblock request sent by
 * ChatSettingsFragment.requestFriendAction. On a 200 reply it asks the fragment, on the UI thread,
 * to update its views, and for delete or block it clears the local IM conversation, broadcasts a
 * friend-list refresh and closes the screen. Any non-null reply shows the server message; network
 * failures are ignored, and malformed JSON gives null, which skips all handling.
 */
package com.ixvavel.sixninexiu.fragment.friend2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import cz.msebera.android.httpclient.Header;

class FriendActionHandler extends BaseJsonHttpResponseHandler<BaseResultInfo> {
    /**
     * The action is compared with the literals 2 and 4, which must match the fragment's
     * actionDelete and actionBlock values.
     */
    final ChatSettingsFragment fragment;
    final int action;
    FriendActionHandler(ChatSettingsFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }



    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {

        // 更新UI
        if (response != null) {
            if (response.getCode() == 200) {
                // 成功，刷新UI
                if (fragment.getActivity() != null) {
                    // This UI update runs only while an activity is attached; the conversation
                    // cleanup below runs either way.
                    fragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                             fragment.updateFriendState(action, fragment.friendId);
                        }
                    });
                }
                // Only deleting (2) or blocking (4) the user clears the local chat with the user;
                // unblocking keeps it and the screen.
                TIMConversation conversation =
                        TIMManager.getInstance().getConversation(TIMConversationType.C2C, fragment.friendId);
                // The conversation is removed, the refresh broadcast sent and the screen finished
                // only after deleteLocalMessage succeeds; on error the screen stays open.
                if (action == 2 || action == 4) conversation.deleteLocalMessage(new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess() {
                        TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, fragment.friendId);
                        BroadcastManager.getInstance().sendBroadcast("action_im_refresh_friends");
                        // getActivity() is checked here, as above.
                        if (fragment.getActivity() != null) {
                            fragment.getActivity().finish();
                        }
                    }
                });

                // The message is shown at once, without waiting for the deletion callbacks.
                ToastUtils.showToastWithFallback(NineShowApplication.appContext, response.getMessage());
            } else {
                ToastUtils.showToastWithFallback(NineShowApplication.appContext, response.getMessage());
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                          BaseResultInfo response) {
    }

    @Override
    protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        // Malformed JSON toasts and returns null, which makes onSuccess skip every step.
        Gson jsonParser = new GsonBuilder().create();
        BaseResultInfo resultdata = null;
        try {
            resultdata = jsonParser.fromJson(rawJsonData, BaseResultInfo.class);
        } catch (JsonSyntaxException ex) {
            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "数据解析异常!");
            ex.printStackTrace();
        }
        return resultdata;
    }
}
