/*
 * Keeps one long-lived TCP chat connection per process for a live room, built on Netty. The single
 * instance configures the bootstrap and a length-prefixed pipeline. init stores the user, the
 * caller's Handler and the RoomInfo; connect then opens a socket to the room's gateway on a worker
 * thread, and sendLogin authenticates with the room token and starts a 30-second heartbeat.
 * Outgoing traffic is JSON with a msghead and a msgbody, sent as one CRLF-terminated line. After a
 * failed write, a private handler fetches fresh gateway details and reconnects, and release stops
 * the heartbeat, disconnects and drops the caller's Handler.
 */
package com.ixvavel.sixninexiu.common.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BadgeNewBean;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.SendInfoBean;
import com.ixvavel.sixninexiu.bean.TaskBadge;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.lib.net.ChatClientHandler;
import com.ixvavel.sixninexiu.lib.net.CommandDecoder;
import com.ixvavel.sixninexiu.lib.net.CommandEncoder;
import com.ixvavel.sixninexiu.lib.net.SocketConnector;
import com.ixvavel.sixninexiu.lib.net.SocketConnection;
import com.ixvavel.sixninexiu.lib.net.TextCommand;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title 聊天客户端（长链接）
 */

public class ChatClientManager {

    private EventLoopGroup eventLoopGroup;
    private Bootstrap bootstrap;
    private SocketConnection tcpClient;

    private int serverPort ;
    private int heartbeatPeriod;
    private int retryPeriod;

    private   UserBase user;
    private Timer heartbeatTimer;
    private TimerTask heartbeatTask;
    private RoomInfo roomInfo;

    private Handler handler;

    /**
     * Lazily created single instance; the state set by init(UserBase, Handler, RoomInfo) is shared
     * by every caller.
     */
    private static ChatClientManager instance;

    private Handler roomHandler;

    private ChatClientManager() {
        init();
    }

    public static ChatClientManager getInstance() {
        if (instance == null)
            instance = new ChatClientManager();
        return instance;
    }

