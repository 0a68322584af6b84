package com.zalvono.sylibx.login.ui.constant

/**
 * Marker for UI constant holders (colors, drawables, dimensions).
 */
sealed interface IUiConstant
