/*
 * Two AlertDialogs for sharing a recording: a progress dialog that the caller drives by setting
 * progress, and a one-off failure notice. The progress dialog is built once and reused. A show
 * call while it is already visible does nothing.
 */
package com.zalvono.bee.cam.ui.share

import android.content.Context
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.zalvono.bee.cam.R

/**
 * Shown while a recording is being prepared for sharing; Cancel calls [onCancel].
 */
class ShareRecordingDialog(context: Context, onCancel: () -> Unit) {
    /**
     * A horizontal bar with max 100, so progress is a percentage from 0 to 100.
     */
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
    /**
     * Not cancelable, so back and outside taps leave it open; it closes only through Cancel, which
     * also calls onCancel, or through dismiss.
     */
    private val dialog = AlertDialog.Builder(context)
        .setMessage(R.string.share_recording_preparing)
        .setView(progressBar)
        .setNegativeButton(R.string.str_cancel) { _, _ -> onCancel() }
        .setCancelable(false)
        .create()

    val isShowing: Boolean
        get() = dialog.isShowing

    /** Download progress in percent. */
    var progress: Int
        get() = progressBar.progress
        set(value) {
            progressBar.progress = value
        }

    fun show() {
        if (!dialog.isShowing) dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}

/**
 * Tells that preparing the recording for sharing failed.
 */
class ShareRecordingFailedDialog(private val context: Context) {
    /**
     * Each call builds a fresh dialog; OK only closes it.
     */
    fun show() {
        AlertDialog.Builder(context)
            .setTitle(R.string.share_recording_failed_title)
            .setMessage(R.string.share_recording_failed_desc)
            .setPositiveButton(R.string.str_ok, null)
            .show()
    }
}
