/*
 * Holds the default camera ports for HTTPS, HTTP and media, plus a debug page password.
 */
package com.zalvono.bee.cam.data.local

object Constants {
    const val DEFAULT_CAMERA_HTTPS_PORT = 443
    const val DEFAULT_CAMERA_HTTP_PORT = 80
    const val DEFAULT_CAMERA_MEDIA_PORT = 554
    const val DEBUG_PAGE_PASSWORD = "<DEBUG_PAGE_PASSWORD>"
}
