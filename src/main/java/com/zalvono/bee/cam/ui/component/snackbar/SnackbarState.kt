/*
 * Declares an empty snackbar state interface, with no members.
 */
package com.zalvono.bee.cam.ui.component.snackbar

interface SnackbarState
