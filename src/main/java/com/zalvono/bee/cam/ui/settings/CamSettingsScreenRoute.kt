/*
 * Pairs each camera settings screen with a route string and a string resource for its title, and
 * turns a route string back into its screen, falling back to the main Settings screen.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.annotation.StringRes

import com.zalvono.bee.cam.R

/**
 * The route text is the key that getRoute matches on, so each entry's route should stay distinct;
 * displayText is a string resource id, not the text itself.
 */
enum class CamSettingsScreenRoute(val route: String, @StringRes val displayText: Int) {
    Settings("Settings", R.string.cam_settings_page_title),
    SDCard("SD Card", R.string.cam_settings_sdcard_page_title),
    Sharing("Camera Sharing", R.string.cam_settings_device_sharing_page_title),
    RecordingAndDetection(
        "Recording & Detection",
        R.string.cam_settings_recording_and_detection_page_title,
    ),
    EditSchedule("Edit Schedule", R.string.cam_settings_edit_recording_page_title),

    EditRecordingQuality(
        "Recording Quality",
        R.string.cam_settings_recording_quality_page_title,
    ),
    EditRecordingRetention(
        "Recording Retention",
        R.string.cam_settings_recording_retention_page_title,
    ),
    EditRecordingRetentionDays(
        "Retention Days",
        R.string.cam_settings_recording_retention_days_page_title,
    ),
    EditContinueRecording(
        "Continue Recording",
        R.string.cam_settings_continuous_recording_page_title,
    ),
    EditDetectionRecording(
        "Detection Recording",
        R.string.cam_settings_detection_recording_page_title,
    ),
    ;

    companion object {
        fun getRoute(route: String): CamSettingsScreenRoute {
            // Entries are searched in declaration order, so an unmatched string such as "Foo"
            // yields Settings rather than failing.
            return entries.firstOrNull { it.route == route } ?: Settings
        }
    }
}
