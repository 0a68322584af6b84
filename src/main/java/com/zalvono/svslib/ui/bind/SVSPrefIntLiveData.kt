/*
 * Exposes one Int preference as LiveData. The companion reads the starting value because the
 * instance override cannot run while the superclass constructor arguments are evaluated.
 */
package com.zalvono.svslib.ui.bind

import android.content.SharedPreferences

class SVSPrefIntLiveData(key: String, pref: SharedPreferences, defValue: Int = 0) :
    SVSPrefLiveData<Int>(key, pref, defValue, getPrefValue(key, pref, defValue))
{
    override fun getPrefValue(): Int = getPrefValue(key, pref, defValue)
    override fun setPrefValue(newValue: Int) = pref.edit().putInt(key, newValue).apply()
    companion object {
        fun getPrefValue(key: String, pref: SharedPreferences, defValue: Int = 0): Int = pref.getInt(key, defValue)
    }
}
