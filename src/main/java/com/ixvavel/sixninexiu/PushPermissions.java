/*
 * Builds custom permission names for several push channels by joining fixed prefixes or suffixes
 * with BuildInfo.APPLICATION_ID, so every name is tied to this app's id. They stay compile-time
 * constants because APPLICATION_ID is one.
 */
package com.ixvavel.sixninexiu;

public final class PushPermissions {

    public static final class Names {
        public static final String GETUI_SERVICE_PERMISSION = "getui.permission.GetuiService." + BuildInfo.APPLICATION_ID;
        public static final String PROCESS_PUSH_MSG_PERMISSION = BuildInfo.APPLICATION_ID + ".permission.PROCESS_PUSH_MSG";
        public static final String MIPUSH_RECEIVE_PERMISSION = BuildInfo.APPLICATION_ID + ".permission.MIPUSH_RECEIVE";
        public static final String PUSH_MESSAGE_PERMISSION = BuildInfo.APPLICATION_ID + ".push.permission.MESSAGE";
        public static final String C2D_MESSAGE_PERMISSION = BuildInfo.APPLICATION_ID + ".permission.C2D_MESSAGE";
    }
}
