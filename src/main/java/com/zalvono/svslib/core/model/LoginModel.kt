/*
 * Holds the signed-in user's privileges and time zone as process-wide state. parseInfo reads a
 * server info vo and, by API version, fills the allow flags either from the per-character
 * privilege string through parsePriv or, on older versions, from a few vo booleans plus fixed
 * values. The snapshot and recording download flags also need client package support from
 * SVSPkgVersionUtils, so they can be false even when the server grants them. Callers should read
 * the flags, for example through isAllowTakeSnapshot, only after parseInfo has run.
 */
package com.zalvono.svslib.core.model

import com.zalvono.svslib.core.define.SVSDefine.PRIV_OPER
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.svslib.core.vos.misc.SrvInfoVo

object LoginModel {
    /**
     * Set true only at the end of a parseInfo call whose vo carries a uid; nothing in this object
     * sets it back to false.
     */
    var isInited = false

    // @formatter:off
    private const val API_VERSION_PRIV_SNAPSHOT = 4
    /**
     * parseInfo uses the privilege string from this version on; version API_VERSION_PRIV_SNAPSHOT
     * uses per-field booleans, and lower versions get fixed defaults.
     */
    private const val API_VERSION_PRIV_BITWISE = 5      // AP change to bitwise
    private const val API_VERSION_PRIV_STRING = 7       // AP change to string

    // @formatter:on
    var userPriv = 0
    /**
     * parseInfo replaces this only with a non-empty server value, so an earlier zone survives an
     * empty one; reset clears it.
     */
    var timezoneTZDB = ""
    var timezoneDesc = ""

    var isAdmin: Boolean = false

    var allowLiveviewSnapshot = false
    var allowRecSnapshot = false
    var allowDeleteRec = false
    var allowManualRec = false
    var allowCameraEdit = false
    var allowCameraAddDelete = false
    var allowPlayback = false
    var allowLockRec = false
    var allowDownloadRec = false

    var allowSnapshotView = false
    var allowSnapshotDelete = false
    var allowSnapshotLock = false
    var allowSnapshotDownload = false
    /**
     * The home mode, pairing and privacy mask flags are set only by parsePriv; the older API
     * branches of parseInfo leave them as they were.
     */
    var allowHomeModeSwitch = false
    var allowHomeModeEdit = false
    var allowHomeModeBind = false
    var allowLiveCamPair = false
    var allowRemovePrivacyMask = false

    /**
     * Picks the live view or the recording flag; both are already false when the package lacks
     * snapshot save support.
     */
    fun isAllowTakeSnapshot(isLiveView: Boolean): Boolean {
        return if (isLiveView) allowLiveviewSnapshot else allowRecSnapshot
    }

    /**
     * Clears the time zone, userPriv and isAdmin; the allow flags and isInited keep their values
     * until the next parseInfo.
     */
    fun reset() {
        timezoneTZDB = ""
        timezoneDesc = ""
        userPriv = 0
        isAdmin = false
    }

    fun parseInfo(vo: SrvInfoVo, apiVersion: Int) {
        // Without a uid nothing is updated and isInited stays as it was.
        if (vo.data.uid == null) return
        isAdmin = vo.data.isAdmin
        userPriv = vo.data.userPriv
        // Example: apiVersion 7 or 5 takes the string path, 4 the boolean path, and 3 or less the
        // fixed defaults.
        if (apiVersion >= API_VERSION_PRIV_BITWISE) {
            parsePriv(vo.data.strInaAdvancedPriv)
        } else if (apiVersion >= API_VERSION_PRIV_SNAPSHOT) {
            allowLiveviewSnapshot =
                SVSPkgVersionUtils.isSupportSnapshotSave && vo.data.allowSnapshot
            allowRecSnapshot =
                SVSPkgVersionUtils.isSupportSnapshotSave && vo.data.allowSnapshot
            allowDeleteRec = vo.data.allowDeleteRec
            allowManualRec = vo.data.allowManualRec
            // At this version camera management and playback are granted outright, while locking,
            // downloading and all snapshot browsing are denied.
            allowCameraAddDelete = true
            allowCameraEdit = true
            allowPlayback = true
            allowLockRec = false
            allowDownloadRec = false

            allowSnapshotView = false
            allowSnapshotDelete = false
            allowSnapshotLock = false
            allowSnapshotDownload = false
        } else {
            // Oldest servers: only manual recording, camera edits and playback are allowed.
            allowLiveviewSnapshot = false
            allowRecSnapshot = false
            allowDeleteRec = false
            allowManualRec = true
            allowCameraAddDelete = true
            allowCameraEdit = true
            allowPlayback = true
            allowLockRec = false
            allowDownloadRec = false

            allowSnapshotView = false
            allowSnapshotDelete = false
            allowSnapshotLock = false
            allowSnapshotDownload = false
        }
        if (vo.data.timezoneTZDB.isNotEmpty()) timezoneTZDB = vo.data.timezoneTZDB

        isInited = true
    }

