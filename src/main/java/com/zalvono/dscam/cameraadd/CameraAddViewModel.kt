/*
 * Drives the multi-step camera-add wizard. A LiveData step moves through CameraAddStep in
 * declaration order. The selected cameras live in one replay-1 SharedFlow map keyed by camera id,
 * shared by the test-connection, activation, authentication and general-setting sub view models.
 * Selection changes are made by emitting a new map, and derived flows give the selected list and
 * the single-select state. init must run with the activity before goto or gotoWireless, because it
 * registers the launchers whose results replace or merge the selection and move the step.
 */
package com.zalvono.dscam.cameraadd

import com.zalvono.dscam.camera.add.SynoCamInfo
import com.zalvono.dscam.models.CamAddModel
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.adapter
import com.zalvono.dscam.camera.add.CamAddTestConnectionFragment
import com.zalvono.dscam.camera.add.CamAddTestConnectionViewModel
import com.zalvono.dscam.camera.add.CameraAddPortalFragment
import com.zalvono.dscam.camera.add.wireless.SynoWifiCamAddActivity
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.models.SimpleSynoCamCandidate
import com.zalvono.dscam.models.SynoCamCandidate
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.dscam.synocam.isWireless
import com.zalvono.dscam.vos.svswebapi.license.SVSLicenseQuotasVo
import com.zalvono.dscam.webapi.SVSCamAddApiBehavior
import com.zalvono.dscam.webapi.manager.CamAddApiManager
import com.zalvono.dscam.webapi.param.camera.save.SVSCheckQuotaParam
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.Common
import com.zalvono.svslib.core.util.LogUtility
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.svslib.core.util.SVSSerializeUtils
import com.zalvono.svslib.core.util.serializeMoshi
import com.zalvono.svslibx.log.SLog
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn

/**
 * Copies an add model into the SynoCamInfo form sent to the wireless wizard. isActivated is the
 * inverse of needActivation.
 */
fun CamAddModel.toSynoCamInfo(): SynoCamInfo {
    return SynoCamInfo(host, port, mediaPort, isConnectionOverSSL, serialNumber).apply {
        deviceModel = this@toSynoCamInfo.deviceModel
        isConnectable = this@toSynoCamInfo.isConnectable
        isActivated = !this@toSynoCamInfo.needActivation
        wifiSSID = this@toSynoCamInfo.wifiSSID
    }
}

class CameraAddViewModel(application: Application) : AndroidViewModel(application), TagName {

    // region fields
    private val stepField = MutableLiveData<CameraAddStep>(CameraAddStep.SELECT_TYPE)
    /**
     * Replay 1 with DROP_OLDEST makes tryEmit always succeed and keeps only the latest map in
     * replayCache, which the getters below read synchronously. Until the first emission the cache
     * is empty.
     */
    private val selectedCameraMapFlow = MutableSharedFlow<Map<Int, CamAddModel>>(1, 1, BufferOverflow.DROP_OLDEST)
    /**
     * Shared eagerly in viewModelScope with replay 1, so selectedCamera can read replayCache
     * without any collector.
     */
    private val selectedCameraFlow: SharedFlow<List<CamAddModel>> = selectedCameraMapFlow.map { it.values.toList() }.shareIn(viewModelScope, SharingStarted.Eagerly, 1)
    /**
     * True only when exactly one camera is selected.
     */
    private val isSingleSelectField = selectedCameraFlow.map { it.size == 1 }.asLiveData()

    // flags
    var hasOpenedSynoWifiCamAddActivity = false

    // events
    var onManualAddListener: (() -> Unit)? = null

    // pages
    private var camOtherWayAddLauncher: ActivityResultLauncher<Intent>? = null
    private var wirelessAddLauncher: ActivityResultLauncher<Intent>? = null

