package com.zalvono.bee.cam.ui.main

internal suspend fun MainViewModel.checkBcCompatibility(): MainUiAction.ShowCompatibilityDialog? {
    // Any failure fetching compatibility yields null, so no dialog is shown.
    return runCatching {
        systemRepository
            .getBeeCamCompatibility()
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
