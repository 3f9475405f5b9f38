/*
 * Rebuilds every outgoing OkHttp request with an extra "logs" header holding the JSON from
 * RequestFormat.makelogsJson. It logs that value, then passes the rebuilt request down the chain
 * with the original method and body.
 */
package com.lzx.sdk.net.interceptor;

import com.lzx.sdk.reader_business.http.contact.RequestFormat;
import com.lzx.sdk.util.LogUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 设置通用的请求头，拦截器
 */
public class LogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        //获取请求入口
        Request request = chain.request();
        // The cast requires the body to be a FormBody or null (as for a GET); any other body type
        // throws ClassCastException here.
        FormBody requestBody = (FormBody) request.body();
        Request.Builder newBuilder = request.newBuilder();
        String logs = new RequestFormat().makelogsJson();
        newBuilder.addHeader("logs", new RequestFormat().makelogsJson());
        LogUtils.logHttp("AddServiceLogInterceptor", "拦截请求 插入头部信息=%s", logs);

        newBuilder.method(request.method(), requestBody);


        return chain.proceed(newBuilder.build());
    }


}
