package com.zalvono.sylibx.beestation.settings.ui.common

import androidx.compose.ui.tooling.preview.Preview

/**
 * The preview annotation that this library's composable previews share.
 */
@Preview(showBackground = true)
annotation class BeePreview
