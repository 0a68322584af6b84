/*
 * Converts a Boolean to 1 for true and 0 for false.
 */
@file:JvmName("CommonKt")

package com.zalvono.svslib.core.util

fun Boolean.toInt(): Int {
    return if (this) 1 else 0
}
