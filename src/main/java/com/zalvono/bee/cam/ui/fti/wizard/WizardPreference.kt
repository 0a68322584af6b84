/*
 * Singleton that stores whether the welcome wizard was shown and which update prompt version was
 * seen.
 */
package com.zalvono.bee.cam.ui.fti.wizard

import android.content.SharedPreferences
import androidx.core.content.edit
import com.zalvono.dscam.utils.PrefUtils

class WizardPreference private constructor(){
    private val KEY_WELCOME_WIZARD = "welcome_wizard"
    private val KEY_HAS_SEEN_UPDATE_PROMPT_VERSION = "has_seen_update_prompt_version"

    /**
     * Opened on first use, not when the instance is built.
     */
    private val mPrefs: SharedPreferences by lazy {
        PrefUtils.getSharedPreferences(EVENT_PREF_FILE_NAME)
    }

    fun setWelcomeWizardShown() {
        // The core-ktx edit block applies asynchronously by default.
        mPrefs.edit {
            putBoolean(KEY_WELCOME_WIZARD, true)
        }
    }

    fun isWelcomeWizardShown(): Boolean {
        return mPrefs.getBoolean(KEY_WELCOME_WIZARD, false)
    }

    fun setHasSeenUpdatePromptVersion(version: String) {
        mPrefs.edit {
            putString(KEY_HAS_SEEN_UPDATE_PROMPT_VERSION, version)
        }
    }

    fun getHasSeenUpdatePromptVersion(): String? {
        return mPrefs.getString(KEY_HAS_SEEN_UPDATE_PROMPT_VERSION, null)
    }

    companion object {
        private const val EVENT_PREF_FILE_NAME = "wizard_pref"

        private var sInstance: WizardPreference? = null
            get() {
                if (field != null) return field
                synchronized(this) {
                    // Double-checked creation: the unlocked check skips locking once an instance
                    // exists, and the check inside the lock keeps two threads from each creating
                    // one.
                    return field ?: WizardPreference().also { field = it }
                }
            }

        fun getInstance(): WizardPreference = sInstance!!
    }
}
