/*
 * Holds one user's permissions for one station (admin flag, an integer privilege value, yes/no
 * flags for camera, recording, snapshot, home-mode and privacy-mask actions) plus timezone text.
 * The companion object pairs each property with a snake_case string name and builds the `key`
 * value from the station and user ids.
 */
package com.zalvono.bee.cam.data.local.model

import java.util.Objects

data class UserPrivilege(
    val key: String,
    val userId: String,
    val stationId: String,
    val isAdmin: Boolean,
    val userPriv: Int,
    val allowCameraAddDelete: Boolean,
    val allowCameraEdit: Boolean,
    val allowLiveviewSnapshot: Boolean,
    val allowRecSnapshot: Boolean,
    val allowManualRec: Boolean,
    val allowDeleteRec: Boolean,
    val allowLockRec: Boolean,
    val allowDownloadRec: Boolean,
    val allowPlayback: Boolean,
    val allowSnapshotView: Boolean,
    val allowSnapshotLock: Boolean,
    val allowSnapshotDelete: Boolean,
    val allowSnapshotDownload: Boolean,
    val allowHomeModeSwitch: Boolean,
    val allowHomeModeEdit: Boolean,
    val allowHomeModeBind: Boolean,
    val allowLiveCamPair: Boolean,
    val allowRemovePrivacyMask: Boolean,
    val timezoneTZDB: String,
    val timezoneDesc: String
) {
    /**
     * Each constant is the snake_case spelling of the property with the matching name, so renaming
     * a property means changing its constant too.
     */
    companion object {
        const val KEY = "key"
        const val USER_ID = "user_id"
        const val STATION_ID = "station_id"
        const val IS_ADMIN = "is_admin"
        const val USER_PRIV = "user_priv"
        const val ALLOW_CAMERA_ADD_DELETE = "allow_camera_add_delete"
        const val ALLOW_CAMERA_EDIT = "allow_camera_edit"
        const val ALLOW_LIVEVIEW_SNAPSHOT = "allow_liveview_snapshot"
        const val ALLOW_REC_SNAPSHOT = "allow_rec_snapshot"
        const val ALLOW_MANUAL_REC = "allow_manual_rec"
        const val ALLOW_DELETE_REC = "allow_delete_rec"
        const val ALLOW_LOCK_REC = "allow_lock_rec"
        const val ALLOW_DOWNLOAD_REC = "allow_download_rec"
        const val ALLOW_PLAYBACK = "allow_playback"
        const val ALLOW_SNAPSHOT_VIEW = "allow_snapshot_view"
        const val ALLOW_SNAPSHOT_LOCK = "allow_snapshot_lock"
        const val ALLOW_SNAPSHOT_DELETE = "allow_snapshot_delete"
        const val ALLOW_SNAPSHOT_DOWNLOAD = "allow_snapshot_download"
        const val ALLOW_HOME_MODE_SWITCH = "allow_home_mode_switch"
        const val ALLOW_HOME_MODE_EDIT = "allow_home_mode_edit"
        const val ALLOW_HOME_MODE_BIND = "allow_home_mode_bind"
        const val ALLOW_LIVE_CAM_PAIR = "allow_live_cam_pair"
        const val ALLOW_REMOVE_PRIVACY_MASK = "allow_remove_privacy_mask"
        const val TIMEZONE_TZDB = "timezone_tzdb"
        const val TIMEZONE_DESC = "timezone_desc"

        /**
         * Argument order matters: swapping stationId and userId generally gives a different key,
         * and distinct pairs can still collide because only a 32-bit hash is kept.
         */
        fun generateKey(stationId: String, userId: String): String {
            // Objects.hash gives 31*(31 + stationId.hashCode()) + userId.hashCode() in wrapping
            // Int arithmetic, so the key is a decimal string that may start with a minus sign.
            return "${Objects.hash(stationId, userId)}"
        }
    }
}
