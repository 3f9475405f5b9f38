/*
 * Envelope fields that ZXHttpResponse parses from every response body before it chooses between
 * success and failure. Only errcode drives that choice, with 0 meaning success.
 */
package com.lzx.sdk.reader_business.http.contact;

public class ResponseFormat {
    private String ver;
    private Boolean ret;
    private Integer errcode;

    public Integer getErrcode() {
        return errcode;
    }

    public Boolean getRet() {
        return ret;
    }

    public String getVer() {
        return ver;
    }

    public void setErrcode(Integer errcode) {
        this.errcode = errcode;
    }

    public void setRet(Boolean ret) {
        this.ret = ret;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    @Override
    public String toString() {
        // ZXHttpResponse uses this to log each response's status. errcode is wrapped in quotes
        // even though it is numeric.
        return "ResponseFormat{" +
                "ver='" + ver + '\'' +
                ", ret=" + ret +
                ", errcode='" + errcode + '\'' +
                '}';
    }
}
