/*
 * Runs the sign-out work for a BeeCam server session and a Bee cloud session as separate suspend
 * hooks of BCLogoutInterface. The BeeCam hooks cancel downloads, log out of the server, and then
 * wipe process-wide singletons, preferences and caches. The cloud hooks clear repositories, keys
 * and push pairings, and then log out of the cloud. doLogoutBeeCam reads the stored login data
 * that afterLogoutBeeCam erases through resetLoginSetting, so it has to run first. Work tied to
 * the UI switches to the main dispatcher.
 */
package com.zalvono.bee.cam.domain.auth

import android.content.Context
import android.content.Intent
import com.bumptech.glide.Glide
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.zalvono.bee.cam.data.local.BCDatabaseManager
import com.zalvono.bee.cam.data.local.BCPushDataManager
import com.zalvono.bee.cam.data.local.BCSystemDataManager
import com.zalvono.bee.cam.data.local.CameraListRepository
import com.zalvono.bee.cam.data.local.EventOverviewRepository
import com.zalvono.bee.cam.data.local.QuickViewLastViewedRepository
import com.zalvono.bee.cam.data.local.SnapshotDataManager
import com.zalvono.bee.cam.data.local.StationStateRepository
import com.zalvono.bee.cam.data.remote.BeeCamApiManager
import com.zalvono.bee.cam.domain.BCPushManager
import com.zalvono.bee.cam.domain.BeeCamPushNotifier
import com.zalvono.bee.cam.download.DownloadManager
import com.zalvono.bee.cam.ui.auth.BCAuthActivity
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.models.MultiViewListManager
import com.zalvono.dscam.models.NotificationFilterModel
import com.zalvono.dscam.models.SourceFilterListModel
import com.zalvono.dscam.models.SrvNotificationDataManager
import com.zalvono.dscam.net.WebAPI
import com.zalvono.dscam.preferences.CameraSharedPreference
import com.zalvono.dscam.preferences.MultiViewSharedPreference
import com.zalvono.dscam.recording.RecPageController
import com.zalvono.dscam.recording.RecPageFilterModel
import com.zalvono.dscam.sns.EncryptionManager
import com.zalvono.dscam.snapshot.SnapshotListViewController
import com.zalvono.dscam.timeline.TimelineController
import com.zalvono.dscam.timeline.TimelineDataManager
import com.zalvono.dscam.utils.RecEncryptManager
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.manager.CamSnapshotManager
import com.zalvono.svslib.core.util.SVSPrefUtils
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.util.BSAuthEvent
import com.zalvono.sylibx.beestation.push.BSPushManager
import com.zalvono.sylibx.login.interfaces.LogoutHandler
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.passcode.utils.PassCodeSettings
import com.zalvono.sylibx.switchaccount.core.manager.SwitchAccountManager
import com.zalvono.sylibx.webapi.EncryptedSharedPrefsCookiePersistor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * context is used for preferences, Glide and starting the login screen. scope is handed only to
 * SwitchAccountManager.
 */
class BCLogoutDelegate(val context: Context, val scope: CoroutineScope) : BCLogoutInterface {
    /**
     * Marks the shared download manager as cancelled before any session state is torn down.
     */
    override suspend fun beforeLogoutBeeCam(event: BCLogoutInterface.Event) {
        // clear download task
        DownloadManager.getInstance().setCancelled()
    }

    /**
     * Without stored login data, both the server logout and the station check are skipped.
     */
    override suspend fun doLogoutBeeCam(event: BCLogoutInterface.Event) {
        val srvAddrData = SVSPrefUtils.getCurrentLoginData(context)
        // logout SVS account
        srvAddrData?.let {
            // Suspends until the handler reports back. Both success and failure resume with Unit,
            // so a failed server logout does not stop the local clean-up that follows.
            suspendCoroutine { cont ->
                logoutSwitchAccountManager(context, scope, object : LogoutHandler {
                    override fun onLogoutSuccess(loginData: LoginData) {
                        cont.resume(Unit)
                    }

                    override fun onLogoutFail(e: java.lang.Exception, loginData: LoginData) {
                        cont.resume(Unit)
                    }
                })
            }
        }
        // if try to log out local
        val currLocalAddr = BSAuthManager.getLocalInfo()?.second?.qcId
        // The station logout happens only when the address the user typed equals qcId from the
        // local info. If the login data is null, the condition is false even when qcId is also
        // null.
        if (srvAddrData != null && srvAddrData.userInputAddress == currLocalAddr) {
            // let bee station kick out this client
            BSAuthManager.logoutStation()
        }
    }

    /**
     * Runs every reset in sequence. resetSnapshot and resetRecording suspend while they hop to the
     * main thread, so this hook finishes only after both have returned.
     */
    override suspend fun afterLogoutBeeCam(event: BCLogoutInterface.Event) {
        BCPrivilegeManager.reset()
        BeeCamApiManager.clearApiMap()
        BCCertificateManager.clearCertificateException()
        PassCodeSettings.setPassCodeEnable(false)
        resetNotificationInfo()
        resetHomeModeSetting()
        resetLoginSetting(context)
        resetCamera()
        resetSnapshot(context)
        resetRecording()
        resetMultiView()
        resetTimeline()
        resetRecEncryption()
    }

