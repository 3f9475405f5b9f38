/*
 * Rebuilds text lines from String messages and posts each complete line to an Android Handler.
 * Pieces are appended to buffer until a piece ends with \r\n, and then the whole text, terminator
 * included, is posted as MSG_RECEIVED. Activation posts MSG_CONNECTED, and an exception closes the
 * channel.
 */
package com.ixvavel.sixninexiu.lib.net;

import android.os.Handler;
import android.util.Log;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class SocketMessageHandler extends ChannelInboundHandlerAdapter {

    private String buffer = "";

    private Handler uiHandler;

    public SocketMessageHandler(Handler handler) {
        this.uiHandler = handler;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        Log.e("Game", "channelActive ---  ");
        uiHandler.sendMessage(uiHandler.obtainMessage(SocketConnection.MSG_CONNECTED, null));
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        Log.e("Game", "channelInactive ---  ");
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        super.channelRead(ctx, msg);

        if (msg == null) {
            return;
        }
        // A message that is not a String throws ClassCastException here, so String messages must
        // arrive at this handler.
        String result = (String) msg;
        // Only the end of the piece is checked: "ab" followed by "c\r\n" posts "abc\r\n", but a
        // \r\n in the middle of a piece does not trigger a post.
        if (result.endsWith("\r\n")) {
            buffer += result;
            uiHandler.sendMessage(uiHandler.obtainMessage(SocketConnection.MSG_RECEIVED, buffer));
            buffer = "";
        } else {
            //未以\r\n结尾时先缓存分包。
            buffer += result;
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        if (ctx != null) {
            ctx.close();
        }
        Log.e("Game", cause.toString());

    }

}
