/*
 * Shows incoming chat messages one at a time in a single TextView that slides in from the left,
 * holds, and slides back out. addMessage and showOrQueue either render a message at once or queue
 * it while the shared animating flag is set. The AnimatorSet built once in the constructor clears
 * that flag when it ends and pulls the next queued message, so the queue drains in arrival order.
 * renderMessage fills one reused SpannableStringBuilder with a coloured nickname and the content.
 * It then attaches a click listener that routes the user to a game, a game-centre entry or another
 * room, depending on the message's room id, room type and game name.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.game.Version;

import java.util.ArrayDeque;
import java.util.List;

public class ChatMessageMarquee {
    private Context context = null;
    private SpannableStringBuilder chatText = null;
    private int liveType;

    private TextView messageView;

    private RoomPanelCallbacks callback;

    /**
     * Built once by playSlideAnimation in the constructor and restarted for every rendered
     * message; its listener owns the animating flag and the queue draining.
     */
    private AnimatorSet animatorSet;

    /**
     * True from the set's start callback until its end or cancel callback; while true, new
     * messages are queued instead of replacing the visible text.
     */
    private boolean animating = false;

    /**
     * First-in first-out list of messages that arrived during an animation; showOrQueue adds at
     * the tail and showNextPending polls from the head.
     */
    private ArrayDeque<ChatMessage> pendingMessages = null;

    public ChatMessageMarquee(Context context, View messageView, RoomPanelCallbacks callback, int liveType) {
        this.context = context;
        this.liveType = liveType;
        this.chatText = new SpannableStringBuilder();

        this.pendingMessages = new ArrayDeque<>();

        this.messageView = (TextView) messageView;
        this.callback = callback;
        // Only builds the animators here; nothing plays until the first rendered message calls
        // startAnimation.
        playSlideAnimation(this.messageView);
    }

    public void showOrQueue(ChatMessage message) {
        if (!animating) {
            renderMessage(chatText, message);
        } else {
            pendingMessages.addLast(message);
        }
    }

    public void addMessage(ChatMessage message) {
        // Null messages are dropped here, so the queue never holds null and a null poll in
        // showNextPending only means the queue is empty.
        if (message == null) {
            return;
        }

        if (pendingMessages == null) {
            pendingMessages = new ArrayDeque<>();
        }

        showOrQueue(message);
    }

    /**
     * Called from the animation end callback; an empty queue makes pollFirst return null and
     * leaves the view hidden.
     */
    private void showNextPending() {
        if (pendingMessages != null) {
            ChatMessage message = pendingMessages.pollFirst();
            if (message != null) {
                renderMessage(chatText, message);
            }
        }
    }

    private void renderMessage(SpannableStringBuilder chatText, ChatMessage message) {
        // The builder is shared across messages, so it is emptied first; otherwise each message
        // would be appended after the previous one.
        chatText.clear();

        if (message == null) {
            return;
        }

        String chatContent = message.getContent();
        // Unwrap content sent inside an <em style=...> tag
        if (chatContent.startsWith("<em style=") && chatContent.endsWith("</em>")) {
            Logger.logInfo("LiveUtil", "chatContent 更改前 == " + chatContent);
            // Keeps the text after the first '>' and before the last closing tag, so <em
            // style=x>hello</em> becomes hello; the stripped text is written back to the message
            // so later reads see it.
            chatContent = chatContent.substring(chatContent.indexOf(">") + 1, chatContent.lastIndexOf("</em>"));
            message.setContent(chatContent);
            Logger.logInfo("LiveUtil", "chatContent 更改后 == " + chatContent);
        }

        // Rebuilds the spans on the cleared builder and returns the same object.
        chatText = appendColoredText(chatText, context, message.getNickname(), message.getContent());

        CharSequence text = TextFormatter.getInstance().replaceLiveFaces(chatText);

        if (messageView != null) {
            messageView.setText(text);
            // A new listener captures this message's room id, target user, room type and game
            // name, replacing the previous message's listener.
            messageView.setOnClickListener(new ChatMessageClickListener(message.getRid(), message.getDstusername(), message.getRoomType(), message.getGameName()));

            // Animation only runs when a view exists, so with a null view the animating flag never
            // turns on and every message renders immediately.
            startAnimation();
        }
    }

    private void playSlideAnimation(View target) {
        animatorSet = new AnimatorSet();
        int screenShortSide = NineShowApplication.getScreenShortSide(context);
        // Starts one short screen side to the left of its resting place, so the view enters from
        // off screen; the three steps take 500 + 3500 + 500 ms, 4.5 s per message.
        final ObjectAnimator slideIn = ObjectAnimator.ofFloat(target, "translationX", -screenShortSide, 0);
        final float animDistance = -screenShortSide;
        slideIn.setDuration(500);
        slideIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the slide-in, focus is requested on the view only when the callback, cast
                // to LiveRoomFragment, has a false isActive flag.
                LiveRoomFragment liveRoomFragment = (LiveRoomFragment)callback;
                if (liveRoomFragment != null && !liveRoomFragment.isActive){
                    target.requestFocus();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        final ObjectAnimator slideOut = ObjectAnimator.ofFloat(target, "translationX", 0, animDistance);
        slideOut.setDuration(500);

        // Animating translationX from 0 to 0 changes nothing on screen and acts as a 3.5 s hold
        // between the two slides.
        final ObjectAnimator timeDelay = ObjectAnimator.ofFloat(target, "translationX", 0, 0);
        timeDelay.setDuration(3500);

        animatorSet.playSequentially(slideIn, timeDelay, slideOut);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel only clears the flag and does not pull the next queued message, so the
                // queue resumes on the next render.
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Between messages the view is hidden and loses focus; the next startAnimation
                // makes it visible again.
                target.setVisibility(View.GONE);
                target.clearFocus();

                animating = false;

                // This chaining is what drains the queue, one message per 4.5 s cycle.
                showNextPending();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                target.setVisibility(View.VISIBLE);
                animating = true;
            }
        });
    }

    public void startAnimation() {
        animatorSet.start();
        // The view was set GONE at the end of the last cycle, so it is made visible again here.
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Span offsets start at 0, so the builder must be empty on entry, as renderMessage ensures.
     * Example: nickname Ann and content hi give Ann: hi; characters 0 to 3 get the nickname colour
     * and 3 to 7 get white, so the ': ' separator is white.
     */
    public SpannableStringBuilder appendColoredText(SpannableStringBuilder text, Context context, String nickname, String chatContent) {
        StringBuffer roomMsgBuffer = new StringBuffer(nickname + ": " + chatContent);
        text.append(roomMsgBuffer);
        int end = nickname.length();
        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        int roomMessageEnd = roomMsgBuffer.length();
        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), end, roomMessageEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * Holds the routing fields of the one message it was created for in renderMessage.
     */
    private class ChatMessageClickListener implements View.OnClickListener {

        private String rid;
        private String dstUsername;
        private int roomType;
        private String gameName;

        public ChatMessageClickListener(String rid, String dstUsername, int roomType, String gameName) {
            super();
            this.rid = rid;
            this.dstUsername = dstUsername;
            this.roomType = roomType;
            this.gameName = gameName;

            // The rid values 99001 and 99002 replace the message's own room type with 2 and 22,
            // which sends taps to the first two branches of onClick.
            if ("99001".equals(rid)){
                this.roomType = 2;
            }if ("99002".equals(rid)){
                this.roomType = 22;
            }
        }

        @Override
        public void onClick(View v) {
            // Every tap with a callback records the statistics event, whichever branch follows;
            // branches are tried in order: room type 2, room type 22, game name, then a plain room
            // id.
            if (callback != null) {
                StatisticsUtil.trackEvent("92903");
                if (roomType == 2){
                    // Without a logged-in user, each game branch shows the login prompt instead of
                    // opening the game.
                    if (NineShowApplication.currentUser == null){
                        CommonUtils.initLoginHelper((Activity) v.getContext(), context.getResources().getString(R.string.live_login_game));
                    }else {
                        boolean openResult = CommonUtils.openZodiacIfLoggedIn(v.getContext());
                        if (openResult){
                            // Leaves the current room only when the game actually opened.
                            callback.onExit();
                        }
                    }
                }else if (roomType == 22){
                    if (NineShowApplication.currentUser == null){
                        CommonUtils.initLoginHelper((Activity) v.getContext(), context.getResources().getString(R.string.live_login_game));
                    }else {
                        boolean openResult = CommonUtils.enterCupidGame(v.getContext());
                        if (openResult){
                            callback.onExit();
                        }
                    }
                }else if (TextUtils.equals(gameName, "捕鱼达人")){
                    if (NineShowApplication.currentUser == null){
                        CommonUtils.initLoginHelper((Activity) v.getContext(), context.getResources().getString(R.string.live_login_game));
                    }else {
                        // Linear search for the entry whose game name equals the same literal; v1
                        // is reset on each miss, so it is null after the loop unless a match was
                        // found.
                        List<Version> roomVersionListData = GameCenterHelper.getRoomVersionListData();
                        Version v1 = null;
                        for (int i = 0; i < roomVersionListData.size(); i++) {
                            v1 = roomVersionListData.get(i);
                            if (TextUtils.equals(v1.getGame_name(), "捕鱼达人")){
                                break;
                            }else {
                                v1 = null;
                            }
                        }
                        // Nothing happens if no matching entry or no room info exists.
                        if (v1 != null && callback != null && callback.getRoomInfo() != null){

                            GameCenterHelper.onClick((Activity)  v.getContext(), v1, callback.getRoomInfo(),GameCenterHelper.GAME_TYPE_LIVE,true);
                        }
                    }
                }else if (!TextUtils.isEmpty(rid) && !"0".equals(rid)) {
                    // Any other message with a non-empty rid other than 0 moves the user to that
                    // room; an empty or 0 rid makes the tap do nothing beyond the statistics
                    // event.
                    CommonUtils.handleLeaveRoom(context, liveType, roomType, rid, 1, "");
                }
            }
        }

    }

}
