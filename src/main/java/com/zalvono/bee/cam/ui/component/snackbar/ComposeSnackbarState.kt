/*
 * Declares the action label and message text of a Compose snackbar.
 */
package com.zalvono.bee.cam.ui.component.snackbar

interface ComposeSnackbarState {
    val actionLabel: String?
    val message: String
}