    // sub view models
    val searchViewModel = CameraSearchViewModel(this)
    /**
     * The sub view models get the same map flow, so each of them sees selection changes made here
     * and can emit its own.
     */
    val testConnectionViewModel = CamAddTestConnectionViewModel(selectedCameraMapFlow)
    /**
     * On activation success, the model whose id equals the result's tmpId is marked as needing
     * neither activation nor authentication. Then a new map containing it is emitted. An unknown
     * tmpId is ignored.
     */
    val activateViewModel = CameraAddActivateViewModel(selectedCameraMapFlow).also { viewModel ->
        viewModel.onActivateSuccessListener = { vo ->
            selectedCameraMap[vo.tmpId]?.let { model ->
                model.needActivation = false
                model.needAuth = false
                selectedCameraMapFlow.tryEmit(selectedCameraMap + (model.id to model))
            }
        }
    }
    /**
     * A null vo looks up a null key and finds nothing, so vo!! is reached only with a non-null vo.
     * Every known camera is re-emitted whatever the status.
     */
    val authViewModel = CameraAddAuthenticateViewModel(selectedCameraMapFlow).also { viewModel ->
        viewModel.onAuthFinishListener = { vo ->
            selectedCameraMap[vo?.tmpId]?.let { model ->
                when (val status = CamAddDefine.CamAuthStatus.get(vo!!.result)) {
                    CamAddDefine.CamAuthStatus.SUCCESS -> {
                        SLog.i(LogCategory.AddCam, "${vo.name} auth succeeded")
                        model.needAuth = false
                        model.isConnectable = true
                    }
                    // needAuth stays true here while isConnectable becomes true.
                    CamAddDefine.CamAuthStatus.UNAUTHORIZED -> {
                        model.isConnectable = true
                        SLog.i(LogCategory.AddCam, "${vo.name} auth failed")
                    }
                    CamAddDefine.CamAuthStatus.CONNECT_HOST_FAILED,
                    CamAddDefine.CamAuthStatus.CONNECT_FAILED -> {
                        SLog.i(LogCategory.AddCam, "${vo.name} is not reachable")
                    }
                    else -> {
                        SLog.i(LogCategory.AddCam, "${vo.name} is ${status.name}")
                    }
                }
                // Here the map is copied before put, where the activation path uses +; both paths
                // emit a fresh map.
                selectedCameraMapFlow.tryEmit(selectedCameraMap.toMutableMap().apply { put(model.id, model) })
            }
        }
    }
    val generalSettingViewModel = CameraAddGeneralSettingViewModel(selectedCameraMapFlow)
    // endregion

    // region properties
    val observeStep get() = stepField::observe
    /**
     * The getter's !! holds because the field starts at SELECT_TYPE and is only ever set to
     * non-null steps. The setter assigns LiveData.value, so it must run on the main thread.
     */
    var step: CameraAddStep
        get() = stepField.value!!
        set(value) {
            stepField.value = value
        }
    private val selectedCameraField = selectedCameraFlow.asLiveData()
    val observeSelectedCamera get() = selectedCameraField::observe
    val selectedCamera: List<CamAddModel>
        get() {
            // Before the first emission the cache is empty and an empty list is returned.
            val replayCache = selectedCameraFlow.replayCache
            return if (replayCache.size > 0) replayCache[0] else ArrayList()
        }
    val selectedCameraSize
        inline get() = selectedCamera.size

    private val selectedCameraMap: Map<Int, CamAddModel> // key: camera id
        get() {
            val replayCache = selectedCameraMapFlow.replayCache
            return if (replayCache.size > 0) replayCache[0] else mapOf()
        }
    val observeIsSingleSelect get() = isSingleSelectField::observe
    // endregion

    // region methods for init
    fun init(context: FragmentActivity) {
        // registerForActivityResult must be called before the activity is started. Until this
        // runs, goto and gotoWireless return null without launching.
        camOtherWayAddLauncher = registerForManualAdd(context)
        wirelessAddLauncher = registerForWirelessAdd(context)
    }

    fun goto(intent: Intent) = camOtherWayAddLauncher?.launch(intent)

    fun gotoWireless(intent: Intent) = wirelessAddLauncher?.launch(intent)

    /**
     * Serializes the wireless cameras in the selection, matched by serial-derived model or by
     * device model, to JSON under CAM_INFO. It also forwards the is_wireless flag and the detected
     * BLE info from the previous intent.
     */
    fun getWirelessIntentWithPreSelected(lastIntent: Intent? = null): Intent {
        val app = getApplication<Application>()
        return Intent(app, SynoWifiCamAddActivity::class.java).apply {
            selectedCamera
                .filter { it.modelFromSn.isWireless || SynoCamModel.get(it.deviceModel).isWireless }
                .map { it.toSynoCamInfo() }
                .let {
                    serializeMoshi.adapter<List<SynoCamInfo>>().toJson(it)
                }
                .let {
                    putExtra(CAM_INFO, it)
                }

            putExtra("is_wireless", lastIntent?.getBooleanExtra("is_wireless", false))
            putExtra("detected_cam_ble_info", lastIntent?.getParcelableArrayExtra("detected_cam_ble_info"))
        }
    }

