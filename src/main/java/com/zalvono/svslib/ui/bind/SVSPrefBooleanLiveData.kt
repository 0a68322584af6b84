/*
 * Binds one boolean SharedPreferences key as live data, reading with getBoolean and writing
 * through an editor.
 */
package com.zalvono.svslib.ui.bind

import android.content.SharedPreferences

class SVSPrefBooleanLiveData(key: String, pref: SharedPreferences, defValue: Boolean = false) :
    SVSPrefLiveData<Boolean>(key, pref, defValue, getPrefValue(key, pref, defValue)) {

    override fun setPrefValue(newValue: Boolean) {
        // The editor's apply() updates memory at once and writes to disk in the background.
        pref.edit().putBoolean(key, newValue).apply()
    }

    override fun getPrefValue(): Boolean {
        return getPrefValue(key, pref, defValue as Boolean)
    }

    companion object {
        /**
         * Kept in the companion so the constructor can read the stored value before the instance
         * exists.
         */
        fun getPrefValue(key: String, pref: SharedPreferences, defValue: Boolean): Boolean {
            return pref.getBoolean(key, defValue)
        }
    }
}
