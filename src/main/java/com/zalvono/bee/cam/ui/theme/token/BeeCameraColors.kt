/*
 * Groups the camera screens' named color roles into one immutable value, and supplies a default
 * set taken from the light palette of BeeCameraColor. Default fills the roles by position, so its
 * list of constants and the constructor's parameter order must stay aligned.
 */
package com.zalvono.bee.cam.ui.theme.token

import androidx.compose.ui.graphics.Color
import com.zalvono.bee.cam.ui.theme.resource.BeeCameraColor

/**
 * Being a data class, a variant can be made with copy, for example copy(motionZone = other), which
 * keeps the other 22 roles unchanged, and two sets with equal colors compare equal.
 */
data class BeeCameraColors(
    val playerItemBackground: Color,
    val generalPlayerBackground: Color,
    val cameraHeaderBar: Color,
    val cameraMultiViewBackground: Color,
    val cameraStatusOnline: Color,
    val cameraStatusOffline: Color,
    val cameraStatusWarning: Color,
    val shortcutPanelBackground: Color,
    val shortcutTimelineBackground: Color,
    val shortcutRecordingBackground: Color,
    val shortcutEventBackground: Color,
    val shortcutTimeTick: Color,
    val shortcutDiv: Color,
    val shortcutButtonBorder: Color,
    val instantSearchGrid: Color,
    val instantSearchDetectionZone: Color,
    val instantSearchOperationLine: Color,
    val snackbarStatic: Color,
    val motionZone: Color,
    val motionZoneLine: Color,
    val recordingScheduleContinue: Color,
    val recordingScheduleDetection: Color,
    val recordingScheduleNone: Color,
) {

    companion object {
        /**
         * Arguments bind by position, not by name: playerItemBackground gets AC301, the second
         * role gets AC302, and recordingScheduleNone gets AC323. Adding or reordering a parameter
         * shifts every later color without a compile error while the types still match.
         */
        val Default = BeeCameraColors(
            BeeCameraColor.Light.AC301,
            BeeCameraColor.Light.AC302,
            BeeCameraColor.Light.AC303,
            BeeCameraColor.Light.AC304,
            BeeCameraColor.Light.AC305,
            BeeCameraColor.Light.AC306,
            BeeCameraColor.Light.AC307,
            BeeCameraColor.Light.AC308,
            BeeCameraColor.Light.AC309,
            BeeCameraColor.Light.AC310,
            BeeCameraColor.Light.AC311,
            BeeCameraColor.Light.AC312,
            BeeCameraColor.Light.AC313,
            BeeCameraColor.Light.AC314,
            BeeCameraColor.Light.AC315,
            BeeCameraColor.Light.AC316,
            BeeCameraColor.Light.AC317,
            BeeCameraColor.Light.AC318,
            BeeCameraColor.Light.AC319,
            BeeCameraColor.Light.AC320,
            BeeCameraColor.Light.AC321,
            BeeCameraColor.Light.AC322,
            BeeCameraColor.Light.AC323,
        )
    }
}
