/*
 * Named result codes to compare against a response's errcode, where 0 is the value ZXHttpResponse
 * treats as success.
 */
package com.lzx.sdk.reader_business.http.contact;

public class ServiceCode {
    public static final int ERROR_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_SERVICE_EXCEPTION =-1;
    public static final int ERROR_CODE_INSUFFICIENT_BALANCE = 5000404;//余额不足
    public static final int ERROR_CODE_USERINFO_GONE = 4000404;//用户信息不存在
}
