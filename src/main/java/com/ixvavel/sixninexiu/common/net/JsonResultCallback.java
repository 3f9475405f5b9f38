/*
 * Bridges OkHttp callbacks to two abstract methods, onSuccess and onFailure, which are posted to
 * the handler obtained from HttpClient. A response body is parsed twice with Gson: first into
 * BaseResultInfo to read the result code and show its message, then into the subclass's type
 * argument, unless the code calls for a token check. Network errors, empty or unparsable bodies,
 * and exceptions thrown while handling all become onFailure calls with a code and a fixed message.
 */
package com.ixvavel.sixninexiu.common.net;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.login.SessionChecker;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Json 请求的统一回调
 * @param <T>
 */
public abstract class JsonResultCallback<T> implements Callback  {

    /**
     * Every callback is posted here, so subclasses receive results on this handler's thread rather
     * than on OkHttp's worker thread.
     */
    private Handler handler = HttpClient.getInstance().getHandler();

    /**
     * @param resultCode 返回码
     * @param errorinfo 错误信息
     */
    public abstract void onFailure(int resultCode,String errorinfo);
    /**
     * @param resultCode 返回码
     * @param responseString 原始响应内容
     * @param resultData 解析后的数据
     */
    public abstract void onSuccess(int resultCode,String responseString,T resultData);
    private static final String LOG_TAG = "JsonHttpRH";

    /**
     * Returns null when the body is not valid JSON for BaseResultInfo, and onResponse treats null
     * as a failed request. showResultMessage is reached only if fromJson did not throw.
     */
    private BaseResultInfo parseBaseResponse(String rawJsonData ){
        BaseResultInfo baseResultInfo = null;
        Gson gson = new GsonBuilder().create();
        try {
            baseResultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
            CommonUtils.showResultMessage(baseResultInfo);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        return baseResultInfo;
    }

    private T parseResponse( String rawJsonData ){
        T resultData = null;
        Gson gson = new GsonBuilder().create();
        try {
            // The type argument is cast to Class, so T must be a plain class such as Foo, not a
            // parameterized type like List<Foo>. Otherwise the ClassCastException escapes to
            // onResponse's catch block and becomes onFailure, whereas a JsonSyntaxException only
            // yields null data.
            Class type = (Class) ((ParameterizedType) getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0];
            resultData = (T) gson.fromJson(rawJsonData, type);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            Log.e("http", "rawJsonData = " + rawJsonData);
        }
        return resultData;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        // Any I/O failure, such as no connection or a timeout, is reported as code 500 with a
        // fixed network-error message.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(500, "网络错误");
            }
        });
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
       if(response == null) handler.post(new Runnable() {
           @Override
           public void run() {
               onFailure(500, "网络请求失败!");
           }
       });
       // An OkHttp body can be read only once, so the text is kept and reused for both parse
       // passes and handed raw to onSuccess.
       final String responseBody = response.body().string();
       BaseResultInfo baseResultInfo;
        // An empty body skips parsing and falls into the null branch below, which reports the HTTP
        // status code.
        if (TextUtils.isEmpty(responseBody))
            baseResultInfo = null;
        else
            baseResultInfo = parseBaseResponse(responseBody);

        try {
            final BaseResultInfo final_baseResultInfo = baseResultInfo;
            if (final_baseResultInfo==null)
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(response.code(), "网络请求失败!");
                    }
                });
             else if(final_baseResultInfo.getCode()==4101){
                new SessionChecker().checkToken();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(final_baseResultInfo.getCode(), "网络连接超时");
                    }
                });
                AsyncHttpClient.log.e("RRRRRR" , "token 过期了!!!!");
            }
            else {
                // Success here means only that the envelope parsed; onSuccess receives the
                // server's result code, so callers must still inspect it.
                final T data = parseResponse(responseBody);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(final_baseResultInfo.getCode(),responseBody,data);
                    }
                });
            }

        } catch (Throwable t) {
            // Anything thrown while handling is logged and reported with the HTTP status code,
            // including a failed type-argument cast in parseResponse.
            AsyncHttpClient.log.d(LOG_TAG, "parseResponse thrown an problem", t);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(response.code(), "网络异常!请重试");
                }
            });
        }
    }


}
