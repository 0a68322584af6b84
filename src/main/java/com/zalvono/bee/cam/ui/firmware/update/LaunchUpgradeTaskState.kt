package com.zalvono.bee.cam.ui.firmware.update

/**
 * States of launching the firmware upgrade task.
 */
internal enum class LaunchUpgradeTaskState {
    /**
     * Private to this file, so no other file can reference it.
     */
    Idle,
    Launching,
    Success,
    Failure,
}
