/*
 * Two static checks on a ChatMessage: one flags and logs messages whose VoiceLianMai info has type
 * 0, 1 or 21, and the other reports whether the message carries an emotion id.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.ChatMessage;

public class ChatMessageFilter {


    /**
     * Returns true only when getVoiceLianMaiInfo() is non-null and its type is 0, 1 or 21, so a
     * null info always yields false.
     */
    public static boolean isVoiceLianMaiFiltered(ChatMessage message) {
        //  语音連麥 筛选一哈
        if (message.getVoiceLianMaiInfo() != null &&
                (message.getVoiceLianMaiInfo().type == 0
                        || message.getVoiceLianMaiInfo().type == 1
                        || message.getVoiceLianMaiInfo().type == 21)
                ) {
            Logger.logError("filter", "type = " + message.getVoiceLianMaiInfo().type + "" + "content = " + message.getContent());
            return true;
        } else {
            return false;
        }

    }
    public static boolean hasEmotion(ChatMessage message) {
        // The value -1 means no emotion, and any other value, including 0, counts as one.
        int bigImage = message.getEmotionId();
        if(bigImage!=-1){
            return true;
        }else{
            return false;
        }

    }


}
