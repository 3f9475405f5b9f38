/*
 * Keeps one Netty client connection to a room's game server for bets. init stores the user, the
 * handler and the room, and connect drops any previous connection and opens a new one on the
 * thread pool through SocketConnector. reconnect then logs in with msgid 1, the room token and the
 * uid, or connects again if the channel is down. The login and sendGameCommand both go through
 * write, which wraps the body in a msghead/msgbody JSON envelope and sends it as one line.
 */
package com.ixvavel.sixninexiu.common.util;

import android.os.Handler;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.lib.net.SocketConnection;
import com.ixvavel.sixninexiu.lib.net.SocketConnector;
import com.ixvavel.sixninexiu.lib.net.SocketMessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

/**
 * The game socket of the game rooms (bets): JSON text lines ending in "\r\n" to the room's game
 * address, over SocketConnection. The handler given to init gets SocketConnection.MSG_CONNECTED
 * when the channel opens and MSG_RECEIVED with each whole message.
 */
public class ChatSocketManager {

    /**
     * Created lazily on the first getInstance call; the constructor builds the event loop group
     * and the Bootstrap.
     */
    private static ChatSocketManager instance;

    /**
     * One Bootstrap is reused for every connect; its initializer runs again for each new channel.
     */
    private final Bootstrap bootstrap;
    /**
     * initChannel reads this field when a channel is created, not when the Bootstrap is built, so
     * the handler passed to the latest init before connect gets that channel's messages.
     */
    private Handler handler;
    private UserBase user;
    private RoomInfo roomInfo;
    private SocketConnection connection;

    private ChatSocketManager() {
        bootstrap = new Bootstrap();
        bootstrap.group(new NioEventLoopGroup()).channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 15000)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    public void initChannel(SocketChannel ch) {
                        // Arguments are maxLength, stripDelimiter false and failFast false: the
                        // stream is split at "\n" or "\r\n" with no practical length limit, and
                        // each frame keeps its line ending when passed on as UTF-8 text.
                        ch.pipeline().addLast(new LineBasedFrameDecoder(Integer.MAX_VALUE, false, false),
                                new StringDecoder(StandardCharsets.UTF_8),
                                new StringEncoder(StandardCharsets.UTF_8), new SocketMessageHandler(handler));
                    }
                });
    }

    public static ChatSocketManager getInstance() {
        if (instance == null) {
            instance = new ChatSocketManager();
        }
        return instance;
    }

    /**
     * Only stores the values; call it before connect, which reads roomInfo, and before any write,
     * which reads both roomInfo and user.
     */
    public void init(UserBase user, Handler handler, RoomInfo roomInfo) {
        this.user = user;
        this.handler = handler;
        this.roomInfo = roomInfo;
    }

    /** Opens the channel on the thread pool; a room without a game address opens nothing. */
    public void connect() {
        // Closing the old connection first means at most one SocketConnection is held at a time.
        disconnect();
        // game12port must also be a number, because Integer.parseInt below throws
        // NumberFormatException for any other non-empty text.
        if (roomInfo == null || TextUtils.isEmpty(roomInfo.getGame12ip()) || TextUtils.isEmpty(roomInfo.getGame12port())) {
            return;
        }
        connection = new SocketConnection();
        // connection is set at once, but the channel opens later on the pool thread.
        ThreadPoolManager.getInstance().execute(new SocketConnector(connection, bootstrap,
                roomInfo.getGame12ip(), Integer.parseInt(roomInfo.getGame12port())));
    }

    /** Logs in on the open channel, or opens it again when it is closed. */
    public void reconnect() {
        if (connection == null || !connection.isConnected()) {
            connect();
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("token", roomInfo.getRoomtoken());
            // Without a user the room's uid is sent in the body, while write puts 0 in the head's
            // uid.
            body.put("uid", user == null ? (long) roomInfo.getUid() : user.getUid());
            write(1, body);
        } catch (JSONException e) {
            Logger.logError(e.toString());
        }
    }

    /** A game command: the option, the stake and the odds or score of a bet. */
    public boolean sendGameCommand(int msgId, String option, String money, String score) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("nid", option);
        body.put("money", money);
        body.put("score", score);
        // sendGameCommand(3, "5", "100", "2") sends msghead {msgid 3, rid, uid} and msgbody {nid
        // "5", money "100", score "2"}, followed by "\r\n".
        return write(msgId, body);
    }

    private boolean write(int msgId, JSONObject body) throws JSONException {
        JSONObject head = new JSONObject();
        head.put("msgid", msgId);
        // roomInfo must have been set by init; a null room throws NullPointerException here.
        head.put("rid", roomInfo.getRid());
        head.put("uid", user == null ? 0 : user.getUid());
        JSONObject msg = new JSONObject();
        msg.put("msghead", head);
        msg.put("msgbody", body);
        // The result is false when there is no connection or when sendMessage fails; the "\r\n"
        // ending matches the line framing used for incoming messages.
        return connection != null && connection.sendMessage(msg + "\r\n");
    }

    public void disconnect() {
        if (connection != null) {
            // Clearing the field makes the next reconnect open a fresh connection.
            connection.disconnect();
            connection = null;
        }
    }
}
