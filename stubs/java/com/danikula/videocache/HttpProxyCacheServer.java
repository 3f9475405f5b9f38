// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache, not on Maven Central): no local caching proxy, the player is given the video's own URL.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
