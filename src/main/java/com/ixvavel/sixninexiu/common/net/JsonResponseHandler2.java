/*
 * Base handler that turns text responses into typed callbacks. Subclasses fix T by extending with
 * a concrete type argument and implement the two short callbacks. The library's onSuccess hands
 * the body to ResponseParseRunnable, and its onFailure hands the failure to HttpFailureRunnable.
 * Both run inline in synchronous or pool-thread mode and on a new thread otherwise, and their
 * outcomes come back to the callbacks through postRunnable.
 */
package com.ixvavel.sixninexiu.common.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.LogHelper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import java.lang.reflect.ParameterizedType;

public abstract class JsonResponseHandler2<T> extends TextHttpResponseHandler {
    private static final String LOG_TAG = "JsonHttpRH";

    public JsonResponseHandler2() {
        this("UTF-8");
    }

    public JsonResponseHandler2(String encoding) {
        super(encoding);
    }

    public abstract void onSuccess(int statusCode, String responseString, T response);

    public abstract void onFailure(int statusCode, String responseString);

    // Re-declared so the helper runnables of this package can post to the handler's thread
    @Override
    protected void postRunnable(Runnable runnable) {
        super.postRunnable(runnable);
    }

    /**
     * Returns null when the body is not valid JSON for BaseResultInfo. On success it also passes
     * the result to CommonUtils.showResultMessage before returning.
     */
    final BaseResultInfo parseBaseResponse(String responseBody) {
        Gson gson = new GsonBuilder().create();
        // 凡是该类的子类都是返回的json串
        BaseResultInfo baseResultInfo = null;
        try {
            baseResultInfo = gson.fromJson(responseBody, BaseResultInfo.class);
            CommonUtils.showResultMessage(baseResultInfo);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            baseResultInfo = null;
        }
        return baseResultInfo;
    }

    final T parseResponse(String responseBody) {
        Gson gson = new GsonBuilder().create();
        // 凡是该类的子类都是返回的json串
        T parsedResponse = null;
        try {
            // T is read from the direct superclass's generic argument. This needs a subclass such
            // as new JsonResponseHandler2<Foo>(){...}; a raw subclass or a non-class argument
            // makes the cast throw. That exception is caught by ResponseParseRunnable and becomes
            // ExceptionRunnable.
            parsedResponse = gson.fromJson(responseBody, (Class<T>) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return parsedResponse;
    }

    /**
     * Final so that every transport failure goes through the runnable chain and ends in the short
     * onFailure.
     */
    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Runnable r = new HttpFailureRunnable(this, statusCode, responseString);
        if (getUseSynchronousMode() || getUsePoolThread()) {
            // In synchronous mode or when using the pool thread, run on same
            // thread
            r.run();
        } else {
            // otherwise run on a new background thread, not on the UI thread
            new Thread(r).start();
        }
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {
        LogHelper.logObjects(statusCode + "----" + responseString);
        // A 204 reply has no body, so it skips parsing and calls the short onFailure directly on
        // the current thread instead of posting.
        if (statusCode != HttpStatus.SC_NO_CONTENT) {
            Runnable parser = new ResponseParseRunnable(this, responseString, statusCode);
            if (getUseSynchronousMode() || getUsePoolThread()) {
                parser.run();
            } else {
                new Thread(parser).start();
            }
        } else {
            onFailure(statusCode, "网络错误");
        }
    }


}