    /**
     * Each call advances one step and then re-checks from the new step, with manual false, so it
     * stops at the first page whose check fails, or at the final step. Example: from SEARCH with
     * cameras selected, all connectable, and empty activation and auth lists, one call ends on
     * PREVIEW, which only a manual call leaves.
     */
    fun nextPage(manual: Boolean = false) {
        if (canEnterNextPage(manual) && !isFinalStep()) {
            SLog.i(LogCategory.AddCam, "enter next page from: ${step.name}")
            step = CameraAddStep.get(step.ordinal + 1)
            nextPage() // keep advancing while the new page can be left as well
        }
    }

    /**
     * This is not a strict reverse of nextPage: the steps from TEST_CONNECTION to PREVIEW go
     * straight back to SEARCH.
     */
    fun prevPage() {
        step = when (step) {
            CameraAddStep.GENERAL_SETTING -> CameraAddStep.PREVIEW
            CameraAddStep.SEARCH -> CameraAddStep.SELECT_TYPE
            else -> CameraAddStep.SEARCH
        }
    }

    fun isFirstStep(): Boolean {
        return step.ordinal == 0
    }

    fun isFinalStep(): Boolean {
        // True only on GENERAL_SETTING, the last declared step.
        return step.ordinal == CameraAddStep.values().lastIndex
    }

    fun createCurrentFragment(): CameraAddBaseFragment {
        // Each call creates a new fragment instance.
        return step.fragment
    }

    /**
     * @param manual if true, the authentication and preview pages can be left without further checks
     */
    fun canEnterNextPage(manual: Boolean): Boolean = when (step) {
        // The when has no else branch, so a new CameraAddStep fails to compile until it gets a
        // leave check here.
        CameraAddStep.GENERAL_SETTING -> canLeaveGeneralSettingPage()
        CameraAddStep.SEARCH -> canLeaveSearchPage()
        CameraAddStep.SELECT_TYPE -> canLeaveSelectTypePage()
        CameraAddStep.TEST_CONNECTION -> canLeaveTestConnection()
        CameraAddStep.ACTIVATION -> canLeaveActivationPage()
        CameraAddStep.AUTHENTICATION -> canLeaveAuthenticationPage(manual)
        CameraAddStep.PREVIEW -> canLeavePreviewPage(manual)
    }
    // endregion

