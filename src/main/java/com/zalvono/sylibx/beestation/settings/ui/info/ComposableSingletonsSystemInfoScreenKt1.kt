/*
 * Holds one shared composable lambda that draws a divider line inside a lazy list item scope, so
 * every use reuses the same instance.
 */
package com.zalvono.sylibx.beestation.settings.ui.info

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zalvono.sylibx.beestation.settings.ui.common.DividerLine

object `ComposableSingletons$SystemInfoScreenKt` {
    /**
     * Present the divider line
     */
    internal val `lambda-1`: @Composable LazyItemScope.() -> Unit = {
        DividerLine()
    }
}
