/*
 * Lists query sources, each with a folder name and an event type code.
 */
package com.zalvono.dscam.utils

enum class Imp4QuerySource(val folderName: String) {

    CAMERA("camera"),
    RECORDING("recording"),
    NOTIFICATION("notification"),
    TIMELAPSE("timelapse"),
    PLAYER("player");

    /**
     * Camera, notification and player share -1; recording gives 0 and timelapse gives 3.
     */
    val eventType: Int get() {
        return when(this) {
            CAMERA, NOTIFICATION, PLAYER -> -1
            RECORDING -> 0
            TIMELAPSE -> 3
        }
    }
}
