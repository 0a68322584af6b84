/*
 * Reads the server's compatibility version and compares it with the fixed client version 1.0 to
 * build an optional dialog action.
 */
package com.zalvono.bee.cam.ui.main

internal suspend fun MainViewModel.checkBcCompatibility(): MainUiAction.ShowCompatibilityDialog? {
    return runCatching {
        systemRepository
            .getBeeCamCompatibility()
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
