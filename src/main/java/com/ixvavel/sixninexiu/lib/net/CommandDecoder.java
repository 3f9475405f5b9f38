/*
 * Turns each inbound buffer into a parsed BinaryReadCommand for the next handler; a buffer that
 * fails to parse is only logged and dropped.
 */
package com.ixvavel.sixninexiu.lib.net;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

/**
 * 解码
 */
public class CommandDecoder extends MessageToMessageDecoder<ByteBuf> {

	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {

       BinaryReadCommand commander = null;
		//默认消息是二进制
		try {
			commander = new BinaryReadCommand(in);
			// parse copies the bytes out here, before the base decoder releases the buffer once
			// decode returns.
			out.add(commander.parse());
		} catch (Exception e) {

			Log.e("MessageEncoder", "dd---------errorDesc--------"+e.toString());
		}
	}

}
