/*
 * Decides once per foreground session whether to show a battery optimization prompt dialog.
 * onAppForeground resets the session flag and starts a background check of the stored wizard flag
 * and local login info. onMainActivityResume later awaits that result and waits
 * DELAY_FOR_CHACK_MS. It then checks the OS version, the power-manager exemption, the connection
 * type and any open FTI dialogs, and shows the dialog on the main thread. Both entry points share
 * the session flag and the Deferred, so onAppForeground must run before a resume for any prompt to
 * appear. Showing the dialog sets the stored wizard flag, so the background check returns false in
 * later sessions.
 */
package com.zalvono.bee.cam.domain.battery

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.zalvono.bee.cam.data.local.preference.BatteryOptimizationPreference
import com.zalvono.bee.cam.ui.fti.battery.BatteryOptimizationDialogFragment
import com.zalvono.bee.cam.ui.multiview.FtiDialogHelper
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.net.WebAPI
import com.zalvono.svslib.core.util.SVSNetworkUtils
import com.zalvono.svslibx.log.SLog
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object BatteryOptimizationHelper {
    private const val TAG = "BatteryOptimizationHelper"
    private const val DELAY_FOR_CHACK_MS = 1500L
    /**
     * Set on the first resume of a session so later resumes return at once; only onAppForeground
     * clears it.
     */
    private var isCheckedForThisSession = false

    /**
     * SupervisorJob keeps one failed child from cancelling the scope's other coroutines.
     */
    private val scope = CoroutineScope(
        Dispatchers.IO + SupervisorJob() +
                CoroutineName(TAG) +
                CoroutineExceptionHandler { _, throwable ->
                    SLog.e(
                        LogCategory.BatteryOptimization,
                        throwable.message ?: "",
                        throwable
                    )
                }
    )

    /**
     * Null until the first onAppForeground; resolves true only when the wizard has not been shown
     * and local login info exists.
     */
    internal var shouldCheckBatteryOptimization: Deferred<Boolean>? = null

    fun onAppForeground() {
        isCheckedForThisSession = false
        // Cancelling the previous check makes a resume still awaiting it get false through
        // awaitOrCanceled instead of an old answer.
        shouldCheckBatteryOptimization?.cancel()
        shouldCheckBatteryOptimization = scope.async {
            !BatteryOptimizationPreference.wizardShown && BSAuthManager.getLocalInfo() != null
        }
    }

    suspend fun onMainActivityResume(activity: FragmentActivity) {
        if (isCheckedForThisSession) return
        // The flag is set before any suspension, so a second resume in the same session returns
        // even while the first is still waiting.
        isCheckedForThisSession = true

        withContext(Dispatchers.IO) {
            val shouldCheck = shouldCheckBatteryOptimization?.awaitOrCanceled(false)
            // Null (no foreground call yet), false and a cancelled check all end the work here.
            if (shouldCheck != true) return@withContext

            // wait a short moment before checking the prompt conditions
            delay(DELAY_FOR_CHACK_MS)

            if (shouldShowBatteryOptimizationPrompt(activity)) {
                withContext(Dispatchers.Main) {
                    // Checked again on the main thread because another dialog may have appeared
                    // during the delay and the background checks.
                    if (!FtiDialogHelper.isAnyFtiDialogShowing(activity)) {
                        showBatteryOptimizationPromptDialog(activity)
                    }
                }
            }
        }
    }

    fun openBatteryOptimizationSettings(context: Context) {
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // Opens this app's details settings screen; a failure to start it is ignored.
            intent.data = Uri.parse("package:${context.packageName}")
            context.startActivity(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * Determines if we should show battery optimization prompt.
     * Conditions:
     * 1. Android 15 or above
     * 2. battery optimization is enabled
     * 3. [isUsingHolePunch] is true
     * 4. no FTI dialog is showing
     */
    private fun shouldShowBatteryOptimizationPrompt(activity: FragmentActivity): Boolean {
        // VANILLA_ICE_CREAM
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM &&
                !isIgnoringBatteryOptimizations(activity) &&
                isUsingHolePunch() &&
                !FtiDialogHelper.isAnyFtiDialogShowing(activity)
    }

    private fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    private fun showBatteryOptimizationPromptDialog(activity: FragmentActivity) {
        // Only a live activity gets the dialog; the wizard flag is set before show, so it stays
        // set even if show throws.
        if (!activity.isFinishing && !activity.isDestroyed) {
            try {
                BatteryOptimizationPreference.wizardShown = true
                BatteryOptimizationDialogFragment.newInstance()
                    .show(activity.supportFragmentManager, BatteryOptimizationDialogFragment::class.qualifiedName)
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * @return true if the current connection's connectivity type is 6 (hole punch)
     */
    private fun isUsingHolePunch(): Boolean {
        try {
            val httpUrl = WebAPI.getInstance().getHttpUrl()
            return httpUrl != null &&
                    httpUrl.toUrl() != null &&
                    SVSNetworkUtils.getConnectivity(httpUrl.toUrl()) == 6
        } catch (e: Exception) {
            // Any exception while reading the connection yields false, so the prompt is not shown.
            return false
        }
    }

    /**
     * Turns cancellation of the Deferred into valueIfCanceled; other exceptions from await still
     * propagate to the caller.
     */
    private suspend fun <T> Deferred<T>.awaitOrCanceled(valueIfCanceled: T): T {
        return try { await() } catch (e: CancellationException) { valueIfCanceled }
    }
}
