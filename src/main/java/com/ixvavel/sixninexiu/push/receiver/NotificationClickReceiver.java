/*
 * Routes a tap on a push notification to the right screen, using string and int extras on the
 * broadcast intent. When pushAppstatus is true, a chat push (uid and msgtitle both present) opens
 * a one-to-one conversation, and any other push is dispatched by msgtype. When it is false, the
 * app's other activities are finished and MainTabActivity is started with the click details as
 * JSON. The same msgtype dispatch then runs on top of it. Room pushes go through openAnchorRoom,
 * which can drop the tap.
 */
package com.ixvavel.sixninexiu.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvavel.sixninexiu.activity.ConversationActivity;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.NotificeDetailsEntiry;
import com.ixvavel.sixninexiu.common.chat.ChatConstants;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.JsonUtils;
import com.ixvavel.sixninexiu.fragment.friend.NewFriendFragment;
import com.ixvavel.sixninexiu.fragment.friend2.InteractionNoticeFragment;
import com.ixvavel.sixninexiu.fragment.friend2.MessageDetailFragment;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.PushContants;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // pushAppstatus defaults to false when the extra is absent, so a broadcast without it
        // always takes the else path that restarts MainTabActivity.
        boolean isapp = intent.getBooleanExtra("pushAppstatus", false);
        String rid = intent.getStringExtra("rid");
        String title = intent.getStringExtra("title");
        String uid = intent.getStringExtra("uid");
        String msgtitle = intent.getStringExtra("msgtitle");
        // msgtype defaults to 0, which matches no case below, so a push without a type opens only
        // the chat (foreground) or the main tab (background).
        int msgtype = intent.getIntExtra("msgtype", 0);
        if (isapp) {
            // A chat push takes priority over msgtype: with uid and msgtitle both non-null the
            // conversation with uid opens and the method returns, even when msgtype is, say,
            // 400000. msgtitle is only null-checked here; the chat name comes from title.
            if (uid != null && msgtitle != null) {
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(TIMConversationType.C2C);
                chatInfo.setId(uid);
                chatInfo.setChatName(title);
                Intent chatIntent = new Intent(context, ConversationActivity.class);
                chatIntent.putExtra(ChatConstants.ChatExtraKeys.getChatInfoKey(), chatInfo);
                chatIntent.putExtra(ChatConstants.ChatExtraKeys.getChatIndexKey(), 0);
                // A receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed
                // here and on every startActivity below; without it the platform refuses the
                // launch.
                chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chatIntent);
                return;
            }
            // Dispatch by push type: 400000 enters room rid. 100000, 500000 and 200000 open
            // SubPageActivity hosting MessageDetailFragment, InteractionNoticeFragment and
            // NewFriendFragment, passed as the CLASSFRAMENT extra. Any other value opens nothing.
            switch (msgtype) {
                //直播间点击事件
                case 400000:
                    openAnchorRoom(context, rid);
                    break;
                //匿聊消息点击事件
                case 100000:
                    Intent friendintent = new Intent(context, SubPageActivity.class);
                    friendintent.putExtra("CLASSFRAMENT", MessageDetailFragment.class);
                    friendintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(friendintent);
                    break;
                //互动消息点击事件
                case 500000:
                    Intent interactiveintent = new Intent(context, SubPageActivity.class);
                    interactiveintent.putExtra("CLASSFRAMENT", InteractionNoticeFragment.class);
                    interactiveintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(interactiveintent);
                    break;
                //新的朋友点击事件
                case 200000:
                    Intent newfriendintent = new Intent(context, SubPageActivity.class);
                    newfriendintent.putExtra("CLASSFRAMENT", NewFriendFragment.class);
                    newfriendintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(newfriendintent);
                    break;
                default:
                    break;
            }
        } else {
            // Background path: msgtype, title, rid and uid are packed into a
            // NotificeDetailsEntiry, which reaches MainTabActivity as JSON under notifyDetails,
            // tagged with offlineMessageType PushContants.IMBACKMessage.
            NotificeDetailsEntiry notificeDetailsEntiry = new NotificeDetailsEntiry();
            notificeDetailsEntiry.setMsgtype(msgtype);
            notificeDetailsEntiry.setTitle(title);
            notificeDetailsEntiry.setRid(rid);
            notificeDetailsEntiry.setUid(uid);
            // This runs before MainTabActivity is started, and the destination below is started
            // only after it. For msgtype 500000 the order is: finish the other activities, start
            // MainTabActivity, then start the interaction notice page.
            NineShowApplication.getInstance().finishActivitiesExceptMain();
            Intent startIntent = new Intent(context, MainTabActivity.class);
            startIntent.putExtra("notifyDetails", JsonUtils.toJson(notificeDetailsEntiry));
            startIntent.putExtra("offlineMessageType", PushContants.IMBACKMessage);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startIntent);
            // Same mapping as the foreground switch, but each destination here is launched in
            // addition to MainTabActivity, not instead of it.
            switch (msgtype) {
                //直播间点击事件
                case 400000:
                    openAnchorRoom(context, rid);
                    break;
                //匿聊消息点击事件
                case 100000:
                    Intent friendintent = new Intent(context, SubPageActivity.class);
                    friendintent.putExtra("CLASSFRAMENT", MessageDetailFragment.class);
                    friendintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(friendintent);
                    break;
                //互动消息点击事件
                case 500000:
                    Intent interactiveintent = new Intent(context, SubPageActivity.class);
                    interactiveintent.putExtra("CLASSFRAMENT", InteractionNoticeFragment.class);
                    interactiveintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(interactiveintent);
                    break;
                //新的朋友点击事件
                case 200000:
                    Intent newfriendintent = new Intent(context, SubPageActivity.class);
                    newfriendintent.putExtra("CLASSFRAMENT", NewFriendFragment.class);
                    newfriendintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(newfriendintent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds an AnchorInfo carrying only rid and passes it to CommonUtils.enterAnchorRoom. If
     * CommonUtils.isTapThrottled600() returns true the method returns and no room opens. rid is
     * passed on as received, including null when the extra was missing.
     */
    private void openAnchorRoom(Context context, String rid) {
        if(CommonUtils.isTapThrottled600()){
            return;
        }
        AnchorInfo anchorInfo = new AnchorInfo();
        anchorInfo.setRid(rid);
        CommonUtils.enterAnchorRoom(context,anchorInfo);
    }
}
