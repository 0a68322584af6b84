/*
 * Process-wide singleton that loads camera, group and CMS data from the server and polls camera
 * list and install status on a timer. fetchData first seeds CameraDataManager from the local
 * repository cache, then repeats full server fetches until one succeeds or the cache reports
 * ready. startPolling runs one loop that emits a camera-list and install-status PollingStatus pair
 * on each round, then waits. Callback-based tasks are wrapped with suspendCancellableCoroutine so
 * they run one after another inside the IO scope. A force-logout web API error from the camera
 * list or install status fetch cancels polling.
 */
package com.zalvono.bee.cam.domain.polling

import com.zalvono.bee.cam.data.local.CameraListRepository
import com.zalvono.bee.cam.data.local.extension.identifier
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.bee.cam.domain.camera.CameraStatusUtils
import com.zalvono.bee.cam.domain.polling.model.PollingStatus
import com.zalvono.bee.cam.ui.fti.model.InstallStatus
import com.zalvono.bee.cam.ui.fti.model.toInstallStatus
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.models.CmsListModel
import com.zalvono.dscam.models.GroupListModel
import com.zalvono.dscam.net.DSMApiErrorInfo
import com.zalvono.dscam.net.SVSApiErrorInfo
import com.zalvono.dscam.tasks.camera.SrvCameraListTask
import com.zalvono.dscam.tasks.camera.SrvGroupListTask
import com.zalvono.dscam.tasks.camera.save.BeeCamCameraListInstallStatusTask
import com.zalvono.dscam.tasks.cms.CmsGetInfoTask
import com.zalvono.dscam.tasks.cms.SrvCmsListTask
import com.zalvono.dscam.tasks.cms.SrvCmsSlavedsListLoadTask
import com.zalvono.svslib.core.manager.CamDataManager
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.svslib.core.vos.cam.SVSCamListVo
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.webapi.throwable.WebApiException
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class PollingDataManager {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope and every other job
     * launched in it.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(job + Dispatchers.IO)
    private var pollingJob: Job? = null

    @OptIn(ExperimentalCoroutinesApi::class)
    private val _isDataReady = flow {
        // runCatching turns an exception from getLocalInfo into null, which the next step treats
        // as not ready.
        val userId = runCatching { BSAuthManager.getLocalInfo()?.first?.identifier }.getOrNull()
        val deviceId = runCatching { BSAuthManager.getLocalInfo()?.second?.id }.getOrNull()
        // Emits exactly once, so the user and device are read when collection starts, and again
        // only if sharing restarts.
        emit(userId to deviceId)
    }.flatMapLatest { (userId, deviceId) ->
        if (userId.isNullOrEmpty() || deviceId.isNullOrEmpty()) {
            flow { emit(false) }
        } else {
            CameraListRepository.getInstance().hasCache(userId, deviceId)
        }
    }.stateIn(scope, SharingStarted.WhileSubscribed(5000L), false)

    val isDataReady: StateFlow<Boolean> = _isDataReady

    /**
     * Read and written only inside synchronized blocks on this instance.
     */
    private var isFetchingData = false

    private val _installStatuses = MutableStateFlow<List<InstallStatus>>(emptyList())
    val installStatuses: StateFlow<List<InstallStatus>> = _installStatuses.asStateFlow()

    /**
     * No replay, so late subscribers miss earlier rounds; the single extra slot lets emit return
     * without waiting when a subscriber is slow.
     */
    private val _pollingStatuses = MutableSharedFlow<List<PollingStatus>>(
        extraBufferCapacity = 1
    )
    val pollingStatuses: SharedFlow<List<PollingStatus>> = _pollingStatuses.asSharedFlow()

    val camStatusList: StateFlow<List<Pair<Int, CameraStatus>>> =
        CameraDataManager.getInstance().cameraMapUpdateFlow.map {
            CameraDataManager.getInstance().getCameraList().map { it.id to CameraStatusUtils.getCameraStatus(it) }
        }
            .stateIn(scope, SharingStarted.WhileSubscribed(5000L), emptyList())

    fun fetchData() {
        // A second call while a fetch is running returns at once, so only one fetch loop runs at a
        // time.
        synchronized(this) {
            if (isFetchingData) return
            isFetchingData = true
        }

        scope.launch {
            try {
                fetchAllCamerasFromCache()

                // Retry until a full fetch succeeds or cached data is ready
                while (true) {
                    // The && chain short-circuits, so group list and CMS info are only fetched
                    // after the camera list succeeds, and CMS only after groups.
                    val result = fetchAllCameras() && fetchGroupList() && fetchCmsInfo()
                    // There is no delay between attempts; the loop repeats immediately until one
                    // condition holds.
                    if (isDataReady.value || result) break
                }
            } finally {
                // Resetting in finally also clears the flag when the loop ends by cancellation or
                // an exception.
                synchronized(this@PollingDataManager) { isFetchingData = false }
            }
        }
    }

    fun startPolling() {
        synchronized(this) {
            // An active loop is kept; a cancelled or finished one is replaced by a new launch.
            if (pollingJob?.isActive == true) return

            pollingJob = scope.launch {
                while (true) {
                    // Until data is ready the camera list is not fetched and a default
                    // PollingStatus is reported instead.
                    val cameraListStatus = if (isDataReady.value) {
                        PollingStatus(
                            type = PollingStatus.Type.CAMERA_LIST,
                            isPollingNeeded = true,
                            isPollingSuccessful = fetchAllCameras()
                        )
                    } else {
                        PollingStatus(
                            type = PollingStatus.Type.CAMERA_LIST
                        )
                    }
                    // Install status is fetched only for users allowed to add or delete cameras.
                    val installStatus = if (BCPrivilegeManager.userPrivilege.allowCameraAddDelete) {
                        PollingStatus(
                            type = PollingStatus.Type.INSTALL_STATUS,
                            isPollingNeeded = true,
                            isPollingSuccessful = fetchInstallStatus()
                        )
                    } else {
                        PollingStatus(
                            type = PollingStatus.Type.INSTALL_STATUS
                        )
                    }

                    // Order is fixed: camera list status first, install status second.
                    _pollingStatuses.emit(listOf(cameraListStatus, installStatus))
                    // The delay starts after both fetches finish, so rounds are at least
                    // POLLING_DELAY apart.
                    delay(POLLING_DELAY)
                }
            }
        }
    }

    fun stopPolling() {
        synchronized(this) {
            // Cancellation reaches the suspended task await, which rethrows CancellationException
            // up through the loop.
            pollingJob?.cancel()
            pollingJob = null
        }
    }

    /**
     * Returns true when the repository had a cached list, after pushing it into CameraDataManager.
     */
    private suspend fun fetchAllCamerasFromCache(): Boolean {
        val userId = BSAuthManager.getLocalInfo()?.first?.identifier ?: return false
        val deviceId = BSAuthManager.getLocalInfo()?.second?.id ?: return false
        val flow = CameraListRepository.getInstance().getCamListVoFlow(userId, deviceId)
        val cachedData = flow.firstOrNull()

        cachedData?.let {
            CameraDataManager.getInstance()
                .updateCameraList(it.data.timestamp.toLongOrNull() ?: 0L, it.data.total, it.data.cameras)
        }

        return cachedData != null
    }

    /**
     * Returns true once the server list arrived, because camListVo is set before saving; an
     * exception while saving or updating still yields true.
     */
    suspend fun fetchAllCameras(): Boolean {
        var camListVo: SVSCamListVo? = null
        try {
            val vo = doSrvCameraListTask()
            camListVo = vo
            val userId = BSAuthManager.getLocalInfo()?.first?.identifier
            val deviceId = BSAuthManager.getLocalInfo()?.second?.id
            // The list is persisted only when both ids are known; the in-memory update below runs
            // regardless.
            if (userId != null && deviceId != null) {
                CameraListRepository.getInstance().updateCamListVo(vo, userId, deviceId)
            }
            CameraDataManager.getInstance()
                .updateCameraList(vo.data.timestamp.toLongOrNull() ?: 0L, CamDataManager.total, vo.data.cameras)
            // The camera list page redraws from this callback (CameraFragment.onCameraDataReady).
            android.os.Handler(android.os.Looper.getMainLooper()).post { com.zalvono.dscam.camera.CameraController.getInstance().notifyDataReady() }
        } catch (e: Throwable) {
            // Cancellation is rethrown so stopPolling can end the loop.
            if (e is CancellationException) throw e
            stopPollingIfNeed(e)
        }
        return camListVo != null
    }

    /**
     * A null result is turned into a NullPointerException so callers see it as a failed fetch.
     */
    private suspend fun doSrvCameraListTask(): SVSCamListVo = suspendCancellableCoroutine { continuation ->
        val task = SrvCameraListTask()
        task.onCompleteListener = { cameraListVo ->
            cameraListVo?.let { continuation.resume(it) }
                ?: continuation.resumeWithException(NullPointerException("SVSCamListVo is null"))
        }
        task.onExceptionListener = { continuation.resumeWithException(it) }
        task.execute()
    }

    private suspend fun fetchGroupList(): Boolean {
        return try {
            val groupListModel = GroupListModel.getInstance()
            // Offset is the count of groups already held; with 25 groups in pages of 10, requests
            // go out at offsets 0, 10 and 20.
            var offset = 0
            do {
                val currentOffset = offset
                doSrvGroupListTask(currentOffset)
                offset = groupListModel.groupMap.size
            } while (groupListModel.groupMap.size < groupListModel.total)
            true
        } catch (e: Throwable) {
            false
        }
    }

    private suspend fun doSrvGroupListTask(offset: Int) = suspendCancellableCoroutine<Unit> { continuation ->
        val task = SrvGroupListTask().apply {
            setOffset(offset)
            onCompleteListener = { continuation.resume(Unit) }
            onExceptionListener = { continuation.resumeWithException(it) }
        }
        task.execute()
    }

    private suspend fun fetchCmsInfo(): Boolean {
        return try {
            doCmsGetInfoTask()
            true
        } catch (e: Throwable) {
            false
        }
    }

    private suspend fun doCmsGetInfoTask() {
        // Without CMS web API support nothing is fetched and fetchCmsInfo still reports success.
        if (!SVSPkgVersionUtils.isSupportCmsWebAPI) return

        suspendCancellableCoroutine<Unit> { continuation ->
            val task = CmsGetInfoTask().apply {
                onCompleteListener = { continuation.resume(Unit) }
                onExceptionListener = { continuation.resumeWithException(it) }
            }
            task.execute()
        }

        // A standby failover CMS counts as a failed fetch, so fetchData tries again.
        if (CmsListModel.getInstance().isCmsFailoverStandby()) {
            throw SVSApiErrorInfo.SVS_ERR_FAILOVER_STANDBY_MODE.getException()
        } else if (CmsListModel.getInstance().isCmsHost()) {
            // A CMS host loads its slave servers, using the slave DS list method when the package
            // version supports it.
            if (SVSPkgVersionUtils.isSupportCMSSlaveDSListMethod) {
                doSrvCmsSlavedsListLoadTask()
            } else {
                doSrvCmsListTask()
            }
        }
    }

    private suspend fun doSrvCmsSlavedsListLoadTask() = suspendCancellableCoroutine<Unit> { continuation ->
        val task = SrvCmsSlavedsListLoadTask()
        task.onCompleteListener = { continuation.resume(Unit) }
        task.onExceptionListener = { continuation.resumeWithException(it) }
        task.execute()
    }

    private suspend fun doSrvCmsListTask() = suspendCancellableCoroutine<Unit> { continuation ->
        val task = SrvCmsListTask()
        task.onCompleteListener = { continuation.resume(Unit) }
        task.onExceptionListener = { continuation.resumeWithException(it) }
        task.execute()
    }

    private suspend fun fetchInstallStatus(): Boolean {
        return try {
            doBeeCamCameraListInstallStatusTask()
            true
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            stopPollingIfNeed(e)
            false
        }
    }

    private suspend fun doBeeCamCameraListInstallStatusTask() = suspendCancellableCoroutine<Unit> { continuation ->
        val task = BeeCamCameraListInstallStatusTask().apply {
            onCompleteListener = { installStatusVo ->
                installStatusVo?.data?.statuses?.let { statuses ->
                    _installStatuses.update {
                        statuses.map { it.toInstallStatus() }
                    }
                }
                continuation.resume(Unit)
            }
            onExceptionListener = { continuation.resumeWithException(it) }
        }
        task.execute()
    }

    private fun stopPollingIfNeed(t: Throwable) {
        // Only WebApiExceptions whose code requires a forced logout stop polling; any other error
        // leaves the loop running.
        if (t is WebApiException) {
            val webApiErrorCode = t.webApiErrorCode
            if (DSMApiErrorInfo.needForceLogout(webApiErrorCode.code)) {
                stopPolling()
            }
        }
    }

    companion object {
        /**
         * Milliseconds to wait between polling rounds.
         */
        private const val POLLING_DELAY = 5000L

        /**
         * Volatile with the double-checked lock in getInstance lets threads see the one instance
         * without always taking the lock.
         */
        @Volatile
        private var instance: PollingDataManager? = null

        fun getInstance(): PollingDataManager {
            return instance ?: synchronized(this) {
                instance ?: PollingDataManager().also { instance = it }
            }
        }
    }
}
