/*
 * Holds time-lapse filter criteria: a date range in milliseconds, a lapse id and a lock state. The
 * defaults mean no filtering, and isModified is true as soon as any field differs from its
 * default.
 */
package com.zalvono.dscam.timeLapse

import android.content.Context
import com.zalvono.dscam.R
import com.zalvono.dscam.models.BasicModel
import com.zalvono.svslib.core.util.Common
import com.zalvono.svslib.core.util.str

class TimeLapseFilterModel : BasicModel() {
    var dateFrom = DEFAULT_DATE_FROM
    var dateTo = DEFAULT_DATE_TO
    var lapseId = DEFAULT_LAPSE_ID
    var lockFilter = DEFAULT_LOCKED

    /**
     * Each constant carries the string resource used as its label. The ordinals 0, 1 and 2 are
     * what the filter screen stores.
     */
    enum class LockFilter(val resId: Int) {
        ANY(R.string.str_any),
        UNLOCKED(R.string.str_no),
        LOCKED(R.string.str_yes);

        fun getString(context: Context): String = resId.str(context)

        companion object {
            // Maps an int to a constant through Common.getEnum, passing ANY as the fallback.
            fun get(filter: Int): LockFilter {
                return Common.getEnum(filter, ANY)
            }
        }
    }

    fun isModified(): Boolean {
        return dateFrom != DEFAULT_DATE_FROM ||
                dateTo != DEFAULT_DATE_TO ||
                lapseId != DEFAULT_LAPSE_ID ||
                lockFilter != DEFAULT_LOCKED
    }

    companion object {
        const val DEFAULT_DATE_FROM = 0L
        const val DEFAULT_DATE_TO = 0L
        const val DEFAULT_LAPSE_ID = -1
        val DEFAULT_LOCKED = LockFilter.ANY
    }
}
