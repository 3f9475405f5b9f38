/*
 * Lazily created, double-checked singleton that holds the host's client uid and sign in static
 * fields, so every instance sees the same values; setClientInfo overwrites a value only with a
 * non-empty string.
 */
package com.lzx.sdk.route;

public class UserSession {

    private static String clientUid, clientSign;

    public static UserSession instance;

    public static UserSession getInstance() {
        if (null == instance) {
            synchronized (UserSession.class) {
                if (null == instance) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    public String getClientUid() {
        return clientUid;
    }

    public String getClientSign() {
        return clientSign;
    }

    public void setClientInfo(String clientUid, String clientSign) {
        if (!clientUid.isEmpty())
            this.clientUid = clientUid;
        if (!clientSign.isEmpty())
            this.clientSign = clientSign;
    }
}
