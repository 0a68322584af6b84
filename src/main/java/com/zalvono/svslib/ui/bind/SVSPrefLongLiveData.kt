/*
 * Exposes one Long preference as LiveData. The companion reads the starting value because the
 * instance override cannot run while the superclass constructor arguments are evaluated.
 */
package com.zalvono.svslib.ui.bind

import android.content.SharedPreferences

class SVSPrefLongLiveData(pref: SharedPreferences, key: String, defValue: Long = 0L) :
    SVSPrefLiveData<Long>(key, pref, defValue, getPrefValue(key, pref, defValue))
{
    override fun getPrefValue(): Long = getPrefValue(key, pref, defValue)
    override fun setPrefValue(newValue: Long) = pref.edit().putLong(key, newValue).apply()
    companion object {
        fun getPrefValue(key: String, pref: SharedPreferences, defValue: Long): Long = pref.getLong(key, defValue)
    }
}
