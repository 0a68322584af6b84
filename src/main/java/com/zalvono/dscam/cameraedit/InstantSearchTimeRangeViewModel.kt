/*
 * Keeps a search time range and a range mode as LiveData. Choosing a mode through updateMode
 * triggers the observer registered in init, which sets stop to now and start to 30 days, 7 days or
 * 24 hours earlier. While a value is null, the getters fall back to the current date or
 * LAST_THIRTY_DAYS, and the observe references let callers subscribe.
 */
package com.zalvono.dscam.cameraedit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalvono.svslib.core.util.Common
import com.zalvono.svslib.ui.utils.updateField
import java.util.Date
import kotlin.reflect.KFunction

class InstantSearchTimeRangeViewModel : ViewModel() {
    enum class TimeMode {
        LAST_THIRTY_DAYS,
        LAST_SEVEN_DAYS,
        CUSTOM;

        companion object {
            fun get(type: Int): TimeMode {
                return Common.getEnum(type, LAST_THIRTY_DAYS)
            }
        }
    }

    private val startTimeData = MutableLiveData(Date())
    private val stopTimeData = MutableLiveData(Date())
    /**
     * This starts without a value, so the init observer does not run until updateMode is first
     * called; until then both times hold the construction instant.
     */
    private val selectedModeData = MutableLiveData<TimeMode>()

    val startTime: Date get() = startTimeData.value ?: Date()
    val stopTime: Date get() = stopTimeData.value ?: Date()
    val selectedMode: TimeMode get() = selectedModeData.value ?: TimeMode.LAST_THIRTY_DAYS
    val observeSelected get() = selectedModeData::observe
    val observeStartTime get() = startTimeData::observe
    val observeStopTime get() = stopTimeData::observe

    init {
        selectedModeData.observeForever {
            when (it) {
                TimeMode.LAST_THIRTY_DAYS -> {
                    updateStopTime(Date())
                    // The arithmetic is Long because 30 days is 2,592,000,000 ms, which is more
                    // than Int's maximum of 2,147,483,647.
                    updateStartTime(Date(Date().time - 30L * 24 * 60 * 60 * 1000))
                }
                TimeMode.LAST_SEVEN_DAYS -> {
                    updateStopTime(Date())
                    updateStartTime(Date(Date().time - 7L * 24 * 60 * 60 * 1000))
                }
                TimeMode.CUSTOM -> {
                    updateStopTime(Date())
                    updateStartTime(Date(Date().time - 24L * 60 * 60 * 1000))
                }
            }
        }
    }

    fun updateMode(mode: TimeMode) {
        updateField(selectedModeData, mode)
    }

    fun updateStartTime(date: Date) {
        updateField(startTimeData, date)
    }

    fun updateStopTime(date: Date) {
        updateField(stopTimeData, date)
    }
}
