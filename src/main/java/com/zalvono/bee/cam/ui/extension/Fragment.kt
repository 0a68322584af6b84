/*
 * Fragment helpers for navigation and camera availability. One pops the parent back stack only
 * when its fragment manager can still take the pop. The other watches the polled camera status
 * list while the fragment is started and shows a dialog when the chosen camera reports a status
 * outside the allowed set.
 */
package com.zalvono.bee.cam.ui.extension

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Returns true only when a pop was requested. Skipping destroyed or state-saved managers keeps
 * popBackStack from running too late, and an empty stack returns false so the caller can handle
 * back itself.
 */
internal fun Fragment.checkToPopBackStack(): Boolean {
    if (isAdded) {
        parentFragmentManager.run {
            if (!isDestroyed && !isStateSaved && backStackEntryCount > 0) {
                popBackStack()
                return true
            }
        }
    }
    return false
}

internal fun Fragment.observeCameraStatus(
    cameraId: Int,
    availableCameraStatusSet: Set<CameraStatus>,
    @StringRes unavailableTitle: Int = R.string.error,
    @StringRes unavailableMessage: Int = R.string.str_try_later,
    onDismissUnavailableDialogCallback: (() -> Unit)? = null
) {
    lifecycleScope.launch {
        // Collection is cancelled when the fragment's own lifecycle falls below STARTED and begins
        // again on the next start.
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            PollingDataManager.getInstance().camStatusList
                .map {
                    // Takes the first pair whose first value matches cameraId; an unknown camera
                    // maps to null, filterNotNull drops it, and no dialog appears.
                    it.find { pair -> pair.first == cameraId }?.second
                }
                .filterNotNull()
                .collect { status ->
                    if (status in availableCameraStatusSet) {
                        // Allowed statuses are ignored, and each other emitted status builds and
                        // shows a new dialog.
                        return@collect
                    }
                    // Without a context, such as after the fragment is detached, nothing is shown.
                    context?.run {
                        AlertDialog.Builder(this)
                            .setTitle(unavailableTitle)
                            .setMessage(unavailableMessage)
                            .setCancelable(true)
                            .setCancelable(false)
                            .setPositiveButton(R.string.str_ok, null)
                            .setOnDismissListener {
                                // Without a callback, dismissing the dialog navigates back.
                                if (onDismissUnavailableDialogCallback != null) {
                                    onDismissUnavailableDialogCallback.invoke()
                                } else {
                                    this@observeCameraStatus.activity
                                        ?.onBackPressedDispatcher
                                        ?.onBackPressed()
                                }
                            }
                            .show()
                    }
                }
        }
    }
}
