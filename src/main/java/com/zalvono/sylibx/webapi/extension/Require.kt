package com.zalvono.sylibx.webapi.extension

/**
 * The value, or IllegalArgumentException when it is null.
 */
fun <T> T?.require(): T = this ?: throw IllegalArgumentException("Required value was null.")

@JvmName("requireValue")
fun <T> require(value: T?): T = value.require()
