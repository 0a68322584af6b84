/*
 * Snackbar messages, each a string resource ID plus a per-instance random key.
 */
package com.zalvono.sylibx.beestation.push.presentation.component.snackbar

import java.util.UUID

sealed class SnackbarState {
    abstract val key: String
    abstract val messageResID: Int

    data class SimpleMessage(
        override val messageResID: Int,
    ) : SnackbarState() {
        /**
         * Outside the constructor, so equals ignores it.
         */
        override val key: String = UUID.randomUUID().toString()
    }
}
