/*
 * Obtains the SDK user id for the host's current user. requestUid first cancels any earlier
 * request and can reject a guest profile. It then runs requestUidSync on an IO thread and reports
 * the result on the main thread. requestUidSync looks up a uid cached in preferences under the
 * profile's client signature; only when none is found does it call postRegister, which posts the
 * profile as a form and broadcasts the new uid to the app's own package. showLoginDialog and
 * sendPermissionMissingBroadcast handle the case where no real user is set.
 */
package com.lzx.sdk.route;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzx.reception.LZXReadSDKRute;
import com.lzx.sdk.util.LogUtils;
import com.lzx.sdk.util.PrefsManager;
import com.lzx.sdk.reader_business.http.contact.RequestFormat;
import com.lzx.sdk.reader_business.http.contact.ZXApi;
import com.lzx.sdk.reader_business.http.request_entity.UserInfoRegisterReq;
import com.lzx.sdk.reader_business.http.response_entity.ClientUserUidRes;
import com.tb.rx_retrofit.http_excuter.HttpClientFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 用户信息注册，应用方调用该API可以返回SDK内部为当前用户注册的用户ID信息
 */

public class UserRegistrar {

    /**
     * Reused to parse the registration response.
     */
    private Gson gson;
    /**
     * Subscription of the latest requestUid call, kept so cancelRequest can dispose of it.
     */
    private Disposable disposable;

    private UserRegistrar() {
        gson = new Gson();
    }

    /**
     * Each call returns a separate instance with its own pending request; cancelRequest affects
     * only requests made through the same instance.
     */
    public static UserRegistrar create() {
        return new UserRegistrar();
    }

    /**
     * 判断是否已设置客户用户签名
     */
    public boolean isRealPerson() {
        // False when the profile has no signature or only the generated guest one.
        return ClientUserManager.checkRealPerson();
    }

    /**
     * 请求uid的同步方法，不能在主线程中调用
     *
     * @return 所得到的uid
     */
    public synchronized String requestUidSync() {
        // synchronized makes calls on one instance run one at a time, so concurrent callers on
        // that instance cannot both register the same signature.
        LogUtils.logSimpleFormatted("requestUidSync threadName = %s", Thread.currentThread().getName());
        UserInfoRegisterReq regr = new UserInfoRegisterReq();
        regr.covertClientUserInfo(ClientUserManager.getUserInfo());
        // The uid is cached per client signature. Switching user triggers a new lookup, and
        // returning to an earlier signature reuses its uid without a network call.
        String uid = PrefsManager.getInstance().getString(regr.getClientSignature(), "");
        if (TextUtils.isEmpty(uid)) {
            uid = postRegister(regr);
            // An empty result is stored too, but the lookup treats empty as missing, so the next
            // call registers again.
            PrefsManager.getInstance().putString(regr.getClientSignature(), uid);
        }
        return uid;
    }

    /**
     * 取消请求UID
     */
    public void cancelRequest() {
        // Does nothing when no request has been made yet or the last one was already disposed.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }

    /**
     * 弹出对话框，让用户去登陆
     */
    public void showLoginDialog(Context context, LoginDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The broadcast and onConfirm run only when a listener is given; the dialog is dismissed
        // in every case.
        builder.setMessage("当前操作需要登陆哟~")
                .setPositiveButton("登陆", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            sendPermissionMissingBroadcast(context);
                            listener.onConfirm();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 发送缺失权限得广播
     */
    public void sendPermissionMissingBroadcast(Context context) {
        Intent intent = new Intent(LZXReadSDKRute.EVENT_ONMISSING_PERMISSION);
        // Sent only to receivers in the caller's own package, with the reason in the "extra"
        // string.
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra", "can't find clientSignature");
        context.sendBroadcast(intent);
    }

    /**
     * 请求用户uid的方法,回调方法在主线程中执行
     *
     * @param checkPermission 是否先检查客户用户签名
     * @param callback        uid
     */
    public void requestUid(final boolean checkPermission, final RegisterCallback callback) {
        // Dropping the previous subscription means only the most recent call on this instance
        // receives its result.
        cancelRequest();
        // The permission check runs on the calling thread, so onPermissionMissing is called there,
        // before any background work starts.
        if (checkPermission && !isRealPerson()) {
            callback.onPermissionMissing();
            return;
        }
        // The empty string only starts the chain. The map ignores it and calls requestUidSync on
        // an IO thread, because that method blocks on the network.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function() {
                    public String fetchUid(String s) throws Exception {
                        return requestUidSync();
                    }

                    @Override
                    public Object apply(Object o) throws Exception {
                        return fetchUid((String) o);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so cancelRequest can stop delivery of this result.
                        disposable = d;
                    }

                    @Override
                    public void onNext(String uid) {
                        handleUid(uid);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error in the chain gives the same retry message as an empty uid.
                        if (callback != null)
                            callback.onFailed("用户信息获取失败，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleUid(String uid) {
                        if (callback != null) {
                            // An empty uid, including the "" returned after a failed post, is
                            // reported as a failure.
                            if (!TextUtils.isEmpty(uid)) {
                                callback.onSuccess(uid);
                            } else {
                                callback.onFailed("用户信息获取失败，请稍后重试");
                            }
                        }
                    }
                });
    }

    /**
     * 检查当前客户用户信息后请求uid
     */
    public void requestUid(RegisterCallback callback) {
        requestUid(true, callback);
    }

    /**
     * 请求用户ID
     */
    private String postRegister(UserInfoRegisterReq regr) {
        String uid = "";
        try {
            OkHttpClient httpClient = HttpClientFactory.getOkHttpClient();
            FormBody.Builder builder = new FormBody.Builder();
            // Each field from RequestFormat becomes a form entry, converted with String.valueOf; a
            // null or empty map gives an empty form.
            Map<String, Object> map = new RequestFormat().formatPost(regr);
            if (map != null && !map.isEmpty()) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    builder.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            FormBody body = builder.build();
            Request request = new Request.Builder()
                    .url(ZXApi.post_sdkPartyReg)
                    .post(body)
                    .build();
            // Blocking call on the current thread, which is why requestUidSync must stay off the
            // main thread.
            String json = httpClient.newCall(request).execute().body().string();
            LogUtils.logSimpleFormatted("authorizeSync json=%s", json);
            ClientUserUidRes res = gson.fromJson(json, ClientUserUidRes.class);
            // Any parsed response, whatever its data, triggers the register-success broadcast
            // carrying that uid.
            if (res != null) {
                uid = res.getData();
                Context appContext = SdkRoute.getContext();
                Intent intent = new Intent(LZXReadSDKRute.EVENT_ON_REGISTER_SUCCESS);
                intent.setPackage(appContext.getPackageName());
                intent.putExtra("extra", uid);
                appContext.sendBroadcast(intent);
            }
        } catch (Exception e) {
            // Network and parse errors are only logged; the method then returns the empty uid.
            LogUtils.logSimpleFormatted("requestUid e = %s", e.getClass() + "  " + e.getMessage());
        }
        return uid;
    }
}
