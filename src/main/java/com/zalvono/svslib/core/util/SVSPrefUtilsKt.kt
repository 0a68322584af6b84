@file:JvmName("SVSPrefUtilsKt")

package com.zalvono.svslib.core.util

import com.google.gson.Gson

/**
 * Gson JSON of each element inside brackets; an empty collection gives "[]". A separator precedes
 * each element not equal to the first.
 */
fun Collection<*>.print(): String {
    val sb = StringBuilder()
    sb.append("[")
    forEach {
        if (it != first()) {
            sb.append(", ")
        }
        sb.append(Gson().toJson(it))
    }
    sb.append("]")
    return sb.toString()
}
