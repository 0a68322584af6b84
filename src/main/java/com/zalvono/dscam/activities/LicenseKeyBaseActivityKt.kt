@file:JvmName("LicenseKeyBaseActivityKt")

package com.zalvono.dscam.activities

import java.util.Locale

/**
 * A key is valid only if it has exactly 20 characters, all already uppercase (as the key watcher formats it).
 */
internal fun String.isInValidKey(): Boolean =
    length != 20 || uppercase(Locale.getDefault()) != this
