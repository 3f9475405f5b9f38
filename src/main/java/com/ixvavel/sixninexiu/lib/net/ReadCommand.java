/*
 * Base class for inbound commands: a subclass's parse takes fields off the wrapped buffer in wire
 * order with these read helpers, and each helper advances the buffer's reader index.
 */
package com.ixvavel.sixninexiu.lib.net;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.nio.charset.Charset;

public abstract class ReadCommand {
	private ByteBuf buf;
	private ChannelHandlerContext context;

	public ReadCommand(ByteBuf buf) {
		this.buf = buf;
	}

	public abstract ReadCommand parse();

	public abstract String commandName();

	public boolean isFlushed() {
		return false;
	}

	/**
	 * 是否是经过编码的二进制消息
	 */
	public abstract boolean isBinary();

	/**
	 * Null until setContext stores a context.
	 */
	public ChannelHandlerContext getContext() {
		return context;
	}
	public byte readByte() {
		return buf.readByte();
	}

	public byte[] readBytes() {
		// The 2-byte length is signed, so block sizes run from 0 to 32767; a larger prefix reads
		// as negative and the array allocation throws.
		int length = buf.readShort();
		byte[] data = new byte[length];
		buf.readBytes(data);
		return data;
	}

	public int readInt() {
		return buf.readInt();
	}

	public long readLong() {
		return buf.readLong();
	}

	public short readShort() {
		return buf.readShort();
	}

	public String readString() {
		byte[] data = new byte[readShort()];
		buf.readBytes(data);
		return new String(data, Charset.forName("UTF-8"));
	}

	public void setContext(ChannelHandlerContext context) {
		this.context = context;
	}
}
