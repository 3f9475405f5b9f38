/*
 * Lazily created singleton whose class load pulls in the native "encrypt" library and exposes two
 * native methods that take an Android Context.
 */
package com.lib.player;

import android.content.Context;

public class Encrypt {
	private static Encrypt ctx;
	static {
		System.loadLibrary("encrypt");//名字是libencrypt.so
	}

	static public Encrypt getInstance() {
		if (null == ctx) {
			ctx = new Encrypt();
		}
		return ctx;
	}

	private Encrypt() {
	}

	public native String getKeyPub(Context context);
	public native String makeKey(Context context,String strPub, String strPipe, int channel);
}
