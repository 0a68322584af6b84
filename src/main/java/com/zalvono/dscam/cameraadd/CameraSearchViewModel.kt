/*
 * Holds the camera list shown by the search screen and keeps it observable. startSearch seeds the
 * list with the cameras already selected in cameraAddViewModel, then appends each UPnP result that
 * is not wireless and not already in the list. Manual results go to the front,
 * appendToSearchResult adds to the end, and tryExtractModelFromResult takes a matching entry out.
 * Every edit changes the list in place and then calls update(), because an in-place change alone
 * does not notify LiveData observers.
 */
package com.zalvono.dscam.cameraadd

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.synocam.isWireless
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.utils.update

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.map

class CameraSearchViewModel(private val cameraAddViewModel: CameraAddViewModel) : ViewModel(), TagName {

    var needSearch = true

    private val needFilterExistField = MutableLiveData(true)
    private val searchResultField = MutableLiveData<ArrayList<CamAddModel>>(arrayListOf())
    private val upnpSearchUseCase: SynoCamUpnpSearchUseCase by lazy {
        SynoCamUpnpSearchUseCase()
    }
    val observeNeedFilterExist
        get() = needFilterExistField::observe

    var isFilterOn: Boolean
        get() = needFilterExistField.value ?: false
        set(value) {
            needFilterExistField.value = value
        }

    val observeSearchResult
        get() = searchResultField::observe

    val isSearchingFlow: StateFlow<Boolean>
        get() = upnpSearchUseCase.isSearchingFlow

    val isSearching: Boolean
        get() = isSearchingFlow.value

    /**
     * Recomputed each time searchResultField emits, so it stays current only because every
     * mutation below calls update().
     */
    val isEmptySearchResult = searchResultField.run {
        MediatorLiveData<Boolean>().apply {
            addSource(this@run) {
                value = it.isEmpty()
            }
        }
    }

    var searchResult: ArrayList<CamAddModel>
        get() = searchResultField.value ?: ArrayList()
        set(value) {
            searchResultField.value = value
        }

    fun startSearch(
        lifecycleOwner: LifecycleOwner,
    ) {
        // Builds a new list from the selection, so later appends never touch
        // cameraAddViewModel.selectedCamera; any earlier results are discarded.
        searchResultField.value = ArrayList(cameraAddViewModel.selectedCamera)

        viewModelScope.launch {
            val sharedFlow = upnpSearchUseCase.getResultFlow(
                lifecycleOwner
            )

            sharedFlow
                .map { it.toCamAddModel }
                .filterNot { it.modelFromSn.isWireless }
                .filterNot { isCamAddModelExist(it) }
                .collect {
                    searchResultField.value?.add(it)
                    searchResultField.update()
                }
        }
    }

    fun appendManualResult(manualAddResult: List<CamAddModel>) {
        searchResultField.value?.addAll(0, manualAddResult)
        searchResultField.update()
    }

    fun tryExtractModelFromResult(newCam: CamAddModel): CamAddModel {
        val res = searchResult
        // An entry with the same host and port matches even if its other fields differ from
        // newCam.
        val matchModelIndex = res.indexOfFirst { model ->
            (model == newCam) ||
            (model.host == newCam.host && model.port == newCam.port)
        }

        // -1 means no match: the list is left unchanged and the caller keeps newCam.
        if (matchModelIndex == -1) {
            return newCam
        }

        // The matched entry is removed, so it leaves the displayed results.
        val searchModel = res.removeAt(matchModelIndex)
        searchResultField.update()
        return searchModel
    }

    fun appendToSearchResult(camModels: List<CamAddModel>) {
        searchResultField.value?.addAll(camModels)
        searchResultField.update()
    }

    private fun isCamAddModelExist(newModel: CamAddModel): Boolean {
        var result = false
        searchResultField.value?.run {
            for (model in this) {
                if (model == newModel) {
                    result = true
                    break
                }
            }
        }
        return result
    }
}
