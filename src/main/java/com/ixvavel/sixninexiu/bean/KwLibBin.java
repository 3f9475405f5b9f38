/*
 * Holds a download URL string and an int version. The version reads 0 until setVersion is called.
 */
package com.ixvavel.sixninexiu.bean;

public class KwLibBin {
    private String downloadUrl;
    private int version;

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public int getVersion() {
        return this.version;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
