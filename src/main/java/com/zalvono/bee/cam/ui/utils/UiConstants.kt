/*
 * Holds a shared default text constant for UI code.
 */
package com.zalvono.bee.cam.ui.utils

object UiConstants {
    const val DEFAULT_TEXT = "--"
}
