/*
 * Backs a camera's device management screen: it loads the camera's record, current settings and
 * firmware upgrade state, and exposes each value to the UI as an observable field. Editable fields
 * are RestorableLiveData; once applyFields has loaded the settings, observeSaveLauncher watches
 * them, sends each user change to the camera through the web API, and calls apply() only when the
 * camera accepts it. The polled camera status list feeds three StateFlows: whether the camera can
 * be edited, whether it is disconnected, and whether it needs a new login. Most display getters
 * combine a field with those flows. Save methods set isLoading around each request.
 */
package com.zalvono.dscam.cameraedit

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.bee.cam.data.remote.CameraRepository
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraadd.CamAddDefine
import com.zalvono.dscam.cameraedit.CamEditDefine.SynocamIpMode
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.net.ApiResponse
import com.zalvono.dscam.net.WebApiException
import com.zalvono.dscam.vos.svswebapi.camera.synocam.SynoCamCurrentSettingsVo
import com.zalvono.dscam.vos.svswebapi.camera.synocam.SynoCamOnlineFirmwareUpgradeVo
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.SynoCamEditApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.manager.SynoCamEditApiManager
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveAccountParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeAccountParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeDaylightSavingTimeParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeNameParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeTimeZoneParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoGetOnlineFirmwareUpgradeParam
import com.zalvono.svslib.core.model.SynoCamCredentialModel
import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.svslib.core.vos.cam.SVSCamListVo
import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.ui.bind.RestorableLiveData
import com.zalvono.svslib.ui.bind.observeForeverWithoutInitialTrigger
import com.zalvono.svslib.ui.utils.updateField
import com.zalvono.svslibx.log.SLog
import kotlin.math.absoluteValue
import kotlin.reflect.KFunction1
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Dependencies arrive through the constructor, and FACTORY supplies the app-wide instances. The
 * privilegeManager parameter is not stored or used anywhere in this class.
 */
