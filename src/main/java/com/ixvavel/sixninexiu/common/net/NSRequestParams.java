/*
 * Extends loopj's RequestParams to expose its string parameters as a map, as single values, or
 * concatenated in a chosen order.
 */
package com.ixvavel.sixninexiu.common.net;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class NSRequestParams extends RequestParams {

    public NSRequestParams() {
        super();
    }

    public NSRequestParams(String key, String value) {
        super(key, value);
    }

    public NSRequestParams(Object... keysAndValues) {
        super(keysAndValues);
    }

    public NSRequestParams(Map<String, String> source) {
        super(source);
    }

    /**
     * Returns the internal map itself, so changes made through it alter the request; when no
     * params exist it returns a fresh empty map.
     */
    public Map<String, String> getMaps() {
        return urlParams == null ? new HashMap<String, String>() : urlParams;
    }

    /**
     * 按给定顺序拼接相关参数的值
     * @param tags 想要的参数名称
     * @return 拼接后的字符串
     */
    public String getRelevantParams(String ...tags) {
        // Values are joined with no separator, in the order of the tags. For tags "a", "b" with
        // a=1 and b=2 the result is "12"; an absent key appends the text null.
        StringBuffer buffer = new StringBuffer();
        for (String tag : tags)
            buffer.append(urlParams.get(tag));

        return buffer.toString();
    }


    public String getValue(String key) {
        if (urlParams != null)
            return urlParams.get(key);
        else
            return null;
    }
}
