package com.ixvavel.sixninexiu.im.db;

/**
 * The last response body stored for a request URL, with the time it was stored (milliseconds).
 */
public class InternetDataCaching {

    private final String url;
    private final String content;
    private final long time;

    public InternetDataCaching(String url, String content, long time) {
        this.url = url;
        this.content = content;
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
