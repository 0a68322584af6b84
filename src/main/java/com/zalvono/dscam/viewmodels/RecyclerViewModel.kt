/*
 * Keeps the latest list in a replayed shared flow and a filter string in a state flow, and
 * combines them through filterPredicate into the filtered list. The init block watches filtered
 * size, loading, error and filter together, and calls onListStatusChanged to pick a
 * RecyclerUiState. Subclasses push data with updateRawListItems. refreshListItems empties the list
 * before it fetches.
 */
package com.zalvono.dscam.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.zalvono.svslib.ui.bind.LoadingViewModelInterface
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.launch

open class RecyclerViewModel<DataType>(application: Application) :
    AndroidViewModel(application), LoadingViewModelInterface {
    enum class RecyclerUiState {
        Initializing,
        Normal,
        Empty,
        FilterEmpty,
        Error,
    }

    private val _uiState = MutableStateFlow(RecyclerUiState.Initializing)

    val uiStateFlow = _uiState

    open val filterPredicate: (String, DataType) -> Boolean = { _, _ -> true }

    override val isLoadingState = MutableStateFlow(true)

    /**
     * Reads the single replayed list. Before any list is emitted, it returns a new empty list.
     */
    private val rawListItem: ArrayList<DataType>
        get() = _rawListItemFlow.replayCache.getOrNull(0) ?: ArrayList()

    private val _rawListItemFlow =
        MutableSharedFlow<ArrayList<DataType>>(1, 1, BufferOverflow.DROP_OLDEST)
    private val _filterStringFlow = MutableStateFlow("")

    val rawListItemFlow: SharedFlow<ArrayList<DataType>> = _rawListItemFlow

    protected val filterRawListItems
        get() = rawListItem.filter {
            filterPredicate(_filterStringFlow.value, it)
        }

    val filteredItemListFlow: Flow<List<DataType>> =
        combine(_rawListItemFlow, _filterStringFlow) { list, filter ->
            list.filter {
                filterPredicate(
                    filter,
                    it
                )
            }
        }

    val isError = MutableStateFlow(false)

    open suspend fun onListStatusChanged(
        filteredItemSize: Int,
        isLoading: Boolean,
        isError: Boolean,
    ) {

        if (isError) {
            _uiState.emit(RecyclerUiState.Error)
            return
        }
        // FilterEmpty needs both no matches and a non-empty filter. With an empty filter, an empty
        // result falls through to the raw-list checks.
        if (filteredItemSize == 0 && _filterStringFlow.value.isNotEmpty()) {
            _uiState.emit(RecyclerUiState.FilterEmpty)
            return
        }

        if (rawListItem.isEmpty()) {
            _uiState.update {
                // If loading starts from Initializing or Error, the state stays Initializing. If
                // loading starts from Normal, Empty or FilterEmpty, it becomes Normal. If not
                // loading, it becomes Empty.
                when {
                    isLoading && it in listOf(
                        RecyclerUiState.Initializing,
                        RecyclerUiState.Error
                    ) -> RecyclerUiState.Initializing

                    isLoading -> RecyclerUiState.Normal
                    else -> RecyclerUiState.Empty
                }
            }

            return
        }

        _uiState.emit(RecyclerUiState.Normal)
    }


    init {
        // Recompute the UI state whenever the filtered size, loading or error state changes
        viewModelScope.launch {
            combine(
                filteredItemListFlow.map { it.size }
                    .stateIn(viewModelScope, SharingStarted.Eagerly, 0),
                isLoadingState,
                isError,
                _filterStringFlow
            ) { listSize, isLoading, isError, _ -> Triple(listSize, isLoading, isError) }
                .collect {
                    onListStatusChanged(it.first, it.second, it.third)
                }
        }

    }


    fun updateFilterString(string: String) = _filterStringFlow.update { string }

    suspend fun updateRawListItems(list: ArrayList<DataType>) = _rawListItemFlow.emit(list)

    open suspend fun refreshListItems() {
        clearListItems()
        fetchListItems()
    }

    open suspend fun fetchListItems() {
        isLoading = true
    }

    open suspend fun clearListItems() {
        updateRawListItems(ArrayList())
        // Suspends until the filtered flow yields its first value, computed from the empty list
        // just emitted.
        filteredItemListFlow.firstOrNull()
    }
}
