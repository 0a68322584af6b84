/*
 * Wraps any string as a log category under that name; wrap uses "Deprecated" when given null.
 */
package com.zalvono.svslib.core.util

import com.zalvono.svslibx.log.SLogCategory

internal class DeprecatedSLogCat(private val name: String) : SLogCategory {
    override fun getName() = name

    companion object {
        fun wrap(cls: String?) : DeprecatedSLogCat =
            DeprecatedSLogCat(cls ?: "Deprecated")
    }
}
