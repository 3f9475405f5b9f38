/*
 * Base listener that turns a raw HTTP string response into a typed result for subclasses.
 * onResponse accepts status 200 or 304 and parses the body into the ResponseFormat envelope. Only
 * when errcode is 0 does it parse the same body again into the subclass's type argument and pass
 * it to onSuccess. Every other path ends in onFailure: -109 for other HTTP statuses, -107 for an
 * absent body or a null envelope, -106 for malformed JSON, or else the server's own errcode.
 */
package com.lzx.sdk.reader_business.http.contact;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzx.sdk.route.SdkRoute;
import com.lzx.sdk.util.LogUtils;
import com.tb.rx_retrofit.http_receiver.HttpResponseListener;
import com.tb.rx_retrofit.tools.TBHttpLog;
import com.tb.rx_retrofit.tools.cache.CacheModel;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Response;

/**
 * 包装响应，便于统一 解析
 */
public abstract class ZXHttpResponse<T> implements HttpResponseListener {

    private static final String TAG = "ZXHttpResponse";
    /**当前上下文*/
    WeakReference<Context> weakReference = new WeakReference<Context>(SdkRoute.getContext());
    private Gson gson = new Gson();
    public Type respType;

    /**
     * Finds the type argument by reflection, which works for subclasses such as new
     * ZXHttpResponse<Foo>(){}. A subclass without a concrete argument leaves respType null.
     */
    public ZXHttpResponse(){
        ParameterizedType parameType = getParameterizedType(getClass());
        if (parameType != null){
            Type[] types = parameType.getActualTypeArguments();
            if (types != null && types.length > 0){
                respType = types[0];
            }
        }
    }

    @Override
    public CacheModel cacheModel() {
         return CacheModel.NORMAL;
    }

    /**
     * The context was captured weakly at construction, so this can return null once it has been
     * collected.
     */
    @Override
    public Context getContext() {
        return weakReference.get();
    }
    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onResponse(Response<String> response) {
        TBHttpLog.printI(TAG,"onResponse："+response.code());
        switch (response.code()) {
            case 200:
                formatData(response);
                break;
            case 304:
                // A 304 is parsed exactly like a 200, so it needs a body to be present or it fails
                // with -107.
                formatData(response);
                break;
            default:
                onFailure(-109, "网络请求错误:"+ response.code());
                break;
        }
    }
    private void formatData(Response<String> response) {
     if (response.body() != null){
       try {
           String formatString= response.body();
           ResponseFormat format = gson.fromJson(formatString,ResponseFormat.class);
           if (format == null) {
               onFailure(-107,"响应:没有数据返回");
           } else {
               handlerFxResponse(format,response.body());
           }
       }catch (JsonSyntaxException e){
           onFailure(-106,e.getMessage());
       }
     }else {
         onFailure(-107,"响应:没有数据返回");
     }
    }
    public static ParameterizedType getParameterizedType(Class clazz) {
        if (clazz == null){
            return  null;
        }
        // Walks up the hierarchy and returns the first parameterized superclass it finds, which
        // can belong to an intermediate generic class rather than ZXHttpResponse.
        if (clazz.getGenericSuperclass() instanceof ParameterizedType) {
            return (ParameterizedType)clazz.getGenericSuperclass();
        }
        Class superClazz = clazz.getSuperclass();
        if (superClazz == null || superClazz == Object.class){
            return null;
        }
        return getParameterizedType(superClazz);
    }

    private void handlerFxResponse(ResponseFormat format,String data){
        LogUtils.logHttp(TAG,"http 数据响应 状态 ："+format.toString());
        int code = format.getErrcode();
        String note = "错误码说明："+code;
        switch (code) {
            case 0:
                //gson解析
                Gson gson = new Gson();
                // Parses the full body, not just the envelope fields, into respType.
                T resp = gson.fromJson(data, respType);
                onSuccess(resp);
                break;
            default:
                onFailure(code,note);
                break;
        }
    }


    public abstract void onSuccess(T data);
}
