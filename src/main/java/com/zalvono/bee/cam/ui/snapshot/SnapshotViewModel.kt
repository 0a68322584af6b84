/*
 * Drives a snapshot list screen by turning camera and date filter choices into load conditions,
 * handing them to a shared list controller, and exposing UI state and one-shot UI actions. There
 * are two sets of conditions: filterByCameras and filterByDate write pending conditions, filter()
 * pushes them into a cloned filter model and calls load(), and the init collector copies the
 * pending conditions into the committed viewModelState only when the controller reports
 * LOAD_SUCCEEDED. uiState combines the committed state with a camera id-to-name map to build the
 * filter chips and both filter sheets. Dialog and tip requests go out through uiAction, and
 * download-manager events trim or clear the controller's downloading-selected map.
 */
package com.zalvono.bee.cam.ui.snapshot

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.data.local.SnapshotDataManager
import com.zalvono.bee.cam.data.local.preference.SnapshotPreference
import com.zalvono.bee.cam.data.remote.CameraRepository
import com.zalvono.bee.cam.download.DownloadManager
import com.zalvono.bee.cam.download.DownloadTask
import com.zalvono.bee.cam.ui.component.datetime.DateTimeRangeHelper
import com.zalvono.bee.cam.ui.component.filters.DateFilterStringHelper
import com.zalvono.bee.cam.ui.component.filters.model.CameraFilterSheetState
import com.zalvono.bee.cam.ui.component.filters.model.CameraFilterState
import com.zalvono.bee.cam.ui.component.filters.model.DateFilterSheetState
import com.zalvono.bee.cam.ui.component.filters.model.DateFilterState
import com.zalvono.bee.cam.ui.component.filters.model.DateInterval
import com.zalvono.bee.cam.ui.component.filters.model.FilterState
import com.zalvono.bee.cam.ui.component.filters.model.SortOrder
import com.zalvono.bee.cam.ui.extension.toLongRange
import com.zalvono.bee.cam.ui.extension.toPair
import com.zalvono.bee.cam.ui.extension.toSecondsRange
import com.zalvono.bee.cam.ui.snapshot.model.SnapshotUiAction
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.snapshot.SnapshotListViewController
import com.zalvono.dscam.snapshot.model.SnapshotModel
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import java.util.Locale

/**
 * Built by FACTORY in the companion from singletons; snapshotListViewController is the shared
 * controller whose model, filter model and load() the filter and selection actions work through.
 */
