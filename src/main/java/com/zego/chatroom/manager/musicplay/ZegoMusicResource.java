/*
 * Holds a track's url and display name. Two resources are equal when their urls are equal, which
 * is what the player's indexOf lookup in setPlayList relies on to find the current track in a new
 * list.
 */
package com.zego.chatroom.manager.musicplay;

/**
 * 歌曲Model实体类
 */

public class ZegoMusicResource {

    private String mUrl;
    private String mName;


    public ZegoMusicResource(String url, String name) {
        this.mUrl = url;
        this.mName = name;

    }

    /**
     * Only the url is compared, so two entries with different names but the same url count as the
     * same track.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ZegoMusicResource) {
            return this.mUrl.equals(((ZegoMusicResource) obj).mUrl);
        }
        return false;
    }

    public String getName() {
        return mName;
    }


    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return "ZegoMusicResource{" +
                "mUrl='" + mUrl + '\'' +
                ", mName='" + mName + '\'' +
                '}';
    }
}
