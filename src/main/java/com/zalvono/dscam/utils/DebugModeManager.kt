/*
 * Gates a set of debug features behind an easter-egg preference. When not every feature is on,
 * tapping the trigger preference shows a password hint. When the hint's callback runs, it enables
 * all features, stores the entered password, runs the caller's callback and binds the preference
 * again.
 */
package com.zalvono.dscam.utils

import android.app.Activity
import androidx.preference.Preference
import com.zalvono.dscam.debug.NewDebugUtility
import com.zalvono.svslib.core.util.EasterEggUtility
import com.zalvono.svslib.core.util.FeatureUtility

object DebugModeManager {

    private val features = hashSetOf<FeatureUtility>(
        NewDebugUtility
    )

    /**
     * True when at least one feature is on; an empty set gives false.
     */
    fun isPartialEnabled(): Boolean = features.any { it.enabled }

    private fun allEnabled(): Boolean = features.all { it.enabled }

    private fun setEnabled(value: Boolean) {
        features.forEach { it.enabled = value }
    }

    fun bindPref(activity: Activity, triggerPref: Preference, callback: () -> Unit) {
        EasterEggUtility.bindPref(triggerPref, {
            if (!allEnabled()) {
                EasterEggUtility.showHint(activity, NewDebugUtility.passwordSet) { inputtedPassword ->
                    setEnabled(true)
                    NewDebugUtility.currentPassword = inputtedPassword
                    callback()
                    // The preference is bound again after enabling; later taps skip the hint while
                    // every feature stays enabled.
                    bindPref(activity, triggerPref, callback)
                }
            }
        })
    }



}
