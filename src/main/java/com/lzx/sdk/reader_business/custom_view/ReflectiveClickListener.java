/*
 * Forwards a click to the wrapped target's own onClick(View) method by reflection, dropping clicks
 * within 500 ms of the last successful call. The time is static, so a click through any instance
 * blocks all instances for that window.
 */
package com.lzx.sdk.reader_business.custom_view;

import android.util.Log;
import android.view.View;

import androidx.annotation.UiThread;

import java.lang.reflect.Method;

public class ReflectiveClickListener implements View.OnClickListener
{

    private String methodName = "onClick";
    private Object target;
    /**
     * Starts at 0, so the first click passes; it is written only after invoke returns, so a call
     * that throws does not restart the window.
     */
    static long lastInvokeTime;

    public ReflectiveClickListener(Object target)
    {
        this.target = target;
    }

    /**
     * 对象,方法,参数
     * 执行逻辑：首先判断对象是否为空，为空则return。
     *  在try区间内，获取此刻时间，与上一次点击时间比较，如果不超过500毫秒，则不处理。
     *  否则取出对象的此方法（参数为View）执行，记录此时的时间为上一次点击时间。
     */
    private static Object invokeThrottled(Object target, String methodName, Object... parameters)
    {
        if (target == null )
        {
            return null;
        }
        Class targetClass = target.getClass();
        Object result = null;
        try
        {
            long currentTimeMillis = System.currentTimeMillis();
            // Strictly greater than 500: with the last call at 1000, a click at 1500 is dropped
            // and one at 1501 runs.
            if (currentTimeMillis - lastInvokeTime > 500)
            {
                Method method = targetClass.getDeclaredMethod(methodName, View.class);
                result = method.invoke(target, parameters);
                lastInvokeTime = System.currentTimeMillis();
            }
        } catch (Exception e)
        {
            Log.e("ReflectiveClickListener", "Failed to invoke " + methodName + " on " + targetClass.getName(), e);
        }
        return result;
    }

    @UiThread
    @Override
    public void onClick(View v)
    {
        invokeThrottled(target, methodName, v);
    }
}
