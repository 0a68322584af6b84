package com.zalvono.sylibx.applog.ui.util

import android.os.SystemClock
import androidx.preference.Preference

/**
 * Counts quick taps on a preference: each tap within the time window tells the callback how many
 * taps are still missing; 0 means the hidden action was unlocked, and counting starts over.
 */
class EasterEggHandler(
    private val times: Int,
    private val windowMs: Long,
    private val onCount: (Int) -> Unit,
) {
    private var firstTapAt = 0L
    private var taps = 0

    fun tap() {
        val now = SystemClock.elapsedRealtime()
        if (taps == 0 || now - firstTapAt > windowMs) {
            firstTapAt = now
            taps = 0
        }
        taps++
        val remaining = times - taps
        onCount(remaining)
        if (remaining <= 0) taps = 0
    }

    fun bind(preference: Preference) {
        preference.setOnPreferenceClickListener {
            tap()
            false
        }
    }
}
