package com.zalvono.svslib.core.util

import android.content.Context
import android.view.View
import com.zalvono.svslibx.log.SLog
import com.zalvono.svslibx.log.SLogCat
import com.zalvono.svslibx.log.init
import io.github.aakira.napier.LogLevel

@Deprecated(
    message = "Use SLog instead",
)
object LogUtility : FeatureUtility {
    override var enabled = true

    /**
     * Initialize the app logger
     *
     * @param context   the context of the app
     * @param logLevel  the log level passed to SLog
     */
    @JvmStatic
    fun initAppLog(context: Context, tag: String, defaultOpen: Boolean, logLevel: LogLevel) {
        SLog.init(context, logLevel)
        SVSPrefUtils.initPreferenceChangeListeners(context)
    }

    @JvmStatic
    fun e(cls: String?, msg: String) {
        // A null cls is still wrapped, so callers may pass null.
        SLog.e(DeprecatedSLogCat.wrap(cls), msg)
    }

    @JvmStatic
    fun e(cls: String?, msg: String, throwable: Throwable?) {
        SLog.e(DeprecatedSLogCat.wrap(cls), msg, throwable)
    }

    @JvmStatic
    fun i(cls: String?, msg: String) {
        SLog.i(DeprecatedSLogCat.wrap(cls), msg)
    }

    @JvmStatic
    fun d(cls: String?, msg: String) {
        SLog.d(DeprecatedSLogCat.wrap(cls), msg)
    }

    /**
     * Verbose log for lifecycle of Java class.
     *
     * @param cls           class name written before the lifecycle.
     * @param lifecycle     life cycle of the invoked method.
     */
    @JvmStatic
    fun v(cls: String?, lifecycle: String) {
        // Lifecycle logs always use the LifeCycle category regardless of cls, formatted like
        // "MainActivity/onResume"; a null cls prints as "null/onResume".
        SLog.v(SLogCat.LifeCycle, "$cls/$lifecycle")
    }

    /**
     * Verbose log for lifecycle of Java class.
     *
     * @param cls           class name written before the lifecycle.
     * @param lifecycle     life cycle of the invoked method.
     * @param msg           message to write into log.
     */
    @JvmStatic
    fun v(cls: String?, lifecycle: String, msg: String) {
        SLog.v(SLogCat.LifeCycle, "$cls/$lifecycle: $msg")
    }

    /*******************************************************************
     * Logs for Animation
     *******************************************************************/
    /**
     * Debug log for starting of animation.
     *
     * @param tagName           Log tag for user to filter log.
     * @param view              The view which is applied with animation.
     * @param animatorParams    The parameters adopted for the animation.
     */
    @JvmStatic
    fun printAnimationStartLog(tagName: String?, view: View, animatorParams: AnimatorParams) {
        // Logged through d(), so tagName is wrapped the same way as other debug logs.
        d(tagName, "Animation started with: " + viewStatusText(view) + ", " + animatorParams)
    }

    /**
     * Debug log for ending of animation.
     *
     * @param tagName           Log tag for user to filter log.
     * @param view              The view which is applied with animation.
     * @param animatorParams    The parameters adopted for the animation.
     */
    @JvmStatic
    fun printAnimationEndLog(tagName: String?, view: View, animatorParams: AnimatorParams) {
        d(tagName, "Animation ended with: " + viewStatusText(view) + ", " + animatorParams)
    }

    /**
     * Debug log for canceling of animation.
     *
     * @param tagName           Log tag for user to filter log.
     * @param view              The view which is applied with animation.
     */
    @JvmStatic
    fun printAnimationCancelLog(tagName: String?, view: View) {
        d(tagName, "Animation canceled with: " + viewStatusText(view))
    }

    private fun viewStatusText(view: View): String =
        "Animation started with: " +
                "now alpha = " + view.alpha +
                ", now x = " + view.x +
                ", now y = " + view.y +
                ", now scaleX = " + view.scaleX +
                ", now scaleY = " + view.scaleY
}
