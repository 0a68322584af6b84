/*
 * Records, through one shared instance, whether landscape multiview has been entered, as a flag
 * that only ever goes from false to true.
 */
package com.zalvono.bee.cam.data.local.preference

import android.content.SharedPreferences
import com.zalvono.dscam.utils.PrefUtils

class MultiviewPreference private constructor() {

    /**
     * The key is an instance field, not a constant, but it is fixed text, so every instance reads
     * and writes the same entry.
     */
    private val HAS_BEEN_LANDSCAPE_MULTIVIEW = "has_been_landscape_multiview"

    fun setHasBeenLandscapeMultiView() {
        val editor = mPrefs.edit()
        editor.putBoolean(HAS_BEEN_LANDSCAPE_MULTIVIEW, true)
        editor.apply()
    }

    /**
     * Returns false until setHasBeenLandscapeMultiView has run at least once.
     */
    fun hasBeenLandscapeMultiView(): Boolean {
        return mPrefs.getBoolean(HAS_BEEN_LANDSCAPE_MULTIVIEW, false)
    }

    private val mPrefs: SharedPreferences by lazy {
        PrefUtils.getSharedPreferences(MULTIVIEW_PREF_FILE_NAME)
    }

    companion object {
        private const val MULTIVIEW_PREF_FILE_NAME = "multiview_pref"
        private var instance: MultiviewPreference? = null

        /**
         * Rechecks the instance inside the lock, so concurrent first calls build only one object.
         */
        fun getInstance(): MultiviewPreference {
            return instance
                ?: synchronized(this) {
                    instance
                        ?: MultiviewPreference()
                            .also { instance = it }
                }
        }
    }
}
