package com.ixvavel.sixninexiu.lib.net.callback;

import io.netty.bootstrap.Bootstrap;

/**
 * Opens (or reopens) the socket connection to host:port with the given bootstrap.
 */
public interface ConnectCallback {
    void connect(Bootstrap bootstrap, String host, int port);
}
