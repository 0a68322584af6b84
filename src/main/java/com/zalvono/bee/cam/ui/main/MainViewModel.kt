/*
 * Coordinates the main screen. A private mutable state is mapped into a UI state flow, and
 * one-shot commands go out through a shared flow that the screen collects: permission requests,
 * compatibility, certificate and FTI dialogs, station switches and snackbars. Camera data comes
 * from a polling manager whose statuses are watched from init, so a failed poll triggers a refetch
 * and the first non-empty result records whether the station has cameras. Notification taps go
 * through sendNotificationAction, which either asks to switch station or resolves the camera and
 * posts to a LiveData. Per-station flags are read and written through the station state
 * repository, keyed by the local user and station identifiers.
 */
package com.zalvono.bee.cam.ui.main

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.annotation.ColorInt
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.BCDatabaseManager
import com.zalvono.bee.cam.data.local.BCPushDataManager
import com.zalvono.bee.cam.data.local.BCSystemDataManager
import com.zalvono.bee.cam.data.local.CameraListRepository
import com.zalvono.bee.cam.data.local.ConnectivityRepository
import com.zalvono.bee.cam.data.local.FtiStatusRepository
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.data.local.StationStateRepository
import com.zalvono.bee.cam.data.local.extension.identifier
import com.zalvono.bee.cam.data.remote.BeeCamApiManager
import com.zalvono.bee.cam.data.remote.CameraRepository
import com.zalvono.bee.cam.data.remote.SystemRepository
import com.zalvono.bee.cam.data.remote.UserRepository
import com.zalvono.bee.cam.domain.BCPushManager
import com.zalvono.bee.cam.domain.auth.BCCertificateManager
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.bee.cam.domain.camera.CameraStatusUtils
import com.zalvono.bee.cam.domain.extension.isDeleted
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.bee.cam.domain.polling.model.PollingStatus
import com.zalvono.bee.cam.domain.udc.model.UdcEvent
import com.zalvono.bee.cam.domain.udc.model.UdcParameter
import com.zalvono.bee.cam.download.DownloadManager
import com.zalvono.bee.cam.ui.auth.model.RedirectRequest
import com.zalvono.bee.cam.ui.auth.model.SuccessIntentExtras
import com.zalvono.bee.cam.ui.bulletin.model.BulletinCategory
import com.zalvono.bee.cam.ui.bulletin.model.BulletinTab
import com.zalvono.bee.cam.ui.bulletin.model.NotificationAction
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.fti.model.FtiStatus
import com.zalvono.bee.cam.ui.fti.model.InstallStatus
import com.zalvono.bee.cam.ui.fti.wizard.WizardPreference
import com.zalvono.bee.cam.ui.main.model.DeviceIdState
import com.zalvono.bee.cam.ui.main.model.NetworkDataState
import com.zalvono.bee.cam.ui.main.model.StationState
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.misc.LoginProfiler
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.models.NotificationModel
import com.zalvono.dscam.models.OfflineLicenseDataManager
import com.zalvono.dscam.net.WebAPI
import com.zalvono.dscam.tasks.camera.SrvCameraListTask
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.utils.UdcManager
import com.zalvono.svslib.bleconnector.BleScanner
import com.zalvono.svslib.core.util.SVSNetworkUtils
import com.zalvono.svslib.core.util.SVSPrefUtils
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.svslib.core.util.firstWithTimeout
import com.zalvono.svslib.core.vos.cam.SVSCamListVo
import com.zalvono.svslibx.log.SLog
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.push.BSPushManager
import java.io.Serializable
import javax.net.ssl.SSLException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Every collaborator comes through the constructor, and FACTORY in the companion supplies the
 * app's shared instances.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class MainViewModel(
	private val downloadManager: DownloadManager,
	private val pushManager: BCPushManager,
	internal val pushDataManager: BCPushDataManager,
	private val pollingDataManager: PollingDataManager,
	private val authManager: BSAuthManager,
	private val cameraRepository: CameraRepository,
	private val ftiStatusRepository: FtiStatusRepository,
	private val resourceRepository: ResourceRepository,
	internal val connectivityRepository: ConnectivityRepository,
	private val userRepository: UserRepository,
	internal val systemRepository: SystemRepository,
	private val stationStateRepository: StationStateRepository,
	private val wizardPreference: WizardPreference,
	private val privilegeManager: BCPrivilegeManager,
	private val certificateManager: BCCertificateManager,
	private val udcManager: UdcManager,
) : ViewModel() {

	/**
	 * Holds the pending delayed connectivity report, so a new call or
	 * stopCollectBCConnectivityType can cancel it before it fires.
	 */
	private var collectBCConnectivityTypeJob: Job? = null

	/**
	 * Added to several launches so that those coroutines carry the TAG name.
	 */
	private val coroutineName = CoroutineName(TAG)

	/**
	 * Single source of mutable screen state. Writers use update { copy(...) }, so changes made
	 * from different dispatchers at the same time are not lost.
	 */
	private val viewModelState = MutableStateFlow(ViewModelState.DEFAULT)

	/**
	 * Mapping runs on IO. The initial value is computed synchronously from the default state, so
	 * collectors get a usable UiState before the first mapped emission, and Eagerly keeps the flow
	 * live for the whole scope.
	 */
	val uiState = viewModelState.map {
		it.toUiState()
	}.flowOn(Dispatchers.IO).stateIn(
		scope = viewModelScope,
		started = SharingStarted.Eagerly,
		initialValue = viewModelState.value.toUiState()
	)

	private val _notificationAction = MutableLiveData<Pair<NotificationAction, NotificationModel>>()
	val notificationAction: LiveData<Pair<NotificationAction, NotificationModel>> =
		_notificationAction

	/**
	 * Resolves the user and station identifiers once, then follows the repository count for that
	 * pair. If resolving throws, the null is filtered out and the flow stays at its initial 0.
	 * Upstream stops five seconds after the last subscriber leaves.
	 */
	val notificationHistoryUnViewCount = flow {
		try {
			val beeUserIdentifier = pushManager.getBeeUserInfo().identifier
			val beeStationIdentifier = pushManager.getBeeStation().identifier
			emit(beeUserIdentifier to beeStationIdentifier)
		} catch (e: Exception) {
			emit(null)
		}
	}.filterNotNull().flatMapLatest { (beeUserId, beeStationId) ->
		pushDataManager.getNotificationHistoryUnViewCount(beeUserId, beeStationId)
	}.flowOn(Dispatchers.IO).stateIn(
		scope = viewModelScope,
		started = SharingStarted.WhileSubscribed(5_000),
		initialValue = 0,
	)

	/**
	 * There is no replay and one extra buffer slot. Emit returns at once while the slot is free,
	 * but an action emitted while nothing collects is dropped, so actions sent before the screen
	 * starts collecting are lost.
	 */
	internal val _uiAction = MutableSharedFlow<MainUiAction>(replay = 0, extraBufferCapacity = 1)
	val uiAction = _uiAction.asSharedFlow()

	/**
	 * Emits Loading, then Ready with the device id, or Empty when the local info or its second
	 * part is missing; any thrown error becomes Error. Because the initial value is Empty,
	 * collectors may see Empty before Loading.
	 */
	val deviceIdState = flow<DeviceIdState> {
		emit(DeviceIdState.Loading)
		val deviceId = authManager.getLocalInfo()?.second?.id
		emit(if (deviceId == null) DeviceIdState.Empty else DeviceIdState.Ready(deviceId))
	}.catch { emit(DeviceIdState.Error(it)) }.flowOn(Dispatchers.IO).stateIn(
		scope = viewModelScope,
		started = SharingStarted.Eagerly,
		initialValue = DeviceIdState.Empty,
	)

	// Nothing in the app fetches this token yet, so it stays Empty.
	val fripToken: StateFlow<NetworkDataState<String>> = MutableStateFlow(NetworkDataState.Empty)

	/**
	 * True only when there are at least two statuses and every one both needs polling and failed.
	 * A single failing status gives false, and so does any list with one success or one status
	 * that needs no polling.
	 */
	private val hasPollingFailed = pollingDataManager.pollingStatuses.map {
		it.size > 1 && it.all { status -> status.isPollingNeeded && !status.isPollingSuccessful }
	}.flowOn(Dispatchers.IO).stateIn(
		scope = viewModelScope,
		started = SharingStarted.Eagerly,
		initialValue = false,
	)

	/**
	 * The polling watchers start at construction, so they run even before the screen calls
	 * fetchCameraData.
	 */
	init {
		observePollingStatus()
	}

	/**
	 * Starts a fetch, then suspends until isDataReady turns true before ending the login profiling
	 * step and importing the offline license. If data never becomes ready, those later steps wait
	 * until the scope is cancelled.
	 */
	fun fetchCameraData() {
		viewModelScope.launch(coroutineName + Dispatchers.IO) {
			pollingDataManager.fetchData()

			pollingDataManager.isDataReady.first { it }
			LoginProfiler.stepEnd(LoginProfiler.LoginStep.FetchData)
			LoginProfiler.loginComplete()

			OfflineLicenseDataManager.getInstance().importOfflineLicense()
		}
	}

	fun checkToRequestPermissions() {
		viewModelScope.launch(coroutineName + Dispatchers.Default) {
			// Nothing happens until polling data is ready and the welcome wizard has been shown.
			// hasRequestedPermissions is set before any request, so the chain runs at most once
			// per ViewModel.
			if (pollingDataManager.isDataReady.value && wizardPreference.isWelcomeWizardShown()) {
				if (viewModelState.value.hasRequestedPermissions) {
					return@launch
				}
				viewModelState.update { it.copy(hasRequestedPermissions = true) }


				// Requests run one at a time: once the notification request is emitted, the chain
				// stops here. Users allowed to add or delete cameras get the variant that also
				// asks for Bluetooth afterwards. StartDetectCamera goes out only when neither
				// permission needs asking.
				if (checkToRequestNotificationPermission(if (BCPrivilegeManager.userPrivilege.allowCameraAddDelete) MainUiAction.RequestPermission.Notification.AlsoRequestBluetoothPermission else MainUiAction.RequestPermission.Notification.OnlyRequestSelfPermission)) {
					return@launch
				}

				if (checkToRequestBluetoothPermission(MainUiAction.RequestPermission.Bluetooth.OnlyRequestSelfPermission)) {
					return@launch
				}

				_uiAction.emit(MainUiAction.StartDetectCamera)
			}
		}
	}

	/**
	 * Returns true when it emitted a request and false when nothing was asked. The emit is
	 * launched separately, so the result is known synchronously while the action reaches the
	 * screen shortly after.
	 */
	fun checkToRequestNotificationPermission(
		action: MainUiAction.RequestPermission.Notification,
		cameraId: Int? = null
	): Boolean {
		if (hasNotificationPermission()) {
			return false
		}

		// A user who may add or delete cameras but has no non-deleted camera is not asked yet.
		if (BCPrivilegeManager.userPrivilege.allowCameraAddDelete && !hasCameraInList()) {
			return false
		}


		// Saves the camera id, or clears it when null, so the screen can fetch it once through
		// getAndResetOpenCameraSettingsCameraId after the permission result.
		viewModelState.update {
			it.copy(openCameraSettingsCameraId = cameraId)
		}

		viewModelScope.launch {
			_uiAction.emit(action)
		}

		return true
	}

	/**
	 * Same contract as the notification check: true means a request was emitted, false means every
	 * Bluetooth permission is already granted.
	 */
	fun checkToRequestBluetoothPermission(action: MainUiAction.RequestPermission.Bluetooth): Boolean {
		if (hasBluetoothPermissions()) {
			return false
		}


		viewModelScope.launch {
			_uiAction.emit(action)
		}

		return true
	}


	fun checkMobileCompatibility() {
		// Both checks run concurrently. Awaiting the BS result first keeps it ahead of the BC
		// result in the insertion-ordered set.
		viewModelScope.launch(Dispatchers.IO) {
			// Launch async jobs in parallel
			val bsCompatibilityDeferred = async {
				checkBsCompatibility()
			}
			val bcCompatibilityDeferred = async {
				checkBcCompatibility()
			}

			val compatibility = mutableSetOf<MainUiAction.ShowCompatibilityDialog>()

			// Setup available compatibility checks in business logic order
			bsCompatibilityDeferred.await()?.let(compatibility::add)
			bcCompatibilityDeferred.await()?.let(compatibility::add)

			// Maintain expected business logic: UpdateBSM > ForceUpdateApp > others
			when {
				// Example: BS yields SuggestUpdateApp and BC yields ForceUpdateApp, so
				// ForceUpdateApp is emitted. With only other results, the first one inserted is
				// emitted, and with none nothing is sent.
				compatibility.contains(MainUiAction.ShowCompatibilityDialog.UpdateBSM) -> {
					_uiAction.emit(MainUiAction.ShowCompatibilityDialog.UpdateBSM)
				}

				compatibility.contains(MainUiAction.ShowCompatibilityDialog.ForceUpdateApp) -> {
					_uiAction.emit(MainUiAction.ShowCompatibilityDialog.ForceUpdateApp)
				}

				else -> {
					compatibility.firstOrNull()?.let {
						_uiAction.emit(it)
					}
				}
			}
		}
	}

	/**
	 * Stores the version the user was prompted for; checkCompatibility compares it with the
	 * current app version so the same version is not suggested twice.
	 */
	fun setHasSeenUpdatePromptVersion(version: String) {
		viewModelScope.launch(coroutineName + Dispatchers.IO) {
			wizardPreference.setHasSeenUpdatePromptVersion(version)
		}
	}

	fun sendNotificationAction(action: NotificationAction) {
		viewModelScope.launch(coroutineName + Dispatchers.IO) {
			// Unknown event ids end here without any action.
			val notificationModel = pushDataManager.getNotificationModel(action.eventId) ?: return@launch
			// A notification from another station is not handled here. Instead the screen is asked
			// to switch, and the event and type ids travel as extras with the action so the
			// request can be repeated after switching.
			if (shouldSwitchBeeStation(beeStationId = notificationModel.stationId)) {
				val extraPairs = mapOf(
					"notification_event_id" to action.eventId,
					"notification_type_id" to action.notificationTypeId
				)
				switchBeeStation(
					targetBeeStationId = notificationModel.stationId,
					action = "com.zalvono.BeeCamera.SEND_NOTIFICATION_ACTION",
					extrasMap = extraPairs
				)
				return@launch
			}
			// The bulletin tab is selected and the notification marked read before the loading
			// indicator covers the camera lookup.
			pageBulletinTab(notificationModel.notificationTypeId)
			pushDataManager.readNotification(notificationModel.id, true)
			viewModelState.update { it.copy(isLoading = true) }
			val cameraId = notificationModel.camId
			// A missing user id becomes an empty string for the lookup.
			val userId = notificationModel.userId ?: ""
			val stationId = notificationModel.stationId
			val camModel = findCamModel(
				cameraId,
				userId,
				stationId
			)
			// Keeps the loading indicator visible for an extra half second after the lookup
			// finishes.
			delay(500)
			viewModelState.update { it.copy(isLoading = false) }
			// Missing and deleted cameras both end in the same dialog; only an existing,
			// non-deleted camera forwards the action.
			if (camModel != null) {
				if (CameraStatusUtils.getCameraStatus(camModel).isDeleted()) {
					showCameraNotFoundDialog()
				} else {
					// Uses postValue because this runs on IO, not the main thread.
					_notificationAction.postValue(action to notificationModel)
				}
			} else {
				showCameraNotFoundDialog()
			}
		}
	}

	/**
	 * Runs the download manager's share task off the main thread.
	 */
	fun doShareRecording(type: DownloadManager.Type, fromTime: Long, toTime: Long, camId: Int) {
		viewModelScope.launch(
			Dispatchers.IO
		) {
			downloadManager.doShareRecordingTask(type, fromTime, toTime, camId)
		}
	}

	/**
	 * Calls both push managers synchronously on the caller's thread, BC first.
	 */
	fun checkToPushPairAll() {
		BCPushManager.getInstance().checkToPairAllStations()
		BSPushManager.getInstance().checkToPairAllStations()
	}

	fun readNotification(id: Int) {
		viewModelScope.launch(coroutineName + Dispatchers.IO) {
			pushDataManager.readNotification(id, true)
		}
	}

	fun pollingFetchCameras() {
		pollingDataManager.startPolling()
	}

	fun stopPollingFetchCameras() {
		pollingDataManager.stopPolling()
	}

	/**
	 * Having seen any FTI result implies a camera was added, so the station flag is set first,
	 * even when no FTI record exists for the uuid.
	 */
	fun onFtiShown(uuid: String) {
		viewModelScope.launch(Dispatchers.IO) {
			// It means user use FTI at least once, so it's ok to mark `hasCameraAdded` as true.
			saveCameraAdded(true)

			// Without a stored record for the uuid, nothing else is updated or logged.
			val ftiStatus =
				ftiStatusRepository.getFtiStatusByUuid(uuid).firstOrNull() ?: return@launch
			ftiStatusRepository.insert(ftiStatus.copy(hasShownFinalResult = true))

			// Uses the current snapshot of install statuses; a uuid that is not present there is
			// simply not logged.
			val installStatus = pollingDataManager.installStatuses.value.firstOrNull { it.uuid == uuid }
			if (installStatus != null) {
				// Record final install status log when user does show FTI
				recordInstallStatusLog(installStatus)
			}
		}
	}

	fun clearCertificateException() {
		// Runs on the main dispatcher, at once when already on it.
		viewModelScope.launch(Dispatchers.Main.immediate) {
			certificateManager.clearCertificateException()
		}
	}

	fun checkCertificate(exception: SSLException) {
		viewModelScope.launch(Dispatchers.Default) {
			// Unsupported SSL errors are ignored. The dialog gets the address the user typed at
			// login, which may be null.
			if (!certificateManager.isSupportedSSLException(exception)) return@launch
			val certificateHostname =
				SVSPrefUtils.getCurrentLoginData(App.getContext())?.userInputAddress
			_uiAction.emit(
				MainUiAction.ShowCertificateErrorDialog(certificateHostname, exception)
			)
		}
	}

	/**
	 * Read-and-clear: the first call returns the saved id, and later calls return null until a
	 * permission check stores another one.
	 */
	fun getAndResetOpenCameraSettingsCameraId(): Int? {
		val cameraId = viewModelState.value.openCameraSettingsCameraId
		viewModelState.update { it.copy(openCameraSettingsCameraId = null) }
		return cameraId
	}

	/**
	 * Recomputed on every read from the current polling values. It is false while data is not
	 * ready or the camera status list is empty.
	 */
	val shouldMultiviewShowCameras: Boolean
		get() = pollingDataManager.isDataReady.value && pollingDataManager.camStatusList.value.isNotEmpty()

	fun collectBCConnectivityType() {
		// Cancelling first keeps at most one pending report, and calling again restarts the
		// 30-second wait.
		collectBCConnectivityTypeJob?.cancel()
		collectBCConnectivityTypeJob = viewModelScope.launch(Dispatchers.IO) {
			// Report the connectivity type after a delay.
			delay(30_000)
			checkToSendUdcConnectivityType()
		}
	}

	fun stopCollectBCConnectivityType() {
		collectBCConnectivityTypeJob?.cancel()
	}

	fun updateNavigationBarBackgroundColor(@ColorInt color: Int, immediate: Boolean) {
		// Goes through uiAction so the screen applies the colour; it is dropped if no collector is
		// active.
		viewModelScope.launch {
			_uiAction.emit(MainUiAction.UpdateNavigationBarBackgroundColor(color, immediate))
		}
	}

	fun setTabNavigating(isTabNavigating: Boolean) {
		viewModelScope.launch {
			viewModelState.update {
				it.copy(isTabNavigating = isTabNavigating)
			}
			// Setting true starts a 300 ms window, after which the flag clears itself. A call with
			// false clears it at once, but an earlier timer still writes false later.
			if (isTabNavigating) {
				delay(300)
				viewModelState.update {
					it.copy(isTabNavigating = false)
				}
			}
		}
	}

	private fun observePollingStatus() {
		viewModelScope.launch(Dispatchers.Default) {
			// Each polling status list is handed to ObservePollingStatusCollector together with
			// this ViewModel, on Default, for as long as the scope lives.
			pollingDataManager.pollingStatuses.collect(ObservePollingStatusCollector(this@MainViewModel))
		}

		viewModelScope.launch(Dispatchers.IO) {
			// To sync `hasCameraAdded` once the camera list is known.
			if (hasCameraAdded() != null) {
				// A flag that is already stored is kept as it is.
				return@launch
			}

			// Waits for the first non-empty status list so the camera list is populated before
			// deciding.
			pollingDataManager.pollingStatuses.first {
				it.isNotEmpty()
			}

			saveCameraAdded(hasCameraInList())
		}

		viewModelScope.launch(Dispatchers.Default) {
			// StateFlow skips repeated equal values, so a refetch starts on each change to true,
			// not on every failed poll.
			hasPollingFailed.collect { hasPollingFailed ->
				if (hasPollingFailed) {
					fetchCameraData()
				}
			}
		}
	}


	private fun hasNotificationPermission(): Boolean {
		// Below API 33 notifications need no runtime permission, so they count as granted.
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			resourceRepository.hasPermission(Manifest.permission.POST_NOTIFICATIONS)
		} else {
			true
		}
	}

	private fun hasBluetoothPermissions(): Boolean {
		// Every permission from BleScanner must be granted. The first missing one gives false, and
		// an empty list gives true.
		BleScanner.getBluetoothPermissions().forEach { permission ->
			if (!resourceRepository.hasPermission(permission)) {
				return false
			}
		}
		return true
	}

	@VisibleForTesting
	internal fun checkCompatibility(
		serverMajor: Int,
		serverMinor: Int,
		clientMajor: Int,
		clientMinor: Int
	): MainUiAction.ShowCompatibilityDialog? {
		// Majors decide first, and minors only when the majors are equal. Example: server 1.5 with
		// client 2.0 gives UpdateBSM, and 3.0 with 2.9 gives ForceUpdateApp. 2.4 with 2.1 suggests
		// an update unless the stored prompt version equals the current app version, and 2.1 with
		// 2.4 gives null.
		return when {
			serverMajor < clientMajor -> {
				MainUiAction.ShowCompatibilityDialog.UpdateBSM
			}

			serverMajor > clientMajor -> {
				MainUiAction.ShowCompatibilityDialog.ForceUpdateApp
			}

			serverMinor > clientMinor -> {
				// hasSeenUpdatePromptVersion will be the appVersion which has already seen.
				val currentAppVersion = SVSUtils.getAppVersionString()
				val hasSeenUpdatePromptVersion = wizardPreference.getHasSeenUpdatePromptVersion()

				// Prompt user to update this app if user hasn't seen this version.
				if (hasSeenUpdatePromptVersion != currentAppVersion) {
					MainUiAction.ShowCompatibilityDialog.SuggestUpdateApp(currentAppVersion)
				} else {
					// or continue the flow if user is already prompted to update this app
					null
				}
			}

			else -> null
		}
	}

	/**
	 * Any failure, including missing local user info, means no switch. A local user without a
	 * station compares null with the id, so it asks for a switch.
	 */
	private suspend fun shouldSwitchBeeStation(beeStationId: String): Boolean = runCatching {
		val (_, beeStation) = userRepository.getLocalUserInfo() ?: error("No local user info")
		beeStation?.id != beeStationId
	}.getOrDefault(false)


	private suspend fun switchBeeStation(
		targetBeeStationId: String,
		action: String,
		extrasMap: Map<String, Serializable>
	) {
		// runCatching swallows failures from the station lookup and the emit. The return inside it
		// leaves the whole function when the target station is not in the fetched list.
		runCatching {
			val targetStation =
				pushManager.getBeeStations(true).firstOrNull { it.id == targetBeeStationId }
					?: return
			// A null station name becomes an empty string in the redirect request.
			val hostName = targetStation.name ?: ""

			_uiAction.emit(
				MainUiAction.SwitchBeeStation(
					RedirectRequest(
						id = targetBeeStationId,
						name = hostName,
						switchDeviceDialogTitle = resourceRepository.getString(R.string.noti_switch_dialog_title),
						switchDeviceDialogMessage = resourceRepository.getString(R.string.noti_switch_alert_message)
					),
					SuccessIntentExtras(
						action = action,
						extrasMap = extrasMap
					)
				)
			)
		}
	}

	private suspend fun getBeeStation() {
		val (_, beeStation) = userRepository.getLocalUserInfo()
			?: error("No local user info")
		beeStation ?: error("No local user info")
	}

	/**
	 * Copies the camera id from the install status with the same uuid into each stored FTI record,
	 * and leaves records without a match alone. Only the first emission of the stored list is
	 * used.
	 */
	internal suspend fun checkToFixFtiStatusCameraId() {
		val ftiStatusList = ftiStatusRepository.getFtiStatuses().firstOrNull() ?: return
		pollingDataManager.installStatuses.value.let { installStatuses ->
			ftiStatusList.forEach {
				val installStatus =
					installStatuses.firstOrNull { status -> status.uuid == it.uuid }
						?: return@forEach
				ftiStatusRepository.insert(it.copy(cameraId = installStatus.cameraId))
			}
		}
	}

	/**
	 * Walks the stored FTI records, skipping those whose camera is not in the current list or
	 * whose uuid has no install status. It stops at the first record that produced a dialog or
	 * snackbar, so at most one is shown per call.
	 */
	internal suspend fun checkToRequestToShowFti() {
		val cameras = cameraRepository.getCameraList()
		pollingDataManager.installStatuses.value.let { installStatuses ->
			ftiStatusRepository.getFtiStatuses().firstOrNull()?.forEach {
				val camModel = cameras.firstOrNull { camera -> camera.id == it.cameraId }
					?: return@forEach
				val installStatus =
					installStatuses.firstOrNull { status -> status.uuid == it.uuid }
						?: return@forEach
				if (checkToRequestToShowFti(
						camModel,
						it,
						installStatus
					)
				) {
					return
				}
			}
		}
	}

	/**
	 * Records already finalized and cameras that are not ready are skipped before the station
	 * state is read.
	 */
	private suspend fun checkToRequestToShowFti(
		camModel: CamModel,
		ftiStatus: FtiStatus,
		installStatus: InstallStatus
	): Boolean {
		// Return earlier if `FtiStatus.hasShownFinalResult` is true to let cost down.
		if (ftiStatus.hasShownFinalResult) {
			return false
		}
		// Return earlier if camera is not ready to let cost down.
		if (!SynoUtils.isCameraReady(camModel)) {
			return false
		}
		// A missing stored flag counts as first time, since only a stored true makes this false.
		val isAddedFirstTime = hasCameraAdded() != true

		return checkToRequestToShowFti(
			camModel,
			installStatus.status,
			ftiStatus.uuid,
			isAddedFirstTime,
			ftiStatus.hasShownFailureInFwUpdatePage
		)
	}

	/**
	 * Returns true only when an action was emitted; statuses outside the listed cases emit nothing
	 * and return false.
	 */
	private suspend fun checkToRequestToShowFti(
		camModel: CamModel,
		status: InstallStatus.Status,
		uuid: String,
		isAddedFirstTime: Boolean,
		hasShownFailureInFwUpdatePage: Boolean
	): Boolean {
		when (status) {
			is InstallStatus.Status.Add.Success -> {
				val message = if (isAddedFirstTime) {
					MainUiAction.ShowFtiDialog.CameraAddedSuccessfully(
						uuid = uuid,
						cameraId = camModel.id,
						cameraName = camModel.name
					)
				} else {
					MainUiAction.ShowFtiDialog.CameraSetupCompleted(
						uuid = uuid,
						cameraId = camModel.id,
						cameraName = camModel.name
					)
				}
				_uiAction.emit(message)
				return true
			}

			is InstallStatus.Status.Add.FirmwareUpdating.Success -> {
				val message = if (isAddedFirstTime) {
					MainUiAction.ShowFtiDialog.FirmwareUpdateCompleted(
						uuid = uuid,
						cameraId = camModel.id
					)
				} else {
					MainUiAction.ShowFtiDialog.CameraSetupCompleted(
						uuid = uuid,
						cameraId = camModel.id,
						cameraName = camModel.name
					)
				}
				_uiAction.emit(message)
				return true
			}

			is InstallStatus.Status.Add.FirmwareUpdating.FailureButAddSuccess -> {
				// When the failure was already shown on the firmware update page, the result is
				// presented as a plain add or setup completion. Otherwise a failure dialog carries
				// the first-time flag.
				val message = if (hasShownFailureInFwUpdatePage) {
					if (isAddedFirstTime) {
						MainUiAction.ShowFtiDialog.CameraAddedSuccessfully(
							uuid = uuid,
							cameraId = camModel.id,
							cameraName = camModel.name
						)
					} else {
						MainUiAction.ShowFtiDialog.CameraSetupCompleted(
							uuid = uuid,
							cameraId = camModel.id,
							cameraName = camModel.name
						)
					}
				} else {
					MainUiAction.ShowFtiDialog.FirmwareUpdateFailed(
						uuid = uuid,
						cameraId = camModel.id,
						cameraName = camModel.name,
						isAddedFirstTime = isAddedFirstTime,
					)
				}
				_uiAction.emit(message)
				return true
			}

			is InstallStatus.Status.FirmwareUpdating.Success -> {
				val fwSnackbarState = BCSnackbarState.FirmwareUpdate.Upgrade(
					succeed = true,
					cameraName = camModel.name
				)
				_uiAction.emit(
					MainUiAction.ShowSnackbar.Fti(
						snackbarState = fwSnackbarState,
						uuid = uuid
					)
				)
				return true
			}

			is InstallStatus.Status.FirmwareUpdating.Failure -> {
				// A failure already shown on the update page is marked as shown through onFtiShown
				// instead of emitting. The method then returns false, so the caller moves on to
				// the next record.
				if (!hasShownFailureInFwUpdatePage) {
					val fwSnackbarState = BCSnackbarState.FirmwareUpdate.Upgrade(
						succeed = false,
						cameraName = camModel.name
					)
					_uiAction.emit(
						MainUiAction.ShowSnackbar.Fti(
							snackbarState = fwSnackbarState,
							uuid = uuid
						)
					)
					return true
				}
				onFtiShown(uuid = uuid)
			}

			else -> {
				// NOP
			}
		}

		return false
	}

	/**
	 * Only final outcomes are logged: add results under AddCam and firmware results under
	 * UpgradeFirmware. Any other status returns without logging.
	 */
	private fun recordInstallStatusLog(installStatus: InstallStatus) {
		val status = installStatus.status

		// It should be final stage, so return if current status is not at final stage.
		val category = when (status) {
			is InstallStatus.Status.Add.Success,
			is InstallStatus.Status.Add.FirmwareUpdating.Success,
			is InstallStatus.Status.Add.Failure,
			is InstallStatus.Status.Add.FirmwareUpdating.FailureButAddSuccess -> LogCategory.AddCam
			is InstallStatus.Status.FirmwareUpdating.Success,
			is InstallStatus.Status.FirmwareUpdating.Failure -> LogCategory.UpgradeFirmware
			else -> return
		}

		val msg =
			"Install Status, \nSN: ${installStatus.serialNumber}, \nIP: ${installStatus.ip}:${installStatus.port}, \ncamera ID: ${installStatus.cameraId}, \nuuid: ${installStatus.uuid}, \ntrigger cause: ${installStatus.triggerCause}, \nstatus: $status, \nstatus message: ${installStatus.statusMessage}, \nerror code: ${installStatus.errorCode}, \nerror message: ${installStatus.errorMessage}, \nold FW version: ${installStatus.oldVersion}, \nnew FW version: ${installStatus.newVersion}"

		SLog.i(category, msg)
	}


	private suspend fun pageBulletinTab(notificationTypeId: String) {
		// Type ids in the Camera category open the Camera tab; all others open the Event tab.
		val bulletinTab = if (BulletinCategory.Camera.contains(notificationTypeId)) {
			BulletinTab.Camera
		} else {
			BulletinTab.Event
		}
		_uiAction.emit(MainUiAction.PageBulletinTab(bulletinTab))
	}

	private suspend fun showCameraNotFoundDialog() {
		// Admins and normal users get different message strings.
		val message = if (SynoUtils.isUserAdmin()) {
			resourceRepository.getString(R.string.bulletin_admin_error_message)
		} else {
			resourceRepository.getString(R.string.bulletin_normal_user_error_message)
		}

		_uiAction.emit(MainUiAction.ShowMessageDialog(message))
	}

	/**
	 * Waits up to 30 seconds for a non-null cached camera list for this user and station, then
	 * matches the id as a string. When that gives no camera it asks the server, and a failing
	 * server task yields null.
	 */
	private suspend fun findCamModel(cameraId: String, userId: String, stationId: String) =
		CameraListRepository.getInstance().getCamListVoFlow(userId, stationId).firstWithTimeout(30.seconds) { svsCamListVo ->
			svsCamListVo != null
		}?.data?.cameras?.map { CamModel(it) }?.firstOrNull { cameraId == it.id.toString() }
			?: runCatching { doSrvCameraListTask() }.getOrNull()?.data?.cameras?.map {
				CamModel(it)
			}?.firstOrNull { cameraId == it.id.toString() }


	/**
	 * Bridges the callback task into a suspend call: the completion listener resumes with the
	 * list, and the exception listener rethrows the task's exception in the caller.
	 */
	private suspend fun doSrvCameraListTask(): SVSCamListVo? {
		return suspendCancellableCoroutine { continuation ->
			val srvCameraListTask = SrvCameraListTask()
			srvCameraListTask.onCompleteListener = { svsCamListVo ->
				continuation.resume(svsCamListVo)
			}
			srvCameraListTask.onExceptionListener = { synoTaskException ->
				continuation.resumeWithException(synoTaskException)
			}
			srvCameraListTask.execute()
		}
	}

	/**
	 * Null means unknown: no local user info, no station, a failing lookup, or no stored state for
	 * the pair. The returns inside runCatching leave the function directly.
	 */
	private suspend fun hasCameraAdded(): Boolean? {
		val (beeUserId, beeStationId) = runCatching {
			val (beeUserInfo, beeStation) = userRepository.getLocalUserInfo() ?: return null
			beeStation ?: return null
			beeUserInfo.identifier to beeStation.identifier
		}.getOrElse { return null }

		return stationStateRepository.getStationState(
			userId = beeUserId,
			stationId = beeStationId
		).firstOrNull()?.hasCameraAdded
	}

	/**
	 * A read-modify-write that keeps the other StationState fields, starting from the default when
	 * nothing is stored. Without local user info or a station, nothing is saved.
	 */
	private suspend fun saveCameraAdded(hasCameraAdded: Boolean) {
		val (beeUserId, beeStationId) = runCatching {
			val (beeUserInfo, beeStation) = userRepository.getLocalUserInfo() ?: return
			beeStation ?: return
			beeUserInfo.identifier to beeStation.identifier
		}.getOrElse { return }

		val stationState = stationStateRepository.getStationState(
			userId = beeUserId,
			stationId = beeStationId
		).firstOrNull() ?: StationState.DEFAULT
		stationStateRepository.setStationState(
			userId = beeUserId,
			stationId = beeStationId,
			stationState = stationState.copy(hasCameraAdded = hasCameraAdded)
		)
	}

	/**
	 * True when at least one camera's status is not deleted; an empty list gives false.
	 */
	private fun hasCameraInList(): Boolean = cameraRepository.getCameraList().any {
		!CameraStatusUtils.getCameraStatus(it).isDeleted()
	}

	private fun checkToSendUdcConnectivityType() {
		// Reports only when logged in to a station and the Web API has a URL.
		if (authManager.isLoginStation) {
			val httpUrl = WebAPI.getInstance().httpUrl
			if (httpUrl != null) {
				// Connectivity codes 1 to 7 each map to a named type; any other code returns
				// without sending.
				val type = when (SVSNetworkUtils.getConnectivity(
					httpUrl.toUrl()
				)) {
					1 -> UdcParameter.Type.Value.IpDdns.toString()
					2 -> UdcParameter.Type.Value.QcLan.toString()
					3 -> UdcParameter.Type.Value.QcWanDdns.toString()
					4 -> UdcParameter.Type.Value.QcWanFqdn.toString()
					5 -> UdcParameter.Type.Value.QcWanIp.toString()
					6 -> UdcParameter.Type.Value.QcWanPunch.toString()
					7 -> UdcParameter.Type.Value.QcTunnel.toString()
					else -> return
				}
				// The type goes into the bundle under the Type parameter key and is sent as a
				// Connectivity event.
				val bundle = Bundle()
				bundle.putString(
					UdcParameter.Type.toString(),
					type
				)
				udcManager.sendAnalyticsLogEvent(
					UdcEvent.Connectivity.toString(),
					bundle
				)
			}
		}
	}

	companion object {
		private const val TAG = "MainViewModel"

		/**
		 * Builds the ViewModel from the app's singletons and from repositories that wrap them.
		 */
		val FACTORY: ViewModelProvider.Factory = viewModelFactory {
			initializer {
				MainViewModel(
					downloadManager = DownloadManager.getInstance(),
					pushManager = BCPushManager.getInstance(),
					pushDataManager = BCPushDataManager.getInstance(),
					pollingDataManager = PollingDataManager.getInstance(),
					authManager = BSAuthManager,
					cameraRepository = CameraRepository(CameraDataManager.getInstance()),
					ftiStatusRepository = FtiStatusRepository(BCDatabaseManager.getInstance()),
					resourceRepository = ResourceRepository(App.getContext()),
					connectivityRepository = ConnectivityRepository(App.getContext()),
					userRepository = UserRepository(
						App.getContext(),
						BCSystemDataManager.getInstance(),
						BSAuthManager,
						BeeCamApiManager
					),
					systemRepository = SystemRepository(
						App.getContext(),
						BCSystemDataManager.getInstance(),
						BSAuthManager,
						BeeCamApiManager
					),
					stationStateRepository = StationStateRepository(
						databaseManager = BCDatabaseManager.getInstance()
					),
					wizardPreference = WizardPreference.getInstance(),
					privilegeManager = BCPrivilegeManager,
					certificateManager = BCCertificateManager,
					udcManager = UdcManager.getInstance()
				)
			}
		}
	}
}
