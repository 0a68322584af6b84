/*
 * Keeps a camera's motion, audio, tampering, smart detection (people, vehicle, pet) and intrusion
 * settings in LiveData fields that are filled from server queries and written back when they
 * change. initData runs fetchData, which runs five queries in parallel and waits for all of them,
 * and only then attaches the save observers and calls the superclass. Smart detection changes
 * share one debounced Job, while intrusion changes either toggle the existing fence task or create
 * one. Mediators join the enable flags with the fetched geometry into one overlay list, and
 * detectionsFlow maps the seven flags to a set of Detection values.
 */
package com.zalvono.dscam.cameraedit

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.zalvono.bee.cam.ui.settings.recording.CamRecDetectUiState
import com.zalvono.bee.cam.ui.settings.recording.CamRecordingSchedule
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.synoplayer.overlay.MotionDetectionArea
import com.zalvono.dscam.tasks.camera.SrvCameraStatusTask
import com.zalvono.dscam.vos.svswebapi.camera.edit.SVSCamAudioEnumVo
import com.zalvono.dscam.vos.svswebapi.camera.edit.SVSCamMotionEnumVo
import com.zalvono.dscam.vos.svswebapi.camera.edit.SVSCamTamperingEnumVo
import com.zalvono.dscam.vos.svswebapi.iva.SVSIVAListVo
import com.zalvono.dscam.vos.svswebapi.iva.SVSIVASaveVo
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.SVSIVAApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.manager.SVSIVAApiManager
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamADSaveParam
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamMDSaveParam
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamTDSaveParam
import com.zalvono.dscam.webapi.param.camera.edit.SVSIVAGetInfoParam
import com.zalvono.dscam.webapi.param.iva.SVSIVAEnableParam
import com.zalvono.dscam.webapi.param.iva.SVSIVAIntrusionSaveParam
import com.zalvono.dscam.webapi.param.iva.SVSIVADetectionModeSaveParam
import com.zalvono.svs.synoplayer.overlay.OverlayElement
import com.zalvono.svs.synoplayer.overlay.geometry.OverlayArea
import com.zalvono.svs.synoplayer.overlay.geometry.OverlayLine
import com.zalvono.svslib.core.define.SVSDVADefine
import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.svslib.ui.bind.observeForeverWithoutInitialTrigger
import com.zalvono.svslib.ui.utils.updateField
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CamDetectSettingsViewModel(application: Application) : CamViewModel(application) {
    companion object {
        // Debounce delay before auto-saving the selected smart detection modes
        private const val DELAY_TO_SAVE_SMART_DETECTION_MODE_MS = 500L
    }

    /**
     * Id of the VIRTUAL_FENCE task found by the last fetchSmartDetectionInfo;
     * saveIntrusionDetectionEnable toggles this task when one exists.
     */
    private var intrusionDetectionTaskId = 0
    /**
     * True only when the last task list held a VIRTUAL_FENCE task for this camera; decides whether
     * intrusion saving toggles a task or creates one.
     */
    private var isIntrusionTaskInited = false
    /**
     * Pending debounced save; each change cancels and replaces it, so only the last change inside
     * the delay reaches the server.
     */
    private var saveSmartDetectionModeJob: Job? = null
    /**
     * Id of the NON_IDLE_ZONE task sent with the saved detection modes; stays 0 if no such task
     * has been fetched.
     */
    internal var smartDetectionTaskId = 0

    /**
     * The upstream flow fetches once (when camModel is set) and emits one Unit, then flatMapLatest
     * switches to the live flags. The value is null until that fetch ends, and because sharing
     * stops 5000 ms after the last subscriber leaves, a later subscriber restarts the flow and
     * fetches again.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val detectionsFlow: StateFlow<Set<CamRecDetectUiState.Detection>?> = flow {
        camModel?.let { fetchData(it) }
        emit(Unit)
    }
        .flatMapLatest {
            // The flags arrive as an array in argument order, so reordering these seven flows
            // means changing the indices below as well; a null flag value counts as off.
            combine(
                enableMDField.asFlow(),
                enableADField.asFlow(),
                enableTDField.asFlow(),
                enablePeopleDetectionField.asFlow(),
                enableVehicleDetectionField.asFlow(),
                enablePetDetectionField.asFlow(),
                enableIntrusionDetectionField.asFlow()
            ) { enables ->
                buildSet {
                    // Example: motion true, people true and every other flag false gives {Motion,
                    // People}.
                    if (enables[0] == true) add(CamRecDetectUiState.Detection.Motion)
                    if (enables[1] == true) add(CamRecDetectUiState.Detection.Audio)
                    if (enables[2] == true) add(CamRecDetectUiState.Detection.Tampering)
                    if (enables[3] == true) add(CamRecDetectUiState.Detection.People)
                    if (enables[4] == true) add(CamRecDetectUiState.Detection.Vehicle)
                    if (enables[5] == true) add(CamRecDetectUiState.Detection.Pet)
                    if (enables[6] == true) add(CamRecDetectUiState.Detection.Intrusion)
                }
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(stopTimeoutMillis = 5000), null)

    /**
     * Starts true, so the page treats the camera as recording until fetchSchedule answers, and
     * stays true if the reply holds no camera detail.
     */
    private val _hasRecording = MutableStateFlow(true)
    val hasRecording: StateFlow<Boolean> = _hasRecording.asStateFlow()

    /**
     * Each observe property hands out the bound observe method of a field, so views can attach
     * observers without reaching the LiveData itself.
     */
    val observePeopleDetection
        get() = enablePeopleDetectionField::observe
    val observePetDetection
        get() = enablePetDetectionField::observe
    val observeVehicleDetection
        get() = enableVehicleDetectionField::observe
    val observeEditSmartDetectZone
        get() = enableEditSmartDetectZone::observe
    val observeIntrusionDetection
        get() = enableIntrusionDetectionField::observe
    val observeMDEnable
        get() = enableMDField::observe
    val observeTDEnable
        get() = enableTDField::observe
    val observeADEnable
        get() = enableADField::observe
    val observerOverlayList
        get() = overlayListField::observe

    /**
     * These flags and the ones at 134 to 137 must stay declared above the mediators that add them
     * as sources, since property initializers run in order; they start as false, and the non-null
     * assertions below depend on that value never being replaced by null.
     */
    internal val enablePeopleDetectionField = MutableLiveData(false)
    internal val enablePetDetectionField = MutableLiveData(false)
    internal val enableVehicleDetectionField = MutableLiveData(false)

    /**
     * True when any of the three smart detection flags is true; each source recomputes from its
     * own new value plus the other two current values, e.g. people false, pet true, vehicle false
     * gives true.
     */
    private val enableEditSmartDetectZone = MediatorLiveData<Boolean>().apply {
        addSource(enablePeopleDetectionField) {
            value = it || enablePetDetectionField.value == true || enableVehicleDetectionField.value == true
        }

        addSource(enablePetDetectionField) {
            value = it || enablePeopleDetectionField.value == true || enableVehicleDetectionField.value == true
        }

        addSource(enableVehicleDetectionField) {
            value = it || enablePeopleDetectionField.value == true || enablePetDetectionField.value == true
        }
    }

    internal val enableIntrusionDetectionField = MutableLiveData(false)
    internal val enableMDField = MutableLiveData(false)
    internal val enableTDField = MutableLiveData(false)
    internal val enableADField = MutableLiveData(false)

    private val peopleVehicleOverlayListField = MutableLiveData<List<OverlayArea>>()
    private val intrusionOverlayField = MutableLiveData<OverlayLine>()
    /**
     * The fence line is shown only while intrusion detection is on; turning the flag on reuses the
     * line already fetched, and turning it off yields null.
     */
    private val intrusionOverlayDisplayField = MediatorLiveData<OverlayLine>().apply {
        addSource(enableIntrusionDetectionField) {
            value = if (it) intrusionOverlay else null
        }
        addSource(intrusionOverlayField) {
            value = if (enableIntrusionDetectionField.value!!) it else null
        }
    }

    private val motionDetectOverlayField = MutableLiveData<MotionDetectionArea>()
    /**
     * Same rule as the intrusion line: the motion area is shown only while motion detection is
     * enabled.
     */
    private val motionDetectOverlayDisplayField = MediatorLiveData<MotionDetectionArea>().apply {
        addSource(enableMDField) {
            value = if (it) motionDetectOverlay else null
        }
        addSource(motionDetectOverlayField) {
            value = if (enableMDField.value!!) it else null
        }
    }

    /**
     * Every branch builds the list in the same order, motion area, then the smart detection zones,
     * then the fence line, so drawing order does not depend on which source changed. Hidden
     * overlays drop out: motion off, two zones and intrusion on gives [zone1, zone2, line]. The
     * zones are listed whatever the smart detection flags hold.
     */
    private val overlayListField = MediatorLiveData<List<OverlayElement>>().apply {
        addSource(peopleVehicleOverlayListField) {
            value = (listOfNotNull(motionDetectOverlayDisplay) + (it ?: emptyList<OverlayArea>())
                    + listOfNotNull(intrusionOverlayDisplay))
        }
        addSource(intrusionOverlayDisplayField) {
            value = (listOfNotNull(motionDetectOverlayDisplay) + (peopleVehicleOverlayList ?: emptyList<OverlayArea>())
                    + listOfNotNull(it))
        }
        addSource(motionDetectOverlayDisplayField) {
            value = (listOfNotNull(it) + (peopleVehicleOverlayList ?: emptyList<OverlayArea>())
                    + listOfNotNull(intrusionOverlayDisplay))
        }
    }

    /**
     * These getters read the current value of the other sources, which the mediator callbacks
     * above need to rebuild their results.
     */
    private val peopleVehicleOverlayList: List<OverlayArea>?
        get() = peopleVehicleOverlayListField.value
    private val intrusionOverlay: OverlayLine?
        get() = intrusionOverlayField.value
    private val motionDetectOverlay: MotionDetectionArea?
        get() = motionDetectOverlayField.value
    private val motionDetectOverlayDisplay: MotionDetectionArea?
        get() = motionDetectOverlayDisplayField.value
    private val intrusionOverlayDisplay: OverlayLine?
        get() = intrusionOverlayDisplayField.value

    /**
     * Runs in viewModelScope: all five queries finish before the save observers are attached, so
     * the values loaded here are already set when observing starts, and super.initData is called
     * last.
     */
    override fun initData(camModel: CamModel, bundle: Bundle, callBack: ((Bundle) -> Unit)?) {
        viewModelScope.launch {
            fetchData(camModel)
            bindObserver()
            super.initData(camModel, bundle, callBack)
        }
    }

    /**
     * The first load is done by initData, so only later resumes fetch again.
     */
    override suspend fun onResumeLoad(isFirstResumeLoad: Boolean) {
        if(!isFirstResumeLoad) {
            camModel?.let { fetchData(it) }
        }
    }

    /**
     * These setters serve both user actions and the fetch methods; whatever updateField writes to
     * a field reaches the save observers bound in bindObserver.
     */
    fun updatePeopleEnable(isEnable: Boolean) {
        updateField(enablePeopleDetectionField, isEnable)
    }

    fun updatePetEnable(isEnable: Boolean) {
        updateField(enablePetDetectionField, isEnable)
    }

    fun updateVehicleEnable(isEnable: Boolean) {
        updateField(enableVehicleDetectionField, isEnable)
    }

    fun updateIntrusionDetectionEnable(isEnable: Boolean) {
        updateField(enableIntrusionDetectionField, isEnable)
    }

    fun updateMDEnable(isEnable:Boolean) {
        updateField(enableMDField, isEnable)
    }

    fun updateADEnable(isEnable:Boolean) {
        updateField(enableADField, isEnable)
    }

    fun updateTDEnable(isEnable:Boolean) {
        updateField(enableTDField, isEnable)
    }

    /**
     * Each query runs as its own async in viewModelScope, and awaitAll suspends the caller until
     * all five have finished; each query writes its own fields.
     */
    private suspend fun fetchData(camModel: CamModel) {
        listOf(
            viewModelScope.async { fetchMDInfo(camModel.id) },
            viewModelScope.async { fetchADInfo(camModel.id) },
            viewModelScope.async { fetchTDInfo(camModel.id) },
            viewModelScope.async { fetchSmartDetectionInfo(camModel.camIdOnHost) },
            viewModelScope.async { fetchSchedule(camModel.id) }
        ).awaitAll()
    }

    /**
     * Observers added with observeForever are not removed here, so this must run once; only
     * initData calls it.
     */
    private fun bindObserver() {
        // All three smart detection flags feed one debounced save that sends the three current
        // values together.
        enablePeopleDetectionField.observeForeverWithoutInitialTrigger { saveSmartDetectionMode() }
        enablePetDetectionField.observeForeverWithoutInitialTrigger { saveSmartDetectionMode() }
        enableVehicleDetectionField.observeForeverWithoutInitialTrigger { saveSmartDetectionMode() }
        // saveIntrusionDetectionEnable suspends, so each change launches its own coroutine.
        enableIntrusionDetectionField.observeForeverWithoutInitialTrigger {
            viewModelScope.launch {
                saveIntrusionDetectionEnable(it)
            }
        }
        enableMDField.observeForeverWithoutInitialTrigger { saveMDEnable(it) }
        enableADField.observeForeverWithoutInitialTrigger { saveADEnable(it!!) }
        enableTDField.observeForeverWithoutInitialTrigger { saveTDEnable(it!!) }
    }

    /**
     * The region string is parsed into a grid sized by camDetectMatrix width by height. Any source
     * other than DISABLE counts as enabled. If MDParam is missing, neither the area nor the flag
     * changes.
     */
    private suspend fun fetchMDInfo(camId: Int) {
        val vo = SVSCamApiManager.query<SVSCamMotionEnumVo>(
            SVSCamApiBehavior.GET_MOTION_DETECTION_SETTING,
            SVSCamSimpleIdParam(camId, SVSCamSimpleIdParam.CamParamKey.CAMID)
        ).response
        vo?.data?.MDParam?.let {
            val matrix = camDetectMatrix
            motionDetectOverlayField.value = MotionDetectionArea.parseArea(
                detRegion = it.synocamDetRegion, columnCount = matrix.width, rowCount = matrix.height
            ).apply {
                isFocusable = false
            }
            updateMDEnable(it.source != CamEditDefine.DetectionSource.DISABLE)
        }
    }

    private suspend fun fetchADInfo(camId: Int) {
        val vo = SVSCamApiManager.query<SVSCamAudioEnumVo>(
            SVSCamApiBehavior.GET_AUDIO_DETECTION_SETTING,
            SVSCamSimpleIdParam(camId, SVSCamSimpleIdParam.CamParamKey.CAMID)
        ).response
        vo?.data?.ADParam?.source?.let {
            updateADEnable(it != CamEditDefine.DetectionSource.DISABLE)
        }
    }

    private suspend fun fetchTDInfo(camId: Int) {
        val vo = SVSCamApiManager.query<SVSCamTamperingEnumVo>(
            SVSCamApiBehavior.GET_TAMPERING_DETECTION_SETTING,
            SVSCamSimpleIdParam(camId, SVSCamSimpleIdParam.CamParamKey.CAMID)
        ).response
        vo?.data?.TDParam?.source?.let {
            updateTDEnable(it != CamEditDefine.DetectionSource.DISABLE)
        }
    }

    /**
     * Only tasks whose cameraId equals camIdOnHost are used; if several tasks share an analyze
     * type, the last one processed wins. The intrusion flag is reset first, so a list without a
     * VIRTUAL_FENCE task turns intrusion off, while a null task list leaves everything unchanged.
     */
    private suspend fun fetchSmartDetectionInfo(camIdOnHost: Int) {
        val vo = SVSIVAApiManager.query<SVSIVAListVo>(SVSIVAApiBehavior.GET_IVA_TASK,
                SVSIVAGetInfoParam(camIdOnHost)).response
        vo?.data?.task?.let { task ->
            isIntrusionTaskInited = false
            task.filter { it.cameraId == camIdOnHost }.forEach { ivaTaskVo ->
                when(ivaTaskVo.analyzeType) {
                    SVSDVADefine.DVAAnalyzeType.NON_IDLE_ZONE -> {
                        smartDetectionTaskId = ivaTaskVo.id
                        // Takes the first detectRegionCount regions, e.g. a count of 2 with four
                        // entries gives two zones; the count must lie between 0 and the list size.
                        // Zones of an EXCLUDE task use the secondary area color.
                        ivaTaskVo.detectRegion.subList(0, ivaTaskVo.detectRegionCount).map {
                            OverlayArea(it)
                        }.onEach {
                            it.useSecondaryAreaColor = ivaTaskVo.regionType == SVSDVADefine.DVARegionType.EXCLUDE
                        }.run {
                            peopleVehicleOverlayListField.value = this
                        }

                        updatePeopleEnable(
                                ivaTaskVo.detectionModes.contains(CamEditDefine.SmartDetectionMode.People))
                        updateVehicleEnable(
                                ivaTaskVo.detectionModes.contains(CamEditDefine.SmartDetectionMode.Vehicle))
                        updatePetEnable(ivaTaskVo.detectionModes.contains(CamEditDefine.SmartDetectionMode.Pet))
                    }
                    // Records the task id and enable flag, then builds the fence line for the
                    // overlay.
                    SVSDVADefine.DVAAnalyzeType.VIRTUAL_FENCE -> {
                        isIntrusionTaskInited = true
                        intrusionDetectionTaskId = ivaTaskVo.id
                        updateIntrusionDetectionEnable(ivaTaskVo.enable)
                        parseOverlayLine(ivaTaskVo)
                    }
                    else -> {
                    }
                }
            }
            if(!isIntrusionTaskInited) {
                updateIntrusionDetectionEnable(false)
            }
        }
    }

    /**
     * Uses the first camera in the reply; hasRecording becomes true when its schedule holds a
     * detection or continuous mode.
     */
    private suspend fun fetchSchedule(camId: Int) {
        val vo = SrvCameraStatusTask(camId).query().response
        vo?.data?.cameras?.getOrNull(0)?.detailInfo?.also { detailInfo ->
            _hasRecording.update {
                val recSchedule = CamRecordingSchedule.fromResponse(detailInfo.camSchedule)
                recSchedule.hasDetectionMode || recSchedule.hasContinueMode
            }
        }
    }

    /**
     * The settings page is going away: a smart detection change still waiting out its debounce is
     * saved now rather than after the delay.
     */
    fun onDestroy() {
        // Calling with 0 cancels the waiting job and sends the current flags at once instead of
        // after the delay.
        if (saveSmartDetectionModeJob?.isActive == true) saveSmartDetectionMode(0)
    }

    /**
     * Auto save the selected smart detection modes after a debounce delay.
     */
    private fun saveSmartDetectionMode(delayTime: Long = DELAY_TO_SAVE_SMART_DETECTION_MODE_MS) {
        // Cancel previous job and start a new one.
        saveSmartDetectionModeJob?.cancel()
        // The flags are read after the delay, not when the change happened. Example: turning
        // people on and then pet on within 500 ms sends one request with {Pet, People}. The set is
        // filled in the order Vehicle, Pet, People, and nothing is sent while camModel is null.
        saveSmartDetectionModeJob = viewModelScope.launch {
            delay(delayTime)
            camModel?.let { camModel ->
                val detectionModes = linkedSetOf<CamEditDefine.SmartDetectionMode>().apply {
                    if (enableVehicleDetectionField.value!!) {
                        add(CamEditDefine.SmartDetectionMode.Vehicle)
                    }
                    if (enablePetDetectionField.value!!) {
                        add(CamEditDefine.SmartDetectionMode.Pet)
                    }
                    if (enablePeopleDetectionField.value!!) {
                        add(CamEditDefine.SmartDetectionMode.People)
                    }
                }
                SVSIVAApiManager.query<Any>(SVSIVAApiBehavior.SAVE_IVA_TASK,
                    SVSIVADetectionModeSaveParam(camModel.ownerDsId, camModel.camIdOnHost, smartDetectionTaskId, detectionModes)
                )
            }
        }
    }

    /**
     * An existing fence task is toggled through ENABLE_IVA_TASK, and its reply is not checked.
     * Without a task, turning off does nothing and turning on creates the task.
     */
    internal suspend fun saveIntrusionDetectionEnable(isEnable: Boolean) {
        if(isIntrusionTaskInited) {
            SVSIVAApiManager.query<Any>(
                SVSIVAApiBehavior.ENABLE_IVA_TASK,
                SVSIVAEnableParam(intrusionDetectionTaskId, isEnable))
            return
        }
        if (!isEnable) {
            return
        }
        // Create the intrusion task if it doesn't exist
        val ownerDsId = camModel?.ownerDsId ?: return
        val camIdOnHost = camModel?.camIdOnHost ?: return
        val response = SVSIVAApiManager.query<SVSIVASaveVo>(SVSIVAApiBehavior.SAVE_IVA_TASK,
                SVSIVAIntrusionSaveParam(ownerDsId, camIdOnHost, isEnable = true))
                .response
        // On success the task list is fetched again, which sets isIntrusionTaskInited, the task id
        // and the fence line, and also rereads the smart detection flags.
        if (response != null && response.isSuccess) {
            fetchSmartDetectionInfo(camIdOnHost)
        }
    }

    /**
     * A null response counts as refused as well, because the check is != true; the id is taken
     * before launching, so the request targets the camera set at call time.
     */
    private fun saveMDEnable(isEnable:Boolean) {
        camModel?.let {
            val beId = it.id
            viewModelScope.launch {
                // A refused save shows the stored value again; an equal value is not saved again.
                if (SVSCamApiManager.query<BasicVo>(SVSCamApiBehavior.SAVE_MOTION_DETECTION_SETTING,
                        SVSCamMDSaveParam(beId, isEnable)).response?.isSuccess != true) {
                    fetchMDInfo(beId)
                }
            }
        }
    }

    private fun saveADEnable(isEnable: Boolean) {
        camModel?.let {
            val beId = it.id
            viewModelScope.launch {
                // A refused save shows the stored value again; an equal value is not saved again.
                if (SVSCamApiManager.query<BasicVo>(SVSCamApiBehavior.SAVE_AUDIO_DETECTION_SETTING,
                        SVSCamADSaveParam(beId, isEnable)).response?.isSuccess != true) {
                    fetchADInfo(beId)
                }
            }
        }
    }

    private fun saveTDEnable(isEnable: Boolean) {
        camModel?.let {
            val beId = it.id
            viewModelScope.launch {
                // A refused save shows the stored value again; an equal value is not saved again.
                if (SVSCamApiManager.query<BasicVo>(SVSCamApiBehavior.SAVE_TAMPERING_DETECTION_SETTING,
                        SVSCamTDSaveParam(beId, isEnable)).response?.isSuccess != true) {
                    fetchTDInfo(beId)
                }
            }
        }
    }

    /**
     * The direction flag is tested for both the IN and OUT bits. Both set gives None, IN only
     * gives Clockwise, and OUT only or neither gives AntiClockwise.
     */
    private fun parseOverlayLine(ivaTaskVo: SVSIVAListVo.SVSIVADataVo.SVSIVATaskVo) {
        intrusionOverlayField.value = OverlayLine(ivaTaskVo.fenceLine).apply {
            val isClockWise = SVSDVADefine.DVAObjectDirection.DIRECTION_IN.isEnable(
                ivaTaskVo.fenceDirFlag)
            val isAntiClockWise = SVSDVADefine.DVAObjectDirection.DIRECTION_OUT.isEnable(
                ivaTaskVo.fenceDirFlag)

            directionIndicatorVisibility = when {
                isClockWise && isAntiClockWise -> {
                    OverlayLine.DirectionIndicatorVisibility.None
                }
                isClockWise -> {
                    OverlayLine.DirectionIndicatorVisibility.Clockwise
                }
                else -> {
                    OverlayLine.DirectionIndicatorVisibility.AntiClockwise
                }
            }
        }
    }
}
