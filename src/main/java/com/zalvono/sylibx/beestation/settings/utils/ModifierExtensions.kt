/*
 * Adds click, long-click and double-click handling to a Modifier and lets the ripple be switched
 * off. composed lets each element read LocalIndication and remember its own state. With useRipple
 * false the indication is null, so presses show no visual feedback.
 */
package com.zalvono.sylibx.beestation.settings.utils

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role

fun Modifier.enableRippleCombinedClickable(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    onLongClickLabel: String? = null,
    onLongClick: (() -> Unit)? = null,
    onDoubleClick: (() -> Unit)? = null,
    onClick: () -> Unit,
    useRipple: Boolean = true,
): Modifier = composed {
    val indication = if (useRipple) LocalIndication.current else null
    // Remembered so the same source survives recomposition and an ongoing press is not reset.
    val interactionSource = remember { MutableInteractionSource() }

    Modifier.combinedClickable(
        interactionSource = interactionSource,
        indication = indication,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onLongClickLabel = onLongClickLabel,
        onLongClick = onLongClick,
        onDoubleClick = onDoubleClick,
        onClick = onClick,
    )
}
