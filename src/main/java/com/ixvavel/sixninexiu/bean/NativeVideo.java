/*
 * Holds the data of one video entry as a mutable bean: each getter and setter returns or stores
 * its field unchanged, with no validation and no derived values. It does not implement
 * Serializable, unlike several beans beside it, so it cannot go through Java object serialization
 * as it stands.
 */
package com.ixvavel.sixninexiu.bean;

public class NativeVideo {
    private float coverTime;
    private String h;
    private String image;
    private String importVideo;
    /**
     * nativeEncordPath and nativeRecordPath are two separate strings; setting one never updates
     * the other.
     */
    private String nativeEncordPath;
    private String nativeRecordPath;
    /**
     * status is a plain int with no named values here, so its meaning comes from whoever writes
     * it.
     */
    private int status;
    private String title;
    private String topicid;
    private String url;
    /**
     * videoIndex and topicid are Strings while videoid is a long; numeric-looking text in those
     * fields is not parsed here.
     */
    private String videoIndex;
    private long videoid;
    private String w;
    /**
     * content has no default, so getContent returns null until setContent is called.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public float getCoverTime() {
        return coverTime;
    }

    public String getH() {
        return h;
    }

    public String getImage() {
        return image;
    }

    public String getImportVideo() {
        return importVideo;
    }

    public String getNativeEncordPath() {
        return nativeEncordPath;
    }

    public String getNativeRecordPath() {
        return nativeRecordPath;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTopicid() {
        return topicid;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoIndex() {
        return videoIndex;
    }

    public long getVideoid() {
        return videoid;
    }

    public String getW() {
        return w;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverTime(float coverTime) {
        this.coverTime = coverTime;
    }

    public void setH(String h) {
        this.h = h;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImportVideo(String importVideo) {
        this.importVideo = importVideo;
    }

    public void setNativeEncordPath(String nativeEncordPath) {
        this.nativeEncordPath = nativeEncordPath;
    }

    public void setNativeRecordPath(String nativeRecordPath) {
        this.nativeRecordPath = nativeRecordPath;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoIndex(String videoIndex) {
        this.videoIndex = videoIndex;
    }

    public void setVideoid(long videoid) {
        this.videoid = videoid;
    }

    public void setW(String w) {
        this.w = w;
    }
}