class CamDeviceManagementViewModel(
    application: Application,
    privilegeManager: BCPrivilegeManager,
    pollingDataManager: PollingDataManager,
    val cameraRepository: CameraRepository
) : CamDeviceManagementBaseViewModel(application) {


    /**
     * The two time zone arrays are read as a pair that match by index: timeZoneOptions[i] is the
     * label shown to the user and timeZoneValues[i] is the value the camera uses. applyFields and
     * the time zone auto-save both depend on that.
     */
    internal val timeZoneOptions: List<String> by lazy {
        application.resources.getStringArray(R.array.timezone_options).toList()
    }

    internal val timeZoneValues: List<String> by lazy {
        application.resources.getStringArray(R.array.timezone_values).toList()
    }

    /**
     * Index 0 is the label for daylight saving off and index 1 is the label for on. fetchCamModel
     * writes these labels, and the auto-save observer compares against index 1.
     */
    internal val dayLightSavingTimes: List<String> by lazy {
        application.resources.getStringArray(R.array.daylight_saving_time).toList()
    }

    internal val snackbarState = MutableLiveData<BCSnackbarState?>(null)

    /**
     * Each access returns a bound reference to observeForever on snackbarState, so the caller
     * registers its own permanent observer.
     */
    val observeSnackbarState: KFunction1<Observer<BCSnackbarState?>, Unit>
        get() {
            return snackbarState::observeForever
        }

    /**
     * One reusable credential model; accountError overwrites its account on every call before
     * running the checks.
     */
    private val credentialModel = SynoCamCredentialModel()
    /**
     * The IPv4 settings below are filled only by applyFields and are read only by createIntent,
     * which passes them on to the next screen.
     */
    private var subnetMask = ""
    private var defaultGw = ""
    private var primaryDns = ""
    private var secondaryDns = ""

    // Backing fields; exposed to the UI only through the getters and observers below.
    private val ipModeField = MutableLiveData(SynocamIpMode.UNKNOWN)
    /**
     * Fields that start as DEFAULT_FIELD have hasData false, so the UI treats them as not editable
     * until real data replaces them.
     */
    internal val camNameField = RestorableLiveData(DEFAULT_FIELD)
    internal val camAccountField = RestorableLiveData("--")
    private val currentTimeField = MutableLiveData("--")
    internal val timeZoneField = RestorableLiveData(DEFAULT_FIELD)
    internal val daylightSavingTimeField =  RestorableLiveData(DEFAULT_FIELD)
    private val ntpField = MutableLiveData("--")
    private val versionField = MutableLiveData(DEFAULT_FIELD)
    private val hasNewVersionField = MutableLiveData<Boolean?>(null)
    private val wifiSsidField =  MutableLiveData(DEFAULT_FIELD)
    private val passwordEditTimeField = MutableLiveData<Long>()
    private val camDeviceModelField = MutableLiveData("--")
    private val camSNField = MutableLiveData("--")
    private val camMacAddressField = MutableLiveData("--")
    private val ipAddressField = MutableLiveData("--")
    /**
     * The class sets this to false initially and never changes it.
     */
    internal val camActivating = MutableLiveData(false)

    /**
     * Writable from the package. The UI reads the read-only uiAction and calls clearUiAction after
     * handling an action.
     */
    internal val _uiAction = MutableStateFlow<CamDeviceManagementUiAction>(CamDeviceManagementUiAction.None)

    // Whether the settings of the current camera can be edited, derived from the polled camera status
    private val observeEditableFlow = pollingDataManager.camStatusList
        .map { it.none { (cameraId, status) ->
            cameraId == camModel?.id
                    && (status == CameraStatus.DISABLED
                    || status == CameraStatus.DISABLING
                    || status == CameraStatus.SETTING)
        } }
        .flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    /**
     * True when the polled status of the current camera is DISABLED or DISCONNECTED. It is false
     * when the camera is missing from the list. Like the editable flow, it starts at false and
     * stops upstream work 5 s after its last subscriber leaves.
     */
    private val observeCamDisconnectedFlow = pollingDataManager.camStatusList
        .map {  status ->
            val curCam = status.firstOrNull { it.first == camModel?.id }?.second

            curCam == CameraStatus.DISABLED
                    || curCam == CameraStatus.DISCONNECTED
        }
        .flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    /**
     * Emits LaunchLogin for the current camera when that camera is in the polled list and
     * CameraDataManager records its status as UNAUTHORIZED. Otherwise it emits null.
     */
    val observeCamError: StateFlow<CamDeviceManagementUiAction?> = pollingDataManager.camStatusList
        .map { list ->
            if (list.any { (cameraId, _) -> cameraId == camModel?.id && CameraDataManager.getInstance().getCameraById(cameraId)?.camStatus == CamDefine.CamStatus.UNAUTHORIZED }) {
                // The camera id becomes a Long here, and that id is the one the login action
                // carries.
                CamDeviceManagementUiAction.LaunchLogin(camId = camModel?.id?.toLong())
            } else null
        }
        .flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    val uiAction: StateFlow<CamDeviceManagementUiAction> = _uiAction.asStateFlow()

    /**
     * Resets to None so the same action is not handled again, for example after the configuration
     * changes.
     */
    fun clearUiAction() {
        _uiAction.value = CamDeviceManagementUiAction.None
    }

    val camName: DisplayField?
        get() = camNameField.value

    val wifi: DisplayField?
        get() = wifiSsidField.value

    /**
     * Falls back to UNKNOWN when the LiveData has no value.
     */
    val ipMode: SynocamIpMode
        get() = ipModeField.value ?: SynocamIpMode.UNKNOWN

    val currentTime: String?
        get() = currentTimeField.value

    val timeZone: DisplayField?
        get() = timeZoneField.value

    val dayLightSavingTime: DisplayField?
        get() = daylightSavingTimeField.value

    val version: DisplayField?
        get() = versionField.value

    /**
     * Each access builds a new LiveData from the combined flow. The name is marked as having data
     * only if it was loaded and the camera is currently editable.
     */
    val observeCamName: KFunction1<Observer<DisplayField>, Unit>

        get() {
            val liveData = camNameField.asFlow().combine(observeEditableFlow) { camName, editable ->
                camName.copy(hasData = camName.hasData && editable)
            }.asLiveData()
            return liveData::observeForever
        }

    val observeCamDeviceModel: KFunction1<Observer<String>, Unit>
            get() {
                return camDeviceModelField::observeForever
            }

    val observeCamSN: KFunction1<Observer<String>, Unit>
        get() {
            return camSNField::observeForever
        }

    val observeCamMacAddress: KFunction1<Observer<String>, Unit>
        get() {
            return camMacAddressField::observeForever
        }

    val observeCamWifi: KFunction1<Observer<DisplayField>, Unit>

        get() {
            // A disconnected camera shows DEFAULT_FIELD ("--", no data) whatever SSID was loaded.
            // Otherwise the SSID is editable only when loaded and the camera is editable.
            val liveData = combine(wifiSsidField.asFlow(), observeEditableFlow, observeCamDisconnectedFlow) { wifi, editable, disconnected ->
                if (disconnected) DEFAULT_FIELD else wifi.copy(hasData = wifi.hasData && editable)
            }.asLiveData()
            return liveData::observeForever
        }

    val observeIpAddress: KFunction1<Observer<String>, Unit>

        get() {
            // A disconnected camera hides its last known address behind "--".
            val liveData = ipAddressField.asFlow().combine(observeCamDisconnectedFlow) { ipAddress, disconnected ->
                if (disconnected) "--" else ipAddress
            }.asLiveData()
            return liveData::observeForever
        }

    val observeIpMode: KFunction1<Observer<SynocamIpMode>, Unit>

        get() {
            return ipModeField::observeForever
        }

    val observeCamAccount: KFunction1<Observer<String>, Unit>

        get() {
            return camAccountField::observeForever
        }

    val observeCurrentTime: KFunction1<Observer<String>, Unit>

        get() {
            // Hides the camera's last reported time behind "--" while the camera is disconnected.
            val liveData = currentTimeField.asFlow().combine(observeCamDisconnectedFlow) { currentTime, disconnected ->
                if (disconnected) "--" else currentTime
            }.asLiveData()
            return liveData::observeForever
        }

    val observeTimeZone: KFunction1<Observer<DisplayField>, Unit>

        get() {
            // Uses the same three-way rule as the Wi‑Fi field: disconnected gives DEFAULT_FIELD,
            // otherwise hasData is the loaded flag AND the editable flag.
            val liveData = combine(timeZoneField.asFlow(), observeEditableFlow, observeCamDisconnectedFlow) { timeZone, editable, disconnected ->
                if (disconnected) DEFAULT_FIELD else timeZone.copy(hasData = timeZone.hasData && editable)
            }.asLiveData()
            return liveData::observeForever
        }

    val observeDaylightSavingTime: KFunction1<Observer<DisplayField>, Unit>

        get() {
            // Only the editable flag is combined here; the disconnected state does not hide this
            // field.
            val liveData = daylightSavingTimeField.asFlow().combine(observeEditableFlow) { daylightSavingTime, editable ->
                daylightSavingTime.copy(hasData = daylightSavingTime.hasData && editable)
            }.asLiveData()
            return liveData::observeForever
        }

    val observePasswordEditTime: KFunction1<Observer<Long>, Unit>

        get() {
            return passwordEditTimeField::observeForever
        }

    val observeNtp: KFunction1<Observer<String>, Unit>
        get() {
            return ntpField::observeForever
        }

    val observeVersion: KFunction1<Observer<DisplayField>, Unit>
        get() {
            return versionField::observeForever
        }

    val observeCameraActivating: KFunction1<Observer<Boolean>, Unit>
        get() {
            return camActivating::observeForever
        }

    // Firmware version text with the upgrade state appended, paired with whether it can be edited
    val observeVersionFlow: StateFlow<Pair<Boolean, String>>
        get() = combine(hasNewVersionField.asFlow(), versionField.asFlow(), observeEditableFlow) { hasNewVersion, version, editable ->
            val text = version.text
            // Without a version ("--"), the row is reported as not editable, whatever the upgrade
            // state is.
            if (text != "--") {
                // hasNewVersion is null until checkOnlineUpgrade succeeds, so the plain version
                // text shows until then.
                val display: CharSequence? = when (hasNewVersion) {
                    true -> {
                        val available = getApplication<Application>().getString(R.string.firmware_update_available)
                        SpannableString("$text ($available)").apply {
                            val color = getApplication<Application>().getColor(R.color.AC4)
                            // The span covers only the availability label inside the parentheses.
                            // With text "1.2" and label "New", the string is "1.2 (New)" of length
                            // 9, so the span runs from 9-3-1=5 to 8, which is "New" without the
                            // closing bracket.
                            setSpan(ForegroundColorSpan(color), length - available.length - 1, length - 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                    false -> "$text (${getApplication<Application>().getString(R.string.firmware_up_to_date)})"
                    null -> text
                }
                // toString() turns the result back into a plain String for the Pair.
                Pair(editable, display.toString())
            } else {
                Pair(false, "--")
            }
        }
            .flowOn(Dispatchers.Default)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), Pair(false, "--"))

    /**
     * The screen sets this launcher. Until it does, onGoto does nothing.
     */
    var resultLauncher: ActivityResultLauncher<Intent>? = null

    override fun onGoto(intent: Intent) {
        resultLauncher?.launch(intent)
    }

    /**
     * Adds the current network and account values to the base intent so the target screen can
     * start from them. The IP mode travels as its enum ordinal.
     */
    override fun createIntent(target: Class<out Activity>): Intent {
        return super.createIntent(target).apply {
            putExtra("camAccount", camAccountField.value)
            putExtra("camWifi", wifiSsidField.value?.text)
            putExtra("ipAddress", ipAddressField.value)
            putExtra("ipMode", ipMode.ordinal)
            putExtra("subnetMask", subnetMask)
            putExtra("defaultGw", defaultGw)
            putExtra("primaryDns", primaryDns)
            putExtra("secondaryDns", secondaryDns)
        }
    }

    /**
     * Guards observeSaveLauncher so the auto-save observers are registered only once, although
     * applyFields may run many times.
     */
    private var isObserving = false

    /**
     * Wraps the name with hasData true. updateField is given the value and writes it only through
     * that helper.
     */
    fun updateCamName(camName: String?) {
        updateField(camNameField, DisplayField(true, camName))
    }

    fun updateCamAccount(camAccount: String) {
        updateField(camAccountField, camAccount)
    }

    fun updateDaylightSavingTime(dayLightSavingTime: String) {
        updateField(daylightSavingTimeField, DisplayField(true, dayLightSavingTime))
    }

    fun updateTimeZone(timeZone: String) {
        updateField(timeZoneField, DisplayField(true, timeZone))
    }

    /**
     * Loads the camera's date/time and security settings into the fields. It calls apply() on each
     * editable field right after setting it, so the loaded value is the baseline and not a pending
     * change. Then it starts the auto-save observers.
     */
    override fun applyFields(currentSetting: SynoCamCurrentSettingsVo.SettingResultVo.MiscSettingsVo) {
        super.applyFields(currentSetting)
        currentSetting.date_time?.let { dateTime ->
            val timeZoneOffset = dateTime.timezoneOffset.toFloat() / 3600.0
            currentTimeField.value = dateTime.currentTime
            ntpField.value = dateTime.ntp.server
            updateTimeZone(dateTime.time_zone.let {
                // A known zone id shows its matching label. An unknown one shows a label built
                // from the offset.
                val timeZoneInArrayIndex = timeZoneValues.indexOf(it)
                if (timeZoneInArrayIndex != -1) {
                    timeZoneOptions[timeZoneInArrayIndex]

                } else {
                    // Builds "(GMT+H:MM) id". For offset 5.5, toInt gives 5 and (5.5 % 1)*60 gives
                    // 30, which yields "(GMT+5:30) id". For -3.5, toInt gives -3 and the minutes
                    // are |-30| = 30, which yields "(GMT-3:30) id".
                    String.format("(GMT${if (timeZoneOffset >= 0) "+" else ""}${timeZoneOffset.toInt()}:%02d) $it",
                        (((timeZoneOffset % 1) * 60).toInt()).absoluteValue)
                }
            })
            timeZoneField.apply()
        }
        currentSetting.security?.let { security ->
            val networkIpv4 = security.network.ipv4
            subnetMask = networkIpv4.subnetMask
            defaultGw = networkIpv4.gateway
            primaryDns = networkIpv4.dnsServerPrimary
            secondaryDns = networkIpv4.dnsServerSecondary
            // The IP mode goes into the LiveData directly; it is not a RestorableLiveData, so
            // nothing here saves it automatically.
            ipModeField.value = security.network.ipMode
            updateCamAccount(security.user.account)
            camAccountField.apply()
            passwordEditTimeField.value = security.user.passwordEditTime
        }
        // Runs only after the fields hold loaded values. Any set before that would look like user
        // edits and be sent to the camera.
        observeSaveLauncher()
    }

    // camera account

    /**
     * @param account input account
     * @return CamAddDefine.AccountRulesError.NONE if account is valid
     */
    fun accountError(account: String): CamAddDefine.AccountRulesError {
        // The checks run in a fixed order, and the first one that fails is returned. So an account
        // that is both too long and blacklisted reports INVALID_LENGTH.
        credentialModel.account = account
        return when {
            !credentialModel.isAccountLengthValid -> {
                CamAddDefine.AccountRulesError.INVALID_LENGTH
            }
            credentialModel.isAccountBlackListed -> {
                CamAddDefine.AccountRulesError.BLACKLISTED
            }
            credentialModel.isAccountSystemReserved -> {
                CamAddDefine.AccountRulesError.SYS_RESERVED
            }
            !credentialModel.isAccountCharValid -> {
                CamAddDefine.AccountRulesError.INVALID_CHAR
            }
            else -> {
                CamAddDefine.AccountRulesError.NONE
            }
        }
    }


    /**
     * Runs the camera record lookup, the settings fetch and the upgrade check at the same time and
     * waits for all three. Under coroutineScope, a failure in one cancels the others and is
     * rethrown to the caller.
     */
    public override suspend fun fetchCurrentSettings() {
        coroutineScope {
            val cam = async { fetchCamModel() }
            val current = async { super.fetchCurrentSettings() }
            val upgrade = async { checkOnlineUpgrade() }
            cam.await()
            current.await()
            upgrade.await()
        }
    }

    override suspend fun onFetchCurrentSettingsFailed() {
        super.onFetchCurrentSettingsFailed()
        // Sets the snackbar after the base class has done its own failure handling.
        snackbarState.value = BCSnackbarState.CamSetting.LoadFailed
    }

    // camera model
    internal suspend fun fetchCamModel() {
        // The id comes from the model already held. This lookup only refreshes that camera's data
        // and cannot switch to another camera.
        val camId = camModel?.id
        // Takes only the first list emitted by the repository flow. If that list does not contain
        // the camera, nothing is updated.
        val camModel = cameraRepository.cameraList.firstOrNull()?.firstOrNull { it.id == camId }

        // Each editable field gets apply() right after it is set, so a refresh does not trigger an
        // auto-save.
        camModel?.let { model ->
            this.camModel = model
            updateCamName(model.name)
            camNameField.apply()
            camDeviceModelField.value = model.deviceModel
            camSNField.value = model.serialNumber
            wifiSsidField.value = DisplayField(true, model.wifiSSID)
            ipAddressField.value = model.host
            camMacAddressField.value = model.mac
            versionField.value = DisplayField(true, model.camCurrentFirmware)
            // Maps the boolean onto the label array: true gives index 1 and false gives index 0.
            updateDaylightSavingTime(when(model.dayLightSavingEnabled) {
                true -> dayLightSavingTimes[1]
                false -> dayLightSavingTimes[0]
            })
            daylightSavingTimeField.apply()
        }
    }


    // check fw online upgrade
    internal suspend fun checkOnlineUpgrade() {
        // With no camera model yet, the check is skipped and hasNewVersion stays null.
        val camId = camModel?.id ?: return

        val result: ApiResponse<SynoCamOnlineFirmwareUpgradeVo> = SynoCamEditApiManager.query(
            SynoCamEditApiBehavior.GET_ONLINE_FIRMWARE_UPGRADE,
            SynoGetOnlineFirmwareUpgradeParam(listOf(camId))
        )

        val vo = result.response
        // A failed or missing response leaves the previous upgrade state unchanged.
        if (vo != null && vo.isSuccess) {
            val upgrade = vo.data.resultList.firstOrNull { it.camId == camId }

            // Any result entry for this camera counts as an available upgrade. No entry counts as
            // up to date.
            hasNewVersionField.value = upgrade != null
        }
    }

    // update cam account
    internal suspend fun launchChangeCamAccount(newAccount: String): Boolean {
        // The account change takes two requests in order: first to the camera, then to the stored
        // camera record. The second is sent only if the first succeeds, and isLoading is cleared
        // on both return paths.
        isLoading = true

        var result = sendChangeCamAccountApi(newAccount)
        if (!result) {
            isLoading = false
            return false
        }

        result = sendSaveCamAccountApi(newAccount)

        isLoading = false
        return result
    }

    private suspend fun sendChangeCamAccountApi(newAccount: String): Boolean {
        val camId = camModel?.id ?: return false
        // Returns false both when the API gives no response and when it reports an error; only the
        // error case is logged.
        val result: ApiResponse<BasicVo> = SynoCamEditApiManager.query(
            SynoCamEditApiBehavior.CHANGE_ACCOUNT,
            SynoCamChangeAccountParam(camId, newAccount)
        )

        return result.response?.let {
            if (it.isSuccess) {
                SLog.i(LogCategory.CamSettings, "Successfully changed camera account")
                return true
            } else {
                SLog.e(LogCategory.CamSettings, "Failed to change camera account with code ${it.error?.code}")
            }
            return false
        } ?: false
    }

    private suspend fun sendSaveCamAccountApi(newAccount: String): Boolean {
        val camId = camModel?.id ?: return false
        // This one goes through the general camera API, not the camera-edit API, and passes the
        // same id and account.
        val result: ApiResponse<SVSCamListVo> = SVSCamApiManager.query(
            SVSCamApiBehavior.SAVE_ACCOUNT,
            SVSCamSaveAccountParam(camId, newAccount)
        )

        return result.response?.let {
            if (it.isSuccess) {
                SLog.i(LogCategory.CamSettings, "Successfully saved camera account")
                return true
            } else {
                SLog.e(LogCategory.CamSettings, "Failed to save camera account with code ${it.error?.code}")
            }

            false
        } ?: false
    }

    //rename camera
    internal suspend fun launchChangeCamName(newName: String): ChangeCamNameResult {
        isLoading = true

        // The request runs on the IO dispatcher, while isLoading is set and cleared on the
        // caller's context.
        val result = withContext(Dispatchers.IO) {
            sendChangeCamNameApi(newName)
        }
        isLoading = false
        return result
    }

    /**
     * Sorts the outcome into four cases. A response is passed to handleChangeCamNameResponse. A
     * WebApiException gives a failure with its error code. Any other exception gives a failure
     * with a null code. If there is neither, the result is a RuntimeException with a null code.
     */
    internal suspend fun sendChangeCamNameApi(newName: String): ChangeCamNameResult {
        val camId = camModel?.id
            ?: return ChangeCamNameResult.Failed(
                IllegalStateException("Camera model is not initialized"), null
            )

        val result: ApiResponse<BasicVo> = SynoCamEditApiManager.query(
            SynoCamEditApiBehavior.CHANGE_NAME,
            SynoCamChangeNameParam(camId, newName)
        )

        result.response?.let {
            return handleChangeCamNameResponse(it)
        }

        result.exception?.let {
            if (it is WebApiException) {
                return ChangeCamNameResult.Failed(it, it.getErrorInfo().getErrorCode())
            }

            return ChangeCamNameResult.Failed(it, null)
        }

        return ChangeCamNameResult.Failed(
            RuntimeException("Both response and exception are null"), null
        )
    }

    /**
     * A failed response with an error code returns only that code and no exception. The caller can
     * use the code to pick a message, such as the duplicate-name dialog.
     */
    private fun handleChangeCamNameResponse(response: BasicVo): ChangeCamNameResult {
        if (response.isSuccess) {
            return ChangeCamNameResult.Success
        } else {
            response.error?.let {
                return ChangeCamNameResult.Failed(null, it.code)
            }

            return ChangeCamNameResult.Failed(
                RuntimeException("Response error info is null"), null
            )
        }
    }

    // daylight saving time
    internal suspend fun launchChangeDaylightSavingTime(enable: Boolean): Boolean {
        // Unlike the account change, this is a single request, and its boolean is returned as is.
        isLoading = true

        val result = sendSaveDaylightSavingTimeApi(enable)
        isLoading = false

        return result
    }

    private suspend fun sendSaveDaylightSavingTimeApi(enable: Boolean): Boolean {
        // As in the other senders, false covers three cases: no camera model, no response and an
        // error response.
        val camId = camModel?.id ?: return false
        val result: ApiResponse<BasicVo> = SynoCamEditApiManager.query(
            SynoCamEditApiBehavior.CHANGE_DAYLIGHT_SAVING_TIME,
            SynoCamChangeDaylightSavingTimeParam(camId, enable)
        )

        return result.response?.let {
            if (it.isSuccess) {
                SLog.i(LogCategory.CamSettings, "Successfully saved daylight saving time.")
                return true
            } else {
                SLog.e(LogCategory.CamSettings, "Failed to save daylight saving time with code ${it.error?.code}.")
            }
            return false
        } ?: false
    }

    // time zone
    internal suspend fun launchChangeTimeZone(timeZone: String): Boolean {
        // The caller must pass the API value of the zone, not the displayed label; the time zone
        // observer converts it before calling.
        isLoading = true

        val result = sendSaveTimeZoneApi(timeZone)
        isLoading = false

        return result
    }

    private suspend fun sendSaveTimeZoneApi(timeZone: String): Boolean {
        val camId = camModel?.id ?: return false
        val result: ApiResponse<BasicVo> = SynoCamEditApiManager.query(
            SynoCamEditApiBehavior.CHANGE_TIMEZONE,
            SynoCamChangeTimeZoneParam(camId, timeZone)
        )

        return result.response?.let {
            if (it.isSuccess) {
                SLog.i(LogCategory.CamSettings, "Successfully saved time zone.")
                return true
            } else {
                SLog.e(LogCategory.CamSettings, "Failed to save time zone code ${it.error?.code}.")
            }
            return false
        } ?: false

    }

    //restart camera
    fun restartCam(onFinishCallback: () -> Unit): Job {
        // The returned Job lets the caller cancel or join the restart. onFinishCallback runs after
        // isLoading is cleared in both normal paths, including when there is no camera id. It does
        // not run if the Job is cancelled during the request.
        return viewModelScope.launch {
            isLoading = true

            val camId = camModel?.id ?: run {
                isLoading = false
                onFinishCallback()
                return@launch
            }

            val result: ApiResponse<BasicVo> = SVSCamApiManager.query(
                SVSCamApiBehavior.RESTART,
                SVSCamSimpleIdParam(camId)
            )

            // Only logs the result. A null response logs nothing, and the callback cannot tell
            // success from failure.
            result.response?.let {
                if (it.isSuccess) {
                    SLog.i(LogCategory.CamSettings, "Successfully restarted camera.")
                } else {
                    SLog.e(LogCategory.CamSettings, "Failed to restart camera.")
                }
            }
            isLoading = false
            onFinishCallback()
        }
    }

    // Observe the changed setting to save automatically
    private fun observeSaveLauncher() {
        // Every observer skips the change notification for the value it already holds and acts
        // only when the field is dirty. The value stays dirty until apply() runs after the camera
        // confirms the save.
        if (!isObserving) {
            isObserving = true

            camNameField.observeForeverWithoutInitialTrigger {
                // apply() is called only when the camera accepts the change. On failure the field
                // is restored (a duplicate name shows its dialog).
                if (camNameField.isDirty) {
                    it.text?.let { camName ->
                        camModel?.let { cam ->
                            viewModelScope.launch {
                                // Uses the manager's current copy of the camera when it has one,
                                // and falls back to the held model.
                                observeSaveLauncherCamName(this@CamDeviceManagementViewModel, camName, CameraDataManager.getInstance().getCameraById(cam.id) ?: cam)
                            }
                        }
                    }
                }
            }

            // The account is applied only after both the camera and the stored record accept it.
            camAccountField.observeForeverWithoutInitialTrigger { camAccount ->
                if (camAccountField.isDirty) {
                    camModel?.let { _ ->
                        viewModelScope.launch {
                            if (launchChangeCamAccount(camAccount)) {
                                camAccountField.apply()
                            }
                        }
                    }
                }
            }

            daylightSavingTimeField.observeForeverWithoutInitialTrigger {
                if (daylightSavingTimeField.isDirty) {
                    it.text?.let { dayLightSavingTime ->
                        camModel?.let { _ ->
                            viewModelScope.launch {
                                // Turns the label back into a boolean by comparing it with the
                                // "on" label at index 1; any other text means off.
                                if (launchChangeDaylightSavingTime(dayLightSavingTime == dayLightSavingTimes[1])) {
                                    daylightSavingTimeField.apply()
                                }
                            }
                        }
                    }
                }
            }

            // The field holds the displayed label, so it is mapped back to its API value before
            // sending.
            timeZoneField.observeForeverWithoutInitialTrigger {
                if (timeZoneField.isDirty) {
                    it.text?.let { timeZone ->
                        camModel?.let { _ ->
                            viewModelScope.launch {
                                // The field holds the displayed option; the API expects the matching value
                                val timeZoneValue = timeZoneValues.getOrNull(timeZoneOptions.indexOf(timeZone)) ?: timeZone
                                if (launchChangeTimeZone(timeZoneValue)) {
                                    timeZoneField.apply()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * hasData does two jobs: whether a real value has loaded, and, after the combine steps above,
     * whether the UI may edit the row.
     */
    data class DisplayField(
        val hasData: Boolean,
        val text: String?
    )

    companion object {
        /**
         * The placeholder for unloaded or hidden values: no data and the text "--".
         */
        private val DEFAULT_FIELD = DisplayField(false, "--")

        /**
         * Builds the ViewModel from the application context and the shared singletons, with a new
         * CameraRepository wrapped around the CameraDataManager instance.
         */
        val FACTORY: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val application = App.getContext() as Application
                CamDeviceManagementViewModel(
                    application,
                    BCPrivilegeManager,
                    PollingDataManager.getInstance(),
                    CameraRepository(CameraDataManager.getInstance())
                )
            }
        }
    }
}
