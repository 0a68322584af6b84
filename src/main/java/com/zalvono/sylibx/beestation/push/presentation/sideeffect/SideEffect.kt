/*
 * Two composable helpers tie callbacks to screen lifecycle. One calls an enter callback when it
 * joins composition and an exit callback when it leaves. The other calls a callback once per back
 * stack entry and keeps a flag in that entry's saved state.
 */
package com.zalvono.sylibx.beestation.push.presentation.sideeffect

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hasRoute
import kotlin.reflect.KClass

@Composable
fun observeScreenEnterAndExit(
    onScreenEnter: () -> Unit,
    onScreenExit: () -> Unit
) {
    // The Unit key runs the effect once per stay in composition.
    DisposableEffect(Unit) {
        onScreenEnter()
        onDispose {
            onScreenExit()
        }
    }
}

@Composable
fun <T : Any> observeInitialVisit(
    entry: NavBackStackEntry?,
    route: KClass<T>,
    onInitialVisit: () -> Unit
) {
    // Returns early when the entry is null or its destination does not match the route.
    val hasVisited = entry?.destination
        ?.hasRoute(route)
        ?.takeIf { it }
        ?: return

    val savedStateHandle = entry.savedStateHandle
    val hasEntered by savedStateHandle.getStateFlow(key = "hasVisited", initialValue = false)
        .collectAsState()

    LaunchedEffect(key1 = hasEntered) {
        if (hasEntered.not()) {
            onInitialVisit()
            // Setting the flag updates hasEntered and restarts the effect, which then skips the
            // callback.
            savedStateHandle["hasVisited"] = true
        }
    }
}
