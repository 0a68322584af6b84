/*
 * Exposes one Float preference as LiveData. The companion reads the starting value because the
 * instance override cannot be called while the superclass constructor arguments are evaluated.
 * Unlike the Int and String variants, this constructor takes pref before key.
 */
package com.zalvono.svslib.ui.bind

import android.content.SharedPreferences

class SVSPrefFloatLiveData(pref: SharedPreferences, key: String, defValue: Float = 0f) :
    SVSPrefLiveData<Float>(key, pref, defValue, getPrefValue(key, pref, defValue))
{
    override fun getPrefValue(): Float = getPrefValue(key, pref, defValue)
    override fun setPrefValue(newValue: Float) = pref.edit().putFloat(key, newValue).apply()
    companion object {
        fun getPrefValue(key: String, pref: SharedPreferences, defValue: Float): Float = pref.getFloat(key, defValue)
    }
}
