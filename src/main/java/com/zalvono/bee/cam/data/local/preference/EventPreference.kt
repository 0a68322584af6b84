/*
 * Keeps a one-way flag for whether the unfavorite tip has been shown, stored in the event
 * preferences file and reached through one shared instance.
 */
package com.zalvono.bee.cam.data.local.preference

import android.content.SharedPreferences
import com.zalvono.dscam.utils.PrefUtils

class EventPreference private constructor() {

    /**
     * Writes only true; no method here clears the flag once set.
     */
    fun setUnFavoriteTipShown() {
        val editor = mPrefs.edit()
        editor.putBoolean(KEY_UNFAVORITE_TIP, true)
        editor.apply()
    }

    val isUnFavoriteTipShown: Boolean
        get() = mPrefs.getBoolean(KEY_UNFAVORITE_TIP, false)

    private val mPrefs: SharedPreferences by lazy {
        PrefUtils.getSharedPreferences(EVENT_PREF_FILE_NAME)
    }

    companion object {
        private const val EVENT_PREF_FILE_NAME = "event_pref"
        private const val KEY_UNFAVORITE_TIP = "unfavorite_tip"
        private var instance: EventPreference? = null
        /**
         * Checks the cached instance first without locking, then again inside the lock, so two
         * threads racing on the first call still create only one object.
         */
        fun getInstance(): EventPreference {
            return instance
                ?: synchronized(this) {
                    instance
                        ?: EventPreference()
                            .also { instance = it }
                }
        }
    }
}
