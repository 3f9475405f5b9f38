/*
 * Models a message in three parts: the top-level display_type and msg_id strings, a nested
 * BodyBean and a nested ExtraBean, each a plain mutable holder whose getters and setters store and
 * return values unchanged. Both nested classes are static, so they can be created without an outer
 * instance and filled on their own before being attached through setBody and setExtra. None of the
 * three classes implements Serializable.
 */
package com.ixvavel.sixninexiu.bean;

public class NotificeEntiry {

    /**
     * body : {"after_open":"go_app","custom":"自定义","play_lights":true,"play_sound":true,"play_vibrate":true,"rid":"322177    ","text":" 小助手在您关注的主播中发现有人开启直播啦~ (推送内容)","ticker":" 小助手: (通知栏)","title":"你有新的媒人回信～"}
     * display_type : notification
     * extra : {"linkContent":"跳转可以是文章也可以是text1","msgtype":1,"rid":"10001","text":"","uid":""}
     * msg_id : 14099101196843862
     */

    private BodyBean body;
    private String display_type;
    private ExtraBean extra;
    /**
     * msg_id is kept as text, so ids are compared as strings, not as numbers.
     */
    private String msg_id;

    public BodyBean getBody() {
        return body;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    /**
     * The three boolean flags start false, so a body whose flags are never set reports false from
     * getPlay_lights, getPlay_sound and getPlay_vibrate.
     */
    public static class BodyBean {
        /**
         * after_open : go_app
         * custom : 自定义
         * play_lights : true
         * play_sound : true
         * play_vibrate : true
         * rid : 322177
         * text :  小助手在您关注的主播中发现有人开启直播啦~ (推送内容)
         * ticker :  小助手: (通知栏)
         * title : 你有新的媒人回信～
         */

        private String after_open;
        private String custom;
        private boolean play_lights;
        private boolean play_sound;
        private boolean play_vibrate;
        /**
         * No trimming is done, so a value with trailing spaces, as in the rid of the top-level
         * sample body, is returned with those spaces.
         */
        private String rid;
        private String text;
        private String ticker;
        private String title;

        public String getAfter_open() {
            return after_open;
        }

        public String getCustom() {
            return custom;
        }

        /**
         * Boolean getters here use the get prefix rather than is, so callers must use
         * getPlay_lights, getPlay_sound and getPlay_vibrate.
         */
        public boolean getPlay_lights() {
            return play_lights;
        }

        public boolean getPlay_sound() {
            return play_sound;
        }

        public boolean getPlay_vibrate() {
            return play_vibrate;
        }

        public String getRid() {
            return rid;
        }

        public String getText() {
            return text;
        }

        public String getTicker() {
            return ticker;
        }

        public String getTitle() {
            return title;
        }

        public void setAfter_open(String after_open) {
            this.after_open = after_open;
        }

        public void setCustom(String custom) {
            this.custom = custom;
        }

        public void setPlay_lights(boolean play_lights) {
            this.play_lights = play_lights;
        }

        public void setPlay_sound(boolean play_sound) {
            this.play_sound = play_sound;
        }

        public void setPlay_vibrate(boolean play_vibrate) {
            this.play_vibrate = play_vibrate;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTicker(String ticker) {
            this.ticker = ticker;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * imgUrl and url are not in the sample above, so a message shaped like it leaves both null;
     * msgtype starts at 0 when never set.
     */
    public static class ExtraBean {
        /**
         * linkContent : 跳转可以是文章也可以是text1
         * msgtype : 1
         * rid : 10001
         * text :
         * uid :
         */

        private String imgUrl;
        private String linkContent;
        private int msgtype;
        /**
         * This rid and uid are separate from BodyBean.rid and may differ, as in the sample, where
         * the body has 322177 and extra has 10001.
         */
        private String rid;
        private String text;
        private String uid;
        private String url;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLinkContent() {
            return linkContent;
        }

        public int getMsgtype() {
            return msgtype;
        }

        public String getRid() {
            return rid;
        }

        public String getText() {
            return text;
        }

        public String getUid() {
            return uid;
        }

        public String getUrl() {
            return url;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLinkContent(String linkContent) {
            this.linkContent = linkContent;
        }

        public void setMsgtype(int msgtype) {
            this.msgtype = msgtype;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
