/*
 * Runs a camera instant search over a WebSocket and feeds its results to the timeline. A search
 * starts from initiateInstantSearch or from a region change on the player overlay. Each start
 * clears the shared result list, waits MinimumSearchInterval and opens a new socket whose
 * parameters combine the selected type, a rectangle on the camera's detect matrix and a time
 * range. Incoming JSON batches are appended to that list and pushed to TimelineDataManager. Each
 * time a preload batch fills, isLoadMoreField turns false and a pause command is sent on the open
 * socket; loadMore sends a resume. Both observers that do this are registered forever in init.
 */
package com.zalvono.dscam.cameraedit

import android.app.Application
import android.graphics.Point
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.adapter
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.TimelineInstantSearchModel
import com.zalvono.dscam.net.SVSWebSocket
import com.zalvono.dscam.synoplayer.overlay.InstantSearchArea
import com.zalvono.dscam.timeline.TimelineDataManager
import com.zalvono.dscam.vos.svswebapi.camera.edit.SVSCamInstantSearchVo
import com.zalvono.svslib.core.util.LogUtility
import com.zalvono.svslib.core.util.SVSApiParam
import com.zalvono.svslib.core.util.SVSApiParamWithoutDoubleQuoted
import com.zalvono.svslib.core.util.SVSSerializeUtils
import com.zalvono.svslib.core.util.serializeMoshi
import com.zalvono.svslib.ui.bind.RestorableLiveData
import com.zalvono.svslib.ui.bind.observeForeverWithoutInitialTrigger
import com.zalvono.svslib.ui.utils.update
import com.zalvono.svslib.ui.utils.updateField
import com.zalvono.svslibx.log.SLog
import java.util.Calendar
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import okio.ByteString

class InstantSearchController(application: Application) : CamViewModel(application) {

    companion object {
        private var instance: InstantSearchController? = null

        /**
         * Builds one controller from the App context on the first call, and returns that same
         * object on later calls.
         */
        fun getInstance(): InstantSearchController {
            return instance ?: synchronized(this) {
                instance ?: InstantSearchController(App.getContext() as Application).also { instance = it }
            }
        }

        // instant search parameter keys
        const val DS_ID = "dsId"
        const val STOP_TIME = "stopTime"
        const val INSTANT_SEARCH_TYPE = "type"
        const val REGION = "region"
        const val IS_SENT_FROM_HOST = "blSentFromHost"
        const val CAM_ID = "camId"
        const val START_TIME = "startTime"

        // web socket commands to pause/resume the search
        const val CMD_PAUSE = "pause"
        const val CMD_RESUME = "resume"

        const val PRELOAD_SIZE = 50

        /**
         * Milliseconds to wait before connecting. The previous searchJob is cancelled on each
         * restart, so several restarts within this window end in only one connection.
         */
        private const val MinimumSearchInterval = 2000L
    }

    private var webSocket: SVSWebSocket? = null
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * Multiplier on PRELOAD_SIZE for the next pause point. With 51 results it pauses, since 51 >
     * 50, and becomes 2, so the next pause comes above 100. It is reset to 1 when a socket opens.
     */
    private var preloadCoefficient = 1
    private var searchJob: Job? = null

    private val timelineDataManager = TimelineDataManager.getInstance()

    // listener
    var onInstantSearchResetListener: (() -> Unit)? = null
    var onInstantSearchStartListener: (() -> Unit)? = null

    // MutableLiveData for data binding
    private val instantSearchSelectionField: MutableLiveData<CamEditDefine.InstantSearchType> = MutableLiveData(CamEditDefine.InstantSearchType.NONE)
    private val isEarlierDataExistField: MutableLiveData<Boolean> = MutableLiveData(true)
    private val isLoadMoreField: MutableLiveData<Boolean> = MutableLiveData(true)
    /**
     * Lazy, like the end point below, so the default is read at first access rather than at
     * construction.
     */
    private val regionStartPointField: MutableLiveData<Point> by lazy {
        MutableLiveData(defaultStartPoint)
    }

