/*
 * Adds one field, data, to the reply envelope; the nested TokenData holds a single token string,
 * and both data and token read as null until they are set.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * Reply of auth/checktoken: data carries the refreshed token.
 */
public class CheckTokenResult extends BaseResultInfo {

    private TokenData data;

    public TokenData getData() {
        return data;
    }

    public void setData(TokenData data) {
        this.data = data;
    }

    public static class TokenData {
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