    private void init() {
        Logger.logErrorBf("init ClientManager ------- ");
        eventLoopGroup = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        bootstrap.channel(NioSocketChannel.class);
        // Socket options applied to each channel: keep-alive, no Nagle delay, 8 KB send and
        // receive buffers, a 15 s connect timeout and a linger of 0.
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true).option(ChannelOption.SO_BACKLOG, 10000)
                .option(ChannelOption.SO_REUSEADDR, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_LINGER, 0)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.SO_RCVBUF, 8192)///最大接收缓冲区
                .option(ChannelOption.SO_SNDBUF, 8192)///最大发送缓存区
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 15000)
                .option(ChannelOption.SO_TIMEOUT, 8000);

        bootstrap.group(eventLoopGroup);
        bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) throws Exception {
                ChannelPipeline pipeline = ch.pipeline();
                // Each frame starts with a 2-byte length that counts itself. With an adjustment of
                // -2 and 2 bytes stripped, a length value of 10 yields a 10-byte frame whose last
                // 8 bytes go on to CommandDecoder.
                pipeline.addLast(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 2, -2, 2));
                pipeline.addLast(new CommandDecoder());
                pipeline.addLast(new CommandEncoder());
                // The handler field is read when each channel is initialized, so init(user,
                // handler, roomInfo) must run before connect for incoming messages to reach the
                // current Handler.
                pipeline.addLast(new ChatClientHandler(handler));
            }
        });
        serverPort = 8081;
        // Heartbeat delay and period in milliseconds, used by startHeartbeat.
        heartbeatPeriod = 30000; // 30s
        retryPeriod = 1000 * 30;
        roomHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Message 1 comes from writeToServer after a failed send. The room is entered
                // again and, on success, the new gateway ip, port and room token are copied into
                // the shared RoomInfo before reconnecting. On failure nothing happens, so only the
                // next failed write triggers another attempt.
                if (msg.what == 1) {
                    GiftEffectHelper.requestEnterRoom(roomInfo, new GiftEffectHelper.EnterRoomCallback() {
                        @Override
                        public void onSuccess(RoomInfo roomInfo) {
                            if (roomInfo != null) {
                                ChatClientManager.this.roomInfo.setG_ip(roomInfo.getG_ip());
                                ChatClientManager.this.roomInfo.setG_port(roomInfo.getG_port());
                                ChatClientManager.this.roomInfo.setRoomtoken(roomInfo.getRoomtoken());
                                connect();
                                Logger.logError("getRoomToken 成功");
                            }
                        }
                        @Override
                        public void onFailure() {
                        }
                    });
                }
            }
        };
    }

    /**
     * 封装 User
     */
    private JSONObject buildUserJson() {
        // Builds {"user": {...}} from the application's current user rather than from a parameter,
        // so currentUser must be set; sendMessage checks this before calling.
        JSONObject sendJson = new JSONObject();
        Gson gson = new GsonBuilder().create();
        SendInfoBean sendInfoBean = new SendInfoBean();
        sendInfoBean.setWealth(NineShowApplication.currentUser.getWealth());
        sendInfoBean.setIdentity(NineShowApplication.currentUser.getIdentity());
        sendInfoBean.setManagerLevel(NineShowApplication.currentUser.getManagerLevel());
        sendInfoBean.setAccountid(NineShowApplication.currentUser.getAccountid());
        sendInfoBean.setCredit(NineShowApplication.currentUser.getCredit());
        sendInfoBean.setLoveBadge(NineShowApplication.currentUser.getSrcLoveBadge());
        sendInfoBean.setLoveTitle(NineShowApplication.currentUser.getSrcLoveTitle());
        sendInfoBean.setStar(NineShowApplication.currentUser.getStar());
        sendInfoBean.setStealthCard(NineShowApplication.currentUser.getStealthState());
        sendInfoBean.setIdentity(NineShowApplication.currentUser.getIdentity());
        // Gson renders a null badge list as the text "null", which the check further down skips.
        String badge = new Gson().toJson(NineShowApplication.currentUser.getBadge());

        List<BadgeNewBean> badgeItems = new ArrayList<>();
        if(NineShowApplication.currentUser.getBadgeNew()!=null){
            for(int i=0;i<NineShowApplication.currentUser.getBadgeNew().size();i++) {
                // Only badgeNew entries whose status is 2 are sent.
                if (NineShowApplication.currentUser.getBadgeNew().get(i).getStatus() == 2) {
                    badgeItems.add(NineShowApplication.currentUser.getBadgeNew().get(i));
                }
            }
        }

        String items = new Gson().toJson(badgeItems);
        String jStr = gson.toJson(sendInfoBean);
        // Any JSONException is printed, and the object is returned with whatever was added before
        // the exception.
        try {
            JSONObject user = null;

            if(!TextUtils.isEmpty(jStr) && !jStr.equals("null")){
                user = new JSONObject(jStr);
            }else{
                user = new JSONObject("[]");
            }

            if (!TextUtils.isEmpty(items) && !items.equals("null")){
                JSONArray item = new JSONArray(items);
                user.put("badgeNew", item);
                sendJson.put("user",user);
            }else {
                user.put("badgeNew", new JSONObject("[]"));
                sendJson.put("user",user);
            }

            if (!TextUtils.isEmpty(badge) && !badge.equals("null")) {
                JSONArray itemBadge = new JSONArray(badge);
                user.put("badge", itemBadge);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sendJson;
    }

    /**
     * 取消连接
     */
    public void release() {
        Logger.logErrorBf("exit----");
        stopHeartbeat();
        if (tcpClient != null)
            tcpClient.disconnect();
        // Pending messages are removed and the reference is dropped, so notifyMessage delivers
        // nothing until init supplies a new Handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 初始化
     */
    public void init(UserBase user, Handler handler, RoomInfo roomInfo) {
        Logger.logErrorBf("init == " + toString());
        // A null user makes the client act as a guest: buildMsgHead and sendLogin then take the
        // uid from roomInfo.
        this.user = user;
        this.handler = handler;
        this.roomInfo = roomInfo;
    }

    public void sendMessage(int msgId, UserBase srcUser, UserBase dstUser, int dstos, String content) throws JSONException{
        // The shorter overloads pass null for the emoji and emotion arguments, and those fields
        // are then left out of the body.
        sendMessage( msgId,  srcUser,  dstUser,  dstos,  content, null, null, null);
    }
    public void sendMessage(int msgId, UserBase srcUser, UserBase dstUser, int dstos, String content, String emojiId,String emojih,String emojiw) throws JSONException {
        sendMessage(msgId, srcUser, dstUser, dstos, content, emojiId, emojih, emojiw, null);
    }
    public void sendMessage(int msgId, UserBase srcUser, UserBase dstUser, int dstos, String content,String emojiId,String emojih,String emojiw,EmotionBean info) throws JSONException {
        // Sending needs both the sender and a logged-in current user; otherwise a toast asks the
        // user to log in again and nothing is sent.
        if (srcUser == null || NineShowApplication.currentUser == null) {
            ToastUtils.showToast(NineShowApplication.appContext, "聊天发送对象为空，请重新登录");
            return;
        }
        JSONObject parent = new JSONObject();

        JSONObject msghead = buildMsgHead(msgId);
        parent.put("msghead", msghead);

        JSONObject msgbody = new JSONObject();
        msgbody.put("srcuid", srcUser.getUid());

        String srcnickname = srcUser.getNickname();
        // Stealth state 1 replaces the real nickname with the mystery-person placeholder.
        if (srcUser.getStealthState() == 1) {
            srcnickname = "神秘人";
        }
        JSONObject userJson = buildUserJson();
        if (userJson != null) {
            msgbody.put("src", userJson);
        }else{
            msgbody.put("src", 0);
        }
        msgbody.put("srcnickname", srcnickname);
        msgbody.put("srclevel", ChatManager.computeUserLevel(NineShowApplication.currentUser, roomInfo));
        msgbody.put("srcVipId", srcUser.getVipId());
        // Guard and love levels come from roomInfo; the srcLoveLevel set here is replaced from
        // currentUser a few lines below, because JSONObject.put overwrites an existing key.
        msgbody.put("srcGuardId", roomInfo.getGuardId());
        msgbody.put("srcGuardLevel", roomInfo.getGuardLevel());
        msgbody.put("srcLoveLevel", roomInfo.getLoveLevel());
        msgbody.put("srcDan", srcUser.getDan());
        msgbody.put("srcGrade", srcUser.getGrade());
        msgbody.put("srcGradeStar", srcUser.getSrcGradeStar());
        if(NineShowApplication.currentUser!=null){
            msgbody.put("srcLoveTitle",NineShowApplication.currentUser.getSrcLoveTitle());
            msgbody.put("srcLoveBadge",NineShowApplication.currentUser.getSrcLoveBadge());
            msgbody.put("srcLoveLevel",NineShowApplication.currentUser.getSrcLoveLevel());
        }
        msgbody.put("srcos", 1);

        //dst个人信息
        msgbody.put("dstuid", dstUser.getUid());
        // A target uid of 0 means no recipient: dst is sent as 0 and the other dst fields are
        // omitted.
        if (dstUser.getUid() != 0) {

            String dstnickname = dstUser.getNickname();
            if (dstUser.getStealthState() == 1) {
                dstnickname = "神秘人";
            }
            JSONObject userJson1 = buildUserInfo(dstUser);
            if (userJson1 != null) {
                msgbody.put("dst", userJson1);
            }else{
                msgbody.put("dst", 0);
            }
            msgbody.put("dstnickname", dstnickname);
            msgbody.put("dstlevel", dstUser.getWealthlevel());
            msgbody.put("dstVipId", dstUser.getVipId());
            msgbody.put("dstGuardId", dstUser.getGuardId());
            msgbody.put("dstGuardLevel", dstUser.getGuardLevel());
            msgbody.put("dstLoveLevel", dstUser.getLoveLevel());
            msgbody.put("dstDan", dstUser.getDan());
            msgbody.put("dstGrade", dstUser.getGrade());
            msgbody.put("dstGradeStar", dstUser.getDstGradeStar());
        }else{
            msgbody.put("dst", 0);
        }
        // A dstos of -1 leaves the field out of the body.
        if (dstos != -1) {
            msgbody.put("dstos", dstos);
        }
        msgbody.put("content", content);
        if (!TextUtils.isEmpty(emojiId)) {
            msgbody.put("emojiId", emojiId);
        }
        msgbody.put("srcPictureCard", srcUser.getPictureState());
        // The emoji size is sent only when both the height and the width are present.
        if (!TextUtils.isEmpty(emojih) && !TextUtils.isEmpty(emojiw)) {
            msgbody.put("emojih", emojih);
            msgbody.put("emojiw", emojiw);
        }
        if (info != null) {
            msgbody.put("emotionId", info.emotionId);
            msgbody.put("emotionType", info.emotionType);
            msgbody.put("emotionResult", info.emotionResult);
        }

        // Only msgid 3 carries the sender's VIP-seat flag.
        if (msgId == 3) {
            msgbody.put("isVipSeat", srcUser.getIsVipSeat());
        }

        parent.put("msghead", msghead);
        parent.put("msgbody", msgbody);
        writeToServer(parent);

        //本人发送的 msgid 3 消息，再以 msgid -33 通知本地 handler
        if (msgId == 3&&srcUser.getUid()==NineShowApplication.currentUser.getUid()){
            parent.put("msghead", buildMsgHead(-33));
            notifyMessage(parent);
        }
        LogHelper.logObjects(new Object[]{"sendMessage ----- "+parent});
    }

    private JSONObject buildMsgHead(int msgId) throws JSONException {
        long pidlong ;
        if(user == null){
            // Without a user, the uid text from roomInfo is parsed; a non-numeric value makes
            // Long.valueOf throw NumberFormatException.
            pidlong = Long.valueOf(roomInfo.getUid()) ;
        }else{
            pidlong = user.getUid();
        }
        JSONObject msghead = new JSONObject();

        msghead.put("msgid", msgId);
        msghead.put("rid", roomInfo.getRid());
        msghead.put("uid", pidlong);
        // msgid 3 gets transmode 1; every other id gets 0.
        if (msgId == 3) {
            msghead.put("transmode", 1);
        } else {
            msghead.put("transmode", 0);
        }


        return msghead;
    }

    /**
     * 主动通知handler
     */
    private void notifyMessage(JSONObject json) {
        // Message 80000 carries the JSON text as msg.obj; nothing is sent once release has cleared
        // the handler.
        if (handler == null) return;
        Message msg = handler.obtainMessage();
        msg.what = 80000;
        msg.obj = json.toString();
        handler.sendMessage(msg);

    }


    /**
     * Same shape as buildUserJson but for any given user, taking badgeNew from task badges with
     * status 2; a null user returns null.
     */
    private JSONObject buildUserInfo(UserBase user) {
        JSONObject sendJson = new JSONObject();
        Gson gson = new GsonBuilder().create();
        if (user != null) {
            SendInfoBean sendInfoBean = new SendInfoBean();
            sendInfoBean.setWealth(user.getWealth());
            sendInfoBean.setIdentity(user.getIdentity());
            sendInfoBean.setManagerLevel(user.getManagerLevel());
            sendInfoBean.setAccountid(user.getAccountid());
            sendInfoBean.setCredit(user.getCredit());
            sendInfoBean.setLoveBadge(user.getSrcLoveBadge());
            sendInfoBean.setLoveTitle(user.getSrcLoveTitle());
            sendInfoBean.setStar(user.getStar());
            sendInfoBean.setStealthCard(user.getStealthState());
            sendInfoBean.setIdentity(user.getIdentity());

            List<TaskBadge> badgeItems = new ArrayList<>();
            if(user.getTaskBadge()!=null){
                for(int i=0;i<user.getTaskBadge().size();i++) {
                    if (user.getTaskBadge().get(i).getStatus() == 2) {
                        badgeItems.add(user.getTaskBadge().get(i));
                    }
                }
            }

            String badge = new Gson().toJson(user.getBadge());
            String items = new Gson().toJson(badgeItems);
            String jStr = gson.toJson(sendInfoBean);
            try {
                JSONObject userJson= null;

                if(!TextUtils.isEmpty(jStr) && !jStr.equals("null")){
                    userJson = new JSONObject(jStr);
                }else{
                    userJson = new JSONObject("[]");
                }

                if (!TextUtils.isEmpty(items)&& !items.equals("null")) {
                    JSONArray item = new JSONArray(items);
                    userJson.put("badgeNew", item);
                    sendJson.put("user", userJson);
                }else {
                    userJson.put("badgeNew", new JSONObject("[]"));
                    sendJson.put("user",userJson);
                }

                if(!TextUtils.isEmpty(badge)&& !badge.equals("null")){
                    JSONArray itemBadge = new JSONArray(badge);
                    userJson.put("badge",itemBadge);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return sendJson;
    }

    /**
     * 发送只有消息头的请求（心跳等）
     *
     * @throws JSONException
     */
    public void sendRequest(int msgId) throws JSONException {
        JSONObject parent = new JSONObject();
        parent.put("msghead", buildMsgHead(msgId));
        parent.put("msgbody", new JSONObject());
        writeToServer(parent);
    }

    private void writeToServer(JSONObject json) {

        try {
            // A false return starts the re-enter and reconnect path through roomHandler message 1
            // and records a statistics event. Exceptions, including a null tcpClient before the
            // first connect, are only printed.
            if (!tcpClient.sendMessage(new TextCommand(json.toString() + "\r\n"))){        //判断是否发送失败 ，失败就重新连接socket
                roomHandler.sendEmptyMessage(1);
                Logger.logError("sendMsgToServer()");
                StatisticsUtil.trackEvent("80001");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connect() {
        //------------------重连的时候关掉之前的连接
        if (tcpClient != null && tcpClient.isConnected()){
            tcpClient.disconnect();
            tcpClient = null;
        }
        try {
            // With an empty gateway ip no connection is attempted.
            if(!TextUtils.isEmpty(roomInfo.getG_ip())){
                tcpClient = new SocketConnection();
                int port = 8081;
                if(!TextUtils.isEmpty(roomInfo.getG_port())){
                    // The port defaults to 8081 and is parsed from g_port when present, which also
                    // sends message 80002 to the caller's Handler. A non-numeric port is caught
                    // below, and then no connection is made.
                    port = Integer.parseInt(roomInfo.getG_port());
                    handler.sendEmptyMessage(80002);
                }
                SocketConnector connector = new SocketConnector(tcpClient, bootstrap, roomInfo.getG_ip(), port);
                // The socket is opened on a pooled thread, so connect returns before the
                // connection exists.
                ThreadPoolManager.getInstance().execute(connector);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendLogin() {
        try {
            long uid;
            String nickName;
            if (user == null) {
                // Guests log in with the room's uid and a nickname made of the guest prefix plus
                // that uid, e.g. uid 123 gives 游客123.
                uid = Long.valueOf(roomInfo.getUid());
                nickName = "游客" + uid;
            } else {
                uid = user.getUid();
                nickName = user.getNickname();
                if (user.getStealthState() == 1)
                    nickName = "神秘人";
            }
            JSONObject parent = new JSONObject();
            JSONObject msghead = buildMsgHead(1);
            parent.put("msghead", msghead);

            JSONObject msgbody = new JSONObject();
            // The room token comes from roomInfo, which roomHandler refreshes after a failed
            // write.
            msgbody.put("token", roomInfo.getRoomtoken());
            msgbody.put("uid", uid);
            msgbody.put("msgid", 1);
            msgbody.put("nickname", nickName);
            msgbody.put("os", 1);
            parent.put("msgbody", msgbody);
            writeToServer(parent);
            // The heartbeat starts right after the login write, whether or not that write
            // succeeded.
            startHeartbeat();
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.logError(e.toString());
        }
    }

    public void startHeartbeat() {
        // Cancelling first leaves a single heartbeat timer running when login runs again after a
        // reconnect.
        stopHeartbeat();
        heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // The heartbeat is a head-only request with msgid 7 and an empty body, first
                    // sent 30 s after the start and then every 30 s.
                    sendRequest(7);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(heartbeatTask, heartbeatPeriod, heartbeatPeriod);
    }

    public void stopHeartbeat() {
        if (heartbeatTimer != null) {
            // Timer.cancel discards its scheduled tasks and ends the timer's thread;
            // startHeartbeat creates a new Timer each time.
            heartbeatTimer.cancel();
        }
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
        }
        heartbeatTimer = null;
        heartbeatTask = null;
    }
}