    /**
     * Clears the cloud-side caches, database tables, encoded keys, shown notifications, push
     * pairings of both push managers, and system data.
     */
    override suspend fun beforeLogoutBeeCloud(event: BCLogoutInterface.Event) {
        resetCameraListCache()
        resetEventOverview()
        EncryptionManager.deleteEncodedKeys()
        BeeCamPushNotifier.clear(context)
        BCPushManager.getInstance().unpairAll()
        BSPushManager.getInstance().unpairAll()
        BCPushDataManager.getInstance().clearNotificationHistory()
        BCSystemDataManager.getInstance().clearAllData()
        CamSnapshotManager.reset()
        clearStationState()
    }

    /**
     * Only a SwitchAccount event carries a station logout event. Every other event passes null.
     */
    override suspend fun doLogoutBeeCloud(event: BCLogoutInterface.Event) {
        val bsEvent: BSAuthEvent.BSLocalEvent.LOGOUT? = if (event is BCLogoutInterface.Event.SwitchAccount) {
            event.bsAuthEvent
        } else null
        BSAuthManager.logoutCloud(bsEvent)
    }

    /**
     * A full logout returns to the login screen. SwitchBeeCam and SwitchAccount events leave
     * navigation to the code doing the switch.
     */
    override suspend fun afterLogout(event: BCLogoutInterface.Event) {
        if (event != BCLogoutInterface.Event.SwitchBeeCam &&
            event !is BCLogoutInterface.Event.SwitchAccount) {
            withContext(Dispatchers.Main) {
                navigateToLoginPage()
            }
        }
    }

    /**
     * The cookie jar pairs an in-memory cache with an encrypted preference store, and the same jar
     * is passed twice. Login data is read again here, and when it is absent SwitchAccountManager
     * is not created.
     */
    private fun logoutSwitchAccountManager(context: Context, scope: CoroutineScope, logoutHandler: LogoutHandler) {
        val cookieJar = PersistentCookieJar(SetCookieCache(), EncryptedSharedPrefsCookiePersistor(context))
        SVSPrefUtils.getCurrentLoginData(context)?.let { srvAddrData ->
            SwitchAccountManager(context, scope, cookieJar, null, logoutHandler).suspend(srvAddrData, cookieJar)
        }
    }

    /**
     * Clears the server notification data and its filter.
     */
    private fun resetNotificationInfo() {
        SrvNotificationDataManager.getInstance().resetData()
        NotificationFilterModel.getInstance().reset()
    }

    private fun resetHomeModeSetting() {
        // Nothing to reset.
    }

    /**
     * Clears the web API cookies and the stored login data, and resets the last login serial.
     */
    private fun resetLoginSetting(context: Context) {
        WebAPI.getInstance().clearCookies()
        SVSPrefUtils.clearCurrentLoginData(context)
        SVSPrefUtils.lastLoginSerial = ""
    }

    private fun resetCamera() {
        CameraDataManager.getInstance().resetCameraList()
        // Resets the filter model for the camera list only. The recording-list filter is reset
        // separately in resetRecording.
        RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.CAMERALIST)
            .reset(SourceFilterListModel.SourceFilterType.CAMERALIST)
        CameraSharedPreference.getInstance().clearCameraSettings()
    }

    /**
     * Glide requires clearDiskCache to run off the main thread and clearMemory to run on it. For
     * that reason the disk cache is cleared on the caller's dispatcher, and the memory cache and
     * the snapshot view controller are handled on Main.
     */
    private suspend fun resetSnapshot(context: Context) {
        SnapshotDataManager.getInstance().clearAllSnapshots()
        Glide.get(context).clearDiskCache()
        withContext(Dispatchers.Main) {
            Glide.get(context).clearMemory()
            SnapshotListViewController.getInstance().release()
        }
    }

    /**
     * The controller is reset on the caller's dispatcher. The RECLIST filter model is reset on
     * Main.
     */
    private suspend fun resetRecording() {
        RecPageController.getInstance().reset()
        withContext(Dispatchers.Main) {
            RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST)
                .reset(SourceFilterListModel.SourceFilterType.RECLIST)
        }
    }

    /**
     * Empties the multi-view list and its saved settings.
     */
    private fun resetMultiView() {
        MultiViewListManager.getInstance().resetList()
        MultiViewSharedPreference.getInstance().clearMultiViewSettings()
    }

    private fun resetTimeline() {
        // Restores the shared timeline playback speed to 1.0 before clearing the timeline data.
        TimelineController.setGlobalPlaySpeed(1.0f)
        TimelineDataManager.getInstance().reset()
    }

    private fun resetRecEncryption() {
        // Sets the flag back to false, so it is unset for the next session.
        RecEncryptManager.encryptionPassed = false
    }

    private fun resetCameraListCache() = CameraListRepository.getInstance().clear()

    /**
     * Both repositories are built on the same BCDatabaseManager instance and are cleared one after
     * the other.
     */
    private suspend fun resetEventOverview() {
        EventOverviewRepository(BCDatabaseManager.getInstance()).clear()
        QuickViewLastViewedRepository(BCDatabaseManager.getInstance()).clear()
    }

    /**
     * Clears the stored station state through a repository built on the shared database manager.
     */
    private suspend fun clearStationState() {
        StationStateRepository(BCDatabaseManager.getInstance())
            .clear()
    }

    private fun navigateToLoginPage() {
        val intent = BCAuthActivity.createIntent(context)
        // Assignment replaces any flags that createIntent may have set. FLAG_ACTIVITY_CLEAR_TASK
        // asks Android to clear the existing task when the login activity starts.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
        SynoUtils.startActivityWithFlag("Logout", context, intent)
    }
}