class SnapshotViewModel(
    private val cameraRepository: CameraRepository,
    private val resourceRepository: ResourceRepository,
    private val snapshotListViewController: SnapshotListViewController,
    private val snapshotDataManager: SnapshotDataManager,
    private val snapshotPreference: SnapshotPreference
) : ViewModel() {

    /**
     * Added to the context of action coroutines so they run under the TAG name.
     */
    private val coroutineName = CoroutineName(TAG)

    // View model state

    private val viewModelState = MutableStateFlow(createDefaultViewModelState())

    /**
     * Pending conditions of the latest request; they stay apart from
     * viewModelState.loadConditions, which holds the conditions of the last load that succeeded.
     */
    private var loadingConditions = LoadConditions.DEFAULT

    // UI action

    private val _uiAction = MutableSharedFlow<SnapshotUiAction>(extraBufferCapacity = 1)
    /**
     * No replay, so an action emitted while nothing collects is dropped; extraBufferCapacity 1
     * lets one emit finish without waiting for a slow collector.
     */
    internal val uiAction = _uiAction.asSharedFlow()

    /**
     * Runs before cameraNames and uiState are set, because Kotlin runs property initializers and
     * init blocks in declaration order; it uses only members declared above it.
     */
    init {
        observeDownloadTasks()
        viewModelScope.launch {
            snapshotListViewController.model.eventState.collect {
                // Other events are ignored, so a failed filter load leaves the chips and sheets
                // showing the previous committed conditions.
                if (it != SnapshotModel.Event.LOAD_SUCCEEDED) {
                    return@collect
                }
                viewModelState.update { state ->
                    //We only set the success conditions when it loaded successfully.
                    state.copy(loadConditions = loadingConditions)
                }
            }
        }
    }

    // UI state

    private val cameraNames = cameraRepository.cameraList
        .map { it.associateBy { camera -> camera.id }.mapValues { entry -> entry.value.name } }
        .flowOn(Dispatchers.IO)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyMap()
        )

    /**
     * Rebuilt whenever the committed state or the camera names change; WhileSubscribed(5000) keeps
     * both upstreams running for five seconds after the last collector leaves, and the initial
     * value has an empty camera list until cameraNames emits.
     */
    val uiState = combine(viewModelState, cameraNames) { state, map ->
        state.toUiState(map)
    }
        .flowOn(Dispatchers.IO)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = createDefaultViewModelState().toUiState(emptyMap())
        )

    private fun observeDownloadTasks() {
        val downloadManager = DownloadManager.getInstance()
        viewModelScope.launch {
            // Every emission equal to 0 clears the map, so each time the queue drains the
            // downloading marks are reset again.
            downloadManager.totalTaskCount.filter { it == 0 }.collect {
                clearDownloadingSelectedMap()
            }
        }
        viewModelScope.launch {
            // Only snapshot tasks removed from the queue unmark their snapshot, by id.
            downloadManager.allRemovedFromQueueDownloadTask
                .filterIsInstance<DownloadTask.SnapshotTask>()
                .collect {
                    removeDownloadingSelectedSnapshotById(it.id)
                }
        }
    }

    private fun clearDownloadingSelectedMap() {
        snapshotListViewController.model.resetDownloadingSelectedMap()
    }

    private fun removeDownloadingSelectedSnapshotById(id: Int) {
        snapshotListViewController.model.removeDownloadingSelectedSnapshotById(id)
    }

    private fun createDefaultViewModelState() = SnapshotViewModelState(
        loadConditions = LoadConditions.DEFAULT
    )

    // Actions

    fun prepareDelete() {
        // Any selected snapshot still downloading blocks the delete confirmation; otherwise the
        // dialog gets the selected count and the unlocked count.
        val isDownloadInBusy = snapshotListViewController.hasDownloadingInSelected()
        if (isDownloadInBusy) {
            showDownloadingDialog()
        } else {
            showDeleteConfirmDialog(
                snapshotListViewController.selectedSize,
                snapshotListViewController.unlockSelectedSize
            )
        }
    }

    /**
     * On the first call the tip is shown with the locked-selected count and recorded, and nothing
     * is unlocked; later calls unlock at once because the preference then reads as shown.
     */
    fun doUnlockAndShowTipIfNeeded() {
        viewModelScope.launch(coroutineName) {
            if (isUnlockTipShown()) {
                doUnlock()
            } else {
                showUnlockTip(snapshotListViewController.lockSelectedSize)
                setUnlockTipShown()
            }
        }
    }

    fun doDelete() {
        snapshotListViewController.doDelete()
    }

    fun doLock() {
        snapshotListViewController.doLockUnlock(true)
        // The loading mask is shown right after the lock request is started.
        snapshotListViewController.setOperatingLoadingMaskVisible(true)
    }

    fun doUnlock() {
        snapshotListViewController.doLockUnlock(false)
        snapshotListViewController.setOperatingLoadingMaskVisible(true)
    }

    fun doDownload() {
        snapshotListViewController.doDownload()
    }

    private fun showDownloadingDialog() {
        // The emit runs in its own coroutine, so prepareDelete returns without waiting for a
        // collector.
        viewModelScope.launch(coroutineName + Dispatchers.Default) {
            _uiAction.emit(SnapshotUiAction.ShowDownloadingDialog)
        }
    }

    private fun showDeleteConfirmDialog(selectedCount: Int, unlockedCount: Int) {
        viewModelScope.launch(coroutineName + Dispatchers.Default) {
            _uiAction.emit(
                SnapshotUiAction.ShowDeleteConfirmDialog(
                    selectedCount,
                    unlockedCount
                )
            )
        }
    }

    private suspend fun isUnlockTipShown(): Boolean {
        // The preference read is moved to the IO dispatcher.
        return withContext(Dispatchers.IO) {
            snapshotPreference.isUnlockTipShown
        }
    }

    private suspend fun setUnlockTipShown() {
        withContext(Dispatchers.IO) {
            snapshotPreference.setUnlockTipShown()
        }
    }

    private suspend fun showUnlockTip(count: Int) {
        _uiAction.emit(SnapshotUiAction.ShowUnlockTip(count))
    }

    // Data actions

    fun refresh() {
        // Reloads with the controller's current filter model; neither set of conditions changes.
        snapshotListViewController.load()
    }

    fun resetFilter() {
        // Both the committed and pending conditions go back to DEFAULT, so the next filter()
        // compares against defaults; no load is started here.
        viewModelState.update { it.copy(loadConditions = LoadConditions.DEFAULT) }
        loadingConditions = LoadConditions.DEFAULT
    }

    /**
     * Load all snapshots of cached and all cameras. Snapshots of cached will show first when the cache exist.
     *
     * @param cameraId - camera id, when camera id is not null, only load the snapshot of this camera.
     */
    fun loadAll(cameraId: Int? = null) {
        // The controller model is reset before the coroutine starts, so old results are cleared
        // before the cache is shown.
        snapshotListViewController.resetModel()

        viewModelScope.launch {
            val cameraIds = cameraId?.let { listOf(it) }
            viewModelState.update {
                // Committed at once, not through LOAD_SUCCEEDED; for example loadAll(5) sets
                // cameraIds to [5] and the camera chip shows a selected single-camera label before
                // any data arrives.
                it.copy(loadConditions = LoadConditions.DEFAULT.copy(cameraIds = cameraIds))
            }

            // The cache is read first so cached snapshots appear while the API load is still
            // running.
            loadFromCache(cameraId)
            loadFromApi(cameraIds)
        }
    }

    private suspend fun loadFromCache(cameraId: Int? = null) {
        val cachedList = if (cameraId == null) {
            snapshotDataManager.getSnapshotList()
        } else {
            // With a camera id, only cached snapshots whose camId matches are kept.
            snapshotDataManager.getSnapshotList().filter { it.camId == cameraId }
        }
        // An empty cache leaves the controller's list unchanged.
        if (cachedList.isEmpty()) {
            return
        }
        snapshotListViewController.showCache(cachedList)
    }

    private fun loadFromApi(cameraIds: List<Int>?) {
        // canLoad becomes true only in the pending copy, so the chips' isEnabled follows it only
        // once this load succeeds.
        loadingConditions = viewModelState.value.loadConditions.copy(canLoad = true)
        cameraIds?.let {
            // A null list keeps the controller's filter model unchanged; otherwise a clone with
            // the new ids replaces it.
            snapshotListViewController.filterModel = snapshotListViewController.filterModel.clone().apply {
                this.camerasIds = cameraIds
            }
        }
        snapshotListViewController.load()
    }

    fun filterByCameras(cameraIds: List<Int>?) {
        // Built from the committed conditions, so the date range and sort order carry over; null
        // means no camera filter.
        loadingConditions = viewModelState.value.loadConditions.copy(cameraIds = cameraIds)
        filter()
    }

    fun filterByDate(range: LongRange?, sortOrder: SortOrder, isCustom: Boolean) {
        // A null range removes the date filter, and the camera ids carry over from the committed
        // conditions.
        loadingConditions = viewModelState.value.loadConditions.copy(
            timeMillisRange = range?.toPair(),
            isTimeRangeCustom = isCustom,
            sortOrder = sortOrder
        )
        filter()
    }

    fun clearAllFilters() {
        // Reloads everything with no camera filter and default conditions.
        loadAll()
    }

    private fun filter() {
        // Already on the screen, only restore the page view.
        if (viewModelState.value.loadConditions.isSameConditions(loadingConditions)) {
            // Nothing changed since the last successful load, so no reload is made.
            snapshotListViewController.updatePageViewToNormal()
            return
        }

        // Both conditions are null, load all.
        if (loadingConditions.cameraIds == null && loadingConditions.timeMillisRange == null) {
            // Goes through loadAll, which resets to DEFAULT, so a sort order chosen with no range
            // set is not kept.
            clearAllFilters()
            return
        }

        // Edited on a clone so the controller's model changes only at the assignment below.
        val filterModel = snapshotListViewController.filterModel.clone()
        // The conditions keep milliseconds; the filter model takes seconds in mFrom and mTo. No
        // range sets both to 0, the model's value for no time limit.
        loadingConditions.timeMillisRange?.toLongRange()?.toSecondsRange().let {
            filterModel.mFrom = it?.first ?: 0L
            filterModel.mTo = it?.last ?: 0L
        }
        // No camera filter reaches the model as an empty id list.
        filterModel.camerasIds = loadingConditions.cameraIds ?: emptyList()
        // Only DESCENDING sets reverse; any other order loads ascending.
        filterModel.reverse = loadingConditions.sortOrder == SortOrder.DESCENDING
        snapshotListViewController.filterModel = filterModel
        // The new conditions are committed by the init collector once this load reports
        // LOAD_SUCCEEDED.
        snapshotListViewController.load()
    }

    // View model state to UI state

    private fun SnapshotViewModelState.toUiState(cameraNames: Map<Int, String>): SnapshotUiState {
        // All three parts come from the same committed conditions, so chips and sheets always
        // agree.
        val filterStates = createFilterStates(this.loadConditions)
        val cameraFilterSheetState = createCameraFilterSheetState(this.loadConditions, cameraNames)
        val dateFilterSheetState = createDateFilterSheetState(this.loadConditions)

        return SnapshotUiState(
            filterStates = filterStates,
            cameraFilterSheetState = cameraFilterSheetState,
            dateFilterSheetState = dateFilterSheetState
        )
    }

    private fun createCameraFilterSheetState(
        conditions: LoadConditions,
        cameraNames: Map<Int, String>
    ): CameraFilterSheetState {
        // One entry per known camera, selected when its id is in cameraIds; with null cameraIds
        // none is selected, and ids missing from the name map get no entry.
        val cameras = cameraNames.map {
            CameraFilterSheetState.Camera(
                id = it.key,
                name = it.value,
                isSelected = conditions.cameraIds?.contains(it.key) ?: false
            )
        }
        return CameraFilterSheetState(cameras = cameras)
    }

    private fun createDateFilterSheetState(conditions: LoadConditions): DateFilterSheetState {
        // The sheet always lists these five intervals in this order.
        val intervals = listOf(
            DateInterval.TODAY,
            DateInterval.LAST_7_DAYS,
            DateInterval.LAST_14_DAYS,
            DateInterval.LAST_30_DAYS,
            DateInterval.CUSTOM
        ).map {
            val name = when (it) {
                DateInterval.TODAY -> resourceRepository.getString(R.string.todaytext)
                DateInterval.LAST_7_DAYS -> resourceRepository.getString(
                    R.string.last_num_days,
                    "7"
                )
                DateInterval.LAST_14_DAYS -> resourceRepository.getString(
                    R.string.last_num_days,
                    "14"
                )
                DateInterval.LAST_30_DAYS -> resourceRepository.getString(
                    R.string.last_num_days,
                    "30"
                )
                DateInterval.CUSTOM -> resourceRepository.getString(R.string.custom)
            }
            val isSelected =
                if (conditions.isTimeRangeCustom) {
                    it == DateInterval.CUSTOM
                } else {
                    // With no range, the mapped value is null and no type is selected; a range
                    // that maps to CUSTOM still selects CUSTOM.
                    val toDateInterval = conditions.timeMillisRange?.toLongRange()
                        ?.let{ range -> with(DateInterval) { range.toDateInterval } }
                    toDateInterval == it
                }
            DateFilterSheetState.Type(
                interval = it,
                name = name,
                isSelected = isSelected
            )
        }
        // With no date filter the sheet opens on the current day's range.
        return DateFilterSheetState(
            types = intervals,
            range = conditions.timeMillisRange?.toLongRange()
                ?: DateTimeRangeHelper.currentDayMillisRange,
            sortOrder = conditions.sortOrder
        )
    }

    /**
     * Returns the camera chip then the date chip; both are enabled by the same canLoad flag.
     */
    private fun createFilterStates(conditions: LoadConditions): List<FilterState> {
        val canLoad = conditions.canLoad
        val hasCameraFilter = conditions.cameraIds != null
        // For example cameraIds [2, 7] gives the num_cameras text formatted with 2, and null gives
        // the plain camera label.
        val cameraText = conditions.cameraIds?.let { getCameraFilterString(it) }
            ?: resourceRepository.getString(R.string.str_camera)
        val hasDateFilter = conditions.timeMillisRange != null
        // The chip text depends on the range, the sort order and the custom flag.
        val dateText = conditions.timeMillisRange?.let {
            getDateFilterString(
                it.toLongRange(),
                conditions.sortOrder,
                conditions.isTimeRangeCustom
            )
        }
            ?: resourceRepository.getString(R.string.str_date)
        return listOf(
            CameraFilterState(
                isEnabled = canLoad,
                isSelected = hasCameraFilter,
                displayText = cameraText
            ),
            DateFilterState(
                isEnabled = canLoad,
                isSelected = hasDateFilter,
                displayText = dateText
            )
        )
    }

    /**
     * An empty non-null list shows the plain camera label while the chip is still marked selected,
     * because isSelected only checks for null.
     */
    private fun getCameraFilterString(cameraIds: List<Int>) = when (cameraIds.size) {
        0 -> resourceRepository.getString(R.string.str_camera)
        1 -> String.format(
            Locale.getDefault(),
            resourceRepository.getString(R.string.one_camera),
            cameraIds.size
        )
        else -> String.format(
            Locale.getDefault(),
            resourceRepository.getString(R.string.num_cameras),
            cameraIds.size
        )
    }

    /**
     * The TODAY case here uses R.string.today, while the sheet uses R.string.todaytext; a
     * non-custom range that maps to no named interval falls through to the custom text.
     */
    private fun getDateFilterString(
        timeRange: LongRange,
        sortOrder: SortOrder,
        isCustom: Boolean
    ) = if (isCustom) {
        DateFilterStringHelper.getCustomDateFilterString(timeRange, sortOrder)
    } else {
        when (with(DateInterval) { timeRange.toDateInterval }) {
            DateInterval.TODAY -> resourceRepository.getString(R.string.today)
            DateInterval.LAST_7_DAYS -> resourceRepository.getString(R.string.last_num_days, "7")
            DateInterval.LAST_14_DAYS -> resourceRepository.getString(R.string.last_num_days, "14")
            DateInterval.LAST_30_DAYS -> resourceRepository.getString(R.string.last_num_days, "30")
            DateInterval.CUSTOM -> DateFilterStringHelper.getCustomDateFilterString(
                timeRange,
                sortOrder
            )
        }
    }

    // Static field

    companion object {
        private const val TAG = "SnapshotViewModel"

        /**
         * CameraRepository wraps the CameraDataManager singleton and ResourceRepository gets the
         * app context; the other dependencies are singletons returned by getInstance().
         */
        val FACTORY = viewModelFactory {
            initializer {
                val cameraDataManager = CameraDataManager.getInstance()
                val cameraRepository = CameraRepository(cameraDataManager)
                val resourceRepository = ResourceRepository(App.getContext())
                val snapshotListViewController = SnapshotListViewController.getInstance()
                val snapshotDataManager = SnapshotDataManager.getInstance()
                val snapshotPreference = SnapshotPreference.getInstance()
                SnapshotViewModel(
                    cameraRepository = cameraRepository,
                    resourceRepository = resourceRepository,
                    snapshotListViewController = snapshotListViewController,
                    snapshotDataManager = snapshotDataManager,
                    snapshotPreference = snapshotPreference
                )
            }
        }
    }

}
