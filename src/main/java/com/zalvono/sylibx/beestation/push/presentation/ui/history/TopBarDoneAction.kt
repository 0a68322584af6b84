/*
 * Returns a composable lambda with a RowScope receiver that shows a done text button calling
 * onDoneClick when clicked.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui.history

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.zalvono.sylibx.beestation.push.presentation.component.DoneTextButton

internal fun TopBarDoneAction(onDoneClick: () -> Unit): @Composable RowScope.() -> Unit = {
    DoneTextButton(onDoneClick)
}
