/*
 * Wraps the five RowScope label lambdas of the debug buttons in composableLambdaInstance objects.
 * Each object is built once, on first access to this object, so every caller reuses the same
 * instance instead of creating a new lambda on each recomposition. Each result is cast to
 * Function3 of RowScope, Composer and Int, the runtime form of a composable RowScope lambda.
 */
package com.zalvono.bee.cam.ui.eventplayer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Button labels of the event player debug panel, each kept as a single composable lambda instance.
@Suppress("ktlint:standard:backing-property-naming", "ktlint:standard:filename", "UNCHECKED_CAST")
internal object EventPlayerDebugInfoSingletons {
    /**
     * Each key is a fixed integer, distinct among the five. With tracked set to false, the
     * instance does not track recomposition scopes, and each wrapped block is a fixed val. The
     * four properties below repeat this pattern with their own keys.
     */
    val lambda1: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -916456849,
        tracked = false,
        block = ResumeOrPauseButtonContent,
    ) as Function3<RowScope, Composer, Int, Unit>

    val lambda2: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -983706536,
        tracked = false,
        block = StopButtonContent,
    ) as Function3<RowScope, Composer, Int, Unit>

    val lambda3: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 1623997720,
        tracked = false,
        block = PlayButtonContent,
    ) as Function3<RowScope, Composer, Int, Unit>

    val lambda4: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 1421557953,
        tracked = false,
        block = ResetPartIndexButtonContent,
    ) as Function3<RowScope, Composer, Int, Unit>

    val lambda5: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -1702200672,
        tracked = false,
        block = PlayNextPartButtonContent,
    ) as Function3<RowScope, Composer, Int, Unit>
}
