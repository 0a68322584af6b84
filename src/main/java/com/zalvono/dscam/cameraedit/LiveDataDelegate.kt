package com.zalvono.dscam.cameraedit

import androidx.lifecycle.LiveData
import kotlin.reflect.KProperty

/**
 * Lets a view model read a field's current value through `by`, e.g. `val regionCount by regionCountField`.
 */
@Suppress("UNCHECKED_CAST")
internal operator fun <T> LiveData<T>.getValue(thisRef: Any?, property: KProperty<*>): T = value as T
