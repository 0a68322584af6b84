/*
 * Provides reified Moshi JSON helpers; serializeMoshi builds a new Moshi on every access, with the
 * reflective Kotlin adapter added last.
 */
package com.zalvono.svslib.core.util

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.zalvono.svslib.core.define.TagName

object SVSSerializeUtils : TagName

val serializeMoshi: Moshi
    get() = Moshi.Builder()
        .addLast(KotlinJsonAdapterFactory())
        .build()

@OptIn(ExperimentalStdlibApi::class)
inline fun <reified T> T.toJson(): String {
    return serializeMoshi.adapter<T>().toJson(this)
}

@OptIn(ExperimentalStdlibApi::class)
inline fun <reified T> String.fromJson(): T? {
    // Only JsonDataException is caught, logged with the source text and turned into null; other
    // exceptions reach the caller.
    return try {
        serializeMoshi.adapter<T>().fromJson(this)
    } catch (e: JsonDataException) {
        LogUtility.e(SVSSerializeUtils.tagName, "Json parse error: ${e.message}, source: $this")
        null
    }
}