    //strInaAdvancedPriv:        10000000000000100000000
    // set bit to 1 = has no permission, see PRIV_OPER
    fun parsePriv(strInaAdvancedPriv: String) {
        // Read once so both snapshot flags are judged against the same support value.
        val supportSnapshotSave = SVSPkgVersionUtils.isSupportSnapshotSave
        allowLiveviewSnapshot =
            supportSnapshotSave &&
                    isSupportPrivilege(strInaAdvancedPriv, PRIV_OPER.PRIV_LIVEVIEW_SNAPSHOT)
        allowRecSnapshot =
            supportSnapshotSave &&
                    isSupportPrivilege(strInaAdvancedPriv, PRIV_OPER.PRIV_REC_SNAPSHOT)
        allowDeleteRec = isSupportPrivilege(strInaAdvancedPriv, PRIV_OPER.PRIV_REC_DELETE)
        allowManualRec = isSupportPrivilege(strInaAdvancedPriv, PRIV_OPER.PRIV_MANUAL_RECORD)
        allowCameraEdit = isSupportPrivilege(strInaAdvancedPriv, PRIV_OPER.PRIV_CAMERA_EDIT)
        allowCameraAddDelete =
            isSupportPrivilege(strInaAdvancedPriv, PRIV_OPER.PRIV_CAMERA_ADD_DEL)
        allowPlayback = isSupportPrivilege(strInaAdvancedPriv, PRIV_OPER.PRIV_REC_PLAYBACK)
        allowLockRec = isSupportPrivilege(strInaAdvancedPriv, PRIV_OPER.PRIV_REC_LOCK)
        // Download needs client support as well as the server bit, like the snapshot flags above.
        allowDownloadRec = SVSPkgVersionUtils.isSupportRecordingDownload &&
                isSupportPrivilege(strInaAdvancedPriv, PRIV_OPER.PRIV_REC_DOWNLOAD)

        allowSnapshotView = isSupportPrivilege(strInaAdvancedPriv, PRIV_OPER.PRIV_SNAPSHOT_VIEW)
        allowSnapshotDelete =
            isSupportPrivilege(strInaAdvancedPriv, PRIV_OPER.PRIV_SNAPSHOT_DELETE)
        allowSnapshotLock = isSupportPrivilege(strInaAdvancedPriv, PRIV_OPER.PRIV_SNAPSHOT_LOCK)
        allowSnapshotDownload =
            isSupportPrivilege(strInaAdvancedPriv, PRIV_OPER.PRIV_SNAPSHOT_DOWNLOAD)

        allowHomeModeSwitch =
            isSupportPrivilege(strInaAdvancedPriv, PRIV_OPER.PRIV_HOME_MODE_SWITCH)
        allowHomeModeEdit = isSupportPrivilege(strInaAdvancedPriv, PRIV_OPER.PRIV_HOME_MODE_EDIT)
        allowHomeModeBind =
            isSupportPrivilege(strInaAdvancedPriv, PRIV_OPER.PRIV_HOME_MODE_MOBILE_BIND)
        allowLiveCamPair = isSupportPrivilege(strInaAdvancedPriv, PRIV_OPER.PRIV_LIVECAM_PAIR)
        allowRemovePrivacyMask =
            isSupportPrivilege(strInaAdvancedPriv, PRIV_OPER.PRIV_CAMERA_REMOVE_MASK)
    }

    /**
     * Each PRIV_OPER's ordinal is an index into the string, where '0' grants and any other
     * character denies. An empty string denies everything. Example: with "10", ordinal 0 is
     * denied, ordinal 1 is granted, and ordinal 5 is granted because the string is too short to
     * cover it.
     */
    private fun isSupportPrivilege(strInaAdvancedPriv: String, operation: PRIV_OPER): Boolean {
        if (strInaAdvancedPriv.isEmpty()) return false

        return if (strInaAdvancedPriv.length < operation.ordinal + 1) true
        else strInaAdvancedPriv[operation.ordinal] == '0' // 0 -> has permission, 1 -> no permission
    }
}
