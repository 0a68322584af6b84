/*
 * Backs a read-only String property with key.str, using a context fetched from the provider on
 * every read.
 */
package com.zalvono.svslib.core.util

import android.content.Context
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * String delegate class for define string fields.
 *
 */
internal class StringDelegate(
    private val key: Int,
    private val contextProvider: () -> Context
) : ReadOnlyProperty<Any, String> {

    constructor(key: Int, context: Context) : this(key, { context })

    override fun getValue(thisRef: Any, property: KProperty<*>): String = key.str(contextProvider())
}
