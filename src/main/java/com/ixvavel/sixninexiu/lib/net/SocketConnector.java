/*
 * Wraps a connect request in a Runnable, so the thread that runs it calls callback.connect with
 * the stored bootstrap, host and port; if there is no callback, run does nothing.
 */
package com.ixvavel.sixninexiu.lib.net;

import com.ixvavel.sixninexiu.lib.net.callback.ConnectCallback;

import io.netty.bootstrap.Bootstrap;

public class SocketConnector implements Runnable {
	public String host;
	public int port;
	public ConnectCallback callback;
	public Bootstrap bootstrap;
	public SocketConnector(ConnectCallback callback, Bootstrap bootstrap, String host, int port) {
		this.callback = callback;
		this.bootstrap = bootstrap;
		this.host = host;
		this.port = port;
	}
	@Override
	public void run() {
		if (callback != null) {
			callback.connect(bootstrap, host, port);
		}
	}

}
