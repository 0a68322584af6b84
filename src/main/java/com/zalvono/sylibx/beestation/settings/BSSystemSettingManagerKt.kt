/*
 * Adds an AF1 style to Material 3 Typography, read from the current configuration on every access.
 */
@file:JvmName("BSSystemSettingManagerKt")

package com.zalvono.sylibx.beestation.settings

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle

val Typography.AF1: TextStyle
    get() = BSSystemSettingManager.configuration.customTypography.AF1
