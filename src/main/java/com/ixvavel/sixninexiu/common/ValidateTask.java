/*
 * Checks the captcha parameters on a background thread. Then, on the main thread, it either starts
 * captcha validation or shows an error toast when the check fails.
 */
package com.ixvavel.sixninexiu.common;

import android.os.AsyncTask;

import com.netease.nis.captcha.Captcha;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.ToastUtils;

/**
 * @Description Captcha验证任务类
 *
 */

public class ValidateTask extends AsyncTask<Void, Void, Boolean> {

    private Captcha captcha;
    private ValidateTask task;

    public ValidateTask(Captcha captcha, ValidateTask task) {
        this.captcha = captcha;
        this.task = task;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Runs on the AsyncTask worker thread; the result is delivered to onPostExecute on the
        // main thread unless the task is cancelled.
        return captcha.checkParams();
    }

    @Override
    protected void onCancelled() {
        task = null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // 验证SDK 参数已设置
        if (result) {
            // 验证码校验
            captcha.Validate();
        } else {
            ToastUtils.showToast(NineShowApplication.appContext, "验证码SDK参数设置错误,请检查配置");
        }
    }

}
