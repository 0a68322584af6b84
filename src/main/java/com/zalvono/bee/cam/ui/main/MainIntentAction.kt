/*
 * Defines two compile-time string constants for actions, both under one dotted prefix.
 */
package com.zalvono.bee.cam.ui.main

object MainIntentAction {
    const val CAMERA_SETTING_ACTION = "com.zalvono.BeeCamera.CAMERA_SETTING_ACTION"
    const val SEND_NOTIFICATION_ACTION = "com.zalvono.BeeCamera.SEND_NOTIFICATION_ACTION"
}
