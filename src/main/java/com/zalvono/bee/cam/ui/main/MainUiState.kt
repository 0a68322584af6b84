/*
 * Immutable value-compared holder of two UI flags: loading dialog shown, tabs enabled.
 */
package com.zalvono.bee.cam.ui.main

data class MainUiState(
    val isLoadingDialogVisible: Boolean,
    val isTabEnabled: Boolean
)
