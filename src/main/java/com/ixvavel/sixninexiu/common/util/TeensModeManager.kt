/*
 * Wraps the teen-mode state kept in AppConfig (switch, password, used time, last recorded day) and
 * schedules AlarmManager broadcasts to SystemInfoReceivers for the usage limit and the night
 * check. isTeensModeActive is an in-memory flag, separate from the persisted switch that
 * isTeensModeLocked reads. The usage timer uses request code 3 with action
 * 'action_teens_model_timer', and the night alarm uses request code 0, so each gets its own
 * PendingIntent. cancelTeensTimer rebuilds the timer's PendingIntent to cancel it.
 */
package com.ixvavel.sixninexiu.common.util

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.ixvavel.sixninexiu.activity.TeensModelVerActivity
import com.ixvavel.sixninexiu.common.AppConfig
import com.ixvavel.sixninexiu.receiver.SystemInfoReceivers
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 青少年模式管理
 * 包含：模式标志位、时间限制检测、前台计时、夜间安排等
 */
object TeensModeManager {
    /**
     * 2,400,000 ms is 40 minutes; scheduleTeensTimer uses the same value as a literal.
     */
    const val TEENS_TIMEOUT_MS: Long = 2_400_000L

    /** 青少年模式标志位 */
    var isTeensModeActive = false

    var alarmManager: AlarmManager? = null

    /**
     * Changes only the in-memory flag; saveTeensModeSwitch is what persists the switch.
     */
    fun setTeensModeFlag(f:Boolean){ isTeensModeActive = f }


    /** 是否处于夜间限制时段(22:00-06:00) */
    fun isNightRestricted() = DateTimeUtils.isInTimeRange(22, 0, 6, 0) && isTeensModeLocked()

    /** 规范命名别名：与 isTeensModeActive 同义 */
    fun isTeensModeEnabled() = isTeensModeActive

    /** 启动夜间闹钟 */
    fun startNightAlarm(context: Context) {
        scheduleNightCheck(context)
    }

    /** 是否已开启青少年模式 */
    fun isTeensModeLocked() : Boolean{
        return AppConfig.getInstance().isChildrenModel
    }

    fun getTeensPassword(): String? = AppConfig.getInstance().teenagersPassword

    fun setTeensPassword(pwd: String) {
        AppConfig.getInstance().setTeenagersPassword(pwd)
    }

    /** 持久化青少年模式开关 */
    fun saveTeensModeSwitch(state: Boolean) {
        AppConfig.getInstance().isChildrenModel = state
    }

    /** 跨天检测：未开启青少年模式时，新的一天首次调用返回 true 并记录日期 */
    fun checkNewDay(): Boolean {
        val today = SimpleDateFormat("yyyyMMdd").format(Date())
        val saved = AppConfig.getInstance().teensModelDay
        // While the mode is locked the day is not recorded, so the first call after unlocking
        // still returns true that day.
        return if (!TextUtils.equals(today, saved) && !isTeensModeLocked()) {
            AppConfig.getInstance().teensModelDay = today
            true
        } else false
    }

    /** 进入青少年模式，启动40分钟计时 */
    fun scheduleTeensTimer(act: Activity) {
        // The !! throws if no used time is stored. E.g. 1,800,000 ms used leaves 600,000, so the
        // alarm fires ten minutes from now; a negative rest opens the verification screen instead,
        // and zero schedules it for the current time.
        val already = AppConfig.getInstance().childrenStatistics!!
        val rest = 2400_000L - already
        if (rest < 0L) {
            TeensModelVerActivity.startFlags(act, false, 1)
            return
        }
        Logger.logDebug("NSActivityLifecycleCallbacks", "开启40 分钟 laveTime = $rest")
        val am = act.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(act, SystemInfoReceivers::class.java).apply {
            action = "action_teens_model_timer"
        }
        val pi = PendingIntent.getBroadcast(act, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val totalTime = rest + System.currentTimeMillis()
        // Indexed assignment calls AlarmManager.set with this RTC_WAKEUP wall-clock time.
        am[AlarmManager.RTC_WAKEUP, totalTime] = pi
    }

    /** 设置夜间(22点)闹钟 */
    fun scheduleNightCheck(ctx: Context) {
        val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent("action_childrenmodle_night").apply{
            setClass(ctx, SystemInfoReceivers::class.java)
        }
        val pi = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // The first value of getTodayTimeRange is the wall-clock trigger time.
        val dbTime = DateTimeUtils.getTodayTimeRange()
        Logger.logDebug("NSActivityLifecycleCallbacks", " 22 dian ${dbTime[0]}")
        am.set(AlarmManager.RTC_WAKEUP, dbTime[0], pi)
    }

    /** 取消计时 */
    fun cancelTeensTimer(act: Activity) {
        // Resets the used time, then cancels; the PendingIntent matches the scheduled one by
        // request code, component and action, which cancel needs in order to find it.
        AppConfig.getInstance().childrenStatistics = 0L
        val am = act.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pi = PendingIntent.getBroadcast(
            act, 3,
            Intent(act, SystemInfoReceivers::class.java).apply {
                action = "action_teens_model_timer"
            }, PendingIntent.FLAG_UPDATE_CURRENT
        )
        am.cancel(pi)
    }
}
