/*
 * Holds one Netty channel. connect blocks until the bootstrap's connect finishes and keeps the
 * resulting channel, sendMessage writes only when the channel is active and writable, and
 * disconnect closes the channel and clears it. The two message codes are the ones
 * SocketMessageHandler posts.
 */
package com.ixvavel.sixninexiu.lib.net;

import android.util.Log;

import com.ixvavel.sixninexiu.lib.net.callback.ConnectCallback;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

public class SocketConnection implements ConnectCallback {

	private String tag = "GameClient";
	ChannelFuture connectFuture;
	Channel channel;
	public static final int MSG_CONNECTED = 90001;
	public static final int MSG_RECEIVED = 90000;

	@Override
	public void connect(Bootstrap b, String ip, int port){
		try {
			connectFuture = b.connect(ip, port);
			if (connectFuture != null) {
				// get blocks and throws if the connect failed; the catch below absorbs that, so
				// channel keeps whatever value it held before.
				connectFuture.get();
				connectFuture.awaitUninterruptibly();
				channel = connectFuture.channel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 通道是否已经连接。
	 */
	public boolean isConnected() {
		return (channel != null && channel.isActive());
	}

	public boolean sendMessage(Object msg){
			if (channel == null) {
				Log.i(tag, "12游戏通道为空");
				return false;
			}
			if (channel.isActive() && channel.isWritable()) {

				// writeAndFlush is asynchronous, so a true result means the message was queued,
				// not that it was delivered.
				channel.writeAndFlush(msg);
				return true;
			}
			if (!channel.isActive()) {
				Log.i(tag, "12游戏通道未连接");

			} else if (!channel.isWritable()) {
				Log.i(tag, "12游戏通道连接，但不可写");
			}
		return false;
	}
	
	public void disconnect(){
		Log.v("ChatClient", "ChatClient disconnect...");
		try {
			if (channel != null) {
				channel.disconnect();
				channel.close();
				channel = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
