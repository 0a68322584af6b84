package com.zalvono.bee.cam.ui.main

internal suspend fun MainViewModel.checkBsCompatibility(): MainUiAction.ShowCompatibilityDialog? {
    // A failed BSM compatibility request is swallowed and returns null, so no dialog appears.
    return runCatching {
        systemRepository
            .getBSMCompatibility()
            .compatibility
    }.getOrNull()?.let {
        checkCompatibility(
            major = it.major,
            minor = it.minor,
            recommendedMinor = 1,
            requiredMinor = 0,
        )
    }
}
