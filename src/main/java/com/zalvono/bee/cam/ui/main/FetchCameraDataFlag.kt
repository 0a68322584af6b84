/*
 * Returns its argument unchanged, so the flag passes straight through.
 */
package com.zalvono.bee.cam.ui.main

internal fun fetchCameraDataFlag(flag: Boolean): Boolean = flag
