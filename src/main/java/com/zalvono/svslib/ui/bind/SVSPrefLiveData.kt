/*
 * Mirrors one SharedPreferences key as MutableLiveData. While active, a preference listener pulls
 * changes to that key into value, and an observer writes every value back through setPrefValue.
 * Subclasses supply only the typed read and write.
 */
package com.zalvono.svslib.ui.bind

import android.content.SharedPreferences

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

abstract class SVSPrefLiveData<T>(
    protected val key: String,
    protected val pref: SharedPreferences,
    protected val defValue: T,
    initValue: T
) : MutableLiveData<T>(initValue)
{

    /**
     * Held in a field because SharedPreferences keeps its listeners weakly, and unregistering
     * needs this same instance.
     */
    private val prefChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, changeKey ->
        if (changeKey == key)
            value = getPrefValue()

    }

    private val valueObserve = Observer<T> { setPrefValue(it) }

    override fun onActive() {
        super.onActive()
        observeForever(valueObserve)
        pref.registerOnSharedPreferenceChangeListener(prefChangeListener)
    }

    override fun onInactive() {
        removeObserver(valueObserve)
        pref.unregisterOnSharedPreferenceChangeListener(prefChangeListener)
        super.onInactive()
    }

    abstract fun getPrefValue(): T
    abstract fun setPrefValue(newValue: T)


}
