package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * Reply of an upload-token request: code, message and one upload slot per file.
 */
public class UploadTokenResult extends BaseResultInfo {
    private List<UploadToken> data;

    public List<UploadToken> getData() {
        return data;
    }
}
