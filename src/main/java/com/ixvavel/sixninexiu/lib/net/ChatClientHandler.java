/*
 * Relays Netty channel events for one connection to an Android Handler as numbered messages.
 * Activation posts 80001, deactivation posts 80004, each BinaryReadCommand posts 80000 with its
 * text, and an exception posts 80008. Every override calls the base method first, so each event
 * also continues down the pipeline.
 */
package com.ixvavel.sixninexiu.lib.net;

import android.os.Handler;
import android.util.Log;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class ChatClientHandler extends ChannelInboundHandlerAdapter {
    private Handler uiHandler;
    public ChatClientHandler(Handler handler) {
        this.uiHandler = handler;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        uiHandler.sendMessage(uiHandler.obtainMessage(80001, null));
        Log.e("ChatClientHandler", "channelActive");
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        Log.e("ChatClientHandler", "channelInactive");
        uiHandler.sendMessage(uiHandler.obtainMessage(80004, null));
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The base call forwards msg to the next inbound handler before this one looks at it, so
        // later handlers receive the same object.
        super.channelRead(ctx, msg);
        Log.e("ChatClientHandler", "channelRead");
        if (msg == null) {
            return;
        }
        // Any other message type, such as a raw buffer, produces no UI message.
        if (!(msg instanceof BinaryReadCommand)) {
            return;
        }
        String result = ((BinaryReadCommand)msg).getText();
        uiHandler.sendMessage(uiHandler.obtainMessage(80000, result));
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
        Log.e("ChatClientHandler", "channelReadComplete");
        // Sends any writes queued during this batch of reads.
        ctx.flush();
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        super.channelRegistered(ctx);
        Log.e("ChatClientHandler", "channelRegistered");
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        super.channelUnregistered(ctx);
        Log.e("ChatClientHandler", "channelUnregistered");
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        // Posted after the base call passes the exception on; the UI message carries no detail of
        // the cause.
        uiHandler.sendMessage(uiHandler.obtainMessage(80008, null));
        Log.e("ChatClientHandler", "exceptionCaught");
    }
}
