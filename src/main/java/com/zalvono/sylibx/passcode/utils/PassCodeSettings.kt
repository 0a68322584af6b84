package com.zalvono.sylibx.passcode.utils

import android.content.Context
import androidx.core.content.edit
import com.zalvono.sylib.utilities.contextprovider.SynoContextProvider

/**
 * The app's passcode lock switch, kept in private preferences.
 */
object PassCodeSettings {
    private const val PREF_NAME = "passcode_settings"
    private const val KEY_ENABLE = "passcode_enable"

    private val prefs
        get() = SynoContextProvider.get().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun setPassCodeEnable(enable: Boolean) {
        prefs.edit { putBoolean(KEY_ENABLE, enable) }
    }
}
