/*
 * Compares the BSM compatibility version from the system repository with client version 1.0; any
 * failure to fetch it gives null, so no dialog.
 */
package com.zalvono.bee.cam.ui.main

internal suspend fun MainViewModel.checkBsCompatibility(): MainUiAction.ShowCompatibilityDialog? {
    return runCatching {
        systemRepository
            .getBSMCompatibility()
            .compatibility
    }.getOrNull()?.let {
        checkCompatibility(
            serverMajor = it.major,
            serverMinor = it.minor,
            clientMajor = 1,
            clientMinor = 0,
        )
    }
}
