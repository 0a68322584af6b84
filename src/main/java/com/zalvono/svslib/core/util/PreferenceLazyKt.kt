/*
 * Creates a PreferenceLazy for this fragment so preferences can be declared with by pref(key).
 */
@file:JvmName("PreferenceLazyKt")

package com.zalvono.svslib.core.util

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

fun <Type : Preference> PreferenceFragmentCompat.pref(key: String): PreferenceLazy<Type> {
    return PreferenceLazy(key, this)
}
