/*
 * Looks up a preference by key on first read and caches it; a missing key throws, and because
 * nothing is cached then, the next read looks again.
 */
package com.zalvono.svslib.core.util

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class PreferenceLazy<Type : Preference>(
    private val key: String,
    private val context: PreferenceFragmentCompat
) : ReadOnlyProperty<Any, Type> {

    private var pref: Type? = null

    override fun getValue(thisRef: Any, property: KProperty<*>): Type =
        pref ?: context.findPreference<Type>(key).also { pref = it }
        ?: throw RuntimeException("Preference: $key not found")
}
