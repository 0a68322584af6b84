/*
 * Wraps a Material Snackbar so callers can show it with a chosen duration, optionally after a
 * short vibration, or dismiss it.
 */
package com.zalvono.svslib.ui.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.google.android.material.snackbar.Snackbar

class SVSSnackbar(private val snackbar: Snackbar) {

    fun dismiss() {
        snackbar.dismiss()
    }

    /**
     * Vibrates first, so the buzz comes as the snackbar appears.
     */
    fun showWithVibration(duration: Int = 0) {
        vibrate()
        show(duration)
    }

    private fun vibrate() {
        val vibrator = snackbar.view.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Below API 26 no vibration happens, but the snackbar is still shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Use a single short vibration
            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
        }
    }

    /**
     * Overrides the duration the snackbar was made with; the default 0 equals
     * Snackbar.LENGTH_LONG.
     */
    fun show(duration: Int = 0) {
        snackbar.setDuration(duration)
        snackbar.show()
    }
}
