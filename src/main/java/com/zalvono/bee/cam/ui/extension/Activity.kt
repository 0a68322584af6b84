/*
 * Adds two back-press and camera-status extensions to ComponentActivity. One installs a back
 * callback that either consumes the press or passes it to the dispatcher's other handlers. The
 * other follows the polled status of one camera while the activity is started and shows a blocking
 * dialog whenever that status leaves an allowed set. Closing the dialog runs the caller's callback
 * or acts as a back press.
 */
package com.zalvono.bee.cam.ui.extension

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Can override the back function.
 *
 * @param block : If return true consume the back press event.
 */
fun ComponentActivity.registerBackPressedCallback(block: () -> Boolean) {
    onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Disabling first makes the re-dispatched onBackPressed skip this callback, so it
            // reaches the next handler instead of recursing; re-enabling lets the next press be
            // intercepted again.
            isEnabled = false
            if (!block.invoke()) {
                this@registerBackPressedCallback.onBackPressedDispatcher.onBackPressed()
            }
            isEnabled = true
        }
    })
}

fun ComponentActivity.observeCameraStatus(
    cameraId: Int,
    availableCameraStatusSet: Set<CameraStatus>,
    unavailableTitle: Int = R.string.error,
    unavailableMessage: Int = R.string.str_try_later,
    onDismissUnavailableDialogCallback: (() -> Unit)? = null
) {
    lifecycleScope.launch {
        // Collection stops below STARTED and restarts on return, which also resets
        // distinctUntilChanged.
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            PollingDataManager.getInstance().camStatusList
                .map { statusList ->
                    statusList.find {
                        // If several pairs share the id, the first one wins; if none match, null
                        // is filtered out and no dialog appears.
                        it.first == cameraId
                    }?.second
                }.filterNotNull()
                .distinctUntilChanged()
                .collect { status ->
                    if (availableCameraStatusSet.contains(status)) return@collect

                    // Each changed status outside the set shows a new dialog. Back and outside
                    // touches cannot cancel it; only OK dismisses it.
                    AlertDialog.Builder(this@observeCameraStatus)
                        .setTitle(unavailableTitle)
                        .setMessage(unavailableMessage)
                        .setCancelable(false)
                        .setPositiveButton(R.string.str_ok, null)
                        .setOnDismissListener {
                            if (onDismissUnavailableDialogCallback != null) {
                                onDismissUnavailableDialogCallback.invoke()
                            } else {
                                // With no callback given, OK becomes a back press, which also
                                // passes through any callback added by
                                // registerBackPressedCallback.
                                this@observeCameraStatus.onBackPressedDispatcher.onBackPressed()
                            }
                        }
                        .show()
                }
        }
    }
}
