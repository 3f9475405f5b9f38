/*
 * Turns one inbound buffer into text: parse reads a length-prefixed byte block, passes it through
 * BinaryCodec.decode and stores the result as UTF-8 text for getText.
 */
package com.ixvavel.sixninexiu.lib.net;

import com.ixvavel.sixninexiu.lib.codec.BinaryCodec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

public class BinaryReadCommand extends ReadCommand {
	private String text;
	public BinaryReadCommand(ByteBuf in) {
		super(in);
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getText() {
		return text;
	}
	@Override
	public BinaryReadCommand parse() {
		// readBytes consumes a 2-byte length and then that many bytes, so the decode step sees
		// only the block.
		byte[] data = BinaryCodec.decode(readBytes());
		text = new String(data, Charset.forName("UTF-8"));
		return this;
	}
	@Override
	public String commandName() {
		return "BinaryReadCommand";
	}
	@Override
	public boolean isBinary() {
		return true;
	}
}
