package com.zalvono.sylibx.beestation.push.presentation.component

import androidx.compose.ui.tooling.preview.Preview

/**
 * Preview of a single component on the default background.
 */
@Preview(showBackground = true)
annotation class DefaultPreviewComponent
