/*
 * Wraps one video record for list display: an envelope with code, message and a VideoInfo. Both
 * the envelope and VideoInfo implement MultiItemEntity, so a BaseRecyclerViewAdapterHelper
 * multi-type adapter can pick a layout from getItemType(). VideoInfo can be built straight from a
 * JSON string with Gson through objectFromData. Most of its int fields start at -1, so values the
 * JSON omits stay distinguishable from a real 0, and toString prints the parsed values on one
 * line.
 */
package com.ixvavel.sixninexiu.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Default Java serialization reaches the nested VideoInfo, which is also Serializable, so a
 * populated instance can be written with ObjectOutputStream.
 */
public class VideoRoomBean implements Serializable, MultiItemEntity {
    private static final long serialVersionUID = 1L;

    private int code;
    /**
     * Private with no setter in this class, so getItemType() returns 0 for a constructor-made
     * instance unless code that writes fields reflectively sets it.
     */
    private int itemType;
    private String message;
    private VideoInfo data;

    /**
     * Static nested and a MultiItemEntity itself, so each VideoInfo reports its own itemType
     * independently of any enclosing VideoRoomBean.
     */
    public static class VideoInfo implements Serializable, MultiItemEntity {
        private static final long serialVersionUID = 1L;

        /**
         * Public, so callers assign it directly. Gson also fills it from an itemType key when the
         * JSON has one; otherwise it stays 0.
         */
        public int itemType;
        /**
         * These -1 initial values apply whenever the implicit no-arg constructor runs, and Gson
         * uses that constructor for this class. A key missing from the JSON therefore leaves -1,
         * while a key present with 0 sets 0.
         */
        private int videoid = -1;
        private String videourl;
        private int uid = -1;
        private String nickname;
        private String headimage;
        private String headframe;
        private String desc;
        private int rid = -1;
        private int anchor = -1;
        private int live = -1;
        private int topicid = -1; //话题ID
        private String actitle;
        private String shareurl;
        private int viewnum = -1;
        private int likenum = -1;
        private int replynum = -1;
        private int w = -1;
        private int h = -1;
        private int islike = -1;
        private int isfollow = -1;
        private int sharenum = -1;
        private String sharetitle;
        private String imageurl;
        /**
         * isAct, islike and isfollow are ints starting at -1. A test such as islike == 1 is false
         * both for an explicit 0 and for a value never received.
         */
        private int isAct = -1;
        private int source = -1;
        private String musicname;
        private String type;
        private String video_title;
        private int upnum = -1;
        private String addtime;

        /**
         * Uses a fresh Gson on each call, so no parser state is shared between callers. Tracing
         * {"videoid":5,"nickname":"a"}: videoid becomes 5 and nickname becomes "a", the other int
         * fields such as uid and rid keep -1, and unset strings stay null. A null argument returns
         * null, and malformed JSON throws JsonSyntaxException.
         */
        public static VideoInfo objectFromData(String str) {
            return new Gson().fromJson(str, VideoInfo.class);
        }

        @Override
        public String toString() {
            // Prints every instance field except headframe and the static serialVersionUID. String
            // values are wrapped in single quotes with no escaping, so a null prints as 'null'.
            return "VideoInfo{" +
                    "itemType=" + itemType +
                    ", videoid=" + videoid +
                    ", videourl='" + videourl + '\'' +
                    ", uid=" + uid +
                    ", nickname='" + nickname + '\'' +
                    ", headimage='" + headimage + '\'' +
                    ", desc='" + desc + '\'' +
                    ", rid=" + rid +
                    ", anchor=" + anchor +
                    ", live=" + live +
                    ", topicid=" + topicid +
                    ", actitle='" + actitle + '\'' +
                    ", shareurl='" + shareurl + '\'' +
                    ", viewnum=" + viewnum +
                    ", likenum=" + likenum +
                    ", replynum=" + replynum +
                    ", w=" + w +
                    ", h=" + h +
                    ", islike=" + islike +
                    ", isfollow=" + isfollow +
                    ", sharenum=" + sharenum +
                    ", sharetitle='" + sharetitle + '\'' +
                    ", imageurl='" + imageurl + '\'' +
                    ", isAct=" + isAct +
                    ", source=" + source +
                    ", musicname='" + musicname + '\'' +
                    ", type='" + type + '\'' +
                    ", video_title='" + video_title + '\'' +
                    ", upnum=" + upnum +
                    ", addtime='" + addtime + '\'' +
                    '}';
        }

