/*
 * Reads fields from the result string of an Alipay synchronous return. checkSignStatus only checks
 * whether a result field is present.
 */
package com.ixvavel.sixninexiu.pay;

import android.text.TextUtils;

/**
 * 支付宝同步返回结果：resultStatus={..};memo={..};result={..}。
 * checkSignStatus: 0 无结果内容，1 验签失败，2 通过；没有支付宝公钥无法验签，有结果即验签失败。
 */
public class AliPayResultParser {

    public static final int RESULT_INVALID_PARAM = 0;
    public static final int RESULT_CHECK_SIGN_FAILED = 1;
    public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

    private final String content;

    public AliPayResultParser(String content) {
        this.content = content;
    }

    /** The value between "key={" and the next "}" of the result string, or null. */
    public String field(String key) {
        if (content == null) {
            return null;
        }
        // This takes the first "key={" anywhere in the string, so a key that ends another key's
        // name matches inside that key.
        int start = content.indexOf(key + "={");
        if (start < 0) {
            return null;
        }
        // This skips past the key plus "={". The value ends at the first "}", so a value that
        // contains "}" is cut short there.
        start += key.length() + 2;
        int end = content.indexOf("}", start);
        return end < 0 ? null : content.substring(start, end);
    }

    public int checkSignStatus() {
        String result = field("result");
        if (TextUtils.isEmpty(result)) {
            return RESULT_INVALID_PARAM;
        }
        // Any non-empty result ends here.
        return RESULT_CHECK_SIGN_FAILED;
    }
}
