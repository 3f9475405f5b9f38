/*
 * Adapts the loopj JSON handler so that response text is deserialized with Gson into the type
 * argument the subclass declares, while failures are only logged.
 */
package com.ixvavel.sixninexiu.common.net;

import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonResponseHandler<T> extends BaseJsonHttpResponseHandler<T>{
    @Override
    protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        Log.e("renyangyang", "parseResponse: " + rawJsonData);
        Type type = getSuperclassType(this);
        return new Gson().fromJson(rawJsonData, type);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T errorResponse) {
        Log.e("renyangyang", "onFailure: " + throwable.getMessage());
    }

    private Type getSuperclassType(Object object) {
        // Reads the type argument from the direct superclass of the runtime class, so a concrete
        // subclass must name T itself: new JsonResponseHandler<Foo>(){...} yields Foo. A class
        // that does not directly parameterize this one has no ParameterizedType superclass, and
        // the cast throws.
        return ((ParameterizedType) object.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }


}
