/*
 * Base OkHttp callback for the signed requests of NJHttpUtil.httpGet and httpPost, which store the
 * final parameter map on it before enqueuing. onResponse reads the body as a JSON envelope: status
 * 200 delivers the data field to onSuccess, and anything else goes to onFail with the status and
 * message. When callbackOnUI was given an Activity, both results are posted to its UI thread;
 * otherwise they run on OkHttp's background thread.
 */
package com.aldano.h5sdk.http;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.common.util.Logger;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求回调
 */
public abstract class NJHttpRequestCallback implements Callback {

    //开启Activity后 在ui线程回调
    private Activity mActivity;
    //请求参数
    private Map params;

    /**
     * Returns the index-th type argument of the direct superclass, e.g. String.class for class A
     * extends B<String> with index 0; a non-parameterized superclass, an out-of-range index, or an
     * argument that is not a plain Class (a type variable or List<String>) yields Object.class.
     */
    public static Class<Object> getSuperClassGenricType(Class clazz, int index) {
        Type genType = clazz.getGenericSuperclass();
        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        if (index >= params.length || index < 0) {
            return Object.class;
        }
        if (!(params[index] instanceof Class)) {
            return Object.class;
        }
        return (Class) params[index];
    }

    public abstract void onSuccess(String msg);

    /**
     * 不做处理
     * @return 本身
     */
    public NJHttpRequestCallback setBaseParam(boolean addBase) {
        // The flag is ignored; returning this only keeps builder-style chaining working.
        return this;
    }

    /**
     * onSuccess将在UI线程调用
     * @param activity
     */
    public NJHttpRequestCallback callbackOnUI(Activity activity) {
        mActivity = activity;
        return this;
    }

    public Map getRequestParams(){
        return this.params;
    }

    public void setRequestParams(Map params) {
        this.params = params;
    }

    public Class<Object> getSuperclassTypeParameter() {
        return getSuperClassGenricType(getClass(), 0);
    }

    public void onFail(int errType, String msg) {
    }

    public final void resultFail(final int errType, final String msg) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFail(errType, msg);
                }
            });
        } else {
            onFail(errType, msg);
        }
    }

    public final void resultSuccess(final String json) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(json);
                    }
                });
            } else {
                onSuccess(json);
            }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Transport errors such as timeouts map to NJHttpUtil.UNKNOWN (104) with the exception's
        // message.
        resultFail(NJHttpUtil.UNKNOWN, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result = response.body().string();
        Logger.logError("http result:"+result);
        if (TextUtils.isEmpty(result)) {
            resultFail(-10001, "无响应");
        } else {
            try {
                JSONObject object = new JSONObject(result);
                // optInt gives 0 for a missing status and optString gives "" for a missing
                // message. So {"status":500,"message":"x"} calls onFail(500, "x") while {} calls
                // onFail(0, ""), and with status 200 a non-string data value arrives as its JSON
                // text.
                int status = object.optInt("status");
                String msg = object.optString("message");
                if (status == 200) {
                    resultSuccess(object.optString("data"));
                } else {
                    resultFail(status, msg);
                }
            } catch (JSONException e) {
                resultFail(201, "解析异常");
            }
        }
    }
}