    private fun parseDetectedCam(intent: Intent): Pair<Boolean, List<CamAddModel>> {
        // API 33 has the typed getter; older versions use the untyped one and cast each element. A
        // missing extra gives an empty array.
        val selectedCamCandidateList = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableArrayExtra("detected_cam_info", SimpleSynoCamCandidate::class.java) ?: arrayOf()
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayExtra("detected_cam_info")?.map { it as SimpleSynoCamCandidate }?.toTypedArray() ?: arrayOf()
        }
        // Each candidate becomes a selected model that needs activation but not authentication.
        // Unlike parseCamAddModel, it keeps mediaPort and isConnectable and is not passed through
        // the search results.
        val camPreSelected = selectedCamCandidateList.map { simpleCamInfo ->
            CamAddModel.create().apply {
                host = simpleCamInfo.host // host
                port = simpleCamInfo.port // port
                mediaPort = simpleCamInfo.mediaPort
                isConnectionOverSSL = simpleCamInfo.isConnectionOverSSL // is over ssl
                serialNumber = simpleCamInfo.serialNumber
                vendor = "Synology"
                deviceModel = simpleCamInfo.deviceModel
                isConnectable = simpleCamInfo.isConnectable
                wifiSSID = simpleCamInfo.wifiSSID ?: ""
                isSelected = true
                needActivation = true
                needAuth = false
            }
        }
        val isWireless = intent.getBooleanExtra("is_wireless", false)
        return isWireless to ArrayList(camPreSelected)
    }

    /**
     * Does nothing unless the intent is wireless or carries candidates. Candidates are appended to
     * the search results and merged into the selection, where they replace entries with the same
     * id. A wireless intent opens the wireless wizard; otherwise the wizard jumps to SEARCH.
     */
    fun handlePreSelectedSynoCam(intent: Intent) {
        val (isWireless, camPreSelected) = parseDetectedCam(intent)
        if (isWireless || camPreSelected.isNotEmpty()) {
            searchViewModel.appendToSearchResult(camPreSelected)
            selectedCameraMapFlow.tryEmit(selectedCameraMap + camPreSelected.associate { it.id to it })
            if (isWireless) {
                gotoWireless(getWirelessIntentWithPreSelected(intent))
            } else {
                step = CameraAddStep.SEARCH
                // With exactly one candidate, nextPage(true) leaves SEARCH at once and continues
                // through the pages whose checks pass.
                if (camPreSelected.size == 1) {
                    nextPage(true)
                }
            }
        }
    }

    // region private methods
    private fun registerForWirelessAdd(context: FragmentActivity): ActivityResultLauncher<Intent> {
        // Three outcomes: OK without CAM_INFO closes this flow with the wizard's result; OK with
        // CAM_INFO replaces the search results and selection; anything else resets both and
        // returns to SELECT_TYPE.
        return context.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data?.hasExtra(CAM_INFO) != true) {
                // The wireless wizard added the camera itself (only "camera_add" comes back): the add
                // flow closes and hands that result on to its caller.
                context.setResult(Activity.RESULT_OK, result.data)
                context.finish()
            } else if (result.resultCode == Activity.RESULT_OK) {
                // A missing extra, or JSON that raises JsonDataException, gives an empty list.
                val camInfoList = result.data?.getStringExtra(CAM_INFO)?.let {
                    try {
                        serializeMoshi.adapter<List<SynoCamInfo>>().fromJson(it)
                    } catch (e: JsonDataException) {
                        LogUtility.e(SVSSerializeUtils.tagName, "Json parse error: ${e.message}, source: $it")
                        null
                    }
                } ?: emptyList()

                val camAddModelList = camInfoList.map { parseCamAddModel(it) }
                // Replaces, rather than appends to, the search results and the selection.
                searchViewModel.searchResult = ArrayList(camAddModelList)
                selectedCameraMapFlow.tryEmit(camAddModelList.associateBy { it.id })

                // Setting the step directly skips the search page; nextPage then moves past any
                // pages whose checks already pass.
                step = CameraAddStep.TEST_CONNECTION // skip search page, and go
                nextPage()
            } else {
                searchViewModel.searchResult = ArrayList()
                selectedCameraMapFlow.tryEmit(emptyMap())
                step = CameraAddStep.SELECT_TYPE
            }
        }
    }

    private fun registerForManualAdd(context: FragmentActivity): ActivityResultLauncher<Intent> {
        return context.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Cameras CameraDataManager already knows are dropped before conversion. Only
                // JsonDataException is caught and turned into an empty list.
                val camInfoList = result.data?.getStringExtra(CAM_INFO)?.let {
                    try {
                        serializeMoshi.adapter<List<SynoCamInfo>>().fromJson(it)
                    } catch (e: JsonDataException) {
                        LogUtility.e(SVSSerializeUtils.tagName, "Json parse error: ${e.message}, source: $it")
                        null
                    }
                }?.filterNot(::isAdded) ?: emptyList()

                camInfoList.map { parseCamAddModel(it) }.also { camAddModelList ->
                    searchViewModel.appendManualResult(camAddModelList)
                    // The existing selection is on the right of +, so it wins over a new entry
                    // with the same id.
                    selectedCameraMapFlow.tryEmit(camAddModelList.associateBy { it.id } + selectedCameraMap)
                    // The listener is invoked even when no camera was added.
                    onManualAddListener?.invoke()
                }
            }
        }
    }

    /**
     * A camera counts as added if either its serial number or its host and port pair is already
     * stored.
     */
    private fun isAdded(camInfo: SynoCamInfo): Boolean {
        val repo = CameraDataManager.getInstance()
        return repo.isExist(camInfo.serialNumber) || repo.isExist(camInfo.host, camInfo.port)
    }

    /**
     * Builds a model from the candidate, with needActivation as the inverse of isActivated. The
     * value returned is whatever searchViewModel.tryExtractModelFromResult gives for it.
     */
    private fun parseCamAddModel(camInfo: SynoCamCandidate): CamAddModel {
        val camAddModel = CamAddModel.create().apply {
            host = camInfo.host // host
            port = camInfo.port // port
            isConnectionOverSSL = camInfo.isConnectionOverSSL // is over ssl
            serialNumber = camInfo.serialNumber
            vendor = "Synology"
            deviceModel = camInfo.deviceModel
            needActivation = !camInfo.isActivated
            wifiSSID = camInfo.wifiSSID ?: ""
            bleAddress = camInfo.bleMac
        }
        return searchViewModel.tryExtractModelFromResult(camAddModel)
    }

    private fun canLeaveSelectTypePage(): Boolean {
        return true
    }

    private fun canLeaveSearchPage(): Boolean {
        return selectedCameraSize > 0
    }

    /**
     * With an empty selection, all() is true, so this passes.
     */
    private fun canLeaveTestConnection() = selectedCamera.all { it.isConnectable } // skip when all cams are connectable
                                           || testConnectionViewModel.toPerformTestConnectionCamFlow.value.isEmpty() // no test connection left to perform

    private fun canLeaveActivationPage() = activateViewModel.needActivateCamera.isEmpty()
                                           || (activateViewModel.isAccountValid && activateViewModel.isPasswordValid) // account and password entered

    /**
     * @param manual if true, the page can be left even if the authentication is not done
     */
    private fun canLeaveAuthenticationPage(manual: Boolean = false) = manual || authViewModel.needAuthCamera.isEmpty()

    private fun canLeavePreviewPage(manual: Boolean = false) = manual

    /**
     * Example: a capacity of 3 with 4 cameras selected keeps the user on this page. The capacity
     * is set by checkIsCamNumReachCapacityLimit.
     */
    private fun canLeaveGeneralSettingPage() = generalSettingViewModel.serverCapacity >= selectedCameraSize
    // endregion

    fun isSelected(model: CamAddModel): Boolean {
        return selectedCameraMap.containsKey(model.id)
    }

    /**
     * The result of tryEmit is always true for this flow. An id that is not selected leaves the
     * map unchanged.
     */
    fun unSelect(model: CamAddModel): Boolean {
        val set = selectedCameraMap - model.id
        return selectedCameraMapFlow.tryEmit(set)
    }

    /**
     * Replaces the whole selection; for duplicate ids the last model in the list wins.
     */
    fun updateSelectedCamera(selectedList: ArrayList<CamAddModel>): Boolean {
        return selectedCameraMapFlow.tryEmit(selectedList.associateBy { it.id })
    }

    /**
     * Returns null, without running either listener, when the response, its data or a first server
     * entry is missing. Otherwise it runs one listener and returns Unit, or null if that listener
     * is null. Only the first server entry is read.
     */
    suspend fun checkIsCamNumReachCapacityLimit(dsId: Int, onOverLimitListener: ((maxCapacity: Int) -> Unit)? = null, onBelowLimitListener: (() -> Unit)? = null): Unit? {
        val camAdd = SVSCamAddApiBehavior.CHECK_QUOTA
        val getList = selectedCamera
        val para = SVSCheckQuotaParam(getList, dsId)
        val response = CamAddApiManager.query<SVSLicenseQuotasVo>(camAdd, para).response as SVSLicenseQuotasVo? ?: return null
        val data = response.data ?: return null
        val serverInfo = data.serversList.firstOrNull() ?: return null

        val maxCamNum = if (SVSPkgVersionUtils.isRemoveMaxCamLimit) {
            Int.MAX_VALUE
        } else {
            serverInfo.platformMax
        }

        // Example: platformMax 8 and beforeAdding 6 store a capacity of 2. With afterAdding 10,
        // the over-limit listener then receives 2.
        generalSettingViewModel.updateServerCapacity((maxCamNum - serverInfo.beforeAdding).coerceAtLeast(0))

        return if (serverInfo.afterAdding > maxCamNum) {
            onOverLimitListener?.invoke((maxCamNum - serverInfo.beforeAdding).coerceAtLeast(0))
        } else {
            onBelowLimitListener?.invoke()
        }
    }

    /**
     * Declaration order is the forward order used by nextPage, isFirstStep and isFinalStep. Each
     * step's fragment class is instantiated by reflection, so it needs an accessible no-argument
     * constructor.
     */
    enum class CameraAddStep(private val fragmentClass: Class<out CameraAddBaseFragment>) {
        SELECT_TYPE(CameraAddPortalFragment::class.java),
        SEARCH(CameraSearchFragment::class.java),
        TEST_CONNECTION(CamAddTestConnectionFragment::class.java),
        ACTIVATION(CameraAddActivateFragment::class.java),
        AUTHENTICATION(CameraAddAuthenticateFragment::class.java),
        PREVIEW(CameraAddPreviewFragment::class.java),
        GENERAL_SETTING(CameraAddGeneralSettingsFragment::class.java),
        ;

        companion object {
            fun get(type: Int): CameraAddStep {
                return Common.getEnum(type, SEARCH)
            }
        }

        val fragment: CameraAddBaseFragment get() = fragmentClass.newInstance()
    }

    companion object {
        /**
         * The same key carries the JSON camera list to the wireless wizard and back from both
         * launchers.
         */
        const val CAM_INFO = "camInfo"
        const val DEF_ROTATE_DAY = 30
        const val DEF_ROTATE_SIZE = 10
    }
}
