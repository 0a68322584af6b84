/*
 * Supplies a time zone picker with its options, the current selection and a search filter, all
 * read from a string array resource. initData seeds the list and the selection from the incoming
 * bundle, and updateTimeZone records user picks. updateTimeZoneQuery rebuilds the visible list
 * from the same options, and isDirty reports whether the selection differs from what initData
 * applied.
 */
package com.zalvono.dscam.cameraedit

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zalvono.dscam.R
import com.zalvono.dscam.models.CamModel
import com.zalvono.svslib.ui.bind.RestorableLiveData
import kotlinx.coroutines.launch

class CamTimeZoneViewModel(application: Application) : CamViewModel(application) {

    /**
     * The resource order is the default display order, and every filtered or reordered list is
     * derived from it.
     */
    private val timeZoneOptions by lazy { application.resources.getStringArray(R.array.timezone_options).toList() }
    private val _timeZonesLiveData = MutableLiveData<List<String>>()
    val timeZonesLiveData: LiveData<List<String>> = _timeZonesLiveData

    /**
     * Starts empty and is only set to a real zone when the bundle carries one, so isDirty tracks
     * user changes against that starting point.
     */
    private val _timeZoneLiveData = RestorableLiveData("")
    val timeZoneLiveData: LiveData<String> = _timeZoneLiveData

    fun isDirty() = _timeZoneLiveData.isDirty

    override fun initData(camModel: CamModel, bundle: Bundle, callBack: ((Bundle) -> Unit)?) {
        super.initData(camModel, bundle, callBack)
        // A missing or empty value under TIMEZONE skips this block and shows the full list in
        // resource order with no selection.
        bundle.getString(TIMEZONE)?.let { currentTimeZone ->
            if (currentTimeZone.isNotEmpty()) {
                // assign first element to the current time zone and order others by initial order
                val sortedTimeZones = mutableListOf<String>().also {
                    // Example: options [A, B, C] with current B give [B, A, C]; a current zone
                    // absent from the options is prepended to all three.
                    it.add(currentTimeZone)
                    it.addAll(timeZoneOptions.filterNot { timeZone -> timeZone == currentTimeZone })
                }
                _timeZonesLiveData.value = sortedTimeZones
                _timeZoneLiveData.value = currentTimeZone
                // Applied right after the initial value so that loading the bundle alone is not
                // treated as a user edit.
                _timeZoneLiveData.apply()
                // Returning here keeps the fallback below from overwriting the reordered list.
                return
            }
        }
        _timeZonesLiveData.value = timeZoneOptions
    }

    fun updateTimeZone(timeZoneOption: String) {
        _timeZoneLiveData.value = timeZoneOption
    }

    fun updateTimeZoneQuery(query: String) {
        viewModelScope.launch {
            // Reads the live selection, so a zone picked after initData is the one moved to the
            // front.
            val currentTimeZone = _timeZoneLiveData.value ?: ""
            val timeZones = if (query.isNotEmpty()) {
                // case-insensitive match of the query against each option
                timeZoneOptions.filter { it.contains(query, true) }
            } else if (currentTimeZone.isNotEmpty()) {
                // reinitialize the list with default sorting with current time zone first if query is empty
                val sortedTimeZones = mutableListOf<String>().also {
                    it.add(currentTimeZone)
                    it.addAll(timeZoneOptions.filterNot { timeZone -> timeZone == currentTimeZone })
                }
                sortedTimeZones
            } else {
                timeZoneOptions
            }
            // Uses postValue because this runs inside a coroutine rather than as a direct
            // main-thread assignment.
            _timeZonesLiveData.postValue(timeZones)
        }
    }

    companion object {
        const val TIMEZONE = "timezone"
        fun isValidTimeZone(timeZone: String): Boolean {
            // Example: "(GMT+5:30) Name" and "(GMT-10:00) Name" match, but "(GMT+5:3) Name" fails
            // for lacking two minute digits and "(GMT+5:30)" fails for having no name.
            return timeZone.matches("""\(GMT([+-]\d{1,2}:\d{2})\)\s(.+)""".toRegex())
        }
    }
}
