package com.zalvono.dscam.camera.add.wireless

import com.zalvono.bee.cam.domain.BCPushManager

/**
 * This phone's short id, written into the Wi-Fi QR code as ConfigToolUUID; a camera set up by that
 * code sends it back in its broadcast. The first group of the app's UUID.
 */
val deviceShortUUID: String
    get() = BCPushManager.getInstance().getUUID().split("-").first()
