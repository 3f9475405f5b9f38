package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * One upload slot: the storage key the file is saved under and the token that allows it.
 */
public class UploadToken implements Serializable {
    private String key;
    private String token;

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }
}
