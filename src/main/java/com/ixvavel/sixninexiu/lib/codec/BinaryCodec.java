package com.ixvavel.sixninexiu.lib.codec;

/**
 * The body codec of the binary socket messages (TextCommand writes encode's result,
 * BinaryReadCommand reads decode's). The bodies go as they are: decode(encode(b)) gives b back.
 */
public final class BinaryCodec {

	private BinaryCodec() {
	}

	public static byte[] encode(byte[] data) {
		return data.clone();
	}

	public static byte[] decode(byte[] data) {
		return data.clone();
	}
}