    private val regionEndPointField: MutableLiveData<Point> by lazy {
        MutableLiveData(defaultEndPoint)
    }
    /**
     * True whenever a search type other than NONE is selected.
     */
    private val isInstantSearchEnabledField: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(instantSearchSelectionField) {
            value = it != CamEditDefine.InstantSearchType.NONE
        }
    }
    /**
     * Mutated in place and then re-published with update(), so observers and the timeline see each
     * change.
     */
    private val instantSearchResultArrayField: MutableLiveData<CopyOnWriteArrayList<TimelineInstantSearchModel>> = MutableLiveData(CopyOnWriteArrayList())

    // region values
    val defaultStartPoint: Point get() = Point(1, 1)
    /**
     * Insets the rectangle one cell from the far edges. On a 20×15 matrix this gives (18,13), and
     * together with the start at (1,1) it leaves a one-cell border.
     */
    val defaultEndPoint: Point get() {
        val matrix = camDetectMatrix
        val width = matrix.width
        val height = matrix.height
        return Point(width - 2, height - 2)
    }

    var isEarlierDataExist: Boolean
        get() = isEarlierDataExistField.value!!
        private set(value) {
            isEarlierDataExistField.value = value
        }

    /**
     * Defaults to 30 × 86,400,000 ms before construction; the stop time defaults to construction
     * time.
     */
    private val startTimeField: RestorableLiveData<Date> = RestorableLiveData(Date(Date().time - (30L * (1000 * 60 * 60 * 24))))
    private val stopTimeField: RestorableLiveData<Date> = RestorableLiveData(Date())

    /**
     * tutorial
     */
    private val _showInstantSearchTutorial = MutableStateFlow(false)
    val showInstantSearchTutorial: StateFlow<Boolean> = _showInstantSearchTutorial

    private val _chooseInstantSearchType = MutableStateFlow(false)
    val chooseInstantSearchType: StateFlow<Boolean> = _chooseInstantSearchType

    //region Getter

    private fun getRegionString(): String =
        "${regionStartPoint.x},${regionStartPoint.y},${regionEndPoint.x - regionStartPoint.x + 1},${regionEndPoint.y - regionStartPoint.y + 1}"

    /**
     * Holds a TimeMode ordinal, which TimeMode.get turns back into the enum when the request is
     * built.
     */
    var timeRangeMode = InstantSearchTimeRangeViewModel.TimeMode.LAST_THIRTY_DAYS.ordinal

    val startTime: Date get() = startTimeField.value.let {
        it ?: Date()
    }
    val stopTime: Date get() = stopTimeField.value.let {
        it ?: Date()
    }
    /**
     * Counts as custom only outside the thirty-day default and only after either time field has
     * changed.
     */
    val isCustomTime: Boolean get() = timeRangeMode != InstantSearchTimeRangeViewModel.TimeMode.LAST_THIRTY_DAYS.ordinal && (startTimeField.isDirty || stopTimeField.isDirty)

    val isInstantSearchEnabled: Boolean get() = isInstantSearchEnabledField.value ?: false
    val instantSearchSelection: CamEditDefine.InstantSearchType get() = instantSearchSelectionField.value ?: CamEditDefine.InstantSearchType.NONE
    /**
     * The !! holds because the field starts with a list and is only re-published with that same
     * list.
     */
    val instantSearchResult: CopyOnWriteArrayList<TimelineInstantSearchModel> get() = instantSearchResultArrayField.value!!
    val regionStartPoint: Point get() = regionStartPointField.value ?: defaultStartPoint
    val regionEndPoint: Point get() = regionEndPointField.value ?: defaultEndPoint

    /**
     * Exposes the bound observe functions, so callers supply their own owner and observer.
     */
    val observeIsEarlierDataExist get() = isEarlierDataExistField::observe
    val observeIsInstantSearchEnabled get() = isInstantSearchEnabledField::observe
    val observeInstantSearchSelection get() = instantSearchSelectionField::observe
    val observeInstantSearchResult get() = instantSearchResultArrayField::observe

    //endregion

    init {
        // On every re-publish, the list goes to the timeline spanning startTime to now. Then the
        // list size is checked against the current batch limit.
        instantSearchResultArrayField.observeForever {
            camModel?.let {
                timelineDataManager.setInstantSearchTimeline(it, startTime, Date(), instantSearchResult)
            }

            // Pause loading once the current preload batch is filled
            if (it.size > PRELOAD_SIZE * preloadCoefficient) {
                stopLoadMore()
                preloadCoefficient++
            }
        }
        // Skips the initial true, so only later changes send commands; with no socket, the send
        // calls do nothing.
        isLoadMoreField.observeForeverWithoutInitialTrigger { isLoadMore ->
            if (isLoadMore) {
                resumeInstantSearch()
            } else {
                pauseInstantSearch()
            }
        }
    }

    /**
     * A camModel is needed before searching; without one, a launched search and any incoming
     * batches are dropped.
     */
    fun init(camModel: CamModel) {
        this.camModel = camModel
    }

    /**
     * timeRange
     * */
    fun updateStartTime(date: Date) {
        updateField(startTimeField, date)
    }

    fun updateStopTime(date: Date) {
        updateField(stopTimeField, date)
    }

    /**
     * Clearing the selection also turns isInstantSearchEnabled false through the mediator. The
     * results already shown stay in the list.
     */
    fun reset() {
        updateField(instantSearchSelectionField, CamEditDefine.InstantSearchType.NONE)
        searchJob?.cancel()
        webSocket?.close()
        startTimeField.restore()
        stopTimeField.restore()
        timeRangeMode = InstantSearchTimeRangeViewModel.TimeMode.LAST_THIRTY_DAYS.ordinal
        onInstantSearchResetListener?.invoke()
    }

    /**
     * type defaults to the current selection, so calling it with only a source restarts the same
     * search.
     */
    fun initiateInstantSearch(
        source: LifecycleOwner,
        type: CamEditDefine.InstantSearchType = instantSearchSelection
    ) {
        //Set type first
        updateField(instantSearchSelectionField, type)

        // Region changes from the overlay only connect once an owner has been stored here.
        lifecycleOwner = source

        createInstantSearchWebSocket()
    }

    fun showInstantSearchTutorial(show: Boolean) {
        _showInstantSearchTutorial.value = show
    }

    fun chooseInstantSearchType(choose: Boolean) {
        _chooseInstantSearchType.value = choose
    }

    /**
     * pause / resume instant search function
     * */
    fun loadMore() {
        updateField(isLoadMoreField, true)
    }

    fun stopLoadMore() {
        updateField(isLoadMoreField, false)
    }

    /**
     * Publishes an empty list and sets the flags before the delayed connection, so the UI resets
     * at once.
     */
    private fun createInstantSearchWebSocket() {
        onInstantSearchStartListener?.invoke()
        instantSearchResult.clear()
        instantSearchResultArrayField.update()

        isEarlierDataExist = true
        isLoading = true

        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // The old socket is closed inside the new job, before the wait.
            webSocket?.close()

            // Writes the range this request will use back into the time fields before getParam
            // reads them.
            updateTimeRange()
            delay(MinimumSearchInterval)

            camModel?.let {
                val owner = lifecycleOwner ?: return@launch
                SLog.v(LogCategory.InstantSearch, "start InstantSearch")
                webSocket = SVSWebSocket.Builder(owner)
                    .setMethod("InstantSearch")
                    .putParams(getParam(it))
                    .addOnOpenListener { _, _ -> preloadCoefficient = 1 }
                    .addOnMessageListener { _, bytes -> onInstantSearchMessageListener(bytes) }
                    .connect()
            }
        }
    }

    /**
     * Builds a grid of height rows by width columns that is true inside the inclusive region. A
     * region from (1,1) to (2,2) on a 4×4 matrix marks four cells. A drag on the overlay stores
     * the new corners and restarts the search.
     */
    fun createPlayerOverlayArea(): InstantSearchArea {
        val detectMatrix = camDetectMatrix
        val width = detectMatrix.width
        val height = detectMatrix.height

        val xRegion = regionStartPoint.x..regionEndPoint.x
        val yRegion = regionStartPoint.y..regionEndPoint.y
        val matrix = Array(height) { y ->
            BooleanArray(width) { x ->
                x in xRegion && y in yRegion
            }
        }

        return InstantSearchArea(matrix).apply {
            isFocus = true
            onSelectAreaChangeListener = { (start, end) ->
                regionStartPointField.value = start
                regionEndPointField.value = end
                createInstantSearchWebSocket()
            }
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    private fun onInstantSearchMessageListener(bytes: ByteString) {
        try {
            // The server ends the stream with this exact text; it means no earlier data remains
            // and loading has finished.
            if (bytes.utf8() == "{\"close\": \"eof\"}") {
                isEarlierDataExist = false
                isLoading = false
            } else {
                val json = bytes.utf8()
                val instantSearchVos = try {
                    // A JsonDataException here is logged and treated as null, so a bad, empty or
                    // missing batch leaves isLoading unchanged.
                    serializeMoshi.adapter<List<SVSCamInstantSearchVo>>().fromJson(json)
                } catch (e: JsonDataException) {
                    LogUtility.e(SVSSerializeUtils.tagName, "Json parse error: ${e.message}, source: $json")
                    null
                }
                if (instantSearchVos?.isNotEmpty() == true) {
                    appendTimelineModel(instantSearchVos)
                    isLoading = false
                }
            }
        } catch (e: JsonDataException) {
            SLog.i(LogCategory.InstantSearch, bytes.utf8())
        }
    }

    /**
     * handling instant search data to model
     */
    private fun appendTimelineModel(instantSearchVo: List<SVSCamInstantSearchVo>) {
        // Adds the whole batch, tagged with the current selection, then re-publishes once, so the
        // preload check in init runs once per batch.
        camModel?.let { camModel ->
            instantSearchResultArrayField.value?.let { instantSearchResult ->
                instantSearchResult.addAll(
                    instantSearchVo.map {
                        TimelineInstantSearchModel(
                            camModel,
                            it.startDate,
                            it.stopDate,
                            instantSearchSelection,
                            it.getSnapShot()
                        )
                    }
                )
            }
            instantSearchResultArrayField.update()
        }
    }

    /**
     * Returns the send result, or null when no socket exists.
     */
    private fun pauseInstantSearch(): Boolean? {
        return webSocket?.send(CMD_PAUSE)
    }

    private fun resumeInstantSearch(): Boolean? {
        return webSocket?.send(CMD_RESUME)
    }

    private fun getParam(camModel: CamModel): ArrayList<Pair<String, String>> {
        // The region is sent unquoted as x,y,width,height with inclusive corners, so (1,1) to
        // (18,13) becomes "1,1,18,13". CAM_ID uses camIdOnRecServer when ownerDsId is non-zero,
        // and the local id otherwise.
        val params = arrayListOf(
            SVSApiParam(DS_ID, camModel.ownerDsId),
            SVSApiParam(INSTANT_SEARCH_TYPE, instantSearchSelection.rawValue),
            SVSApiParamWithoutDoubleQuoted(REGION, getRegionString()),
            SVSApiParam(IS_SENT_FROM_HOST, false),
            SVSApiParam(CAM_ID, if (camModel.ownerDsId != 0) camModel.camIdOnRecServer else camModel.id)
        )

        // Converts the range from milliseconds to whole seconds by integer division.
        createSearchTimeRange(InstantSearchTimeRangeViewModel.TimeMode.get(timeRangeMode)).apply {
            params.add(SVSApiParam(START_TIME, first / 1000))
            params.add(SVSApiParam(STOP_TIME, last / 1000))
        }

        return params
    }

    /**
     * The relative modes end at the next local midnight and start dayRange days earlier. At 15:20
     * on day D, LAST_SEVEN_DAYS runs from 00:00 on D−6 to 00:00 on D+1, which is seven whole days
     * including today. HOUR_OF_DAY is set last, so its zero wins. CUSTOM returns the stored fields
     * as they are.
     */
    private fun createSearchTimeRange(mode: InstantSearchTimeRangeViewModel.TimeMode): LongRange {
        val dayRange = when (mode) {
            InstantSearchTimeRangeViewModel.TimeMode.LAST_SEVEN_DAYS -> 7
            InstantSearchTimeRangeViewModel.TimeMode.LAST_THIRTY_DAYS -> 30
            InstantSearchTimeRangeViewModel.TimeMode.CUSTOM -> return LongRange(startTime.time, stopTime.time)
        }
        return Calendar.getInstance().apply {
            // The range needs to include today.
            add(Calendar.DATE, 1)
            set(Calendar.SECOND, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.HOUR, 0)
            set(Calendar.HOUR_OF_DAY, 0)
        }.time.time.let { time -> (time - (dayRange * 24L * 60 * 60 * 1000))..time }
    }

    /**
     * In CUSTOM mode this writes the stored times back unchanged. In the thirty-day mode it also
     * calls apply() on both fields.
     */
    private fun updateTimeRange() {
        val timeMode = InstantSearchTimeRangeViewModel.TimeMode.get(timeRangeMode)
        createSearchTimeRange(timeMode).let {
            updateStartTime(Date(it.first))
            updateStopTime(Date(it.last))

            if (timeMode == InstantSearchTimeRangeViewModel.TimeMode.LAST_THIRTY_DAYS) {
                startTimeField.apply()
                stopTimeField.apply()
            }
        }
    }
}
