/*
 * Keeps the filter conditions for the floating player's recording list and turns them into UI
 * state for the filter chips, the type sheet and the date sheet. The filter methods rewrite one
 * LoadConditions inside viewModelState. Tutorial and type-sheet visibility live in flows owned by
 * the InstantSearchController. uiState combines all three and rebuilds every chip and sheet list
 * from scratch on each change. The PrefUtils tutorial flag decides whether asking for the type
 * sheet shows the tutorial first; instantSearchTutorialShown then clears that flag and opens the
 * type sheet.
 */
package com.zalvono.bee.cam.ui.floatingplayer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.ui.component.datetime.DateTimeRangeHelper
import com.zalvono.bee.cam.ui.component.filters.DateFilterStringHelper
import com.zalvono.bee.cam.ui.component.filters.model.DateFilterSheetState
import com.zalvono.bee.cam.ui.component.filters.model.DateFilterState
import com.zalvono.bee.cam.ui.component.filters.model.DateInterval
import com.zalvono.bee.cam.ui.component.filters.model.DateInterval.Companion.toDateInterval
import com.zalvono.bee.cam.ui.component.filters.model.FilterState
import com.zalvono.bee.cam.ui.component.filters.model.SortOrder
import com.zalvono.bee.cam.ui.extension.toLongRange
import com.zalvono.bee.cam.ui.extension.toPair
import com.zalvono.bee.cam.ui.component.filters.model.InstantSearchFilterSheetState
import com.zalvono.bee.cam.ui.component.filters.model.InstantSearchFilterState
import com.zalvono.bee.cam.ui.floatingplayer.model.LoadConditions
import com.zalvono.bee.cam.ui.component.filters.model.SearchFilterState
import com.zalvono.dscam.cameraedit.CamEditDefine
import com.zalvono.dscam.cameraedit.InstantSearchController
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.models.FloatingPlayerManager
import com.zalvono.dscam.utils.PrefUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlin.ranges.LongRange

