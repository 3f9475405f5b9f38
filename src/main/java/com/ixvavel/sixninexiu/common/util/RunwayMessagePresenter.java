/*
 * Turns a ChatMessage into styled banner text and hands it to a TextViewRunway. showMessage and
 * buildAndShow decode the message: types "4" and "22" split the price into two counts and go to
 * buildWinText, and every other type goes to buildSpannableByType. Both builders append text to
 * one SpannableStringBuilder, paint the names with the user-name colour, and put gift bitmaps over
 * two-character ranges found by fixed character offsets. Only a non-empty result reaches
 * displayOnRunway. The constructor-supplied context and runwayView are the only state, and they
 * are used for strings, colours, the gift directory and display.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.view.TextViewRunway;
import com.ixvavel.sixninexiu.view.VerticalCenterImageSpan;

import java.io.File;

/**
 * 封装跑道消息处理逻辑
 * 输入: ChatMessage
 * 输出: 拼接 SpannableStringBuilder 并交 TextViewRunway 显示
 */
public class RunwayMessagePresenter {

    /**
     * Defaults to 1. The four-argument constructor takes a parameter with the same name, which
     * shadows this field and is passed straight to setupWithRoom, so this field plays no part in
     * the code shown here.
     */
    public static int viewMode = 1;

    private TextViewRunway runwayView = null;

    private Context context = null;

    /**
     * The view is set up with the caller's context and callbacks before the context is stored. A
     * null runwayView fails right here, before any message can arrive.
     */
    public RunwayMessagePresenter(TextViewRunway runwayView, Context context, RoomPanelCallbacks baseContract) {
        this.runwayView = runwayView;
        this.runwayView.setup(context, baseContract);
        this.context = context;
    }

    /**
     * Null messages are dropped before any span work starts. Everything else goes to buildAndShow.
     */
    public void showMessage(ChatMessage chatMessage) {
        if (chatMessage == null) {
            return;
        }
        buildAndShow(chatMessage);
    }

    /**
     * Builds into a fresh builder on every call, so nothing from an earlier message carries over.
     * It also checks for null, so a direct caller gets the same early return as showMessage.
     */
    public void buildAndShow(ChatMessage chatMessage) {

        SpannableStringBuilder span = new SpannableStringBuilder("");

        if (chatMessage == null) {
            return;
        }

        if ("4".equals(chatMessage.getType())) { // 十二生肖
            // The price packs two counts: whole hundred-thousands give the first count, and the
            // thousands left after that give the second. For example, price 205000 gives 205000 /
            // 100000 = 2 and 205000 % 100000 / 1000 = 5, while anything under 1000 is ignored.
            long price = chatMessage.getPrice();
            int dragonCar = (int) (price / 100000L);
            int numberBaby = (int) (price % 100000L / 1000L);
            span = buildWinText(span, chatMessage.getNickname(), "十二生肖", dragonCar, numberBaby);
        } else if ("22".equals(chatMessage.getType())) { // 爱神之箭
            // Same decoding as the type "4" branch; only the game label passed to buildWinText
            // differs.
            long price = chatMessage.getPrice();
            int dragonCar = (int) (price / 100000L);
            int numberBaby = (int) (price % 100000L / 1000L);
            span = buildWinText(span, chatMessage.getNickname(), "爱神之箭", dragonCar, numberBaby);
        } else {
            // A number of zero or less falls back to 1. This value is passed as the giftNumber
            // argument, which only the type "17" template reads. The giftCount argument comes from
            // getGiftCount() instead.
            int giftCount = 1;
            if (chatMessage.getNumber() > 0)
                giftCount = chatMessage.getNumber();

            span = buildSpannableByType(span, chatMessage.getType(), chatMessage.getSubType(), chatMessage.getNickname(), chatMessage.getDstusername(), chatMessage.getGiftName(), chatMessage.getGid() + "", chatMessage.getGiftCount() + "", chatMessage.getWin_beishu() + "", chatMessage.getWin_price() + "", giftCount + "", chatMessage.getGameName());
        }

        // buildSpannableByType appends nothing for a type it does not list, so an empty span means
        // an unhandled type and nothing is shown.
        if (TextUtils.isEmpty(span.toString()) == false) {
            displayOnRunway(span, chatMessage);
        }

    }

    /**
     * The runway is made visible before the message is queued, so a hidden runway shows up as soon
     * as it has content.
     */
    private void displayOnRunway(SpannableStringBuilder span, ChatMessage chatMessage) {
        runwayView.setVisibility(View.VISIBLE);
        runwayView.addMessage(span, chatMessage);
    }


