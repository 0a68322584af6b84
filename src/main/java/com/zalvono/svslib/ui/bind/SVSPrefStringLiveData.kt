/*
 * Exposes one String preference as LiveData. getString returns a nullable String, so the companion
 * falls back to defValue, which keeps the LiveData type non-null.
 */
package com.zalvono.svslib.ui.bind

import android.content.SharedPreferences

class SVSPrefStringLiveData(key: String, pref: SharedPreferences, defValue: String = "") :
    SVSPrefLiveData<String>(key, pref, defValue, getPrefValue(key, pref, defValue))
{
    override fun getPrefValue(): String = getPrefValue(key, pref, defValue)
    override fun setPrefValue(newValue: String) = pref.edit().putString(key, newValue).apply()
    companion object {
        fun getPrefValue(key: String, pref: SharedPreferences, defValue: String): String
            = pref.getString(key, defValue) ?: defValue
    }
}
