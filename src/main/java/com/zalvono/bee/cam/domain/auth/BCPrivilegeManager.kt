/*
 * Keeps one shared, in-memory set of camera permissions for the signed-in user, filled first from
 * the locally stored record and then refreshed from the server. init does this on a background IO
 * scope. It stops early unless the user is logged in and both user and station identifiers
 * resolve, then copies any stored record into the shared LoginModel. It then requests server info,
 * and when the reply is a SrvInfoVo it parses that into the same model and writes it back to
 * storage. The two privilege checks read whatever values the latest completed load left behind.
 */
package com.zalvono.bee.cam.domain.auth

import android.content.Context
import com.zalvono.bee.cam.data.local.BCSystemDataManager
import com.zalvono.bee.cam.data.local.extension.identifier
import com.zalvono.bee.cam.data.local.model.UserPrivilege
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.net.svswebapi.ApiSrvInfo
import com.zalvono.dscam.webapi.SVSGeneralApiBehavior
import com.zalvono.dscam.webapi.manager.GeneralApiManager
import com.zalvono.svslib.core.vos.misc.SrvInfoVo
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull

object BCPrivilegeManager {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later init calls and
     * reply handlers can still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val context: Context
        get() = App.getContext()
        
    /**
     * Each access returns the same LoginModel object, so init, reset, updateUserPrivilege and the
     * checks all read and mutate one shared state; JvmStatic gives Java callers a static getter.
     */
    @JvmStatic
    val userPrivilege: com.zalvono.svslib.core.model.LoginModel
        get() = com.zalvono.svslib.core.model.LoginModel


    fun init() {
        scope.launch(Dispatchers.IO) {
            if (!BCLoginManager.isLogin(context)) return@launch
            // Destructured in (userId, stationId) order to match the Pair built by getAuthInfo; a
            // missing station also ends the load here.
            val (userId, stationId) = getAuthInfo() ?: return@launch

            // firstOrNull reads just the first emission, making this a one-off lookup rather than
            // a subscription; it is null when nothing is stored for this station and user.
            val userPrivilege = BCSystemDataManager.getInstance().getUserPrivilege(stationId, userId)
                .firstOrNull()

            if (userPrivilege != null) {
                this@BCPrivilegeManager.userPrivilege.apply {
                    // Marking the model initialized from the stored copy lets permission checks
                    // work before the server reply arrives, using the last saved values.
                    isInited = true
                    isAdmin = userPrivilege.isAdmin
                    userPriv = userPrivilege.userPriv
                    allowCameraAddDelete = userPrivilege.allowCameraAddDelete
                    allowCameraEdit = userPrivilege.allowCameraEdit
                    allowLiveviewSnapshot = userPrivilege.allowLiveviewSnapshot
                    allowRecSnapshot = userPrivilege.allowRecSnapshot
                    allowManualRec = userPrivilege.allowManualRec
                    allowDeleteRec = userPrivilege.allowDeleteRec
                    allowLockRec = userPrivilege.allowLockRec
                    allowDownloadRec = userPrivilege.allowDownloadRec
                    allowPlayback = userPrivilege.allowPlayback
                    allowSnapshotView = userPrivilege.allowSnapshotView
                    allowSnapshotLock = userPrivilege.allowSnapshotLock
                    allowSnapshotDelete = userPrivilege.allowSnapshotDelete
                    allowSnapshotDownload = userPrivilege.allowSnapshotDownload
                    allowHomeModeSwitch = userPrivilege.allowHomeModeSwitch
                    allowHomeModeEdit = userPrivilege.allowHomeModeEdit
                    allowHomeModeBind = userPrivilege.allowHomeModeBind
                    allowLiveCamPair = userPrivilege.allowLiveCamPair
                    allowRemovePrivacyMask = userPrivilege.allowRemovePrivacyMask
                    timezoneTZDB = userPrivilege.timezoneTZDB
                    timezoneDesc = userPrivilege.timezoneDesc
                }
            }

            // Parse svsinfo, check user privilege
            GeneralApiManager.sendWebApi(SVSGeneralApiBehavior.GET_SVS_INFO, onComplete = {
                scope.launch(Dispatchers.IO) {
                    // Only a SrvInfoVo reply is handled; any other result is ignored and the
                    // stored or previous values stay in place.
                    when (it) {
                        is SrvInfoVo -> {
                            // Parsing must come before the save below, because toUserPrivilege
                            // snapshots the model as it is at that moment.
                            this@BCPrivilegeManager.userPrivilege.parseInfo(
                                it,
                                ApiSrvInfo.getSupportedVersion()
                            )
                            // Saved under the stationId and userId captured when init started, not
                            // under whoever is logged in when the reply arrives.
                            BCSystemDataManager.getInstance().setUserPrivilege(
                                stationId = stationId,
                                userId = userId,
                                userPrivilege = this@BCPrivilegeManager.userPrivilege.toUserPrivilege()
                            )
                        }
                    }
                }
            })
        }
    }

