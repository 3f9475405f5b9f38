package com.ixvavel.sixninexiu.lib.net;

import io.netty.buffer.ByteBuf;

/**
 * A message to the socket, the writing side of ReadCommand: CommandEncoder hands it the buffer
 * (writeTo) and then has it write its body.
 */
public abstract class WriteCommand {
	private ByteBuf buf;

	public void writeTo(ByteBuf buf) {
		this.buf = buf;
	}

	public abstract void writeBody();

	/**
	 * A 2-byte length and then the bytes, as ReadCommand.readBytes reads them.
	 */
	public void writeBytes(byte[] data) {
		buf.writeShort(data.length);
		buf.writeBytes(data);
	}
}
