/*
 * Remembers whether the unlock tip has been shown, as a one-way flag in the snapshot preferences
 * file reached through one shared instance.
 */
package com.zalvono.bee.cam.data.local.preference

import android.content.SharedPreferences
import com.zalvono.dscam.utils.PrefUtils

class SnapshotPreference private constructor() {

    /**
     * Writes only true; nothing here resets the flag.
     */
    fun setUnlockTipShown() {
        val editor = mPrefs.edit()
        editor.putBoolean(KEY_UNLOCK_TIP, true)
        editor.apply()
    }

    /**
     * Reads false when the key has never been written.
     */
    val isUnlockTipShown: Boolean
        get() = mPrefs.getBoolean(KEY_UNLOCK_TIP, false)

    private val mPrefs: SharedPreferences by lazy {
        PrefUtils.getSharedPreferences(SNAPSHOT_PREF_FILE_NAME)
    }

    companion object {
        private const val SNAPSHOT_PREF_FILE_NAME = "snapshot_pref"
        private const val KEY_UNLOCK_TIP = "unlock_tip"
        private var instance: SnapshotPreference? = null

        /**
         * Reads the cached instance first, then rechecks under the lock, so only one object is
         * created.
         */
        fun getInstance(): SnapshotPreference {
            return instance
                ?: synchronized(this) {
                    instance
                        ?: SnapshotPreference()
                            .also { instance = it }
                }
        }
    }
}
