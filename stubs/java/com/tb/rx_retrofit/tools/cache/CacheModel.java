// Stand-in for the in-house rx_retrofit HTTP library: how a request may use the cache.
package com.tb.rx_retrofit.tools.cache;

public enum CacheModel {
    NORMAL, FORCE_NETWORK
}