    /**
     * Each branch follows the same pattern. It formats a string resource, paints the whole text
     * white, repaints the names in the user-name colour, then lays a gift bitmap over two
     * characters. The offsets are hard-coded counts of the literal text between the placeholders
     * in each template, so changing a template's wording moves the colours and icons. type must be
     * non-null because equals is called on it, and so must any name whose length is read.
     */
    private SpannableStringBuilder buildSpannableByType(SpannableStringBuilder span, String type, int subType, String nickname, String dstusername, String giftName,
                                                        String gid, String giftCount, String bei, String winDoubleCount, String giftNumber, String gameName) {
        // Example: nickname "Ann", dstusername "Bo" and giftCount "10" colour 0–3 and 7–9, then
        // put the icon on 14–16 (9 + 3 + 2).
        if (type.equals("1")) {
            String msg = context.getString(R.string.runway_sendgift, nickname, dstusername, giftCount, giftName);
            span.append(msg);
            // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at a span's start take that span, while
            // text inserted at its end does not.
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int start = 0;
            int end = nickname.length();
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            start = end + 4;
            end = start + dstusername.length();
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            start = end + 3 + giftCount.length();
            end = start + 2;

            // The icon is read synchronously from the file "mgift" + gid in the gift directory, so
            // this blocks the calling thread for the disk read.
            File giftDir = CommonUtils.getGiftDir(context);
            File file = new File(giftDir, "/mgift" + gid);
            Bitmap temp = ImageLoader.getInstance()
                    .loadImageSync(
                            "file://"
                                    + file.getAbsolutePath());

            // When a recorded update time exists for this gid, a cache lookup keyed by the
            // resource name plus "?v=" and the update time replaces the disk bitmap, and the disk
            // bitmap is passed along with the key. Without an update time, the disk bitmap is used
            // as-is.
            String updateTime = GiftPicDownManage.Companion.getInstance().getUpdateTime(gid + "");

            Bitmap bitmap = temp;
            if (!TextUtils.isEmpty(updateTime)){
                String fileName = "https://img.example/resource/mobile/image/chat/mgift" + gid + ".png";
                String cacheKey = fileName + "?v=" + updateTime;
                bitmap = NineShowApplication.getCachedBitmap(cacheKey, temp);
            }

            // The image span replaces the two characters at start..end, so those characters are
            // hidden behind the icon rather than shown.
            VerticalCenterImageSpan imageSpan = new VerticalCenterImageSpan(context, bitmap, 1);
            span.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (type.equals("2")) {
            // Only the sender is coloured here. Example: nickname "Ann" and giftCount "5" put the
            // icon at 3 + 9 + 1 = 13 to 15.
            String msg = context.getString(R.string.runway_egg, nickname, giftCount, giftName);
            span.append(msg);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int start = 0;
            int end = nickname.length();

            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            start = end + 9 + giftCount.length();
            end = start + 2;

            File giftDir = CommonUtils.getGiftDir(context);
            File file = new File(giftDir, "/mgift" + gid);
            Bitmap temp = ImageLoader.getInstance()
                    .loadImageSync(
                            "file://"
                                    + file.getAbsolutePath());

            VerticalCenterImageSpan imageSpan = new VerticalCenterImageSpan(context, temp, 1);
            span.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (type.equals("6")) {
            // The receiver name starts 3 characters after the sender here, one fewer than in type
            // "1", because the fixed text between the two names differs.
            String msg = context.getString(R.string.runway_redpacket, nickname, dstusername, giftCount, giftName);
            span.append(msg);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int start = 0;
            int end = nickname.length();
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            start = end + 3;
            end = start + dstusername.length();
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            start = end + 9 + giftCount.length();

            File giftDir = CommonUtils.getGiftDir(context);
            File file = new File(giftDir, "/mgift" + gid);
            Bitmap temp = ImageLoader.getInstance()
                    .loadImageSync(
                            "file://"
                                    + file.getAbsolutePath());

            VerticalCenterImageSpan imageSpan = new VerticalCenterImageSpan(context, temp, 1);
            span.setSpan(imageSpan, start, start + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (type.equals("7")) {
            // Same layout as type "2", but with 10 fixed characters before the count. For example,
            // "Ann" with count "5" puts the icon at 14–16.
            String msg = context.getString(R.string.runway_luckywheel, nickname, giftCount, giftName);
            span.append(msg);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int start = 0;
            int end = nickname.length();

            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            start = end + 10 + giftCount.length();
            end = start + 2;

            File giftDir = CommonUtils.getGiftDir(context);
            File file = new File(giftDir, "/mgift" + gid);
            Bitmap temp = ImageLoader.getInstance()
                    .loadImageSync(
                            "file://"
                                    + file.getAbsolutePath());

            VerticalCenterImageSpan imageSpan = new VerticalCenterImageSpan(context, temp, 1);
            span.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (type.equals("13")) {
            // subType 1, 2 or 3 selects a closing phrase, and any other value leaves it empty. The
            // template also receives dstusername twice.
            String xinkeng = "";
            if (subType == 1) {
                xinkeng = "瞬间士气大增！";
            } else if (subType == 2) {
                xinkeng = "瞬间气势如虹！";
            } else if (subType == 3) {
                xinkeng = "瞬间霸气侧漏！";
            }
            String msg = context.getString(R.string.runway_activity, nickname, dstusername, giftCount, giftName, dstusername, xinkeng);
            span.append(msg);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int start = 0;
            int end = nickname.length();

            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // The receiver offset and the icon offset follow the same arithmetic as type "1", so
            // the fixed text before the second dstusername must match that template.
            start = end + 4;
            end = start + dstusername.length();
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            start = end + 3 + giftCount.length();
            end = start + 2;

            File giftDir = CommonUtils.getGiftDir(context);
            File file = new File(giftDir, "/mgift" + gid);
            Bitmap temp = ImageLoader.getInstance()
                    .loadImageSync(
                            "file://"
                                    + file.getAbsolutePath());


            VerticalCenterImageSpan imageSpan = new VerticalCenterImageSpan(context, temp, 1);
            span.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (type.equals("17")) { //中奖
            // The nickname starts at index 3, so the template has three characters before it. The
            // icon sits 4 characters after the nickname, and its position does not depend on bei,
            // giftNumber or winDoubleCount.
            String msg = context.getString(R.string.runway_winning, nickname, giftName, bei, giftNumber, winDoubleCount);
            span.append(msg);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int start = 3;
            int end = start + nickname.length();
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            start = end + 4;

            File giftDir = CommonUtils.getGiftDir(context);
            File file = new File(giftDir, "/mgift" + gid);
            Bitmap temp = ImageLoader.getInstance()
                    .loadImageSync(
                            "file://"
                                    + file.getAbsolutePath());

            VerticalCenterImageSpan imageSpan = new VerticalCenterImageSpan(context, temp, 1);
            span.setSpan(imageSpan, start, start + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (type.equals("18")) { //踢足球
            // Sender colour plus icon. The icon lands 14 characters plus the count's length past
            // the nickname: "Ann" with count "2" gives 3 + 14 + 1 = 18 to 20.
            String msg = context.getString(R.string.runway_football, nickname, giftCount, giftName);
            span.append(msg);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int start = 0;
            int end = nickname.length();
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            start = end + 14 + giftCount.length();

            File giftDir = CommonUtils.getGiftDir(context);
            File file = new File(giftDir, "/mgift" + gid);
            Bitmap temp = ImageLoader.getInstance()
                    .loadImageSync(
                            "file://"
                                    + file.getAbsolutePath());

            VerticalCenterImageSpan imageSpan = new VerticalCenterImageSpan(context, temp, 1);
            span.setSpan(imageSpan, start, start + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (type.equals("20")) { //第三方游戏
            // No icon in this branch. Both the nickname (from index 3) and the game name (3
            // characters after the nickname) get the user-name colour, so a null gameName fails at
            // length().
            String msg = context.getResources().getString(R.string.runway_thirdgame, nickname, gameName, winDoubleCount);
            span.append(msg);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int start = 3;
            int end = start + nickname.length();
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            start = end + 3;
            end = start + gameName.length();
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (type.equals("23")) {
            // The icon position counts only the nickname plus 15 fixed characters. For example, a
            // 4-character nickname gives start 3 + 4 + 15 = 22 and end 24, whatever giftName is.
            String msg = context.getResources().getString(R.string.runway_babydoll, nickname, giftName);
            span.append(msg);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int start = 3;
            int end = start + nickname.length();
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            start = end + 3 + 12;
            end = start + 2;

            File giftDir = CommonUtils.getGiftDir(context);
            File file = new File(giftDir, "/mgift" + gid);
            Bitmap temp = ImageLoader.getInstance()
                    .loadImageSync(
                            "file://"
                                    + file.getAbsolutePath());

            VerticalCenterImageSpan imageSpan = new VerticalCenterImageSpan(context, temp, 1);
            span.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (type.equals("26")) { //大航海
            // Like type "18", but with 13 fixed characters before the count's digits.
            String msg = context.getResources().getString(R.string.runway_big_sailing, nickname, giftCount, giftName);
            span.append(msg);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int start = 0;
            int end = nickname.length();
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            start = end + 13 + giftCount.length();

            File giftDir = CommonUtils.getGiftDir(context);
            File file = new File(giftDir, "/mgift" + gid);
            Bitmap temp = ImageLoader.getInstance()
                    .loadImageSync(
                            "file://"
                                    + file.getAbsolutePath());

            VerticalCenterImageSpan imageSpan = new VerticalCenterImageSpan(context, temp, 1);
            span.setSpan(imageSpan, start, start + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (type.equals("9")) {  // 购买守护
            // Only the two names are coloured. No icon is placed, and the offset computed last is
            // never read.
            String msg = context.getString(R.string.runway_buyguard, nickname, dstusername, giftCount, giftName);
            span.append(msg);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int start = 0;
            int end = nickname.length();
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            start = end + 3;
            end = start + dstusername.length();
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            start = end + 3 + giftCount.length();
        } else if (type.equals("29")) { //射飞镖
            // Like type "18", but with 11 fixed characters between the nickname and the count's
            // digits.
            String msg = context.getResources().getString(R.string.runway_shoot_darts, nickname, giftCount, giftName);
            span.append(msg);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int start = 0;
            int end = nickname.length();
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            start = end + 11 + giftCount.length();

            File giftDir = CommonUtils.getGiftDir(context);
            File file = new File(giftDir, "/mgift" + gid);
            Bitmap temp = ImageLoader.getInstance()
                    .loadImageSync(
                            "file://"
                                    + file.getAbsolutePath());

            VerticalCenterImageSpan imageSpan = new VerticalCenterImageSpan(context, temp, 1);
            span.setSpan(imageSpan, start, start + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Returns the same builder that was passed in, left unchanged for unlisted types.
        return span;
    }

    /**
     * Same as the three-argument constructor, except the view is set up through setupWithRoom with
     * the given viewMode.
     */
    public RunwayMessagePresenter(TextViewRunway runwayView, Context context, RoomPanelCallbacks baseContract, int viewMode) {
        this.runwayView = runwayView;
        this.runwayView.setupWithRoom(context, baseContract, viewMode);
        this.context = context;
    }

    /**
     * Writes the nickname, the game name and "中获得", then one entry for each count above zero, each
     * ending in two spaces. Those spaces are what the icons cover. With both counts zero, only the
     * nickname and game text are shown.
     */
    public SpannableStringBuilder buildWinText(SpannableStringBuilder span, String nickname, String gameName, int carNum, int babyNum) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(nickname + "在" + gameName + "中获得");
        if (carNum > 0) {
            stringBuffer.append(carNum + "辆兰博基尼" + "  ");
        }
        if (babyNum > 0) {
            stringBuffer.append(babyNum + "个小色孩" + "  ");
        }
        span.append(stringBuffer);
        int start = 0;
        int end = nickname.length();
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 跳过 "在" + 四字游戏名 + "中获得"
        end = end + 8;
        // Example: nickname "Bob" gives end 11, and carNum 12 gives start 11 + 2 + 5 = 18, end 20.
        // The "5" covers the unit character and the four-character item name, so the icon covers
        // the two trailing spaces.
        if (carNum > 0) {
            start = end + ("" + carNum).length() + 5;
            end = start + 2;

            File giftDir = CommonUtils.getGiftDir(context);
            // Both icons in this method come from fixed gift ids rather than from the message.
            File file = new File(giftDir, "/mgift" + 100024);
            Bitmap temp = ImageLoader.getInstance()
                    .loadImageSync(
                            "file://"
                                    + file.getAbsolutePath());

            VerticalCenterImageSpan imageSpan = new VerticalCenterImageSpan(context, temp, 1);
            span.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // end is either the car icon's end or the position after the game text, so the baby icon
        // still lines up when carNum is 0. Example: end 20 with babyNum 5 gives start 20 + 1 + 4 =
        // 25, end 27, again covering the two trailing spaces.
        if (babyNum > 0) {
            start = end + ("" + babyNum).length() + 4;
            end = start + 2;

            File giftDir = CommonUtils.getGiftDir(context);
            File file = new File(giftDir, "/mgift" + 2000214);
            Bitmap temp = ImageLoader.getInstance()
                    .loadImageSync(
                            "file://"
                                    + file.getAbsolutePath());

            VerticalCenterImageSpan imageSpan = new VerticalCenterImageSpan(context, temp, 1);
            span.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