    /**
     * Only the in-memory model is reset; the stored record is kept, so a later init for the same
     * user reloads it.
     */
    fun reset() {
        userPrivilege.apply {
            isInited = false
            isAdmin = false
            userPriv = 0
            allowCameraAddDelete = false
            allowCameraEdit = false
            allowLiveviewSnapshot = false
            allowRecSnapshot = false
            allowManualRec = false
            allowDeleteRec = false
            allowLockRec = false
            allowDownloadRec = false
            allowPlayback = false
            allowSnapshotView = false
            allowSnapshotLock = false
            allowSnapshotDelete = false
            allowSnapshotDownload = false
            allowHomeModeSwitch = false
            allowHomeModeEdit = false
            allowHomeModeBind = false
            allowLiveCamPair = false
            allowRemovePrivacyMask = false
            timezoneTZDB = ""
            timezoneDesc = ""
        }
    }

    /**
     * The model is updated even when getAuthInfo returns null; in that case only the save to
     * storage is skipped.
     */
    suspend fun updateUserPrivilege(vo: SrvInfoVo, apiVersion: Int) = withContext(Dispatchers.IO) {
        userPrivilege.parseInfo(
            vo,
            apiVersion
        )
        getAuthInfo()?.let { (userId, stationId) ->
            BCSystemDataManager.getInstance().setUserPrivilege(
                stationId = stationId,
                userId = userId,
                userPrivilege = userPrivilege.toUserPrivilege()
            )
        }
    }

    /**
     * True if any one of delete, lock or download is allowed; for example, lock alone is enough.
     * allowSnapshotView is not counted.
     */
    @JvmStatic
    fun hasSnapShotPrivilege(): Boolean =
        userPrivilege.allowSnapshotDelete || userPrivilege.allowSnapshotLock || userPrivilege.allowSnapshotDownload

    /**
     * Same rule for recordings: delete, lock or download each suffices, while allowPlayback alone
     * gives false.
     */
    @JvmStatic
    fun hasRecPrivilege(): Boolean =
        userPrivilege.allowDeleteRec || userPrivilege.allowLockRec || userPrivilege.allowDownloadRec

    /**
     * Converts LoginModel to UserPrivilege entity for database storage.
     * 
     * @return UserPrivilege entity with all privilege fields mapped
     */
    private fun com.zalvono.svslib.core.model.LoginModel.toUserPrivilege(): UserPrivilege {
        // stationId, userId and key are left empty here; the store call receives station and user
        // ids as separate arguments.
        return UserPrivilege(
            stationId = "",
            userId = "",
            key = "",
            isAdmin = this.isAdmin,
            userPriv = this.userPriv,
            allowCameraAddDelete = this.allowCameraAddDelete,
            allowCameraEdit = this.allowCameraEdit,
            allowLiveviewSnapshot = this.allowLiveviewSnapshot,
            allowRecSnapshot = this.allowRecSnapshot,
            allowManualRec = this.allowManualRec,
            allowDeleteRec = this.allowDeleteRec,
            allowLockRec = this.allowLockRec,
            allowDownloadRec = this.allowDownloadRec,
            allowPlayback = this.allowPlayback,
            allowSnapshotView = this.allowSnapshotView,
            allowSnapshotLock = this.allowSnapshotLock,
            allowSnapshotDelete = this.allowSnapshotDelete,
            allowSnapshotDownload = this.allowSnapshotDownload,
            allowHomeModeSwitch = this.allowHomeModeSwitch,
            allowHomeModeEdit = this.allowHomeModeEdit,
            allowHomeModeBind = this.allowHomeModeBind,
            allowLiveCamPair = this.allowLiveCamPair,
            allowRemovePrivacyMask = this.allowRemovePrivacyMask,
            timezoneTZDB = this.timezoneTZDB,
            timezoneDesc = this.timezoneDesc
        )
    }

    /**
     * Yields (user identifier, station identifier), or null when there is no local info or it has
     * no station.
     */
    private fun getAuthInfo(): Pair<String, String>? {
        return BSAuthManager.getLocalInfo()?.let { (user, station) ->
            station?.let { user.identifier to station.identifier }
        }
    }
}