        /**
         * Returns the public itemType field, which is 0 when neither a caller nor Gson has set it.
         */
        @Override
        public int getItemType() {
            return itemType;
        }

        public String getActitle() {
            return actitle;
        }

        public String getAddtime() {
            return addtime;
        }

        public int getAnchor() {
            return anchor;
        }

        public String getDesc() {
            return desc;
        }

        public int getH() {
            return h;
        }

        public String getHeadframe() {
            return headframe;
        }

        public String getHeadimage() {
            return headimage;
        }

        public String getImageurl() {
            return imageurl;
        }

        public int getIsAct() {
            return isAct;
        }

        public int getIsfollow() {
            return isfollow;
        }

        public int getIslike() {
            return islike;
        }

        public int getLikenum() {
            return likenum;
        }

        public int getLive() {
            return live;
        }

        public String getMusicname() {
            return musicname;
        }

        public String getNickname() {
            return nickname;
        }

        public int getReplynum() {
            return replynum;
        }

        public int getRid() {
            return rid;
        }

        public int getSharenum() {
            return sharenum;
        }

        public String getSharetitle() {
            return sharetitle;
        }

        public String getShareurl() {
            return shareurl;
        }

        public int getSource() {
            return source;
        }

        public int getTopicid() {
            return topicid;
        }

        public String getType() {
            return type;
        }

        public int getUid() {
            return uid;
        }

        public int getUpnum() {
            return upnum;
        }

        public String getVideo_title() {
            return video_title;
        }

        public int getVideoid() {
            return videoid;
        }

        public String getVideourl() {
            return videourl;
        }

        public int getViewnum() {
            return viewnum;
        }

        public int getW() {
            return w;
        }

        public void setActitle(String actitle) {
            this.actitle = actitle;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setAnchor(int anchor) {
            this.anchor = anchor;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setH(int h) {
            this.h = h;
        }

        public void setHeadframe(String headframe) {
            this.headframe = headframe;
        }

        public void setHeadimage(String headimage) {
            this.headimage = headimage;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public void setIsAct(int isAct) {
            this.isAct = isAct;
        }

        public void setIsfollow(int isfollow) {
            this.isfollow = isfollow;
        }

        public void setIslike(int islike) {
            this.islike = islike;
        }

        public void setLikenum(int likenum) {
            this.likenum = likenum;
        }

        public void setLive(int live) {
            this.live = live;
        }

        public void setMusicname(String musicname) {
            this.musicname = musicname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setReplynum(int replynum) {
            this.replynum = replynum;
        }

        public void setRid(int rid) {
            this.rid = rid;
        }

        public void setSharenum(int sharenum) {
            this.sharenum = sharenum;
        }

        public void setSharetitle(String sharetitle) {
            this.sharetitle = sharetitle;
        }

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public void setTopicid(int topicid) {
            this.topicid = topicid;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUpnum(int upnum) {
            this.upnum = upnum;
        }

        public void setVideo_title(String video_title) {
            this.video_title = video_title;
        }

        public void setVideoid(int videoid) {
            this.videoid = videoid;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }

        public void setViewnum(int viewnum) {
            this.viewnum = viewnum;
        }

        public void setW(int w) {
            this.w = w;
        }
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored VideoInfo, or null when no data was set; the reference is shared, not
     * copied.
     */
    public VideoInfo getData() {
        return data;
    }

    /**
     * Returns the envelope's own itemType, which is separate from data's itemType; this class
     * never keeps the two in step.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(VideoInfo data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }


}
