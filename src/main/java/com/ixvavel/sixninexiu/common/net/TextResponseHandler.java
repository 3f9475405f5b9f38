/*
 * Converts loopj's byte-array callbacks into string callbacks. Each success or failure logs the
 * status code, decodes the body with the handler's charset (UTF-8 by default) and forwards it to
 * the abstract String overloads that subclasses implement.
 */
package com.ixvavel.sixninexiu.common.net;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixvavel.sixninexiu.common.util.Logger;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

public abstract class TextResponseHandler extends AsyncHttpResponseHandler {
    private static final String LOG_TAG = "TextHttpResponseHandler";

    public TextResponseHandler() {
        this("UTF-8");
    }

    public TextResponseHandler(String encoding) {
        super();
        // The charset set here is the one getCharset returns when either callback decodes the
        // body.
        setCharset(encoding);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        Logger.logError("" + statusCode );
        onSuccess(statusCode, headers, getResponseString(responseBytes, getCharset()));
    }

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
        Logger.logError("" + statusCode);
        onFailure(statusCode, headers, getResponseString(responseBytes, getCharset()), error);
    }

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

    public static String getResponseString(byte[] stringBytes, String charset) {
        try {
            String toReturn = (stringBytes == null) ? null : new String(stringBytes, charset);
            // Remove UTF-8 BOM if present
            if (toReturn != null && toReturn.startsWith("\uFEFF"))
                toReturn = toReturn.substring(1);
            return toReturn;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
