package com.ixvavel.sixninexiu.common.chat;

/**
 * Keys of the extras that open a chat (ConversationActivity and the chat fragment's arguments).
 */
public class ChatConstants {

    public static class ChatExtraKeys {

        /** The ChatInfo of the chat (Serializable). */
        public static String getChatInfoKey() {
            return "chatInfo";
        }

        /** Where the chat was opened from, such as a profile page (int). */
        public static String getChatTypeKey() {
            return "chatType";
        }

        /** The list the chat was opened from (int). */
        public static String getChatSourceKey() {
            return "chatSource";
        }

        /** Index of the tab or row the chat was opened from (int). */
        public static String getChatIndexKey() {
            return "chatIndex";
        }

        /** Whether the conversation is a group one (boolean). */
        public static String getConversationFlagKey() {
            return "isGroup";
        }

        /** Whether the peer is an anchor (boolean). */
        public static String getIsAnchorKey() {
            return "isAnchor";
        }

        /** Whether the peer is a stranger (int). */
        public static String getStrangerChatKey() {
            return "strangerChat";
        }

        /** Hides the "add as friend" prompt (boolean). */
        public static String getHideFriendTipKey() {
            return "hideFriendTip";
        }
    }
}
