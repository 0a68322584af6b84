/*
 * Exception holding three compatibility flags, which its message also spells out.
 */
package com.zalvono.bee.cam.data.remote.exception

class CompatibilityException(
    val isMajorChanged: Boolean,
    val isMinorChanged: Boolean,
    val isServerOld: Boolean
) : Exception(
    "Mobile Compatibility: isMajorChanged: $isMajorChanged, isMinorChanged: $isMinorChanged, serverOld: $isServerOld"
)
