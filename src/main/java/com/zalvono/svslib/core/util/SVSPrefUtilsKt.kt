@file:JvmName("SVSPrefUtilsKt")

package com.zalvono.svslib.core.util

import com.google.gson.Gson

/**
 * Gson JSON of each element inside brackets; an empty collection gives "[]". A separator precedes
 * each element after the first.
 */
fun Collection<*>.print(): String {
    val sb = StringBuilder()
    sb.append("[")
    forEachIndexed { index, it ->
        if (index != 0) {
            sb.append(", ")
        }
        sb.append(Gson().toJson(it))
    }
    sb.append("]")
    return sb.toString()
}