class PlayerRecListViewModel(
    private val resourceRepository: ResourceRepository,
    private val instantSearchController: InstantSearchController
) : ViewModel() {

    /**
     * The only holder of the current LoadConditions. Every filter method changes it through
     * update, so each change is applied atomically against the latest value.
     */
    private val viewModelState: MutableStateFlow<PlayerRecListViewModelState> =
        MutableStateFlow(createDefaultViewModelState())
    /**
     * Exposed directly from the controller, so any other holder of the same controller instance
     * sees and drives the same visibility.
     */
    val showInstantSearchTutorial: StateFlow<Boolean> =
        instantSearchController.showInstantSearchTutorial
    val chooseInstantSearchType: StateFlow<Boolean> =
        instantSearchController.chooseInstantSearchType
    /**
     * Recomputes the whole UI state whenever the tutorial flag, the conditions or the type-sheet
     * flag changes. flowOn moves the string lookups onto the IO dispatcher. WhileSubscribed(5000)
     * keeps the combination alive for five seconds after the last collector leaves. The initial
     * value is built synchronously from the default conditions and the controller's current
     * values, so collectors get a full state before the first emission.
     */
    val uiState: StateFlow<PlayerRecListUiState> = combine(
        showInstantSearchTutorial,
        viewModelState,
        chooseInstantSearchType
    ) { showInstantSearchTutorial, viewModelState, chooseInstantSearchType ->
        showInstantSearchTutorial.toUiState(
            viewModelState,
            chooseInstantSearchType
        )
    }
        .flowOn(Dispatchers.IO)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = showInstantSearchTutorial
                .value
                .toUiState(createDefaultViewModelState(), chooseInstantSearchType.value)
        )

    /** The date filter's range (epoch ms), null when none is set. */
    val timeMillisRange: Pair<Long, Long>? get() = viewModelState.value.loadConditions.timeMillisRange

    /**
     * Clears the persisted flag first, so later calls to showTypeBottomSheet go straight to the
     * type sheet.
     */
    fun instantSearchTutorialShown() {
        PrefUtils.setNeedShowInstantSearchTutorial(false)
        instantSearchController.showInstantSearchTutorial(false)

        // Goes through the floating player's own controller, so nothing is opened when no floating
        // player exists.
        FloatingPlayerManager.floatingPlayer?.let {
            it.instantSearchController.chooseInstantSearchType(true)
        }
    }

    /**
     * Routes a request by the persisted tutorial flag. With the flag set, showing opens the
     * tutorial in place of the sheet, and hiding clears the flag. With the flag clear, the request
     * toggles the type sheet directly. For example, the first tap shows the tutorial, and later
     * taps open the sheet.
     */
    fun showTypeBottomSheet(show: Boolean) {
        val needShowInstantSearchTutorial = PrefUtils.needShowInstantSearchTutorial()
        if (show && needShowInstantSearchTutorial) {
            instantSearchController.showInstantSearchTutorial(true)
        } else if (!show && needShowInstantSearchTutorial) {
            PrefUtils.setNeedShowInstantSearchTutorial(false)
            instantSearchController.showInstantSearchTutorial(false)
        } else {
            instantSearchController.chooseInstantSearchType(show)
        }
    }

    fun filterByType(type: CamEditDefine.InstantSearchType) {
        viewModelState.update { oldState ->
            // Picking a type starts from the default conditions, dropping any date filter
            val newConditions = LoadConditions.DEFAULT.copy(
                type = type
            )
            return@update oldState.copy(loadConditions = newConditions)
        }
    }

    /**
     * Keeps the selected type and replaces only the time range and its custom marker. A null range
     * removes the date filter, and the pair is built from the range with toPair.
     */
    fun filterByDate(range: LongRange?, isCustom: Boolean) {
        viewModelState.update { oldState ->
            val oldConditions = oldState.loadConditions
            val newConditions = oldConditions.copy(
                timeMillisRange = range?.toPair(),
                isTimeRangeCustom = isCustom
            )
            oldState.copy(loadConditions = newConditions)
        }
    }

    /**
     * Besides resetting the conditions, also asks the controller to hide the type sheet, so a
     * sheet left open does not survive the reset.
     */
    fun clearAllFilters() {
        viewModelState.update {
            val newConditions = LoadConditions.DEFAULT
            return@update it.copy(loadConditions = newConditions)
        }
        instantSearchController.chooseInstantSearchType(false)
    }

    /**
     * The Boolean receiver is the tutorial-visibility value from the combined flow, and it is
     * copied into the UI state as is.
     */
    private fun Boolean.toUiState(
        viewModelState: PlayerRecListViewModelState,
        chooseInstantSearchType: Boolean
    ): PlayerRecListUiState {
        return PlayerRecListUiState(
            showInstantSearchTutorial = this,
            filterStates = createFilterStates(viewModelState.loadConditions),
            typeFilterSheetState = createInstantSearchFilterSheetState(
                viewModelState.loadConditions,
                chooseInstantSearchType
            ),
            dateFilterSheetState = createDateFilterSheetState(viewModelState.loadConditions)
        )
    }

    private fun createInstantSearchFilterSheetState(
        conditions: LoadConditions,
        chooseInstantSearchType: Boolean
    ): InstantSearchFilterSheetState {
        // Only four types are offered. When conditions.type is NONE, no entry is marked selected.
        return InstantSearchFilterSheetState(
            show = chooseInstantSearchType,
            types = listOf(
                CamEditDefine.InstantSearchType.PEOPLE,
                CamEditDefine.InstantSearchType.PETS,
                CamEditDefine.InstantSearchType.VEHICLE,
                CamEditDefine.InstantSearchType.MD
            ).map {
                val title = when (it) {
                    CamEditDefine.InstantSearchType.PEOPLE -> {
                        resourceRepository.getString(R.string.people)
                    }
                    CamEditDefine.InstantSearchType.PETS -> {
                        resourceRepository.getString(R.string.pets)
                    }
                    CamEditDefine.InstantSearchType.VEHICLE -> {
                        resourceRepository.getString(R.string.vehicle)
                    }
                    CamEditDefine.InstantSearchType.MD -> {
                        resourceRepository.getString(R.string.motion)
                    }
                    // The when is used as an expression, so it must be exhaustive; NONE needs a
                    // branch even though the list above leaves it out.
                    CamEditDefine.InstantSearchType.NONE -> resourceRepository.getString(R.string.instant_search_title)
                }
                val iconRes = when (it) {
                    CamEditDefine.InstantSearchType.PEOPLE -> R.drawable.bc_ic_avatar
                    CamEditDefine.InstantSearchType.PETS -> R.drawable.bc_ic_pet
                    CamEditDefine.InstantSearchType.VEHICLE -> R.drawable.bc_ic_car
                    CamEditDefine.InstantSearchType.MD -> R.drawable.bc_ic_motion
                    CamEditDefine.InstantSearchType.NONE -> R.drawable.bc_ic_instant_search
                }
                val summary = when (it) {
                    CamEditDefine.InstantSearchType.PEOPLE -> {
                        resourceRepository.getString(R.string.summary_find_people)
                    }
                    CamEditDefine.InstantSearchType.PETS -> {
                        resourceRepository.getString(R.string.summary_find_pets)
                    }
                    CamEditDefine.InstantSearchType.VEHICLE -> {
                        resourceRepository.getString(R.string.summary_find_vehicles)
                    }
                    CamEditDefine.InstantSearchType.MD -> {
                        resourceRepository.getString(R.string.summary_find_motion)
                    }
                    // NONE has no summary text, so it gets an empty description.
                    CamEditDefine.InstantSearchType.NONE -> ""
                }
                val selected = conditions.type == it
                InstantSearchFilterSheetState.Type(
                    type = it,
                    name = title,
                    icon = iconRes,
                    description = summary,
                    isSelected = selected
                )
            }
        )
    }

    private fun createDateFilterSheetState(conditions: LoadConditions): DateFilterSheetState {

        // Builds the date sheet's options. Exactly one option is selected when a range is set, and
        // none when the range is null.
        return DateFilterSheetState(
            types = listOf(
                DateInterval.TODAY,
                DateInterval.LAST_7_DAYS,
                DateInterval.LAST_14_DAYS,
                DateInterval.LAST_30_DAYS,
                DateInterval.CUSTOM
            ).map {
                DateFilterSheetState.Type(
                    interval = it,
                    name = when (it) {
                        DateInterval.TODAY -> {
                            resourceRepository.getString(R.string.todaytext)
                        }
                        DateInterval.LAST_7_DAYS -> {
                            resourceRepository.getString(R.string.last_num_days, "7")
                        }
                        DateInterval.LAST_14_DAYS -> {
                            resourceRepository.getString(R.string.last_num_days, "14")
                        }
                        DateInterval.LAST_30_DAYS -> {
                            resourceRepository.getString(R.string.last_num_days, "30")
                        }
                        DateInterval.CUSTOM -> resourceRepository.getString(R.string.custom)
                    },
                    isSelected = if (conditions.isTimeRangeCustom) {
                        it == DateInterval.CUSTOM
                    } else {
                        // A null range maps to null here, which never equals an interval, so no
                        // preset is selected.
                        conditions.timeMillisRange?.toLongRange()?.toDateInterval == it
                    }
                )
            },
            range = conditions.timeMillisRange?.toLongRange()
                ?: DateTimeRangeHelper.currentDayMillisRange,
            sortOrder = LoadConditions.DEFAULT_SORT_ORDER
        )
    }

    /**
     * Produces one of three chip layouts. With no type and no date, it gives a single unselected
     * search chip. With only a date, it gives one selected date chip labelled with the range. With
     * a type set, it gives a type chip plus a date chip with the generic label, selected only when
     * a range exists. Example: PETS with a null range gives [PETS chip selected, date chip
     * unselected].
     */
    private fun createFilterStates(conditions: LoadConditions): MutableList<FilterState> {
        val filters = mutableListOf<FilterState>()

        val typeFilter = conditions.type
        val dateFilterRange = conditions.timeMillisRange

        if (dateFilterRange == null && typeFilter == CamEditDefine.InstantSearchType.NONE) {
            filters.add(
                SearchFilterState(
                    isEnabled = true,
                    isSelected = false,
                    displayText = resourceRepository.getString(R.string.str_search)
                )
            )
        } else if (dateFilterRange != null &&
            typeFilter == CamEditDefine.InstantSearchType.NONE
        ) {
            filters.add(
                DateFilterState(
                    isEnabled = true,
                    isSelected = true,
                    displayText = getDateFilterString(
                        dateRange = dateFilterRange.toLongRange(),
                        sortOrder = LoadConditions.DEFAULT_SORT_ORDER,
                        isCustom = conditions.isTimeRangeCustom
                    )
                )
            )
        } else {
            filters.add(
                InstantSearchFilterState(
                    isEnabled = true,
                    isSelected = true,
                    displayText = getTypeFilterString(typeFilter)
                )
            )
            filters.add(
                DateFilterState(
                    isEnabled = true,
                    isSelected = dateFilterRange != null,
                    displayText = resourceRepository.getString(R.string.str_date)
                )
            )
        }
        return filters
    }

    /**
     * Custom ranges always use the helper's formatted text. Other ranges are classified with
     * toDateInterval; a range that matches no preset comes back as CUSTOM and is formatted the
     * same way.
     */
    private fun getDateFilterString(
        dateRange: LongRange,
        sortOrder: SortOrder,
        isCustom: Boolean
    ): String {
        if (isCustom) {
            return DateFilterStringHelper.getCustomDateFilterString(
                timeRange = dateRange,
                sortOrder = sortOrder
            )
        }

        return when (dateRange.toDateInterval) {
            DateInterval.TODAY -> {
                resourceRepository.getString(R.string.today)
            }
            DateInterval.LAST_7_DAYS -> {
                resourceRepository.getString(R.string.last_num_days, "7")
            }
            DateInterval.LAST_14_DAYS -> {
                resourceRepository.getString(R.string.last_num_days, "14")
            }
            DateInterval.LAST_30_DAYS -> {
                resourceRepository.getString(R.string.last_num_days, "30")
            }
            DateInterval.CUSTOM -> {
                DateFilterStringHelper.getCustomDateFilterString(
                    timeRange = dateRange,
                    sortOrder = sortOrder
                )
            }
        }
    }

    /**
     * Uses the same resource for each type as the titles in the type sheet, so chip text and sheet
     * entries agree.
     */
    private fun getTypeFilterString(type: CamEditDefine.InstantSearchType): String {
        return when (type) {
            CamEditDefine.InstantSearchType.PEOPLE -> {
                resourceRepository.getString(R.string.people)
            }
            CamEditDefine.InstantSearchType.PETS -> {
                resourceRepository.getString(R.string.pets)
            }
            CamEditDefine.InstantSearchType.VEHICLE -> {
                resourceRepository.getString(R.string.vehicle)
            }
            CamEditDefine.InstantSearchType.MD -> {
                resourceRepository.getString(R.string.motion)
            }
            CamEditDefine.InstantSearchType.NONE -> {
                resourceRepository.getString(R.string.instant_search_title)
            }
        }
    }

    /**
     * The starting state for viewModelState. It is also used for uiState's initial value, so both
     * begin from LoadConditions.DEFAULT.
     */
    private fun createDefaultViewModelState(): PlayerRecListViewModelState {
        return PlayerRecListViewModelState(loadConditions = LoadConditions.DEFAULT)
    }

    companion object {

        /**
         * Supplies the ResourceRepository, built on the application context, and the controller
         * instance from getInstance, since the constructor takes both as parameters.
         */
        val FACTORY = viewModelFactory {
            initializer {
                PlayerRecListViewModel(
                    resourceRepository = ResourceRepository(App.getContext()),
                    instantSearchController = InstantSearchController.getInstance()
                )
            }
        }
    }
}
